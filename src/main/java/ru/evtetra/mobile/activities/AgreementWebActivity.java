/*
 * Shows the agreements page in the inherited webView, with zoom controls, overview mode and an
 * initial scale of 1 so the page opens zoomed out.
 */
package ru.evtetra.mobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ru.evtetra.mobile.R;

public class AgreementWebActivity extends WebViewActivity
{
	/**
	 * Holds a string resource id, not a URL. It is resolved with getString in onCreate, and since
	 * it is non-final, reassigning it changes the page loaded.
	 */
	public static int DEFAULT_AGREEMENT_URL = R.string.agreements_url;

	public static void display(Activity parent)
	{
		Intent aboutAppIntent = new Intent(parent.getApplicationContext(), AgreementWebActivity.class);
		parent.startActivity(aboutAppIntent);
	}

	@Override
	public String getActivityTitle()
	{
		return getString(R.string.agreements);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Relies on webView being ready once super.onCreate returns.
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setInitialScale(1);
		webView.setPadding(0,0,0,0);
		webView.loadUrl(getString(DEFAULT_AGREEMENT_URL));
	}
}
