/*
 * Drives the verification-code step of phone login. newInstance puts the phone under "phone_num"
 * in the arguments. initViews wires the views and creates an AccountPresenter, which calls back
 * through the LoginView methods to read the phone, the typed code and the phone code, and to run
 * the resend countdown. A completed code or a tap on the submit button runs requestCode, which
 * checks the phone format before asking the presenter to log in. onHiddenChanged pauses and
 * resumes the presenter, and onDestroy releases it. Views are fetched through a per-fragment
 * id-to-View map that onDestroyView empties.
 */
package app.account.login;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kunminx.architecture.ui.callback.UnPeekLiveData;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackAppViewScreenUrl;
import com.alletec.redmarch.common.ui.widget.ShapeTextView;
import com.alletec.redmarch.login.R;
import com.alletec.redmarch.login.presenter.LoginViewModel;
import com.alletec.redmarch.login.views.fragments.BaseLoginFragment;
import com.alletec.redmarch.login.views.widgets.VCodeInputView;
import com.dorvinia.lizhifm.lzlogan.Logz;

import app.account.contract.LoginContracts;
import app.account.model.AuthState;
import app.account.presenter.AccountPresenter;
import app.data.livedata.Repository;
import app.util.ToastUtils;

import sdk.account.contract.LoginContract;
import platform.auth.core.model.ErrorInfo;
import common.util.StringUtils;

import java.util.HashMap;

/**
 * 验证码登录页面
 */
@SensorsDataAutoTrackAppViewScreenUrl(url = "/login/getCode")
public final class SendCodeFragment extends BaseLoginFragment implements LoginContracts.LoginView {

    public static final String TAG = "LoginSendCodeFragment";

    /**
     * Holds the newInstance factory, so callers build the fragment through this shared instance
     * rather than the constructor.
     */
    public static final Companion Companion = new Companion();

    /**
     * Created in initViews and set to null in onDestroy; every use is null-checked, so callbacks
     * that arrive before initViews or after onDestroy do nothing.
     */
    public AccountPresenter presenter;

    public SendCodeFragment() {
    }

    @Override
    public int getSubLayoutId() {
        return R.layout.login_fragment_send_code;
    }

    @Override
    public void onVerifyRequired(String str, String str2) {
        // Passes both strings unchanged to the presenter's sendCode.
        if (presenter != null) {
            presenter.sendCode(str, str2);
        }
    }

    @Override
    public void onVerifyCodeSuccess(String phoneNumber, String code) {

    }

    @Override
    public void onVerifyCodeFail(String errorMsg) {

    }

    @Override
    public void onCheckAccountExist() {

    }

    @Override
    public void onCheckAccountExistFail(String errorMsg) {

    }

    @Override
    public void onLoginResult(ErrorInfo error) {
        // The presenter handles the result first, then the hosting activity is finished whether or
        // not the ErrorInfo reports a failure.
        if (presenter != null) {
            presenter.handleLogin(error);
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public String getPhoneNumber() {
        Logz.tag("getPhoneCode").log("phone number read");
        return String.valueOf(getPhoneNum());
    }

    @Override
    public String getIdentityCode() {
        // findCachedViewById returns null once the fragment has no view, so this must only be
        // called while the view exists.
        return ((VCodeInputView) findCachedViewById(R.id.login_edit_text)).getCode();
    }

    @Override
    public String getPhoneCode() {
        return getString(R.string.login_phone_code);
    }

    @Override
    public void setPresenter(LoginContract loginContract) {

    }

    @Override
    public void onErrorCode(int errType) {

    }

    @Override
    public void initViews() {
        super.initViews();
        ((LinearLayout) findCachedViewById(R.id.login_to_password)).setOnClickListener(v -> {
            // Switches screens by posting this AuthState, wrapped as a success and carrying the
            // phone, to the view model's fragment-change LiveData; the 1 is passed through as is.
            AuthState authState = new AuthState(1, getPhoneNum());
            LoginViewModel loginViewModel = getLoginViewModel();
            if (loginViewModel != null) {
                UnPeekLiveData authData = loginViewModel.getFragmentChangeLiveData();
                if (authData != null) {
                    authData.setValue(Repository.FACTORY.createSuccess(authState));
                }
            }
        });

        ((ShapeTextView) findCachedViewById(R.id.login_tv_send_code)).setEnabled(false);

        ((VCodeInputView) findCachedViewById(R.id.login_edit_text)).setOnInputListener(new VCodeInputView.OnInputListener() {
            // Typing the last digit enables the submit button and submits at once, so no tap is
            // needed.
            @Override
            public void onComplete(String code) {
                ((ShapeTextView) findCachedViewById(R.id.login_tv_send_code)).setEnabled(true);
                requestCode();
            }

            @Override
            public void onIncomplete() {

            }
        });

        ((TextView) findCachedViewById(R.id.login_plz_get_code)).setOnClickListener(v -> {
            // Asks for a new code, then clears the input so the digits of the old code cannot be
            // submitted.
            if (presenter != null) {
                presenter.sendIdentityCode();
            }
            ((VCodeInputView) findCachedViewById(R.id.login_edit_text)).clearCode();
        });
        ((ShapeTextView) findCachedViewById(R.id.login_tv_send_code)).setOnClickListener(v -> {
            ((ShapeTextView) findCachedViewById(R.id.login_tv_send_code)).setEnabled(true);
            requestCode();
        });

        // The listeners above read presenter only when clicked, so creating it after wiring them
        // is enough.
        presenter = new AccountPresenter(getActivity(), this);

        ((TextView) findCachedViewById(R.id.login_plz_input_phone)).setText(String.format(getString(R.string.login_phone_code_send_to),
                StringUtils.maskPhone(getPhoneNum())));
        if (presenter != null) {
            presenter.refresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the hierarchy being destroyed; without clearing, a re-created
        // view would be served stale references.
        clearViewCache();
    }

    @Override
    public void showSendAfterCount(int count) {
        // Disables the resend link during the countdown; for example, count 30 formats
        // login_send_code_later with 30.
        TextView getCodeView = (TextView) findCachedViewById(R.id.login_plz_get_code);
        if (getCodeView != null) {
            getCodeView.setEnabled(false);
            getCodeView.setText(String.format(getString(R.string.login_send_code_later), count));
            getCodeView.setTextColor(Color.parseColor("#802e1f25"));
        }
    }

    @Override
    public void showSendBtnAvailable() {
        // Ends the countdown by re-enabling the resend link and showing the send-again text.
        TextView getCodeView = (TextView) findCachedViewById(R.id.login_plz_get_code);
        if (getCodeView != null) {
            getCodeView.setEnabled(true);
            getCodeView.setText(getString(R.string.login_send_code_again_now));
            getCodeView.setTextColor(Color.parseColor("#ff5b9f"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        // Nulling the field makes any later callback skip the presenter.
        presenter = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment clears the typed code and stops the presenter; showing it again
        // restarts the presenter but leaves the input empty.
        if (hidden) {
            VCodeInputView vCodeInputView = (VCodeInputView) findCachedViewById(R.id.login_edit_text);
            if (vCodeInputView != null) {
                vCodeInputView.clearCode();
            }
        }
        if (hidden) {
            if (presenter != null) {
                presenter.stopPresenters();
            }
        } else {
            if (presenter != null) {
                presenter.startPresenters();
            }
        }
    }

    private void requestCode() {
        // When the phone passes checkPhoneFormat, the presenter gets send type 20 and then login;
        // when it fails, a long toast shows instead, using the application context, or null if the
        // fragment is detached.
        if (checkPhoneFormat(getPhoneNum())) {
            if (presenter != null) {
                presenter.setSendType(20);
            }
            if (presenter != null) {
                presenter.login();
            }
        } else {
            ToastUtils.showLongToast(getContext() != null ?
                    getContext().getApplicationContext() : null, R.string.login_err_msg_invalid_phone);
        }
    }

    /**
     * Created on first lookup; maps a layout id to the View found under it.
     */
    public HashMap viewCache4;

    public void clearViewCache() {
        HashMap hashMap = this.viewCache4;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public View findCachedViewById(int id) {
        if (this.viewCache4 == null) {
            this.viewCache4 = new HashMap();
        }
        // The int id is boxed as the key; a null result, whether the id is absent or stored as
        // null, leads to a fresh lookup.
        View view = (View) this.viewCache4.get(id);

        if (view == null) {
            View rootView = getView();
            // With no root view, before the view is created or after it is destroyed, null is
            // returned and nothing is cached.
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            // A null result from findViewById is stored too, but because get returns null for it,
            // the next call searches again.
            this.viewCache4.put(id, view);
        }
        return view;
    }

    public static final class Companion {

        public Companion() {
        }

        /**
         * @param phone 手机号
         * @return 返回一个SendCodeFragment
         */
        public final SendCodeFragment newInstance(String phone) {
            Bundle bundle = new Bundle();
            SendCodeFragment fragment = new SendCodeFragment();
            bundle.putString("phone_num", phone);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
