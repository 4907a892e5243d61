package app.jsbridge.impl;

import com.dorvinia.lizhifm.sdk.webview.jswebview.LJavaScriptWebView;
import com.dorvinia.lizhifm.sdk.webview.jswebview.jsbridge.impl.LizhiJsBridgeImpl;
import com.dorvinia.lizhifm.sdk.webview.jswebview.jsbridge.impl.SimplifyJsBridgeImpl;

import app.jsbridge.JsBridgeConfig;

import m.i2.t.f0;

import r.c.a.d_2;

public final class JsBridgeFactory {

    public static final JsBridgeFactory INSTANCE = new JsBridgeFactory();

    /**
     * The flag is read only when the bridge is created. Toggling it later leaves existing bridges
     * unchanged.
     */
    @d_2
    public final JsBridge createBridge(@d_2 LJavaScriptWebView webView) {
        f0.q(webView, "webView");

        return JsBridgeConfig.INSTANCE.isEnabled() ? new SimplifyJsBridgeImpl(webView) : new LizhiJsBridgeImpl(webView);
    }
}
