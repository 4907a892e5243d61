package app.share.platform;

/**
 * Why a third-party authorization failed: the exception thrown, if any, the platform's message
 * and its error code or detail (ShareService.AuthError under the name some platforms use).
 */
public class AuthError extends ShareService.AuthError {
    public AuthError(Throwable exception, String message, String detail) {
        super(exception, message, detail);
    }
}
