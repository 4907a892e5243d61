/*
 * Base class of no-op WebView client hooks for LWebView, so subclasses override only the events
 * they need. The defaults leave control with the web view: the override methods return false, and
 * the intercept methods return null so that no response replaces the normal load.
 */
package app.webview2;

import android.graphics.Bitmap;

import com.dorvinia.lizhifm.sdk.webview.LWebView;

/**
 * 基本跟 android.webkit.WebViewClient 一致
 */

public abstract class WebViewClientAdapter {
    public void onPageStarted(LWebView view, String url) {
    }

    public void onPageStartedWithIcon(LWebView view, String url, Bitmap icon) {
    }

    public boolean shouldOverrideUrl(LWebView view, String url) {
        return false;
    }

    public WebResourceResponse2 shouldInterceptUrl(LWebView view, String url) {
        return null;
    }

    public boolean shouldOverrideRequest(LWebView view, WebResourceRequestInfo request) {
        return false;
    }

    public WebResourceResponse2 shouldInterceptRequest(LWebView view, WebResourceRequestInfo request) {
        return null;
    }

    /**
     * The default ignores the error and does not call the handler.
     */
    public void onReceivedResourceError(LWebView view, SslErrorHandler2 sslErrorHandler, SslErrorInfo error) {
    }

    public void onReceivedError(LWebView view, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedHttpError(LWebView view, WebResourceRequestInfo request, HttpErrorInfo errorResponse) {
    }

    public void onReceivedHttpResponse(LWebView view, WebResourceRequestInfo request, WebResourceResponse2 errorResponse) {
    }
}
