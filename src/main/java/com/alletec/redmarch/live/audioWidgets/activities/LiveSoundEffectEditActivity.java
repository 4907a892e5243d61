/*
 * A bottom-sheet style screen for reordering sound-effect songs by dragging them in a list and
 * saving the new order on confirm. onCreate reads an optional bottom padding from the intent that
 * intentFor builds, then initView binds the views and applies that padding, and setListeners wires
 * three ways to close. The list gets the drop listener and a new SoundEffectListAdapter last. A
 * drop moves a song inside the adapter, but only the confirm button calls saveSongs, so tapping
 * the top area or pulling up closes without saving. Both opening and finishing turn off transition
 * animations.
 */
package com.alletec.redmarch.live.audioWidgets.activities;

import app.sdk.ClickTracker;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.common.ui.activity.BaseActivity;
import com.alletec.redmarch.common.ui.widget.PullUpCloseFLayout;
import com.alletec.redmarch.common.ui.widget.dragsortlistview.DragSortListView;
import com.alletec.redmarch.live.R;
import com.dorvinia.lizhifm.sdk.platformtools.utils.audio.SongInfo;

import app.ui.view.ViewUtils;
import app.live.soundconsole.SoundEffectListAdapter;
import app.lib.modules.util.common.IntentBuilder;
import app.sdk.ActivityTrace;
import app.apm.trace.ActivityTraceHelper;
import app.sdk.ClickTracker;
import app.sdk.util.Keep2;
import app.sdk.TraceContext;
import app.apm.engine.TraceManager;

/**
 * Sound effect editor page
 */
@Keep2
public class LiveSoundEffectEditActivity extends BaseActivity {

    /**
     * The extra's value is in dp; initView converts it to pixels before using it as padding.
     */
    public static final String EXTRA_BOTTOM_PADDING = "intent_view_bottom_padding";

    public PullUpCloseFLayout closeLayout;
    public LinearLayout rootLayout;
    public View closeTopLayout;      //点击关闭布局
    public DragSortListView soundEffectList;   //音效列表
    public Button confirmButton;     //确认按钮
    public SoundEffectListAdapter adapter;
    /**
     * Stays 0 when the intent carries no padding extra.
     */
    public int bottomPadding;
    public TraceContext _nbs_trace;

    public static Intent intentFor(Context context, int bottomPadding) {
        IntentBuilder builder = new IntentBuilder(context, LiveSoundEffectEditActivity.class);
        builder.putExtra(EXTRA_BOTTOM_PADDING, bottomPadding);
        return builder.build();
    }

    private void initView() {
        closeTopLayout = findViewById(com.alletec.redmarch.live.R.id.close_top_layout);
        closeLayout = findViewById(com.alletec.redmarch.live.R.id.close_layout);
        soundEffectList = findViewById(com.alletec.redmarch.live.R.id.dslv_sound_effect);
        confirmButton = findViewById(com.alletec.redmarch.live.R.id.bt_confirm);
        rootLayout =findViewById(com.alletec.redmarch.live.R.id.main_root_layout);
        // Runs after onCreate has read bottomPadding, so a value of 10 becomes
        // ViewUtils.dpToPx(10) pixels of bottom padding; with no extra the padding is 0.
        rootLayout.setPadding(0, 0, 0, ViewUtils.dpToPx(bottomPadding));
    }

    private void setListeners() {
        closeTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onClickEnter(v, this);
                finish();
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Pulling the sheet up closes the screen like the top tap, also without saving.
        closeLayout.setOnCloseListener(new PullUpCloseFLayout.OnCloseListener() {
            @Override
            public void onClose() {
                finish();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onClickEnter(v, this);
                // saveSongs must run before finish so the dragged order is kept; no other close
                // path calls it.
                adapter.saveSongs();
                finish();
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Moves a song by taking it out and putting it back in the adapter.
     */
    public DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from != to) {
                // The item is fetched before removeSong(from), because after removal the index no
                // longer points at it.
                SongInfo item = (SongInfo) adapter.getItem(from);
                adapter.removeSong(from);
                adapter.addSong(item, to);
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit uses no window animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityTrace.startActivityTrace(LiveSoundEffectEditActivity.class.getName());
        // Set before super.onCreate so the screen appears without an enter animation.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setContentView(com.alletec.redmarch.live.R.layout.live_activity_sound_effect_edit);
        // The hasExtra check keeps the field's default of 0 when the caller passed no padding.
        if (getIntent().hasExtra(EXTRA_BOTTOM_PADDING)) {
            bottomPadding = getIntent().getIntExtra(EXTRA_BOTTOM_PADDING, 0);
        }
        // initView needs the content view and bottomPadding, and setListeners needs the bound
        // views. The adapter is created afterwards, which is safe because the confirm listener
        // only reads it when clicked.
        initView();
        setListeners();
        soundEffectList.setDropListener(dropListener);
        soundEffectList.setDragEnabled(true);
        adapter = new SoundEffectListAdapter(this);
        soundEffectList.setAdapter(adapter);
        ActivityTraceHelper.onCreateEnd();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Logs the key press to tracking, then leaves handling such as Back to the base class.
        ClickTracker.onKeyDown(keyCode, LiveSoundEffectEditActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        ActivityTraceHelper.onRestartBegin(LiveSoundEffectEditActivity.class.getName());
        super.onRestart();
        ActivityTraceHelper.onRestartEnd();
    }

    @Override
    public void onResume() {
        ActivityTraceHelper.onResumeBegin(LiveSoundEffectEditActivity.class.getName());
        super.onResume();
        ActivityTraceHelper.onResumeEnd();
    }

    @Override
    public void onStart() {
        TraceManager.getInstance().activityStarted(LiveSoundEffectEditActivity.class.getName());
        super.onStart();
        ActivityTraceHelper.onStartEnd();
    }

    @Override
    public void onStop() {
        TraceManager.getInstance().activityStopped(LiveSoundEffectEditActivity.class.getName());
        super.onStop();
    }
}
