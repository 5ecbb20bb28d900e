/*
 * Shows an agreement web page in a WebView and reports the user's decision back to the screen that
 * launched it: confirm finishes with RESULT_OK and back with RESULT_CANCELED, each with an empty
 * Intent. The inner WebClient hides the progress indicator under root once loading ends or fails,
 * and sends the user to the network error screen when the main page fails to load.
 */
package ru.evtetra.mobile.redesign.kotlin

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import kotlinx.android.synthetic.main.activity_confirm_oferta.*
import ru.evtetra.mobile.R
import ru.evtetra.mobile.ca.presentation.base.BaseActivity
import ru.evtetra.mobile.redesign.network.Api
import ru.evtetra.mobile.redesign.utils.Helpers

class ConfirmOfertaActivity : BaseActivity() {
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_confirm_oferta)

        // JavaScript is turned on so the page's scripts can run; the lint warning for this is
        // suppressed on onCreate.
        webView.settings.javaScriptEnabled = true
        webView.settings.useWideViewPort = true
        webView.webViewClient = WebClient()

        webView.loadUrl("https://m.lottery.example/page/wallet_agreement_loto?utm_source=lottery-app&utm_medium=click&utm_campaign=oferta")

        // The page load has already started at this point, so with no network the redirect happens
        // while the WebView is still trying to load.
        if (!Helpers.isNetworkAvailable(this)) {
            Helpers.redirectOnNetworkError(this)
        }

        // The caller learns the choice only from the result code, because the Intent carries no
        // extras.
        back.setOnClickListener { setResult(Activity.RESULT_CANCELED, Intent()); finish() }
        confirm.setOnClickListener { setResult(Activity.RESULT_OK, Intent()); finish() }
    }

    private inner class WebClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            Api.disableProgressBar(root)
        }

        /**
         * This overload also fires for failed subresources; only a failed main page redirects to
         * the network error screen.
         */
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            Api.disableProgressBar(root)
            if (request?.isForMainFrame == true)
                Helpers.redirectOnNetworkError(this@ConfirmOfertaActivity)
        }
    }
}
