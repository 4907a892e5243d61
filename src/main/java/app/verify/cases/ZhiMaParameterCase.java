/*
 * Requests verification parameters for a business, identity, verify type and return URL; the reply
 * arrives on dispatcher key 8963 after register. onFailure receives an int: 1 when the server
 * answered with rcode 1, and the dispatcher's errCode otherwise.
 */
package app.verify.cases;

import auth.model.VerifyIdentity;
import app.platform.common.authentication.network.request.ZhiMaParameterRequest;
import net.torranor.NetConfig;
import net.bravotix.SceneCallback;
import net.bravotix.SceneTask;
import com.alletec.redmarch.RedMarchVerify;
import com.dorvinia.lizhifm.lzlogan.Logz;

public class ZhiMaParameterCase implements SceneCallback {

    public static final String TAG = "ZhiMaParameterCase";

    public ZhiMaParameterRequest request;

    public ZhiMaParameterCallback callback;

    /**
     * onSuccess fires only for rcode 0; every other outcome calls onFailure exactly once.
     */
    public interface ZhiMaParameterCallback {
        void onSuccess(RedMarchVerify.ResponseZhiMaParameter pbResp);

        void onFailure(int errorCode);
    }

    @Override
    public void onSceneEnd(int errType, int errCode, String errMsg, SceneTask task) {
        Logz.tag(TAG).verbose(" ZhiMaParameterCase errType : %d, errCode : %d, errMsg : %s", errType, errCode, errMsg);
        if (((errType == 0) || (errType == 4)) && (errCode < 246)) {
            RedMarchVerify.ResponseZhiMaParameter pbResp = ((ZhiMaParameterRequest) task).reqResp.getResponse().proto;
            if (pbResp != null) {
                Logz.tag(TAG).verbose(" ZhiMaParameterCase pbResp.getRcode() : %d", pbResp.getRcode());
            }
            // Example: a reply that arrives with rcode 5 and errCode 0 calls onFailure(0), so a 0
            // passed to onFailure does not mean success.
            if ((pbResp != null) && (pbResp.getRcode() == 0)) {
                callback.onSuccess(pbResp);
            } else if ((pbResp != null) && (pbResp.getRcode() == 1)) {
                callback.onFailure(pbResp.getRcode());
            } else {
                callback.onFailure(errCode);
            }
        } else {
            // On transport failure the errCode, which may be 246 or more, is passed on unchanged.
            callback.onFailure(errCode);
        }
    }

    public void register() {
        NetConfig.getDispatcher().addListener(8963, this);
    }

    public void unregister() {
        NetConfig.getDispatcher().removeListener(8963, this);
    }

    public void requestZhiMaParameter(int businessId, VerifyIdentity identity, int verifyType, String returnURL) {
        Logz.tag(TAG).verbose(" requestZhiMaParameter identity : %s, verifyType : %d, returnURL : %s", identity, verifyType, returnURL);
        request = new ZhiMaParameterRequest(businessId, identity, verifyType, returnURL);
        NetConfig.getDispatcher().send(request);
    }

    public void setCallback(ZhiMaParameterCallback callback) {
        this.callback = callback;
    }
}
