/*
 * Adapts an AuthResultListener into an Rx Consumer for the activity-result stream, forwarding each
 * item to AuthManager.handleActivityResult.
 */
package auth.login;

import io.reactivex.functions.Consumer;

import selnovio.util.RxActivityResult;

public final class AuthResultConsumer implements Consumer {
    public final AuthManager.AuthResultListener listener;

    public AuthResultConsumer(AuthManager.AuthResultListener listener) {
        this.listener = listener;
    }

    public static Consumer of(AuthManager.AuthResultListener listener) {
        return new AuthResultConsumer(listener);
    }

    @Override
    public void accept(Object o) throws Exception {
        // The raw Consumer receives Object, so any item that is not an ActivityResult throws
        // ClassCastException here.
        AuthManager.handleActivityResult(listener, (RxActivityResult.ActivityResult) o);
    }
}
