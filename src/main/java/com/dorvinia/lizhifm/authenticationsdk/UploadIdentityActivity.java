/*
 * Walks the user through three identity photos, hands each accepted photo to the presenter for
 * upload, and then shows a final status. steps holds the three IdentityRecord entries and
 * currentStep points at the one in progress. The camera fragment in takePhotoView and the preview
 * fragment in statusView are swapped with slide animations as the user takes, retakes or accepts a
 * photo. An accepted photo is compressed on a background thread while the next step appears at
 * once. The last upload and the presenter callbacks all lead into renderUploadStatusFragment,
 * which waits until stepPresenter.getIdType() reaches uploadTaskCount before it chooses the
 * failed, authorizing or uploading fragment; a saved last step lets the flow resume partway.
 */
package com.dorvinia.lizhifm.authenticationsdk;

import app.apm.engine.TraceManager;
import app.apm.trace.ActivityTraceHelper;
import app.sdk.ClickTracker;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorvinia.lizhifm.authenticationsdk.widgets.Header;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.sdk.platformtools.executor.ThreadExecutor;

import androidx.fragment.app.FragmentTransaction;

import app.common.AppExecutors;
import app.lib.modules.util.common.IntentBuilder;
import util.log.Logger2;

import authentication.AuthenticationManager;
import auth.contract.IdentityVerifyContract.Presenter;
import auth.contract.IdentityVerifyContract.View2;
import authentication.fragments.AuthorizingFragment;
import authentication.fragments.CommitFailedFragment;
import authentication.fragments.MakeChoicePhotoFragment;
import authentication.fragments.TakeIdentityFragment;
import authentication.fragments.UploadingFragment;
import auth.model.IdentityInfo;
import auth.model.IdentityRecord;
import app.authentication.prompt.IdentityPrefs;
import app.authentication.presenter.AdultAuthPresenter;

import app.sdk.util.Keep2;
import app.sdk.ActivityTrace;
import app.sdk.TraceContext;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@Keep2
public class UploadIdentityActivity
        extends AuthBaseActivity
        implements TakeIdentityFragment.PhotoListener,
                   MakeChoicePhotoFragment.PreviewActionListener,
                   CommitFailedFragment.Listener,
                   View2 {
    public static final String TAG = "UploadIdentityActivity";

    public static final int BUFFER_SIZE = 512;

    /**
     * -1 means no step was saved, so onCreate starts at the first step instead of resuming.
     */
    public static final int DEFAULT_LAST_STEP = -1;

    public static final String LAST_STEP_KEY = "last_step";

    /**
     * Duration in milliseconds used by every slide animation and by the delay before the first
     * fragments are added, so the slide ends as the fragments arrive.
     */
    public static long            animationDuration = 600L;
    public TraceContext                      _nbs_trace;
    public Header                 header;
    public View                   takePhotoView;
    public View                   statusView;
    public TakeIdentityFragment   guideFragment;
    public MakeChoicePhotoFragment                 resultFragment;
    public CommitFailedFragment   promptView;
    public UploadingFragment      completionFragment;

    /**
     * Count compared with the presenter's getIdType() to decide when the flow is over. It starts
     * at 3, the size of steps, and the resume path in onCreate lowers it to the number of steps
     * left after the saved one.
     */
    public int uploadTaskCount = 3;

    public Presenter stepPresenter;
    /**
     * Filled once by initSteps in a fixed order. currentStep stays null until advanceStep first
     * runs, and it is located in this list with indexOf.
     */
    public List<IdentityRecord> steps;
    public IdentityRecord currentStep;

    /**
     * launch UploadIdentityActivity
     *
     * @param context 上下文
     * @param lastStep 上一次填写的步骤（默认都是从第一步开始
     */
    public static void start(Context context, int lastStep) {
        IntentBuilder builder = new IntentBuilder(context, UploadIdentityActivity.class);
        builder.putInt(LAST_STEP_KEY, lastStep);
        context.startActivity(builder.build());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityTrace.startTracing(UploadIdentityActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.component_authentication_activity_upload_identity);
        // The presenter is created and started first because the step and view setup below, and
        // the posted runnable, call into it.
        stepPresenter = new AdultAuthPresenter(this);
        stepPresenter.onCreate();
        initSteps();
        // initView assigns header and the two container views, so it must run before
        // setupBackButton and the header calls below use them.
        initView();
        setupBackButton();
        hideSoftKeyboard();
        statusView.setVisibility(View.INVISIBLE);
        header.setTitle(R.string.component_authentication_account_identity_bind_status);
        // Posting defers the choice until the layout exists. A saved step resumes the flow;
        // otherwise restartStep begins at the first photo.
        header.post(new Runnable() {
            public void run() {
                final int lastStep = getIntent().getIntExtra(LAST_STEP_KEY, DEFAULT_LAST_STEP);
                if (lastStep != DEFAULT_LAST_STEP) {
                    if (guideFragment != null) {
                        guideFragment.setDemoMode(AuthenticationManager.getInstance().identity.idType == 1);
                        transitionToUploadFragments();
                        // Resume after the saved step once the photo fragment's view exists
                        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                            @Override
                            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                                // A fragment added to a container takes that container's id, so
                                // matching takePhotoView's id picks out the view of the fragment
                                // placed there, which is guideFragment.
                                if (takePhotoView != null
                                        && f != null
                                        && takePhotoView.getId() == f.getId()) {
                                    // Example for idType 1: lastStep 1 matches the second record,
                                    // so uploadTaskCount = 3 - (1 + 1) = 1 and the third step is
                                    // applied next. If nothing matches, currentStep stays null,
                                    // indexOf returns -1, the count stays 3, and advanceStep
                                    // starts at the first record.
                                    for (IdentityRecord identityRecord : steps) {
                                        if (lastStep == identityRecord.timeout) {
                                            currentStep = identityRecord;
                                            break;
                                        }
                                    }
                                    uploadTaskCount = (steps.size() - (steps.indexOf(currentStep) + 1));
                                    stepPresenter.selectIdType(uploadTaskCount);
                                    // When the saved step was the last record the count is 0 and
                                    // no step is applied.
                                    if (uploadTaskCount > 0) {
                                        IdentityRecord step = advanceStep();
                                        applyStep(step);
                                    }
                                    // Unregistering after the first match keeps later view
                                    // creations from running the resume again.
                                    getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(this);
                                }
                            }
                        }, false);
                    }
                } else {
                    restartStep();
                }
            }
        });
        ActivityTraceHelper.onCreateEnd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stepPresenter.onDestroy();
    }

    /**
     * Slides the photo container in from the right, then after animationDuration adds
     * guideFragment and resultFragment to their containers in one transaction. Adding an already
     * added fragment throws IllegalStateException, so each onCreate path calls this once.
     */
    private void transitionToUploadFragments() {
        takePhotoView.startAnimation(createSlideAnimation(1.0F, 0.0F));
        guideFragment.setDemoMode(AuthenticationManager.getInstance().identity.idType == 1);
        header.postDelayed(new Runnable() {
            public void run() {
                getSupportFragmentManager().beginTransaction()
                        .add(takePhotoView.getId(), guideFragment)
                        .add(statusView.getId(), resultFragment)
                        .commitAllowingStateLoss();
            }
        }, animationDuration);
    }

    /**
     * Encodes the bitmap as WEBP at quality 100 into memory and hands the bytes to the presenter
     * as an IdentityInfo keyed by step.timeout. synchronized makes photos accepted in quick
     * succession, and encoded on the background executor, reach the presenter one at a time.
     */
    private synchronized void uploadCompressedImage(Bitmap bitmap, IdentityRecord step, int taskId) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream(1024 * 4);
            OutputStream buf = new BufferedOutputStream(baos, 512);
            boolean flag = bitmap.compress(Bitmap.CompressFormat.WEBP, 100, buf);
            if (flag) {
                // Flushing pushes the bytes still held in the 512-byte buffer into baos before
                // toByteArray reads it. This happens only when compress reports success.
                buf.flush();
                buf.close();
            }
            IdentityInfo info = new IdentityInfo(step.timeout, 1, baos.toByteArray());
            Logger2.log("method1:asynUpload image : " + info);
            stepPresenter.setIdentityInfo(info);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * X moves by fractions of the view's own width: 1.0 to 0.0 slides in from the right, and 0.0
     * to -1.0 slides out to the left. Y stays at 0; the literal 1 equals
     * Animation.RELATIVE_TO_SELF. Fill-after keeps the view at its end position when the animation
     * stops.
     */
    private Animation createSlideAnimation(float fromX, float toX) {
        Animation a2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, 0.0F, 1,
                0.0F);
        a2.setFillEnabled(true);
        a2.setFillAfter(true);
        a2.setDuration(animationDuration);
        return a2;
    }

    private void setupBackButton() {
        // The header's left button goes through onBackPressed, so it gets the same confirmation as
        // the system back key.
        header.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                ClickTracker.onClickEnter(view, this);
                onBackPressed();
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * True while the presenter's getIdType() is below uploadTaskCount; the log line only reports
     * the current position in steps.
     */
    private boolean hasRemainingSteps() {
        Logz.tag("method1").debug("method1 mCurrentStep : %s, index : %d, size :  %d", currentStep, steps.indexOf(currentStep), steps.size() - 1);
        return stepPresenter.getIdType() < uploadTaskCount;
    }

    /**
     * Like the other show and hide helpers, this posts to the header and checks isAdded. A call
     * made before the delayed add in transitionToUploadFragments then commits nothing instead of
     * acting on a fragment that was never attached.
     */
    private void hideResultFragment() {
        header.post(new Runnable() {
            public void run() {
                if (resultFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction()
                            .hide(resultFragment)
                            .commitAllowingStateLoss();
                }
            }
        });
    }

    private void hideGuideFragment() {
        header.post(new Runnable() {
            public void run() {
                if (guideFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction()
                            .hide(guideFragment)
                            .commitAllowingStateLoss();
                }
            }
        });
    }

    /**
     * Builds three steps in a fixed order. When idType is 1 the records get that type's prompts
     * and example drawables, with last values 0 and 1. Otherwise they get the other prompts,
     * drawables of 0, and last values 16 and 32. The third record is the same in both cases, with
     * last value 2. That value becomes the timeout field, which the resume lookup, IdentityInfo,
     * applyStep and onPhotoTake use as the step key.
     */
    private void initSteps() {
        this.steps = new ArrayList();
        boolean isAdult = AuthenticationManager.getInstance().identity.idType == 1;
        this.steps.add(
                new IdentityRecord(
                        isAdult
                                ? R.string.component_authentication_upload_identity_please_take_a_identity_a
                                : R.string.component_authentication_upload_identity_please_take_a_other_a,
                        R.string.component_authentication_upload_identity_step_2,
                        isAdult ? R.drawable.component_authentication_ic_identity_correct_font : 0,
                        isAdult ? R.drawable.component_authentication_ic_identity_error_font : 0,
                        true,
                        isAdult ? 0 : 16));

        this.steps.add(
                new IdentityRecord(
                        isAdult
                                ? R.string.component_authentication_upload_identity_please_take_a_identity_b
                                : R.string.component_authentication_upload_identity_please_take_a_other_b,
                        R.string.component_authentication_upload_identity_step_3,
                        isAdult ? R.drawable.component_authentication_ic_identity_correct_back : 0,
                        isAdult ? R.drawable.component_authentication_ic_identity_error_back : 0,
                        true,
                        isAdult ? 1 : 32));

        this.steps.add(
                new IdentityRecord(
                        isAdult
                                ? R.string.component_authentication_upload_identity_please_take_a_hand_up_identity
                                : R.string.component_authentication_upload_identity_please_take_a_hand_up_other,
                        R.string.component_authentication_upload_identity_step_4,
                        0,
                        0,
                        true,
                        2));
    }

    /**
     * Moves currentStep to the first record when it is null, otherwise to the next one. A next
     * record must exist: at the last record get(size) throws IndexOutOfBoundsException, which is
     * why onUseClick and the resume path check first.
     */
    private IdentityRecord advanceStep() {
        IdentityRecord identityRecord = this.currentStep == null
                        ? (IdentityRecord) this.steps.get(0)
                        : (IdentityRecord) this.steps.get(this.steps.indexOf(this.currentStep) + 1);
        this.currentStep = identityRecord;
        return this.currentStep;
    }

    /**
     * Delegates unchanged, so a finished upload goes through the same guard as every other
     * presenter callback.
     */
    private void renderStatusAfterUpload() {
        renderUploadStatusFragment();
    }

    private void renderUploadStatusFragment() {
        Logz.tag("UploadIdentityActivity").info(" renderUploadStatusFragment mAdultAuthPresenter.getUpdateTaskSize() : " + stepPresenter.getIdType() +
                " mUploadTaskCount : " + uploadTaskCount + " isUploading : " + stepPresenter.isVerifying() + " mAdultAuthPresenter.isAllUploadSuccess() : " + stepPresenter.hasImage() + " hasEndUpload : " + stepPresenter.isUploading());

        // Returns early until getIdType() reaches uploadTaskCount, so callbacks that arrive
        // mid-flow leave the screen unchanged.
        if (stepPresenter.getIdType() < uploadTaskCount) {
            return;
        }
        IdentityPrefs.setLastStep("");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        boolean isUploading = stepPresenter.isVerifying();
        boolean hasEndUpload = stepPresenter.isUploading();
        boolean isEndUploadSuccess = stepPresenter.isRequired();
        boolean isAllUploadSuccess = stepPresenter.hasImage();

        Logz.tag("Lzauthentication").warn("renderUploadStatusFragment isUploading:%b,hasEnd:%b,isEndUploadSuccess:%b,isAllUploadSuccess:%b", isUploading, hasEndUpload, isEndUploadSuccess, isAllUploadSuccess);

        // Choice: isRequired() false shows promptView. Otherwise isVerifying() false together with
        // isUploading() true shows a new AuthorizingFragment, and every other combination shows
        // completionFragment. The decision follows these presenter methods, not the local variable
        // names.
        if (!isEndUploadSuccess) {
            transaction.replace(statusView.getId(), promptView);
        } else {
            if (!isUploading && hasEndUpload) {
                // This branch creates a new fragment on each call, while the other two branches
                // reuse the fields built in initView.
                transaction.replace(statusView.getId(), new AuthorizingFragment());
            } else {
                transaction.replace(statusView.getId(), completionFragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    private void showResultFragment() {
        header.post(new Runnable() {
            public void run() {
                if (resultFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction()
                            .show(resultFragment)
                            .commitAllowingStateLoss();
                }
            }
        });
    }

    private void applyStep(IdentityRecord step) {
        // The step with timeout 2 passes false as the last updateState argument and opens the tip
        // dialog first. Then the preview is hidden, the camera is shown, statusView slides out to
        // the left and takePhotoView slides in from the right.
        boolean isBackDemo = step.timeout == 2;
        guideFragment.updateState(step.code, step.kind, step.level, step.count, !isBackDemo);
        guideFragment.switchCamera(step.enabled);
        if (isBackDemo) {
            showDemoDialog();
        }
        hideResultFragment();
        showGuideFragment();

        statusView.startAnimation(createSlideAnimation(0.0F, -1.0F));
        takePhotoView.startAnimation(createSlideAnimation(1.0F, 0.0F));
    }

    /**
     * Counterpart of hideGuideFragment, with the same isAdded check.
     */
    private void showGuideFragment() {
        this.header.post(new Runnable() {
            public void run() {
                if (guideFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction()
                            .show(guideFragment)
                            .commitAllowingStateLoss();
                }
            }
        });
    }

    /**
     * advanceStep with a null currentStep selects steps.get(0). The presenter's cancel() runs
     * before the fragments are added.
     */
    private void restartStep() {
        advanceStep();
        stepPresenter.cancel();
        transitionToUploadFragments();
    }

    /**
     * Only creates the fragments and registers this activity as their listener; nothing is
     * attached to a container until transitionToUploadFragments.
     */
    private void initView() {
        header = findViewById(R.id.header);
        takePhotoView = findViewById(R.id.take_photo_fragment);
        statusView = findViewById(R.id.make_choice_and_status_fragment);
        guideFragment = new TakeIdentityFragment();
        guideFragment.setPhotoListener(this);
        resultFragment = new MakeChoicePhotoFragment();
        resultFragment.setListener(this);
        promptView = new CommitFailedFragment();
        promptView.setListener(this);
        promptView.setManualHidden(true);
        completionFragment = new UploadingFragment();
    }

    @Override
    public void onPhotoTake(Bitmap bitmap) {
        Logz.tag("method1").info("method1:onPhotoTake");
        // Reverses applyStep's motion: the preview slides in from the right and the camera slides
        // out to the left. resultFragment is told which camera faced the user and whether this is
        // the timeout 2 step.
        boolean isBackDemo = currentStep.timeout == 2;
        showResultFragment();
        hideGuideFragment();
        resultFragment.showPreview(bitmap, guideFragment.isFacingBackCamera(), isBackDemo);
        statusView.startAnimation(createSlideAnimation(1.0F, 0.0F));
        takePhotoView.startAnimation(createSlideAnimation(0.0F, -1.0F));
    }

    @Override
    public void onTakeAgainClick() {
        Logz.tag("method1").info("method1:onTakeAgainClick");
        // Restores the camera choice of currentStep, then slides the preview out to the right and
        // brings the camera back from the left, undoing onPhotoTake.
        guideFragment.switchCamera(currentStep.enabled);
        hideResultFragment();
        showGuideFragment();
        statusView.startAnimation(createSlideAnimation(0.0F, 1.0F));
        takePhotoView.startAnimation(createSlideAnimation(-1.0F, 0.0F));
    }

    @Override
    public void onUseClick(final Bitmap bitmap) {
        Logger2.log("method1:onUseClick");
        // The copy and index are captured before currentStep is advanced below, so the background
        // work uploads the accepted step and not the next one.
        final IdentityRecord copy = new IdentityRecord(
                this.currentStep.code,
                this.currentStep.kind,
                this.currentStep.level,
                this.currentStep.count,
                this.currentStep.enabled,
                this.currentStep.timeout);
        final int index = this.steps.indexOf(this.currentStep);
        // Encoding runs on ThreadExecutor.ASYNC. The follow-up check is posted back to the main
        // handler because it commits fragment transactions.
        ThreadExecutor.ASYNC.execute(new Runnable() {
            public void run() {
                Logger2.log("method1:asynUpload");
                uploadCompressedImage(bitmap, copy, index);

                AppExecutors.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // When no steps remain, guideFragment is removed and the status screen is
                        // drawn; otherwise this post does nothing.
                        if (!hasRemainingSteps()) {
                            Logger2.log("method1:onUseClick step is end");
                            getSupportFragmentManager().beginTransaction()
                                    .remove(guideFragment)
                                    .commitAllowingStateLoss();
                            renderUploadStatusFragment();
                        }
                    }
                });
            }
        });
        // The next step is shown right away and does not wait for the background upload, so it
        // goes by the step list (this photo is not counted by the presenter yet).
        if (index < steps.size() - 1) {
            // Example: accepting the first of three photos gives index 0 < 2, so the second step
            // is applied. At index 2 nothing advances, and the screen waits for the posted check.
            IdentityRecord step = advanceStep();
            applyStep(step);
        }
    }

    @Override
    public void setPrompt(String hintMsg) {
        // Stores the reason on promptView, which renderUploadStatusFragment shows when
        // isRequired() is false.
        if (promptView != null) {
            promptView.setFailReason(hintMsg);
        }
    }

    @Override
    public void onRecommitClick() {
        // Submits again through the presenter and closes the screen at once, without waiting for
        // the result.
        Logger2.log("method1:onRecommitClick");
        stepPresenter.submit();
        finish();
    }

    @Override
    public void onManualClick() {

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // When canSubmit() is false, a confirmation dialog is shown and only its runnable leaves.
        // UploadIdentityActivity.super skips this override, so the dialog does not open again.
        if (!stepPresenter.canSubmit()) {
            showPosiNaviDialog(getResources().getString(R.string.component_authentication_account_identity_dialog_title_cancel_autherize),
                    getResources().getString(R.string.component_authentication_account_identity_dialog_title_cancel_autherize_content),
                    getResources().getString(R.string.component_authentication_account_identity_dialog_title_continue_autherize),
                    getResources().getString(R.string.component_authentication_account_identity_dialog_title_cancel_autherize_now), new Runnable() {
                        @Override
                        public void run() {
                            UploadIdentityActivity.super.onBackPressed();
                        }
                    });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Tip dialog shown by applyStep for the timeout 2 step. ColorDrawable(0) makes the window
     * background transparent, outside touches do not close it, and only the know view dismisses
     * it.
     */
    public void showDemoDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.component_authentication_dialog_identity_tip, null);
        TextView knowView = (TextView) contentView.findViewById(R.id.know);
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(contentView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        knowView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                ClickTracker.onClickEnter(view, this);
                dialog.dismiss();
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public void hideSoftKeyboard() {
        // The window token comes from the focused view, so nothing is hidden when no view has
        // focus.
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Every presenter progress or result callback redraws the status, and the guard in
     * renderUploadStatusFragment decides whether anything changes.
     */
    @Override
    public void showProgress() {
        renderUploadStatusFragment();
    }

    @Override
    public void dissmissProgress() {
        renderUploadStatusFragment();
    }

    @Override
    public void uploadImageSuccess() {
        renderUploadStatusFragment();
    }

    @Override
    public void upLoadFail() {
        renderUploadStatusFragment();
    }

    @Override
    public void upLoadSucessed() {
        renderStatusAfterUpload();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ClickTracker.onKeyDown(keyCode, UploadIdentityActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Each lifecycle override wraps the superclass call in the trace helper's begin and end
        // hooks for this class name.
        ActivityTraceHelper.onRestartBegin(UploadIdentityActivity.class.getName());
        super.onRestart();
        ActivityTraceHelper.onRestartEnd();
    }

    @Override
    public void onResume() {
        ActivityTraceHelper.onResumeBegin(UploadIdentityActivity.class.getName());
        super.onResume();
        ActivityTraceHelper.onResumeEnd();
    }

    @Override
    public void onStart() {
        TraceManager.getInstance().activityStarted(UploadIdentityActivity.class.getName());
        super.onStart();
        ActivityTraceHelper.onStartEnd();
    }

    @Override
    public void onStop() {
        TraceManager.getInstance().activityStopped(UploadIdentityActivity.class.getName());
        super.onStop();
    }
}
