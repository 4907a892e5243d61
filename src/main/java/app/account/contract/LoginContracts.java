/*
 * Declares the login view callbacks: a verification prompt with phone code and number, a login
 * result, and an integer error code.
 */
package app.account.contract;

import sdk.account.contract.LoginContract;
import platform.auth.core.model.ErrorInfo;

public class LoginContracts {

    public interface LoginView extends LoginContract.LoginInfoView {
        void onVerifyRequired(String phoneCode, String phoneNumber);

        void onLoginResult(ErrorInfo error);

        void onErrorCode(int errType);
    }
}
