/*
 * Requests one user's profile by uid and turns a successful reply into an AuthResult for a
 * callback. requestUserInfo sends the task. onSceneEnd, reached through the listener that register
 * adds, either delivers the filled result or signals an error. unregister detaches the listener
 * and clears the callback.
 */
package app.auth.flow;

import com.lizhifm.lkit.protocol.LKitPassport;

import app.passport.task.AccessUserInfoTask;
import selnovio.model.AuthResult;
import util.log.Logger2;
import net.torranor.NetConfig;
import net.bravotix.SceneCallback;
import net.bravotix.SceneTask;

public class QueryUserInfoCase implements SceneCallback {

    public interface QueryUserInfoCallback {
        void onUserInfoSuccess(AuthResult result);

        void onUserInfoError();
    }

    public QueryUserInfoCallback callback;

    @Override
    public void onSceneEnd(int sceneType, int errCode, String msg, SceneTask sceneTask) {
        Logger2.log("SelnoVio QueryUserInfoListener errCode=%d, errMsg=%s", errCode, msg);
        // Without a callback the reply is only logged.
        if (callback == null) {
            return;
        }
        if (errCode == 0) {
            AccessUserInfoTask task = (AccessUserInfoTask) sceneTask;
            LKitPassport.ResponseLKitAccessUserInfo response = task.protocol.getResponse().response;
            // Only a present response with rcode 0 counts as success. A transport error, a missing
            // response, a missing rcode or any other code all fall through to onUserInfoError.
            if (response != null && response.hasRcode() && response.getRcode() == 0) {
                AuthResult result = new AuthResult();
                result.setUid(response.getUid());
                result.setCity(response.getCity());
                result.setChannel(response.getChannel());
                result.setBirthday(response.getBirthday());
                result.setName(response.getName());
                result.setCountry(response.getCountry());
                result.setGender(response.getGender());
                // Only the portrait's file value is kept, and the province is read from
                // getProvice.
                result.setPortrait(response.getPortrait().getFile());
                result.setProvince(response.getProvice());
                callback.onUserInfoSuccess(result);
                return;
            }
        }
        callback.onUserInfoError();
    }

    public void requestUserInfo(long uid) {
        AccessUserInfoTask task = new AccessUserInfoTask(uid);
        NetConfig.getDispatcher().send(task);
    }

    public void register() {
        NetConfig.getDispatcher().addListener(8709, this);
    }

    public void unregister() {
        NetConfig.getDispatcher().removeListener(8709, this);
        callback = null;
    }

    public void setCallback(QueryUserInfoCallback callback) {
        this.callback = callback;
    }
}
