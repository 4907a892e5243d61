/*
 * Shows the result screen of an identity check: the integer passed through the intent picks which
 * fragment fills the container, and any value other than 1 or 2 closes the screen. Each lifecycle
 * and key callback also reports to the tracing and click-tracking helpers around the superclass
 * call.
 */
package com.dorvinia.lizhifm.authenticationsdk;

import app.apm.engine.TraceManager;
import app.apm.trace.ActivityTraceHelper;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dorvinia.lizhifm.authenticationsdk.widgets.Header;

import authentication.fragments.AuthSuccessFragment;
import authentication.fragments.AuthorizingFragment;
import app.lib.modules.util.common.IntentBuilder;

import app.sdk.ClickTracker;
import app.sdk.util.Keep2;
import app.sdk.ActivityTrace;
import app.sdk.TraceContext;
import javax.annotation.Nullable;

@Keep2
public class MyVerifyStateActivity extends AuthBaseActivity {
    public static final String TAG = "MyVerifyStateActivity";
    public static final String AUTH_STATE = "state";
    public TraceContext _nbs_trace;
    public View fragmentContainer;
    public AuthorizingFragment unboundFragment;
    public AuthSuccessFragment boundFragment;
    public int state = 2;
    public Header header;

    /**
     * Launches this screen with status stored under AUTH_STATE. onCreate reads it back: 2 shows
     * AuthSuccessFragment, 1 shows AuthorizingFragment, and a value such as 0 finishes the
     * activity.
     */
    public static void start(Context context, int status) {
        IntentBuilder builder = new IntentBuilder(context, MyVerifyStateActivity.class);
        builder.putInt(AUTH_STATE, status);
        context.startActivity(builder.build());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityTrace.startTracing(MyVerifyStateActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.component_authentication_activity_my_verify_state);

        fragmentContainer = findViewById(R.id.make_choice_and_status_fragment);

        boundFragment = new AuthSuccessFragment();
        unboundFragment = new AuthorizingFragment();

        Intent intent = getIntent();
        // A missing extra falls back to 2, the same default as the field, so a launch without the
        // extra shows AuthSuccessFragment.
        this.state = intent.getIntExtra(AUTH_STATE, 2);

        header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.component_authentication_account_identity_bind_status);
        // Posting to the header defers the fragment swap until the view hierarchy is attached.
        // commitAllowingStateLoss lets the commit go through even after instance state was saved,
        // but then that transaction is not restored.
        header.post(new Runnable() {
            @Override
            public void run() {
                if (state == 2) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(fragmentContainer.getId(), boundFragment)
                            .commitAllowingStateLoss();
                } else if (state == 1) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(fragmentContainer.getId(), unboundFragment)
                            .commitAllowingStateLoss();
                } else {
                    // Any state other than 1 or 2 has no fragment to show, so the activity closes
                    // instead of staying on an empty container.
                    finish();
                }
            }
        });
        ActivityTraceHelper.onCreateEnd();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ClickTracker.onKeyDown(keyCode, MyVerifyStateActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        ActivityTraceHelper.onRestartBegin(MyVerifyStateActivity.class.getName());
        super.onRestart();
        ActivityTraceHelper.onRestartEnd();
    }

    @Override
    public void onResume() {
        ActivityTraceHelper.onResumeBegin(MyVerifyStateActivity.class.getName());
        super.onResume();
        ActivityTraceHelper.onResumeEnd();
    }

    @Override
    public void onStart() {
        // Tracing starts before the superclass call and ends after it, so the recorded span covers
        // the whole callback.
        TraceManager.getInstance().activityStarted(MyVerifyStateActivity.class.getName());
        super.onStart();
        ActivityTraceHelper.onStartEnd();
    }

    @Override
    public void onStop() {
        TraceManager.getInstance().activityStopped(MyVerifyStateActivity.class.getName());
        super.onStop();
    }
}
