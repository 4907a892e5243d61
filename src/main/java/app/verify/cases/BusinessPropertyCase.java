/*
 * Sends a business-property request through the shared network dispatcher and turns its completion
 * into one callback call: onSuccess with the response when it arrived and carries an rcode,
 * onFailure otherwise. register must run before sending so onSceneEnd receives results for
 * dispatcher key 8966. setCallback must be called before the result returns.
 */
package app.verify.cases;

import app.platform.common.authentication.network.request.BusinessPropertyRequest;
import net.torranor.NetConfig;
import net.bravotix.SceneCallback;
import net.bravotix.SceneTask;
import com.alletec.redmarch.RedMarchVerify;
import com.dorvinia.lizhifm.lzlogan.Logz;

public class BusinessPropertyCase implements SceneCallback {
    public static final String TAG = "VERBusinessPropertyCase";

    public BusinessPropertyRequest request;

    public BusinessPropertyCallback callback;

    public interface BusinessPropertyCallback {
        void onSuccess(RedMarchVerify.ResponseVERBusinessProperty pbResp);

        void onFailure();
    }

    @Override
    public void onSceneEnd(int errType, int errCode, String errMsg, SceneTask task) {
        Logz.tag(TAG).verbose(" VERBusinessPropertyCase errType : %d, errCode : %d, errMsg : %s", errType, errCode, errMsg);
        // The response is read only for errType 0 or 4 with errCode below 246; errType 4 with
        // errCode 246, for example, goes to onFailure.
        if (((errType == 0) || (errType == 4)) && (errCode < 246)) {
            RedMarchVerify.ResponseVERBusinessProperty pbResp = ((BusinessPropertyRequest) task).reqResp.getResponse().proto;
            // Any rcode, including a nonzero one, reaches onSuccess; the caller judges its value.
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
        NetConfig.getDispatcher().addListener(8966, this);
    }

    public void unregister() {
        NetConfig.getDispatcher().removeListener(8966, this);
    }

    public void requestBusinessProperty(int businessId) {
        Logz.tag(TAG).verbose(" requestBusinessProperty businessId : %d", businessId);
        request = new BusinessPropertyRequest(businessId);
        NetConfig.getDispatcher().send(request);
    }

    public void setCallback(BusinessPropertyCallback callback) {
        this.callback = callback;
    }
}
