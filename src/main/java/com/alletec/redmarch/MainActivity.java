/*
 * Activity with a single layout whose lifecycle overrides wrap the superclass calls in APM trace
 * markers keyed by the runtime class name. Begin markers and TraceManager start/stop notices come
 * before super and end markers after, so each span covers the framework's work for that step. Key
 * presses are reported to ClickTracker and then handled normally.
 */
package com.alletec.redmarch;

import app.apm.engine.TraceManager;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import app.sdk.ClickTracker;
import app.apm.trace.ActivityTraceHelper;
import app.sdk.util.Keep2;
import app.sdk.ActivityTrace;
import app.sdk.TraceContext;

@Keep2
public final class MainActivity extends AppCompatActivity {
    public TraceContext _nbs_trace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so inflating activity_main falls inside the create
        // span that onCreateEnd closes.
        ActivityTrace.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActivityTraceHelper.onCreateEnd();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ClickTracker.onKeyDown(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        ActivityTraceHelper.onRestartBegin(this.getClass().getName());
        super.onRestart();
        ActivityTraceHelper.onRestartEnd();
    }

    @Override
    public void onResume() {
        ActivityTraceHelper.onResumeBegin(this.getClass().getName());
        super.onResume();
        ActivityTraceHelper.onResumeEnd();
    }

    @Override
    public void onStart() {
        TraceManager.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        ActivityTraceHelper.onStartEnd();
    }

    @Override
    public void onStop() {
        TraceManager.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
