/*
 * Requests a verify result through the network dispatcher and turns the reply into a success or
 * failure callback. register attaches this object to the dispatcher under the same id that
 * unregister later detaches. Call register before requestZhimaVerify, and call setCallback before
 * a reply can arrive, since onSceneEnd uses callback without a null check.
 */
package app.verify.cases;

import com.alletec.redmarch.RedMarchVerify;
import com.dorvinia.lizhifm.authenticationsdk.R;
import com.dorvinia.lizhifm.lzlogan.Logz;

import app.authentication.network.scene.ZhimaVerifyScene;
import sdk.platform.AppContext;
import net.torranor.NetConfig;
import net.bravotix.SceneCallback;
import net.bravotix.SceneTask;

public class ZhimaVerifyResultCase implements SceneCallback {
    public static final String TAG = "ZhimaVerifyResultCase";
    public ZhimaVerifyScene verifyScene;
    public ZhimaResultCallback callback;

    @Override
    public void onSceneEnd(int errType, int errCode, String errMsg, SceneTask task) {
        Logz.info(TAG, " ZhimaVerifyResultCase errType : " + errType + " errCode : " + errCode + " errMsg : " + errMsg);
        // Only errType 0 or 4 with errCode below 246 reads the response. rcode 0 is success, rcode
        // 1 forwards the server's failure reason, and any other rcode or a null response reports
        // errCode with the generic network-failure string.
        if ((errType == 0 || errType == 4) && errCode < 246) {
            // Assumes the finished task is a ZhimaVerifyScene; any other scene type here would
            // throw ClassCastException.
            RedMarchVerify.ResponseZhimaVerifyResult pbResp = ((ZhimaVerifyScene) task).request.getResponse().result;
            Logz.info(TAG, " ZhiMaParameterCase pbResp.getRcode() : " + (pbResp != null ? pbResp.getRcode() : null));
            if ( pbResp != null && pbResp.getRcode() == 0) {
                callback.onSuccess(pbResp);
            } else if (pbResp != null && pbResp.getRcode() == 1) {
                callback.onFailure(pbResp.getRcode(), pbResp.getFailedReason());
            } else {
                callback.onFailure(errCode, AppContext.getContext().getString(R.string.component_authentication_network_fail));
            }
        } else {
            callback.onFailure(errCode, AppContext.getContext().getString(R.string.component_authentication_zhima_network_err));
        }
    }

    public void register() {
        NetConfig.getDispatcher().register(8964, this);
    }

    public void requestZhimaVerify(String bizNo, String serverCookie) {
        Logz.info(TAG, " requestZhimaVerifyResult bizNo : " + bizNo);
        verifyScene = new ZhimaVerifyScene(bizNo, serverCookie);
        NetConfig.getDispatcher().send(verifyScene);
    }

    public void setCallback(ZhimaResultCallback callback) {
        this.callback = callback;
    }

    public void unregister() {
        NetConfig.getDispatcher().unregister(8964, this);
    }

    public interface ZhimaResultCallback {
        void onSuccess(RedMarchVerify.ResponseZhimaVerifyResult pbResp);

        void onFailure(int code, String msg);
    }
}
