/*
 * Base class whose default answers subclasses override: every URL is reported as overridden, and
 * no JS call gets a callback detail.
 */
package app.jsbridge.impl;

import com.dorvinia.lizhifm.sdk.webview.LWebView;
import com.dorvinia.lizhifm.sdk.webview.jswebview.bean.JsCallbackDetail;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JsBridgeHandler {
    public boolean shouldOverrideUrl(@NotNull LWebView view, @NotNull String url) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(url, "url");

        // Default is true for every view and url.
        return true;
    }

    @Nullable
    public JsCallbackDetail handleJsCall(@NotNull String method, @NotNull String params, @NotNull String callbackId) {
        Intrinsics.checkParameterIsNotNull(method, "method");
        Intrinsics.checkParameterIsNotNull(params, "params");
        Intrinsics.checkParameterIsNotNull(callbackId, "callbackId");

        // Returns null for any method, params and callbackId unless overridden.
        return null;
    }
}
