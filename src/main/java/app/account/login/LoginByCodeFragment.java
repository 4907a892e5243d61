/*
 * Runs the code-login screen, which has a phone field, a send-code button, an agreement checkbox
 * and a link to password login. initViews attaches every listener and creates the
 * AccountPresenter, passing this fragment as its LoginView. The fragment never swaps screens
 * itself. It posts an AuthState, wrapped by Repository.FACTORY.createSuccess, to the shared
 * LoginViewModel's fragment-change LiveData, and whoever observes that LiveData reacts. Among the
 * contract callbacks only onErrorCode has a body. Views are fetched through a per-fragment id
 * cache, which onDestroyView empties.
 */
package app.account.login;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kunminx.architecture.ui.callback.UnPeekLiveData;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackAppViewScreenUrl;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.common.ui.widget.ShapeTextView;
import com.alletec.redmarch.login.R;
import com.alletec.redmarch.login.presenter.LoginViewModel;
import com.alletec.redmarch.login.views.fragments.BaseLoginFragment;
import com.alletec.redmarch.login.views.widgets.LoginEditView;
import com.dorvinia.lizhifm.lzlogan.Logz;

import app.account.contract.LoginContracts;
import app.account.model.AuthState;
import app.account.presenter.AccountPresenter;
import app.data.livedata.Repository;
import app.sdk.ClickTracker;
import app.util.AgreementHelper;
import app.util.ToastThrottler;

import sdk.account.contract.LoginContract;
import platform.auth.core.model.ErrorInfo;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gives this screen its own path for Sensors analytics page-view auto-tracking; the password
 * screen uses a different path, so the two are counted apart.
 */
@SensorsDataAutoTrackAppViewScreenUrl(url = "/login/code")
public final class LoginByCodeFragment extends BaseLoginFragment implements LoginContracts.LoginView {
    /**
     * Holds newInstance, the factory that builds this fragment with an optional phone number in
     * its arguments.
     */
    public static final Companion Companion = new Companion(null);
    @NotNull
    public static final String TAG = "LoginByCodeFragment";
    /**
     * Maps view ids to looked-up views. It is created lazily on the first lookup and emptied in
     * onDestroyView, so it holds views of the current hierarchy only.
     */
    public HashMap _$_findViewCache;
    /**
     * Stays null until initViews runs. Every use checks it for null, and onDestroy releases it.
     */
    public AccountPresenter presenter;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the cache after the base class tears the view down, so a later view hierarchy
        // never gets views from the dead one back out of the cache.
        _$_clearFindViewByIdCache();
    }

    /**
     * Static accessor the anonymous listeners use to reach the presenter. It may return null
     * before initViews has run.
     */
    public static final AccountPresenter getPresenter(LoginByCodeFragment loginByCodeFragment) {
        return loginByCodeFragment.presenter;
    }

    public static final void assignPresenter(LoginByCodeFragment loginByCodeFragment, AccountPresenter accountPresenter) {
        loginByCodeFragment.presenter = accountPresenter;
    }

    @Override
    public void onErrorCode(int errType) {
        // Only zero or negative error types react; positive ones are ignored. On a reaction,
        // AuthState code 2 is posted together with the current phone text, so the observer
        // receives the number the user typed.
        if (errType <= 0) {
            LoginEditView loginEditView = (LoginEditView) _$_findCachedViewById(R.id.login_edit_text_view);
            String text = loginEditView.getText();
            AuthState authState = new AuthState(2, text);
            LoginViewModel loginViewModel = getLoginViewModel();
            // With no view model, or no LiveData, nothing is posted and the screen stays as it is.
            UnPeekLiveData liveData = loginViewModel != null ? loginViewModel.getFragmentChangeLiveData() : null;
            if (liveData != null) {
                liveData.setValue(Repository.FACTORY.createSuccess(authState));
            }
        }
    }

    @Override
    @NotNull
    public String getIdentityCode() {
        return "";
    }

    @Override
    @NotNull
    public String getPhoneCode() {
        // Reads a fixed string resource, so the value depends on the app's resources and not on
        // user input.
        return getString(R.string.login_phone_code);
    }

    @Override
    @NotNull
    public String getPhoneNumber() {
        LoginEditView loginEditView = (LoginEditView) _$_findCachedViewById(R.id.login_edit_text_view);
        // The log records only that a read happened, not the number itself. The method returns the
        // phone field's current text.
        Logz.tag("getPhoneCode").log("phone number read");
        LoginEditView loginEditView2 = (LoginEditView) _$_findCachedViewById(R.id.login_edit_text_view);
        return loginEditView2.getText();
    }

    @Override
    public void onCheckAccountExist() {
    }

    @Override
    public void onCheckAccountExistFail(@Nullable String errorMsg) {
    }

    @Override
    public void onLoginResult(@Nullable ErrorInfo errorInfo) {
    }

    @Override
    public void onVerifyCodeFail(@Nullable String errorMsg) {
    }

    @Override
    public void onVerifyCodeSuccess(@Nullable String phoneNumber, @Nullable String code) {
    }

    @Override
    public void setPresenter(@Nullable LoginContract loginContract) {
    }

    @Override
    public void showSendAfterCount(int count) {
    }

    @Override
    public void showSendBtnAvailable() {
    }

    @Override
    public int getSubLayoutId() {
        // Layout resource id this screen hands to the base class for its content.
        return R.layout.login_fragment_login_by_code;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter along with the fragment. The null check covers a fragment
        // destroyed before initViews created one.
        AccountPresenter accountPresenter = this.presenter;
        if (accountPresenter != null) {
            accountPresenter.onDestroy();
        }
    }

    @Override
    public void onVerifyRequired(@Nullable String str, @Nullable String str2) {
    }

    /**
     * Empties the cache but keeps the map, so later lookups simply refill it.
     */
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Serves the view for an id from the cache, otherwise finds it under the root view and stores
     * it. While getView() is null (before the view exists or after it is gone) this returns null
     * and stores nothing. A null found by findViewById is stored, but because a null entry reads
     * as a miss, the next call looks it up again.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    /**
     * Runs each time the view is built. It wires the fields and buttons to the presenter and to
     * the view model.
     */
    @Override
    public void initViews() {
        ((ShapeTextView) _$_findCachedViewById(R.id.login_tv_send_code)).setEnabled(false);
        // A phone number from newInstance is prefilled only if it passes checkPhoneFormat; the
        // cursor is then placed at its end and send-code starts enabled. Otherwise the button
        // stays disabled until text is typed.
        if (checkPhoneFormat(getPhoneNum())) {
            ((LoginEditView) _$_findCachedViewById(R.id.login_edit_text_view)).requestEditFocus();
            LoginEditView loginEditView = (LoginEditView) _$_findCachedViewById(R.id.login_edit_text_view);
            loginEditView.setText(getPhoneNum());
            LoginEditView loginEditView2 = (LoginEditView) _$_findCachedViewById(R.id.login_edit_text_view);
            String phoneNum = getPhoneNum();
            loginEditView2.setSelection(phoneNum.length());
            ((ShapeTextView) _$_findCachedViewById(R.id.login_tv_send_code)).setEnabled(true);
        }
        ((LoginEditView) _$_findCachedViewById(R.id.login_edit_text_view)).setOnTextChangedListener(new LoginEditView.OnTextChangedListener() {
            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                ShapeTextView shapeTextView = (ShapeTextView) LoginByCodeFragment.this._$_findCachedViewById(R.id.login_tv_send_code);
                // Any non-empty text enables the button. The format check happens again on click,
                // so a partial number still gets the invalid-phone toast rather than reaching the
                // presenter.
                shapeTextView.setEnabled(s.length() > 0);
            }
        });
        ((LinearLayout) _$_findCachedViewById(R.id.login_to_password)).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View view) {
                ClickTracker.onClickStart(view, this);
                LoginEditView loginEditView = (LoginEditView) LoginByCodeFragment.this._$_findCachedViewById(R.id.login_edit_text_view);
                String text = loginEditView.getText();
                // Posts AuthState code 1 with the typed number, so the observer of the
                // fragment-change LiveData receives the number along with the code.
                AuthState authState = new AuthState(1, text);
                LoginViewModel loginViewModel = LoginByCodeFragment.this.getLoginViewModel();
                if (loginViewModel != null) {
                    UnPeekLiveData liveData = loginViewModel.getFragmentChangeLiveData();
                    if (liveData != null) {
                        liveData.setValue(Repository.FACTORY.createSuccess(authState));
                    }
                }
                // Each exit of these click handlers closes the onClickStart pair and reports the
                // click to Sensors.
                ClickTracker.onClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        _$_findCachedViewById(R.id.login_click_vew).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View view) {
                ClickTracker.onClickStart(view, this);
                CheckBox checkBox = (CheckBox) LoginByCodeFragment.this._$_findCachedViewById(R.id.login_code_check_box);
                CheckBox checkBox2 = (CheckBox) LoginByCodeFragment.this._$_findCachedViewById(R.id.login_code_check_box);
                // Tapping this view flips the agreement checkbox. Both lookups return the same
                // cached view.
                checkBox.setChecked(!checkBox2.isChecked());
                ClickTracker.onClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Created before the send-code listener is attached. The listener still fetches it at tap
        // time and skips sending if it is null.
        this.presenter = new AccountPresenter(getActivity(), this);
        ((ShapeTextView) _$_findCachedViewById(R.id.login_tv_send_code)).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View view) {
                ClickTracker.onClickStart(view, this);
                CheckBox checkBox = (CheckBox) LoginByCodeFragment.this._$_findCachedViewById(R.id.login_code_check_box);
                boolean checked = checkBox.isChecked();
                Context context = null;
                // Without the agreement ticked, the user gets the agreement reminder and a toast,
                // and the click ends early with no format check and no code request.
                if (!checked) {
                    AgreementHelper.remind(LoginByCodeFragment.this.getActivity(), true);
                    ToastThrottler toastThrottler = ToastThrottler.getInstance();
                    Context context1 = LoginByCodeFragment.this.getContext();
                    // When the fragment is detached, getContext() is null and the toast receives a
                    // null context.
                    toastThrottler.showToastResId(context1 != null ? context1.getApplicationContext() : context,
                            R.string.login_plz_agree);
                    ClickTracker.onClickEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                LoginByCodeFragment fragment = LoginByCodeFragment.this;
                LoginEditView loginEditView = (LoginEditView) fragment._$_findCachedViewById(R.id.login_edit_text_view);
                // Only a number that passes checkPhoneFormat leads to sendIdentityCode; any other
                // text gets the invalid-phone toast.
                if (fragment.checkPhoneFormat(loginEditView.getText())) {
                    AccountPresenter accountPresenter = LoginByCodeFragment.getPresenter(LoginByCodeFragment.this);
                    if (accountPresenter != null) {
                        accountPresenter.sendIdentityCode();
                    }
                } else {
                    ToastThrottler toastThrottler = ToastThrottler.getInstance();
                    Context context1 = LoginByCodeFragment.this.getContext();
                    toastThrottler.showToastResId(context1 != null ? context1.getApplicationContext() : context,
                            R.string.login_err_msg_invalid_phone);
                }
                ClickTracker.onClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        SpannableStringBuilder bottomLineBuilder = getBottomLineBuilder();
        TextView textView = (TextView) _$_findCachedViewById(R.id.login_agreement);
        textView.setText(bottomLineBuilder);
        TextView textView2 = (TextView) _$_findCachedViewById(R.id.login_agreement);
        // LinkMovementMethod makes clickable spans in the agreement text respond to taps; setText
        // alone would display them but leave them inert.
        textView2.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final LoginByCodeFragment newInstance(@Nullable String phoneNum) {
            // Stores the phone number, which may be null, under "phone_num" in the arguments. The
            // framework keeps arguments when it recreates the fragment, so the number survives
            // recreation.
            Bundle bundle = new Bundle();
            LoginByCodeFragment loginByCodeFragment = new LoginByCodeFragment();
            bundle.putString("phone_num", phoneNum);
            loginByCodeFragment.setArguments(bundle);
            return loginByCodeFragment;
        }
    }
}
