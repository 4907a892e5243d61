/*
 * Adapts a Tencent X5 WebView to the app's IWebView interface, so callers can drive it without
 * touching X5 types. Each interface call is forwarded to the one WebViewEx built in the
 * constructor. Clients, settings and hit-test results are wrapped in adapter objects as they pass
 * in or out. WebViewEx adds a scroll-listener hook fed from the view's own scroll callbacks.
 * HitTestResultWrapper guards callers against a null hit-test result.
 */
package com.dorvinia.lizhifm.sdk.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;

import com.tencent.smtt.sdk.WebView;

import app.webview2.HitTestResult;
import app.base.lib.sdk.webview.IWebView;
import app.base.lib.sdk.webview.LDownloadListener;
import app.webview2.LWebChromeClient;
import app.webview2.ScrollListener;
import app.webview2.WebViewClientAdapter;
import app.base.lib.sdk.webview.X5WebChromeClient;
import app.base.lib.sdk.webview.X5WebSettings;
import app.base.lib.sdk.webview.X5WebViewClient;

/**
 * 在各个方法中代理WebView
 */
public class X5WebViewWrapper implements IWebView {
    /**
     * Every method delegates to this one view, and getView returns the same object, so the view
     * placed in a layout is the one these calls control.
     */
    public WebViewEx webView;

    public X5WebViewWrapper(Context context) {
        // Attributes are null because the view is built in code rather than inflated from a
        // layout.
        this.webView = new WebViewEx(context, null);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    @Override
    public void setDebuggingEnabled(boolean enabled) {
        // Called on the WebView class rather than on webView, so the setting is not tied to this
        // wrapper's instance.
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
    public void setWebChromeClient(final LWebView wv, final LWebChromeClient lWebChromeClient) {
        // A null client is ignored rather than cleared, so any chrome client set earlier stays in
        // place.
        if (null != lWebChromeClient) {
            // Each call wraps the app-level client and wv in a new X5WebChromeClient adapter.
            webView.setWebChromeClient(new X5WebChromeClient(wv, lWebChromeClient));
        }
    }

    @Override
    public void setScrollListener(ScrollListener scrollListener) {
        // Stored on WebViewEx, which calls it from its scroll overrides; passing null stops the
        // notifications.
        webView.setScrollListener(scrollListener);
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
    public void setWebViewClient(LWebView wv, WebViewClientAdapter tencentWebViewClient) {
        // Same rule as the chrome client: a null adapter leaves the current X5 client unchanged.
        if (null != tencentWebViewClient) {
            webView.setWebViewClient(new X5WebViewClient(wv, tencentWebViewClient));
        }
    }

    @Override
    public int getContentHeight() {
        return webView.getContentHeight();
    }

    @Override
    public HitTestResult getHitTestResult() {
        // A new wrapper is made on each call. It accepts a null X5 result and then reports an
        // empty extra and type 0.
        return new HitTestResultWrapper(webView.getHitTestResult());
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
        // Each call wraps the current X5 settings in a new X5WebSettings, so callers never receive
        // a cached settings object.
        return new X5WebSettings(webView.getSettings());
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public View getView() {
        // Returns the X5 view itself; this is the view that must be added to a layout to show
        // pages.
        return webView;
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void setDownloadListener(LDownloadListener listener) {
        // An X5 listener is installed even when listener is null. The null check runs on each
        // event, so with a null argument download events reach nobody.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            if (null != listener) {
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
        // The callback is wrapped so a null valueCallback is allowed: the script still runs and
        // its result is discarded.
        webView.evaluateJavascript(script, value -> {
            if (null != valueCallback) {
                valueCallback.onReceiveValue(value);
            }
        });
    }

    /**
     * X5 WebView subclass that forwards its scroll and overscroll callbacks to at most one
     * ScrollListener.
     */
    public static class WebViewEx extends WebView {

        public ScrollListener scrollListener;

        public WebViewEx(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Public so scroll changes can also be pushed from outside onScrollChanged; does nothing
         * while no listener is set.
         */
        public void notifyScrollChanged(int l, int t, int oldl, int oldt) {
            if (null != scrollListener) {
                scrollListener.onScrollChanged(l, t, oldl, oldt);
            }
        }

        @Override
        public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
            if (null != scrollListener) {
                scrollListener.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
            }
        }

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            // The superclass handler runs first, then the listener gets the new (l, t) and
            // previous (oldl, oldt) scroll offsets.
            super.onScrollChanged(l, t, oldl, oldt);
            notifyScrollChanged(l, t, oldl, oldt);
        }

        public void setScrollListener(ScrollListener scrollListener) {
            this.scrollListener = scrollListener;
        }
    }

    /**
     * Adapts X5's hit-test result to the app's HitTestResult type. A null X5 result yields an
     * empty extra and the default type.
     */
    public static class HitTestResultWrapper extends HitTestResult {
        public WebView.HitTestResult hitTestResult;

        public HitTestResultWrapper(WebView.HitTestResult hitTestResult) {
            this.hitTestResult = hitTestResult;
        }

        @Override
        public String getExtra() {
            if (null == hitTestResult) {
                return "";
            }
            return hitTestResult.getExtra();
        }

        @Override
        public int getType() {
            if (null == hitTestResult) {
                // Goes through getDefaultType, so a subclass that overrides it changes what the
                // null case returns.
                return getDefaultType();
            }
            return hitTestResult.getType();
        }

        @Override
        public int getDefaultType() {
            return 0;
        }
    }
}
