/*
 * Shows an upload progress bar drawn by sliding a full-width view sideways instead of resizing it.
 * animateProgress maps a fraction to a horizontal offset and animates translationX from the last
 * target to the new one. progressWidth and currentOffset hold state between calls, so each call
 * continues from where the previous one aimed. The fragment starts the first two steps itself once
 * the bar is laid out, and later steps come from calls made from outside.
 */
package authentication.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorvinia.lizhifm.authenticationsdk.R;

import androidx.annotation.Nullable;
import androidx.annotation.FloatRange;

import app.sdk.ActivityTrace;
import app.sdk.util.Keep2;
import app.sdk.PageTracker;
import app.sdk.TraceContext;
import com.nineoldandroids.animation.ObjectAnimator;

@Keep2
public class UploadingFragment extends Fragment {

    /**
     * The sliding bar; its translationX, not its width, shows the progress.
     */
    public View progressView;
    public TraceContext traceContext;
    /**
     * Bar width in pixels, read once from the view; 0 means it has not been measured yet.
     */
    public int progressWidth = 0;

    /**
     * The translationX the previous call aimed at, used as the start of the next one. It begins at
     * 0, where the bar shows in full, which is why the first step moves it to 1% almost at once.
     */
    public int currentOffset = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
        PageTracker.beforeCreateView(UploadingFragment.class.getName(),
                "com.dorvinia.lizhifm.authenticationsdk.fragments.AutherizedUploadingFragment", container);
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.component_authentication_fragment_autherized_uploading, container,false);
        progressView = root.findViewById(R.id.uploading_progress);
        // The first call snaps to 1% almost at once (1 ms). The second eases to 80% over 2 s.
        // Reaching 100% is left to later calls. Both start after the first layout, once the bar has a width.
        progressView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removed first so the steps run only once; otherwise each later layout pass would
                // start them again.
                v.removeOnLayoutChangeListener(this);
                animateProgress(0.01f,1);
                animateProgress(0.8f,2000);
            }
        });
        PageTracker.afterCreateView(UploadingFragment.class.getName(),
                "com.dorvinia.lizhifm.authenticationsdk.fragments.AutherizedUploadingFragment");
        return root;
    }

    // 将进度条从当前位置平移到 progress 对应的位置
    public void animateProgress(@FloatRange(from = 0, to = 1)float progress,long duration){
        // A width of 0 is read again on each call, so calls made before layout keep retrying. If
        // the view still has no width, the target comes out as 0.
        if(progressWidth == 0){
            progressWidth = progressView.getWidth();
        }
        // The offset is minus the part of the width not yet filled. With a width of 1000, progress
        // 0.01 gives -990, 0.8 gives -200 and 1 gives 0, the full bar. The int cast truncates
        // toward zero, so a width of 333 at 0.01 gives -329.
        int targetPosition =(int) -(progressWidth - progressWidth*progress);
        // Animates from the previous target rather than from the view's live position, and starts
        // immediately.
        ObjectAnimator.ofFloat(progressView, "translationX", currentOffset, targetPosition).setDuration(duration).start();
        // Recorded at once, before the animation ends, so a call made mid-animation starts from
        // this target.
        currentOffset = targetPosition;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityTrace.beforeCreate(UploadingFragment.class.getName());
        super.onCreate(savedInstanceState);
        PageTracker.afterCreate(UploadingFragment.class.getName());
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        // Records whether the page is visible as it pauses, before the framework's own pause runs.
        PageTracker.getInstance().beforePause(UploadingFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        PageTracker.beforeResume(UploadingFragment.class.getName(),
                "com.dorvinia.lizhifm.authenticationsdk.fragments.AutherizedUploadingFragment");
        super.onResume();
        PageTracker.afterResume(UploadingFragment.class.getName(),
                "com.dorvinia.lizhifm.authenticationsdk.fragments.AutherizedUploadingFragment");
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onStart() {
        PageTracker.getInstance().beforeStart(UploadingFragment.class.getName(),
                "com.dorvinia.lizhifm.authenticationsdk.fragments.AutherizedUploadingFragment");
        super.onStart();
        PageTracker.afterStart(UploadingFragment.class.getName(),
                "com.dorvinia.lizhifm.authenticationsdk.fragments.AutherizedUploadingFragment");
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
        // The visibility hint is recorded before the framework applies it, and analytics runs
        // after.
        PageTracker.beforeSetUserVisibleHint(isVisibleToUser, UploadingFragment.class.getName());
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
