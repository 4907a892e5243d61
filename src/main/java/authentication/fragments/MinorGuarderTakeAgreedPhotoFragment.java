/*
 * Lets the user take a consent photo and pass it on, showing a prompt text and a preview area kept
 * at 4:3. Tapping the preview clears the held bitmap and asks the listener to take a photo. The
 * host hands the result back through setPreviewBitmap, and tapping Next forwards that bitmap, or
 * shows a toast when none is held. The prompt text is the AuthenticationManager singleton's
 * entryName, read once when the view is created.
 */
package authentication.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorvinia.lizhifm.authenticationsdk.R;
import com.dorvinia.lizhifm.middleware.imagepicker.model.BaseMedia;

import authentication.AuthenticationManager;

import app.authentication.prompt.ToastUtil;

import app.sdk.ActivityTrace;
import app.sdk.ClickTracker;
import app.sdk.util.Keep2;
import app.sdk.PageTracker;
import app.sdk.TraceContext;

import java.util.HashMap;
import java.util.Map;

@Keep2
public class MinorGuarderTakeAgreedPhotoFragment extends Fragment implements View.OnClickListener{
    public static final String TAG = "MinorGuarderTakeAgreeedPhotoFragment";

    public TextView nextButton;
    public View previewLayout;
    public ImageView previewImage;
    /**
     * Null means no photo is held: at first, and again after each preview tap, until
     * setPreviewBitmap supplies one.
     */
    public Bitmap selectedBitmap;
    public View previewShapeView;
    public View uploadHint;
    /**
     * Starts empty, and refreshPreview checks only key 5, so an entry must be stored before
     * onCreateView to change the initial look.
     */
    public Map<Integer, BaseMedia> mediaByType = new HashMap<>();
    public TextView contentText;
    public TraceContext traceSession;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PageTracker.trackCreateBegin(MinorGuarderTakeAgreedPhotoFragment.class.getName(), "com.dorvinia.lizhifm.authenticationsdk.fragments.MinorGuarderTakeAgreeedPhotoFragment", container);
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.component_authentication_fragment_minorguardertakeagreedphoto, container, false);
        previewShapeView = view.findViewById(R.id.riv_preview_shape);
        uploadHint = view.findViewById(R.id.tv_upload_one);
        previewImage = (ImageView) view.findViewById(R.id.preview_image);
        nextButton = (TextView) view.findViewById(R.id.tv_next);
        // The fragment handles clicks for both the Next button and the preview area, and onClick
        // tells them apart by view id.
        nextButton.setOnClickListener(this);
        previewLayout = view.findViewById(R.id.preview_image_layout);
        previewLayout.setOnClickListener(this);
        contentText = (TextView) view.findViewById(R.id.tv_minor_agreed_take_content);
        contentText.setText(AuthenticationManager.getInstance().entryName);
        // Uses the views found above, so it must follow the findViewById calls.
        refreshPreview();
        PageTracker.trackCreateEnd(MinorGuarderTakeAgreedPhotoFragment.class.getName(), "com.dorvinia.lizhifm.authenticationsdk.fragments.MinorGuarderTakeAgreeedPhotoFragment");
        return view;
    }
    private void refreshPreview() {
        // When key 5 maps to a value, the shape outline is shown and the upload hint hidden;
        // otherwise both keep their layout defaults.
        if (mediaByType.get(5) != null) {
            previewShapeView.setVisibility(View.VISIBLE);
            uploadHint.setVisibility(View.GONE);
        }
        // keep the preview at a 4:3 aspect ratio
        previewImage.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) previewImage.getLayoutParams();
                // Integer division runs before the multiply, so the height is rounded down to a
                // multiple of 3: a width of 1001 gives 1001 / 4 = 250, then 750.
                layoutParams.height = previewImage.getWidth() / 4 * 3;
                previewImage.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Uses views bound in onCreateView, so it must be called only after the view exists; it hides
     * the upload hint but leaves the shape view as it is.
     */
    public void setPreviewBitmap(Bitmap bitmap) {
        selectedBitmap = bitmap;
        previewImage.setImageBitmap(bitmap);
        uploadHint.setVisibility(View.GONE);
    }

    public TakePhotoListener listener;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ClickTracker.trackClickStart(v, this);
        if (v.getId() == R.id.tv_next) {
            // Without a held bitmap the tap only shows a toast, and tracking is closed before the
            // early return so start and end stay paired.
            if (selectedBitmap == null) {
                ToastUtil.showLongToast(getContext(), getResources().getString(R.string.component_authentication_minor_pick_tips_agreed_take));
                ClickTracker.trackClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (listener != null) {
                listener.onNextClicked(selectedBitmap);
            }
        }
        else if (v.getId() == R.id.preview_image_layout) {
            // Cleared before a new photo is requested, so Next stays blocked until a new bitmap
            // arrives, even though the old image is still displayed.
            selectedBitmap = null;
            if (listener != null) {
                listener.onTakePhoto();
            }
        }
        // Reached for every id, including ids that match neither branch.
        ClickTracker.trackClickEnd();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    public interface TakePhotoListener {
        void onNextClicked(Bitmap bitmap);
        void onTakePhoto();
    }

    public void setListener(TakePhotoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The trace begins before the base onCreate so that the base call falls inside it.
        ActivityTrace.begin(MinorGuarderTakeAgreedPhotoFragment.class.getName());
        super.onCreate(savedInstanceState);
        PageTracker.trackCreate(MinorGuarderTakeAgreedPhotoFragment.class.getName());
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }


    @Override
    public void onPause() {
        // Pause is recorded with the current visibility before the base call.
        PageTracker.getTraceContext().trackPause(MinorGuarderTakeAgreedPhotoFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        PageTracker.trackResumeBegin(MinorGuarderTakeAgreedPhotoFragment.class.getName(), "com.dorvinia.lizhifm.authenticationsdk.fragments.MinorGuarderTakeAgreeedPhotoFragment");
        super.onResume();
        PageTracker.trackResumeEnd(MinorGuarderTakeAgreedPhotoFragment.class.getName(), "com.dorvinia.lizhifm.authenticationsdk.fragments.MinorGuarderTakeAgreeedPhotoFragment");
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onStart() {
        // Start is marked before the base call and its end after it.
        PageTracker.getTraceContext().trackStart(MinorGuarderTakeAgreedPhotoFragment.class.getName(), "com.dorvinia.lizhifm.authenticationsdk.fragments.MinorGuarderTakeAgreeedPhotoFragment");
        super.onStart();
        PageTracker.trackStartEnd(MinorGuarderTakeAgreedPhotoFragment.class.getName(), "com.dorvinia.lizhifm.authenticationsdk.fragments.MinorGuarderTakeAgreeedPhotoFragment");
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
        PageTracker.trackUserVisibleHint(isVisibleToUser, MinorGuarderTakeAgreedPhotoFragment.class.getName());
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
