/*
 * Shows an information page whose only action is a Next button that notifies a listener. The host
 * registers a NextClickListener through setListener; without one, taps are tracked but have no
 * effect. The lifecycle overrides add page tracking around each base call, opening before it and
 * closing after it.
 */
package authentication.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorvinia.lizhifm.authenticationsdk.R;

import app.sdk.ActivityTrace;
import app.sdk.ClickTracker;
import app.sdk.util.Keep2;
import app.sdk.PageTracker;
import app.sdk.TraceContext;

@Keep2
public class MinorNotAuthTipsFragment extends Fragment implements View.OnClickListener{
    public static final String TAG = "MinorNotAuthTipsFragment";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PageTracker.trackCreateBegin(MinorNotAuthTipsFragment.class.getName(), "com.dorvinia.lizhifm.authenticationsdk.fragments.MinorNotAuthTipsFragment", container);
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.component_authentication_fragment_minornotauthtips, container, false);
        // The button is bound to this fragment, which implements the click handler itself.
        nextButton = (TextView) view.findViewById(R.id.tv_next);
        nextButton.setOnClickListener(this);
        PageTracker.trackCreateEnd(MinorNotAuthTipsFragment.class.getName(), "com.dorvinia.lizhifm.authenticationsdk.fragments.MinorNotAuthTipsFragment");
        return view;
    }

    /**
     * Null until setListener is called; onClick checks it on every tap, so a missing listener is
     * not an error.
     */
    public NextClickListener listener;
    public TextView nextButton;
    public TraceContext traceSession;

    /**
     * Returns the current listener, which may be null.
     */
    public MinorNotAuthTipsFragment.NextClickListener getListener() {
        return listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ClickTracker.trackClickStart(v, this);
        // Only the Next id triggers the callback; any other id falls through to tracking alone.
        if (v.getId() == R.id.tv_next) {
            if (listener != null) {
                listener.onNextClick();
            }
        }
        // Runs for every click so that it pairs with the tracking start above.
        ClickTracker.trackClickEnd();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setListener(MinorNotAuthTipsFragment.NextClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The trace begins before the base onCreate so that the base call falls inside it.
        ActivityTrace.begin(MinorNotAuthTipsFragment.class.getName());
        super.onCreate(savedInstanceState);
        PageTracker.trackCreate(MinorNotAuthTipsFragment.class.getName());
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
        PageTracker.getTraceContext().trackPause(MinorNotAuthTipsFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        PageTracker.trackResumeBegin(MinorNotAuthTipsFragment.class.getName(), "com.dorvinia.lizhifm.authenticationsdk.fragments.MinorNotAuthTipsFragment");
        super.onResume();
        PageTracker.trackResumeEnd(MinorNotAuthTipsFragment.class.getName(), "com.dorvinia.lizhifm.authenticationsdk.fragments.MinorNotAuthTipsFragment");
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onStart() {
        // Start is marked before the base call and its end after it, so the span covers the base
        // work.
        PageTracker.getTraceContext().trackStart(MinorNotAuthTipsFragment.class.getName(), "com.dorvinia.lizhifm.authenticationsdk.fragments.MinorNotAuthTipsFragment");
        super.onStart();
        PageTracker.trackStartEnd(MinorNotAuthTipsFragment.class.getName(), "com.dorvinia.lizhifm.authenticationsdk.fragments.MinorNotAuthTipsFragment");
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
        // The visibility hint is recorded before the base call updates the fragment's state.
        PageTracker.trackUserVisibleHint(isVisibleToUser, MinorNotAuthTipsFragment.class.getName());
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * Implemented by the host to move on from this page when Next is tapped.
     */
    public interface NextClickListener {
        void onNextClick();
    }

}
