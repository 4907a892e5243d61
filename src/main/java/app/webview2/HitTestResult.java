package app.webview2;

/**
 * What was under the last touch of a web view: its type and extra (a link or image URL).
 */
public abstract class HitTestResult {
    public abstract String getExtra();

    public abstract int getType();

    public abstract int getDefaultType();
}
