/*
 * Stand-in for the APM agent's (Tingyun, not served) instrumented WebViewClient, under the name the
 * sticker SDK's web page client extends: the platform's client.
 */
package h.x.a.a.o;

import android.webkit.WebViewClient;

public class e0 extends WebViewClient {
}
