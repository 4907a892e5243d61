/*
 * Runs the identity-photo capture screen: a camera preview with a crop rectangle, a shutter
 * button, a front/back camera toggle and tap-to-refocus on the crop area. Captured JPEG bytes come
 * back through onPhotoTaken, are cropped or processed on an RxJava io thread, and the resulting
 * Bitmap is handed to the PhotoListener on the main thread. Shared state drives the UI:
 * photoEnabled and the camera facing decide whether the crop container accepts taps, demoMode
 * picks the initial tips and example images, and authTipShown limits the front-camera confirmation
 * dialog to one showing. setDemoMode must be called before onCreateView, because views are bound
 * and configured there, and updateState and switchCamera rely on those bound views. Lifecycle
 * overrides only bracket the superclass calls with page and analytics tracking.
 */
package authentication.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorvinia.lizhifm.authenticationsdk.R;
import com.dorvinia.lizhifm.authenticationsdk.views.RectView;
import com.dorvinia.lizhifm.authenticationsdk.views.SurfaceCameraView;
import com.dorvinia.lizhifm.authenticationsdk.views.TakeIdentityImage;
import com.dorvinia.lizhifm.lzlogan.Logz;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.DrawableRes;

import app.sdk.ClickTracker;
import app.sdk.PageTracker;
import app.sdk.util.Keep2;
import app.sdk.ActivityTrace;
import app.sdk.TraceContext;
import app.authentication.prompt.BitmapProcessor;
import auth.dialog.AuthDialog;
import auth.dialog.AuthDialogs;
import base.utils.display.DensityUtils;
import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Serves as its own SurfaceCameraView.PhotoCallback, so the shutter hands capture results back to
 * onPhotoTaken, and as the click listener for the crop container, whose taps route to onClick for
 * refocusing.
 */
@Keep2
public class TakeIdentityFragment extends Fragment implements SurfaceCameraView.PhotoCallback, View.OnClickListener {


    /**
     * Optional receiver of each processed bitmap, called on the main thread; delivery is skipped
     * when no listener is set.
     */
    public interface PhotoListener {
        void onPhotoTake(Bitmap bitmap);
    }

    public View takePhotoButton;
    public View switchCameraButton;
    public RectView rectView;
    public SurfaceCameraView cameraView;
    public TextView stepText;
    public TextView tipsLine1;
    public TakeIdentityImage correctImage;
    public TakeIdentityImage errorImage;
    /**
     * Read only when a bitmap is ready, so a listener set or replaced between capture and delivery
     * is the one that receives it.
     */
    public PhotoListener photoListener;

    /**
     * Guards the focus hint so it appears only on the first onResume of this instance, not after
     * every return from the background.
     */
    public boolean resumed = false;
    public ImageView focusSmall;
    public ImageView focusBig;
    public RelativeLayout rectViewContainer;
    /**
     * Set true in bindViews and replaced by updateState; updateContainerClickable combines it with
     * the camera facing to decide container clickability.
     */
    public boolean photoEnabled = false;
    /**
     * Read only inside bindViews, so a value set after the view is created has no effect on the
     * tips or example images.
     */
    public boolean demoMode;
    /**
     * Set before the dialog is shown and never reset, so even a declined dialog is not shown again
     * and the next front-camera request switches directly.
     */
    public boolean authTipShown = false;
    public TraceContext trackHelper;

    /**
     * isFacingBackCamera is queried twice, once for the log line and once for the return value.
     */
    public boolean isFacingBackCamera() {
        Logz.tag("switchCamera").logFormat("switchCamera isFacingBackCamera:%b", cameraView.isFacingBackCamera());
        return cameraView.isFacingBackCamera();
    }

    /**
     * Must run before bindClickListeners and before any call that touches these fields;
     * onCreateView keeps that order.
     */
    private void bindViews(View rootView) {
        rectView = rootView.findViewById(R.id.rect_view);
        cameraView = rootView.findViewById(R.id.surface_camera);
        tipsLine1 = rootView.findViewById(R.id.txv_identity_tips_line_1);
        correctImage = rootView.findViewById(R.id.identity_correct);
        errorImage = rootView.findViewById(R.id.identity_error);
        takePhotoButton = rootView.findViewById(R.id.btn_take_photo);
        switchCameraButton = rootView.findViewById(R.id.btn_switch_camera);
        stepText = rootView.findViewById(R.id.txv_step);
        focusSmall = rootView.findViewById(R.id.foucs_small);
        focusBig = rootView.findViewById(R.id.foucs_big);
        rectViewContainer = rootView.findViewById(R.id.rect_view_container);
        // Configures the crop rectangle whose left, top, width and height onPhotoTaken later
        // reads.
        rectView.setCropRatio(4, 3, 0.91F);

        // Demo mode shows example correct and incorrect images with their tips; otherwise both
        // stay hidden until updateState supplies non-zero drawable ids.
        if (demoMode) {
            tipsLine1.setText(R.string.component_authentication_upload_identity_please_take_a_identity_a);
            correctImage.setImage(R.drawable.component_authentication_ic_identity_correct_font);
            correctImage.setTipText(getString(R.string.component_authentication_ic_identity_demo_success), true);
            errorImage.setImage(R.drawable.component_authentication_ic_identity_error_font);
            errorImage.setTipText(getString(R.string.component_authentication_ic_identity_demo_fail), false);
        } else {
            tipsLine1.setText(R.string.component_authentication_upload_identity_please_take_a_other_a);
            correctImage.setVisibility(View.GONE);
            errorImage.setVisibility(View.GONE);
        }
        // Starts enabled so the container can be clicked while the back camera is active.
        photoEnabled = true;
        // Container taps reach onClick, which restarts autofocus and flashes the focus indicators.
        rectViewContainer.setOnClickListener(this);
    }

    /**
     * Does nothing unless both image views are bound; updateState calls it before setting new
     * images.
     */
    private void showIdentityImages() {
        if (correctImage != null && errorImage != null) {
            correctImage.setVisibility(View.VISIBLE);
            errorImage.setVisibility(View.VISIBLE);
        }
    }

    private void hideIdentityImages() {
        if (correctImage != null && errorImage != null) {
            correctImage.setVisibility(View.GONE);
            errorImage.setVisibility(View.GONE);
        }
    }

    public TakeIdentityFragment() {
        super();
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        // The begin and end tracking calls bracket super.onResume so the tracker measures just the
        // lifecycle work.
        PageTracker.onResumeBegin(TakeIdentityFragment.class.getName(), "com.dorvinia.lizhifm.authenticationsdk.fragments.TakeIdentityFragment");
        super.onResume();
        if (!resumed) {
            resumed = true;
            if (null != focusBig && null != focusSmall && rectView != null) {
                focusSmall.setVisibility(View.VISIBLE);
                focusBig.setVisibility(View.VISIBLE);
                // Posted on rectView so it runs on the main thread 2000 ms later; fields are read
                // through the static getters at run time, so an indicator that is null by then is
                // skipped.
                rectView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getFocusSmall(TakeIdentityFragment.this) != null) {
                            getFocusSmall(TakeIdentityFragment.this).setVisibility(View.GONE);
                        }

                        if (getFocusBig(TakeIdentityFragment.this) != null) {
                            getFocusBig(TakeIdentityFragment.this).setVisibility(View.GONE);
                        }
                    }
                }, 2000L);
            }
        }
        PageTracker.onResumeEnd(TakeIdentityFragment.class.getName(), "com.dorvinia.lizhifm.authenticationsdk.fragments.TakeIdentityFragment");
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }


    /**
     * Dereferences both buttons without null checks, so it depends on bindViews having found them.
     */
    private void bindClickListeners() {
        Logz.tag("Method1").log("Method1 handlerView");
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                ClickTracker.onClickEnter(view, this);
                Logz.tag("Method1").log("Method1 mBtnTakePhoto onClick");
                // Passes this fragment as the callback, so the JPEG bytes arrive in onPhotoTaken.
                getCameraView(TakeIdentityFragment.this).takePhoto(TakeIdentityFragment.this);
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        switchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onClickEnter(v, this);
                // Requests the opposite of the current facing: back-facing true leads to
                // switchCamera(false), which selects the front camera.
                switchCamera(!getCameraView(TakeIdentityFragment.this).isFacingBackCamera());
                // Runs as soon as switchCamera returns; when the dialog path is taken the camera
                // has not switched yet, so the confirm runnable refreshes clickability again after
                // the switch.
                refreshClickable(TakeIdentityFragment.this);
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * facingBack true requests the back camera, false the front camera.
     */
    public void switchCamera(final boolean facingBack) {
        Logz.tag("Method").logFormat("Method switchCamera isFacingBack:%b", facingBack);
        // The first request for the front camera goes through a confirmation dialog and switches
        // only in its confirm runnable. Trace: the user declines, taps again, the camera is still
        // back-facing, switchCamera(false) runs, authTipShown is already true, and the else branch
        // switches at once.
        if (!facingBack && !authTipShown) {
            authTipShown = true;
            showAuthDialog(null, getString(R.string.component_authentication_auth_tip), new Runnable() {
                @Override
                public void run() {
                    // Rechecks the camera view because the runnable runs later, when the dialog is
                    // confirmed.
                    if (null != getCameraView(TakeIdentityFragment.this)) {
                        getCameraView(TakeIdentityFragment.this).switchCamera(facingBack);
                        refreshClickable(TakeIdentityFragment.this);
                    }
                }
            });
        } else {
            // Does not refresh clickability itself; the toggle button's handler does that right
            // after this call.
            cameraView.switchCamera(facingBack);
        }
    }


    /**
     * 处理 photo 获取回调
     * @param jpegBytes 二进制形式的 jpeg 图像
     */
    @Override
    @SuppressLint("CheckResult")
    public void onPhotoTaken(final byte[] jpegBytes) {
        // Bitmap work runs on the io scheduler and delivery on the main thread, keeping JPEG
        // decoding off the UI thread.
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                Bitmap bitmap;
                // With the crop rectangle visible, the image is cut to its bounds; once
                // updateState(..., false) has made it invisible, the whole image is processed
                // using the container height.
                if (getRectView(TakeIdentityFragment.this) != null && getRectView(TakeIdentityFragment.this).getVisibility() == View.VISIBLE) {
                    int rectTop = getRectView(TakeIdentityFragment.this).getCropTop();
                    int height = getRectView(TakeIdentityFragment.this).getCropHeight();
                    // Both branches add 56 dp, converted to pixels by DensityUtils, to the height
                    // passed on.
                    height += DensityUtils.dpToPx(56.0F);
                    Logz.tag("Method").logFormat("Method onJpegData if>> rectTop=%d, height=%d, left=%d, width=%d", rectTop, height, getRectView(TakeIdentityFragment.this).getCropLeft(), getRectView(TakeIdentityFragment.this).getCropWidth());
                    // Passes the camera facing so BitmapProcessor can account for which camera
                    // produced the JPEG.
                    bitmap = BitmapProcessor.cropImage(getContext(), jpegBytes, getRectView(TakeIdentityFragment.this).getCropLeft(), rectTop,
                            getRectView(TakeIdentityFragment.this).getCropWidth(), height, getCameraView(TakeIdentityFragment.this).isFacingBackCamera());
                } else {
                    // Uses the container's current laid-out height, read on the io thread at
                    // processing time.
                    int height = getRectViewContainer(TakeIdentityFragment.this).getHeight();
                    height += DensityUtils.dpToPx(56.0F);
                    Logz.tag("Method").logFormat("Method onJpegData else>> height=%d", height);
                    bitmap = BitmapProcessor.processUploadImage(getContext(), jpegBytes, getCameraView(TakeIdentityFragment.this).isFacingBackCamera(), height);
                }
                // Emits one bitmap per capture into the main-thread consumer below.
                e.onNext(bitmap);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) throws Exception {
                // The listener is looked up at delivery time, not at capture time.
                if (getPhotoListener(TakeIdentityFragment.this) != null) {
                    getPhotoListener(TakeIdentityFragment.this).onPhotoTake(bitmap);
                }
            }
        });
    }

    /**
     * Images are shown only when both views exist and both drawable ids are non-zero, since 0 is
     * not a valid resource id; any zero hides both. enabled controls the crop rectangle, container
     * taps and touch focus together.
     */
    public void updateState(@StringRes int stepStringId, @StringRes int tipsStringId, @DrawableRes int correctImageId, @DrawableRes int errorImageId, boolean enabled) {
        this.photoEnabled = enabled;
        // The camera view receives the inverse of enabled through setHandUp.
        cameraView.setHandUp(!enabled);
        if (correctImage != null && errorImage != null && correctImageId != 0 && errorImageId != 0) {
            showIdentityImages();
            correctImage.setImage(correctImageId);
            correctImage.setTipText(getString(R.string.component_authentication_ic_identity_demo_success), true);
            errorImage.setImage(errorImageId);
            errorImage.setTipText(getString(R.string.component_authentication_ic_identity_demo_fail), false);
        } else {
            hideIdentityImages();
        }
        if (enabled) {
            rectView.setVisibility(View.VISIBLE);
            // setOnClickListener on a View marks it clickable even when given null, so in the
            // disabled branch the listener is cleared first and setClickable(false) comes last to
            // leave the container unclickable.
            rectViewContainer.setClickable(true);
            rectViewContainer.setOnClickListener(this);
            // Touch focus is enabled or disabled together with container taps, so a disabled step
            // does not respond to touch.
            cameraView.enableTouchFocus();
        } else {
            rectView.setVisibility(View.INVISIBLE);
            rectViewContainer.setOnClickListener(null);
            rectViewContainer.setClickable(false);
            cameraView.disableTouchFocus();
        }
        // The text views are null-checked while rectView and cameraView above are used directly.
        if (tipsLine1 != null) {
            tipsLine1.setText(stepStringId);
        }
        if (stepText != null) {
            stepText.setText(tipsStringId);
        }
    }

    /**
     * Handles taps on the crop container set up in bindViews and updateState, and only acts when
     * the camera view is bound.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        ClickTracker.onClickEnter(view, this);
        SurfaceCameraView cameraView = this.cameraView;
        if (cameraView != null) {
            cameraView.resetAutoFocus();
            focusSmall.setVisibility(View.VISIBLE);
            focusBig.setVisibility(View.VISIBLE);
            // Shows the indicators for 1000 ms, half the first-resume hint, then hides them
            // through the getters at run time.
            rectView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getFocusSmall(TakeIdentityFragment.this) != null) {
                        getFocusSmall(TakeIdentityFragment.this).setVisibility(View.GONE);
                    }

                    if (getFocusBig(TakeIdentityFragment.this) != null) {
                        getFocusBig(TakeIdentityFragment.this).setVisibility(View.GONE);
                    }
                }
            }, 1000L);
        }
        ClickTracker.onClickExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Must be called before onCreateView to take effect, since demoMode is only read in bindViews.
     */
    public void setDemoMode(boolean demoMode) {
        this.demoMode = demoMode;
    }

    public void setPhotoListener(PhotoListener photoListener) {
        this.photoListener = photoListener;
    }

    /**
     * Requires an attached activity, since getActivity supplies the context for both the dialog
     * and its confirm configuration; confirmRunnable is the action taken on confirmation.
     */
    public void showAuthDialog(String title,
                               String message,
                               Runnable confirmRunnable) {
        AuthDialog authDialog = new AuthDialog(getActivity(), AuthDialogs.createActivityConfirmDialog(getActivity(), title, message, confirmRunnable));
        authDialog.show();
    }

    /**
     * The container is clickable only with the back camera active and photos enabled; the front
     * camera always blocks taps. The click listener itself is left untouched.
     */
    private void updateContainerClickable() {
        if (cameraView.isFacingBackCamera()) {
            if (photoEnabled) {
                rectViewContainer.setClickable(true);
            } else {
                rectViewContainer.setClickable(false);
            }
        } else {
            rectViewContainer.setClickable(false);
        }
    }

    /**
     * The static accessors let the anonymous inner classes read current field values at the moment
     * they run.
     */
    public static void refreshClickable(TakeIdentityFragment takeIdentityFragment) {
        takeIdentityFragment.updateContainerClickable();
    }

    public static SurfaceCameraView getCameraView(TakeIdentityFragment takeIdentityFragment) {
        return takeIdentityFragment.cameraView;
    }

    public static RectView getRectView(TakeIdentityFragment takeIdentityFragment) {
        return takeIdentityFragment.rectView;
    }

    public static RelativeLayout getRectViewContainer(TakeIdentityFragment takeIdentityFragment) {
        return takeIdentityFragment.rectViewContainer;
    }

    public static PhotoListener getPhotoListener(TakeIdentityFragment takeIdentityFragment) {
        return takeIdentityFragment.photoListener;
    }

    public static ImageView getFocusBig(TakeIdentityFragment takeIdentityFragment) {
        return takeIdentityFragment.focusBig;
    }

    public static ImageView getFocusSmall(TakeIdentityFragment takeIdentityFragment) {
        return takeIdentityFragment.focusSmall;
    }

    /**
     * Inflates without attaching to the container, as fragments must, then binds views before
     * listeners because bindClickListeners uses the bound buttons.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PageTracker.onCreateViewBegin(TakeIdentityFragment.class.getName(), "com.dorvinia.lizhifm.authenticationsdk.fragments.TakeIdentityFragment", container);
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.component_authentication_fragment_take_identity, container, false);
        bindViews(rootView);
        bindClickListeners();
        PageTracker.onCreateViewEnd(TakeIdentityFragment.class.getName(), "com.dorvinia.lizhifm.authenticationsdk.fragments.TakeIdentityFragment");
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fragment tracing starts before super.onCreate, and the end marker follows it.
        ActivityTrace.startFragmentTrace(TakeIdentityFragment.class.getName());
        super.onCreate(savedInstanceState);
        PageTracker.onCreateEnd(TakeIdentityFragment.class.getName());
    }

    @Override
    public void onStart() {
        PageTracker.getInstance().onStartBegin(TakeIdentityFragment.class.getName(), "com.dorvinia.lizhifm.authenticationsdk.fragments.TakeIdentityFragment");
        super.onStart();
        PageTracker.onStartEnd(TakeIdentityFragment.class.getName(), "com.dorvinia.lizhifm.authenticationsdk.fragments.TakeIdentityFragment");
    }

    @Override
    public void onPause() {
        // Reports whether the fragment is still visible at the moment it pauses.
        PageTracker.getInstance().onPause(TakeIdentityFragment.class.getName(), isVisible());
        super.onPause();
    }


    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The page tracker sees the hint before the superclass and the analytics helper after it.
        PageTracker.onUserVisibleHint(isVisibleToUser, TakeIdentityFragment.class.getName());
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }
}
