/*
 * Hosts the home screen, which pairs a FragmentSwitcher with a NavBottomBarHolder. onCreate builds
 * both, routes each tab selection from the bar to the switcher, and registers both with the
 * ActivityDelegateManager. Each lifecycle override, and onActivityResult, is then passed through
 * that manager to both of them. Creation ends by starting the home page loader and opening, once,
 * any push action left in PushActionHolder. Most callbacks are wrapped in trace calls, so timing
 * covers the base class and the delegates.
 */
package com.alletec.redmarch.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alletec.redmarch.common.ui.activity.BaseActivity;

import com.alletec.redmarch.base.models.bean.action.Action;

import app.action.ActionEngine;
import app.client.common.base.ui.delegate.ActivityDelegateManager;
import app.nav.FragmentSwitcher;
import app.nav.NavBottomBarHolder;
import app.navigation.api.NavigationHelper;
import app.navigation.api.RouterPaths;
import app.push.config.PushActionHolder;
import app.startup2.HomePageLoader;

import app.sdk.ClickTracker;
import app.sdk.util.Keep2;
import app.sdk.ActivityTrace;
import app.sdk.TraceContext;
import app.apm.trace.ActivityTraceHelper;
import app.apm.engine.TraceManager;

import java.util.HashMap;

/**
 * The home page: the live list and mine tabs under a bottom bar, which switches between them.
 */
@Keep2
@Route(path = "/home/navPage")
public final class HomeActivity extends BaseActivity {
    /**
     * Holds the switcher and the bottom bar; it gets every lifecycle step and activity result that
     * this activity forwards.
     */
    public final ActivityDelegateManager delegateManager = new ActivityDelegateManager();

    /**
     * Maps a view id to its looked-up View; it is created lazily by _$_findCachedViewById and
     * emptied by _$_clearFindViewByIdCache.
     */
    public HashMap _$_findViewCache;
    public TraceContext _nbs_trace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The trace starts before super.onCreate and ends with onCreateEnd as the last step, so
        // the measured span covers all of creation.
        ActivityTrace.startCreate(HomeActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        FragmentSwitcher fragmentSwitcher = new FragmentSwitcher(this);
        // Built after setContentView, so the content root already holds the inflated layout.
        NavBottomBarHolder navBottomBar = new NavBottomBarHolder(findViewById(android.R.id.content), this);
        navBottomBar.setListener(new NavBottomBarHolder.TabSwitchListener() {
            @Override
            public void onTabSelected(int position, int previousPosition) {
                // Passes both the new and the previous position, so the switcher knows which tab
                // it is leaving.
                fragmentSwitcher.switchTab(position, previousPosition);
            }

            // Tapping the tab that is already selected does nothing.
            @Override
            public void onTabReselected(int position) {
            }
        });
        delegateManager.addDelegate(fragmentSwitcher);
        delegateManager.addDelegate(navBottomBar);
        fragmentSwitcher.setup();
        // Every creation starts on TAB_HOME; savedInstanceState is not used to restore a different
        // tab.
        navBottomBar.selectTab(NavBottomBarHolder.TAB_HOME);
        HomePageLoader.INSTANCE.start(this);
        // A push tapped while no screen was open left its action here (NotifyDispatchActivity).
        Action pushAction = PushActionHolder.INSTANCE.getPendingAction() != null
                ? PushActionHolder.INSTANCE.getPendingAction() : PushActionHolder.INSTANCE.getLastAction();
        if (pushAction != null) {
            // Both slots are cleared before the action opens, so a later creation of this screen
            // does not open it a second time.
            PushActionHolder.INSTANCE.setPendingAction(null);
            PushActionHolder.INSTANCE.setLastAction(null);
            ActionEngine.getInstance().openWithTitle(pushAction, this, "");
        }
        ActivityTraceHelper.onCreateEnd();
    }

    /**
     * Leaving the home page leaves the app: the splash is started over the cleared task with
     * "canFinish", and it stops the network service and finishes.
     */
    @Override
    public void onBackPressed() {
        NavigationHelper.navigateWithValueAndFlags(RouterPaths.entryPointPage, RouterPaths.canFinishKey, Boolean.TRUE, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class handles the result first, then each delegate gets the same request code,
        // result code and data.
        delegateManager.dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        delegateManager.onPaused();
    }

    @Override
    public void onDestroy() {
        // Delegates are told before super.onDestroy runs, while the activity is not yet destroyed.
        delegateManager.onDestroyed();
        super.onDestroy();
    }

    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }
    /**
     * Example: the first call for id 5 runs findViewById and stores the result, and later calls
     * return the stored View. A null result is stored too, but it reads back as null, so that id
     * is looked up again on every call.
     */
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
        // The key is recorded first, then default handling runs and its return value is passed
        // back unchanged.
        ClickTracker.onKeyDown(keyCode, HomeActivity.class.getName());
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onRestart() {
        // Trace calls bracket the base call and the delegates' onRestarted.
        ActivityTraceHelper.onRestartStart(HomeActivity.class.getName());
        super.onRestart();
        delegateManager.onRestarted();
        ActivityTraceHelper.onRestartEnd();
    }

    @Override
    public void onResume() {
        ActivityTraceHelper.onResumeStart(HomeActivity.class.getName());
        super.onResume();
        delegateManager.onResumed();
        ActivityTraceHelper.onResumeEnd();
    }

    @Override
    public void onStart() {
        // The start is recorded before super.onStart, and onStartEnd runs only after the delegates
        // have been told.
        TraceManager.getInstance().activityStarted(HomeActivity.class.getName());
        super.onStart();
        delegateManager.onStarted();
        ActivityTraceHelper.onStartEnd();
    }

    @Override
    public void onStop() {
        // The stop is recorded before the base class and the delegates handle it.
        TraceManager.getInstance().activityStopped(HomeActivity.class.getName());
        super.onStop();
        delegateManager.onStopped();
    }
}
