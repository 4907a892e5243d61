/*
 * Sends a sign-verification request built from the timestamp, app id, nonce and source given at
 * construction. doRequest copies the four values into its VerifySignTask's request and dispatches
 * it with the scene as response handler.
 */
package app.network.h5.scene;

import com.dorvinia.lizhifm.itnet.network.ITReqResp;
import com.dorvinia.lizhifm.itnet.network.ResponseHandle;

import net.bravotix.SceneTask;

import app.network.h5.request.VerifySignRequest;
import app.network.h5.task.VerifySignTask;

public class VerifySignScene extends SceneTask implements ResponseHandle {
    public VerifySignTask task;
    public String timestamp;
    public String appId;
    public String nonce;
    public String source;

    public VerifySignScene(String timestamp, String appId, String nonce, String source) {
        task = new VerifySignTask();
        this.timestamp = timestamp;
        this.appId = appId;
        this.nonce = nonce;
        this.source = source;
    }

    @Override
    public int doRequest() {
        VerifySignRequest request = (VerifySignRequest) task.getRequest();
        request.signAppId = appId;
        request.signTimestamp = timestamp;
        request.signNonce = nonce;
        request.signSource = source;
        return dispatch(task, this);
    }

    @Override
    public int getType() {
        // Reports the task's OP_H5_VERIFY_SIGN (771) as the scene type.
        return task.getOP();
    }

    @Override
    public void onResponse(int taskId, int errType, int errCode, String errMsg, ITReqResp itReqResp) {
        // The reply is not inspected here; the error type, code and message go straight to the
        // scene callback.
        callback.onSceneEnd(errType, errCode, errMsg, this);
    }

    public String getAppId() {
        return appId;
    }
}
