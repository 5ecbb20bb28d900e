/*
 * Web screen that loads the url given to display and starts its result as RESULT_FIRST_USER. A
 * page that closes without setting another result is therefore neither OK nor canceled for
 * CashOutActivity.
 */
package ru.evtetra.mobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CashOutWebActivity extends WebViewActivity {

    public static String EXTRA_URL = "CashOutWebActivity_url";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setResult(RESULT_FIRST_USER);
        super.onCreate(savedInstanceState);
        if (getMenu() != null) {
            getMenu().setTouchModeAbove(2);
        }

        webView.setWebViewClient(new WebClient());
        // Passing null makes loadUrl use the url from the intent extra, and with no url at all the
        // activity finishes.
        loadUrl(null);
    }

    @Override
    public EvtetraMenuItem getMenuItemType() {
        return EvtetraMenuItem.WALLET;
    }

    @Override
    public String getActivityTitle() {
        return "Вывод средств";
    }

    public static void display(Activity c, String url, int requestCode) {
        Intent intent = new Intent(c.getApplicationContext(), CashOutWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        c.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void loadUrl(String url) {
        if (getIntent() != null) {

            String passedUrl = getIntent().getStringExtra(EXTRA_URL);

            // An explicit url wins over the one passed in the intent.
            if (url != null) {
                webView.loadUrl(url);
            } else if (passedUrl != null) {
                webView.loadUrl(passedUrl);
            } else {
                finish();
            }
        }

    }
}
