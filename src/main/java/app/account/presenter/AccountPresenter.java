/*
 * Coordinates the login screen by delegating SMS sending, identity-code login and code
 * registration to three sub-presenters. It also acts as AccountHelper's PresenterView, so results
 * reported there reach the LoginView. The constructor calls onCreate, which subscribes the
 * sub-presenters and listens for scene 8706; onDestroy undoes each of those steps. startPresenters
 * and stopPresenters repeat the same listener steps but leave AccountHelper alone. handleLogin
 * stores a successful session and broadcasts a LoginEvent.
 */
package app.account.presenter;

import android.app.Activity;

import com.lizhifm.lkit.protocol.LKitPassport;
import com.dorvinia.lizhifm.itnet2.remote.ITNetSvcProxy;
import com.dorvinia.lizhifm.lzlogan.Logz;

import app.account.contract.LoginContracts;
import app.account.contract.PresenterContracts;
import app.account.oauth.SendCodePresenter;
import live.event.LoginEvent;
import app.base.util.AppInfoUtils;
import platform.auth.core.contract.BindPlatformContract;
import platform.auth.core.model.ErrorInfo;
import app.passport.task.LoginTask;
import app.passport.presenter.LoginPresenter;
import sdk.platform.AppContext;
import app.session.store.LoginManager;
import app.session.store.UserSession;
import net.torranor.NetConfig;
import net.bravotix.SceneCallback;
import net.bravotix.SceneTask;
import sdk.report.ReportAgent;

import org.greenrobot.eventbus.EventBus;

public class AccountPresenter extends LoginPresenter implements SceneCallback, PresenterContracts.PresenterView {
    public AccountHelper subPresenter;
    public SendCodePresenter smsPresenter;
    /**
     * Fully qualified because the superclass has the same simple name, LoginPresenter.
     */
    public app.account.oauth.LoginPresenter identityPresenter;
    public LoginContracts.LoginView view2;
    /**
     * Login type passed to identityPresenter. It stays 0 until setSendType is called.
     */
    public int sendType = 0;

    public AccountPresenter(Activity activity, LoginContracts.LoginView view) {
        super(activity, view);
        view2 = view;
        smsPresenter = new SendCodePresenter(view);
        identityPresenter = new app.account.oauth.LoginPresenter(activity, view);
        // Passes this object as the view, so any callbacks AccountHelper makes on its view land in
        // this class.
        subPresenter = new AccountHelper(activity, this);
        // Registers listeners during construction, so each instance needs a matching onDestroy
        // call.
        onCreate();
    }

    @Override
    public void onSceneEnd(int errType, int errCode, String errMsg, SceneTask scene) {
        // Only LoginTask replies are inspected. The rcode is forwarded whatever errCode says, and
        // nothing is forwarded when the response is null or carries no rcode.
        if (scene instanceof LoginTask) {
            LKitPassport.ResponseLKitPhoneCodeSend response = ((LoginTask) scene).protocol.getResponse().response;
            if (response != null && response.hasRcode()) {
                view2.onErrorCode(response.getRcode());
            }
        }
    }

    // starts task
    @Override
    public void login() {
        // Uses the type last given to setSendType, which is 0 by default.
        identityPresenter.loginWithType(sendType);
    }

    public void sendCode(String countryCode, String phoneNumber) {
        subPresenter.submit(countryCode, phoneNumber);
    }

    @Override
    public void onLoginSuccess(ErrorInfo error) {
        view2.onLoginResult(error);
    }

    @Override
    public void sendIdentityCode() {
        smsPresenter.sendCode();
    }


    /**
     * Returns without doing anything unless the ErrorInfo has a non-empty session key and a
     * nonzero uid. Then it updates reporting, writes the session key, uid, nickname and portrait
     * into the current session under numeric keys, sets the auth status and posts a LoginEvent.
     */
    public void handleLogin(ErrorInfo error) {
        Logz.tag("TAG").debug("doOnLogin");
        if (error.getSessionKey() == null || error.getSessionKey().isEmpty() || error.getUid() == 0) {
            return;
        }
        Logz.tag("TAG").debug("doOnLogin 有uid 和 sessionKey");
        ReportAgent.setUserId(AppContext.getContext(), String.valueOf(error.getUid()));
        ReportAgent.setAppInfo(AppInfoUtils.getAppInfo());
        UserSession store = LoginManager.getSession();
        // A null session ends the method here, after reporting has already been updated, so no
        // LoginEvent is posted.
        if (store == null) {
            return;
        }
        store.setUid(error.getUid());

        store.put(14, error.getSessionKey());
        store.put(16, error.getUid());
        store.put(2, error.getNickname());
        store.put(4, error.getPortrait());

        // The uid is also written to the default store under the same key, 16.
        LoginManager.getDefault().put(16, error.getUid());
        ITNetSvcProxy.INSTANCE.setAuthStatus(2);
        EventBus.getDefault().post(new LoginEvent());
    }


    public void startPresenters() {
        NetConfig.getDispatcher().addSceneEndListener(8706, this);
        smsPresenter.subscribe();
        identityPresenter.register();
    }

    public void stopPresenters() {
        smsPresenter.unsubscribe();
        identityPresenter.unregister();
        NetConfig.getDispatcher().removeSceneEndListener(8706, this);
    }


    // -------  implements PresenterView -------------------
    @Override
    public void setPresenter(BindPlatformContract.Presenter presenter) {

    }

    /**
     * The profile getters required by PresenterView return 0 or empty strings, because this class
     * holds no profile data.
     */
    @Override
    public long getBirthData() {
        return 0;
    }

    @Override
    public String getCity() {
        return "";
    }

    @Override
    public String getCountry() {
        return "";
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public String getProvice() {
        return "";
    }

    @Override
    public void showGenderCheck(boolean show) {

    }

    @Override
    public void onCreate() {
        smsPresenter.subscribe();
        identityPresenter.register();
        NetConfig.getDispatcher().addSceneEndListener(8706, this);
        subPresenter.onCreate();
    }

    @Override
    public void onDestroy() {
        smsPresenter.unsubscribe();
        identityPresenter.unregister();
        NetConfig.getDispatcher().removeSceneEndListener(8706, this);
        if (subPresenter != null) {
            subPresenter.onDestroy();
        }
    }

    public void setSendType(int type) {
        this.sendType = type;
    }

    /**
     * Only starts the SMS presenter's countdown. No code request is made here.
     */
    public void refresh() {
        smsPresenter.startCountdown();
    }

}
