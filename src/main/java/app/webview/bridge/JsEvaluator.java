/*
 * Runs JavaScript in a page, either as a javascript: URL or with a result callback.
 */
package app.webview.bridge;

import android.webkit.ValueCallback;

/**
 * Web 执行 JS 代码
 */
public interface JsEvaluator {
    void loadUrl(String jsStr);

    void evaluateJs(String jsStr, ValueCallback<String> valueCallback);
}
