/*
 * Shows a mobile web page in a WebView inside the drawer layout, with a progress indicator, an
 * error panel and a refresh button. onCreate configures the WebView and starts the first load.
 * WebClient reports page completion and errors, and it shares the isFailed flag with the refresh
 * listener so that a page finishing after an error does not reveal the WebView. Links starting
 * with either of two custom prefixes go to Helpers instead of loading, and MyWebChromeClient swaps
 * fullscreen content into customView while hiding the WebView.
 */
package ru.evtetra.mobile.redesign.kotlin

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import kotlinx.android.synthetic.main.activity_live.*

import ru.evtetra.mobile.R
import ru.evtetra.mobile.redesign.base.BaseDrawerActivity
import ru.evtetra.mobile.redesign.stuff.DrawerItems
import ru.evtetra.mobile.redesign.utils.Helpers

class LiveStreamActivity : BaseDrawerActivity() {

    companion object {
        /**
         * The same address is used for the first load and for every refresh.
         */
        private var URL = "https://m.lottery.example/live?isApp=true"
    }

    /**
     * Set by onReceivedError and cleared only by the refresh button; while it is true,
     * onPageFinished leaves the WebView and the progress indicator unchanged.
     */
    private var isFailed: Boolean = false

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live)

        setSupportActionBar(toolbar)

        // Clearing the flag before reloading lets onPageFinished show the page again if the retry
        // succeeds.
        refresh.setOnClickListener {
            isFailed = false
            error.visibility = View.GONE
            webView.loadUrl(URL)
            progress.visibility = View.VISIBLE
        }

        webView.settings.javaScriptEnabled = true
        webView.settings.useWideViewPort = true

        // Mixed-content mode and setAcceptThirdPartyCookies exist only from API 21, so older
        // devices skip both settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptThirdPartyCookies(webView, true)
        }

        webView.settings.loadWithOverviewMode = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.webViewClient = WebClient()
        webView.webChromeClient = MyWebChromeClient()

        webView.loadUrl(URL)

    }

    private inner class WebClient : WebViewClient() {

        // The app's own URL schemes are handled natively instead of in the WebView
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Returning true stops the WebView from loading the URL itself; returning false lets
            // it load normally.
            if (url.startsWith("stolotoone") || url.startsWith("stolotodev")) {
                Helpers.openIntentFromUrl(this@LiveStreamActivity, url, false)
                return true
            }
            return false
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            if (!isFailed) {
                webView.visibility = View.VISIBLE
                progress.visibility = View.INVISIBLE
            }
        }

        /**
         * isFailed is set first so that a later onPageFinished for the same load keeps the WebView
         * hidden. A failure on one of the custom prefixes closes the activity, and any other
         * failure shows a dialog with the description and the error code.
         */
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            isFailed = true
            if (failingUrl.startsWith("stolotoone") || failingUrl.startsWith("stolotodev")) {
                finish()
            } else {
                try {
                    AlertDialog.Builder(this@LiveStreamActivity)
                            .setTitle(R.string.error)
                            .setMessage(getString(R.string.error_while_page_loading, description, errorCode))
                            .setPositiveButton(R.string.ok, null)
                            .create()
                            .show()
                } catch (e: WindowManager.BadTokenException) {
                }

            }
            progress.visibility = View.INVISIBLE
        }
    }

    private inner class MyWebChromeClient : WebChromeClient() {

        /**
         * Places the view supplied by the page in customView and hides the WebView;
         * onHideCustomView reverses each of these steps.
         */
        override fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?) {
            customView.addView(view)
            customView.visibility = View.VISIBLE
            webView.visibility = View.INVISIBLE
        }

        override fun onHideCustomView() {
            customView.removeAllViews()
            customView.visibility = View.GONE
            webView.visibility = View.VISIBLE
        }
    }

    /**
     * Marks the live item as the current drawer entry.
     */
    override fun setCurrentItem() {
        currentScreen = DrawerItems.LIVE.identifier
    }

    override fun forceUpdateAfterLogin() {}
}
