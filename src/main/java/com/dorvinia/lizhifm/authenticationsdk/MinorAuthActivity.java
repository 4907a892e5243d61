/*
 * Runs a nine-step photo capture flow in one activity that swaps fragments across three
 * containers: a camera, a photo preview, and a choice/status area. initSteps builds the ordered
 * step list, then either resumes after the step named in the launch extra or starts at the first
 * step. Each photo passes from camera to preview to onUseClick, which compresses it off the main
 * thread, hands it to the presenter and advances currentStep. The step whose timeout is 5 detours
 * through the choice fragment and is only sent after onNextClicked. Most fragment transactions are
 * posted to the header view's queue, and the presenter reports progress, success and failure back
 * through the View2 callbacks.
 */
package com.dorvinia.lizhifm.authenticationsdk;

import app.sdk.ClickTracker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorvinia.lizhifm.authenticationsdk.widgets.Header;
import com.dorvinia.lizhifm.lzlogan.Logz;

import app.lib.modules.util.common.IntentBuilder;
import authentication.fragments.CommitFailedFragment;
import authentication.fragments.UploadingFragment;
import authentication.fragments.AuthorizingFragment;
import authentication.fragments.MakeChoicePhotoFragment;
import authentication.fragments.MinorGuarderTakeAgreedPhotoFragment;
import authentication.fragments.TakeIdentityFragment;
import auth.model.IdentityRecord;
import auth.model.IdentityInfo;
import auth.contract.ImageUploadContract;
import app.authentication.presenter.MinorAuthPresenter;
import core.identity.component.auth.util.ScreenStyleHelper;
import app.apm.engine.TraceManager;
import app.sdk.ActivityTrace;
import app.apm.trace.ActivityTraceHelper;
import app.sdk.ClickTracker;
import app.sdk.util.Keep2;
import app.sdk.TraceContext;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

@Keep2
public class MinorAuthActivity
        extends AuthBaseActivity implements ImageUploadContract.View2, TakeIdentityFragment.PhotoListener, MakeChoicePhotoFragment.PreviewActionListener, MinorGuarderTakeAgreedPhotoFragment.TakePhotoListener {

    /**
     * Intent extra holding the timeout value of the step finished last; initSteps resumes from the
     * step after the record that carries it.
     */
    public static final String EXTRA_LAST_STEP = "last_step";
    public static final String TAG = "MinorAuthActivity";
    /**
     * Mutable and static, so changing it alters the duration of every slide animation created
     * afterwards, in all instances.
     */
    public static long animationDuration = 500;
    /**
     * Sentinel meaning no step was finished yet, which selects the fresh-run branch in initSteps.
     */
    public static final int DEFAULT_LAST_STEP = -1;

    public Header header;
    public View takePhotoContainer;
    public View choiceContainer;
    public View choicePhotoContainer;
    public AuthorizingFragment choiceFragment;
    public MinorGuarderTakeAgreedPhotoFragment uploadFragment;
    public UploadingFragment progressFragment;
    public CommitFailedFragment failureDialog;
    public TakeIdentityFragment cameraFragment;
    public MakeChoicePhotoFragment photoPreviewFragment;
    public FragmentManager fragmentManager;
    public ImageUploadContract.Presenter presenter;
    public TraceContext _nbs_trace;

    /**
     * Flow order is list order: advanceStep and hasNextStep both move by index in this list, never
     * by the timeout value.
     */
    public List<IdentityRecord> steps = new ArrayList<>();
    /**
     * Null until the first advanceStep; hasNextStep treats null as "the first step is still
     * ahead".
     */
    public IdentityRecord currentStep = null;
    public boolean demoDialogShown = false;
    /**
     * Set by onNextClicked and cleared by onTakePhoto; while false, a photo on the timeout-5 step
     * opens the choice fragment instead of being sent.
     */
    public boolean nextClicked = false;

    /**
     * Launches the flow with the given step value in EXTRA_LAST_STEP; passing DEFAULT_LAST_STEP
     * starts from the first step.
     */
    public static void start(Context ctx, int step) {
        IntentBuilder intentBuilder = new IntentBuilder(ctx, MinorAuthActivity.class);
        intentBuilder.putExtra(EXTRA_LAST_STEP, step);
        ctx.startActivity(intentBuilder.build());
    }

    /**
     * Fills steps in flow order, then picks the start point from the intent extra and shows the
     * first fragment; cameraFragment, uploadFragment and presenter must already be set, which
     * onCreate ensures.
     */
    private void initSteps() {
        steps.add(new IdentityRecord(R.string.component_authentication_upload_identity_please_take_a_identity_a,
                R.string.component_authentication_upload_identity_minor_step_2_10,
                R.drawable.component_authentication_ic_identity_correct_font, R.drawable.component_authentication_ic_identity_error_font, true, 0
        ));

        steps.add(new IdentityRecord(R.string.component_authentication_upload_identity_please_take_a_identity_b,
                R.string.component_authentication_upload_identity_minor_step_3_10,
                R.drawable.component_authentication_ic_identity_correct_back, R.drawable.component_authentication_ic_identity_error_back, true, 1
        ));

        steps.add(new IdentityRecord(R.string.component_authentication_upload_identity_please_take_a_hand_up_identity,
                R.string.component_authentication_upload_identity_minor_step_4_10,
                0, 0, true, 2
        ));

        steps.add(new IdentityRecord(R.string.component_authentication_upload_identity_please_take_a_minor_identity_a,
                R.string.component_authentication_upload_identity_minor_step_5_10,
                R.drawable.component_authentication_ic_identity_correct_font, R.drawable.component_authentication_ic_identity_error_font, true, true, 3
        ));

        steps.add(new IdentityRecord(R.string.component_authentication_upload_identity_please_take_a_minor_identity_b,
                R.string.component_authentication_upload_identity_minor_step_6_10,
                R.drawable.component_authentication_ic_identity_correct_back, R.drawable.component_authentication_ic_identity_error_back, true, true, 4
        ));

        steps.add(new IdentityRecord(R.string.component_authentication_upload_identity_please_take_minor_a_hand_up_identity,
                R.string.component_authentication_upload_identity_minor_step_7_10,
                0, 0, true, false, 5
        ));

        steps.add(new IdentityRecord(R.string.component_authentication_upload_identity_please_take_a_householder_a,
                R.string.component_authentication_upload_identity_minor_step_8_10,
                R.drawable.component_authentication_ic_identity_householder_home_page_correct, R.drawable.component_authentication_ic_identity_householder_home_page_error, true, true, 6
        ));

        steps.add(new IdentityRecord(R.string.component_authentication_upload_identity_please_take_a_householder_b,
                R.string.component_authentication_upload_identity_minor_step_9_10,
                R.drawable.component_authentication_ic_identity_householder_correct, R.drawable.component_authentication_ic_identity_householder_error, true, true, 7
        ));

        steps.add(new IdentityRecord(R.string.component_authentication_upload_identity_please_take_a_householder_c,
                R.string.component_authentication_upload_identity_minor_step_10_10,
                R.drawable.component_authentication_ic_identity_householder_correct, R.drawable.component_authentication_ic_identity_householder_error, true, true, 8
        ));
        // When the activity is started without the extra, getIntExtra returns DEFAULT_LAST_STEP,
        // so it behaves like a fresh run.
        int stepJson = getIntent().getIntExtra(EXTRA_LAST_STEP, DEFAULT_LAST_STEP);
        Logz.tag(TAG).log("getLastMinorAuthSuccessStep stepJson : %d", stepJson);
        if (stepJson != DEFAULT_LAST_STEP) {
            // Finds the record whose timeout equals the extra; if none matches, currentStep stays
            // null and the flow restarts at index 0.
            for (IdentityRecord record : steps) {
                if (record.timeout == stepJson) {
                    currentStep = record;
                    break;
                }
            }

            if (presenter != null) {
                // Counts the steps still to do: with 9 steps and the match at index 3, type is 9 -
                // (3 + 1) = 5; with no match indexOf returns -1, so type is 9 - 0 = 9.
                int type = steps.size() - (steps.indexOf(currentStep) + 1);
                presenter.selectType(type);
            }

            // The extra named the final step, so nothing is left to photograph and only the
            // progress fragment is shown.
            if (!hasNextStep()) {
                showProgress();
                return;
            }
            IdentityRecord record = advanceStep();
            // The step after the resumed one decides the first screen: timeout 5 opens the choice
            // fragment with its demo dialog, any other step opens the camera.
            if (record.timeout == 5) {
                showChoiceFragment();
                showDemoDialog();
            } else {
                attachCameraFragment();
            }
        } else {
            // A fresh run tells the presenter that all 9 steps remain, and opens the server's
            // upload record (cancel, as the adult flow's restartStep does) before the first step.
            if (presenter != null) {
                presenter.selectType(steps.size());
                presenter.cancel();
            }
            advanceStep();
            attachCameraFragment();
        }
    }

    /**
     * Creates every fragment once per activity and wires this activity as their listener; the
     * later show, hide and detach helpers reuse these same instances.
     */
    private void initFragments() {
        fragmentManager = getSupportFragmentManager();
        uploadFragment = new MinorGuarderTakeAgreedPhotoFragment();
        uploadFragment.setListener(this);
        cameraFragment = new TakeIdentityFragment();
        choiceFragment = new AuthorizingFragment();
        photoPreviewFragment = new MakeChoicePhotoFragment();
        progressFragment = new UploadingFragment();
        failureDialog = new CommitFailedFragment();
        failureDialog.setListener(new CommitFailedFragment.Listener() {
            @Override
            public void onRecommitClick() {
                // Re-committing from the failure fragment submits through the presenter and closes
                // the activity.
                finishFlow();
            }

            @Override
            public void onManualClick() {
            }
        });
        cameraFragment.setPhotoListener(this);
        // The camera fragment is put in demo mode for every step of this flow.
        cameraFragment.setDemoMode(true);
        photoPreviewFragment = new MakeChoicePhotoFragment();
        photoPreviewFragment.setListener(this);
    }

    /**
     * Moves currentStep to the next list entry and returns it; callers check hasNextStep first,
     * since at the last index steps.get(index + 1) would throw.
     */
    private IdentityRecord advanceStep() {
        if (currentStep == null) {
            currentStep = steps.get(0);
        } else {
            int index = steps.indexOf(currentStep);
            currentStep = steps.get(index + 1);
        }
        return currentStep;
    }

    /**
     * Submits through the presenter when one exists, then finishes regardless of the submit
     * outcome.
     */
    private void finishFlow() {
        if (presenter != null) {
            presenter.submit();
        }
        finish();
    }

    private void hidePhotoPreviewFragment() {
        // The transaction is posted to the header's queue, so it commits after the current
        // callback returns and in posting order with the other posted helpers.
        header.post(new Runnable() {
            @Override
            public void run() {
                if (photoPreviewFragment.isAdded()) {
                    fragmentManager.beginTransaction().hide(photoPreviewFragment).commitAllowingStateLoss();
                }
            }
        });
    }

    private void hideUploadFragment() {
        header.post(new Runnable() {
            @Override
            public void run() {
                if (uploadFragment.isAdded()) {
                    fragmentManager.beginTransaction().hide(uploadFragment).commitAllowingStateLoss();
                }
            }
        });
    }

    private void hideCameraFragment() {
        header.post(new Runnable() {
            @Override
            public void run() {
                if (cameraFragment.isAdded()) {
                    fragmentManager.beginTransaction().hide(cameraFragment).commitAllowingStateLoss();
                }
            }
        });
    }

    /**
     * Passes the compressed photo record to the presenter; it is called on the main thread by the
     * subscriber in compressAndUpload.
     */
    private synchronized void handleUploadResult(IdentityInfo info) {
        if (presenter != null) {
            presenter.setIdentityInfo(info);
        }
    }

    /**
     * Shows the captured bitmap in the preview fragment, adding the fragment to
     * choicePhotoContainer first when it is not added yet.
     */
    private void showCapturedPhoto(final Bitmap bitmap) {
        header.post(new Runnable() {
            @Override
            public void run() {
                final boolean hasPreviewFrament = photoPreviewFragment.isAdded();
                if (hasPreviewFrament) {
                    fragmentManager.beginTransaction().show(photoPreviewFragment).commitAllowingStateLoss();
                    // The second flag tells the preview whether this is the timeout-5 step.
                    photoPreviewFragment.showPreview(bitmap, currentStep.enabled, currentStep.timeout == 5);
                } else {
                    // The preview's views do not exist until its view is created, so a one-shot
                    // callback waits for a fragment in choicePhotoContainer, unregisters itself,
                    // and posts showPreview to run after that.
                    fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                        @Override
                        public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                            if (f != null && f.getId() == choicePhotoContainer.getId()) {
                                fm.unregisterFragmentLifecycleCallbacks(this);
                                header.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        photoPreviewFragment.showPreview(bitmap, currentStep.enabled, currentStep.timeout == 5);
                                    }
                                });
                            }
                        }
                    }, false);
                    // The add is committed only after the callback is registered, so the
                    // view-created event cannot be missed.
                    fragmentManager.beginTransaction().add(choicePhotoContainer.getId(), photoPreviewFragment).commitAllowingStateLoss();
                }
            }
        });
    }

    /**
     * Takes the camera and preview fragments off screen and puts uploadFragment in
     * choiceContainer, adding it on first use and showing it after that.
     */
    private void showChoiceFragment() {
        detachCameraFragment();
        detachPhotoPreviewFragment();
        header.post(new Runnable() {
            @Override
            public void run() {
                if (!uploadFragment.isAdded()) {
                    fragmentManager.beginTransaction()
                            .add(choiceContainer.getId(), uploadFragment)
                            .commitNowAllowingStateLoss();
                } else {
                    fragmentManager.beginTransaction()
                            .show(uploadFragment)
                            .commitNowAllowingStateLoss();
                }
            }
        });
    }

    /**
     * Presents a step that has just become current: the timeout-5 step opens the choice fragment
     * with its demo dialog, and any other step reconfigures the camera and slides it back in.
     */
    private void showStep(IdentityRecord step) {
        detachPhotoPreviewFragment();
        showCameraFragmentIfAdded();
        boolean agreedPhoto = (step.timeout == 5);
        if (agreedPhoto) {
            showDemoDialog();
            showChoiceFragment();
        } else {
            // The step whose timeout is 2 first shows the tip dialog with the layout's default
            // image.
            if (step.timeout == 2) {
                showAdultDemoDialog();
            }

            cameraFragment.updateState(
                    step.code, step.kind, step.level, step.count, !agreedPhoto
            );
            // The camera switch follows the step's enabled flag; the same flag goes to showPreview
            // when the photo is reviewed.
            cameraFragment.switchCamera(step.enabled);
            // Slides the preview from its place out to the left by one parent width while the
            // camera enters from the right.
            choicePhotoContainer.startAnimation(createSlideAnimation(0f, -1f));
            takePhotoContainer.startAnimation(createSlideAnimation(+1, 0));
        }
    }

    private void showCameraFragmentIfAdded() {
        header.post(new Runnable() {
            @Override
            public void run() {
                if (cameraFragment.isAdded()) {
                    fragmentManager.beginTransaction().show(cameraFragment).commitAllowingStateLoss();
                }
            }
        });
    }

    /**
     * The three upload-state helpers replace whatever sits in choiceContainer, including
     * uploadFragment, and commit without posting to the header queue.
     */
    private void showUploadFailure() {
        fragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(choiceContainer.getId(), failureDialog)
                .commitAllowingStateLoss();
    }

    private void showUploadSuccess() {
        fragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(choiceContainer.getId(), choiceFragment)
                .commitAllowingStateLoss();
    }

    private void showUploadProgress() {
        fragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(choiceContainer.getId(), progressFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Compresses the bitmap on an io thread and delivers the IdentityInfo to handleUploadResult on
     * the main thread; the record argument supplies the step's timeout value.
     */
    private synchronized void compressAndUpload(final Bitmap bitmap, final IdentityRecord steps) {
        Observable.create(new ObservableOnSubscribe<IdentityInfo>() {
            @Override
            public void subscribe(ObservableEmitter<IdentityInfo> emitter) throws Exception {
                ByteArrayOutputStream baos = new ByteArrayOutputStream(4096);
                // The 512-byte buffered stream must be flushed before baos is read; that flush and
                // close only happen when compress reports success.
                OutputStream fos = new BufferedOutputStream(baos, 512);
                Bitmap.CompressFormat format = Bitmap.CompressFormat.WEBP;
                // WEBP at quality 100; the whole encoded image is kept in memory before it is
                // emitted.
                if (bitmap.compress(format, 100, fos)) {
                    fos.flush();
                    fos.close();
                }
                byte[] bytes = baos.toByteArray();
                emitter.onNext(new IdentityInfo(steps.timeout, 1, bytes));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<IdentityInfo>() {
            @Override
            public void accept(IdentityInfo info) throws Exception {
                handleUploadResult(info);
            }
        });
    }

    /**
     * Adds the camera fragment to takePhotoContainer once; when it is already added this does
     * nothing, and callers use showCameraFragmentIfAdded or updateState instead.
     */
    private void attachCameraFragment() {
        if (!cameraFragment.isAdded()) {
            // The callback is registered before the add is posted, and it pushes currentStep's
            // values only once the camera view exists, so it reads the step current at that
            // moment, not at call time.
            fragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                    if (f != null && f.getId() == takePhotoContainer.getId()) {
                        fm.unregisterFragmentLifecycleCallbacks(this);
                        cameraFragment.updateState(
                                currentStep.code, currentStep.kind, currentStep.level, currentStep.count, currentStep.ok
                        );
                    }
                }
            }, false);
            header.post(new Runnable() {
                @Override
                public void run() {
                    fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                            .add(takePhotoContainer.getId(), cameraFragment)
                            .show(cameraFragment)
                            .commitAllowingStateLoss();
                }
            });
        }
    }

    /**
     * Builds a horizontal slide measured in parent widths: (+1, 0) enters from the right, (0, -1)
     * leaves to the left; fillAfter keeps the view at its end position once the animation stops.
     */
    private Animation createSlideAnimation(float startX, float stopX) {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, startX, Animation.RELATIVE_TO_PARENT, stopX,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0
        );
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        animation.setDuration(animationDuration);
        return animation;
    }

    /**
     * True while currentStep is null or before the last index; with 9 steps it becomes false once
     * currentStep is at index 8.
     */
    private boolean hasNextStep() {
        return currentStep == null || steps.indexOf(currentStep) < (steps.size() - 1);
    }

    /**
     * The detach helpers use detach rather than hide, so the fragment's view is destroyed while
     * the instance stays in its field for reuse.
     */
    private void detachPhotoPreviewFragment() {
        header.post(new Runnable() {
            @Override
            public void run() {
                if (photoPreviewFragment.isAdded()) {
                    fragmentManager.beginTransaction().detach(photoPreviewFragment).commitAllowingStateLoss();
                }
            }
        });
    }

    private void detachUploadFragment() {
        header.post(new Runnable() {
            @Override
            public void run() {
                if (uploadFragment.isAdded()) {
                    fragmentManager.beginTransaction().detach(uploadFragment).commitAllowingStateLoss();
                }
            }
        });
    }

    private void detachCameraFragment() {
        header.post(new Runnable() {
            @Override
            public void run() {
                if (cameraFragment.isAdded()) {
                    fragmentManager.beginTransaction().detach(cameraFragment).commitAllowingStateLoss();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the presenter reports it cannot submit, leaving needs confirmation through the
        // base class dialog; the Runnable passed to it finishes the activity.
        if (!presenter.canSubmit()) {
            showPosiNaviDialog(
                    getResources().getString(R.string.component_authentication_account_identity_dialog_title_cancel_autherize),
                    getResources().getString(R.string.component_authentication_minor_authing_tips),
                    getResources().getString(R.string.component_authentication_account_identity_dialog_title_continue_autherize),
                    getResources().getString(R.string.component_authentication_account_identity_dialog_title_cancel_autherize_now),
                    new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityTrace.start(MinorAuthActivity.class.getName());
        // Views are looked up before initFragments and initSteps because the posted helpers they
        // trigger use header and the container ids.
        super.onCreate(savedInstanceState);
        // The presenter must exist before initSteps, which calls selectType and cancel on it.
        presenter = new MinorAuthPresenter(this);
        presenter.onCreate();
        ScreenStyleHelper.applyWindowStyle(this);
        ScreenStyleHelper.applyStatusBarStyle(this);
        setContentView(R.layout.component_authentication_activity_minorauth);
        takePhotoContainer = findViewById(R.id.take_photo_fragment);
        choiceContainer = findViewById(R.id.make_choice_and_status_fragment);
        choicePhotoContainer = findViewById(R.id.make_choice_photo_fragment);
        header = findViewById(R.id.header);
        header.setTitle(R.string.component_authentication_account_minor_auth);
        header.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                ClickTracker.enterClick(view, this);
                onBackPressed();
                ClickTracker.exitClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // initFragments must run before initSteps, which attaches cameraFragment and may show
        // uploadFragment.
        initFragments();
        initSteps();
        ActivityTraceHelper.endCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released after the base class teardown.
        presenter.onDestroy();
    }

    /**
     * Sets nextClicked before onUseClick so the timeout-5 step takes the compress-and-advance
     * branch instead of reopening the choice fragment.
     */
    @Override
    public void onNextClicked(Bitmap bitmap) {
        nextClicked = true;
        showCameraFragmentIfAdded();
        onUseClick(bitmap);
        hideUploadFragment();
    }

    /**
     * Shows the photo, slides the preview in from the right, slides the camera out to the left,
     * then detaches the camera fragment.
     */
    @Override
    public void onPhotoTake(Bitmap bitmap) {
        showCapturedPhoto(bitmap);
        choicePhotoContainer.startAnimation(createSlideAnimation(+1, 0));
        takePhotoContainer.startAnimation(createSlideAnimation(0, -1f));
        detachCameraFragment();
    }

    /**
     * Reverses onPhotoTake: the preview leaves to the right and the camera, shown again if added,
     * returns from the left.
     */
    @Override
    public void onTakeAgainClick() {
        detachPhotoPreviewFragment();
        showCameraFragmentIfAdded();
        choicePhotoContainer.startAnimation(createSlideAnimation(0, +1));
        takePhotoContainer.startAnimation(createSlideAnimation(-1, 0));
    }

    /**
     * Clears nextClicked so the next photo on the timeout-5 step goes through the choice fragment
     * again; the camera is reconfigured for currentStep if added, otherwise attached.
     */
    @Override
    public void onTakePhoto() {
        nextClicked = false;
        detachPhotoPreviewFragment();
        detachUploadFragment();
        if (cameraFragment.isAdded()) {
            showCameraFragmentIfAdded();
            cameraFragment.updateState(currentStep.code, currentStep.kind,
                    currentStep.level, currentStep.count, false);
            cameraFragment.switchCamera(currentStep.enabled);
            takePhotoContainer.startAnimation(createSlideAnimation(+1, 0));
        } else {
            attachCameraFragment();
        }
    }

    /**
     * Decides what a confirmed photo does: on the timeout-5 step before Next it only opens the
     * choice fragment with the bitmap; otherwise it sends the photo and moves on.
     */
    @Override
    public void onUseClick(Bitmap bitmap) {
        if (currentStep.timeout == 5 && !nextClicked) {
            showChoiceFragment();
            uploadFragment.setPreviewBitmap(bitmap);
        } else {
            // The copy is made from currentStep before advanceStep runs, so the async compression
            // reads the step that was photographed, not the next one.
            compressAndUpload(bitmap, new IdentityRecord(currentStep.code,
                    currentStep.kind, currentStep.level, currentStep.count, currentStep.enabled, currentStep.timeout));
            // After the last step, the camera and preview are hidden and the progress fragment
            // takes choiceContainer; otherwise the next step is shown.
            if (!hasNextStep()) {
                hideCameraFragment();
                hidePhotoPreviewFragment();
                showProgress();
            } else {
                IdentityRecord step = advanceStep();
                showStep(step);
            }
        }
    }

    /**
     * Unlike showDemoDialog, it keeps no flag, so each call opens a new dialog; only the know
     * button dismisses it from inside the layout.
     */
    public void showAdultDemoDialog() {
        View identityTipView = LayoutInflater.from(this).inflate(R.layout.component_authentication_dialog_identity_tip, null);
        TextView know = identityTipView.findViewById(R.id.know);
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(identityTipView);
        // Colour 0 is fully transparent, so only the inflated layout is visible, without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        know.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.enterClick(v, this);
                dialog.dismiss();
                ClickTracker.exitClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void showDemoDialog() {
        // Prevents a second dialog from stacking while one is showing. The flag is cleared when
        // the dialog is dismissed.
        if (demoDialogShown) {
            return;
        }
        View identityTipView = LayoutInflater.from(this).inflate(R.layout.component_authentication_dialog_identity_tip, null);
        ImageView demo = identityTipView.findViewById(R.id.identity_demo_image);
        // Swaps in a different demo image on the shared tip layout; the adult variant keeps the
        // layout's default image.
        demo.setImageResource(R.drawable.component_authentication_ic_identity_demob);
        TextView know = identityTipView.findViewById(R.id.know);
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(identityTipView);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Taps outside do not close it; the know button does, and any dismissal resets
        // demoDialogShown.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                demoDialogShown = false;
            }
        });
        dialog.show();
        demoDialogShown = true;
        know.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.enterClick(v, this);
                dialog.dismiss();
                demoDialogShown = false;
                ClickTracker.exitClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Called by this activity after the last step and by the presenter; both routes put the
     * progress fragment in choiceContainer.
     */
    @Override
    public void showProgress() {
        showUploadProgress();
    }

    @Override
    public void upLoadFail() {
        showUploadFailure();
    }

    @Override
    public void upLoadSucessed() {
        showUploadSuccess();
    }

    @Override
    public void dissmissProgress() {
    }


    /**
     * Records the key press for tracking, then keeps the default key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ClickTracker.trackKeyDown(keyCode, MinorAuthActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }


    /**
     * The restart, resume, start and stop overrides only wrap the base calls with trace start and
     * end markers for this class name.
     */
    @Override
    public void onRestart() {
        ActivityTraceHelper.startRestart(MinorAuthActivity.class.getName());
        super.onRestart();
        ActivityTraceHelper.endRestart();
    }


    @Override
    public void onResume() {
        ActivityTraceHelper.startResume(MinorAuthActivity.class.getName());
        super.onResume();
        ActivityTraceHelper.endResume();
    }


    @Override
    public void onStart() {
        TraceManager.getInstance().enterStart(MinorAuthActivity.class.getName());
        super.onStart();
        ActivityTraceHelper.endStart();
    }


    @Override
    public void onStop() {
        TraceManager.getInstance().enterStop(MinorAuthActivity.class.getName());
        super.onStop();
    }
}
