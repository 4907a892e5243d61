package com.dorvinia.lizhifm.sdk.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.base.lib.sdk.webview.IWebView;
import app.base.lib.sdk.webview.LDownloadListener;
import app.webview2.ConsoleMessage;
import app.webview2.HitTestResult;
import app.webview2.HttpErrorInfo;
import app.webview2.JsPromptResult;
import app.webview2.LWebChromeClient;
import app.webview2.ScrollListener;
import app.webview2.SslErrorInfo;
import app.webview2.WebResourceRequestInfo;
import app.webview2.WebResourceResponse2;
import app.webview2.WebViewClientAdapter;

/**
 * The system WebView as the web core of an LWebView, used when the X5 core is not loaded. It
 * passes page events on the same way as X5WebViewWrapper.
 */
public class SystemWebViewWrapper implements IWebView {
    public final WebViewEx webView;

    public SystemWebViewWrapper(Context context) {
        this.webView = new WebViewEx(context);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    @Override
    public void setDebuggingEnabled(boolean enabled) {
        WebView.setWebContentsDebuggingEnabled(enabled);
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        webView.clearCache(includeDiskFiles);
    }

    @Override
    public void clearFormData() {
        webView.clearFormData();
    }

    @Override
    public void clearHistory() {
        webView.clearHistory();
    }

    @Override
    public void clearMatches() {
        webView.clearMatches();
    }

    @Override
    public void clearSslPreferences() {
        webView.clearSslPreferences();
    }

    @Override
    public void destroy() {
        webView.destroy();
    }

    @Override
    public void removeAllViews() {
        webView.removeAllViews();
    }

    @Override
    public void clearDisappearingChildren() {
        webView.clearDisappearingChildren();
    }

    @Override
    public void setWebChromeClient(LWebView wv, LWebChromeClient client) {
        if (client != null) {
            webView.setWebChromeClient(new ChromeClient(wv, client));
        }
    }

    @Override
    public void setScrollListener(ScrollListener scrollListener) {
        webView.scrollListener = scrollListener;
    }

    @Override
    public void freeMemory() {
        webView.freeMemory();
    }

    @Override
    public void removeJavascriptInterface(String name) {
        webView.removeJavascriptInterface(name);
    }

    @Override
    public void setWebViewClient(LWebView wv, WebViewClientAdapter client) {
        if (client != null) {
            webView.setWebViewClient(new ViewClient(wv, client));
        }
    }

    @Override
    public int getContentHeight() {
        return webView.getContentHeight();
    }

    @Override
    public HitTestResult getHitTestResult() {
        final WebView.HitTestResult result = webView.getHitTestResult();
        return new HitTestResult() {
            @Override
            public String getExtra() {
                return result == null ? "" : result.getExtra();
            }

            @Override
            public int getType() {
                return result == null ? getDefaultType() : result.getType();
            }

            @Override
            public int getDefaultType() {
                return WebView.HitTestResult.UNKNOWN_TYPE;
            }
        };
    }

    @Override
    public String getOriginalUrl() {
        return webView.getOriginalUrl();
    }

    @Override
    public float getScale() {
        return webView.getScale();
    }

    @Override
    public LWebSettings getSettings() {
        return new Settings(webView.getSettings());
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void setDownloadListener(LDownloadListener listener) {
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            if (listener != null) {
                listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> valueCallback) {
        webView.evaluateJavascript(script, valueCallback);
    }

    /**
     * Tells one ScrollListener of scrolls and over-scrolls, after the view has handled them.
     */
    public static class WebViewEx extends WebView {
        public ScrollListener scrollListener;

        public WebViewEx(Context context) {
            super(context);
        }

        @Override
        public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
            if (scrollListener != null) {
                scrollListener.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
            }
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            if (scrollListener != null) {
                scrollListener.onScrollChanged(l, t, oldl, oldt);
            }
        }
    }

    public static class Settings extends LWebSettings {
        public final WebSettings settings;

        public Settings(WebSettings settings) {
            this.settings = settings;
        }

        @Override
        public String getUserAgentString() {
            return settings.getUserAgentString();
        }

        @Override
        public void setUserAgentString(String userAgent) {
            settings.setUserAgentString(userAgent);
        }

        @Override
        public void setAllowFileAccess(boolean allow) {
            settings.setAllowFileAccess(allow);
        }

        @Override
        public void setBuiltInZoomControls(boolean enabled) {
            settings.setBuiltInZoomControls(enabled);
        }

        @Override
        public void setCacheMode(int mode) {
            settings.setCacheMode(mode);
        }

        @Override
        public void setDatabaseEnabled(boolean enabled) {
            settings.setDatabaseEnabled(enabled);
        }

        @Override
        public void setDisplayZoomControls(boolean enabled) {
            settings.setDisplayZoomControls(enabled);
        }

        @Override
        public void setDomStorageEnabled(boolean enabled) {
            settings.setDomStorageEnabled(enabled);
        }

        @Override
        public void setJavaScriptEnabled(boolean enabled) {
            settings.setJavaScriptEnabled(enabled);
        }

        @Override
        public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
        }

        @Override
        public void setLoadWithOverviewMode(boolean overview) {
            settings.setLoadWithOverviewMode(overview);
        }

        @Override
        public void setMediaPlaybackRequiresUserGesture(boolean require) {
            settings.setMediaPlaybackRequiresUserGesture(require);
        }

        @Override
        public void setMixedContentMode(int mode) {
            settings.setMixedContentMode(mode);
        }

        @Override
        public void setBlockNetworkImage(boolean block) {
            settings.setBlockNetworkImage(block);
        }

        @Override
        public void setSupportMultipleWindows(boolean support) {
            settings.setSupportMultipleWindows(support);
        }

        @Override
        public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
            settings.setJavaScriptCanOpenWindowsAutomatically(flag);
        }

        @Override
        public void setSupportZoom(boolean support) {
            settings.setSupportZoom(support);
        }

        @Override
        public void setTextZoom(int textZoom) {
            settings.setTextZoom(textZoom);
        }

        @Override
        public void setUseWideViewPort(boolean use) {
            settings.setUseWideViewPort(use);
        }
    }

    public static class ChromeClient extends WebChromeClient {
        public final LWebView webView;
        public final LWebChromeClient client;

        public ChromeClient(LWebView webView, LWebChromeClient client) {
            this.webView = webView;
            this.client = client;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            client.onReceivedTitle(webView, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            client.onProgressChanged(webView, newProgress);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                  final android.webkit.JsPromptResult result) {
            return client.onJsPrompt(webView, url, message, defaultValue, new JsPromptResult() {
                @Override
                public void confirm(String value) {
                    result.confirm(value);
                }

                @Override
                public void cancel() {
                    result.cancel();
                }
            });
        }

        @Override
        public boolean onConsoleMessage(android.webkit.ConsoleMessage message) {
            return client.onConsoleMessage(new ConsoleMessage(message.message(), message.sourceId(), message.lineNumber()));
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams params) {
            return client.onShowFileChooser(webView, filePathCallback, new app.webview2.FileChooserParams(params.getAcceptTypes(),
                    params.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE));
        }
    }

    /**
     * The adapter's onPageStartedWithIcon is the page start, its onPageStarted the page finish.
     */
    public static class ViewClient extends WebViewClient {
        public final LWebView webView;
        public final WebViewClientAdapter client;

        public ViewClient(LWebView webView, WebViewClientAdapter client) {
            this.webView = webView;
            this.client = client;
        }

        public static WebResourceRequestInfo requestInfo(WebResourceRequest request) {
            return new WebResourceRequestInfo(String.valueOf(request.getUrl()), request.getMethod(), request.getRequestHeaders());
        }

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
}
