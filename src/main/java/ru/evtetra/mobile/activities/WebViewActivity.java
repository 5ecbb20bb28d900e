/*
 * Base screen for pages shown in a WebView: subclasses provide the address through getUrl and load
 * it with either loadUrl overload. onCreate inflates the shared layout, wires the refresh button,
 * turns on JavaScript and wide viewport, and attaches WebClient. The isFailed flag is shared
 * between WebClient and the refresh button: a failed load keeps the page from being revealed until
 * refresh clears it. Load errors on addresses starting with one of two custom prefixes are treated
 * as result callbacks. Their query parameters are copied into the activity result and the screen
 * finishes.
 */
package ru.evtetra.mobile.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.Map;

import ru.evtetra.mobile.R;

public abstract class WebViewActivity extends BaseActivity {


    private static final String TAG = "evtetra.WebViewActivity";

    protected WebView webView;
    protected ProgressBar progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = (WebView) findViewById(R.id.webView);
        progress = (ProgressBar) findViewById(R.id.progress);
        error = (RelativeLayout) findViewById(R.id.error_rl);

        // Clears the failure flag before reloading so the next onPageFinished can reveal the page.
        // With the base getUrl this reloads null, so subclasses that support refresh override it.
        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFailed = false;
                error.setVisibility(View.GONE);

                loadUrl(getUrl());
                progress.setVisibility(View.VISIBLE);
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new WebClient());
        if (getMenu() != null) {
            // 2: side menu cannot be opened by touch
            getMenu().setTouchModeAbove(2);
        }

        hideSideMenu();
    }

    /**
     * Set only by onReceivedError and cleared only by the refresh button.
     */
    private boolean isFailed = false;

    @Override
    public EvtetraMenuItem getMenuItemType() {
        // No side-menu item is marked as current for web pages.
        return null;
    }

    private RelativeLayout error;

    protected void loadUrl(String url) {
        webView.loadUrl(url);
        Log.e(TAG, "load url: " + url);
    }

    protected void loadUrl(String url, Map<String, String> headers) {
        webView.loadUrl(url, headers);
        Log.e(TAG, "load url: " + url);
    }

    protected String getUrl() {
        return null;
    }

    protected class WebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // A page that finishes after an error stays hidden, with the error state left in
            // place.
            if (!isFailed) {
                webView.setVisibility(View.VISIBLE);
                progress.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.e(TAG, "Error code: " + errorCode + "\ndescription: " + description + "\nurl: " + failingUrl);
            isFailed = true;

            // Loading an address with one of these custom prefixes fails in the WebView, and that
            // failure is used as the signal that the web flow is done.
            if (failingUrl.startsWith("stolotoone") || failingUrl.startsWith("stolotodev")) {
                Uri uri = Uri.parse(failingUrl);
                Intent data = new Intent();

                // The amount must be present and numeric, because parseDouble fails on null or bad
                // text. The cast then drops the fraction, so "150.75" becomes 150.
                if (uri.getQueryParameters("success").size() > 0) {
                    String amount = uri.getQueryParameter("amount");
                    String service = uri.getQueryParameter("beneficiary");
                    String id = uri.getQueryParameter("id");
                    data.putExtra("EXTRA_WEB_AMOUNT", (int) Double.parseDouble(amount));
                    data.putExtra("EXTRA_WEB_SERVICE", service);
                    data.putExtra("EXTRA_WEB_ID", id);

                    setResult(RESULT_OK, data);
                    finish();
                } else if (uri.getQueryParameters("error").size() > 0) {
                    String error = uri.getQueryParameter("message");
                    data.putExtra("EXTRA_WEB_ERROR", error);
                    setResult(RESULT_CANCELED, data);
                    finish();
                }
            } else {
                // Showing a dialog after the activity's window is gone throws BadTokenException;
                // it is ignored so a late error does not crash the app.
                try {
                    new AlertDialog.Builder(WebViewActivity.this)
                            .setTitle("Ошибка")
                            .setMessage("При загрузке страницы произошла ошибка: " + description + " (" + errorCode + ").")
                            .setPositiveButton("ОК", null)
                            .create()
                            .show();
                } catch (WindowManager.BadTokenException ignored) {
                }
            }

            // Runs in every error case so the spinner does not keep spinning after a failure.
            progress.setVisibility(View.INVISIBLE);
        }
    }


}
