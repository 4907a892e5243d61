/*
 * Runs two one-shot server checks for identity verification: one fetches the user's verification
 * state and identity details, and the other asks whether a given business action may go ahead.
 * Both methods follow the same order. They create a fresh case object, keep it in a field,
 * register it, attach a callback and only then send the request. The callback hands the result to
 * the caller's listener and unregisters the same case object, so each case serves exactly one
 * request.
 */
package authentication;

import com.alletec.redmarch.RedMarchVerify;
import com.dorvinia.lizhifm.authenticationsdk.R;
import com.dorvinia.lizhifm.lzlogan.Logz;

import app.verify.cases.BusinessVerifiedCase;
import app.verify.cases.MyVerifyStateCase;
import auth.model.VerifyIdentity;
import sdk.platform.AppContext;

import javax.annotation.Nullable;

public class AuthenticationChecker {
    public static final String TAG = "AuthenticationChecker";

    public MyVerifyStateCase identityVerifier;
    public BusinessVerifiedCase businessVerifier;

    public AuthenticationChecker() {

    }


    /**
     * 请求 用户的认证信息
     */
    public void startIdentityVerify(final AuthenticationManager.VerifyStateListener listener) {
        if (listener == null) {
            return;
        }
        // The callback captures this local rather than the field, so it unregisters the case that
        // made this request even if a later call has already replaced identityVerifier.
        final MyVerifyStateCase verifier = new MyVerifyStateCase();
        identityVerifier = verifier;
        identityVerifier.register();
        identityVerifier.setCallback(new MyVerifyStateCase.MyVerifyStateCallback() {
            @Override
            public void onResult(@Nullable RedMarchVerify.ResponseVERMyVerifyState response) {
                if (response == null) {
                    // A missing response is reported as state -1 with a null identity and the
                    // reason "null data".
                    listener.onVerifyResult(-1, null, "null data");
                } else {
                    VerifyIdentity identity = new VerifyIdentity();
                    identity.name = response.getIdentity().getName();
                    identity.idNumber = response.getIdentity().getIDNumber();
                    identity.idType = response.getIdentity().getIDType();
                    // The server's state and failure reason pass through unchanged;
                    // AuthenticationManager's wrapper stores the state.
                    listener.onVerifyResult(response.getState(), identity, response.getFailedReason());
                }
                verifier.unregister();
            }
        });
        identityVerifier.requestMyVerifyState();
    }

    /**
     * 每次发起业务的认证需求 请求后台进行 校验
     */
    public void startBusinessVerify(int action, final AuthenticationManager.VerifyErrorListener listener) {
        // The listener is used without a null check, so callers must pass one;
        // AuthenticationManager.startBusinessVerify filters out null before calling this.
        final BusinessVerifiedCase verifier = new BusinessVerifiedCase();
        businessVerifier = verifier;
        businessVerifier.register();
        businessVerifier.setCallback(new BusinessVerifiedCase.BusinessVerifiedCallback() {
            @Override
            public void onSuccess(RedMarchVerify.ResponseVERBusinessVerified response) {
                Logz.tag("AuthenticationChecker").verbose(" VerifyResult : %d, FailedReason : %s, rcode : %d", response.getVerifyResult(), response.getFailedReason(), response.getRcode());
                // The server's verify result goes through onError even when the request succeeds,
                // so the listener must judge the outcome by the code.
                listener.onError(response.getVerifyResult(), response.getFailedReason());
                verifier.unregister();
            }

            @Override
            public void onFailure() {
                // A failed request is reported as code -1 with the localized network-failure text.
                listener.onError(-1, AppContext.getContext().getString(R.string.component_authentication_network_fail));
                verifier.unregister();
            }
        });
        businessVerifier.requestBusinessVerified(action);
    }


}
