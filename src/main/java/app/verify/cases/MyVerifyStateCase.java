/*
 * Fetches the user's latest verification state and reports it through a single onResult call.
 * Every failure, whether transport, missing body or missing rcode, arrives as null, so the
 * callback must handle a null response.
 */
package app.verify.cases;

import app.platform.common.authentication.network.request.MyVerifyStateRequest;
import net.torranor.NetConfig;
import net.bravotix.SceneCallback;
import net.bravotix.SceneTask;
import com.alletec.redmarch.RedMarchVerify;
import com.dorvinia.lizhifm.lzlogan.Logz;

import javax.annotation.Nullable;

/**
 * 用户当前最后的认证状态
 */
public class MyVerifyStateCase implements SceneCallback {
    public static final String TAG = "VERMyVerifyStateCase";

    public MyVerifyStateRequest request;

    public MyVerifyStateCallback callback;

    public interface MyVerifyStateCallback {
        /**
         * Receives either a response that has an rcode or null, nothing else.
         */
        void onResult(@Nullable RedMarchVerify.ResponseVERMyVerifyState pbResp);
    }

    @Override
    public void onSceneEnd(int errType, int errCode, String errMsg, SceneTask task) {
        Logz.tag(TAG).verbose(" VERMyVerifyStateCase errType : %d, errCode : %d, errMsg : %s", errType, errCode, errMsg);
        // Same delivery rule as the other cases here: errType 0 or 4 and errCode under 246.
        if (((errType == 0) || (errType == 4)) && (errCode < 246)) {
            RedMarchVerify.ResponseVERMyVerifyState pbResp = ((MyVerifyStateRequest) task).reqResp.getResponse().proto;
            if ((pbResp != null) && (pbResp.hasRcode())) {
                callback.onResult(pbResp);
            } else {
                callback.onResult(null);
            }
        } else {
            callback.onResult(null);
        }
    }

    public void unregister() {
        NetConfig.getDispatcher().removeListener(8961, this);
    }

    public void register() {
        NetConfig.getDispatcher().addListener(8961, this);
    }


    /**
     * Takes no arguments; the result comes back on dispatcher key 8961, so register must run
     * first.
     */
    public void requestMyVerifyState() {
        request = new MyVerifyStateRequest();
        NetConfig.getDispatcher().send(request);
    }

    public void setCallback(MyVerifyStateCallback callback) {
        this.callback = callback;
    }
}
