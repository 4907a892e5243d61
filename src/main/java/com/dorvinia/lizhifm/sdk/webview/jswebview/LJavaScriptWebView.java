package com.dorvinia.lizhifm.sdk.webview.jswebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.ValueCallback;

import com.dorvinia.lizhifm.sdk.webview.LWebView;

import com.dorvinia.lizhifm.sdk.webview.jswebview.bean.JsTriggerDetail;

import app.jsbridge.impl.JsBridge;
import app.jsbridge.impl.JsBridgeFactory;
import app.jsbridge.impl.JsBridgeHandler;
import app.webview2.LWebChromeClient;
import app.webview2.WebViewClientAdapter;

/**
 * An LWebView with its own JS bridge (JsBridgeFactory picks the implementation when the view is
 * made). The bridge wraps the clients set on the view, so it can inject its script when a page has
 * loaded; page calls go to the handler set by setJsBridgeMessageListener.
 */
public class LJavaScriptWebView extends LWebView {

    /** Set while the bridge script is being injected; onJsBridgeLoaded follows. */
    public boolean jsBridgeLoading;

    public final JsBridge jsBridge;

    public LJavaScriptWebView(Context context) {
        this(context, null);
    }

    public LJavaScriptWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LJavaScriptWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        jsBridge = JsBridgeFactory.INSTANCE.createBridge(this);
        jsBridge.clearState();
    }

    /** The bridge script has run in the page: the page's pending events are fired. */
    public void onJsBridgeLoaded() {
        triggerJsEvents();
    }

    public void callJavascript(String script, ValueCallback<String> callback) {
        evaluateJavascript(script, callback);
    }

    /** Fires the page's listeners of a bridge event (triggerJs). */
    public void triggerJs(JsTriggerDetail detail) {
        jsBridge.triggerJs(detail, null);
    }

    public void setJsBridgeMessageListener(JsBridgeHandler handler) {
        jsBridge.setJsHandler(handler);
    }

    @Override
    public void setWebViewClient(WebViewClientAdapter client) {
        super.setWebViewClient(jsBridge.wrapRequest(client));
    }

    @Override
    public void setWebChromeClient(LWebChromeClient client) {
        super.setWebChromeClient(jsBridge.filterRequest(client));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        jsBridge.onDetachedFromWindow();
    }

    @Override
    public void destroy() {
        jsBridge.onDestroy();
        super.destroy();
    }
}
