package app.share.platform;

import android.app.Activity;

import com.dorvinia.lizhifm.share.base.views.ThirdPlatformLogoListLayout;

import app.share.content.ShareContent;

/**
 * The share service: its platforms, the share panel, and the listeners of a share's outcome.
 */
public interface ShareService {

    /** How a share ended, with the content shared. */
    interface EventListener {
        void onShareSuccess(int id, ShareContent content, String message);

        void onShareCancel(int id, ShareContent content, String message);

        void onShareFailed(int id, ShareContent content, String message);
    }

    /** The platform (or 21, copy link) picked in the panel. */
    interface StateListener {
        void onStateChanged(int platformId);
    }

    /** In silent mode, the platform picked in the panel instead of sharing. */
    interface ProgressListener {
        void onChannelPicked(int platformId);
    }

    /** Takes the share on the platform it is called for instead of the platform itself. */
    interface ShareCompleteListener {
        void onPlatformChosen(SharePlatform platform, ShareContent content);
    }

    interface AuthorizeListener {
        void onAuthorizeSucceeded(int platformId);

        void onAuthorizeCanceled(int platformId);

        void onAuthorizeFailed(int platformId, AuthError error);
    }

    /** Why an authorization failed: the exception, if any, the platform's message and its code. */
    class AuthError {
        public final Throwable exception;
        public final String message;
        public final String detail;

        public AuthError(Throwable exception, String message, String detail) {
            this.exception = exception;
            this.message = message;
            this.detail = detail;
        }
    }

    void share(Activity activity, SharePlatform[] platforms, ShareContent content);

    void shareDefault(Activity activity, ShareContent content);

    void shareAll(Activity activity, ShareContent content, boolean fastShare);

    void shareWithChannels(Activity activity, SharePlatform[] channels, ShareContent content, boolean fastShare);

    void shareWithChannelsDefault(Activity activity, SharePlatform[] channels, ShareContent content, boolean fastShare, boolean popTitle);

    void showSharePop(Activity activity, SharePlatform[] channels, ShareContent content, boolean fastShare, boolean needShowTitle, boolean needShowCopyUrl);

    void updateShareTitle(ShareContent content);

    SharePlatform getPlatformById(int platformId);

    SharePlatform getPlatformByName(String platformName);

    SharePlatform[] getPlatformsByIds(int... ids);

    SharePlatform[] getPlatforms();

    SharePlatform[] getDefaultPlatforms();

    SharePlatform[] getInstalledPlatforms();

    SharePlatform[] getAllPlatforms();

    SharePlatform[] getAvailablePlatforms(boolean primary);

    SharePlatform[] getSupportedPlatforms();

    void setShareListener(ShareCompleteListener listener);

    void setSharePopListener(ProgressListener listener);

    void setStateListener(StateListener listener);

    void setLoggingEnabled(boolean loggingEnabled);

    ThirdPlatformLogoListLayout createLogoListLayout(Activity activity);

    EventListener getEventListener();

    void setEventListener(EventListener listener);
}
