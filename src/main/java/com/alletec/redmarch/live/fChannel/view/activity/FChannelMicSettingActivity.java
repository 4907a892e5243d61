/*
 * Screen that slides up from the bottom, offering up to three tabs (sound setting, waiting-user
 * list, console) chosen by the seatType bit mask passed in the launching intent. onCreate reads
 * the seat number and mask. initView finds the three panels and the dim background and attaches a
 * FChannelMicSettingPagerAdapter, and initData builds the tab models in a fixed order and binds
 * them to the TabLayout. Two EventBus events switch which panel is visible, and tapping the
 * background closes the screen with a slide-down exit. The lifecycle overrides wrap the framework
 * calls with tracing hooks.
 */
package com.alletec.redmarch.live.fChannel.view.activity;

import app.apm.engine.TraceManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackAppViewScreenUrl;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.common.ui.activity.BaseWrapperActivity;
import com.alletec.redmarch.common.ui.widget.TabLayout;
import com.alletec.redmarch.live.R;
import com.alletec.redmarch.live.common.views.LiveViewPager;

import app.lib.modules.util.common.IntentBuilder;
import base.utils.display.DensityUtils;
import app.dialog.ActivityDialog;
import app.dialog.DialogHelper;
import live.fchannel.event.ClosePanelEvent;
import live.fchannel.event.FChannelMuteEvent;
import live.fchannel.FChannelSession;
import app.live.callback.ValueHolder;
import app.sdk.ClickTracker;
import app.apm.trace.ActivityTraceHelper;
import app.sdk.util.Keep2;
import app.sdk.ActivityTrace;
import app.sdk.TraceContext;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * mic 列表activity
 */


@SensorsDataAutoTrackAppViewScreenUrl(url = "/live/micSetting")
@Route(path = "/live/micSetting")
@Keep2
public class FChannelMicSettingActivity extends BaseWrapperActivity {

    public static final String SEAT_NUM_KEY = "seat_num";

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        this.micPanel = findViewById(R.id.rl_micsetting_panel);//主编辑页面
        this.soundEffectPanel = findViewById(R.id.ll_micsetting_soundeffect);//音效
        this.consolePanel = findViewById(R.id.fl_micsetting_soundconsole);//控制台
        this.tabLayout = (TabLayout) findViewById(R.id.live_fchannel_tablayout);//tab 页
        this.viewPager = findViewById(R.id.viewpager);//tab 绑定viewpager
        this.dialogBgView = findViewById(R.id.dialog_bg);
        this.pagerAdapter = new FChannelMicSettingPagerAdapter(getSupportFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);
        // A limit of 3 covers the largest tab set, so no page is destroyed when switching tabs.
        this.viewPager.setOffscreenPageLimit(3);
        // These listeners only record the tap, but attaching one makes each panel clickable, so
        // taps on it are handled by the panel itself.
        this.soundEffectPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                ClickTracker.onClickEnter(view, this);
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        this.micPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                ClickTracker.onClickEnter(view, this);
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        this.consolePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                ClickTracker.onClickEnter(view, this);
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Goes through the finish() override below, so the slide-down exit plays.
        this.dialogBgView.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void initData(Bundle options) {
        super.initData(options);

        List<FChannelMicSettingPagerAdapter.TabModel> tabs = new ArrayList<FChannelMicSettingPagerAdapter.TabModel>();

        // Tabs are added in the order setting, waiting list, console, each only if its bit is set.
        // For example, a seatType of 5 (1|4) gives the waiting list and then the console.
        if ((seatType & TYPE_SOUND_SETTING) > 0) {
            FChannelMicSettingPagerAdapter.TabModel setting = createSettingTab();
            tabs.add(setting);
        }
        if ((seatType & TYPE_WAITING_USER) > 0) {

            // The seat number travels in a ValueHolder, which the pager adapter unwraps for
            // MicUserWaitingFragment.
            FChannelMicSettingPagerAdapter.TabModel users = createCallListTab(new ValueHolder(seatNum));
            tabs.add(users);
        }
        if ((seatType & TYPE_CONSOLE) > 0) {
            FChannelMicSettingPagerAdapter.TabModel console = createConsoleTab();
            tabs.add(console);
        }

        this.tabLayout.setVisibility(View.VISIBLE);
        this.pagerAdapter.setTabs(tabs);
        this.pagerAdapter.notifyDataSetChanged();
        this.tabLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

        // count is raised to 1 when there are no tabs so the division cannot be by zero; for
        // example, a 1080px screen with 3 tabs gives a width of 360.
        int count = this.pagerAdapter.getCount();
        if (count == 0) {
            count = 1;
        }
        int width = DensityUtils.getScreenWidth(this) / count;
        // The adapter is notified again after the reset, right before the tab strip is attached to
        // the pager.
        this.tabLayout.resetTabs();
        this.pagerAdapter.notifyDataSetChanged();
        this.tabLayout.setupWithViewPager(this.viewPager);
    }

    /**
     * Shows a confirm dialog titled with the warm_tips string, whose body is the current channel
     * title.
     */
    public void onClick() {
        Dialog dialog = DialogHelper.createConfirm(this, getResources().getString(R.string.warm_tips), FChannelSession.getInstance().getChannelTitle(), getResources().getString(R.string.confirm), null);
        new ActivityDialog(this, dialog).show();
    }

    /**
     * Waiting-list tab with id 101; its seat-number holder is the only tab data any builder sets.
     */
    private FChannelMicSettingPagerAdapter.TabModel createCallListTab(ValueHolder page) {
        FChannelMicSettingPagerAdapter.TabModel user = new FChannelMicSettingPagerAdapter.TabModel();
        user.data = page;
        user.id = FChannelMicSettingPagerAdapter.TabModel.TAB_ID_101;
        user.type = FChannelMicSettingPagerAdapter.TabModel.FRAGMENT_TYPE.FchannelCallListFragment;
        user.title = getString(R.string.live_channel_mic_list);
        return user;

    }

    /**
     * Sound-setting tab with id 100 and no data.
     */
    private FChannelMicSettingPagerAdapter.TabModel createSettingTab() {
        FChannelMicSettingPagerAdapter.TabModel setting = new FChannelMicSettingPagerAdapter.TabModel();
        setting.id = FChannelMicSettingPagerAdapter.TabModel.TAB_ID_100;
        setting.type = FChannelMicSettingPagerAdapter.TabModel.FRAGMENT_TYPE.FchannelSettingMicFragment;
        setting.title = getString(R.string.live_fun_operat_mic);
        return setting;

    }

    /**
     * Console tab with id 102 and no data.
     */
    private FChannelMicSettingPagerAdapter.TabModel createConsoleTab() {
        FChannelMicSettingPagerAdapter.TabModel console = new FChannelMicSettingPagerAdapter.TabModel();
        console.id = FChannelMicSettingPagerAdapter.TabModel.TAB_ID_102;
        console.type = FChannelMicSettingPagerAdapter.TabModel.FRAGMENT_TYPE.FchannelConsloeFragment;
        console.title = getString(R.string.live_channel_console);
        return console;

    }

    public static final String TAG = "FChannelMicSettingActivity";

    public RelativeLayout micPanel;
    public LinearLayout soundEffectPanel;
    public FrameLayout consolePanel;
    public RelativeLayout dialogBgView;

    public static final String SEAT_TYPE_KEY = "seat_type";
    public TabLayout tabLayout;
    public LiveViewPager viewPager;
    public FChannelMicSettingPagerAdapter pagerAdapter;

    /**
     * Seat number from the intent; -1 means none was given.
     */
    public int seatNum = -1;
    /**
     * Bit mask of the TYPE_* flags. onCreate overwrites it, using 7 (3|4) when the extra is
     * absent, so the value 3 here only holds before onCreate.
     */
    public int seatType = 3;
    /**
     * Distinct powers of two, so they can be combined with | and tested with & in initData.
     */
    public static final int TYPE_WAITING_USER = 1;
    public static final int TYPE_SOUND_SETTING = 2;
    public static final int TYPE_CONSOLE = 4;
    public TraceContext _nbs_trace;

    /**
     * With no extras the screen opens with seatNum -1 and all three tabs.
     */
    public static Intent intentFor(Context context) {
        return new IntentBuilder(context, FChannelMicSettingActivity.class).build();
    }

    public static Intent intentFor(Context context, int seatNum, int seatType) {
        return new IntentBuilder(context, FChannelMicSettingActivity.class)
                .putExtra(SEAT_NUM_KEY, seatNum)
                .putExtra(SEAT_TYPE_KEY, seatType)
                .build();
    }

    /**
     * Below API 21 the window is left unchanged. The translucent flags are cleared and
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added because setStatusBarColor and
     * setNavigationBarColor only take effect in that state; content is laid out behind the
     * transparent status bar.
     */
    private void applyTransparentStatusBar() {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.BLACK);
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-down exit mirrors the bottom-to-top entry set in onCreate.
        overridePendingTransition(R.anim.no_anim, R.anim.exit_toptobottom);
    }

    @Override
    public int getLayoutId() {
        // The window style is applied as a side effect each time the layout id is requested.
        applyTransparentStatusBar();
        return R.layout.live_activity_fchannel_mic_manager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityTrace.startTracing(FChannelMicSettingActivity.class.getName());
        // Extras are read before super.onCreate() so seatNum and seatType already hold the intent
        // values when the base setup runs; initData() reads seatType.
        seatNum = getIntent().getIntExtra(SEAT_NUM_KEY, -1);
        seatType = getIntent().getIntExtra(SEAT_TYPE_KEY, 3 | 4);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.enter_bottomtotop, R.anim.no_anim);
        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ActivityTraceHelper.onCreateEnd();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no event reaches a destroyed activity's views.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * A FChannelMuteEvent shows only the console panel. It runs on the main thread because it
     * changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFChannelAudioConsoleClickEvent(FChannelMuteEvent event) {
        micPanel.setVisibility(View.GONE);
        soundEffectPanel.setVisibility(View.GONE);
        consolePanel.setVisibility(View.VISIBLE);
    }

    /**
     * A ClosePanelEvent shows only the sound-effect panel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFChannelSoundEffectClickEvent(ClosePanelEvent event) {
        micPanel.setVisibility(View.GONE);
        soundEffectPanel.setVisibility(View.VISIBLE);
        consolePanel.setVisibility(View.GONE);

    }

    /**
     * The key is recorded for tracking, then handled by the default behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ClickTracker.onKeyDown(keyCode, FChannelMicSettingActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        ActivityTraceHelper.onRestartBegin(FChannelMicSettingActivity.class.getName());
        super.onRestart();
        ActivityTraceHelper.onRestartEnd();
    }

    @Override
    public void onResume() {
        ActivityTraceHelper.onResumeBegin(FChannelMicSettingActivity.class.getName());
        super.onResume();
        ActivityTraceHelper.onResumeEnd();
    }

    @Override
    public void onStart() {
        TraceManager.getInstance().activityStarted(FChannelMicSettingActivity.class.getName());
        super.onStart();
        ActivityTraceHelper.onStartEnd();
    }

    @Override
    public void onStop() {
        TraceManager.getInstance().activityStopped(FChannelMicSettingActivity.class.getName());
        super.onStop();
    }
}
