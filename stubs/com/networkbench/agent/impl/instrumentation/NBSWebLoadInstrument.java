/*
 * Stand-in for the APM agent's (Tingyun, not served) WebView load hook
 * (com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument), which the sticker SDK's web
 * page calls: it sets the page's WebViewClient.
 */
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class NBSWebLoadInstrument {
    private NBSWebLoadInstrument() {
    }

    public static void setWebViewClient(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
    }
}
