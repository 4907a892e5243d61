/*
 * Holds login state and starts the authorization flow. login launches AuthorizeActivity for a
 * result, and AuthResultConsumer passes that result to handleActivityResult. handleActivityResult
 * either reports failure or hands the session key and id to an AuthRequest, which fetches user
 * info before calling the listener. The token and the shared instance are static; the error and
 * state listeners live on the instance and are only stored and returned here.
 */
package auth.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.share.platform.AuthError;
import platform.auth.core.model.ErrorInfo;
import com.dorvinia.lizhi.selnovio.AuthorizeActivity;
import com.dorvinia.lizhi.selnovio.bean.AuthReType;

import selnovio.util.RxActivityResult;

public class AuthManager {

    public static final String TAG = "SelnoVio";
    public static String token;
    /**
     * Created eagerly when the class loads and returned by getInstance.
     */
    public static AuthManager instance = new AuthManager();
    public AuthErrorListener errorListener;
    public AuthStateListener stateListener;

    public static AuthManager getInstance() {
        return instance;
    }

    /**
     * Returns an empty string while the token is unset or set to null, so callers never receive
     * null.
     */
    public static String getToken() {
        if (token == null) {
            return "";
        }
        return token;
    }

    public static void setToken(String token) {
        AuthManager.token = token;
    }

    @SuppressLint("CheckResult")
    public void login(Activity activity, AuthResultListener listener) {
        Intent intent = new Intent(activity, AuthorizeActivity.class);
        // The subscription is not kept, so the result is handled whenever it arrives and cannot be
        // cancelled from here.
        RxActivityResult.startForResult(activity, intent).subscribe(AuthResultConsumer.of(listener));
    }

    public static void handleActivityResult(AuthResultListener listener, RxActivityResult.ActivityResult result) throws Exception {
        String sessionKey = null;
        long lizhiId = 0;
        // Both extras are read only for RESULT_OK with data present; any other outcome leaves
        // sessionKey null.
        if (result.resultCode == Activity.RESULT_OK) {
            if (result.data != null) {
                sessionKey = result.data.getStringExtra("sessionKey");
                lizhiId = result.data.getLongExtra("lizhiId", 0);
            }
        }

        // A null or empty session key, including every non-OK result, goes to onFailure, and no
        // user-info request is made.
        if (TextUtils.isEmpty(sessionKey)) {
            listener.onFailure();
        } else {
            // The AuthRequest constructor registers the query and sets the callback, so start runs
            // only after it is ready to receive the reply.
            final AuthRequest session = new AuthRequest(new ErrorInfo(sessionKey, lizhiId), listener);
            session.start();
        }
    }

    public AuthErrorListener getErrorListener() {
        return errorListener;
    }

    public void setErrorListener(AuthErrorListener errListener) {
        errorListener = errListener;
    }

    public AuthStateListener getStateListener() {
        return stateListener;
    }

    public void setStateListener(AuthStateListener listener) {
        stateListener = listener;
    }

    //登录的结果，成功与否
    public interface AuthResultListener {
        void onResult(ErrorInfo errorInfo);

        void onFailure();
    }

    //调用失败的错误走这里code
    public interface AuthErrorListener {
        void onError(AuthError errorCode);

        // Starts the third-party authorization; its result goes to onAuthorizeSuccess or
        // onAuthorizeFail of the screen.
        void authorize(AuthorizeActivity activity);
    }

    //登录及注册的返回状态回调
    public interface AuthStateListener {
        void onRegisterState(AuthReType.RegisterState registerState);

        void onLoginState(AuthReType.LoginState loginState);
    }

}
