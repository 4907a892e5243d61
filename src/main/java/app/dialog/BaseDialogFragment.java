/*
 * Base class for dialog fragments shown as a full-width sheet anchored to the bottom of the
 * screen, with a transparent background and a custom window animation. After the normal superclass
 * handling, it reports hidden, resume, view-created and visibility-hint events to the Sensors Data
 * tracking helper. It also offers a lookup cache keyed by view id, which is emptied when the view
 * is destroyed.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.common.R;

import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

public abstract class BaseDialogFragment extends DialogFragment {


    /**
     * Raw map from a view id, boxed as Integer, to the View found for it; findCachedView creates
     * it on first use.
     */
    public HashMap viewCache;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();

        Window window = dialog != null ? dialog.getWindow() : null;
        // Without a window, for example when getDialog is null because the fragment is not shown
        // as a dialog, only the default handling runs.
        if(window == null) {
            super.onActivityCreated(savedInstanceState);
            return;
        }

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The feature request must come before the superclass call, which puts the fragment's view
        // into the dialog; Android rejects feature requests once content is set.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // 添加动画
        window.setWindowAnimations(R.style.dialog_theme_intro_style);
        super.onActivityCreated(savedInstanceState);

        // layoutParams was read before the superclass call and is changed here, then applied by
        // setAttributes below.
        layoutParams.gravity = Gravity.BOTTOM;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setAttributes(layoutParams);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache once the view is torn down keeps findCachedView from returning views
        // of the old hierarchy after the view is recreated.
        clearViewCache();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    public void clearViewCache() {
        if(viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * Returns null while the fragment has no view. On a miss the findViewById result is stored
     * even if it is null, and a stored null is searched again next time, because get cannot tell
     * it from an absent key.
     */
    public View findCachedView(int viewId) {
        if(viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(viewId);
        if(view == null) {
            View parent = getView();
            if(parent == null) {
                return null;
            }

            view = parent.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
