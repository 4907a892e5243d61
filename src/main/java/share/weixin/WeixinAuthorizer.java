/*
 * Connects the share framework to Weixin by signing the user in through an OAuth code exchange and
 * handing share content to the Weixin client. authorize starts WXEntryActivity for a result.
 * onActivityResultAuth reads the returned error code and, on success, fetchAccessToken trades the
 * code for tokens on a background thread, after which fetchUserInfo stores profile fields and
 * reports success. The activity and listener fields carry the pending login between those calls,
 * and the notify methods clear them. doShare picks an image, video or plain path that ends in
 * launchWeixinShare or a system chooser. setConfig must run first, since it builds wxApi and
 * supplies the app id used in every request URL.
 */
package share.weixin;

import sdk.platform.AppContext;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dorvinia.lizhifm.library.ImageLoaderOptions;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.share.weixin.R;
import com.dorvinia.lizhifm.wxapi.WXEntryActivity;

import sdk.platform.AppContext;
import app.client.lib.base.utils.ExceptionLogger;
import app.common.module.base.util.net.HttpClient;
import app.image.loader.ImageLoaderDelegate;
import app.image.loader.listener.ImageLoadListener;
import h.j0.d.c0.core.platform.SharePlatformBase;
import app.share.platform.AuthError;
import app.share.platform.ShareService.AuthorizeListener;
import share.util.ShareBitmapUtils;
import app.util.ToastUtils;
import share.report.PlatformMapper;
import share.report.ShareEventReporter;
import app.sdk.util.BitmapDecoder;
import app.sdk.util.Keep2;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@Keep2
public class WeixinAuthorizer extends SharePlatformBase {
    /**
     * Request code that onActivityResultAuth matches to recognise the result of the activity
     * started by authorize.
     */
    public static final int REQUEST_CODE_AUTH = 0xF005;
    /**
     * Byte limit handed to compressBitmap for a loaded thumbnail in doShare: 32 * 32 * 1024 =
     * 1,048,576.
     */
    public static final int MAX_THUMB_SIZE = 32 * 32 * 1024;
    /**
     * Intent extra keys read from the authorization result; a missing err_code falls back to -1
     * and is treated as a failure.
     */
    public static final String KEY_ERR_CODE = "err_code";
    public static final String KEY_CODE = "code";
    public static final String KEY_LANG = "lang";
    public static final String KEY_COUNTRY = "country";
    public static final String EMPTY_STRING = "";

    /**
     * Pending login state. authorize sets it, onActivityResultAuth sets it again, and
     * notifyAuthorizeCanceled and notifyAuthorizeFailed reset it to null so a finished login never
     * reaches an old listener.
     */
    public Activity activity;
    /**
     * True from authorize until its result arrives; isLoggedIn returns it and setAuthorized
     * overwrites it.
     */
    public boolean authorizing;
    /**
     * Built in setConfig; isInstalledWith and isShareSupported read it, so they need setConfig to
     * have run.
     */
    public IWXAPI wxApi;
    public AuthorizeListener authCallback;
    /**
     * Scene passed to setConfig; doShare, isShareSupported, isRefreshing and getRefreshTokenValue
     * branch on 0 and 1, and every WXEntryActivity intent carries it.
     */
    public int shareScene;

    public static final String KEY_MINIPROGRAM_TYPE = "weixinMiniprogramType";

    /**
     * Exchanges the authorization code for tokens on a new thread so the network call stays off
     * the caller's thread; failures end in notifyAuthorizeFailed.
     */
    private void fetchAccessToken(final String code) {
        new Thread() {
            @Override
            public void run() {
                // The URL carries the configured app id and app key together with the code and the
                // authorization_code grant type.
                final String url = String.format(
                        "https://api.weixin.qq.com/sns/oauth2/access_token?"
                                +"appid=%s&secret=%s&code=%s"
                                +"&grant_type=authorization_code",
                        config.appId, config.appKey, code
                );
                try {
                    HttpClient.request(url, EMPTY_STRING, null, new HttpClient.HttpCallback() {
                        @Override
                        public void onHttpResponse(HttpURLConnection connection) throws Exception {
                            Logz.tag("weixin").info("onHttpResponse response.statusCode = %s", connection.getResponseCode());
                            // The whole body is buffered in 4096-byte chunks and decoded with the
                            // platform default charset before JSON parsing.
                            InputStream inputStream = connection.getInputStream();
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            byte[] buffer = new byte[4096];
                            int readLength;
                            while ((readLength = inputStream.read(buffer)) != -1) {
                                byteArrayOutputStream.write(buffer, 0, readLength);
                            }
                            byte[] written = byteArrayOutputStream.toByteArray();
                            String result = new String(written);
                            Logz.tag("weixin").info("devlog onHttpResponse result length = %s", result.length());

                            JSONObject resultJson = new JSONObject(result);
                            // An errcode member marks an error reply; the full JSON text and the
                            // errcode value go into the AuthError, and nothing is stored.
                            if (resultJson.has("errcode")) {
                                notifyAuthorizeFailed(new AuthError(null, resultJson+"", resultJson.getString("errcode")));
                                return;
                            }

                            putField("weibo", String.valueOf(resultJson.get("openid")));
                            putField("token", resultJson.getString("access_token"));
                            putField("expiresIn", resultJson.getString("expires_in"));
                            // expiresTime records the local clock in milliseconds at the moment of
                            // storing, beside the expires_in value from the reply.
                            putField("expiresTime", String.valueOf(System.currentTimeMillis()));
                            putField("refreshToken", String.valueOf(resultJson.get("refresh_token")));
                            onDataChanged();
                            // The listener is passed as an argument because both pending fields
                            // are cleared right after this call.
                            fetchUserInfo(activity, authCallback);
                            authCallback = null;
                            activity = null;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyAuthorizeFailed(new AuthError(e, EMPTY_STRING, EMPTY_STRING));
                }
            }
        }.start();
    }

    /**
     * Reports a cancel only while a listener is pending, then clears both pending fields either
     * way, so a second call stays silent.
     */
    private void notifyAuthorizeCanceled() {
        Logz.tag("weixin").warn("authorizeCanceled ");
        if (authCallback != null) {
            authCallback.onAuthorizeCanceled(getId());
            ShareEventReporter.getInstance().reportShareAuth(PlatformMapper.getPlatformCode(getId()), 3, "onAuthorizeCanceled");
        }
        authCallback = null;
        activity = null;
    }

    /**
     * Every failure is logged, but the listener is called and the event reported only while one is
     * pending; the fields are cleared afterwards in both cases.
     */
    private void notifyAuthorizeFailed(AuthError error) {

        Logz.tag("weixin").error("authorizeFailed AuthorizeError = %s", error.exception + "code: " + error.detail + "msg: " + error.message);

        if (authCallback != null) {
            authCallback.onAuthorizeFailed(getId(), error);
            ShareEventReporter.getInstance().reportShareAuth(PlatformMapper.getPlatformCode(getId()), 3, "authorizeFailed Exception = " + error.exception + "  AuthorizeError = " + error.message + " errCode = " + error.detail);
        }
        authCallback = null;
        activity = null;
    }

    /**
     * Makes no thread of its own, so it runs wherever the access-token response callback runs.
     */
    private void fetchUserInfo(Activity activity, final AuthorizeListener listener) {

        // The query values come from getToken() and getUserId() of the base class, read after
        // fetchAccessToken has stored its fields.
        final String url = String.format(
                "https://api.weixin.qq.com/sns/userinfo?"
                        +"access_token=%s&openid=%s", getToken(), getUserId()
        );
        try {
            HttpClient.request(url, EMPTY_STRING, null, new HttpClient.HttpCallback() {
                @Override
                public void onHttpResponse(HttpURLConnection connection) throws Exception {
                    Logz.tag("weixin").info("onHttpResponse response.statusCode = %s", connection.getResponseCode());
                    InputStream inputStream = connection.getInputStream();
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int readLength;
                    while ((readLength = inputStream.read(buffer)) != -1) {
                        byteArrayOutputStream.write(buffer, 0, readLength);
                    }
                    byte[] written = byteArrayOutputStream.toByteArray();
                    String result = new String(written);
                    Logz.tag("weixin").info("onHttpResponse result = %s", result);

                    JSONObject resultJson = new JSONObject(result);

                    // An error reply stops before any profile field is written, and the failure
                    // goes through the pending listener field, not the listener argument.
                    if (resultJson.has("errcode")) {
                        notifyAuthorizeFailed(new AuthError(null, resultJson+"", resultJson.getString("errcode")));
                        return;
                    }
                    // nickname and headimgurl are stored as whatever JSON values they hold;
                    // JSONObject.get throws JSONException when either key is absent.
                    putField("nickname", resultJson.get("nickname"));
                    putField("icon", resultJson.get("headimgurl"));

                    if (resultJson.has("")) {
                        putField("gender", 1 == resultJson.getInt("") ? 0 : 1);
                    }
                    // unionid may be absent from the reply, so it is stored only when present.
                    if (resultJson.has("unionid")) {
                        putField("unionId", String.valueOf(resultJson.get("unionid")));
                    }

                    // Success is announced through the listener argument and reported with the
                    // value 2.
                    listener.onAuthorizeSucceeded(getId());
                    ShareEventReporter.getInstance().reportShareAuth(PlatformMapper.getPlatformCode(getId()), 2, EMPTY_STRING);
                }
            });
        } catch (Exception e) {
            ExceptionLogger.log(e);
            notifyAuthorizeFailed(new AuthError(e, EMPTY_STRING, EMPTY_STRING));
        }
    }

    /**
     * Sends a local video file directly to a named Weixin activity with ACTION_SEND, exposing it
     * through a FileProvider URI whose authority is the package name plus .sharefileprovider.
     * Errors, such as a file outside the provider's configured paths, are only logged.
     */
    private void shareVideo(Activity activity,String uri) {

        try {
            File vedioFile = new File(uri);
            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            intent.setType("video/*");
            intent.setAction(Intent.ACTION_SEND);
            intent.setComponent(comp);
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity.getApplicationContext(),
                    AppContext.getPackageName()+".sharefileprovider", vedioFile));
            activity.startActivity(Intent.createChooser(intent, EMPTY_STRING));
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionLogger.log(e);
        }

    }

    /**
     * Packs the share parameters and image bytes into a Bundle and opens WXEntryActivity with 1 as
     * the first argument. authorize uses the same entry with 2, and shareWithParams uses it with
     * 3.
     */
    private void launchWeixinShare(Activity activity, byte[] imageData, HashMap<String, String> params) {

        // Copy params into the bundle
        Bundle bundle = new Bundle();
        // Every parameter is first copied as a string, so imageData and thumbData may arrive as
        // Base64 text; the byte arrays put below replace those entries under the same keys.
        for (String key : params.keySet()) {
            bundle.putString(key, String.valueOf(params.get(key)));
        }
        // imageData

        if (imageData != null && imageData.length > 0) {
            // Only a non-empty array is stored, so with null or empty data any imageData string
            // copied above stays in the bundle.
            bundle.putByteArray("imageData", imageData);
        }
        // thumbData
        if (params.containsKey("thumbData")) {
            // An explicit Base64 thumbData parameter takes precedence over deriving a thumbnail
            // from the image bytes.
            bundle.putByteArray("thumbData",
                    Base64.decode(params.get("thumbData"), Base64.DEFAULT));
        } else if (imageData != null && imageData.length > 0) {
            // If the image bytes cannot be decoded into a bitmap, no thumbData bytes are added.
            Bitmap bmpData = BitmapDecoder.decodeByteArray(imageData, 0, imageData.length);
            if (bmpData != null) {
                byte[] thumbData = ShareBitmapUtils.instance.compressScaledBitmap(bmpData,
                        32768, 500, 500);
                bundle.putByteArray("thumbData", thumbData);
            }
        }

        activity.startActivity(WXEntryActivity.intentFor(activity, 1,
                shareScene, bundle));
    }

    public WeixinAuthorizer() {
    }

    @Override
    public int getIconRes() {
        // Platform id 22 selects one icon string and every other id selects the other; the result
        // is a string resource id.
        return config.platformId == 22 ? R.string.ic_dialog_wechat : R.string.ic_dialog_wechat_moment;
    }

    @Override
    public String getPlatformTitle() {
        return AppContext.getContext().getString(R.string.weixin);
    }

    @Override
    public int getShareTypeRes() {
        return R.color.color_ffffff;
    }

    @Override
    public boolean supportsLogin() {

        // Login is offered only when a refresh token is stored from an earlier authorization or
        // refresh.
        String refreshToken = getStringOrDefault("refreshToken", EMPTY_STRING);
        Logz.tag("weixin").debug("Method：canRefreshToken() refreshToken empty = " + TextUtils.isEmpty(refreshToken));
        return !TextUtils.isEmpty(refreshToken);
    }

    @Override
    public void setConfig(PlatformConfig config, int shareScene) {
        this.shareScene = shareScene;
        this.config = config;
        // Creates the API object with the application context and the configured app id; calling
        // setConfig again replaces it.
        wxApi = WXAPIFactory.createWXAPI(AppContext.getContext(), config.appId, true);
    }

    @Override
    public void doShare(final Activity activity, final HashMap<String, String> params) {

        // Branches are tried in order. A mini_program or video share takes its own path only in
        // scene 0 and otherwise falls through; for example, SHARE_TYPE video with videoLocalUrl in
        // scene 1 and an imageUrl goes to the thumbnail path.
        if ("mini_program".equals(params.get("SHARE_TYPE")) && shareScene == 0) {
            if (params.containsKey("imageData")) {
                launchWeixinShare(activity, Base64.decode(params.get("imageData"), Base64.DEFAULT), params);
            } else {
                // No image data to be shared, we just send data empty
                launchWeixinShare(activity, null, params);
            }
        } else if ("video".equals(params.get("SHARE_TYPE")) && params.containsKey("videoLocalUrl") && shareScene == 0) {
            shareVideo(activity,params.get("videoLocalUrl"));
        } else if (params.containsKey("imageUrl")) {
            // The image loads asynchronously as a 100 by 100 thumbnail, so launchWeixinShare runs
            // later from the loader callback; a load failure still shares, just without image
            // bytes.
            ImageLoaderDelegate.getInstance().loadThumbnail(params.get("imageUrl"), new ImageLoaderOptions.Size2(100, 100), new ImageLoadListener() {
                @Override
                public void onLoadSuccess(String imageUri, View view, Bitmap bitmap) {
                    byte[] imageData = ShareBitmapUtils.instance.compressBitmap(bitmap, MAX_THUMB_SIZE);
                    launchWeixinShare(activity, imageData, params);
                }

                @Override
                public void onLoadFailed(String imageUri, View view, Exception e) {
                    // No image data to be shared, we just send data empty
                    launchWeixinShare(activity, null, params);
                }
            });
        } else {
            // Without an imageUrl, Base64 imageData from the parameters is used directly, and a
            // missing key shares with no image.
            if (params.containsKey("imageData")) {
                launchWeixinShare(activity, Base64.decode(params.get("imageData"), Base64.DEFAULT), params);
            } else {
                // No image data to be shared, we just send data empty
                launchWeixinShare(activity, null, params);
            }
        }
    }

    // 发送登录功能
    @Override
    public boolean authorize(final Activity activity, final AuthorizeListener authCallback) {
        // Login needs the client installed and, in scene 1, a new enough API. Otherwise a toast
        // naming the platform is shown and false tells the caller nothing was started.
        Logz.tag("weixin").debug("isClientInstalled = " + isInstalledWith(activity) + ",isClientSupported = " + isShareSupported());
        if (!isInstalledWith(activity) || !isShareSupported()) {
            ToastUtils.showLongToastText(activity, activity.getString(R.string.client_not_installed_or_supported, getPlatformTitle()));
            return false;
        }

        // The pending state is recorded before launching; onActivityResultAuth later replaces it
        // with the values it receives.
        this.activity = activity;
        this.authCallback = authCallback;
        authorizing = true;
        activity.startActivityForResult(WXEntryActivity.intentFor(activity, 2, shareScene, null), REQUEST_CODE_AUTH);
        // The start of a login is reported with 1 as the second value; success reports 2, and
        // cancel or failure reports 3.
        ShareEventReporter.getInstance().reportShareAuth(1, 1, EMPTY_STRING);
        return true;
    }

    @Override
    public boolean isInstalledWith(Activity activity) {
        return wxApi.isWXAppInstalled();
    }


    @Override
    public boolean isShareSupported() {
        // Scene 1 needs the installed client's supported API level to exceed this constant; any
        // other scene is accepted without asking the client.
        return shareScene != 1
                || wxApi.getWXAppSupportAPI() > 0x22000001;
    }

    @Override
    public boolean isAuthorized() {
        return true;
    }

    @Override
    public boolean isAvailable(Context context) {
        // Returns false at once when no refresh token is stored. Otherwise it starts a background
        // refresh and returns true without waiting, so true means a refresh was started, not that
        // it succeeded.
        String refreshToken = getStringOrDefault("refreshToken", EMPTY_STRING);
        if (TextUtils.isEmpty(refreshToken)){
            return false;
        }
        final String access_token = refreshToken;
        final String url = String.format(
                "https://api.weixin.qq.com/sns/oauth2/refresh_token?"
                        +"appid=%s&"+"grant_type=refresh_token&"+"refresh_token=%s",
                config.appId,access_token
        );
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpClient.request(url, EMPTY_STRING, null, new HttpClient.HttpCallback() {
                            @Override
                            public void onHttpResponse(HttpURLConnection connection) throws Exception {
                                Logz.tag("weixin").info("devlog refreshToken onHttpResponse response.statusCode = %s", connection.getResponseCode());
                                InputStream inputStream = connection.getInputStream();
                                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                byte[] buffer = new byte[4096];
                                int readLength;
                                while ((readLength = inputStream.read(buffer)) != -1) {
                                    byteArrayOutputStream.write(buffer, 0, readLength);
                                }
                                byte[] written = byteArrayOutputStream.toByteArray();
                                String result = new String(written);
                                Logz.tag("weixin").info("devlog refreshToken onHttpResponse result length = %s", result.length());
                                boolean isSuccess = true;
                                JSONObject graphObject = new JSONObject(result);
                                Logz.tag("weixin").debug("Method：getUserId() userId = %s" + getUserId());

                                // The reply is applied only if it has all four keys and its openid
                                // equals the stored user id; a reply for another account or an
                                // error reply leaves stored tokens untouched.
                                if(graphObject.has("openid") && graphObject.has("access_token")
                                        && graphObject.has("refresh_token") && graphObject.has("expires_in")
                                        && getUserId().equals(graphObject.getString("openid"))){

                                    putField("token", String.valueOf(graphObject.get("access_token")));
                                    putField("expiresIn", graphObject.getString("expires_in"));
                                    putField("expiresTime", String.valueOf(System.currentTimeMillis()));
                                    String refreshToken = String.valueOf(graphObject.get("refresh_token"));
                                    // The stored refresh token is replaced only by a non-empty
                                    // value.
                                    if (!TextUtils.isEmpty(refreshToken)) {
                                        putField("refreshToken", refreshToken);
                                    }
                                }else {
                                    isSuccess = false;
                                }
                                // A rejected reply becomes an exception that, if it reaches the
                                // thread's catch, is only printed; no listener hears about it.
                                if (!isSuccess) {
                                    throw new Exception("refresh token err. result = " + result);
                                }

                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void setAuthorized(boolean authorized) {
        authorizing = authorized;
    }

    @Override
    public void onActivityResultAuth(Activity activity, AuthorizeListener authCallback, int requestCode, int resultCode, Intent data) {
        // Only results for REQUEST_CODE_AUTH are handled; all others are ignored.
        if (requestCode == REQUEST_CODE_AUTH) {
            if (resultCode == Activity.RESULT_OK) {
                // The pending fields are restored from the arguments before notifying, because the
                // notify methods read and then clear them.
                this.activity = activity;
                this.authCallback = authCallback;
                authorizing = false;

                // Example: an OK result without err_code yields -1, which reaches the default
                // branch and fails with "-1" as both text fields.
                int errCode = data.getIntExtra(KEY_ERR_CODE, -1);

                Logz.tag("weixin").info("authorizeCallback errCode = %s", errCode);

                switch (errCode) {
                    case 0: // ERR_OK = 0(用户同意)
                        if (data != null) {
                            // The code is exchanged asynchronously, and the pending fields stay
                            // set until fetchAccessToken's outcome clears them.
                            String code = data.getStringExtra(KEY_CODE);
                            fetchAccessToken(code);
                        }
                        break;
                    case -2: // ERR_USER_CANCEL = -2（用户取消）
                        notifyAuthorizeCanceled();
                        break;
                    default:
                        notifyAuthorizeFailed(new AuthError(null, errCode + EMPTY_STRING, errCode + EMPTY_STRING));
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Canceled
                this.activity = activity;
                // A canceled activity result is treated like a user cancel; other result codes are
                // ignored and leave the pending state as it was.
                this.authCallback = authCallback;
                authorizing = false;
                notifyAuthorizeCanceled();
            }
        }
    }

    @Override
    public boolean isSsoSupported() {
        return true;
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public int getShareTypeId() {
        int resId;
        if (config.platformId == 22) {
            resId = R.drawable.shape_1ec659_circle;
        } else {
            resId = R.drawable.shape_1ec659_circle;
        }
        return resId;
    }

    @Override
    public boolean isLoggedIn() {
        // Returns the authorizing flag, true between authorize and the arrival of its result, or
        // whatever setAuthorized last wrote.
        return authorizing;
    }

    @Override
    public boolean isRefreshing() {
        return shareScene == 0;
    }

    @Override
    public void shareWithParams(Activity activity, HashMap<String, String> params) {
        // A null map gives a null bundle; otherwise values are copied unchanged, and the intent
        // uses 3 as its first argument.
        Bundle bundle = null;
        if (params != null) {
            bundle = new Bundle();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        activity.startActivity(WXEntryActivity.intentFor(activity, 3, shareScene, bundle));
    }

    @Override
    public String getRefreshTokenValue() {
        // Scene 1 yields the moments label and every other scene the plain label.
        if (shareScene == 1){
            return AppContext.getContext().getString(R.string.wechatmoments);
        }else{
            return AppContext.getContext().getString(R.string.wechat);
        }
    }
}
