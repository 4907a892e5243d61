package app.jsbridge.impl;

import com.dorvinia.lizhifm.sdk.webview.LWebView;
import com.dorvinia.lizhifm.sdk.webview.jswebview.bean.JsCallbackDetail;

import m.i2.t.f0;

import r.c.a.d_2;
import r.c.a.e;

/**
 * Default handler: every url is reported as overridden, and every js call gets a null result.
 * Subclasses override what they need.
 */
public abstract class JsBridgeHandler {
    public boolean shouldOverrideUrl(@d_2 LWebView view, @d_2 String url) {
        f0.q(view, "view");
        f0.q(url, "url");

        return true;
    }

    @e
    public JsCallbackDetail handleJsCall(@d_2 String method, @d_2 String params, @d_2 String callbackId) {
        f0.q(method, "method");
        f0.q(params, "params");
        f0.q(callbackId, "callbackId");

        return null;
    }
}
