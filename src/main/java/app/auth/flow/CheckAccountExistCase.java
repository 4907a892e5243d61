/*
 * Asks the server whether an account exists and turns the reply into one of four callback
 * outcomes. register adds this object as a dispatcher listener. checkAccount stores the callback
 * and sends a CheckAccountExistTask, and onSceneEnd later reads the protocol response from that
 * task. unregister removes the listener and drops the callback, so any later reply is only logged.
 */
package app.auth.flow;

import app.passport.task.CheckAccountExistTask;
import com.lizhifm.lkit.protocol.LKitPassport;
import com.dorvinia.lizhi.selnovio.R;

import sdk.platform.AppContext;
import util.log.Logger2;
import net.torranor.NetConfig;
import net.bravotix.SceneCallback;
import net.bravotix.SceneTask;

public class CheckAccountExistCase implements SceneCallback {
    public CheckAccountExistCallback callback;

    public interface CheckAccountExistCallback {

        void onCheckAccountExist();

        void onAccountInvalid(int rCode, String reMsg);

        void onAccountNotExist();

        void onRequestError(int sceneType, int errScene, String reMsg);
    }

    @Override
    public void onSceneEnd(int sceneType, int errCode, String msg, SceneTask sceneTask) {
        Logger2.log("SelnoVio CheckAccountExistListener errCode=%d, errMsg=%s", errCode, msg);
        // Replies that arrive with no callback set, for example after unregister, are dropped once
        // logged.
        if (callback == null) {
            return;
        }
        if (errCode == 0) {
            CheckAccountExistTask task = (CheckAccountExistTask) sceneTask;
            LKitPassport.ResponseLKitCheckAccountExist response = task.protocol.getResponse().response;
            if (response != null && response.hasRcode()) {
                // Response code 0 means not found and 1 means found. Codes 2, 3 and every other
                // value go to onAccountInvalid; for example, code 2 yields onAccountInvalid(2,
                // account-format error text).
                switch (response.getRcode()) {
                    case 0:
                        callback.onAccountNotExist();
                        break;

                    case 1:
                        callback.onCheckAccountExist();
                        break;

                    case 2:
                    case 3:
                    default:
                        callback.onAccountInvalid(response.getRcode(), getErrorMessage(response.getRcode()));
                        break;

                }
            } else {
                // errCode is 0 on this branch, so getErrorMessage falls to its default time-out
                // text.
                callback.onRequestError(sceneType, errCode, getErrorMessage(errCode));
            }
        } else {
            callback.onRequestError(sceneType, errCode, msg);
        }
    }

    private String getErrorMessage(int code) {

        switch (code) {
            case 2:
                return AppContext.getContext().getString(R.string.component_oauth_err_msg_account_format_error);

            case 3:
                return AppContext.getContext().getString(R.string.component_oauth_err_msg_account_appeal);

            default:
                return AppContext.getContext().getString(R.string.component_oauth_err_msg_time_out);
        }
    }

    public void register() {
        NetConfig.getDispatcher().addListener(8711, this);
    }

    public void checkAccount(String email, String sign, CheckAccountExistCallback callback) {
        // Only one callback is held. A second call before the first reply replaces it, so every
        // later reply goes to the newer callback.
        this.callback = callback;
        CheckAccountExistTask task = new CheckAccountExistTask(email, sign);
        NetConfig.getDispatcher().send(task);
    }

    public void unregister() {
        NetConfig.getDispatcher().removeListener(8711, this);
        callback = null;
    }
}
