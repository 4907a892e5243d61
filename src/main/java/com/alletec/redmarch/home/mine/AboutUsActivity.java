/*
 * Shows an about screen with a version label and two rows that open the privacy and service
 * protocol links. The version label is a string resource followed by the installed version name.
 * Each link comes from the server config read at click time, and the back icon closes the screen.
 * Every click handler wraps its work in ClickTracker enter/exit calls and then reports the view to
 * the Sensors analytics helper. The lifecycle overrides put trace begin/end calls around the super
 * calls. Views are looked up through a lazily created id-to-view cache.
 */
package com.alletec.redmarch.home.mine;

import app.apm.engine.TraceManager;
import app.apm.trace.ActivityTraceHelper;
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
import com.alletec.redmarch.common.ui.widget.SettingBarView;

import app.model.ServerConfig;
import live.protocol.config.ProtocolSettings;
import app.util.LinkRouter;
import app.util.StatusBarUtils;
import platform.tools.AppInstallChecker;
import app.lib.modules.util.common.IntentBuilder;
import app.sdk.ClickTracker;
import app.sdk.util.Keep2;
import app.sdk.ActivityTrace;
import app.sdk.TraceContext;
import java.util.HashMap;

@Keep2
public final class AboutUsActivity extends BaseActivity {
    /**
     * Shared stateless launcher, so callers start this screen with
     * AboutUsActivity.Companion.start(context), as OpenAboutListener does.
     */
    public static final Launcher Companion = new Launcher();
    /**
     * Maps a boxed view id to its View; stays null until the first _$_findCachedViewById call
     * creates it.
     */
    public HashMap viewCache;
    public TraceContext _nbs_trace;

    @Override
    public void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate so the base class setup is inside the traced span,
        // which ends with onCreateEnd at the end of this method.
        ActivityTrace.startTracing(AboutUsActivity.class.getName());
        super.onCreate(bundle);
        StatusBarUtils.prepare(this);
        StatusBarUtils.setColor(this, R.color.white);
        // The layout must be set before any cached lookup below; earlier, findViewById returns
        // null and the casts and calls that follow would throw.
        setContentView(com.alletec.redmarch.home.R.layout.home_mine_aboutus_activity);
        ((SettingBarView) _$_findCachedViewById(com.alletec.redmarch.home.R.id.sbv_private)).rightArrowView.setVisibility(View.GONE);
        ((SettingBarView) _$_findCachedViewById(com.alletec.redmarch.home.R.id.sbv_service)).rightArrowView.setVisibility(View.GONE);
        ((SettingBarView) _$_findCachedViewById(com.alletec.redmarch.home.R.id.sbv_private)).setOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            @SensorsDataInstrumented
            public final void onClick(View view) {
                ClickTracker.onClickEnter(view, this);
                // The config is read on each click rather than once at creation, so a config that
                // arrives after the screen opened is still used.
                ProtocolSettings protocolSettings = ServerConfig.getInstance().mineConfig;
                if (protocolSettings != null) {
                    CharSequence privateProtocol = protocolSettings.getPrivateProtocol();
                    // A null config, a null link or an empty one such as "" (length 0) makes the
                    // click open nothing; only the tracking calls run.
                    if (!(privateProtocol == null || privateProtocol.length() == 0)) {
                        LinkRouter.INSTANCE.open(AboutUsActivity.this, protocolSettings.getPrivateProtocol());
                    }
                }
                // The exit and analytics calls run on every path, including when no link was
                // opened.
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ((SettingBarView) _$_findCachedViewById(com.alletec.redmarch.home.R.id.sbv_service)).setOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            @SensorsDataInstrumented
            public final void onClick(View view) {
                ClickTracker.onClickEnter(view, this);
                // Same flow as the privacy row, but with the service protocol link.
                ProtocolSettings protocolSettings = ServerConfig.getInstance().mineConfig;
                if (protocolSettings != null) {
                    CharSequence serviceProtocol = protocolSettings.getServiceProtocol();
                    if (!(serviceProtocol == null || serviceProtocol.length() == 0)) {
                        LinkRouter.INSTANCE.open(AboutUsActivity.this, protocolSettings.getServiceProtocol());
                    }
                }
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ((IconFontTextView) _$_findCachedViewById(com.alletec.redmarch.home.R.id.icon_back_aboutus)).setOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            @SensorsDataInstrumented
            public final void onClick(View view) {
                ClickTracker.onClickEnter(view, this);
                // finish() only closes this screen, and the tracking calls after it still run
                // within this click.
                AboutUsActivity.this.finish();
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        TextView textView = (TextView) _$_findCachedViewById(com.alletec.redmarch.home.R.id.tv_aboutus_version);
        // The version name is appended directly to the resource string, with no separator added
        // here.
        textView.setText(getString(com.alletec.redmarch.home.R.string.home_mine_setting_about_version) + AppInstallChecker.getVersionName(this));
        ActivityTraceHelper.onCreateEnd();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The key is logged before super runs, so it is recorded whether or not the base class
        // consumes it.
        ClickTracker.onKeyDown(keyCode, AboutUsActivity.class.getName());
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onRestart() {
        // Begin and end markers bracket super.onRestart so the trace measures the base class work.
        ActivityTraceHelper.onRestartBegin(AboutUsActivity.class.getName());
        super.onRestart();
        ActivityTraceHelper.onRestartEnd();
    }

    @Override
    public void onResume() {
        // Same bracketing as onRestart, here for resume.
        ActivityTraceHelper.onResumeBegin(AboutUsActivity.class.getName());
        super.onResume();
        ActivityTraceHelper.onResumeEnd();
    }

    @Override
    public void onStart() {
        // The start is reported before super.onStart, and the trace closes with onStartEnd after
        // it.
        TraceManager.getInstance().activityStarted(AboutUsActivity.class.getName());
        super.onStart();
        ActivityTraceHelper.onStartEnd();
    }

    @Override
    public void onStop() {
        // The stop is reported before super.onStop; unlike the other lifecycle methods, no end
        // marker follows.
        TraceManager.getInstance().activityStopped(AboutUsActivity.class.getName());
        super.onStop();
    }

    public static final class Launcher {
        public Launcher() {
        }

        public final void start(Context context) {
            // The intent is built by IntentBuilder around this activity class; no extras are added
            // here.
            context.startActivity(new IntentBuilder(context, AboutUsActivity.class).build());
        }
    }

    public void _$_clearFindViewByIdCache() {
        // Does nothing if no lookup has created the cache yet.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * On a cache hit, the stored view is returned without walking the hierarchy.
     */
    public View _$_findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        // On a miss, the result is stored even when it is null, but a stored null reads back as a
        // miss, so the next call looks it up again.
        View findViewById = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }
}
