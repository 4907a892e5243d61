package app.share.platform;

/**
 * Why a third-party authorization failed: the exception thrown, if any, the platform's message
 * and its error code or detail.
 */
public class AuthError {
    public final Throwable exception;
    public final String message;
    public final String detail;

    public AuthError(Throwable exception, String message, String detail) {
        this.exception = exception;
        this.message = message;
        this.detail = detail;
    }
}
