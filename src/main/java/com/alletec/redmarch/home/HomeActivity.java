package com.alletec.redmarch.home;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.alletec.redmarch.common.ui.activity.BaseActivity;

import vendor.apm.agent.impl.instrumentation.KeyEventTrace;
import app.apm.trace.Instrumented;
import app.sdk.ActivityTrace;
import vendor.apm.agent.impl.instrumentation.MethodTrace;
import vendor.apm.agent.impl.instrumentation.LifecycleTrace;
import vendor.apm.agent.impl.lifecycle.AppStateMonitor;

import java.util.HashMap;

@Instrumented
public final class HomeActivity extends BaseActivity {

    public HashMap _$_findViewCache;
    public MethodTrace _nbs_trace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityTrace.startCreate(HomeActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        LifecycleTrace.onCreateEnd();
    }

    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        KeyEventTrace.onKeyDown(keyCode, HomeActivity.class.getName());
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onRestart() {
        LifecycleTrace.onRestartStart(HomeActivity.class.getName());
        super.onRestart();
        LifecycleTrace.onRestartEnd();
    }

    @Override
    public void onResume() {
        LifecycleTrace.onResumeStart(HomeActivity.class.getName());
        super.onResume();
        LifecycleTrace.onResumeEnd();
    }

    @Override
    public void onStart() {
        AppStateMonitor.getInstance().activityStarted(HomeActivity.class.getName());
        super.onStart();
        LifecycleTrace.onStartEnd();
    }

    @Override
    public void onStop() {
        AppStateMonitor.getInstance().activityStopped(HomeActivity.class.getName());
        super.onStop();
    }
}
