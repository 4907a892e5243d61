package com.alletec.redmarch.home.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.common.R;
import com.alletec.redmarch.common.ui.activity.BaseActivity;
import com.alletec.redmarch.common.ui.widget.IconFontTextView;
import com.alletec.redmarch.home.mine.view.SettingBarView;

import app.model.ServerConfig;
import live.protocol.config.ProtocolSettings;
import app.util.LinkRouter;
import app.util.StatusBarUtils;
import platform.tools.AppInstallChecker;
import app.lib.modules.util.common.IntentBuilder;
import h.x.a.a.o.b;
import h.x.a.a.o.m_2;
import h.x.a.a.o.x;
import h.x.a.a.o.y;

import java.util.HashMap;

/**
 * Screen showing the app version and links to the privacy and service agreements, reached from the
 * settings screen.
 */
@m_2
public final class AboutUsActivity extends BaseActivity {
    /**
     * Shared stateless launcher, so callers start this screen with Companion.start(context) and
     * need not build the intent themselves.
     */
    public static final Launcher Companion = new Launcher();
    public HashMap viewCache;
    public y _nbs_trace;

    @Override
    public void onCreate(Bundle bundle) {
        x.D(AboutUsActivity.class.getName());
        super.onCreate(bundle);
        StatusBarUtils.prepare(this);
        StatusBarUtils.setColor(this, R.color.white);
        // Every view lookup below needs this layout in place, so it must come first.
        setContentView(com.alletec.redmarch.home.R.layout.home_mine_aboutus_activity);
        ((SettingBarView) _$_findCachedViewById(com.alletec.redmarch.home.R.id.sbv_private)).getIcon().setVisibility(8);
        ((SettingBarView) _$_findCachedViewById(com.alletec.redmarch.home.R.id.sbv_service)).getIcon().setVisibility(8);
        ((SettingBarView) _$_findCachedViewById(com.alletec.redmarch.home.R.id.sbv_private)).setOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            @SensorsDataInstrumented
            public final void onClick(View view) {
                b.a(view, this);
                // The config is read at tap time, so a later server update is picked up without
                // recreating the screen.
                ProtocolSettings protocolSettings = ServerConfig.getInstance().mineConfig;
                if (protocolSettings != null) {
                    CharSequence privateProtocol = protocolSettings.getPrivateProtocol();
                    // A null config or a null or empty link makes the tap do nothing, though it is
                    // still tracked.
                    if (!(privateProtocol == null || privateProtocol.length() == 0)) {
                        LinkRouter.INSTANCE.open(AboutUsActivity.this, protocolSettings.getPrivateProtocol());
                    }
                }
                b.b();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ((SettingBarView) _$_findCachedViewById(com.alletec.redmarch.home.R.id.sbv_service)).setOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            @SensorsDataInstrumented
            public final void onClick(View view) {
                b.a(view, this);
                // Same rule as the privacy row: no config or no service link means no navigation.
                ProtocolSettings protocolSettings = ServerConfig.getInstance().mineConfig;
                if (protocolSettings != null) {
                    CharSequence serviceProtocol = protocolSettings.getServiceProtocol();
                    if (!(serviceProtocol == null || serviceProtocol.length() == 0)) {
                        LinkRouter.INSTANCE.open(AboutUsActivity.this, protocolSettings.getServiceProtocol());
                    }
                }
                b.b();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ((IconFontTextView) _$_findCachedViewById(com.alletec.redmarch.home.R.id.icon_back_aboutus)).setOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            @SensorsDataInstrumented
            public final void onClick(View view) {
                b.a(view, this);
                // Back only finishes this screen.
                AboutUsActivity.this.finish();
                b.b();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        TextView textView = (TextView) _$_findCachedViewById(com.alletec.redmarch.home.R.id.tv_aboutus_version);
        // Resource prefix plus the installed version name, e.g. "Version " and "3.1.0" give
        // "Version 3.1.0".
        textView.setText(getString(com.alletec.redmarch.home.R.string.home_mine_setting_about_version) + AppInstallChecker.getVersionName(this));
        h.x.a.a.o.c.c();
    }

    @Override
    public boolean onKeyDown(int i4, KeyEvent keyEvent) {
        b.g(i4, AboutUsActivity.class.getName());
        return super.onKeyDown(i4, keyEvent);
    }

    @Override
    public void onRestart() {
        h.x.a.a.o.c.d(AboutUsActivity.class.getName());
        super.onRestart();
        h.x.a.a.o.c.e();
    }

    @Override
    public void onResume() {
        h.x.a.a.o.c.f(AboutUsActivity.class.getName());
        super.onResume();
        h.x.a.a.o.c.g();
    }

    @Override
    public void onStart() {
        h.x.a.a.e.a.j().b(AboutUsActivity.class.getName());
        super.onStart();
        h.x.a.a.o.c.i();
    }

    @Override
    public void onStop() {
        h.x.a.a.e.a.j().c(AboutUsActivity.class.getName());
        super.onStop();
    }

    public static final class Launcher {
        public Launcher() {
        }

        public final void start(Context context) {
            context.startActivity(new IntentBuilder(context, AboutUsActivity.class).build());
        }
    }

    /**
     * Drops every cached view; call it if the content view is replaced, or stale views would be
     * returned.
     */
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Looks a view up by id once and caches it. The map is created on first use. A missing view is
     * stored as null, so the next call searches again.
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
