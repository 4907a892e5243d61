package app.webview2;

import android.net.http.SslCertificate;

/**
 * A certificate error of the web core: its primary error code, the URL that raised it and the
 * certificate it was given (null if the core gave none).
 */
public class SslErrorInfo {
    public final int primaryError;
    public final String url;
    public final SslCertificate certificate;

    public SslErrorInfo(int primaryError, String url, SslCertificate certificate) {
        this.primaryError = primaryError;
        this.url = url;
        this.certificate = certificate;
    }

    public SslCertificate getCertificate() {
        return certificate;
    }
}
