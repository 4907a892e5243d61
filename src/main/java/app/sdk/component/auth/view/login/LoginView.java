package app.sdk.component.auth.view.login;

/**
 * The view of the phone login: gives the phone and identity code entered, and shows the
 * send-code countdown and the results of the account and code checks.
 */
public interface LoginView {
    String getPhoneCode();

    String getPhoneNumber();

    String getIdentityCode();

    void showSendAfterCount(int count);

    void showSendBtnAvailable();

    void onCheckAccountExist();

    void onCheckAccountExistFail(String errorMsg);

    void onVerifyCodeFail(String errorMsg);

    void onVerifyCodeSuccess(String phoneNumber, String code);
}
