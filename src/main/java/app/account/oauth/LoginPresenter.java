/*
 * Runs the phone-plus-identity-code login on top of IdentityCodeLogin, then fetches the user's
 * profile through a QueryUserInfoCase. loginWithType saves the phone key and code and clears the
 * previous session before the superclass sends the request. onSceneEnd reads the rcode of the bind
 * response and does one of three things: it stores lizhiId and sessionKey and asks for user info,
 * asks the view for verification, or shows an error. Both user-info callbacks build userInfo from
 * the stored key and id and hand it to the view. register and unregister pair the superclass calls
 * with the same calls on the query case.
 */
package app.account.oauth;

import android.app.Activity;

import com.alletec.redmarch.login.R;
import com.dorvinia.lizhifm.lzlogan.Logz;

import app.account.contract.LoginContracts;
import app.account.stats.AccountLoginReporter;
import app.auth.flow.QueryUserInfoCase;
import app.passport.protocol.BindPlatformProtocol;
import app.passport.task.BindPlatformTask;
import sdk.platform.AppContext;
import app.util.PromptUtils;

import selnovio.model.AuthResult;
import platform.auth.core.model.ErrorInfo;
import selnovio.util.DialogHelper;
import selnovio.util.PhoneUtils;

import net.bravotix.SceneTask;

public class LoginPresenter extends IdentityCodeLogin implements QueryUserInfoCase.QueryUserInfoCallback {

    public LoginContracts.LoginView view;
    public QueryUserInfoCase queryPresenter;

    // 先保存响应里的返回值
    public String sessionKey;
    /**
     * Stays 0 and sessionKey stays empty from loginWithType until a response with rcode 0 fills
     * them.
     */
    public long lizhiId;

    //信息合并
    public ErrorInfo userInfo;

    /**
     * phoneKey and identityCode2 are saved before the request, so the rcode 4 branch passes the
     * view the values that were actually sent, even if the input fields change meanwhile.
     */
    public String phoneKey;
    public String identityCode2;

    public LoginPresenter(Activity activity, LoginContracts.LoginView view) {
        super(activity, view);
        this.view = view;

        queryPresenter = new QueryUserInfoCase();
        queryPresenter.setCallback(this);
    }

    @Override
    public void loginWithType(int type) {
        phoneKey = PhoneUtils.formatCountryPhone(view.getPhoneCode(), view.getPhoneNumber());
        identityCode2 = view.getIdentityCode();
        // Reset before each attempt so that a failed attempt does not reuse the id and key of an
        // earlier login.
        lizhiId = 0;
        sessionKey = "";

        super.loginWithType(type);
    }

    @Override
    public void onSceneEnd(final int errType, final int errCode, final String errMsg,
                           final SceneTask scene) {
        // Only the request this presenter sent (the superclass's request field) is handled;
        // results for any other scene reaching this callback are ignored.
        if (scene != request) {
            return;
        }

        super.onSceneEnd(errType, errCode, errMsg, scene);
        // Every branch below goes by the rcode inside the bind response, not by errType or
        // errCode.
        BindPlatformProtocol postTask = ((BindPlatformTask) scene).protocol;
        int rCode = postTask.getResponse().response.getRcode();
        if (rCode == 0) {
            reportLoginResult(rCode);
            lizhiId = postTask.getResponse().response.getLizhiId();
            sessionKey = postTask.getResponse().response.getSessionKey();
            // Clearing userInfo makes the next user-info callback build a fresh object from the
            // lizhiId and sessionKey just stored.
            userInfo = null;
            queryPresenter.requestUserInfo(lizhiId);
        } else if (rCode == 4) {
            view.onVerifyRequired(phoneKey, identityCode2);
        } else {
            DialogHelper.dismissProgress();
            reportLoginResult(rCode);

            // A server prompt takes precedence over the local text from errorMessageFor.
            if (postTask.getResponse().response.hasPrompt()) {
                PromptUtils.getInstance().showPrompt(postTask.getResponse().response.getPrompt());
            } else {
                DialogHelper.showToast(errorMessageFor(rCode));
            }
        }
    }

    /**
     * Maps a failure rcode to a string resource; 1, 2, 3 and 5 have their own text, and any other
     * value, such as 6, gets the time-out text.
     */
    private String errorMessageFor(int errCode) {
        switch (errCode) {
            case 1:
                return AppContext.getContext().getString(R.string.login_err_msg_invalid_phone);
            case 2:
                return AppContext.getContext().getString(R.string.login_err_msg_invalid_identity_code);
            case 3:
                return AppContext.getContext().getString(R.string.login_err_msg_expired_identity_code);
            case 5:
                return AppContext.getContext().getString(R.string.login_err_msg_banned_identity_code);
            default:
                return AppContext.getContext().getString(R.string.login_err_msg_time_out);
        }
    }

    @Override
    public void register() {
        super.register();
        queryPresenter.register();
    }

    @Override
    public void unregister() {
        super.unregister();
        queryPresenter.unregister();
    }

    /**
     * 上报登录结果
     *
     * @param errorCode 返回值
     */
    private void reportLoginResult(int errorCode) {
        // rcode 0 is reported as success; any other value is reported as failure with the code
        // attached.
        boolean isSuccess = errorCode == 0;
        AccountLoginReporter.reportLoginEvent(AccountLoginReporter.TYPE_LOGIN, isSuccess ? AccountLoginReporter.RESULT_SUCCESS : AccountLoginReporter.RESULT_FAILURE, errorCode);
    }

    /**
     * 成功后调用通知界面跳转
     */
    private void notifyLoginSuccess() {
        if (view != null) {
            view.onLoginResult(userInfo);
        }
    }

    @Override
    public void onUserInfoSuccess(AuthResult result) {
        DialogHelper.dismissProgress();
        Logz.info("login onQueryUserInfoSuccess");
        // userInfo is built on the first result after a login; later results reuse it and only set
        // the auth result.
        if (userInfo == null) {
            userInfo = new ErrorInfo(sessionKey, lizhiId);
        }
        userInfo.setAuthResult(result);
        notifyLoginSuccess();
    }

    @Override
    public void onUserInfoError() {
        DialogHelper.dismissProgress();
        Logz.info("login onQueryUserInfoFail");
        // A failed query still counts as a login: the view gets a userInfo that holds the session
        // key and id but no auth result.
        if (userInfo == null) {
            userInfo = new ErrorInfo(sessionKey, lizhiId);
        }
        notifyLoginSuccess();
    }
}
