/*
 * Stand-in for the APM agent's (Tingyun, not served) WebView load hook, under the name the sticker
 * SDK's web page calls: it sets the page's WebViewClient.
 */
package h.x.a.a.o;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class d0 {
    private d0() {
    }

    public static void b(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
    }
}
