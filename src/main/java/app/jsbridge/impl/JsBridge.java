package app.jsbridge.impl;

import android.webkit.ValueCallback;

import com.dorvinia.lizhifm.sdk.webview.jswebview.LJavaScriptWebView;
import com.dorvinia.lizhifm.sdk.webview.jswebview.bean.JsCallbackDetail;
import com.dorvinia.lizhifm.sdk.webview.jswebview.bean.JsTriggerDetail;

import app.webview2.LWebChromeClient;
import app.webview2.WebViewClientAdapter;

import r.c.a.d_2;
import r.c.a.e;

/**
 * One bridge is bound to one LJavaScriptWebView. onDestroy and onDetachedFromWindow pass that
 * view's lifecycle events to it.
 */
public interface JsBridge {
    @d_2
    LJavaScriptWebView getWebView();

    boolean isInjected();

    /**
     * The handler set here is the one getHandler returns.
     */
    void setJsHandler(@d_2 JsBridgeHandler handler);

    @d_2
    JsBridgeHandler getHandler();

    /**
     * wrapRequest and filterRequest wrap the given clients so bridge traffic passes through the
     * bridge first.
     */
    @d_2
    WebViewClientAdapter wrapRequest(@e WebViewClientAdapter client);

    @e
    LWebChromeClient filterRequest(@e LWebChromeClient chromeClient);

    void onDestroy();

    void onDetachedFromWindow();

    void triggerJs(@d_2 JsTriggerDetail detail, @e ValueCallback<String> callback);

    void sendCallback(@d_2 JsCallbackDetail detail);

    void callJs(@d_2 String method, @e String params, @e ValueCallback<String> callback);

    void clearState();
}
