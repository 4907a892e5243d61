/*
 * Registers a phone number with the passport service and, on success, fetches the new user's
 * profile before telling the view. register resets the saved state and sends a register request
 * through an Rx task on the io scheduler. It handles the reply on the main thread: it reports the
 * result, then on rcode 0 stores lizhiId and sessionKey and asks QueryUserInfoCase for user info.
 * Otherwise it closes the progress dialog and shows a prompt or toast. Either user-info callback
 * then builds userInfo and passes it to the view. startQuery and stopQuery register and unregister
 * the query case.
 */
package app.account.oauth;

import android.app.Activity;

import com.lizhifm.lkit.protocol.LKitPassport;
import com.alletec.redmarch.login.R;
import com.dorvinia.lizhifm.itnet2.remote.PBRxTask;
import com.dorvinia.lizhifm.lzlogan.Logz;

import app.account.contract.PresenterContracts;
import app.account.stats.AccountLoginReporter;
import app.auth.flow.QueryUserInfoCase;
import app.live.callback.BaseObserver;
import sdk.platform.AppContext;
import app.util.PromptUtils;

import auth.login.AuthManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import selnovio.model.AuthResult;
import platform.auth.core.model.ErrorInfo;
import selnovio.util.DialogHelper;

import net.torranor.HeadBuilder;

/**
 * 登陆处理类
 */
public class RegisterPresenter implements QueryUserInfoCase.QueryUserInfoCallback {

    public PresenterContracts.PresenterView view;
    public QueryUserInfoCase queryPresenter;

    // 先保存返回值
    public String sessionKey;
    /**
     * 0 and empty until a register reply with rcode 0 fills them; userInfo is later built from
     * these two.
     */
    public long lizhiId;

    //信息合并
    public ErrorInfo userInfo;

    public RegisterPresenter(Activity activity, PresenterContracts.PresenterView view) {
        this.view = view;
        queryPresenter = new QueryUserInfoCase();
        queryPresenter.setCallback(this);
    }

    /**
     * The static helpers below only read or write the given presenter's members or call its
     * private methods; the two setters return the value they stored.
     */
    public static void handleRegister(RegisterPresenter presenter, LKitPassport.ResponseLKitRegister response) {
        presenter.recordRegisterResult(response);
    }

    public static long getLizhiIdOf(RegisterPresenter presenter) {
        return presenter.lizhiId;
    }

    public static long setLizhiIdOf(RegisterPresenter presenter, long lizhiId) {
        presenter.lizhiId = lizhiId;
        return lizhiId;
    }

    public static String setSessionKeyOf(RegisterPresenter presenter, String sessionKey) {
        presenter.sessionKey = sessionKey;
        return sessionKey;
    }

    public static QueryUserInfoCase getQueryPresenterOf(RegisterPresenter presenter) {
        return presenter.queryPresenter;
    }

    public static String errorMessageOf(RegisterPresenter presenter, int errCode) {
        return presenter.errorMessageFor(errCode);
    }

    public void startQuery() {
        queryPresenter.register();
    }

    public void stopQuery() {
        queryPresenter.unregister();
    }

    /**
     * Clears lizhiId, sessionKey and userInfo first, so the user-info callbacks build a fresh
     * userInfo for this registration.
     */
    public void register(final String countryCode, String phone, final int source, final String vCode) {
        lizhiId = 0;
        sessionKey = "";
        userInfo = null;

        LKitPassport.RequestLKitRegister.Builder builder = LKitPassport.RequestLKitRegister.newBuilder();
        LKitPassport.ResponseLKitRegister.Builder responseBuilder = LKitPassport.ResponseLKitRegister.newBuilder();
        // The request carries a fixed gender of 0 and age of 20 alongside the phone, the country
        // code and the token from AuthManager.
        builder.setHead(HeadBuilder.buildHead())
                .setGender(0)
                .setAge(20)
                .setPhone(phone)
                .setCountryCode(countryCode)
                .setToken(AuthManager.getToken());
        PBRxTask<LKitPassport.RequestLKitRegister.Builder, LKitPassport.ResponseLKitRegister.Builder> task = new PBRxTask<>(builder, responseBuilder);
        task.setOP(8708);

        // The response builder is turned into a built message, the network work runs on the io
        // scheduler, and all callbacks run on the main thread, where the dialog and view calls are
        // made.
        task.observe().map(LKitPassport.ResponseLKitRegister.Builder::build).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<LKitPassport.ResponseLKitRegister>() {
            @Override
            public void onComplete() {
                super.onComplete();
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                // A transport error only closes the progress dialog; nothing is reported and no
                // toast is shown.
                super.onError(e);
                DialogHelper.dismissProgress();
            }

            @Override
            public void handleNext(LKitPassport.ResponseLKitRegister response) {
                // Reporting comes first, so every reply is counted whether or not it succeeded.
                handleRegister(RegisterPresenter.this, response);
                Logz.info("register successfully,rCode" + response.getRcode());
                // On success the progress dialog stays open until one of the user-info callbacks
                // closes it.
                if (response.getRcode() == 0) {
                    setLizhiIdOf(RegisterPresenter.this, response.getLizhiId());
                    setSessionKeyOf(RegisterPresenter.this, response.getSessionKey());
                    Logz.info("register successfully,query info now");
                    getQueryPresenterOf(RegisterPresenter.this).requestUserInfo(getLizhiIdOf(RegisterPresenter.this));
                }


                if (response.getRcode() != 0) {
                    DialogHelper.dismissProgress();
                }

                // A server prompt is shown for any rcode, including 0; without one, only a failure
                // gets a local toast.
                if (response.hasPrompt()) {
                    PromptUtils.getInstance().showPrompt(response.getPrompt());
                } else {
                    if (response.getRcode() != 0) {
                        DialogHelper.showToast(errorMessageOf(RegisterPresenter.this, response.getRcode()));
                    }
                }
            }

        });

    }

    /**
     * Any code other than 1, 2 or 3 gets the time-out text, so a failing rcode of 5 reads as a
     * time-out here.
     */
    private String errorMessageFor(int errCode) {
        switch (errCode) {
            case 1:
                return AppContext.getContext().getString(R.string.login_err_msg_invalid_phone);
            case 2:
                return AppContext.getContext().getString(R.string.login_err_msg_invalid_identity_code);
            case 3:
                return AppContext.getContext().getString(R.string.login_err_msg_expired_identity_code);
            default:
                return AppContext.getContext().getString(R.string.login_err_msg_time_out);
        }
    }

    /**
     * 上报注册结果
     *
     * @param response 返回值
     */
    private void recordRegisterResult(LKitPassport.ResponseLKitRegister response) {
        // A reply without an rcode is reported as success with code 0.
        int errorCode = response.hasRcode() ? response.getRcode() : 0;
        boolean isSuccess = errorCode == 0;
        String eventName = AccountLoginReporter.TYPE_REGISTER;
        AccountLoginReporter.reportLoginEvent(eventName, isSuccess ? AccountLoginReporter.RESULT_SUCCESS : AccountLoginReporter.RESULT_FAILURE, errorCode);
    }

    /**
     * 成功后调用通知界面跳转
     */
    private void notifyRegisterSuccess() {
        view.onLoginSuccess(userInfo);
    }

    @Override
    public void onUserInfoSuccess(AuthResult result) {
        DialogHelper.dismissProgress();
        Logz.info("register onQueryUserInfoSuccess");
        // userInfo is built on the first result of each registration; later results reuse it and only
        // set the auth result.
        if (userInfo == null) {
            userInfo = new ErrorInfo(sessionKey, lizhiId);
        }
        userInfo.setAuthResult(result);
        notifyRegisterSuccess();
    }

    @Override
    public void onUserInfoError() {
        DialogHelper.dismissProgress();
        Logz.info("register onQueryUserInfoFail");
        // On query failure the view is still told of success, with a userInfo that holds only the
        // key and id.
        if (userInfo == null) {
            userInfo = new ErrorInfo(sessionKey, lizhiId);
        }
        notifyRegisterSuccess();
    }
}
