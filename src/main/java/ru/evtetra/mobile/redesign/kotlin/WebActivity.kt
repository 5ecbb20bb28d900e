/*
 * Shows a web page in a WebView: either a URL passed by the caller with its own title, or, for a
 * payment, an invoice confirmation page built from the static server base and the invoice id.
 * onCreate reads the intent extras into fields, sets up the WebView and the retry button, then
 * calls loadUrl, which sends the token and device headers only when auth is needed. The inner
 * WebClient watches navigation, ends the activity with a result when a payment URL appears, and
 * uses isFailed to keep a failed load from being shown as finished. Only the invoice display
 * overload starts the screen for a result, under CARD_REQUEST_CODE.
 */
package ru.evtetra.mobile.redesign.kotlin

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import java.io.Serializable
import java.util.HashMap
import ru.evtetra.mobile.R
import ru.evtetra.mobile.redesign.base.ThemeSwitcheableActivity
import ru.evtetra.mobile.redesign.network.Api
import ru.evtetra.mobile.redesign.utils.Helpers
import ru.evtetra.mobile.redesign.utils.PreferencesHelper
import ru.evtetra.mobile.redesign.views.RobotoTextView

class WebActivity : ThemeSwitcheableActivity() {
    /**
     * Stays null when the intent has no "url" extra and this is not a payment.
     */
    private var url: String? = null
    private var isAuthNeeded: Boolean = false
    private var isPaying: Boolean = false
    /**
     * Filled once in onCreate, so a token saved later is only sent after the activity is created
     * again.
     */
    private var headers: HashMap<String, String>? = null
    /**
     * Set by onReceivedError and cleared by the refresh button; while it is true, onPageFinished
     * leaves the WebView and the progress bar as they are.
     */
    private var isFailed: Boolean = false

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<ImageView>(R.id.back).setOnClickListener { this@WebActivity.onBackPressed() }
        headers = HashMap<String, String>()
        headers!!.put("Gosloto-Token", PreferencesHelper.getUserToken())
        headers!!.put("Gosloto-Device", PreferencesHelper.getDeviceId())
        // A missing extra reads as false, so plain display calls load without headers.
        isAuthNeeded = intent.getBooleanExtra("needAuth", false)
        isPaying = intent.getBooleanExtra("isPaying", false)
        // With invoiceId 42 the URL becomes the static base plus
        // "purchase/invoice/show-confirmation?invoiceId=42" followed by the tracking parameters; a
        // missing invoiceId gives 0.
        url = if (isPaying)
            Api.getServerStatic() + "purchase/invoice/show-confirmation?invoiceId=" + intent.getLongExtra("invoiceId", 0) + "&utm_source=evtetra-app&utm_medium=click&utm_campaign=payment-successfully"
        else
            intent.getStringExtra("url")

        findViewById<RobotoTextView>(R.id.mToolbarText).text = if (isPaying) getString(R.string.toolbar_pay_text) else intent.getStringExtra("header")
        // The failure flag is cleared before the reload, so the next onPageFinished can reveal the
        // page again.
        findViewById<Button>(R.id.refresh).setOnClickListener {
            isFailed = false
            findViewById<RelativeLayout>(R.id.errorRl).visibility = View.GONE
            loadUrl()
            findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE

        }

        // JavaScript and a wide viewport are turned on; from API 21 on, mixed HTTP content is
        // blocked and third-party cookies are accepted for this WebView.
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).settings.useWideViewPort = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<WebView>(R.id.webView).settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            CookieManager.getInstance().setAcceptThirdPartyCookies(findViewById<WebView>(R.id.webView), true)
        }
        // The client must be set before the first load so that its URL checks apply to it.
        findViewById<WebView>(R.id.webView).webViewClient = WebClient()
        loadUrl()
    }

    /**
     * Both the hardware back key and the toolbar icon report RESULT_CANCELED, so a payment caller
     * treats leaving the page as not paid.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    private fun loadUrl() {
        if (isAuthNeeded) {
            loadUrl(url, headers)
        } else {
            loadUrl(url)
        }
    }

    private fun loadUrl(url: String?) {
        findViewById<WebView>(R.id.webView).loadUrl(url)
    }

    private fun loadUrl(url: String?, m: Map<String, String>?) {
        findViewById<WebView>(R.id.webView).loadUrl(url, m)
    }

    private inner class WebClient : WebViewClient() {
        /**
         * URLs with these prefixes are passed to Helpers.openIntentFromUrl together with isPaying
         * instead of being loaded; returning false lets the WebView load every other URL itself.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (url.startsWith("stolotoone") || url.startsWith("stolotodev")) {
                Helpers.openIntentFromUrl(this@WebActivity, url, isPaying)
                return true
            }
            return false
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            // For example, "…purchase/invoice/chronopay/notification?orderId=42&status=confirmed"
            // returns RESULT_OK with invoiceId 42, and any other status returns RESULT_CANCELED
            // with the same id; the activity finishes in both cases.
            if (url.contains("purchase/invoice/chronopay/notification")) {
                val uri = Uri.parse(url)
                val data = Intent()
                data.putExtra("invoiceId", java.lang.Long.parseLong(uri.getQueryParameter("orderId"))!!)
                if (uri.getQueryParameter("status") == "confirmed") {
                    println("webactivity set 1 id " + data.getLongExtra("invoiceId", 111))
                    setResult(Activity.RESULT_OK, data)
                    finish()
                } else {
                    setResult(Activity.RESULT_CANCELED, data)
                    finish()
                }
            } else if ((url.startsWith("stolotoone") || url.startsWith("stolotodev")) && url.contains("payconfirm")) {
                val uri = Uri.parse(url)
                val data = Intent()
                data.putExtra("invoiceId", java.lang.Long.parseLong(uri.getQueryParameter("orderId"))!!)
                if (uri.getQueryParameter("confirmed") == "true") {
                    setResult(Activity.RESULT_OK, data)
                    finish()
                } else {
                    setResult(Activity.RESULT_CANCELED, data)
                    finish()
                }
            }
            // Still called after finish, because finish only schedules the activity's end and the
            // WebView keeps processing.
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            if (!isFailed) {
                findViewById<WebView>(R.id.webView).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.progress).visibility = View.INVISIBLE
            }
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            // The flag is set first so that an onPageFinished still arriving for the failed load
            // does not reveal the WebView.
            isFailed = true
            // Errors on prefixed URLs close the screen with no dialog and no result set here, so
            // whatever result was set last is returned.
            if (failingUrl.startsWith("stolotoone") || failingUrl.startsWith("stolotodev")) {
                finish()
            } else {
                try {
                    AlertDialog.Builder(this@WebActivity)
                            .setTitle(R.string.error)
                            .setMessage(getString(R.string.error_while_page_loading, description, errorCode))
                            .setPositiveButton(R.string.ok, null)
                            .create()
                            .show()
                } catch (ignored: WindowManager.BadTokenException) {
                }

            }
            // Runs in both branches, so a failure always stops the spinner.
            findViewById<ProgressBar>(R.id.progress).visibility = View.INVISIBLE
        }
    }

    companion object {
        /**
         * Request code under which the invoice overload starts this activity; callers match it in
         * onActivityResult.
         */
        val CARD_REQUEST_CODE: Int = 496

        fun display(context: Context, url: String, header: String) {
            val i = Intent(context, WebActivity::class.java)
            i.putExtra("url", url)
            i.putExtra("header", header)
            context.startActivity(i)
        }

        /**
         * The flag is stored as a boxed value, and a null flag reads back as false in onCreate.
         */
        fun display(context: Context, url: String, header: String, isAuthNeeded: Boolean?) {
            val i = Intent(context, WebActivity::class.java)
            i.putExtra("url", url)
            i.putExtra("header", header)
            i.putExtra("needAuth", isAuthNeeded as Serializable?)
            context.startActivity(i)
        }

        /**
         * Starts for a result with auth and payment turned on; a null invoiceId reads back as 0
         * when the URL is built.
         */
        fun display(context: Activity, invoiceId: Long?) {
            val i = Intent(context, WebActivity::class.java)
            i.putExtra("invoiceId", invoiceId as Serializable?)
            i.putExtra("needAuth", true)
            i.putExtra("isPaying", true)
            context.startActivityForResult(i, WebActivity.CARD_REQUEST_CODE)
        }
    }
}
