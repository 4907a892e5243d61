package app.base.lib.sdk.webview;

/**
 * Told when a page asks to download a file instead of showing it.
 */
public interface LDownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
