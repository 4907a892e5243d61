/*
 * Connects the app's share platform layer to Weibo through the SDK. Login runs through the SDK's
 * SSO handler, stores the returned token, expiry, user id and refresh token as fields, and then
 * fetches the user's profile before success is reported. Sharing installs the SDK again and
 * registers a new share handler. It then posts a web image, a decoded bitmap or plain text through
 * a share request whose listener forwards the outcome to the share listener. The pending activity
 * and listener are kept from authorize until an auth callback clears them. isAvailable refreshes
 * the token on a worker thread and blocks the caller until that thread notifies or 10 seconds
 * pass.
 */
package share.sina.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.WeiboAppManager;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAppInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.LogUtil;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.share.sina.R;

import util.log.Logger2;
import h.j0.d.c0.core.platform.SharePlatformBase;
import app.share.platform.AuthError;
import app.share.platform.ShareService.AuthorizeListener;
import sdk.platform.AppContext;
import share.util.ShareBitmapUtils;
import share.report.PlatformMapper;
import share.report.ShareEventReporter;
import app.common.module.share.sina.api.UserInfoRequest;
import app.weibo.WeiboRequest;
import app.common.module.share.sina.api.WeiboShareRequest;
import share.sina.handler.ShareHandlerHolder;
import app.sdk.util.BitmapDecoder;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新浪微博
 */
public class SinaWeiboShare extends SharePlatformBase {
    /**
     * A new handler is made on each authorize. onActivityResult forwards results to it, and
     * onActivityResultAuth rebuilds it when it is null.
     */
    public SsoHandler ssoHandler;
    /**
     * Size limit used to plan image decoding: 5 * 1024 * 1024 = 5,242,880 bytes, passed to the
     * decode-options helper.
     */
    public static final int MAX_IMAGE_BYTES = 5 * 1024 * 1024;
    /**
     * Set true when an authorize flow starts and false on every auth outcome. isLoggedIn returns
     * it and setAuthorized overwrites it.
     */
    public boolean authorized;

    /**
     * The activity and listener of the authorize call in progress. Each auth callback sets both
     * back to null, so a later callback reports to no one.
     */
    public Activity activity;

    public AuthorizeListener callback;

    /**
     * Receives every SDK auth outcome, whether from authorize or from the handler rebuilt in
     * onActivityResultAuth.
     */
    public WbAuthListener authListener2 = new WbAuthListener() {
        @Override
        public void onSuccess(Oauth2AccessToken token) {
            authorized = false;
            putField("token", token.getToken());
            putField("expiresIn", token.getBundle().getString("expires_in"));
            putField("expiresTime", token.getExpiresTime());
            putField("weibo", token.getUid());
            // The refresh token is written only when non-empty, so an empty value is never stored
            // under refreshToken.
            String refreshToke = token.getRefreshToken();
            if (!TextUtils.isEmpty(refreshToke)) {
                putField("refreshToken", refreshToke);
            }

            // Success is reported only after the profile loads, so the listener is not told here.
            // With no pending activity or listener, the token is kept but no one is notified.
            if (activity != null && callback != null) {
                fetchUserInfo(activity, callback);
            }


            // Clearing these does not affect the profile fetch, which holds both as its own
            // parameters.
            activity       = null;
            callback       = null;
        }

        @Override
        public void cancel() {
            Logz.tag("Sina weibo").error("authorizeCanceled");
            authorized = false;
            if (callback != null) {
                callback.onAuthorizeCanceled(getId());
                ShareEventReporter.getInstance().reportShareAuth(PlatformMapper.getPlatformCode(getId()), 3, "onAuthorizeCanceled");
            }
            activity       = null;
            callback       = null;
        }

        @Override
        public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
            Logz.tag("Sina weibo").info("authorizeFailed wbConnectErrorMessage errorMessage = %s errorCode = %s", wbConnectErrorMessage.getErrorMessage(), wbConnectErrorMessage.getErrorCode());
            authorized = false;
            if (callback != null) {
                // The SDK's numeric error code becomes a string through + "" for AuthError.
                callback.onAuthorizeFailed(getId(), new AuthError(null, wbConnectErrorMessage.getErrorMessage(), wbConnectErrorMessage.getErrorCode() + ""));
                ShareEventReporter.getInstance().reportShareAuth(PlatformMapper.getPlatformCode(getId()), 3,
                        "sina weibo authorizeFailed  AuthorizeError = " + wbConnectErrorMessage.getErrorMessage() + " errCode = " + wbConnectErrorMessage.getErrorCode());
            }
            activity       = null;
            callback       = null;
        }
    };

    @Override
    public boolean authorize(Activity activity, AuthorizeListener listener) {
        // Remembered so that authListener2 can fetch the profile and report the outcome when the
        // SDK calls back.
        this.activity = activity;
        this.callback = listener;

        // 触发SDK初始化
            WbSdk.install(activity,
                    new AuthInfo(activity, config.appId, config.redirectUrl,
                            "all"));

        // On API level 19 exactly, authorizeClientSso is used; every other level calls authorize.
        // Both branches otherwise do the same work and return true.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            ssoHandler = new SsoHandler(activity);
            authorized = true;
            ssoHandler.authorizeClientSso(authListener2);
            ShareEventReporter.getInstance().reportShareAuth(2, 1, "");
            return true;
        } else {
            ssoHandler = new SsoHandler(activity);
            authorized = true;
            ssoHandler.authorize(authListener2);
            ShareEventReporter.getInstance().reportShareAuth(2, 1, "");
            return true;
        }
    }

    /****
     *
     * 獲取用戶信息
     */
    private void fetchUserInfo(final Activity activity, final AuthorizeListener listener) {
        // Builds a token from the stored values and requests the profile of the stored user id.
        // Long.parseLong throws NumberFormatException if that id is not numeric.
        UserInfoRequest userInfoRequest = new UserInfoRequest(activity, config.appId, new Oauth2AccessToken(getToken(), String.valueOf(getExpiresIn())));
        userInfoRequest.requestUserInfo(Long.parseLong(getUserId()), new RequestListener() {
            @Override
            public void onComplete(String s) {

                try {
                    JSONObject object = new JSONObject(s);
                    putField("nickname", object.get("name"));
                    putField("icon", object.get("avatar_large"));
                    if (object.has("gender")) {
                        // An empty gender string maps to 0 and any other string to 1, so "m" and
                        // "f" both give 1.
                        putField("gender", "".equals(object.getString("gender")) ? 0 : 1);
                    }
                    // Authorize success is reported only here, after name, avatar and gender are
                    // stored.
                    listener.onAuthorizeSucceeded(getId());
                    ShareEventReporter.getInstance().reportShareAuth(PlatformMapper.getPlatformCode(getId()), 2, "");
                } catch (JSONException e) {
                    e.printStackTrace();
                    shareWeb(activity, true, false);
                    // On a malformed profile reply the listener gets onAuthorizeFailed, although
                    // the token fields stay stored.
                    listener.onAuthorizeFailed(getId(), new AuthError(e, "", ""));
                    ShareEventReporter.getInstance().reportShareAuth(PlatformMapper.getPlatformCode(getId()), 3,
                            "authorizeFailed Exception = " + e.toString() + "  AuthorizeErrorMsg = get User Info err!");

                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                e.printStackTrace();
                // A request error reports failure with the exception message and leaves the stored
                // token fields as they are.
                listener.onAuthorizeFailed(getId(), new AuthError(e, e.getMessage(), ""));
                ShareEventReporter.getInstance().reportShareAuth(PlatformMapper.getPlatformCode(getId()), 3,
                        "authorizeFailed Exception = " + e.toString() + "  AuthorizeErrorMsg = " + e.getMessage());

            }
        });

    }

    @Override
    public boolean isAuthorized() {
        // Returns true whatever the authorized flag holds; isLoggedIn is the method that returns
        // the flag.
        return true;
    }

    @Override
    public boolean isAvailable(Context context) {
        // One-element arrays let TokenRefreshTask and its callback write results that this method
        // reads after waiting.
        final boolean[]  result            = {false};
        HashMap<String, String> params = new HashMap<String, String>();
        final String[]   refreshToken = {getStringOrDefault("refreshToken", "")};

        // With no stored refresh token, nothing is requested and false is returned at once.
        if (!TextUtils.isEmpty(refreshToken[0])) {
            // Form for the refresh_token grant. The same map goes into the query string and is
            // also passed to the request.
            params.put("client_id", config.appId);
            params.put("client_secret", config.appKey);
            params.put("redirect_uri", config.redirectUrl);
            params.put("grant_type", "refresh_token");
            params.put("refresh_token", refreshToken[0]);
            String url = WeiboRequest.API_HOST + "/oauth2/access_token?" + WeiboRequest.encodeUrl(params);
            new Thread(new TokenRefreshTask(this, url, params, refreshToken, result)) .start();
        }
        else {
            return result[0];
        }

        // Wait for the refresh callback, at most 10 seconds
        synchronized (this) {
            // Waits on this object, which TokenRefreshCallback notifies after handling the reply.
            // If the request throws, nothing notifies, and the wait runs the full 10,000 ms.
            try {
                wait(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // True once a reply was handled, even when its uid did not match and no token changed;
        // false after a timeout.
        return result[0];
    }

    @Override
    public void setAuthorized(boolean authorized) {

        this.authorized = authorized;
    }

    @Override
    public void onDataChanged() {

    }

    @Override
    public boolean isInstalledWith(Activity activity) {
        WbAppInfo info = WeiboAppManager.getInstance(AppContext.getContext()).getWbAppInfo();
        // Counts as installed only when the SDK finds client info and reports it as legal.
        return info != null && info.isLegal();
    }

    @Override
    public boolean isLoggedIn() {
        return authorized;
    }

    @Override
    public boolean isShareSupported() {
        WbAppInfo info = WeiboAppManager.getInstance(AppContext.getContext()).getWbAppInfo();
        if (info != null) {
            Logger2.logFormat("getSupportVersion=%s", info.getSupportVersion());
            // Sharing is supported when the installed client reports a support version above 0;
            // with no client info it is false.
            return info.getSupportVersion() > 0;
        }
        return false;
    }

    @Override
    public boolean isSsoSupported() {
        return true;
    }

    @Override
    public boolean supportsLogin() {
        String refreshToken= getStringOrDefault("refreshToken", "");
        // Logs "***" or an empty string in place of the token itself.
        Logz.tag("Sina weibo").verbose("Method：canRefreshToken()" + " refreshToken = %s"+ (TextUtils.isEmpty(refreshToken) ? "" : "***"));

        // Login can be restored only while a non-empty refresh token is stored.
        return !TextUtils.isEmpty(refreshToken);
    }

    @Override
    public boolean isRefreshing() {
        return true;
    }

    @Override
    public String getPlatformTitle() {
        return AppContext.getContext().getString(R.string.sinaweibo);
    }

    @Override
    public String getRefreshTokenValue() {
        // Returns the same title string as getPlatformTitle.
        return AppContext.getContext().getString(R.string.sinaweibo);
    }

    @Override
    public int getShareTypeId() {
        return R.drawable.shape_fe5353_circle;
    }

    @Override
    public int getIconRes() {
        return R.string.ic_dialog_sinaweibo;
    }

    @Override
    public int getShareTypeRes() {
        return R.color.color_ffffff;
    }

    @Override
    public void setConfig(PlatformConfig config, int i) {

        // The int argument is ignored.
        this.config = config;

    }

    @Override
    public void doShare(Activity activity, final HashMap<String, String> data) {
        // 触发SDK初始化
        WbSdk.install(activity,
                new AuthInfo(activity, config.appId, config.redirectUrl,
                        "all"));
        WbShareHandler smartHandler = null;
        boolean isSucceeded;
        try {
            // A new share handler is made and published through ShareHandlerHolder on each share.
            // A registration failure or any exception ends the share with only a log line, so the
            // share listener is not called.
            ShareHandlerHolder.setHandler(new WbShareHandler(activity));
            smartHandler = ShareHandlerHolder.getHandler();
            isSucceeded = smartHandler.registerApp();
        } catch (Exception e) {
            e.printStackTrace();
            isSucceeded = false;
        }

        if (!isSucceeded) {
            Logz.tag("Sina weibo").error("SinaWeibo SDK RegisterApp failed!");
            return;
        }

        // Built from the stored token and expiry, like the profile request.
        final WeiboShareRequest request = new WeiboShareRequest(activity, config.appId,  new Oauth2AccessToken(getToken(), String.valueOf(getExpiresIn())));
        // For SHARE_TYPE audio or web, the url is appended after a space: text "Hi" and url "a.b"
        // give "Hi a.b". A missing value appears as "null" through String.valueOf. Other types
        // send the text unchanged.
        final String text = !("audio".equals(data.get("SHARE_TYPE")) || "web".equals(data.get("SHARE_TYPE"))) ? data.get("text") : String.valueOf(data.get("text")) + " " + String.valueOf(data.get("url"));
        final RequestListener listener = new RequestListener() {
                @Override
                public void onComplete(String s) {
                    // Results reach shareListener only when it is set, and the same text is passed
                    // back for both outcomes.
                    if (shareListener != null) {
                        shareListener.onShareSuccess(getId(), text);
                        ShareEventReporter.getInstance().reportShareReport(2,
                                "", 2, "");
                    }
                }

                @Override
                public void onWeiboException(WeiboException e) {
                    Logz.tag("Sina weibo").info("onSharedFailed WeiboException = %s", e.getMessage());
                    e.printStackTrace();
                    if (shareListener != null) {
                        shareListener.onShareFailed(getId(), text);
                        ShareEventReporter.getInstance().reportShareReport(2,
                                "", 3, "onSharedFailed WeiboException = " + e.getMessage());
                    }

                }
            };
        // Branch order sets priority: an imageUrl key wins over raw data even when its value is
        // empty, and raw data wins over plain text.
        if (data.containsKey("imageUrl")) {
            String imageUrl = data.get("imageUrl");
            if (!TextUtils.isEmpty(imageUrl)) {
                if (imageUrl.startsWith("https")) {
                    imageUrl = "http" + imageUrl.substring(5);
                }
            }
            request.shareWebImage(activity, text, imageUrl, null, null, null, listener);

        } else if (data.containsKey("imageRawData") || data.containsKey("imageData")) {
            // Decode the image data off the calling thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // imageRawData is preferred over imageData. Either one is Base64 text, decoded
                    // with flag 0, the default mode.
                    byte[] tempImageRawData = Base64.decode(data.containsKey("imageRawData") ? data.get("imageRawData") : data.get("imageData"), 0);
                    // A null or empty text is sent as an empty string.
                    String tempText = TextUtils.isEmpty(text) ? "" : text;


                    final Bitmap tempImege;
                    if (tempImageRawData != null) {
                        // Decode options are derived from the byte length and the 5,242,880-byte
                        // limit. Decoding then reads the pixels, not only the bounds.
                        BitmapFactory.Options options = ShareBitmapUtils.instance.createDecodeOptions(tempImageRawData.length, MAX_IMAGE_BYTES);
                        options.inJustDecodeBounds = false;
                        tempImege = BitmapDecoder.decodeByteArray(tempImageRawData, 0, tempImageRawData.length,options);
                        LogUtil.sIsLogEnable = true;
                        // An undecodable image fails through the same listener, so the share
                        // listener gets onShareFailed.
                        if (tempImege == null) {
                            listener.onWeiboException(new WeiboException("image data cannot be decoded"));
                            return;
                        }
                        Logger2.log("image size " +  tempImege.getByteCount());

                        request.shareBitmap(activity, tempText, tempImege, null, null, listener);
                    } else {
                        request.shareText(activity, tempText, null, null, listener);
                    }

                }
            }) .start();
        } else {
            // With no image key, the text alone is shared on the calling thread.
            request.shareText(activity, text, null, null, listener);
        }
    }





    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without a handler the result is dropped; onActivityResultAuth handles that case.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityResultAuth(Activity activity, AuthorizeListener listener, int requestCode, int resultCode, Intent data) {
        // With a live handler, the SDK routes the result to authListener2 directly.
        if (ssoHandler != null) {
            authorized = false;
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        } else {
            authorized = false;
            // With no handler, the SDK is installed again. A new handler then gets, by reflection,
            // the private listener and request code it would hold after authorize, so
            // authorizeCallBack reaches authListener2.
            WbSdk.install(activity,
                    new AuthInfo(activity, config.appId, config.redirectUrl,
                            "all"));

            // Recreate the handler and restore the SDK's private listener and request code
            ssoHandler = new SsoHandler(activity);
            try {
                Field sdkAuthListenerField = SsoHandler.class.getDeclaredField("mAuthListener");
                Field requestCodeField     = SsoHandler.class.getDeclaredField("mSSOAuthRequestCode");
                if (sdkAuthListenerField != null) {
                    sdkAuthListenerField.setAccessible(true);
                    sdkAuthListenerField.set(ssoHandler, authListener2);
                    requestCodeField.setAccessible(true);
                    requestCodeField.set(ssoHandler, 32973);

                    // Set before the callback so a success can fetch the profile and report to
                    // this listener.
                    this.activity = activity;
                    this.callback = listener;
                    ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                }
            } catch (NoSuchFieldException e) {
                // If either field lookup or assignment fails, the result is dropped and the
                // listener is never called.
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
    }


}
