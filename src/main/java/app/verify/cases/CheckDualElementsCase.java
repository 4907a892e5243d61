/*
 * Checks a name and ID number pair with the server. requestCheckDualElements sends the request,
 * and onSceneEnd, listening on dispatcher key 8965 after register, passes the response to
 * onSuccess when it has an rcode and calls onFailure otherwise. Only one callback is kept at a
 * time, and it must be set before the reply arrives.
 */
package app.verify.cases;

import app.platform.common.authentication.network.request.CheckDualElementsRequest;
import net.torranor.NetConfig;
import net.bravotix.SceneCallback;
import net.bravotix.SceneTask;
import com.alletec.redmarch.RedMarchVerify;
import com.dorvinia.lizhifm.lzlogan.Logz;

public class CheckDualElementsCase implements SceneCallback {

    public static final String TAG = "CheckDualElementsCase";

    public CheckDualElementsRequest request;

    public CheckDualElementsCallback callback;

    public interface CheckDualElementsCallback {
        void onSuccess(RedMarchVerify.ResponseVERCheckDualElements pbResp);

        void onFailure();
    }

    @Override
    public void onSceneEnd(int errtype, int errcode, String errmsg, SceneTask task) {
        Logz.tag(TAG).verbose(" VERCheckDualElementsCase errType : %d, errCode : %d, errMsg : %s", errtype, errcode, errmsg);
        // errtype 0 or 4 with errcode below 246 means the response body is read; errtype 0 with
        // errcode 300, for example, fails without reading it.
        if (((errtype == 0) || (errtype == 4)) && (errcode < 246)) {
            RedMarchVerify.ResponseVERCheckDualElements pbResp = ((CheckDualElementsRequest) task).reqResp.getResponse().proto;
            // onSuccess does not imply the check passed; the rcode value is left to the callback.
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
        NetConfig.getDispatcher().addListener(8965, this);
    }

    public void unregister() {
        NetConfig.getDispatcher().removeListener(8965, this);

    }

    public void requestCheckDualElements(String name, String iDNumber) {
        Logz.tag(TAG).verbose(" requestCheckDual");
        request = new CheckDualElementsRequest(name, iDNumber);
        NetConfig.getDispatcher().send(request);
    }

    public void setCallback(CheckDualElementsCallback callback) {
        this.callback = callback;
    }
}
