/*
 * Implements QQ sign-in for the sharing layer. It stores the token, expiry, openid and profile
 * values with putField, and reports each outcome to an AuthorizeListener and to
 * ShareEventReporter. authorize uses the Tencent SDK login when SSO is supported and otherwise
 * opens a web authorize activity. The host must pass activity results into onActivityResultAuth,
 * which either replays SDK data into loginListener or exchanges a returned code for a token on a
 * background thread. On success both paths call requestUserInfo, which stores nickname, icon and
 * gender before signalling success, and the activity and authorizeListener fields hold the request
 * in flight until a flow ends.
 */
package app.share.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.open.utils.HttpUtils;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.share.qq.activities.QQAuthorize;

import h.j0.d.c0.core.platform.SharePlatformBase;
import app.share.platform.ShareService;
import share.report.PlatformMapper;
import share.report.ShareEventReporter;
import platform.tools.AppInstallChecker;
import app.common.module.base.util.net.HttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class QqAuthorizer extends SharePlatformBase {
    /**
     * Request code for the web authorize activity; onActivityResultAuth matches it to take the
     * code-exchange path.
     */
    public static final int REQUEST_CODE_AUTHORIZE = 61444;
    /**
     * Intent extra key under which the web authorize activity hands back the authorization code.
     */
    public static final String AUTHORIZE_CODE_EXTRA = "authorize_code";
    public Activity activity;
    /**
     * Set to true when either login flow starts and reset to false when its result arrives;
     * setAuthorized writes it and isLoggedIn returns it.
     */
    public boolean authorizing = false;
    public ShareService.AuthorizeListener authorizeListener;
    public Tencent tencent;
    public IUiListener uiListener;
    /**
     * Gates onActivityResult, which forwards SDK results to uiListener only while this is true.
     */
    public boolean resultPending = false;
    /**
     * Receives the SDK login result, either straight from tencent.login or replayed by
     * Tencent.handleResultData. Each of its three callbacks clears activity and authorizeListener
     * before returning, so a finished request is not reused.
     */
    public IUiListener loginListener = new IUiListener() {

        @Override // com.tencent.tauth.IUiListener
        public void onComplete(Object response) {
            try {
                // The response is turned into text and parsed again. A missing key makes get or
                // getString throw, which lands in the catch below and becomes a failure.
                JSONObject jSONObject = new JSONObject(response + "");
                QqAuthorizer.this.putField("token", jSONObject.get("access_token").toString());
                QqAuthorizer.this.putField("expiresIn", jSONObject.getString("expires_in").toString());
                // Stores the local save time in epoch milliseconds, as a string, next to the
                // relative expires_in value.
                QqAuthorizer.this.putField("expiresTime", System.currentTimeMillis() + "");
                // The openid goes into the "weibo" field; the web path writes the same field.
                QqAuthorizer.this.putField("weibo", jSONObject.get("openid").toString());
                // The profile lookup needs both the activity and the listener. Without them the
                // token fields are still saved, but no success or failure is signalled.
                if (QqAuthorizer.this.activity != null && QqAuthorizer.this.authorizeListener != null) {
                    QqAuthorizer qqAuthorizer = QqAuthorizer.this;
                    qqAuthorizer.requestUserInfo(qqAuthorizer.activity, QqAuthorizer.this.authorizeListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (QqAuthorizer.this.authorizeListener != null) {
                    QqAuthorizer.this.authorizeListener.onAuthorizeFailed(QqAuthorizer.this.getId(), new ShareService.AuthError(e, "", ""));
                    ShareEventReporter.getInstance().reportShareAuth(PlatformMapper.getPlatformCode(QqAuthorizer.this.getId()), 3, "authorizeFailed Exception = " + e.toString() + "errMsg = get access_token from response err when onComplete");
                }
            }
            // Cleared after requestUserInfo has started; its callback uses the listener passed as
            // an argument, so clearing the field does not cut it off.
            QqAuthorizer.this.activity = null;
            QqAuthorizer.this.authorizeListener = null;
        }

        @Override // com.tencent.tauth.IUiListener
        public void onError(UiError uiError) {
            Logz.tag("QQ").info("AuthorizeError UiError = %s ", uiError.toString());
            if (QqAuthorizer.this.authorizeListener != null) {
                // The AuthError message joins errorMessage and errorDetail with nothing between
                // them, and the detail is the errorCode as text.
                QqAuthorizer.this.authorizeListener.onAuthorizeFailed(QqAuthorizer.this.getId(), new ShareService.AuthError(new Exception(uiError.errorMessage), "" + uiError.errorMessage + "" + uiError.errorDetail, "" + uiError.errorCode));
                ShareEventReporter.getInstance().reportShareAuth(PlatformMapper.getPlatformCode(QqAuthorizer.this.getId()), 3, "QQ AuthorizeFailed errMsg = " + uiError.errorMessage + ", errDetails = " + uiError.errorDetail + "errCode = " + uiError.errorCode);
            }
            QqAuthorizer.this.activity = null;
            QqAuthorizer.this.authorizeListener = null;
        }

        @Override // com.tencent.tauth.IUiListener
        public void onCancel() {
            if (QqAuthorizer.this.authorizeListener != null) {
                QqAuthorizer.this.authorizeListener.onAuthorizeCanceled(QqAuthorizer.this.getId());
                ShareEventReporter.getInstance().reportShareAuth(PlatformMapper.getPlatformCode(QqAuthorizer.this.getId()), 3, "onAuthorizeCanceled");
            }
            QqAuthorizer.this.activity = null;
            QqAuthorizer.this.authorizeListener = null;
        }
    };

    /**
     * Copies any stored credentials into the tencent client at construction, with isValid deciding
     * whether anything is copied.
     */
    public QqAuthorizer() {
        onDataChanged();
    }

    @Override
    public boolean isRefreshing() {
        return true;
    }

    @Override
    public void onDataChanged() {
        // Only valid credentials are copied. The expiry is turned into a decimal string to match
        // the String parameter of setAccessToken.
        if (isValid()) {
            this.tencent.setOpenId(getUserId());
            this.tencent.setAccessToken(getToken(), String.valueOf(getExpiresAt()));
        }
    }

    /** Routes every failure callback of the QQ request API to a single handler. */
    public abstract static class RequestCallback implements IRequestListener {
        /**
         * Each IRequestListener failure overload below forwards its exception here unchanged, so a
         * subclass implements only onComplete and this method.
         */
        public abstract void onException(Exception exc);

        @Override
        public void onConnectTimeoutException(ConnectTimeoutException connectTimeoutException) {
            onException(connectTimeoutException);
        }

        @Override
        public void onHttpStatusException(HttpUtils.HttpStatusException httpStatusException) {
            onException(httpStatusException);
        }

        @Override
        public void onIOException(IOException iOException) {
            onException(iOException);
        }

        @Override
        public void onJSONException(JSONException jSONException) {
            onException(jSONException);
        }

        @Override
        public void onMalformedURLException(MalformedURLException malformedURLException) {
            onException(malformedURLException);
        }

        @Override
        public void onNetworkUnavailableException(HttpUtils.NetworkUnavailableException networkUnavailableException) {
            onException(networkUnavailableException);
        }

        @Override
        public void onSocketTimeoutException(SocketTimeoutException socketTimeoutException) {
            onException(socketTimeoutException);
        }

        @Override
        public void onUnknowException(Exception exc) {
            onException(exc);
        }
    }

    /**
     * The activity and listener are stored before login is called, so loginListener can reach them
     * when the result arrives. The start is reported with platform code 0 and status 1, while
     * success reports use 2 and failures 3.
     */
    private void loginWithSso(Activity activity, ShareService.AuthorizeListener listener) {
        this.activity = activity;
        this.authorizeListener = listener;
        this.authorizing = true;
        this.tencent.login(activity, "all", this.loginListener);
        ShareEventReporter.getInstance().reportShareAuth(0, 1, "");
    }

    private void loginWithWeb(Activity activity, ShareService.AuthorizeListener listener) {
        this.authorizing = true;
        this.activity = activity;
        this.authorizeListener = listener;
        // The URL asks for response_type=code with only the get_user_info scope. The activity
        // therefore returns a code under AUTHORIZE_CODE_EXTRA, which onActivityResultAuth
        // exchanges for a token.
        activity.startActivityForResult(QQAuthorize.intentFor(activity, "https://graph.qq.com/oauth2.0/authorize?response_type=code&client_id=" + config.appId + "&redirect_uri=" + config.redirectUrl + "&state=demoapp&scope=get_user_info"), REQUEST_CODE_AUTHORIZE);
        ShareEventReporter.getInstance().reportShareAuth(0, 1, "");
    }

    /**
     * Common failure exit for the web path. It notifies and reports only when a listener is set,
     * then clears both request fields either way.
     */
    private void failAuthorize(ShareService.AuthError authError) {
        Logz.tag("QQ").info("authorizeFailed AuthorizeError = %s", authError);
        ShareService.AuthorizeListener authorizeListener2 = this.authorizeListener;
        if (authorizeListener2 != null) {
            authorizeListener2.onAuthorizeFailed(getId(), authError);
            ShareEventReporter.getInstance().reportShareAuth(PlatformMapper.getPlatformCode(getId()), 3, "authorizeFailed Exception = " + authError.exception + "  AuthorizeError = " + authError.message + " errCode = " + authError.detail);
        }
        this.authorizeListener = null;
        this.activity = null;
    }

    @Override
    public boolean isShareSupported() {
        return true;
    }

    @Override
    public boolean isSsoSupported() {
        return true;
    }

    /**
     * Calls the get_user_info graph API with the stored token, the app id and the openid. The
     * listener is a parameter rather than the field because both callers clear the field right
     * after this call returns.
     */
    private void requestUserInfo(Activity activity, ShareService.AuthorizeListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("access_token", getToken());
        bundle.putString("oauth_consumer_key", config.appId);
        bundle.putString("openid", getUserId());
        this.tencent.requestAsync("https://graph.qq.com/user/get_user_info", bundle, "GET", new RequestCallback() {

            @Override
            public void onComplete(JSONObject jSONObject) {
                try {
                    QqAuthorizer.this.putField("nickname", jSONObject.get("nickname"));
                    QqAuthorizer.this.putField("icon", jSONObject.get("figureurl_qq_2"));
                    if (jSONObject.has("gender")) {
                        // Gender is stored as 0 for an empty string and 1 for any other value; if
                        // the key is absent, no gender field is written.
                        QqAuthorizer.this.putField("gender", "".equals(jSONObject.getString("gender").toString()) ? 0 : 1);
                    }
                    // Success is signalled only after nickname and icon are stored. A missing
                    // nickname or figureurl_qq_2 key throws and turns the login into a failure,
                    // even though the token fields were already saved.
                    listener.onAuthorizeSucceeded(QqAuthorizer.this.getId());
                    ShareEventReporter.getInstance().reportShareAuth(PlatformMapper.getPlatformCode(QqAuthorizer.this.getId()), 2, "");
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onAuthorizeFailed(QqAuthorizer.this.getId(), new ShareService.AuthError(e, "", ""));
                    ShareEventReporter.getInstance().reportShareAuth(PlatformMapper.getPlatformCode(QqAuthorizer.this.getId()), 3, "authorizeFailed Exception = " + e.toString() + "errMsg = get User Info err when onComplete!");
                }
            }

            @Override
            public void onException(Exception exc) {
                Logz.tag("QQ").info("getUserInfo onException = %s", exc);
                exc.printStackTrace();
                listener.onAuthorizeFailed(QqAuthorizer.this.getId(), new ShareService.AuthError(exc, "", ""));
                ShareEventReporter.getInstance().reportShareAuth(PlatformMapper.getPlatformCode(QqAuthorizer.this.getId()), 3, "authorizeFailed Exception = " + exc.toString() + "errMsg = get User Info err when onException!");
            }
        });
    }

    /**
     * Returns false when no SDK client exists, which sends authorize to the web flow.
     */
    private boolean isSsoLoginSupported(Activity activity) {
        Tencent tencent2 = this.tencent;
        if (tencent2 != null) {
            return tencent2.isSupportSSOLogin(activity);
        }
        return false;
    }

    /**
     * The answer comes from the static SDK check; the instance client is only tested for null.
     */
    public boolean isShareToQqSupported(Activity activity) {
        if (this.tencent != null) {
            return Tencent.isSupportShareToQQ(activity);
        }
        return false;
    }

    @Override
    public boolean authorize(Activity activity, ShareService.AuthorizeListener listener) {
        // Both branches return true, so the outcome is known only through the listener callbacks.
        if (isSsoLoginSupported(activity)) {
            loginWithSso(activity, listener);
            return true;
        }
        loginWithWeb(activity, listener);
        return true;
    }

    @Override
    public void setAuthorized(boolean authorized) {
        this.authorizing = authorized;
    }

    @Override
    public boolean isInstalledWith(Activity activity) {
        // Checks for the QQ app package by name; the activity argument is not used.
        return AppInstallChecker.isAppInstalled("com.tencent.mobileqq");
    }

    @Override
    public boolean isLoggedIn() {
        // Returns the authorizing flag, so it is true from the start of a login flow until its
        // activity result arrives.
        return this.authorizing;
    }

    @Override
    public void onActivityResultAuth(final Activity activity, ShareService.AuthorizeListener listener, int requestCode, final int resultCode, Intent intent) {
        // Results under request code 11101 go to the SDK, which replays them into loginListener.
        // The two ifs test different codes, so at most one runs.
        if (requestCode == 11101) {
            this.activity = activity;
            this.authorizeListener = listener;
            this.authorizing = false;
            Tencent.handleResultData(intent, this.loginListener);
        }
        if (requestCode == REQUEST_CODE_AUTHORIZE) {
            this.activity = activity;
            this.authorizeListener = listener;
            this.authorizing = false;
            // -1 is Activity.RESULT_OK. Any other result, including cancel, becomes a failure that
            // carries the result code as both message and detail.
            if (-1 != resultCode) {
                failAuthorize(new ShareService.AuthError(null, "" + resultCode + "", "" + resultCode));
                return;
            }
            final String stringExtra = intent.getStringExtra(AUTHORIZE_CODE_EXTRA);
            if (stringExtra == null) {
                failAuthorize(new ShareService.AuthError(null, "", ""));
                return;
            }
            // The token exchange and the openid lookup run on a new thread, off the thread that
            // delivered the activity result.
            new Thread() {

                public void run() {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("client_id", QqAuthorizer.this.config.appId);
                    hashMap.put("client_secret", QqAuthorizer.this.config.appKey);
                    hashMap.put("redirect_uri", QqAuthorizer.this.config.redirectUrl);
                    // A standard OAuth 2.0 authorization-code exchange: the received code is
                    // posted with the app id, the app key as client_secret, and the same redirect
                    // URI used in the authorize request.
                    hashMap.put("grant_type", "authorization_code");
                    hashMap.put("code", stringExtra);
                    try {
                        HttpClient.post("https://graph.qq.com/oauth2.0/token", "", null, hashMap, new HttpClient.HttpCallback() {

                            @Override
                            public void onHttpResponse(HttpURLConnection httpURLConnection) throws Exception {
                                Logz.tag("QQ").verbose("oauth2.0/token onHttpResponse response.statusCode = %s", Integer.valueOf(httpURLConnection.getResponseCode()));
                                InputStream inputStream = httpURLConnection.getInputStream();
                                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                // Reads the whole body into memory in 4096-byte chunks; the else
                                // branch runs once, at end of stream, to parse it.
                                byte[] buffer = new byte[4096];
                                while (true) {
                                    int read = inputStream.read(buffer);
                                    if (read != -1) {
                                        byteArrayOutputStream.write(buffer, 0, read);
                                    } else {
                                        // "key=value&key=value" body: first value is the token, second the expiry
                                        String[] split = new String(byteArrayOutputStream.toByteArray()).split("&");
                                        // For a body "access_token=AB&expires_in=3600", split[0]
                                        // is "access_token=AB", giving "AB", and split[1] gives
                                        // "3600". The keys are never checked, only their
                                        // positions.
                                        final String accessToken = split[0].split("=")[1];
                                        final String expiresIn = split[1].split("=")[1];
                                        // The openid comes from a second request made with the new
                                        // token; nothing is written with putField until that
                                        // request answers.
                                        HttpClient.get("https://graph.qq.com/oauth2.0/me?access_token=" + accessToken, "", null, new HttpClient.HttpCallback() {

                                            @Override
                                            public void onHttpResponse(HttpURLConnection httpURLConnection) throws Exception {
                                                Logz.tag("QQ").verbose("/oauth2.0/me?access_token onHttpResponse response.statusCode = %s", Integer.valueOf(httpURLConnection.getResponseCode()));
                                                InputStream inputStream = httpURLConnection.getInputStream();
                                                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                                byte[] buffer = new byte[4096];
                                                while (true) {
                                                    int read = inputStream.read(buffer);
                                                    if (read != -1) {
                                                        byteArrayOutputStream.write(buffer, 0, read);
                                                    } else {
                                                        // the JSON is wrapped in parentheses inside the body
                                                        String response = new String(byteArrayOutputStream.toByteArray());
                                                        // For a body callback(
                                                        // {"client_id":"X","openid":"Y"} ); the text between
                                                        // the first '(' and the first ')' is the JSON
                                                        // object, which gives openid "Y".
                                                        JSONObject jSONObject = new JSONObject(response.substring(response.indexOf('(') + 1, response.indexOf(')')));
                                                        QqAuthorizer.this.putField("weibo", jSONObject.get("openid").toString());
                                                        QqAuthorizer.this.putField("token", accessToken);
                                                        QqAuthorizer.this.putField("expiresIn", expiresIn);
                                                        QqAuthorizer.this.putField("expiresTime", System.currentTimeMillis() + "");
                                                        // Unlike the SSO path, the web path pushes the new
                                                        // token into the SDK client through onDataChanged
                                                        // before it fetches the profile.
                                                        QqAuthorizer.this.onDataChanged();
                                                        QqAuthorizer qqAuthorizer = QqAuthorizer.this;
                                                        qqAuthorizer.requestUserInfo(qqAuthorizer.activity, QqAuthorizer.this.authorizeListener);
                                                        // Cleared right after requestUserInfo starts, as in
                                                        // loginListener; the profile callback keeps its own
                                                        // listener reference.
                                                        QqAuthorizer.this.authorizeListener = null;
                                                        QqAuthorizer.this.activity = null;
                                                        return;
                                                    }
                                                }
                                            }
                                        });
                                        // Returns once the second request has been started, which
                                        // ends the outer read loop.
                                        return;
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception that escapes HttpClient.post is reported through
                        // failAuthorize, which uses the listener field set before the thread
                        // started.
                        QqAuthorizer.this.failAuthorize(new ShareService.AuthError(e, "", ""));
                    }
                }
            }.start();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Separate from onActivityResultAuth: results go to uiListener only while resultPending is
        // set and a client exists.
        if (this.resultPending && this.tencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, intent, this.uiListener);
        }
    }

    @Override
    public void shareWeb(Activity activity, boolean first, boolean second) {
        // After the base share runs, the SDK client's token and openid are cleared, so later SDK
        // calls carry no login. The values stored with putField stay until onDataChanged copies
        // them back.
        super.shareWeb(activity, first, second);
        this.tencent.setAccessToken(null, "0");
        this.tencent.setOpenId(null);
    }
}
