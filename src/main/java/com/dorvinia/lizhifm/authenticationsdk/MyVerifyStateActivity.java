package com.dorvinia.lizhifm.authenticationsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.dorvinia.lizhifm.authenticationsdk.widgets.Header;

import authentication.fragments.AuthSuccessFragment;
import authentication.fragments.AuthorizingFragment;
import app.lib.modules.util.common.IntentBuilder;

import h.x.a.a.o.b;
import h.x.a.a.o.m_2;
import h.x.a.a.o.x;
import h.x.a.a.o.y;

import l.a.h_2;

/**
 * Shows the verification state taken from the AUTH_STATE extra. A value of 2 shows
 * AuthSuccessFragment, 1 shows AuthorizingFragment, and any other value closes the screen.
 */
@m_2
public class MyVerifyStateActivity extends AuthBaseActivity {
    public static final String TAG = "MyVerifyStateActivity";
    public static final String AUTH_STATE = "state";
    public y _nbs_trace;
    public View fragmentContainer;
    public AuthorizingFragment unboundFragment;
    public AuthSuccessFragment boundFragment;
    public int state = 2;
    public Header header;

    /**
     * Callers must pass 1 or 2. Any other status makes the activity finish as soon as its first
     * posted runnable runs.
     */
    public static void start(Context context, int status) {
        IntentBuilder builder = new IntentBuilder(context, MyVerifyStateActivity.class);
        builder.putInt(AUTH_STATE, status);
        context.startActivity(builder.build());
    }

    @Override
    public void onCreate(@h_2 Bundle savedInstanceState) {
        x.D(MyVerifyStateActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.component_authentication_activity_my_verify_state);

        fragmentContainer = findViewById(R.id.make_choice_and_status_fragment);

        boundFragment = new AuthSuccessFragment();
        unboundFragment = new AuthorizingFragment();

        Intent intent = getIntent();
        // A missing extra falls back to 2, the same as the field's initial value, so a launch
        // without the extra shows the success fragment.
        this.state = intent.getIntExtra(AUTH_STATE, 2);

        header = (Header) findViewById(R.id.header);
        header.setTitle(R.string.component_authentication_account_identity_bind_status);
        // Posted to the header so the fragment is attached after onCreate returns. The runnable
        // reads state when it runs, not when it is posted.
        header.post(new Runnable() {
            @Override
            public void run() {
                if (state == 2) {
                    getSupportFragmentManager().r()
                            .f(fragmentContainer.getId(), boundFragment)
                            .r();
                } else if (state == 1) {
                    getSupportFragmentManager().r()
                            .f(fragmentContainer.getId(), unboundFragment)
                            .r();
                } else {
                    finish();
                }
            }
        });
        h.x.a.a.o.c.c();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        b.g(keyCode, MyVerifyStateActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        h.x.a.a.o.c.d(MyVerifyStateActivity.class.getName());
        super.onRestart();
        h.x.a.a.o.c.e();
    }

    @Override
    public void onResume() {
        h.x.a.a.o.c.f(MyVerifyStateActivity.class.getName());
        super.onResume();
        h.x.a.a.o.c.g();
    }

    @Override
    public void onStart() {
        h.x.a.a.e.a.j().b(MyVerifyStateActivity.class.getName());
        super.onStart();
        h.x.a.a.o.c.i();
    }

    @Override
    public void onStop() {
        h.x.a.a.e.a.j().c(MyVerifyStateActivity.class.getName());
        super.onStop();
    }
}
