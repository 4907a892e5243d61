/*
 * Base class for per-activity helpers that receive lifecycle and activity-result callbacks. Each
 * hook is empty here, so a subclass overrides only the ones it needs. ActivityDelegateManager
 * calls these hooks in turn for every registered delegate. The activity is held through the weak
 * reference that DelegateHost sets up.
 */
package app.client.common.base.ui.delegate;

import android.content.Intent;

import com.alletec.redmarch.common.ui.activity.BaseActivity;

public class ActivityDelegate extends DelegateHost {

    public static final String TAG = "BaseActivityDelegate";


    public ActivityDelegate(BaseActivity activity) {
        super(activity);
    }

    /**
     * @see com.alletec.redmarch.common.ui.activity.BaseActivity.ActivityCallback#onResume
     */
    public void onResume() {

    }

    /**
     * @see com.alletec.redmarch.common.ui.activity.BaseActivity.ActivityCallback#onPause
     */
    public void onPause(){

    }

    /**
     * @see com.alletec.redmarch.common.ui.activity.BaseActivity.ActivityCallback#onRestart
     */
    public void onRestart() {

    }

    /**
     * @see com.alletec.redmarch.common.ui.activity.BaseActivity.ActivityCallback#onStop
     */
    public void onStop() {

    }

    /**
     * @see com.alletec.redmarch.common.ui.activity.BaseActivity.ActivityCallback#onDestroy
     */
    public void onDestroy() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public boolean isBackHandled(){
        return false;
    }

    /**
     * Returns null when no activity was given or it has already been garbage collected, so callers
     * must handle a null intent.
     */
    public Intent getActivityIntent() {
        if (activityRef != null && activityRef.get() != null) {
            return activityRef.get().getIntent();
        }
        return null;
    }
}
