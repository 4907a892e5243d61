/*
 * Uploads one identity image for a record. requestUploadImage sends it with the record id and
 * minor flag, and the reply on dispatcher key 8968 goes to onSuccess if it has an rcode and to
 * onFailure otherwise. The class also defines the key names MinorAuthPresenter uses for the JSON
 * progress snapshot it saves in IdentityPrefs. There is a single callback field, so only one
 * upload's handler is active at a time, and MinorAuthPresenter sets it again before each send.
 */
package app.verify.cases;

import auth.model.IdentityInfo;
import app.platform.common.authentication.network.request.UploadImageRequest;
import net.torranor.NetConfig;
import net.bravotix.SceneCallback;
import net.bravotix.SceneTask;
import com.alletec.redmarch.RedMarchVerify;
import com.dorvinia.lizhifm.lzlogan.Logz;

public class UploadImageCase implements SceneCallback {
    /**
     * Keys of the saved snapshot; renaming one changes the JSON that MinorAuthPresenter writes.
     */
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_STEP = "step";
    public static final String KEY_BUSINESS_ID = "businessID";
    public static final String KEY_RECORD_ID = "recordID";
    public static final String KEY_MINOR = "minor";
    public static final String KEY_ID_TYPE = "idType";
    public static final String KEY_ID_NO = "idNo";
    public static final String KEY_ID_NAME = "idName";
    public static final String TAG = "VERUploadImageCase";

    public UploadImageRequest request;

    public UploadImageCallback callback;

    public interface UploadImageCallback {
        void onSuccess(RedMarchVerify.ResponseVERUploadImage pbResp);

        void onFailure();
    }

    @Override
    public void onSceneEnd(int errType, int errCode, String errMsg, SceneTask task) {
        Logz.info(TAG, " VERUploadImageCase errType : " + errType + " errCode : " + errCode + " errMsg : " + errMsg);
        // errType 0 or 4 with errCode under 246 is read; errType 4 with errCode 246 fails.
        if (((errType == 0) || (errType == 4)) && (errCode < 246)) {
            RedMarchVerify.ResponseVERUploadImage pbResp = ((UploadImageRequest) task).reqResp.getResponse().proto;
            // A nonzero rcode still counts as success here; MinorAuthPresenter checks for 0
            // itself.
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
        NetConfig.getDispatcher().addListener(8968, this);
    }

    public void unregister() {
        NetConfig.getDispatcher().removeListener(8968, this);

    }

    /**
     * @param recordId 记录id
     */
    public void requestUploadImage(long recordId, IdentityInfo image, boolean isMinor) {
        Logz.info(TAG, " requestUploadImage recordId : " + recordId + " image : " + image + " isMinor : " + isMinor);
        request = new UploadImageRequest(recordId, image, isMinor);
        NetConfig.getDispatcher().send(request);
    }

    public void setCallback(UploadImageCallback callback) {
        this.callback = callback;
    }
}
