/*
 * Wraps the business-verified request. requestBusinessVerified sends it through the dispatcher,
 * and onSceneEnd, registered under key 8960, reports the result to the one callback set by
 * setCallback. The callback is used without a null check, so it must be set before the response
 * arrives.
 */
package app.verify.cases;

import app.platform.common.authentication.network.request.BusinessVerifiedRequest;
import net.torranor.NetConfig;
import net.bravotix.SceneCallback;
import net.bravotix.SceneTask;
import com.alletec.redmarch.RedMarchVerify;
import com.dorvinia.lizhifm.lzlogan.Logz;

public class BusinessVerifiedCase implements SceneCallback {
    public static final String TAG = "VERBusinessVerifiedCase";

    /**
     * Holds the most recent request only; each send replaces it.
     */
    public BusinessVerifiedRequest request;

    public BusinessVerifiedCallback callback;

    public interface BusinessVerifiedCallback {
        void onSuccess(RedMarchVerify.ResponseVERBusinessVerified pbResp);

        void onFailure();
    }

    @Override
    public void onSceneEnd(int errType, int errCode, String errMsg, SceneTask task) {
        Logz.tag(TAG).verbose(" VERBusinessVerifiedCase errType : %d, errCode : %d, errMsg : %s", errType, errCode, errMsg);
        // The task is cast to BusinessVerifiedRequest, so only that request type may complete on
        // this key. errType 0 or 4 with errCode under 246 is read; anything else fails.
        if (((errType == 0) || (errType == 4)) && (errCode < 246)) {
            RedMarchVerify.ResponseVERBusinessVerified pbResp = ((BusinessVerifiedRequest) task).reqResp.getResponse().proto;
            // A response that lacks an rcode is treated as a failure.
            if ((pbResp != null) && (pbResp.hasRcode())) {
                callback.onSuccess(pbResp);
            } else {
                callback.onFailure();
            }
        } else {
            callback.onFailure();
        }
    }

    public void register() {
        NetConfig.getDispatcher().addListener(8960, this);
    }

    public void unregister() {
        NetConfig.getDispatcher().removeListener(8960, this);
    }

    /**
     * @param businessId 业务id
     */
    public void requestBusinessVerified(int businessId) {
        Logz.tag(TAG).verbose(" requestBusinessVerified businessId : %d", businessId);
        request = new BusinessVerifiedRequest(businessId);
        NetConfig.getDispatcher().send(request);
    }

    public void setCallback(BusinessVerifiedCallback callback) {
        this.callback = callback;
    }
}
