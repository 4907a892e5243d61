/*
 * Base Android fragment that forwards its lifecycle events to a list of registered
 * FragmentDelegate objects. It also wraps several lifecycle steps with page-timing calls and
 * Sensors Data screen tracking. Subclasses supply a layout id, which onCreateView inflates into
 * rootView, and may override initViews, which runs before delegates see the view. Each dispatch
 * loop walks callbacks in insertion order and skips null entries. onDestroy notifies delegates and
 * then empties the list, so delegates added before that point receive no later events such as
 * onDetach.
 */
package app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.common.ui.activity.BaseActivity;

import app.client.common.base.ui.delegate.FragmentDelegate;
import app.sdk.PageTracker;
import app.sdk.util.Keep2;
import app.sdk.ActivityTrace;
import app.sdk.TraceContext;
import app.sensors.PageUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Keep2
public abstract class BaseFragment extends Fragment implements ScreenAutoTracker {

    /**
     * Registered delegates in the order they were added; addCallback accepts null, which dispatch
     * skips, and a delegate added twice is notified twice.
     */
    public List<FragmentDelegate> callbacks = new ArrayList<>();

    /**
     * Holds the view most recently returned by onCreateView.
     */
    public View rootView;

    public TraceContext pageHelper;


    /**
     * Screen name the analytics SDK reads through ScreenAutoTracker, derived from this fragment by
     * PageUtils.
     */
    @Override
    public String getScreenUrl() {
        return PageUtils.getPageName(this);
    }

    /**
     * Extra properties attached to screen events; any JSONException from building them propagates
     * to the SDK caller.
     */
    @Override
    public JSONObject getTrackProperties() throws JSONException {
        return PageUtils.buildPageProperties(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        for (FragmentDelegate callback : callbacks) {
            if (callback != null) {
                callback.onActivityCreated();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (FragmentDelegate callback : callbacks) {
            if (callback != null) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        for (FragmentDelegate callback : callbacks) {
            if (callback != null) {
                callback.onAttach(context);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The trace start and the create-end mark bracket the framework onCreate, so the measured
        // span covers the superclass work, keyed by the concrete subclass name.
        ActivityTrace.startTrace(getClass().getName());

        super.onCreate(savedInstanceState);

        PageTracker.onCreateEnd(getClass().getName());

    }

    @Nullable
    @Override

    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Begin and end marks surround only layout inflation, so the timing excludes initViews and
        // delegate work in onViewCreated.
        PageTracker.onCreateViewBegin(this.getClass().getName(),"com.alletec.redmarch.common.ui.fragment.BaseFragment",container);
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; getLayoutId must name a valid layout or inflation throws.
        rootView = inflater.inflate(getLayoutId(), container, false);
        PageTracker.onCreateViewEnd(this.getClass().getName(),"com.alletec.redmarch.common.ui.fragment.BaseFragment");
        return rootView;
    }

    @SensorsDataInstrumented
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs before delegates get onViewCreated, so subclass views are set up when
        // delegates see them; the analytics hook runs last.
        initViews();
        for (FragmentDelegate callback : callbacks) {
            if (callback != null) {
                callback.onViewCreated(view, savedInstanceState);
            }
        }
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }


    @Override
    public void onDestroy() {
        for (FragmentDelegate callback : callbacks) {
            if (callback != null) {
                callback.onDestroy();
            }
        }
        // Clearing after notification drops the references to delegates; onDetach, which follows
        // onDestroy, then finds an empty list unless delegates are added again.
        clearCallbacks();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        for (FragmentDelegate callback : callbacks) {
            if (callback != null) {
                callback.onDestroyView();
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        for (FragmentDelegate callback : callbacks) {
            if (callback != null) {
                callback.onDetach();
            }
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        // Visibility is read before super.onPause runs.
        PageTracker.getInstance().onPause(getClass().getName(), isVisible());
        for (FragmentDelegate callback : callbacks) {
            if (callback != null) {
                callback.onPause();
            }
        }
        super.onPause();
    }

    @SensorsDataInstrumented

    @Override
    public void onResume() {
        // Delegates run before super.onResume and between the tracker's begin and end marks, so
        // their work counts in the measured resume time; screen tracking fires only after the end
        // mark.
        PageTracker.onResumeBegin(getClass().getName(), "com.alletec.redmarch.common.ui.fragment.BaseFragment");
        for (FragmentDelegate callback : callbacks) {
            if (callback != null) {
                callback.onResume();
            }
        }


        super.onResume();
        PageTracker.onResumeEnd(getClass().getName(), "com.alletec.redmarch.common.ui.fragment.BaseFragment");
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onStart() {
        // Same bracketing as onResume: delegate onStart work falls inside the measured start span.
        PageTracker.getInstance().onStartBegin(getClass().getName(), "com.alletec.redmarch.common.ui.fragment.BaseFragment");
        for (FragmentDelegate callback : callbacks) {
            if (callback != null) {
                callback.onStart();
            }
        }
        super.onStart();
        PageTracker.onStartEnd(getClass().getName(), "com.alletec.redmarch.common.ui.fragment.BaseFragment");
    }

    @Override
    public void onStop() {
        for (FragmentDelegate callback : callbacks) {
            if (callback != null) {
                callback.onStop();
            }
        }
        super.onStop();
    }

    public void addCallback(FragmentDelegate callback) {
        callbacks.add(callback);
    }

    @LayoutRes
    public abstract int getLayoutId();

    public void initViews() {

    }

    /**
     * Returns null while the fragment is not attached and throws ClassCastException if the host
     * activity is not a BaseActivity.
     */
    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Tracker and delegates see the new value before the superclass stores it, so
        // getUserVisibleHint still returns the old value inside their callbacks.
        PageTracker.onUserVisibleHint(isVisibleToUser, getClass().getName());
        for (FragmentDelegate callback : callbacks) {
            if (callback != null) {
                callback.onUserVisibleChanged(isVisibleToUser);
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    public void hideSoftInput() {
        // Does nothing when detached or when no view has focus, since the window token comes from
        // the focused view; flags 0 requests no special hide behaviour.
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            InputMethodManager manager = ((InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE));
            manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    0);
        }
    }

    public void notifyCallbacksUpdate() {
        for (FragmentDelegate callback : callbacks) {
            if (callback != null) {
                callback.onUpdate();
            }
        }
    }

    public void clearCallbacks() {
        callbacks.clear();
    }

    public void removeCallback(FragmentDelegate callback) {
        // ArrayList.remove drops only the first entry equal to callback, so a delegate added twice
        // stays registered once.
        callbacks.remove(callback);
    }

    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Only the analytics SDK learns of hide and show changes; delegates get no hidden-state
        // event.
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }
}
