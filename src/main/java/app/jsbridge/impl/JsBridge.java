/*
 * Declares what a JavaScript bridge bound to an LJavaScriptWebView offers. It provides an
 * injection status, a replaceable JsBridgeHandler, hooks that wrap the page and chrome clients,
 * and lifecycle calls. It also offers three ways to send calls or data into the page, each with an
 * optional ValueCallback for the result.
 */
package app.jsbridge.impl;

import android.webkit.ValueCallback;

import com.dorvinia.lizhifm.sdk.webview.jswebview.LJavaScriptWebView;
import com.dorvinia.lizhifm.sdk.webview.jswebview.bean.JsCallbackDetail;
import com.dorvinia.lizhifm.sdk.webview.jswebview.bean.JsTriggerDetail;

import app.webview2.LWebChromeClient;
import app.webview2.WebViewClientAdapter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JsBridge {
    @NotNull
    LJavaScriptWebView getWebView();

    boolean isInjected();

    /**
     * The handler set here is the one getJsHandler returns.
     */
    void setJsHandler(@NotNull JsBridgeHandler handler);

    @NotNull
    JsBridgeHandler getJsHandler();

    /**
     * Must return a non-null adapter even when given a null client.
     */
    @NotNull
    WebViewClientAdapter wrapRequest(@Nullable WebViewClientAdapter client);

    /**
     * Unlike wrapRequest, this may return null.
     */
    @Nullable
    LWebChromeClient filterRequest(@Nullable LWebChromeClient chromeClient);

    void onDestroy();

    void onDetachedFromWindow();

    void triggerJs(@NotNull JsTriggerDetail detail, @Nullable ValueCallback<String> callback);

    void sendCallback(@NotNull JsCallbackDetail detail);

    void callJs(@NotNull String method, @Nullable String params, @Nullable ValueCallback<String> callback);

    void clearState();
}
