package app.share.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import h.j0.d.c0.core.platform.PlatformUser;

import java.util.HashMap;
import java.util.Map;

/**
 * One share platform (system share, WeChat, QQ ...): its config id and name, its entry in the
 * share panel, its bound account and authorization, and the share itself.
 */
public interface SharePlatform {

    /** Told of a platform's raw result. */
    interface ResultCallback {
        void onResult(SharePlatform platform, Map<String, String> result);
    }

    /** Told how a share on a platform ended. */
    interface PlatformCallback {
        void onShareSuccess(int id, String message);

        void onShareCancel(int id, String message);

        void onShareFailed(int id, String message);

        /** An authorization that a share waited for failed: the share fails. */
        default void notifyAuthFailed(int id, String message) {
            onShareFailed(id, message);
        }

        /** An authorization that a share waited for was cancelled: so is the share. */
        default void notifyAuthCanceled(int id, String message) {
            onShareCancel(id, message);
        }
    }

    int getId();

    String getName();

    String getAppId();

    String getPlatformIdName();

    String getPlatformTitle();

    int getIconRes();

    int getShareTypeRes();

    int getShareTypeId();

    String getRefreshTokenValue();

    View getShareView();

    boolean isSsoSupported();

    boolean isShareSupported();

    boolean isShareEnabled();

    boolean isInstalledWith(Activity activity);

    boolean isAvailable(Context context);

    boolean isLoggedIn();

    boolean isRefreshing();

    boolean isAuthorized();

    void setAuthorized(boolean authorized);

    boolean supportsLogin();

    boolean isValid();

    boolean authorize(Activity activity, ShareService.AuthorizeListener listener);

    void onActivityResultAuth(Activity activity, ShareService.AuthorizeListener listener, int requestCode, int resultCode, Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void showUserInfo(Activity activity, HashMap<String, String> params);

    void shareWithParams(Activity activity, HashMap<String, String> params);

    void shareWeb(Activity activity, boolean first, boolean second);

    void setCallback(ResultCallback callback);

    void setPlatformListener(PlatformCallback callback);

    PlatformCallback getPlatformData();

    String getToken();

    void setToken(String token);

    String getUserId();

    void setUserId(String json);

    String getUserIcon();

    String getAuthUrl();

    Boolean isMale();

    PlatformUser getBindPlatform();

    void setBindPlatform(PlatformUser user);
}
