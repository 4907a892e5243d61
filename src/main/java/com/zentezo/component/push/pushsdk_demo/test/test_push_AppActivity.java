/*
 * Demo screen for the push module that shows one layout with a back button, which closes the
 * activity. Each lifecycle method is wrapped in tracing calls that report the begin before the
 * super call and the end after it. Key presses and button clicks are also reported to their
 * trackers.
 */
package com.zentezo.component.push.pushsdk_demo.test;


import app.sdk.ClickTracker;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zentezo.component.push.pushsdk_demo.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import app.apm.engine.TraceManager;
import app.sdk.ClickTracker;
import app.apm.trace.ActivityTraceHelper;
import app.sdk.util.Keep2;
import app.sdk.ActivityTrace;
import app.sdk.TraceContext;

@Keep2
public class test_push_AppActivity extends Activity {
    public TraceContext _nbs_trace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityTrace.onCreateBegin(test_push_AppActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_push_app);

        // finish only schedules the close, so the click is still tracked after it.
        findViewById(R.id.test_push_btn_back).setOnClickListener(view -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        ActivityTraceHelper.onCreateEnd();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Key codes are logged before the default handling, and the super result is returned
        // unchanged.
        ClickTracker.trackKeyDown(keyCode, test_push_AppActivity.class.getName());
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onRestart() {
        ActivityTraceHelper.onRestartBegin(test_push_AppActivity.class.getName());
        super.onRestart();
        ActivityTraceHelper.onRestartEnd();
    }

    @Override
    public void onResume() {
        ActivityTraceHelper.onResumeBegin(test_push_AppActivity.class.getName());
        super.onResume();
        ActivityTraceHelper.onResumeEnd();
    }

    @Override
    public void onStart() {
        // Start and stop are reported to TraceManager before super runs, while the end of start
        // goes through ActivityTraceHelper after it. onStop has no end marker.
        TraceManager.getInstance().onActivityStart(test_push_AppActivity.class.getName());
        super.onStart();
        ActivityTraceHelper.onStartEnd();
    }

    @Override
    public void onStop() {
        TraceManager.getInstance().onActivityStop(test_push_AppActivity.class.getName());
        super.onStop();
    }
}
