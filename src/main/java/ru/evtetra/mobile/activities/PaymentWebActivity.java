/*
 * Shows the payment page for the Invoice passed in the launching intent and reports the outcome to
 * the caller as an activity result. onCreate reads the invoice and its pay type, sets a default
 * result and installs PaymentClient. It then calls loadUrl, which either posts the invoice
 * parameters in the WebView or hands them to an external viewer on older devices. PaymentClient
 * watches for a redirect to the app's own URL scheme and turns it into RESULT_OK or
 * RESULT_CANCELED.
 */
package ru.evtetra.mobile.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import java.io.IOException;

import org.apache.http.util.EncodingUtils;

import ru.evtetra.mobile.network.Client;
import ru.evtetra.mobile.objects.Invoice;
import ru.evtetra.mobile.objects.PayType;

public class PaymentWebActivity extends WebViewActivity {
  private final static String TAG = "ru.evtetra.mobile.activities.PaymentOtherActivity";

  private Invoice invoice;
  private PayType payType;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The invoice and pay type are read before super.onCreate, so anything the base class calls
    // during it, such as getActivityTitle, already sees them.
    invoice = (Invoice) getIntent().getSerializableExtra(Invoice.TAG);

    if(invoice != null) {
      payType = invoice.getPayType();
    }

    // Default result: if the activity ends without a scheme redirect or a back press, the caller
    // receives RESULT_FIRST_USER.
    setResult(RESULT_FIRST_USER);

    super.onCreate(savedInstanceState);

    // touch mode 2: side menu can't be opened by swiping
    if(payType != null && (payType.getTag() == 2 || payType.getTag() == 3 || payType.getTag() == 4)
        && getMenu() != null) {
      getMenu().setTouchModeAbove(2);
    }

    webView.setWebViewClient(new PaymentClient());

    loadUrl(null);
  }

  @Override
  public void onBackPressed() {
    setResult(RESULT_CANCELED);

    super.onBackPressed();
  }

  @Override
  public EvtetraMenuItem getMenuItemType() {
    return EvtetraMenuItem.LOTTERY;
  }

  @Override
  public String getActivityTitle() {
    if(payType != null) {
      // Tags 1 to 4 each map to a fixed title; any other tag, or a missing pay type, yields an
      // empty title.
      switch (payType.getTag()) {
        case 1:
          return "Оплата банковской картой";
        case 2:
          return "Оплата QIWI-кошельком";
        case 3:
          return "Оплата Webmoney";
        case 4:
          return "Оплата Яндекс.Деньгами";
      }
    }

    return "";
  }

  public static void display(Activity activity, Invoice invoice, int requestCode) {
    Intent i = new Intent(activity.getApplicationContext(), PaymentWebActivity.class);
    i.putExtra(Invoice.TAG, invoice);

    activity.startActivityForResult(i, requestCode);
  }

  @Override
  protected void loadUrl(String Url) {
    if(invoice != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        try {
          // On Honeycomb and later the invoice parameters go as a UTF-8 request body in a POST to
          // the invoice URL inside this WebView.
          byte[] post = EncodingUtils.getBytes(invoice.getChronopayParamsAsString(), "UTF-8");
          webView.postUrl(invoice.getUrl(), post);
        } catch (IOException e) {
          Log.e(TAG, Log.getStackTraceString(e));
        }
      } else {
        Intent myIntent = new Intent(Intent.ACTION_VIEW);

        Uri uri = null;
        try {
          // On older devices the parameters are appended as a query string, so URL U with
          // parameters P becomes "U?P". The page then opens in an external viewer and this
          // activity finishes.
          uri = Uri.parse(invoice.getUrl() + "?" + invoice.getChronopayParamsAsString());
        } catch (IOException e) {
          e.printStackTrace();
        }

        myIntent.setData(uri);
        startActivity(myIntent);

        finish();
      }
    }
  }

  /**
   * Intercepts redirects whose scheme matches the current server, and finishes the activity with a
   * result that carries the invoice.
   */
  private class PaymentClient extends WebClient {
    private static final String URL_SCHEME = "stolotoone";
    private static final String URL_SCHEME_TEST = "stolotodev";

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
      String urlScheme;

      // The expected scheme depends on whether the client is set to the test server, so a
      // production scheme is not intercepted on the test server, and the reverse.
      if(Client.isTestServer(PaymentWebActivity.this)) {
        urlScheme = URL_SCHEME_TEST;
      } else {
        urlScheme = URL_SCHEME;
      }

      if (urlString != null) {
        Uri uri = Uri.parse(urlString);
        if (urlScheme.equals(uri.getScheme())) {

          Intent data = new Intent();
          data.putExtra(Invoice.TAG, invoice);

          if (urlScheme.equals(uri.getScheme())) {
            // Any "confirmed" query parameter, even an empty one, counts as success and is logged
            // with code 0. Its absence is logged as failure with code 1.
            if (uri.getQueryParameters("confirmed").size() > 0) {
              setResult(RESULT_OK, data);
              PaymentActivity.logResult(PaymentWebActivity.this, payType, 0);
              finish();
            } else {
              setResult(RESULT_CANCELED, data);
              PaymentActivity.logResult(PaymentWebActivity.this, payType, 1);
              finish();
            }
          }

          // Returning true stops the WebView from loading the app-scheme URL; every other URL
          // returns false and loads normally.
          return true;
        }
      }

      return false;
    }
  }
}
