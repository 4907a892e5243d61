/*
 * Checks a phone verification code over the network and reports the outcome to one VerifyCallback.
 * register() adds this object as the dispatcher's scene-end listener for id 8712,
 * requestVerifyCode stores the callback and sends a VerifyPhoneCodeTask, and onSceneEnd turns the
 * finished task into onSuccess or onFailure. unregister() removes the listener and clears the
 * callback, after which results are dropped.
 */
package app.auth.flow;

import app.passport.task.VerifyPhoneCodeTask;
import com.lizhifm.lkit.protocol.LKitPassport;
import com.dorvinia.lizhi.selnovio.R;

import sdk.platform.AppContext;
import util.log.Logger2;

import net.torranor.NetConfig;
import net.bravotix.SceneCallback;
import net.bravotix.SceneTask;

public class VerifyCodeChecker implements SceneCallback {

  public VerifyCallback listener;

  public interface VerifyCallback {
    void onSuccess();

    //验证失败
    void onFailure(int errCode, String errMsg);
  }

  /**
   * Maps a nonzero server rcode to a localized message: 1, 2 and 3 each have their own string, and
   * any other value falls back to the time-out string.
   */
  private String errorMessage(int rCode) {
    switch (rCode) {
      case 1:
        return AppContext.getContext().getString(R.string.component_verify_code_err_msg_error);
      case 2:
        return AppContext.getContext().getString(R.string.component_verify_code_err_msg_expire);
      case 3:
        return AppContext.getContext().getString(R.string.component_verify_code_err_msg_busy);
      default:
        return AppContext.getContext().getString(R.string.component_oauth_err_msg_time_out);
    }
  }


  @Override
  public void onSceneEnd(final int errType, final int errCode, final String errMsg, SceneTask scene) {
    Logger2.log("SelnoVio CheckAccountExistListener errCode=%d, errMsg=%s", errCode, errMsg);
    // With no callback set, the result is ignored.
    if (listener == null) {
      return;
    }
    if (errCode == 0) {
      // The cast assumes every scene reported for this id is a VerifyPhoneCodeTask.
      VerifyPhoneCodeTask cgiTask = (VerifyPhoneCodeTask) scene;
      LKitPassport.ResponseLKitVerifyPhoneCode response = cgiTask.protocol.getResponse().response;
      // When the response is null or has no rcode, neither callback is called.
      if (response != null && response.hasRcode()) {
        if (response.getRcode() == 0) {
          listener.onSuccess();
        } else {
          // errCode is 0 on this path, so the failure carries 0 plus the message chosen from the
          // rcode.
          listener.onFailure(errCode, errorMessage(response.getRcode()));
        }
      }
    } else {
      listener.onFailure(errCode, errMsg);
    }
  }

  public void register() {
    NetConfig.getDispatcher().addSceneEndListener(8712, this);
  }

  public void requestVerifyCode(String phone, String oauthCode, String countryCode,
      VerifyCallback listener) {
    // Only one callback is held, so a second request replaces the first one's callback.
    this.listener = listener;
    VerifyPhoneCodeTask task = new VerifyPhoneCodeTask(phone, oauthCode, countryCode);
    NetConfig.getDispatcher().send(task);
  }

  public void unregister() {
    NetConfig.getDispatcher().removeSceneEndListener(8712, this);
    listener = null;
  }
}
