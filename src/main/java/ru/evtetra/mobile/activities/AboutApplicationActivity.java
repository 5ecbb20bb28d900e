/*
 * Builds the about screen, which shows the app version and a set of contact buttons. One Clicker
 * serves all the buttons, branching on the view id. Most buttons open an external intent for a
 * resource URI: the dialer, social pages, a map location or the website. The contracts button
 * opens an in-app list instead. If no app can handle an intent, a toast appears instead of a
 * crash. The call button is hidden on devices with no telephony.
 */
package ru.evtetra.mobile.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import ru.evtetra.mobile.R;

public class AboutApplicationActivity extends BaseActivity {

	public static final String TAG = "AboutAppActivity";

	/**
	 * The single try block covers every case, so an ActivityNotFoundException from any button ends
	 * in the same toast.
	 */
	private class Clicker implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				switch (v.getId()) {
					case R.id.btnCallAbout:
						// ACTION_DIAL only opens the dialer with the number filled in, so the call
						// itself is left to the user.
						Intent intent_go_to_phone = new Intent(Intent.ACTION_DIAL);
						intent_go_to_phone.setData(Uri.parse(getString(R.string.phone_number)));
						startActivity(intent_go_to_phone);
						break;

					case R.id.btnVk:
						Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_activity_link_evtetra_vk)));
						startActivity(i);
						break;

					case R.id.btnFb:
						Intent i2 = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_activity_link_evtetra_facebook)));
						startActivity(i2);
						break;
					case R.id.btnTwitter:
						Intent i3 = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_activity_link_evtetra_twitter)));
						startActivity(i3);
						break;
					case R.id.btnOdnoklassniki:
						Intent i4 = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_activity_link_evtetra_odnoklasniki)));
						startActivity(i4);
						break;
					case R.id.btnLocation:
						Intent intent_show_location = new Intent(Intent.ACTION_VIEW);
						String Adress = getString(R.string.about_activity_adress);
						// The map URI is the geoposition prefix string with the address string
						// appended directly to it.
						Uri location = Uri.parse(getString(R.string.about_app_evtetra_geoposition) + Adress);
						intent_show_location.setData(location);
						startActivity(intent_show_location);
						break;
					case R.id.btnWebsiteAbout:
						Intent intent_go_to_website = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_activity_link_evtetra_website)));
						startActivity(intent_go_to_website);
						break;
					case R.id.btnContracts:
						ContractsListActivity.display(AboutApplicationActivity.this);
						break;

				}
			} catch (ActivityNotFoundException e) {
				Toast.makeText(getApplicationContext(), R.string.about_activity_cant_find_app_to_perform_action, Toast.LENGTH_SHORT).show();
			}
		}

	}

	public static void display(Activity parent) {
		Intent aboutAppIntent = new Intent(parent.getApplicationContext(), AboutApplicationActivity.class);
		parent.startActivity(aboutAppIntent);
	}


	@Override
	public String getActivityTitle() {
		return getString(R.string.about_app_activity_title);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_application);
		View.OnClickListener listener = new Clicker();

		// The call button is wired only when a TelephonyManager exists and reports a phone type
		// other than NONE; otherwise the button is hidden.
		TelephonyManager telMom = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if (telMom != null && telMom.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE)
			findViewById(R.id.btnCallAbout).setOnClickListener(listener);
		else
			findViewById(R.id.btnCallAbout).setVisibility(View.GONE);

		((TextView) findViewById(R.id.txtVersion)).setText(getString(R.string.about_activity_version) + getAppVersion());
		findViewById(R.id.btnWebsiteAbout).setOnClickListener(listener);
		findViewById(R.id.btnVk).setOnClickListener(listener);
		findViewById(R.id.btnFb).setOnClickListener(listener);
		findViewById(R.id.btnTwitter).setOnClickListener(listener);
		findViewById(R.id.btnOdnoklassniki).setOnClickListener(listener);
		findViewById(R.id.btnContracts).setOnClickListener(listener);
		findViewById(R.id.btnLocation).setOnClickListener(listener);
		// On tablets the side menu is hidden for this screen.
		if (getResources().getBoolean(R.bool.isTablet))
			hideSideMenu();
	}

	@Override
	public EvtetraMenuItem getMenuItemType() {
		return EvtetraMenuItem.SETTINGS;
	}

}
