/*
 * Fans the host activity's lifecycle callbacks and activity results out to a list of delegates,
 * calling each one in the order it was added. Destroy, resume, pause, stop and restart are
 * forwarded, and results go out through dispatchActivityResult. Calls for created, started and
 * back-press end here.
 */
package app.client.common.base.ui.delegate;

import android.content.Intent;

import com.alletec.redmarch.common.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理所有Delegate的调度
 */
public class ActivityDelegateManager implements BaseActivity.ActivityCallback {

    /**
     * Live, ordered list that getDelegates also hands out. Adding a delegate from inside a
     * forwarded callback would make the running for-each loop throw
     * ConcurrentModificationException.
     */
    public List<ActivityDelegate> delegates = new ArrayList<>();

    /**
     * onCreated is not forwarded to delegates: they are made during the activity's onCreate.
     */
    @Override
    public void onCreated() {

    }

    @Override
    public void onDestroyed() {
        for (ActivityDelegate delegate : delegates) {
            delegate.onDestroy();
        }
    }

    /**
     * onStarted is not forwarded to delegates.
     */
    @Override
    public void onStarted() {

    }

    @Override
    public void onResumed() {
        for (ActivityDelegate delegate : delegates) {
            delegate.onResume();
        }
    }

    @Override
    public void onPaused() {
        for (ActivityDelegate delegate : delegates) {
            delegate.onPause();
        }
    }

    @Override
    public void onStopped() {
        for (ActivityDelegate delegate : delegates) {
            delegate.onStop();
        }
    }

    @Override
    public void onRestarted() {
        for (ActivityDelegate delegate : delegates) {
            delegate.onRestart();
        }
    }

    public void onBackPressed() {

    }

    /**
     * Duplicates are not filtered, so a delegate added twice gets every callback twice.
     */
    public void addDelegate(ActivityDelegate delegate) {
        delegates.add(delegate);
    }

    /**
     * Returns the backing list itself, so changes made by the caller affect later dispatches.
     */
    public List<ActivityDelegate> getDelegates() {
        return delegates;
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityDelegate delegate : delegates) {
            delegate.onActivityResult(requestCode, resultCode, data);
        }
    }
}
