package ru.evtetra.mobile.redesign.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * VK sign-in page in a web view. When VK redirects to its blank page the dialog closes and hands
 * the redirect URL, which carries the access token after '#', to the listener, or the error
 * description when VK reports an error there.
 */
public class VkDialog extends Dialog {

    private static final String REDIRECT_URL = "https://oauth.vk.com/blank.html";

    private final String url;
    private final VkDialogListener listener;
    /**
     * The redirect can reach both callbacks of the web client; only the first one is reported.
     */
    private boolean finished = false;

    public VkDialog(Context context, String url, VkDialogListener listener) {
        super(context);
        this.url = url;
        this.listener = listener;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleRedirect(url) || super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (!handleRedirect(url)) super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                finish(false, description);
            }
        });
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.loadUrl(url);
    }

    /**
     * True when the URL is VK's redirect page, which is not loaded.
     */
    private boolean handleRedirect(String redirectUrl) {
        if (redirectUrl == null || !redirectUrl.startsWith(REDIRECT_URL)) return false;
        // VK puts the result after '#': access_token=... on success, error=... otherwise.
        String fragment = Uri.parse(redirectUrl).getEncodedFragment();
        Uri result = Uri.parse("?" + (fragment == null ? "" : fragment));
        if (result.getQueryParameter("error") != null) {
            String description = result.getQueryParameter("error_description");
            finish(false, description != null ? description : result.getQueryParameter("error"));
        } else {
            finish(true, redirectUrl);
        }
        return true;
    }

    private void finish(boolean success, String value) {
        if (finished) return;
        finished = true;
        dismiss();
        if (success) {
            listener.onComplete(value);
        } else {
            listener.onError(value == null ? "" : value);
        }
    }

    public interface VkDialogListener {
        void onComplete(String url);

        void onError(String description);
    }
}
