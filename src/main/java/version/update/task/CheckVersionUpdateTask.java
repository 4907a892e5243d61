/*
 * Scene task that sends one version-check request. It copies requestType into the protocol's
 * request, dispatches with itself as the response handler, and passes the outcome to the callback.
 */
package version.update.task;

import com.dorvinia.lizhifm.itnet.network.ITReqResp;
import com.dorvinia.lizhifm.itnet.network.ResponseHandle;

import net.bravotix.SceneTask;
import version.update.protocol.CheckVersionUpdateProtocol;
import version.update.request.CheckVersionUpdateRequest;

public class CheckVersionUpdateTask extends SceneTask implements ResponseHandle {
    public CheckVersionUpdateProtocol protocol;
    public int requestType;

    public CheckVersionUpdateTask(int requestType) {
        this.protocol = new CheckVersionUpdateProtocol();
        this.requestType = requestType;
    }

    @Override
    public int doRequest() {
        // Copying here rather than in the constructor means a requestType changed after
        // construction is still the one sent.
        CheckVersionUpdateRequest req = (CheckVersionUpdateRequest) protocol.getRequest();
        req.requestType = requestType;
        return dispatch(protocol, this);
    }

    @Override
    public int getType() {
        return protocol.getOP();
    }

    @Override
    public void onResponse(int cmd, int errorType, int errorCode, String errorMsg, ITReqResp reqResp) {
        // Only the error type, code and message and this task are forwarded; the parsed reply
        // stays on protocol for the callback to read through the task.
        callback.onSceneEnd(errorType, errorCode, errorMsg, this);
    }
}
