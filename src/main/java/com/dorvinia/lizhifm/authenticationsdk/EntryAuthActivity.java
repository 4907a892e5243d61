/*
 * Runs the identity-verification entry screen. Typed name and ID are checked, stored on the shared
 * AuthenticationManager identity, and handed to the presenter, whose result switches the visible
 * fragment to success or failure. Input, failure and success fragments share the screen, and each
 * switch shows one and hides the other two. On creation it may offer to resume a saved step for
 * the same user and business, which opens the minor or upload activity after camera permission. A
 * business token must be readable from manifest meta-data, or creation throws.
 */
package com.dorvinia.lizhifm.authenticationsdk;

import app.sdk.ClickTracker;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorvinia.lizhifm.authenticationsdk.widgets.Header;
import com.dorvinia.lizhifm.lzlogan.Logz;

import app.lib.modules.util.common.IntentBuilder;
import common.util.StringUtils;
import app.flags.AppSettings;
import authentication.AuthenticationManager;
import auth.contract.ZmVerifyContract;
import authentication.fragments.AliPayOrManualFragment;
import authentication.fragments.AuthSuccessFragment;
import authentication.fragments.CommitFailedFragment;
import authentication.fragments.InputIdentityTextFragment;
import app.authentication.presenter.EntryAuthPresenter;
import app.authentication.prompt.IdentityPrefs;
import app.authentication.prompt.NameMaskUtil;
import app.authentication.prompt.ToastUtil;
import app.permission.PermissionRequest;
import app.apm.engine.TraceManager;
import app.sdk.ActivityTrace;
import app.apm.trace.ActivityTraceHelper;
import app.sdk.ClickTracker;
import app.sdk.util.Keep2;
import app.sdk.TraceContext;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the view side of the verification contract and as listener for the input and failure
 * fragments, so both the presenter and those fragments call back into this activity.
 */
@Keep2
public class EntryAuthActivity extends AuthBaseActivity implements InputIdentityTextFragment.IdentityNextListener, ZmVerifyContract.View2, CommitFailedFragment.Listener {
    /**
     * Manifest meta-data key whose value initSchema stores as the business token.
     */
    public static final String META_KEY_AUTHENTICATION = "authentication";
    public static final String TAG = "EntryAuthActivity";
    public TraceContext _nbs_trace;

    /**
     * Created in onCreate and relayed lifecycle and state-saving events, so it must exist before
     * any of those callbacks run.
     */
    public ZmVerifyContract.Presenter presenter;

    /**
     * The three fragments are built once in onCreate and added to separate containers; switching
     * is done by show/hide, not replacement.
     */
    public InputIdentityTextFragment inputIdentityFragment;

    public CommitFailedFragment failFragment;

    public AuthSuccessFragment successFragment;
    public Header header;


    /**
     * Offers recovery only when a non-empty saved record parses as JSON and passes
     * validateLastRecord.
     */
    private void restoreLastStep() {

        String lastRecordStr = IdentityPrefs.getLastStep();

        if (StringUtils.isEmpty(lastRecordStr)) {
            return;
        }

        try {
            final JSONObject lastRecord = new JSONObject(lastRecordStr);
            if (validateLastRecord(lastRecord)) {
                showPosiNaviDialog(
                        getResources().getString(R.string.component_authentication_upload_identity_recover_title),
                        getResources().getString(R.string.component_authentication_upload_identity_recover_content),
                        getResources().getString(R.string.component_authentication_upload_identity_recover_no),
                        getResources().getString(R.string.component_authentication_upload_identity_recover_yes),
                        new Runnable() {
                            @Override
                            public void run() {
                                // The identity is restored before permission is asked, so it stays
                                // set even if the camera request is never granted.
                                final int step = lastRecord.optInt("step");
                                AuthenticationManager.getInstance().identity.idType = lastRecord.optInt("idType");
                                AuthenticationManager.getInstance().identity.idNumber = lastRecord.optString("idNo");
                                AuthenticationManager.getInstance().identity.name = lastRecord.optString("idName");
                                Logz.tag("Lzauthentication").info("handleLastStep mIdentity:%s", AuthenticationManager.getInstance().identity.toString());

                                // The saved minor flag decides the target activity; both targets
                                // require camera permission and close this screen once it is
                                // granted.
                                if (lastRecord.optBoolean("minor")) {
                                    PermissionRequest.with(EntryAuthActivity.this).runtime()
                                            .permission(Manifest.permission.CAMERA).onGranted(value -> {
                                                    MinorAuthActivity.start(EntryAuthActivity.this, step);
                                                    finish();
                                                })
                                            .start();
                                } else {
                                    PermissionRequest.with(EntryAuthActivity.this).runtime()
                                            .permission(Manifest.permission.CAMERA).onGranted(value -> {
                                                    // The saved step is passed on, as on the minor path.
                                                    UploadIdentityActivity.start(EntryAuthActivity.this, step);
                                                    finish();
                                                })
                                            .start();
                                }
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                                // Declining stores an empty record, which the empty check at the
                                // top treats as nothing to restore.
                                IdentityPrefs.setLastStep("");
                            }
                        }, false
                );
            }
        } catch (JSONException e) {
            // A malformed record shows no dialog, and creation carries on normally.
            e.printStackTrace();
        }
    }

    private void setupHeaderBackButton() {
        // Sends the header's left button through onBackPressed, so it gets the same cancel
        // confirmation as the system back key.
        header.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                ClickTracker.beginClick(view, this);
                onBackPressed();
                ClickTracker.endClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Reads the business token from this app's manifest meta-data and stores it on the manager;
     * creation cannot proceed without one.
     */
    private void initSchema() {
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            String bizToken = (String) bundle.get(META_KEY_AUTHENTICATION);
            Logz.tag("Lzauthentication").info("initSchema uri=%s", bizToken);
            AuthenticationManager.getInstance().setBizToken(bizToken);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(AuthenticationManager.getInstance().bizToken)) {
            throw new UnsupportedOperationException("you must call initConfig first");
        }
    }

    /**
     * Accepts a record only if it has all three keys and its user and business match the manager's
     * current ones. On a match it also stores recordID as lastVerifyTime, before the user has
     * answered the dialog.
     */
    private boolean validateLastRecord(JSONObject lastRecord) {
        try {
            long userId = AuthenticationManager.getInstance().userId;
            if (!lastRecord.has("userId") || !lastRecord.has("businessID") ||
                    !lastRecord.has("recordID")) {
                return false;
            }
            // Example: with a record of userId 1001 and businessID 2, and a manager holding userId
            // 1001 and entryType 2, lastVerifyTime becomes recordID and true is returned. Any
            // mismatch, or a non-numeric value that makes getLong/getInt throw, returns false.
            if (userId != lastRecord.getLong("userId") ||
                    AuthenticationManager.getInstance().entryType != lastRecord.getInt("businessID")) {
                return false;
            } else {
                AuthenticationManager.getInstance().lastVerifyTime = lastRecord.getLong("recordID");
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static void start(Context context) {
        context.startActivity(new IntentBuilder(context, EntryAuthActivity.class).build());
    }

    @Override
    public void checkVerifyIdentityFail(String message) {
        // Passes no action for the button.
        showDialog(getResources().getString(R.string.component_authentication_fail),
                message,
                getString(R.string.component_authentication_iknow), null
        );
    }

    @Override
    public void mustAliPayOrMunaul() {
        // Only the manual choice is wired; it goes through onManualClick and so through the
        // presenter's check.
        AliPayOrManualFragment fragment = new AliPayOrManualFragment();
        fragment.setListener(new AliPayOrManualFragment.Listener() {
            @Override
            public void onManualAuth() {
                EntryAuthActivity.this.onManualClick();
            }
        });
        fragment.show(getSupportFragmentManager(), "");
    }

    @Override
    public void onBackPressed() {
        // The negative button is the "continue" choice and has no action. Only the positive
        // "cancel now" leaves, by calling super.onBackPressed, which avoids re-entering this
        // override.
        showPosiNaviDialog(getResources().getString(R.string.component_authentication_account_identity_dialog_title_cancel_autherize),
                getResources().getString(R.string.component_authentication_account_identity_dialog_title_cancel_autherize_content),
                getResources().getString(R.string.component_authentication_account_identity_dialog_title_continue_autherize),
                getResources().getString(R.string.component_authentication_account_identity_dialog_title_cancel_autherize_now),
                new Runnable() {
                    @Override
                    public void run() {
                        EntryAuthActivity.super.onBackPressed();
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityTrace.traceCreate(EntryAuthActivity.class.getName());
        super.onCreate(savedInstanceState);
        Logz.tag("Lzauthentication").info("EntryAuthActivity onCreate savedInstanceState:%s", savedInstanceState);
        // The presenter is built and started before the layout exists, so its onCreate must not
        // touch the views.
        presenter = new EntryAuthPresenter(this);
        presenter.onCreate();

        setContentView(R.layout.component_authentication_activity_entry_auth);
        header = findViewById(R.id.header);
        inputIdentityFragment = new InputIdentityTextFragment();
        inputIdentityFragment.setListener(this);

        failFragment = new CommitFailedFragment();
        failFragment.setListener(this);
        // Only the failure fragment is told verification runs through the Zhima flow.
        failFragment.setZhimaVerify(true);

        successFragment = new AuthSuccessFragment();

        header.setTitle(R.string.component_authentication_account_identity_bind_status);

        // Fragment adds wait until the header's queued runnable runs, after onCreate returns. If
        // authentication is marked skipped, nothing is added and the containers stay empty.
        header.post(new Runnable() {
            @Override
            public void run() {
                if (AppSettings.getInstance().isAuthSkipped()) {
                    return;
                }
                // Starts with the input fragment visible and the other two hidden.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.input_identity_fragment, inputIdentityFragment)
                        .add(R.id.fail_fragment, failFragment)
                        .add(R.id.success_fragment, successFragment)
                        .hide(failFragment)
                        .hide(successFragment)
                        .commit();
            }
        });
        setupHeaderBackButton();
        restoreLastStep();
        initSchema();

        ActivityTraceHelper.afterCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is torn down after the activity's own teardown.
        presenter.onDestroy();
    }

    @Override
    public void onInputIdentityNextClick(String name, String id, int idType) {
        // Byte counts use the platform default charset. Example: "张三" is 6 bytes and 2 characters,
        // so it passes every check.
        if (name.getBytes().length > 96) {// 过长：32 个中文字转 UTF-8 后最大是 96 个字节
            ToastUtil.showLongToast(this, getString(R.string.component_authentication_upload_identity_please_input_real_name));
            return;
        }

        if (id.getBytes().length > 100) {// 最多 100 个字节
            ToastUtil.showLongToast(this, getString(R.string.component_authentication_upload_identity_please_input_true_id));
            return;
        }

        // For type 1, the name must also be 2 to 32 characters and pass
        // NameMaskUtil.isChineseName; other types get only the byte limits.
        if (idType == 1) {
            if (name.length() > 32 || name.length() < 2 || !NameMaskUtil.isChineseName(name)) {
                ToastUtil.showLongToast(this, getString(R.string.component_authentication_upload_identity_please_input_real_name));
                return;
            }
        }

        // The shared identity is overwritten only after every check passes; a rejected input
        // leaves the previous values untouched.
        AuthenticationManager.getInstance().identity.name = name;
        AuthenticationManager.getInstance().identity.idNumber = id;
        AuthenticationManager.getInstance().identity.idType = idType;
        Logz.tag("Lzauthentication").info("onInputIdentityNextClick mIdentity:%s", AuthenticationManager.getInstance().identity.toString());

        // Continuation after valid input is left to the presenter.
        presenter.release();
    }

    @Override
    public void onManualClick() {
        // Manual verification starts only if the presenter's check succeeds; otherwise its message
        // is shown in the failure dialog.
        presenter.attachModel(new EntryAuthPresenter.CheckResultCallback() {
            @Override
            public void onResult(boolean isSuccess, String errorMessage) {
                if (isSuccess) {
                    toManualAuth(false);
                } else {
                    checkVerifyIdentityFail(errorMessage);
                }
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only an intent carrying data makes the presenter reload; a bare relaunch just updates
        // the activity's intent through super.
        if (intent != null && intent.getData() != null) {
            presenter.loadData();
        }
    }

    @Override
    public void onRecommitClick() {
        // Returns to the input form from the failure screen.
        getSupportFragmentManager().beginTransaction()
                .show(inputIdentityFragment)
                .hide(failFragment)
                .hide(successFragment)
                .commit();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Presenter state is restored before the framework restores the views.
        presenter.restoreState(savedInstanceState);

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        ActivityTraceHelper.beforeResume(EntryAuthActivity.class.getName());
        super.onResume();
        Logz.tag("Lzauthentication").info("onResume mIdentity=%s", AuthenticationManager.getInstance().identity.toString());
        // The presenter's resume runs after the activity's own.
        presenter.onResume();
        ActivityTraceHelper.afterResume();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Presenter state is written into the same bundle before super saves view state.
        presenter.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onZmVerifyResult(boolean success, String errorCode, boolean canGotoManual) {
        Logz.tag("Lzauthentication").info("onZmVerifyResult success:%b", success);
        if (success) {
            // Success shows only the success fragment.
            getSupportFragmentManager().beginTransaction()
                    .show(successFragment)
                    .hide(inputIdentityFragment)
                    .hide(failFragment)
                    .commit();
        } else {
            // On failure, the reason code goes to the failure fragment and its manual option is
            // made visible before it is shown.
            failFragment.setFailReason(errorCode);
            Logz.tag("Lzauthentication").debug("加载失败页面");
            failFragment.setManualHidden(false);

            getSupportFragmentManager().beginTransaction()
                    .hide(inputIdentityFragment)
                    .hide(successFragment)
                    .show(failFragment)
                    .commit();
        }
    }

    @Override
    public void toManualAuth(boolean isMinor) {
        // The minor path first asks for consent in a dialog, with the manager's source in the tips
        // text; the adult path goes straight to the permission request.
        if (isMinor) {
            showPosiNaviDialog(getResources().getString(R.string.component_authentication_fail),
                    getResources().getString(R.string.component_authentication_minor_entry_tips,
                            AuthenticationManager.getInstance().source),
                    getResources().getString(R.string.component_authentication_minor_no),
                    getResources().getString(R.string.component_authentication_minor_auth),
                    new Runnable() {
                        @Override
                        public void run() {
                            PermissionRequest.with(EntryAuthActivity.this).runtime()
                                    .permission(Manifest.permission.CAMERA).onGranted(value -> {
                                            Logz.tag("Lzauthentication").debug("监护人认证");
                                            // Passes -1 where restoreLastStep passes a saved step.
                                            MinorAuthActivity.start(EntryAuthActivity.this, -1);
                                            finish();
                                        })
                                    .start();
                        }
                    },
                    new Runnable() {
                        // Declining has no action of its own.
                        @Override
                        public void run() {
                        }
                    },
                    false
            );
        } else {
            PermissionRequest.with(EntryAuthActivity.this).runtime()
                    .permission(Manifest.permission.CAMERA).onGranted(value -> {
                            Logz.tag("Lzauthentication").debug("人工认证");
                            UploadIdentityActivity.start(EntryAuthActivity.this, -1);
                            finish();
                        })
                    .start();
        }

    }

    @Override
    public AuthBaseActivity getActivity() {
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses are recorded and then handled normally by super.
        ClickTracker.trackKeyDown(keyCode, EntryAuthActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onRestart() {
        ActivityTraceHelper.beforeRestart(EntryAuthActivity.class.getName());
        super.onRestart();
        ActivityTraceHelper.afterRestart();
    }

    @Override
    public void onStart() {
        // Start and stop are reported to the trace manager before the framework callbacks run.
        TraceManager.getInstance().onActivityStart(EntryAuthActivity.class.getName());
        super.onStart();
        ActivityTraceHelper.afterStart();
    }


    @Override
    public void onStop() {
        TraceManager.getInstance().onActivityStop(EntryAuthActivity.class.getName());
        super.onStop();
    }


}
