/*
 * Opens an upload record. requestStartUpload sends the business id, identity and minor flag, and
 * the reply on dispatcher key 8967 reaches onSuccess when it carries an rcode and onFailure
 * otherwise. MinorAuthPresenter.cancel reads the record id from that onSuccess response and stores
 * it as lastVerifyTime for later image and end-upload requests.
 */
package app.verify.cases;

import auth.model.VerifyIdentity;
import app.platform.common.authentication.network.request.StartUploadRequest;
import net.torranor.NetConfig;
import net.bravotix.SceneCallback;
import net.bravotix.SceneTask;
import com.alletec.redmarch.RedMarchVerify;
import com.dorvinia.lizhifm.lzlogan.Logz;

public class StartUploadCase implements SceneCallback {
    public static final String TAG = "VERStartUploadCase";

    public StartUploadRequest request;

    public StartUploadCallback callback;

    public interface StartUploadCallback {
        void onSuccess(RedMarchVerify.ResponseVERStartUpload pbResp);

        void onFailure();
    }

    @Override
    public void onSceneEnd(int errType, int errCode, String errMsg, SceneTask task) {
        Logz.tag(TAG).verbose(" VERStartUploadCase errType : %d, errCode : %d, errMsg : %s", errType, errCode, errMsg);
        // errType 0 or 4 with errCode below 246 counts as delivered.
        if (((errType == 0) || (errType == 4)) && (errCode < 246)) {
            RedMarchVerify.ResponseVERStartUpload pbResp = ((StartUploadRequest) task).reqResp.getResponse().proto;
            // Only the presence of an rcode is checked, so a nonzero rcode still reaches
            // onSuccess, where the caller takes the record id.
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
        NetConfig.getDispatcher().addListener(8967, this);
    }

    public void unregister() {
        NetConfig.getDispatcher().removeListener(8967, this);

    }

    /**
     * @param businessId 业务id
     */
    public void requestStartUpload(int businessId, VerifyIdentity identity, boolean isMinor) {
        Logz.tag(TAG).verbose(" requestStartUpload businessId : %s, image : %s, isMinor : %b", identity, identity, isMinor);
        // The previous request reference is overwritten by each call.
        request = new StartUploadRequest(businessId, identity, isMinor);
        NetConfig.getDispatcher().send(request);
    }

    public void setCallback(StartUploadCallback callback) {
        this.callback = callback;
    }
}
