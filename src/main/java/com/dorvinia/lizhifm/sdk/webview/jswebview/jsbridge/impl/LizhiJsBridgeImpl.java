package com.dorvinia.lizhifm.sdk.webview.jswebview.jsbridge.impl;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.dorvinia.lizhifm.sdk.webview.LWebView;
import com.dorvinia.lizhifm.sdk.webview.jswebview.LJavaScriptWebView;
import com.dorvinia.lizhifm.sdk.webview.jswebview.bean.JsCallbackDetail;
import com.dorvinia.lizhifm.sdk.webview.jswebview.bean.JsTriggerDetail;

import java.net.URI;

import app.jsbridge.JsBridgeConfig;
import app.jsbridge.impl.JsBridge;
import app.jsbridge.impl.JsBridgeHandler;
import app.jsbridge.impl.JsEvaluator;
import app.webview2.HttpErrorInfo;
import app.webview2.LWebChromeClient;
import app.webview2.SslErrorHandler2;
import app.webview2.SslErrorInfo;
import app.webview2.WebResourceRequestInfo;
import app.webview2.WebResourceResponse2;
import app.webview2.WebViewClientAdapter;
import webview.jsbridge.BridgeMessageDispatcher;
import webview.jsinterface.BridgeJsLoader;
import webview.jsinterface.GsonHolder;

/**
 * The bridge of the asset script js/lizhijs.js: injected when a page has loaded, the page's calls
 * arrive as bridge-scheme URLs ("lizhi://dispatch_message", "lizhi://private/setresult/...") that
 * BridgeMessageDispatcher hands to the handler; answers and events go back through LizhiJSBridge.
 */
public class LizhiJsBridgeImpl implements JsBridge, JsEvaluator {
    public final LJavaScriptWebView webView;
    public JsBridgeHandler jsHandler = new mLizhiJs();
    public boolean injected;
    public String bridgeJs;
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    /** If the script's result does not come within 500 ms, the page counts as loaded anyway. */
    public final Runnable loadedRunnable = this::afterLoadJsBridge;

    public LizhiJsBridgeImpl(LJavaScriptWebView webView) {
        this.webView = webView;
    }

    @Override
    public LJavaScriptWebView getWebView() {
        return webView;
    }

    @Override
    public boolean isInjected() {
        return injected;
    }

    @Override
    public void setJsHandler(JsBridgeHandler handler) {
        jsHandler = handler;
    }

    @Override
    public JsBridgeHandler getJsHandler() {
        return jsHandler;
    }

    public void afterLoadJsBridge() {
        if (webView.jsBridgeLoading) {
            webView.jsBridgeLoading = false;
            webView.onJsBridgeLoaded();
        }
    }

    public static boolean isBridgeUrl(String url) {
        try {
            return JsBridgeConfig.INSTANCE.getBridgeName().equals(URI.create(url).getScheme());
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public WebViewClientAdapter wrapRequest(final WebViewClientAdapter delegate) {
        return new WebViewClientAdapter() {
            @Override
            public void onPageStartedWithIcon(LWebView view, String url, Bitmap icon) {
                if (!isBridgeUrl(url)) {
                    injected = false;
                }
                if (delegate != null) {
                    delegate.onPageStartedWithIcon(view, url, icon);
                }
            }

            @Override
            public void onPageStarted(LWebView view, String url) {
                if (!injected && !isBridgeUrl(url) && bridgeJs != null && !bridgeJs.isEmpty()
                        && jsHandler.shouldOverrideUrl(view, url)) {
                    webView.jsBridgeLoading = true;
                    webView.evaluateJavascript(bridgeJs, value -> {
                        uiHandler.removeCallbacks(loadedRunnable);
                        afterLoadJsBridge();
                    });
                    uiHandler.postDelayed(loadedRunnable, 500);
                    injected = true;
                }
                if (delegate != null) {
                    delegate.onPageStarted(view, url);
                }
            }

            @Override
            public boolean shouldOverrideUrl(LWebView view, String url) {
                if (isBridgeUrl(url)) {
                    BridgeMessageDispatcher.dispatchUrl(jsHandler, LizhiJsBridgeImpl.this, url);
                    return true;
                }
                return delegate != null && delegate.shouldOverrideUrl(view, url);
            }

            @Override
            public boolean shouldOverrideRequest(LWebView view, WebResourceRequestInfo request) {
                return shouldOverrideUrl(view, request.getUrl());
            }

            @Override
            public WebResourceResponse2 shouldInterceptUrl(LWebView view, String url) {
                return delegate == null ? null : delegate.shouldInterceptUrl(view, url);
            }

            @Override
            public WebResourceResponse2 shouldInterceptRequest(LWebView view, WebResourceRequestInfo request) {
                return delegate == null ? null : delegate.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedResourceError(LWebView view, SslErrorHandler2 handler, SslErrorInfo error) {
                if (delegate != null) {
                    delegate.onReceivedResourceError(view, handler, error);
                }
            }

            @Override
            public void onReceivedError(LWebView view, int errorCode, String description, String failingUrl) {
                if (delegate != null) {
                    delegate.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedHttpError(LWebView view, WebResourceRequestInfo request, HttpErrorInfo errorResponse) {
                if (delegate != null) {
                    delegate.onReceivedHttpError(view, request, errorResponse);
                }
            }
        };
    }

    @Override
    public LWebChromeClient filterRequest(LWebChromeClient chromeClient) {
        return chromeClient;
    }

    @Override
    public void onDestroy() {
        uiHandler.removeCallbacks(loadedRunnable);
    }

    @Override
    public void onDetachedFromWindow() {
        uiHandler.removeCallbacks(loadedRunnable);
    }

    @Override
    public void triggerJs(JsTriggerDetail detail, ValueCallback<String> callback) {
        Object params = detail.getDetail().get("__params");
        String script = "javascript:LizhiJSBridge._triggerEventsByNameAndArg('" + detail.getFunctionName() + "',"
                + GsonHolder.gson.toJson(params) + ")";
        webView.post(() -> webView.evaluateJavascript(script, callback));
    }

    @Override
    public void sendCallback(JsCallbackDetail detail) {
        String script = ("javascript:LizhiJSBridge._handleMessageFromLizhi(" + GsonHolder.gson.toJson(detail.detail) + ")")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        webView.post(() -> webView.evaluateJavascript(script, null));
    }

    @Override
    public void callJs(String method, String params, ValueCallback<String> callback) {
        JsTriggerDetail detail = new JsTriggerDetail(method);
        detail.putParams(params);
        triggerJs(detail, callback);
    }

    @Override
    public void clearState() {
        bridgeJs = BridgeJsLoader.INSTANCE.getBridgeJs(webView.getContext());
    }

    @Override
    public void injectScript(String script) {
        webView.evaluateJavascript(script, null);
    }

    @Override
    public void evaluate(String script, ValueCallback<String> callback) {
        webView.evaluateJavascript(script, callback);
    }
}
