/*
 * Fetches user info for a session and then reports the session to the listener. The constructor
 * registers the query and sets itself as the callback, start requests info for the session's uid,
 * and each callback unregisters afterwards.
 */
package auth.login;

import app.auth.flow.QueryUserInfoCase;
import selnovio.model.AuthResult;
import platform.auth.core.model.ErrorInfo;

public class AuthRequest implements QueryUserInfoCase.QueryUserInfoCallback {
    public ErrorInfo sessionInfo;
    public QueryUserInfoCase session;
    public AuthManager.AuthResultListener listener;

    public AuthRequest(ErrorInfo errorInfo, AuthManager.AuthResultListener listener) {
        this.sessionInfo = errorInfo;
        this.listener = listener;
        session = new QueryUserInfoCase();
        session.register();
        session.setCallback(this);
    }

    @Override
    public void onUserInfoSuccess(AuthResult authResult) {
        // On success the auth result is attached before reporting. On error the listener still
        // gets onResult, but without an attached result.
        if (listener != null) {
            sessionInfo.setAuthResult(authResult);
            listener.onResult(sessionInfo);
        }
        // Unregisters whether or not a listener is set.
        session.unregister();
    }

    @Override
    public void onUserInfoError() {
        if (listener != null) {
            listener.onResult(sessionInfo);
        }
        session.unregister();
    }

    public void start() {
        session.requestUserInfo(sessionInfo.getUid());
    }
}
