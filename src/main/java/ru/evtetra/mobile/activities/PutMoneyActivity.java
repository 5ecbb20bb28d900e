/*
 * Opens the wallet refill page in a WebView, using the address from Client and the auth token, and
 * closes it when the page redirects to the app scheme. Nothing is loaded when the address is null.
 */
package ru.evtetra.mobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

public class PutMoneyActivity extends WebViewActivity {

  private static final String TAG = "evtetra.PutMoneyActivity";

  @Override
  public EvtetraMenuItem getMenuItemType() {
    return EvtetraMenuItem.WALLET;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    webView.setWebViewClient(new CashClient());

    String address = client.getWalletRefillAddress();

    if(address != null) {
      loadUrl(address, getAuthData().fillToken(this));
    }
  }

  @Override
  public String getActivityTitle() {
    return "Пополнение кошелька";
  }

  public static void display(Activity activity) {
    Intent i = new Intent(activity.getApplicationContext(), PutMoneyActivity.class);

    activity.startActivity(i);
  }

  private class CashClient extends WebClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Any URL starting with the app scheme is consumed. A "success" parameter shows a success
      // toast and finishes the activity, and an "error" parameter shows an error toast and
      // finishes it. With neither parameter, the activity stays open.
      if (url.startsWith("stolotoone")) {
        Uri uri = Uri.parse(url);

        if (uri.getQueryParameters("success").size() > 0) {
          Toast.makeText(getApplicationContext(),
              "Пополнение кошелька успешно",
              Toast.LENGTH_LONG).show();

          finish();
        } else if(uri.getQueryParameters("error").size() > 0) {
          Toast.makeText(getApplicationContext(),
              "Произошла ошибка при пополнении кошелька",
              Toast.LENGTH_LONG).show();

          finish();
        }

        return true;
      }

      return false;
    }
  }
}
