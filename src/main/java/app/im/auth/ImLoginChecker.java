/*
 * Reports whether the IM5 client's current authentication status is LOGINED, through one shared
 * stateless instance.
 */
package app.im.auth;

import com.zentezo.im5.sdk.IM5Client;
import com.zentezo.im5.sdk.auth.AuthStatus;

import kotlin.jvm.internal.Intrinsics;

/**
 * 判断当前 IM 是否登陆
 */
public final class ImLoginChecker {
    public static final ImLoginChecker INSTANCE = new ImLoginChecker();

    public final boolean isLoggedIn() {
        IM5Client client = IM5Client.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(client, "IM5Client.getInstance()");
        // Any status other than LOGINED, including pending or failed states, counts as not logged
        // in.
        return client.getCurrentAuthStatus() == AuthStatus.LOGINED;
    }
}
