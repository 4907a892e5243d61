/*
 * Base class for delegates that keeps a weak link to either a fragment or an activity, chosen by
 * the constructor. Activity lookups and activity starts go through whichever one is still
 * reachable. Because the references are weak, the delegate does not keep the screen from being
 * garbage collected. Each accessor therefore handles an unset or cleared reference by returning
 * null or doing nothing.
 */
package app.client.common.base.ui.delegate;

import android.content.Intent;
import android.os.Bundle;

import com.alletec.redmarch.common.ui.activity.BaseActivity;

import app.ui.fragment.BaseFragment;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * 管理Activity与Fragment的弱引用
 */

public class DelegateHost {
    public WeakReference<BaseActivity> activityRef;
    public WeakReference<BaseFragment> fragmentRef;

    public DelegateHost(BaseFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    public DelegateHost(BaseActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Prefers the fragment's host activity and falls back to the activity reference. Returns null
     * when neither yields one.
     */
    public BaseActivity getActivity() {
        if(fragmentRef != null && fragmentRef.get() != null
                && fragmentRef.get().getBaseActivity() != null) {
            return fragmentRef.get().getBaseActivity();
        }
        if(activityRef != null && activityRef.get() != null) {
            return activityRef.get();
        }
        return null;
    }

    @Nullable
    public BaseFragment getFragment() {
        if (fragmentRef == null) {
            return null;
        }
        return fragmentRef.get();
    }

    /**
     * When the fragment is still alive, the start goes through it; otherwise it goes through the
     * activity. If both references are gone, the intent is dropped without notice.
     */
    public void startActivity2(Intent intent) {
        if (fragmentRef != null && fragmentRef.get() != null) {
            fragmentRef.get().startActivity(intent);
        } else if (activityRef != null && activityRef.get() != null) {
            activityRef.get().startActivity(intent);
        }
    }

    public void startActivityWithOptions(Intent intent, @Nullable Bundle options) {
        if (fragmentRef != null && fragmentRef.get() != null) {
            fragmentRef.get().startActivity(intent, options);
        } else if (activityRef != null && activityRef.get() != null) {
            activityRef.get().startActivity(intent, options);
        }
    }
}
