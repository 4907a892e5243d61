package app.webview2;

/**
 * The answer to a JavaScript prompt(): confirm with a value, or cancel.
 */
public interface JsPromptResult {
    void confirm(String result);

    void cancel();
}
