/*
 * Sends an identity-verification check for a business and maps the result to either onSuccess or
 * onFailure with a text reason. Unlike most cases here, it judges the rcode value itself. Rcode 0
 * succeeds and rcode 1 fails with the server's failed reason. Any other rcode, or a missing body,
 * fails with a localized network message. Results arrive on dispatcher key 8962 once register has
 * run.
 */
package app.verify.cases;

import sdk.platform.AppContext;

import auth.model.VerifyIdentity;
import app.platform.common.authentication.network.request.CheckVerifyIdentityRequest;
import net.torranor.NetConfig;
import net.bravotix.SceneCallback;
import net.bravotix.SceneTask;
import sdk.platform.AppContext;
import com.alletec.redmarch.RedMarchVerify;
import com.dorvinia.lizhifm.authenticationsdk.R;
import com.dorvinia.lizhifm.lzlogan.Logz;

public class CheckVerifyIdentityCase implements SceneCallback {

    public static final String TAG = "CheckVerifyIdentityCase";

    public CheckVerifyIdentityRequest request;

    public CheckVerifyIdentityCallback callback;

    public interface CheckVerifyIdentityCallback {
        void onSuccess(RedMarchVerify.ResponseVERCheckVerifyIdentity pbResp);

        void onFailure(String failReason);
    }

    @Override
    public void onSceneEnd(int errType, int errCode, String errMsg, SceneTask task) {
        Logz.tag(TAG).verbose("errType : %d, errCode : %d, errMsg : %s", errType, errCode, errMsg);
        // A transport-level failure (errType other than 0 or 4, or errCode 246 or more) gets a
        // different string resource from a response that arrived but is unusable.
        if (((errType == 0) || (errType == 4)) && (errCode < 246)) {
            RedMarchVerify.ResponseVERCheckVerifyIdentity pbResp = ((CheckVerifyIdentityRequest) task).reqResp.getResponse().proto;
            // The log line is guarded on its own because pbResp may be null here.
            if (pbResp != null) {
                Logz.tag(TAG).verbose("rCode  : %d, successType : %d, failReason : %s", pbResp.getRcode(), pbResp.getSuccessType(), pbResp.getFailedReason());
            }
            // Example: rcode 2 matches neither branch and falls through to the network-fail
            // message, not the server's reason.
            if ((pbResp != null) && (pbResp.getRcode() == 0)) {
                callback.onSuccess(pbResp);
            } else if ((pbResp != null) && (pbResp.getRcode() == 1)) {
                callback.onFailure(pbResp.getFailedReason());
            } else {
                callback.onFailure(AppContext.getContext().getString(R.string.component_authentication_network_fail));
            }
        } else {
            callback.onFailure(AppContext.getContext().getString(R.string.component_authentication_zhima_network_err));
        }
    }

    public void register() {
        NetConfig.getDispatcher().addListener(8962, this);
    }

    public void unregister() {
        NetConfig.getDispatcher().removeListener(8962, this);
    }

    public void requestCheckVerifyIdentity(int businessId, VerifyIdentity identity) {
        Logz.tag(TAG).verbose(" requestCheckVerify 1.0.58 businessId : %d, identity : %s", businessId, identity);
        request = new CheckVerifyIdentityRequest(businessId, identity);
        NetConfig.getDispatcher().send(request);
    }

    public void setCallback(CheckVerifyIdentityCallback callback) {
        this.callback = callback;
    }
}
