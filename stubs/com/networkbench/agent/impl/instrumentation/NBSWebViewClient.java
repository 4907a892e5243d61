/*
 * Stand-in for the APM agent's (Tingyun, not served) instrumented WebViewClient
 * (com.networkbench.agent.impl.instrumentation.NBSWebViewClient), which the sticker SDK's web page
 * client extends: the platform's client.
 */
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebViewClient;

public class NBSWebViewClient extends WebViewClient {
}
