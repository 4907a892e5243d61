package app.platform.sdk.tools.common.ui.webview;

import android.graphics.Bitmap;

import com.dorvinia.lizhifm.sdk.webview.LWebView;

import app.webview2.SslErrorHandler2;
import app.webview2.SslErrorInfo;
import app.webview2.WebResourceRequestInfo;
import app.webview2.WebViewClientAdapter;

/**
 * The web view client under android.webkit.WebViewClient's names, over the app's web view
 * adapter: page started and finished, URL loading by URL or request, and certificate errors, which
 * are refused unless a screen says otherwise.
 */
public class BaseWebViewClient extends WebViewClientAdapter {

    public void onPageStarted(LWebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(LWebView view, String url) {
    }

    public boolean shouldOverrideUrlLoading(LWebView view, String url) {
        return false;
    }

    public boolean shouldOverrideUrlLoading(LWebView view, WebResourceRequestInfo request) {
        return false;
    }

    public void onReceivedSslError(LWebView view, SslErrorHandler2 handler, SslErrorInfo error) {
        handler.cancel();
    }

    @Override
    public void onPageStartedWithIcon(LWebView view, String url, Bitmap icon) {
        onPageStarted(view, url, icon);
    }

    /** The adapter's page-loaded callback (SystemWebViewWrapper hands onPageFinished to it). */
    @Override
    public void onPageStarted(LWebView view, String url) {
        onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrl(LWebView view, String url) {
        return shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideRequest(LWebView view, WebResourceRequestInfo request) {
        return shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onReceivedResourceError(LWebView view, SslErrorHandler2 sslErrorHandler, SslErrorInfo error) {
        onReceivedSslError(view, sslErrorHandler, error);
    }
}
