package app.base.lib.sdk.webview;

import android.graphics.Bitmap;

import com.dorvinia.lizhifm.sdk.webview.LWebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.webview2.HttpErrorInfo;
import app.webview2.SslErrorInfo;
import app.webview2.WebResourceRequestInfo;
import app.webview2.WebResourceResponse2;
import app.webview2.WebViewClientAdapter;

/**
 * Passes the page events of an X5 WebView to a WebViewClientAdapter, naming the LWebView. The
 * adapter's onPageStartedWithIcon is the core's page start; its onPageStarted comes when the page
 * has finished loading, the moment to inject the bridge script.
 */
public class X5WebViewClient extends WebViewClient {
    public final LWebView webView;
    public final WebViewClientAdapter client;

    public X5WebViewClient(LWebView webView, WebViewClientAdapter client) {
        this.webView = webView;
        this.client = client;
    }

    public static WebResourceRequestInfo requestInfo(WebResourceRequest request) {
        return new WebResourceRequestInfo(String.valueOf(request.getUrl()), request.getMethod(), request.getRequestHeaders());
    }

    /**
     * A response without a status code (0) is built without one, so the core keeps its default.
     */
    public static WebResourceResponse response(WebResourceResponse2 response) {
        if (response == null) {
            return null;
        }
        if (response.getStatusCode() == 0) {
            return new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getData());
        }
        return new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getStatusCode(),
                response.getReasonPhrase(), response.getResponseHeaders(), response.getData());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        client.onPageStartedWithIcon(webView, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        client.onPageStarted(webView, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return client.shouldOverrideUrl(webView, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return client.shouldOverrideRequest(webView, requestInfo(request));
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return response(client.shouldInterceptUrl(webView, url));
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return response(client.shouldInterceptRequest(webView, requestInfo(request)));
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        client.onReceivedResourceError(webView, handler::cancel, new SslErrorInfo(error.getPrimaryError(), error.getUrl(), error.getCertificate()));
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        client.onReceivedError(webView, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        client.onReceivedHttpError(webView, requestInfo(request),
                new HttpErrorInfo(errorResponse.getStatusCode(), errorResponse.getReasonPhrase()));
    }
}
