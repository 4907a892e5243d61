/*
 * Shows a captured photo for the user to confirm, and on confirmation merges a snapshot of an
 * overlay view onto that photo before handing the result on. The host calls setListener and
 * showPreview; showPreview stores the bitmap and sizes the preview area from it. The retake button
 * only notifies the listener. The use button snapshots the overlay on the UI thread, composes it
 * with the stored bitmap on an IO thread and delivers the result on the main thread. Both buttons
 * drop repeat taps that come within 3000 ms, and the lifecycle overrides wrap the base calls with
 * page tracking.
 */
package authentication.fragments;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.makeramen.roundedimageview.RoundedImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorvinia.lizhifm.authenticationsdk.R;

import app.authentication.prompt.BitmapProcessor;

import app.sdk.ActivityTrace;
import app.sdk.ClickTracker;
import app.sdk.util.Keep2;
import app.sdk.PageTracker;
import app.sdk.TraceContext;

import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

@Keep2
public class MakeChoicePhotoFragment extends Fragment {

    public View previewLayout;
    /**
     * Receives the retake and use events; while it is null, taps are only tracked and no bitmap
     * work is done.
     */
    public PreviewActionListener listener;
    public View useButton;
    public ImageView previewWater;
    /**
     * Set only by showPreview and read by the use button when composing, so showPreview must run
     * before a use tap for the composition to have a photo to draw on.
     */
    public Bitmap capturedBitmap;
    public RoundedImageView previewImage;
    public View takeAgainButton;
    public boolean isRotated;
    public TraceContext traceSession;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The begin mark comes before the base call and inflation and the end mark after them, so
        // the tracked span covers building the view.
        PageTracker.trackCreateBegin(MakeChoicePhotoFragment.class.getName(), "com.dorvinia.lizhifm.authenticationsdk.fragments.MakeChoicePhotoFragment", container);
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.component_authentication_fragment_make_choice_identity, container, false);
        // Views must be bound first because bindClickListeners dereferences the button fields.
        bindViews(view);
        bindClickListeners();
        PageTracker.trackCreateEnd(MakeChoicePhotoFragment.class.getName(), "com.dorvinia.lizhifm.authenticationsdk.fragments.MakeChoicePhotoFragment");
        return view;
    }
    private void bindViews(View view) {
        previewLayout = view.findViewById(R.id.preview_image_layout);
        previewImage = (RoundedImageView) view.findViewById(R.id.preview_image);
        takeAgainButton = view.findViewById(R.id.btn_take_again);
        useButton = view.findViewById(R.id.btn_use_this);
        previewWater = (ImageView) view.findViewById(R.id.preview_water);
        // Posting defers the resize until after layout, when getWidth returns the measured width
        // instead of 0; setting the height to that width gives a square preview area until
        // showPreview resizes it.
        previewLayout.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) previewLayout.getLayoutParams();
                layoutParams.height = previewLayout.getWidth();
                previewLayout.setLayoutParams(layoutParams);
            }
        });
    }
    private void bindClickListeners() {
        takeAgainButton.setOnClickListener(new View.OnClickListener() {
            // Per-listener timestamp starting at 0, so the first tap always passes the 3000 ms
            // check.
            public long lastClickTime = 0;
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.trackClickStart(v, this);
                long currentClickTime = System.currentTimeMillis();
                // ignore repeated clicks within 3 seconds
                if (currentClickTime - lastClickTime < 3000) {
                    // Dropped taps still close the click-tracking span opened above, keeping start
                    // and end calls paired.
                    ClickTracker.trackClickEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Updated only on accepted taps: with taps at t, t+2000 and t+3000 ms, the second
                // is dropped and the third passes because it is measured from t.
                lastClickTime = currentClickTime;
                if (listener != null) {
                    listener.onTakeAgainClick();
                }
                ClickTracker.trackClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        useButton.setOnClickListener(new View.OnClickListener() {
            public long lastClickTime = 0;
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.trackClickStart(v, this);
                long currentClickTime = System.currentTimeMillis();
                // Same 3000 ms debounce as the retake button, with its own timestamp.
                if (currentClickTime - lastClickTime < 3000) {
                    ClickTracker.trackClickEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                lastClickTime = currentClickTime;
                // The snapshot and composition are skipped entirely when no listener is set.
                if (listener != null) {
                    // draw the overlay view into a bitmap on the UI thread
                    previewWater.destroyDrawingCache();
                    previewWater.setDrawingCacheEnabled(true);
                    previewWater.buildDrawingCache();
                    // The overlay is drawn here on the UI thread, where views must be drawn; only
                    // the composition moves off it.
                    final Bitmap overlayBitmap = previewWater.getDrawingCache();
                    // subscribeOn runs the composition on an IO thread and observeOn delivers the
                    // result on the main thread; an exception thrown inside subscribe, such as
                    // from a null captured bitmap, goes to the error consumer and the listener is
                    // not called.
                    Observable.create(new ObservableOnSubscribe<Bitmap>() {
                        @Override
                        public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                            // combine the overlay bitmap with the captured photo
                            Bitmap composedBitmap = BitmapProcessor.composeBitmaps(
                                    capturedBitmap, overlayBitmap, new Rect(0, 0, capturedBitmap.getWidth(), capturedBitmap.getHeight()));

                            // Exactly one value is emitted, so the consumer below acts once per
                            // accepted tap.
                            emitter.onNext(composedBitmap);
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
                        @Override
                        public void accept(Bitmap bitmap) throws Exception {
                            // The listener field is read when the result arrives, not when the tap
                            // happened.
                            listener.onUseClick(bitmap);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // composition failed; nothing is passed to the listener
                        }
                    });
                }

                // Tracking ends once the work is scheduled, so the tracked span excludes the
                // composition.
                ClickTracker.trackClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The bitmap and flag are stored even before the views exist; the preview is resized and
     * filled only when both preview views are bound.
     */
    public void showPreview(final Bitmap bitmap, final boolean isRotate, final boolean isWidth) {
        this.capturedBitmap = bitmap;
        this.isRotated = isRotate;
        if (previewLayout != null && previewImage != null) {
            previewLayout.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) previewLayout.getLayoutParams();
                    // ratio scales the bitmap width to the layout width: a 1080 px layout with a
                    // 720x960 bitmap gives 1.5, and with isWidth the height becomes 960 * 1.5 =
                    // 1440, keeping the aspect ratio.
                    float ratio = (float) (previewLayout.getWidth() *1.0 / (bitmap.getWidth()*1.0));

                    if (isWidth) {
                        layoutParams.height = (int) (bitmap.getHeight() * ratio);
                    }
                    else {
                        // Without isWidth the layout takes the bitmap's raw pixel height,
                        // unscaled.
                        layoutParams.height = bitmap.getHeight();
                    }

                    previewLayout.setLayoutParams(layoutParams);

                    // The image is set in the same posted runnable, after the resize, so it first
                    // appears at the final size.
                    previewImage.setImageBitmap(bitmap);
                }
            });

        }
    }

    public void setListener(PreviewActionListener listener) {
        this.listener = listener;
    }

    public interface PreviewActionListener {
        void onTakeAgainClick();

        void onUseClick(Bitmap watermarkedBitmap);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The trace begins before the base onCreate so that the base call falls inside it.
        ActivityTrace.begin(MakeChoicePhotoFragment.class.getName());
        super.onCreate(savedInstanceState);
        PageTracker.trackCreate(MakeChoicePhotoFragment.class.getName());
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }


    @Override
    public void onPause() {
        // Pause is recorded with the current visibility before the base call runs.
        PageTracker.getTraceContext().trackPause(MakeChoicePhotoFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        // Resume is wrapped with begin and end marks around the base call, then reported to the
        // auto-track helper.
        PageTracker.trackResumeBegin(MakeChoicePhotoFragment.class.getName(), "com.dorvinia.lizhifm.authenticationsdk.fragments.MakeChoicePhotoFragment");
        super.onResume();
        PageTracker.trackResumeEnd(MakeChoicePhotoFragment.class.getName(), "com.dorvinia.lizhifm.authenticationsdk.fragments.MakeChoicePhotoFragment");
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onStart() {
        PageTracker.getTraceContext().trackStart(MakeChoicePhotoFragment.class.getName(), "com.dorvinia.lizhifm.authenticationsdk.fragments.MakeChoicePhotoFragment");
        super.onStart();
        PageTracker.trackStartEnd(MakeChoicePhotoFragment.class.getName(), "com.dorvinia.lizhifm.authenticationsdk.fragments.MakeChoicePhotoFragment");
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        PageTracker.trackUserVisibleHint(isVisibleToUser, MakeChoicePhotoFragment.class.getName());
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
