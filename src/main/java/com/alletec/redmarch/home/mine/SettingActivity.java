package com.alletec.redmarch.home.mine;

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
import app.util.StatusBarUtils;
import app.navigation.api.ServiceLocator;
import app.update.download.UpdateManager;
import app.lib.modules.util.common.IntentBuilder;
import h.x.a.a.o.b;
import h.x.a.a.o.m_2;
import h.x.a.a.o.x;
import h.x.a.a.o.y;

import java.util.HashMap;

/**
 * Settings screen with about, update check, logout and back; the logout row appears only for a
 * signed-in session.
 */
@m_2
public final class SettingActivity extends BaseActivity {
    public static final Launcher Companion = new Launcher();
    public HashMap viewCache;
    public y _nbs_trace;

    /**
     * Must run after setContentView, since every lookup here needs the inflated layout.
     */
    private final void addListener() {
        ((RelativeLayout) _$_findCachedViewById(R.id.rl_about_us)).setOnClickListener(OpenAboutListener.INSTANCE);
        ((RelativeLayout) _$_findCachedViewById(R.id.rl_check_update)).setOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            @SensorsDataInstrumented
            public final void onClick(View view) {
                b.a(view, this);
                // ExitCallback runs if the user cancels the update, routing to the entry point
                // with the exit flag set.
                UpdateManager.getInstance().initialize(SettingActivity.this, 0, ExitCallback.INSTANCE);
                b.b();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ((FrameLayout) _$_findCachedViewById(R.id.fl_logout)).setOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            @SensorsDataInstrumented
            public final void onClick(View view) {
                b.a(view, this);
                // Logout comes before finish so the session is cleared before this screen closes.
                ServiceLocator.micState.logout();
                SettingActivity.this.finish();
                b.b();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ((IconFontTextView) _$_findCachedViewById(R.id.icon_back)).setOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            @SensorsDataInstrumented
            public final void onClick(View view) {
                b.a(view, this);
                SettingActivity.this.finish();
                b.b();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        x.D(SettingActivity.class.getName());
        super.onCreate(bundle);
        StatusBarUtils.prepare(this);
        StatusBarUtils.setColor(this, com.alletec.redmarch.common.R.color.white);
        setContentView(R.layout.home_mine_setting_activity);
        // Checked once at creation; 0 is View.VISIBLE and 8 is View.GONE. The screen closes on
        // logout, so the row never stays visible for a signed-out user.
        if (SessionManager.getSession().isLoggedIn()) {
            FrameLayout frameLayout = (FrameLayout) _$_findCachedViewById(R.id.fl_logout);
            frameLayout.setVisibility(0);
        } else {
            FrameLayout frameLayout2 = (FrameLayout) _$_findCachedViewById(R.id.fl_logout);
            frameLayout2.setVisibility(8);
        }
        addListener();
        h.x.a.a.o.c.c();
    }

    @Override
    public boolean onKeyDown(int i4, KeyEvent keyEvent) {
        b.g(i4, SettingActivity.class.getName());
        return super.onKeyDown(i4, keyEvent);
    }

    @Override
    public void onRestart() {
        h.x.a.a.o.c.d(SettingActivity.class.getName());
        super.onRestart();
        h.x.a.a.o.c.e();
    }

    @Override
    public void onResume() {
        h.x.a.a.o.c.f(SettingActivity.class.getName());
        super.onResume();
        h.x.a.a.o.c.g();
    }

    @Override
    public void onStart() {
        h.x.a.a.e.a.j().b(SettingActivity.class.getName());
        super.onStart();
        h.x.a.a.o.c.i();
    }

    @Override
    public void onStop() {
        h.x.a.a.e.a.j().c(SettingActivity.class.getName());
        super.onStop();
    }

    public static final class Launcher {
        public Launcher() {
        }

        public final void start(Context context) {
            context.startActivity(new IntentBuilder(context, SettingActivity.class).build());
        }
    }

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Cached view lookup by id; the map is created lazily, and a null result is stored and looked
     * up again next time.
     */
    public View _$_findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }
}
