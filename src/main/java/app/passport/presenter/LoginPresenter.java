/*
 * Routes login-screen actions to four use cases created in the constructor and turns their
 * callbacks into view calls. checkAccount reports an existing account or a failure to the view,
 * and a missing account goes straight on to requesting an identity code. onCreate calls register
 * on all four use cases, and onDestroy calls unregister on the same four in the same order.
 */
package app.passport.presenter;

import android.app.Activity;

import app.auth.flow.CheckAccountExistCase;
import app.auth.flow.IdentityCodeLoginCase;
import app.auth.flow.SendIdentityCodeCase;
import app.auth.flow.VerifyCodeChecker;
import sdk.account.contract.LoginContract;
import app.sdk.component.auth.view.login.LoginView;

public class LoginPresenter implements LoginContract {
    public LoginView view;
    public SendIdentityCodeCase session;
    public IdentityCodeLoginCase oauthManager;
    public CheckAccountExistCase checkAccountManager;
    public VerifyCodeChecker verifyCodeManager;

    public LoginPresenter(Activity activity, LoginView view) {
        this.view = view;
        session = new SendIdentityCodeCase(view);
        oauthManager = new IdentityCodeLoginCase(activity, view);
        checkAccountManager = new CheckAccountExistCase();
        verifyCodeManager = new VerifyCodeChecker();
    }

    @Override
    public void login() {
        oauthManager.login();
    }

    @Override
    public void sendIdentityCode() {
        session.requestSendCode();
    }

    @Override
    public void checkAccount(String account, String password) {
        checkAccountManager.checkAccount(account, password, new CheckAccountExistCase.CheckAccountExistCallback() {
            @Override
            public void onAccountNotExist() {
                // A missing account triggers code sending through the same session that
                // sendIdentityCode uses, and the view is not told first.
                session.requestSendCode();
            }

            @Override
            public void onCheckAccountExist() {
                view.onCheckAccountExist();
            }

            @Override
            public void onAccountInvalid(int rcode, String errorMsg) {
                // Invalid accounts and request errors both end in onCheckAccountExistFail with
                // only the message; the numeric codes are dropped.
                view.onCheckAccountExistFail(errorMsg);
            }

            @Override
            public void onRequestError(int errType, int errCode, String errMsg) {
                view.onCheckAccountExistFail(errMsg);
            }
        });
    }

    @Override
    public void verifyCode(final String countryCode, final String phoneNumber, final String code) {
        // The checker takes phone, code, then country code, an order unlike this method's
        // parameters. On success the view receives the phone and code but not the country code.
        verifyCodeManager.requestVerifyCode(phoneNumber, code, countryCode, new VerifyCodeChecker.VerifyCallback() {
            @Override
            public void onSuccess() {
                view.onVerifyCodeSuccess(phoneNumber, code);
            }

            @Override
            public void onFailure(int rcode, String errorMsg) {
                view.onVerifyCodeFail(errorMsg);
            }
        });
    }

    @Override
    public void onCreate() {
        session.register();
        oauthManager.register();
        checkAccountManager.register();
        verifyCodeManager.register();
    }

    @Override
    public void onDestroy() {
        session.unregister();
        oauthManager.unregister();
        checkAccountManager.unregister();
        verifyCodeManager.unregister();
    }
}
