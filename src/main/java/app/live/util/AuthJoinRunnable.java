/*
 * Runnable that starts entry authentication for the held activity with the fixed argument 1,
 * reading the session's user id when run rather than when constructed.
 */
package app.live.util;

import app.session.store.LoginManager;

import authentication.AuthenticationManager;

import com.alletec.redmarch.common.ui.activity.BaseActivity;

public final class AuthJoinRunnable implements Runnable {
    public final BaseActivity activity;

    public final void run() {
        AuthenticationManager.getInstance().startEntryAuth(this.activity, LoginManager.getSession().getUserId(), 1);
    }

    public AuthJoinRunnable(BaseActivity activity) {
        this.activity = activity;
    }
}
