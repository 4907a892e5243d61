package app.webview2;

/**
 * An HTTP error answer (status 400 and up) to a resource request.
 */
public class HttpErrorInfo {
    public final int statusCode;
    public final String reasonPhrase;

    public HttpErrorInfo(int statusCode, String reasonPhrase) {
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
    }
}
