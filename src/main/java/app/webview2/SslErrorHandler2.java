package app.webview2;

/**
 * Answer to a certificate error: the page load is cancelled.
 */
public interface SslErrorHandler2 {
    void cancel();
}
