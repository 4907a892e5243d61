package app.webview2;

import android.net.Uri;
import android.webkit.ValueCallback;

import com.dorvinia.lizhifm.sdk.webview.LWebView;

/**
 * Page events of an LWebView (title, progress, prompt, console, file chooser), the same for the
 * X5 and the system WebView. Every callback has an empty default.
 */
public class LWebChromeClient {
    public void onReceivedTitle(LWebView view, String title) {
    }

    public void onProgressChanged(LWebView view, int newProgress) {
    }

    /**
     * Returning false lets the web core show its own prompt.
     */
    public boolean onJsPrompt(LWebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    public boolean onConsoleMessage(ConsoleMessage message) {
        return false;
    }

    /**
     * Returning false declines the chooser, and the page gets no files.
     */
    public boolean onShowFileChooser(LWebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return false;
    }
}
