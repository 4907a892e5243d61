package platform.auth.core.model;

import selnovio.model.AuthResult;

/**
 * The outcome of a login: the session key and user id, and the user's profile once it has been
 * fetched (nickname and portrait are null until then).
 */
public class ErrorInfo {
    private final String sessionKey;
    private final long uid;
    private AuthResult authResult;

    public ErrorInfo(String sessionKey, long uid) {
        this.sessionKey = sessionKey;
        this.uid = uid;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public long getUid() {
        return uid;
    }

    public void setAuthResult(AuthResult authResult) {
        this.authResult = authResult;
    }

    public String getNickname() {
        return authResult == null ? null : authResult.getName();
    }

    public String getPortrait() {
        return authResult == null ? null : authResult.getPortrait();
    }
}
