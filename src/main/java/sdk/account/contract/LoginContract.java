package sdk.account.contract;

import app.sdk.component.auth.view.login.LoginView;

/**
 * The presenter of the phone login: sends the identity code, checks the account and the code,
 * and logs in.
 */
public interface LoginContract {

    /** A login view that is handed its presenter. */
    interface LoginInfoView extends LoginView {
        void setPresenter(LoginContract presenter);
    }

    void login();

    void sendIdentityCode();

    void checkAccount(String account, String password);

    void verifyCode(String countryCode, String phoneNumber, String code);

    void onCreate();

    void onDestroy();
}
