/*
 * Closes an upload record on the server. requestEndUpload sends the record id and minor flag, and
 * onSceneEnd, on dispatcher key 8969 after register, reports back through a callback with three
 * entry points. A prompt in the response goes to onPrompt first, and the same response then still
 * goes to onSuccess or onFailure.
 */
package app.verify.cases;

import app.platform.common.authentication.network.request.EndUploadRequest;
import net.torranor.NetConfig;
import net.bravotix.SceneCallback;
import net.bravotix.SceneTask;
import com.alletec.redmarch.RedMarchVerify;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

public class EndUploadCase implements SceneCallback {

    public static final String TAG = "VEREndUploadCase";

    public EndUploadRequest request;

    public EndUploadCallback callback;

    public interface EndUploadCallback {
        void onSuccess(RedMarchVerify.ResponseVEREndUpload pbResp);

        void onFailure();

        void onPrompt(LZModelsPtlbuf.Prompt prompt);
    }

    @Override
    public void onSceneEnd(int errType, int errCode, String errMsg, SceneTask task) {

        Logz.tag(TAG).info("VEREndUploadCase errType : %d, errCode : %d, errMsg : %s", errType, errCode, errMsg);
        if (((errType == 0) || (errType == 4)) && (errCode < 246)) {

            RedMarchVerify.ResponseVEREndUpload pbResp = ((EndUploadRequest) task).reqResp.getResponse().proto;
            // The prompt is forwarded whatever the rcode, so a callback can see onPrompt followed
            // by onFailure.
            if ((pbResp != null) && pbResp.hasPrompt()) {
                Logz.tag("Lzauthentication").verbose("VEREndUploadCase hasPrompt");
                callback.onPrompt(pbResp.getPrompt());
            }
            // Success needs rcode 0; a response with no rcode or with another value fails.
            if ((pbResp != null) && (pbResp.getRcode() == 0)) {
                callback.onSuccess(pbResp);
            } else {
                callback.onFailure();
            }
        } else {
            callback.onFailure();
        }
    }

    public void register() {
        NetConfig.getDispatcher().addListener(8969, this);
    }

    public void unregister() {
        NetConfig.getDispatcher().removeListener(8969, this);
    }

    /**
     * @param recordId 记录id
     */
    public void requestEndUpload(long recordId, boolean isMinor) {
        Logz.tag(TAG).verbose(" requestEndUpload recordId : %d, isMinor : %b", recordId, isMinor);
        // Replaces the stored request, so the field refers only to the latest end-upload sent.
        request = new EndUploadRequest(recordId, isMinor);
        NetConfig.getDispatcher().send(request);
    }

    public void setCallback(EndUploadCallback callback) {
        this.callback = callback;
    }
}
