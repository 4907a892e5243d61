/*
 * Sends a bind-platform login request built from the view's phone and identity code, then turns
 * the network reply into an activity result, a prompt or a toast. register() adds this object as
 * the listener for scene type 8707, and unregister() removes it. Each doLogin overwrites request,
 * and onSceneEnd ignores any scene that is not that latest request, so a reply to an earlier send
 * is dropped. A zero server rcode returns the session data to the caller and finishes the
 * activity.
 */
package app.account.oauth;

import android.app.Activity;
import android.content.Intent;

import com.lizhifm.lkit.protocol.LKitPassport;
import com.alletec.redmarch.login.R;
import com.dorvinia.lizhi.selnovio.bean.BindPlatformInfo;

import app.util.PromptUtils;
import auth.login.AuthManager;
import sdk.account.contract.LoginContract;
import app.passport.task.BindPlatformTask;
import selnovio.util.DialogHelper;
import selnovio.util.PhoneUtils;
import sdk.platform.AppContext;
import util.log.Logger2;
import net.torranor.NetConfig;
import net.bravotix.SceneCallback;
import net.bravotix.SceneTask;

public class IdentityCodeLogin implements SceneCallback {
    public static final int CODE_OK = 0;
    public static final int CODE_NINETEEN = 19;
    public static final int CODE_TWENTY = 20;

    /**
     * Source of the phone code, phone number and identity code. When it is null, doLogin sends
     * whatever phone and identityCode already hold, which is null on the first call.
     */
    public LoginContract.LoginInfoView loginInfo;
    public Activity activity;
    public String deviceId;
    public String phone;
    public String identityCode;
    public BindPlatformInfo bindPlatform;
    public String ticket;
    public int bindType;
    /**
     * The most recent task sent. onSceneEnd matches replies against it by reference.
     */
    public BindPlatformTask request;

    public IdentityCodeLogin(Activity activity, LoginContract.LoginInfoView info) {
        this.activity = activity;
        this.loginInfo = info;
    }

    /**
     * Shows a progress dialog, copies the inputs into fields and dispatches a BindPlatformTask.
     * The dialog is dismissed in onSceneEnd once the matching reply arrives.
     */
    public void doLogin(String ticket, int type, BindPlatformInfo info){
        DialogHelper.showProgress(activity);
        if (loginInfo != null) {
            phone = PhoneUtils.formatCountryPhone(loginInfo.getPhoneCode(), loginInfo.getPhoneNumber());
            identityCode = loginInfo.getIdentityCode();
        }
        // The token from AuthManager is sent in the device id position.
        deviceId = AuthManager.getToken();
        bindPlatform = info;
        this.ticket = ticket;
        this.bindType = type;
        // A null info sends a null platform struct, which is what loginWithType always does.
        LKitPassport.StructLKitBindPlatform platform = info != null ? info.toProto() : null;
        request = new BindPlatformTask(ticket, phone, identityCode, deviceId, 0, type, platform);
        NetConfig.getDispatcher().send(request);
    }

    public void register() {
        NetConfig.getDispatcher().addSceneEndListener(8707, this);
    }

    public void unregister(){
        NetConfig.getDispatcher().removeSceneEndListener(8707, this);
    }

    /**
     * Starts a login with an empty ticket and no platform info, so only the view's phone, identity
     * code and the given type shape the request.
     */
    public void loginWithType(int type) {
        doLogin("", type, null);
    }

    @Override
    public void onSceneEnd(int errType, int errCode, String errMsg, SceneTask scene) {
        Logger2.log("SelnoVio IdentityCodeLoginCase errCode=%d, errMsg=%s", errCode, errMsg);
        // Filters out other tasks and stale replies, including earlier requests from this object.
        // The progress dialog stays up in those cases.
        if (request != scene) {
            return;
        }
        DialogHelper.dismissProgress();
        // A nonzero errCode shows the generic failure toast without reading the response.
        // Otherwise the outcome comes from the response's rcode.
        if (errCode == 0) {
            LKitPassport.ResponseLKitLogin response = ((BindPlatformTask) scene).protocol.getResponse().response;
            int preCode = response.getRcode();
            // On rcode 0 the session key and id go back to the caller as RESULT_OK extras and the
            // activity finishes. Execution continues afterwards, so a prompt can still be shown.
            if (preCode ==0) {
                Intent data = new Intent();
                data.putExtra("sessionKey", response.getSessionKey());
                data.putExtra("lizhiId", response.getLizhiId());
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }

            // A server prompt takes priority over a toast. Without a prompt, rcode 0 and 4 show
            // nothing and any other rcode gets a mapped message. For example, rcode 3 shows the
            // expired identity code text.
            if (response.hasPrompt()) {
                PromptUtils.getInstance().showPrompt(response.getPrompt());
            } else if (preCode != 0 && preCode != 4) {
                DialogHelper.showToast(errorMessageFor(preCode));
            }
        } else {
            DialogHelper.showToast(AppContext.getContext().getString(R.string.component_oauth_tips_account_exist_fail));
        }
    }

    /**
     * Maps rcodes 1, 2, 3, 5, 6 and 22 to specific strings. Any other value, such as 7 or 19,
     * falls back to the timeout message.
     */
    private String errorMessageFor(int errorCode) {
        switch (errorCode) {
            case 1:
                return AppContext.getContext().getString(R.string.component_oauth_err_msg_invalid_phone);
            case 2:
                return AppContext.getContext().getString(R.string.component_oauth_err_msg_invalid_identity_code);
            case 3:
                return AppContext.getContext().getString(R.string.component_oauth_err_msg_expired_identity_code);
            case 5:
                return AppContext.getContext().getString(R.string.login_err_msg_banned_identity_code);
            case 6:
                return AppContext.getContext().getString(R.string.component_oauth_err_msg_incorrect_third_infomation);
            default:
                switch (errorCode) {
                    case 22:
                        return AppContext.getContext().getString(R.string.component_oauth_err_msg_third_server_connect_fail);
                    default:
                        return AppContext.getContext().getString(R.string.component_oauth_err_msg_time_out);
                }
        }
    }
}
