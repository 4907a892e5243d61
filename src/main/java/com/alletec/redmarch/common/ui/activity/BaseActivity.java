/*
 * Base activity that reports each lifecycle step to two channels: an RxJava BehaviorSubject used
 * for RxLifecycle binding, and a LifecycleObservable given integer codes. On create it registers
 * with ActivityHelper and ActivityTracker; on destroy it leaves ActivityTracker and dismisses
 * every dialog added through addDialog. It reports foreground state to ActivationManager on resume
 * and pause. When ServiceLocator.micState reports open, a restart more than five seconds after the
 * last stop, or the first resume in the process, replaces the account check subscription. It also
 * supplies page name and properties for screen tracking, plus small dialog, keyboard and window
 * helpers.
 */
package com.alletec.redmarch.common.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.sensorsdata.analytics.android.sdk.ScreenAutoTracker;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.dorvinia.lizhifm.lzlogan.Logz;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import androidx.appcompat.app.AppCompatDelegate;

import app.sensors.PageUtils;
import app.dialog.DialogHelper;
import app.dialog.ActivityDialog;
import app.util.ActivityHelper;
import app.navigation.api.ServiceLocator;
import app.runtime.core.ActivityTracker;
import app.runtime.core.ActivationManager;

import com.alibaba.android.arouter.launcher.ARouter;

import app.common.lifecycle.LifecycleObservable;
import app.common.lifecycle.LifecycleProvider;

import java.util.Iterator;
import java.util.LinkedList;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity implements LifecycleProvider<ActivityEvent>, ScreenAutoTracker {
    public final String TAG = "BaseActivity";
    /**
     * Static, so it is shared by every instance in the process: only the very first resume of any
     * BaseActivity subclass runs the token check there.
     */
    public static boolean isFirstResume = true;
    /**
     * Holds the latest subscription from checkAccountToken; a live one is disposed before a new
     * one takes its place, so at most one stays active.
     */
    public Disposable accountCheckDisposable;
    public boolean isPause = false;
    public LifecycleObservable lifecycleObservable = new LifecycleObservable();
    /**
     * A BehaviorSubject replays the latest event to new subscribers, so bindings made after create
     * still start from the current state.
     */
    public final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();
    public ViewGroup rootView;
    /**
     * Dialogs registered through addDialog. Each non-null one is dismissed in onDestroy, and an
     * entry leaves the list only through removeDialog.
     */
    public LinkedList<Dialog> dialogs = new LinkedList<>();
    /**
     * Set in onStop. It stays 0 until the first stop, so the first check always clears the
     * five-second gap.
     */
    public long lastStopTime = 0;

    public interface ActivityCallback {
        void onCreated();

        void onDestroyed();

        void onPaused();

        void onRestarted();

        void onResumed();

        void onStarted();

        void onStopped();
    }

    private void checkAccountToken() {
        // Runs only when more than 5000 ms have passed since the last stop: a restart 3 s after
        // onStop skips the check, and one 8 s after runs it.
        if (System.currentTimeMillis() - this.lastStopTime > 5000) {
            Logz.tag(this.TAG).log("begin checkAccountToken");
            if (this.accountCheckDisposable != null && !this.accountCheckDisposable.isDisposed()) {
                this.accountCheckDisposable.dispose();
            }
            this.accountCheckDisposable = ServiceLocator.micState.getStateFlow();
        }
    }

    /**
     * This static variant builds the dialog but does not show it; the instance overload at the end
     * of the class also shows it.
     */
    public static ActivityDialog showPosiNaviDialog(BaseActivity baseActivity, String title, String message, String negativeText, String positiveText, Runnable runnable) {
        return new ActivityDialog(baseActivity, DialogHelper.createRunnableDialog(baseActivity, title, message, negativeText, null, positiveText, runnable));
    }

    public void addDialog(Dialog dialog) {
        this.dialogs.add(dialog);
    }

    @Override
    @NonNull
    @CheckResult
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        // RxLifecycleAndroid ends the stream at the counterpart of the event current at subscribe
        // time: subscribing after resume ends at pause, and after create ends at destroy.
        return RxLifecycleAndroid.bindActivity(this.lifecycleSubject);
    }

    @Override
    @NonNull
    public AppCompatDelegate getDelegate() {
        return super.getDelegate();
    }

    @Override
    public LifecycleObservable getLifecycleObservable() {
        return this.lifecycleObservable;
    }

    @Override
    public LifecycleTransformer<ActivityEvent> getLifecycleTransformer() {
        // Ties subscriptions to DESTROY no matter which step they were made in.
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    public ViewGroup getRootView() {
        // Looked up once from the decor view's content container, then cached.
        if (this.rootView == null) {
            this.rootView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        }
        return this.rootView;
    }

    @Override
    public String getScreenUrl() {
        return PageUtils.getPageName(this);
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        return PageUtils.buildPageProperties(this);
    }

    public void hideSoftKeyboard() {
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void immersiveStatusBar() {
        // Below API 21 this call has no effect.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(201326592);
            window.getDecorView().setSystemUiVisibility(1792);
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(0);
            window.setNavigationBarColor(0);
        }
    }

    @Override
    @NonNull
    @CheckResult
    public final Observable<ActivityEvent> lifecycle() {
        // hide() exposes the events without letting callers push new ones into the subject.
        return this.lifecycleSubject.hide();
    }

    @Override
    public void onCreate(Bundle bundle) {
        ActivityHelper.instance.register(this);
        Logz.tag(this.TAG).logf("%s onCreate", getClass().getSimpleName());
        ActivityTracker.getInstance().addActivity(this);
        super.onCreate(bundle);
        // Injection runs after super.onCreate, so routed fields are filled before a subclass
        // continues its own onCreate.
        ARouter.getInstance().inject(this);
        getWindow().setFormat(1);
        // Every lifecycle method emits to both channels; the integer codes run 1 create, 2 start,
        // 3 resume, 4 pause, 5 stop, 6 destroy.
        this.lifecycleSubject.onNext(ActivityEvent.CREATE);
        this.lifecycleObservable.dispatch(1);
    }

    @Override
    public void onDestroy() {
        Logz.tag(this.TAG).logf("%s onDestroy", getClass().getSimpleName());
        super.onDestroy();
        ActivityTracker.getInstance().removeActivity(this);
        // DESTROY is emitted after super.onDestroy, so subscriptions bound to it end after the
        // framework teardown; the dialogs are dismissed after that.
        this.lifecycleSubject.onNext(ActivityEvent.DESTROY);
        this.lifecycleObservable.dispatch(6);
        Iterator<Dialog> it = this.dialogs.iterator();
        while (it.hasNext()) {
            Dialog dialog = it.next();
            // Null entries in the list are skipped.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onPause() {
        Logz.tag(this.TAG).logf("%s onPause", getClass().getSimpleName());
        super.onPause();
        this.lifecycleSubject.onNext(ActivityEvent.PAUSE);
        this.lifecycleObservable.dispatch(4);
        this.isPause = true;
        // The keyboard is hidden only when the activity is finishing, not on an ordinary pause.
        if (isFinishing()) {
            hideSoftKeyboard();
        }
        ActivationManager.getInstance().setForeground(false);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Logz.tag(this.TAG).logf("%s onRestart", getClass().getSimpleName());
        // On restart the check is tried only while the mic state reports open; checkAccountToken
        // then applies its five-second gap.
        if (ServiceLocator.micState.isOpen()) {
            checkAccountToken();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logz.tag(this.TAG).logf("%s onResume", getClass().getSimpleName());
        this.lifecycleSubject.onNext(ActivityEvent.RESUME);
        this.lifecycleObservable.dispatch(3);
        this.isPause = false;
        ActivationManager.getInstance().setForeground(true);
        // The flag is cleared on the first resume and this class never sets it back to true, so
        // later resumes skip this branch.
        if (isFirstResume) {
            isFirstResume = false;
            if (ServiceLocator.micState.isOpen()) {
                checkAccountToken();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logz.tag(this.TAG).logf("%s onStart", getClass().getSimpleName());
        this.lifecycleSubject.onNext(ActivityEvent.START);
        this.lifecycleObservable.dispatch(2);
    }

    @Override
    public void onStop() {
        Logz.tag(this.TAG).logf("%s onStop", getClass().getSimpleName());
        super.onStop();
        // Stored so that checkAccountToken can measure the five-second gap on the next restart.
        this.lastStopTime = System.currentTimeMillis();
        this.lifecycleSubject.onNext(ActivityEvent.STOP);
        this.lifecycleObservable.dispatch(5);
    }

    public void removeDialog(Dialog dialog) {
        // Once removed, the dialog is no longer dismissed by onDestroy.
        this.dialogs.remove(dialog);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    public void showDialog(String title, String message) {
        // Built and shown at once but not added to dialogs, so onDestroy does not dismiss it.
        new ActivityDialog(this, DialogHelper.createActivityConfirm(this, title, message, null)).show();
    }

    @Override
    @SuppressLint({"RestrictedApi"})
    @TargetApi(16)
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // A null intent is replaced with an empty Intent before it reaches the framework.
        super.startActivityForResult(intent == null ? new Intent() : intent, requestCode, options);
    }

    @Override
    @NonNull
    @CheckResult
    public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull ActivityEvent activityEvent) {
        // Unlike bindToLifecycle, this ends the stream at the given event no matter when the
        // subscription was made.
        return RxLifecycle.bindUntilEvent(this.lifecycleSubject, activityEvent);
    }

    // Layout params are passed through to the framework
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
    }

    /**
     * Returns the shown dialog so the caller can dismiss it; it is not added to dialogs either.
     */
    public ActivityDialog showPosiNaviDialog(String title, String message, String negativeText, String positiveText, Runnable runnable) {
        ActivityDialog activityDialog = new ActivityDialog(this, DialogHelper.createRunnableDialog(this, title, message, negativeText, null, positiveText, runnable));
        activityDialog.show();
        return activityDialog;
    }
}
