/*
 * Runs the password-login screen, which has phone and password fields, a login button, an
 * agreement checkbox and a link to the code screen. initViews wires the listeners and, as its
 * final step, creates the AccountPresenter with this fragment as its LoginView. The two text
 * listeners share loginFlags and enable login only while both fields hold text. A login tap checks
 * the agreement and the phone format, then sets send type 19 on the presenter and calls login.
 * getIdentityCode hands out the password passed through FileMd5Util.md5 rather than the raw text.
 * onLoginResult passes the outcome to the presenter and then finishes the hosting activity.
 */
package app.account.login;

import android.app.Activity;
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

import app.account.contract.LoginContracts;
import app.account.model.AuthState;
import app.account.presenter.AccountPresenter;
import app.data.livedata.Repository;
import app.sdk.ClickTracker;
import app.util.AgreementHelper;
import app.util.ToastThrottler;

import sdk.account.contract.LoginContract;
import platform.auth.core.model.ErrorInfo;
import app.util.FileMd5Util;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Page-view tracking path for this screen, separate from the code screen's path.
 */
@SensorsDataAutoTrackAppViewScreenUrl(url = "/login/pwd")
public final class LoginByPasswordFragment extends BaseLoginFragment implements LoginContracts.LoginView {
    /**
     * Holds newInstance, the factory that builds this fragment with an optional phone number.
     */
    public static final Companion Companion = new Companion(null);
    @NotNull
    public static final String TAG = "LoginByPasswordFragment";
    /**
     * Id-to-view cache, created on the first lookup and emptied when the view is destroyed.
     */
    public HashMap _$_findViewCache;
    // bit 1: phone entered, bit 2: password entered
    public int loginFlags;
    /**
     * Null until the last step of initViews; every use checks for null.
     */
    public AccountPresenter presenter;

    @Override
    public void onCheckAccountExist() {
    }

    @Override
    public void onCheckAccountExistFail(@Nullable String errorMsg) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops cached views once the hierarchy is gone, so a recreated view is looked up afresh.
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onErrorCode(int errType) {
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
        // Layout resource id this screen hands to the base class.
        return R.layout.login_fragment_login_by_password;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter with the fragment, if initViews ever created one.
        AccountPresenter accountPresenter = this.presenter;
        if (accountPresenter != null) {
            accountPresenter.onDestroy();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Stops the presenter while the fragment is hidden and starts it again when the fragment
        // is shown. The returns keep the hidden branch from falling through to the restart.
        super.onHiddenChanged(hidden);
        if (hidden) {
            AccountPresenter accountPresenter = this.presenter;
            if (accountPresenter != null) {
                accountPresenter.stopPresenters();
                return;
            }
            return;
        }
        AccountPresenter accountPresenter = this.presenter;
        if (accountPresenter != null) {
            accountPresenter.startPresenters();
        }
    }

    /**
     * Static accessors the anonymous listeners use to read and write loginFlags and the presenter.
     */
    public static final int getLoginFlags(LoginByPasswordFragment loginByPasswordFragment) {
        return loginByPasswordFragment.loginFlags;
    }

    public static final AccountPresenter getPresenter(LoginByPasswordFragment loginByPasswordFragment) {
        return loginByPasswordFragment.presenter;
    }

    public static final void setLoginFlags(LoginByPasswordFragment loginByPasswordFragment, int loginFlags) {
        loginByPasswordFragment.loginFlags = loginFlags;
    }

    public static final void assignPresenter(LoginByPasswordFragment loginByPasswordFragment, AccountPresenter accountPresenter) {
        loginByPasswordFragment.presenter = accountPresenter;
    }

    @Override
    public void onVerifyRequired(@Nullable String str, @Nullable String str2) {
        // Forwards both strings unchanged to sendCode. Nothing happens if initViews has not
        // created the presenter yet.
        AccountPresenter accountPresenter = this.presenter;
        if (accountPresenter != null) {
            accountPresenter.sendCode(str, str2);
        }
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final LoginByPasswordFragment newInstance(@Nullable String phoneNum) {
            // Stores the phone number, possibly null, under "phone_num" so that it survives
            // recreation of the fragment.
            Bundle bundle = new Bundle();
            LoginByPasswordFragment loginByPasswordFragment = new LoginByPasswordFragment();
            bundle.putString("phone_num", phoneNum);
            loginByPasswordFragment.setArguments(bundle);
            return loginByPasswordFragment;
        }
    }

    @Override
    @NotNull
    public String getIdentityCode() {
        // Returns the entered password after FileMd5Util.md5 rather than the raw text. Anything
        // md5 throws, checked or not, is rethrown unchanged through sneakyThrow, so callers see
        // the original exception even though this method declares none.
        try {
            LoginEditView loginEditView = (LoginEditView) _$_findCachedViewById(R.id.login_edit_word);
            return FileMd5Util.md5(loginEditView.getText());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    @NotNull
    public String getPhoneCode() {
        // Same fixed string resource the code screen uses.
        return getString(R.string.login_phone_code);
    }

    @Override
    @NotNull
    public String getPhoneNumber() {
        // Unlike the code screen, this one reads the phone from its own phone field.
        LoginEditView loginEditView = (LoginEditView) _$_findCachedViewById(R.id.login_edit_text_phone);
        return loginEditView.getText();
    }

    @Override
    public void onLoginResult(@Nullable ErrorInfo errorInfo) {
        // Hands the result, which may be null, to handleLogin, then finishes the hosting activity
        // whatever the result was. The finish is skipped if the fragment is already detached.
        AccountPresenter accountPresenter = this.presenter;
        if (accountPresenter != null) {
            accountPresenter.handleLogin(errorInfo);
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns the cached view or looks it up under the root view. It gives null while getView() is
     * null, and a missing view is looked up again on the next call.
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

    @Override
    public void initViews() {
        // Unlike the code screen, this one runs the base initViews first.
        super.initViews();
        // A valid prefilled phone is shown, focus moves to the password field, and flag 1 is set.
        // Typing only a password then brings the flags to 3 and enables login.
        if (checkPhoneFormat(getPhoneNum())) {
            LoginEditView loginEditView = (LoginEditView) _$_findCachedViewById(R.id.login_edit_text_phone);
            loginEditView.setText(getPhoneNum());
            ((LoginEditView) _$_findCachedViewById(R.id.login_edit_word)).requestEditFocus();
            this.loginFlags |= 1;
        }
        ShapeTextView shapeTextView = (ShapeTextView) _$_findCachedViewById(R.id.login_tv_login);
        // Login starts disabled even with a prefilled phone, because the password flag is still
        // clear.
        shapeTextView.setEnabled(false);
        ((LoginEditView) _$_findCachedViewById(R.id.login_edit_text_phone)).setOnTextChangedListener(new LoginEditView.OnTextChangedListener() {
            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sets or clears flag 1. For example, with flags 2 (password only), typing a phone
                // gives 3 and the button enables; clearing the phone gives 2 again and disables
                // it.
                if (s.length() > 0) {
                    LoginByPasswordFragment fragment = LoginByPasswordFragment.this;
                    LoginByPasswordFragment.setLoginFlags(fragment, LoginByPasswordFragment.getLoginFlags(fragment) | 1);
                } else {
                    LoginByPasswordFragment.setLoginFlags(LoginByPasswordFragment.this, LoginByPasswordFragment.getLoginFlags(LoginByPasswordFragment.this) & ~1);
                }
                ShapeTextView loginButton = (ShapeTextView) LoginByPasswordFragment.this._$_findCachedViewById(R.id.login_tv_login);
                loginButton.setEnabled(s.length() > 0 && LoginByPasswordFragment.getLoginFlags(LoginByPasswordFragment.this) == 3);
            }
        });
        ((LoginEditView) _$_findCachedViewById(R.id.login_edit_word)).setOnTextChangedListener(new LoginEditView.OnTextChangedListener() {
            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same logic as the phone listener but for flag 2. Login is enabled only while
                // both flags are set, which makes loginFlags equal 3.
                if (s.length() > 0) {
                    LoginByPasswordFragment fragment = LoginByPasswordFragment.this;
                    LoginByPasswordFragment.setLoginFlags(fragment, LoginByPasswordFragment.getLoginFlags(fragment) | 2);
                } else {
                    LoginByPasswordFragment.setLoginFlags(LoginByPasswordFragment.this, LoginByPasswordFragment.getLoginFlags(LoginByPasswordFragment.this) & ~2);
                }
                ShapeTextView loginButton = (ShapeTextView) LoginByPasswordFragment.this._$_findCachedViewById(R.id.login_tv_login);
                loginButton.setEnabled(s.length() > 0 && LoginByPasswordFragment.getLoginFlags(LoginByPasswordFragment.this) == 3);
            }
        });
        ((LinearLayout) _$_findCachedViewById(R.id.login_to_password)).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View view) {
                ClickTracker.onClickStart(view, this);
                LoginEditView loginEditView = (LoginEditView) LoginByPasswordFragment.this._$_findCachedViewById(R.id.login_edit_text_phone);
                // Posts AuthState code 0 with the phone text, or null if the field is not found,
                // to the shared fragment-change LiveData.
                AuthState authState = new AuthState(0, loginEditView != null ? loginEditView.getText() : null);
                LoginViewModel loginViewModel = LoginByPasswordFragment.this.getLoginViewModel();
                if (loginViewModel != null) {
                    UnPeekLiveData liveData = loginViewModel.getFragmentChangeLiveData();
                    if (liveData != null) {
                        liveData.setValue(Repository.FACTORY.createSuccess(authState));
                    }
                }
                ClickTracker.onClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        _$_findCachedViewById(R.id.login_pass_click_vew).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View view) {
                ClickTracker.onClickStart(view, this);
                CheckBox checkBox = (CheckBox) LoginByPasswordFragment.this._$_findCachedViewById(R.id.login_check_box);
                CheckBox checkBox2 = (CheckBox) LoginByPasswordFragment.this._$_findCachedViewById(R.id.login_check_box);
                // Tapping this view flips the agreement checkbox. Both lookups return the same
                // cached view.
                checkBox.setChecked(!checkBox2.isChecked());
                ClickTracker.onClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ((ShapeTextView) _$_findCachedViewById(R.id.login_tv_login)).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View view) {
                ClickTracker.onClickStart(view, this);
                CheckBox checkBox = (CheckBox) LoginByPasswordFragment.this._$_findCachedViewById(R.id.login_check_box);
                boolean checked = checkBox.isChecked();
                Context context = null;
                // Without the agreement ticked, the user is reminded and shown a toast, the click
                // ends early, and login is not attempted.
                if (!checked) {
                    AgreementHelper.remind(LoginByPasswordFragment.this.getActivity(), true);
                    ToastThrottler toastThrottler = ToastThrottler.getInstance();
                    Context context1 = LoginByPasswordFragment.this.getContext();
                    toastThrottler.showToastResId(context1 != null ? context1.getApplicationContext() : context,
                            R.string.login_plz_agree);
                    ClickTracker.onClickEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                LoginByPasswordFragment fragment = LoginByPasswordFragment.this;
                LoginEditView loginEditView = (LoginEditView) fragment._$_findCachedViewById(R.id.login_edit_text_phone);
                // The phone format is checked again at tap time. Only a passing number sets send
                // type 19 and starts login, and each presenter call is skipped if the presenter is
                // null.
                if (fragment.checkPhoneFormat(loginEditView.getText())) {
                    AccountPresenter accountPresenter = LoginByPasswordFragment.getPresenter(LoginByPasswordFragment.this);
                    if (accountPresenter != null) {
                        accountPresenter.setSendType(19);
                    }
                    AccountPresenter accountPresenter2 = LoginByPasswordFragment.getPresenter(LoginByPasswordFragment.this);
                    if (accountPresenter2 != null) {
                        accountPresenter2.login();
                    }
                } else {
                    ToastThrottler toastThrottler = ToastThrottler.getInstance();
                    Context context1 = LoginByPasswordFragment.this.getContext();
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
        textView2.setMovementMethod(LinkMovementMethod.getInstance());
        // Created as the last step. The listeners fetch the presenter at tap time, so they see it
        // once initViews has finished.
        this.presenter = new AccountPresenter(getActivity(), this);
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the caller's inferred T become RuntimeException, so a checked
        // Throwable leaves without a throws clause. The declared RuntimeException return lets
        // callers write throw sneakyThrow(...), although the method never actually returns.
        throw (T) thrown;
    }
}
