package app.webview2;

/**
 * A certificate error of the web core: its primary error code and the URL that raised it.
 */
public class SslErrorInfo {
    public final int primaryError;
    public final String url;

    public SslErrorInfo(int primaryError, String url) {
        this.primaryError = primaryError;
        this.url = url;
    }
}
