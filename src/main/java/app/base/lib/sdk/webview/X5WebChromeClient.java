package app.base.lib.sdk.webview;

import android.net.Uri;

import com.dorvinia.lizhifm.sdk.webview.LWebView;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.webview2.ConsoleMessage;
import app.webview2.JsPromptResult;
import app.webview2.LWebChromeClient;

/**
 * Passes the chrome events of an X5 WebView to an LWebChromeClient, naming the LWebView.
 */
public class X5WebChromeClient extends WebChromeClient {
    public final LWebView webView;
    public final LWebChromeClient client;

    public X5WebChromeClient(LWebView webView, LWebChromeClient client) {
        this.webView = webView;
        this.client = client;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        client.onReceivedTitle(webView, title);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        client.onProgressChanged(webView, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                              final com.tencent.smtt.export.external.interfaces.JsPromptResult result) {
        return client.onJsPrompt(webView, url, message, defaultValue, new JsPromptResult() {
            @Override
            public void confirm(String value) {
                result.confirm(value);
            }

            @Override
            public void cancel() {
                result.cancel();
            }
        });
    }

    @Override
    public boolean onConsoleMessage(com.tencent.smtt.export.external.interfaces.ConsoleMessage message) {
        return client.onConsoleMessage(new ConsoleMessage(message.message(), message.sourceId(), message.lineNumber()));
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams params) {
        return client.onShowFileChooser(webView, filePathCallback, new app.webview2.FileChooserParams(params.getAcceptTypes(),
                params.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE));
    }
}
