/*
 * Bind-platform presenter whose submit hands the phone to a RegisterPresenter, together with the
 * stored code type and the last phone. onCreate and onDestroy start and stop that presenter's
 * query.
 */
package app.account.presenter;

import android.app.Activity;

import app.account.contract.PresenterContracts;
import app.account.oauth.RegisterPresenter;
import app.passport.presenter.BindPlatformPresenter;

public class AccountHelper extends BindPlatformPresenter {
    public RegisterPresenter phoneCodeCase;
    public int codeType = 0;
    /**
     * Stays empty until setPhone is called, and is sent on every submit.
     */
    public String lastPhone = "";

    public AccountHelper(Activity activity, PresenterContracts.PresenterView view) {
        super(activity, view);
        phoneCodeCase = new RegisterPresenter(activity, view);
    }

    public void setPhone(String phone) {
        lastPhone = phone;
    }

    public void setCodeType(int type) {
        codeType = type;
    }


    @Override
    public void submit(String countryCode, String phoneNumber) {
        // A negative code type makes submit do nothing. The default of 0 passes this check.
        if (codeType >= 0) {
            // 验证码
            phoneCodeCase.register(countryCode, phoneNumber, codeType, lastPhone);
        }
    }


    @Override
    public void onCreate() {
        phoneCodeCase.startQuery();
    }

    @Override
    public void onDestroy() {
        phoneCodeCase.stopQuery();
    }
}
