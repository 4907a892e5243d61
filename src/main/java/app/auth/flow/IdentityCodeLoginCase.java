/*
 * Sends the phone-and-identity-code login request and acts on the reply for the hosting Activity.
 * requestLogin takes the phone and code from the LoginView when there is one, and otherwise from
 * the public phone and identityCode fields. It shows a progress dialog, stores the token, bind
 * type and platform info for later, and sends a BindPlatformTask. onSceneEnd, reached through the
 * listener that register adds, dismisses the progress dialog. It then either finishes the Activity
 * with the session, opens a further screen when the server asks for more details, or reports
 * failure through the auth state listener and a toast.
 */
package app.auth.flow;

import android.app.Activity;
import android.content.Intent;

import app.passport.task.BindPlatformTask;
import auth.login.AuthManager;
import com.lizhifm.lkit.protocol.LKitPassport;
import com.dorvinia.lizhi.selnovio.R;
import com.dorvinia.lizhi.selnovio.bean.AuthReType;
import com.dorvinia.lizhi.selnovio.bean.BindPlatformInfo;
import app.sdk.component.auth.view.login.LoginView;
import sdk.platform.AppContext;
import util.log.Logger2;
import selnovio.util.DialogHelper;
import selnovio.util.Navigator;
import selnovio.util.PhoneUtils;
import net.torranor.NetConfig;
import net.bravotix.SceneCallback;
import net.bravotix.SceneTask;

public class IdentityCodeLoginCase implements SceneCallback {

    public String phone;

    public String identityCode;

    public String deviceId;

    public static final int DEFAULT_VALUE = 0;

    public Activity activity;

    public LoginView view;

    public BindPlatformInfo bindPlatform;

    public String token;

    public int bindType;

    /**
     * With this constructor view stays null, so phone and identityCode must already be set on the
     * fields before requestLogin runs.
     */
    public IdentityCodeLoginCase(Activity activity) {
        this.activity = activity;
    }

    public IdentityCodeLoginCase(Activity activity, LoginView view) {
        this.activity = activity;
        this.view = view;
    }


    private String getErrorMessage(int errorCode) {
        switch (errorCode) {

            case 2:
                return AppContext.getContext().getString(R.string.component_oauth_err_msg_invalid_identity_code);

            case 1:
                return AppContext.getContext().getString(R.string.component_oauth_err_msg_invalid_phone);

            case 3:
                return AppContext.getContext().getString(R.string.component_oauth_err_msg_expired_identity_code);

            case 22:
                return AppContext.getContext().getString(R.string.component_oauth_err_msg_third_server_connect_fail);

            case 6:
                return AppContext.getContext().getString(R.string.component_oauth_err_msg_incorrect_third_infomation);

            default:
                return AppContext.getContext().getString(R.string.component_oauth_err_msg_time_out);
        }
    }

    @Override
    public void onSceneEnd(int sceneType, int errCode, String msg, SceneTask sceneTask) {
        Logger2.log("SelnoVio IdentityCodeLoginCase errCode=%d, errMsg=%s", errCode, msg);
        DialogHelper.dismissProgress();
        if (errCode == 0) {
            BindPlatformTask task = (BindPlatformTask) sceneTask;
            LKitPassport.ResponseLKitLogin response = task.protocol.getResponse().response;
            int rspCode = response.getRcode();
            switch (rspCode) {
                case 0://正确
                    //登录成功
                    Intent intent = new Intent();
                    // The caller of this Activity receives sessionKey and lizhiId as extras
                    // together with RESULT_OK.
                    intent.putExtra("sessionKey", response.getSessionKey());
                    intent.putExtra("lizhiId", response.getLizhiId());
                    if (AuthManager.getInstance().getStateListener() != null) {
                        AuthManager.getInstance().getStateListener().onLoginState(AuthReType.LoginState.TYPE_USER_LOGIN_SUCCESS);
                    }
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                    break;

                case 4:
                    //需要完善信息
                    final BindPlatformInfo info = bindPlatform;
                    // Without platform info the user goes to registration with the phone and code
                    // just sent. With it, the user goes to phone identification carrying the
                    // stored token and bind type. Both screens open with request code 183.
                    if (info == null) {
                        Navigator.openRegisterUser(activity, phone, identityCode, 183);
                    } else {
                        Navigator.openPhoneIdentificationWithInfo(token, bindType, info, activity, 183);
                    }
                    break;
                default:
                    //登录失败
                    if (AuthManager.getInstance().getStateListener() != null) {
                        AuthManager.getInstance().getStateListener().onLoginState(AuthReType.LoginState.TYPE_USER_LOGIN_FAIL);
                    }
                    // A non-empty server prompt takes precedence over the mapped code. For
                    // example, code 3 with no prompt shows the expired identity code text, and an
                    // unmapped code such as 5 shows the time-out text.
                    if (response.hasPrompt() && response.getPrompt().hasMsg() && !response.getPrompt().getMsg().isEmpty()) {
                        DialogHelper.showToast(response.getPrompt().getMsg());
                    } else {
                        DialogHelper.showToast(getErrorMessage(rspCode));
                    }
                    break;
            }
        } else {
            //登录失败
            if (AuthManager.getInstance().getStateListener() != null) {
                AuthManager.getInstance().getStateListener().onLoginState(AuthReType.LoginState.TYPE_USER_LOGIN_FAIL);
            }
            // Transport failures show one fixed message, whatever errCode is.
            DialogHelper.showToast(AppContext.getContext().getString(R.string.component_oauth_tips_account_exist_fail));
        }
    }

    public void register() {
        NetConfig.getDispatcher().addListener(8707, this);
    }

    public void unregister() {
        NetConfig.getDispatcher().removeListener(8707, this);
    }

    public void login() {
        // Plain login passes an empty token, bind type 20 and no platform info, so a code-4 reply
        // leads to registration.
        requestLogin("", 20, null);
    }


    public void requestLogin(String token, int bindType, BindPlatformInfo bindPlatform) {
        DialogHelper.showProgress(activity);
        LoginView view = this.view;
        if (view != null) {
            phone = PhoneUtils.formatCountryPhone(view.getPhoneCode(), view.getPhoneNumber());
            identityCode = view.getIdentityCode();
        }
        deviceId = AuthManager.getToken();
        this.bindPlatform = bindPlatform;
        this.token = token;
        this.bindType = bindType;
        LKitPassport.StructLKitBindPlatform structBind = null;
        if (bindPlatform != null) {
            // The platform info is converted to its protobuf form only when present; otherwise the
            // task gets null for it.
            structBind = bindPlatform.toProto();
        }
        BindPlatformTask task = new BindPlatformTask(token, phone, identityCode, deviceId, DEFAULT_VALUE, bindType, structBind);
        NetConfig.getDispatcher().send(task);
    }
}
