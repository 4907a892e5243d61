package com.dorvinia.lizhifm.sdk.webview.jswebview.bean;

import androidx.annotation.Keep;

/**
 * The config center's "webview" module: the simplified bridge script, when it replaces the asset.
 */
@Keep
public class WebViewConfig {
    public String simplifyJsbridge;

    public String getSimplifyJsbridge() {
        return simplifyJsbridge;
    }
}
