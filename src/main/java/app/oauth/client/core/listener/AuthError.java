package app.oauth.client.core.listener;

import com.dorvinia.lizhi.selnovio.bean.BindPlatformInfo;

/**
 * The outcome of a third-party authorization, told to the screen that asked for it.
 */
public interface AuthError {
    void onAuthorizeSuccess(BindPlatformInfo info);

    void onAuthorizeFail(String message);
}
