/*
 * Settings screen with about, check-update, logout and back controls. onCreate styles the status
 * bar and sets the layout. It then shows the logout row only for a signed-in session and
 * afterwards calls addListener to wire the four controls. The about row uses the shared
 * OpenAboutListener. Check-update hands this activity to UpdateManager. Logout toggles
 * ServiceLocator.micState and closes the screen. Lifecycle overrides bracket the super calls with
 * trace markers, and views come from a lazily created id-to-view cache.
 */
package com.alletec.redmarch.home.mine;

import app.apm.engine.TraceManager;
import app.apm.trace.ActivityTraceHelper;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.common.ui.activity.BaseActivity;
import com.alletec.redmarch.common.ui.widget.IconFontTextView;
import com.alletec.redmarch.home.R;

import app.runtime.core.SessionManager;
import app.startup2.ExitCallback;
import app.util.StatusBarUtils;
import app.navigation.api.ServiceLocator;
import app.update.download.UpdateManager;
import app.lib.modules.util.common.IntentBuilder;
import app.sdk.ClickTracker;
import app.sdk.util.Keep2;
import app.sdk.ActivityTrace;
import app.sdk.TraceContext;
import java.util.HashMap;

@Keep2
public final class SettingActivity extends BaseActivity {
    /**
     * Shared stateless launcher; callers start this screen with
     * SettingActivity.Companion.start(context).
     */
    public static final Launcher Companion = new Launcher();
    /**
     * Id-to-view cache, null until the first lookup.
     */
    public HashMap viewCache;
    public TraceContext _nbs_trace;

    /**
     * Resolves views through the cache, so it must run after setContentView; onCreate calls it
     * last, just before the trace end.
     */
    private final void addListener() {
        ((RelativeLayout) _$_findCachedViewById(R.id.rl_about_us)).setOnClickListener(OpenAboutListener.INSTANCE);
        ((RelativeLayout) _$_findCachedViewById(R.id.rl_check_update)).setOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            @SensorsDataInstrumented
            public final void onClick(View view) {
                ClickTracker.onClickEnter(view, this);
                // The single-type import of app.startup2.ExitCallback shadows the same-package
                // class of that name, so the imported one is passed here, together with this
                // activity and 0.
                UpdateManager.getInstance().initialize(SettingActivity.this, 0, ExitCallback.INSTANCE);
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ((FrameLayout) _$_findCachedViewById(R.id.fl_logout)).setOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            @SensorsDataInstrumented
            public final void onClick(View view) {
                ClickTracker.onClickEnter(view, this);
                // The toggle runs before finish, and the session is not checked again here; the
                // row is only shown if the user was signed in when the screen was created.
                ServiceLocator.micState.toggle();
                SettingActivity.this.finish();
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ((IconFontTextView) _$_findCachedViewById(R.id.icon_back)).setOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            @SensorsDataInstrumented
            public final void onClick(View view) {
                ClickTracker.onClickEnter(view, this);
                // Back only closes this screen.
                SettingActivity.this.finish();
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate so the base setup falls inside the traced span.
        ActivityTrace.startTracing(SettingActivity.class.getName());
        super.onCreate(bundle);
        StatusBarUtils.prepare(this);
        StatusBarUtils.setColor(this, com.alletec.redmarch.common.R.color.white);
        setContentView(R.layout.home_mine_setting_activity);
        // Checked once at creation. The screen closes on
        // logout, so the row never stays visible for a signed-out user.
        if (SessionManager.getSession().isLoggedIn()) {
            FrameLayout frameLayout = (FrameLayout) _$_findCachedViewById(R.id.fl_logout);
            frameLayout.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden row takes no layout space.
            FrameLayout frameLayout2 = (FrameLayout) _$_findCachedViewById(R.id.fl_logout);
            frameLayout2.setVisibility(View.GONE);
        }
        // The listeners are attached after visibility is set; a GONE logout row still gets its
        // listener but cannot receive taps.
        addListener();
        ActivityTraceHelper.onCreateEnd();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The key is logged before super, so it is recorded even if the base class consumes it.
        ClickTracker.onKeyDown(keyCode, SettingActivity.class.getName());
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onRestart() {
        // Begin/end markers bracket the super call.
        ActivityTraceHelper.onRestartBegin(SettingActivity.class.getName());
        super.onRestart();
        ActivityTraceHelper.onRestartEnd();
    }

    @Override
    public void onResume() {
        ActivityTraceHelper.onResumeBegin(SettingActivity.class.getName());
        super.onResume();
        ActivityTraceHelper.onResumeEnd();
    }

    @Override
    public void onStart() {
        // The start is reported before super.onStart, and the trace closes with onStartEnd after
        // it.
        TraceManager.getInstance().activityStarted(SettingActivity.class.getName());
        super.onStart();
        ActivityTraceHelper.onStartEnd();
    }

    @Override
    public void onStop() {
        // The stop is reported before super, with no end marker.
        TraceManager.getInstance().activityStopped(SettingActivity.class.getName());
        super.onStop();
    }

    public static final class Launcher {
        public Launcher() {
        }

        public final void start(Context context) {
            // No extras are put on the intent here.
            context.startActivity(new IntentBuilder(context, SettingActivity.class).build());
        }
    }

    public void _$_clearFindViewByIdCache() {
        // Does nothing when the cache was never created.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Creates the map on first use and returns a cached view when present.
     */
    public View _$_findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        // A null result is cached too, but it reads back as a miss, so the lookup is repeated next
        // time.
        View findViewById = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }
}
