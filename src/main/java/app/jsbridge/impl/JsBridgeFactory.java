/*
 * Picks the bridge implementation for a web view from the global JsBridgeConfig flag and returns a
 * new instance on each call.
 */
package app.jsbridge.impl;

import com.dorvinia.lizhifm.sdk.webview.jswebview.LJavaScriptWebView;
import com.dorvinia.lizhifm.sdk.webview.jswebview.jsbridge.impl.LizhiJsBridgeImpl;
import com.dorvinia.lizhifm.sdk.webview.jswebview.jsbridge.impl.SimplifyJsBridgeImpl;

import app.jsbridge.JsBridgeConfig;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class JsBridgeFactory {

    public static final JsBridgeFactory INSTANCE = new JsBridgeFactory();

    @NotNull
    public final JsBridge createBridge(@NotNull LJavaScriptWebView webView) {
        Intrinsics.checkParameterIsNotNull(webView, "webView");

        // The flag is read at creation time, so changing it later does not affect bridges already
        // built.
        return JsBridgeConfig.INSTANCE.isEnabled() ? new SimplifyJsBridgeImpl(webView) : new LizhiJsBridgeImpl(webView);
    }
}
