/*
 * Collects a nickname, gender choice and head image for a new account and submits them through a
 * BindPlatformContract presenter. onCreate needs non-empty "phone" and "code" extras. An optional
 * "bindPlatformInfo" parcel prefills the avatar and nickname and switches the submission from
 * register to bindRegister. Gender taps and head image paths go to the presenter, which calls back
 * showGenderCheck to redraw the two checkboxes. Each lifecycle override wraps its super call in
 * APM trace begin/end calls.
 */
package com.dorvinia.lizhi.selnovio;


import app.sdk.ClickTracker;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dorvinia.lizhi.selnovio.bean.BindPlatformInfo;
import com.alletec.redmarch.common.ui.widget.IconFontTextView;
import com.dorvinia.lizhifm.library.ImageLoaderOptions;

import app.sdk.ActivityTrace;
import app.apm.trace.ActivityTraceHelper;
import app.sdk.ClickTracker;
import app.sdk.util.Keep2;
import app.sdk.TraceContext;
import app.apm.engine.TraceManager;
import app.image.loader.ImageLoaderDelegate;
import auth.login.RegisterUserCallback;
import platform.auth.core.contract.BindPlatformContract;
import app.passport.presenter.BindPlatformPresenter;
import selnovio.presenter.PresenterHolder;

import java.io.File;

@Keep2
public class RegisterUserActivity extends Activity implements BindPlatformContract.BindPlatformView, TextWatcher {

    // Trace context used by the APM instrumentation.
    public TraceContext _nbs_trace;

    /**
     * Set only when a bind info parcel is present: a missing "network" extra then gives -1, while
     * without bind info the field keeps its default 0 and lang stays null.
     */
    public int network;
    public String lang;

    public ImageView headView;
    public EditText nameInput;

    public IconFontTextView maleCheck;
    public IconFontTextView femaleCheck;

    public BindPlatformContract.Presenter presenter;
    public String phone;
    public String code;

    public BindPlatformInfo bindInfo;
    /**
     * Decides whether fillBindInfo runs and whether register() calls bindRegister or plain
     * register.
     */
    public boolean hasBindInfo = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The trace starts before super.onCreate so the measured creation span includes the base
        // class work.
        ActivityTrace.startTrace(RegisterUserActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.component_oauth_activity_register_user);
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        // Either extra missing or empty aborts creation, and createEnd runs first so the span
        // opened by startTrace is closed before the throw.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            NullPointerException ex = new NullPointerException("phone or code can't be null!");
            ActivityTraceHelper.createEnd();
            throw ex;
        }
        // Must run before initViews, which reads hasBindInfo to decide whether to prefill from
        // bindInfo.
        readIntentExtras(getIntent());

        // The presenter is built before initViews because fillBindInfo may call
        // presenter.setHeadImage.
        presenter = new BindPlatformPresenter(this, this);
        presenter.onCreate();
        initViews();
        ActivityTraceHelper.createEnd();
    }


    /**
     * Without the parcel this returns early, so hasBindInfo stays false and network and lang are
     * never read.
     */
    private void readIntentExtras(Intent extras) {
        bindInfo = extras.getParcelableExtra("bindPlatformInfo");
        if (bindInfo == null) {
            return;
        }
        hasBindInfo = true;
        network = extras.getIntExtra("network", -1);
        lang = extras.getStringExtra("lang");
    }

    private void initViews() {
        headView = findViewById(R.id.img_head);
        nameInput = findViewById(R.id.edit_name);

        maleCheck = findViewById(R.id.check_men);
        femaleCheck = findViewById(R.id.check_women);
        // The watcher is attached before fillBindInfo sets the text, so a prefilled nickname is
        // checked by afterTextChanged as well.
        nameInput.addTextChangedListener(this);

        // The default head is drawn first; a non-empty bind portrait later loads over it with the
        // same circular options.
        ImageLoaderOptions option = new ImageLoaderOptions.Builder()
                .centerCrop()
                .cropToFill()
                .circleCrop()
                .build();
        ImageLoaderDelegate.getInstance().displayResourceWithOptions(R.mipmap.component_oauth_user_head_default, headView, option);
        if (hasBindInfo) {
            fillBindInfo(option);
        }
    }

    private void fillBindInfo(ImageLoaderOptions option) {
        if (bindInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(bindInfo.getPortrait())) {
            ImageLoaderDelegate.getInstance().loadWithOptions(bindInfo.getPortrait(), headView, option);
            // Only when the loader returns a cached file for the portrait does the presenter
            // receive a local head path; otherwise it gets none from here.
            File head = ImageLoaderDelegate.getInstance().getCacheFile(bindInfo.getPortrait());
            if (head != null) {
                presenter.setHeadImage(head.getPath());
            }
        }
        // A null nickname becomes empty text rather than leaving the field's previous content.
        nameInput.setText(bindInfo.getNickname() != null ? bindInfo.getNickname() : "");
    }

    // Shows the chosen head image and passes its path on to the presenter.
    public static void loadHeadImage(RegisterUserActivity context, String path) {
        // Needs an activity that has finished onCreate, since headView and presenter are null
        // before then.
        ImageLoaderOptions option = new ImageLoaderOptions.Builder()
                .centerCrop()
                .cropToFill()
                .circleCrop()
                .build();
        ImageLoaderDelegate.getInstance().loadWithOptions(path, context.headView, option);
        context.presenter.setHeadImage(path);
    }

    @Override
    public void setPresenter(BindPlatformContract.Presenter presenter) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released after the base class teardown.
        presenter.onDestroy();
    }

    @Override
    public void showGenderCheck(boolean isMale) {
        // Exactly one box shows the checked icon in black; the other gets the unchecked icon in
        // black_20.
        if (isMale) {
            maleCheck.setTextColor(getColorById(R.color.black));
            maleCheck.setText(R.string.component_oauth_icon_checkbox_circle_checked);

            femaleCheck.setTextColor(getColorById(R.color.black_20));
            femaleCheck.setText(R.string.component_oauth_icon_checkbox_circle_uncheck);
        } else {
            femaleCheck.setTextColor(getColorById(R.color.black));
            femaleCheck.setText(R.string.component_oauth_icon_checkbox_circle_checked);

            maleCheck.setTextColor(getColorById(R.color.black_20));
            maleCheck.setText(R.string.component_oauth_icon_checkbox_circle_uncheck);
        }
    }


    @Override
    public String getName() {
        // Trimmed, so "  Ann " yields "Ann"; only inner spaces reach the has-space check in
        // register.
        return nameInput.getText().toString().trim();
    }

    /**
     * Birth date, country, province and city are not collected here: these getters report 0 or
     * empty strings to the presenter.
     */
    @Override
    public long getBirthData() {
        return 0;
    }

    @Override
    public String getCountry() {
        return "";
    }

    @Override
    public String getProvice() {
        return "";
    }

    @Override
    public String getCity() {
        return "";
    }

    private int getColorById(int id) {
        return getResources().getColor(id);
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        String nickName = getName();
        // Warns while typing from 26 characters up, but register only rejects above 30, so a
        // 28-character name shows the error yet still submits.
        if (!TextUtils.isEmpty(nickName) && nickName.length() >= 26) {
            nameInput.setError(getString(R.string.component_oauth_tips_name_out_limit));
        }
    }

    /**
     * Checks run in order empty, contains a space, longer than 30; the first failure sets the
     * error and nothing is submitted, e.g. "a b" gives the has-space message.
     */
    public void register(View view) {
        String name = getName();
        if (TextUtils.isEmpty(name)) {
            nameInput.setError(getString(R.string.component_oauth_tips_name_nonnull));
        } else if (name.contains(" ")) {
            nameInput.setError(getString(R.string.component_oauth_tips_name_has_space));
        } else if (name.length() > 30) {
            nameInput.setError(getString(R.string.component_oauth_tips_name_out_limit));
        } else {
            // Plain registration sends only phone and code; with bind info the language, network
            // and parcel go along too.
            if (!hasBindInfo) {
                presenter.register(phone, code);
            } else {
                presenter.bindRegister(phone, code, lang, network, bindInfo);
            }
        }
    }

    public void selectHead(View view) {
        // The requester comes from a shared holder; if none is set, the tap does nothing.
        PresenterHolder.PresenterRequester presenter = PresenterHolder.getInstance().getPresenter();
        if (presenter != null) {
            presenter.request(RegisterUserCallback.of(this));
        }
    }

    public void selectMen(View view) {
        // Gender codes passed to the presenter are 0 for men and 1 for women.
        presenter.selectGender(0);
    }

    public void selectWomen(View view) {
        presenter.selectGender(1);
    }

    public void back(View view) {
        finish();
    }

    @Override
    public void onStart() {
        // Start is reported before super.onStart and closed after it, matching the begin/end pairs
        // in onResume and onRestart.
        TraceManager.getInstance().activityStarted(RegisterUserActivity.class.getName());
        super.onStart();
        ActivityTraceHelper.startEnd();
    }

    @Override
    public void onResume() {
        ActivityTraceHelper.resumeBegin(RegisterUserActivity.class.getName());
        super.onResume();
        ActivityTraceHelper.resumeEnd();
    }

    @Override
    public void onRestart() {
        ActivityTraceHelper.restartBegin(RegisterUserActivity.class.getName());
        super.onRestart();
        ActivityTraceHelper.restartEnd();
    }

    @Override
    public void onStop() {
        TraceManager.getInstance().activityStopped(RegisterUserActivity.class.getName());
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is recorded first; default handling and its return value are unchanged.
        ClickTracker.keyDown(keyCode,RegisterUserActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

}
