/*
 * Fragment for picking a voice console effect from a fixed grid and switching voice monitoring on
 * or off during a live session. onCreateView binds the views, calls resetEffectState, then initAll
 * builds the effect grid before setting up the switch. A chosen effect's key goes to
 * RtcManager.setSoundConsoleType. The monitoring state is stored in LivePreferences and passed to
 * RtcManager.enableVoiceMonitor. The switch's checked state is always kept as the inverse of the
 * stored preference, both in initSwitch and in the public sync methods. A strength seek bar is
 * shown only for adjustable items and is reset to 50, but its listener only logs and sends nothing
 * to RTC.
 */
package com.alletec.redmarch.live.audioWidgets.fragments;

import app.sdk.ClickTracker;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.common.ui.widget.SwitchButton;
import com.alletec.redmarch.live.R;
import com.alletec.redmarch.rtcmanager.RtcManager;
import com.dorvinia.lizhifm.lzupdateversion.view.LzSeekBar;

import app.live.util.LivePreferences;
import app.live.soundconsole.SoundConsoleAdapter;
import app.live.soundasset.SoundAssets;
import app.live.soundmodel.SoundItem;
import app.ui.fragment.BaseFragment;
import util.log.Logger2;
import app.sdk.ActivityTrace;
import app.sdk.ClickTracker;
import app.sdk.util.Keep2;
import app.sdk.PageTracker;
import app.sdk.TraceContext;
import java.util.ArrayList;
import java.util.List;

import androidx.annotation.Nullable;

@Keep2
public class LiveSoundConsoleFragment extends BaseFragment {
    public static final float DEFAULT_STRENGTH = 0.5f;

    /**
     * Callback contract for something that applies console on/off, effect choice and per-effect
     * strength; the fragment's own code calls RtcManager directly.
     */
    public interface SoundConsoleListener {
        void setEnabled(boolean enabled);

        boolean isEnabled();

        void setEffect(String effect);

        float getStrength(String effect);

        void setStrength(String effect, float strength);

        void setEffectStrength(String effect, float strength);
    }

    public RecyclerView recyclerView;
    public SwitchButton consoleSwitch;
    public FrameLayout switchLayout;
    public SoundConsoleAdapter effectAdapter;
    public RelativeLayout strengthLayout;
    public LzSeekBar strengthSeekBar;//强度seekbar
    public TraceContext trace;

    /**
     * Builds five items in a fixed order: default, KTV, concert, minion and warm female voice.
     * Each item gets the current console type from RtcManager and false as its last argument.
     * setEffect then writes that same current type back to RtcManager.
     */
    private List<SoundItem> createEffectItems() {

        String effectName = RtcManager.INSTANCE.getSoundConsoleType();

        List<SoundItem> list = new ArrayList<>();
        SoundItem item;
        item = new SoundItem(R.drawable.ic_sound_effect_default, getString(R.string.live_sound_console_default), effectName, "RECORD_SOUND_CONSOLE_DEFAULT", false);
        list.add(item);
        item = new SoundItem(R.drawable.ic_sound_effect_ktv, getString(R.string.live_sound_console_ktv), effectName, "RECORD_SOUND_CONSOLE_KTV", false);
        list.add(item);
        item = new SoundItem(R.drawable.ic_sound_effect_concert, getString(R.string.live_sound_console_concert), effectName, "RECORD_SOUND_CONSOLE_CONCERT", false);
        list.add(item);
        item = new SoundItem(R.drawable.ic_sound_effect_minion, getString(R.string.live_sound_console_minion), effectName, "RECORD_SOUND_CONSOLE_MINION", false);
        list.add(item);
        item = new SoundItem(R.drawable.ic_sound_effect_warm_female, getString(R.string.live_sound_console_warm_female_voice), effectName, "RECORD_SOUND_CONSOLE_WARM_FEMALE_VOICE", false);
        list.add(item);
        setEffect(effectName);
        return list;
    }

    private void resetEffectState() {
        // Passes null to SoundAssets.copyConsoleAsync before the UI is built in onCreateView.
        SoundAssets.copyConsoleAsync(null);
    }


    private void initSwitch() {
        // The mapping is inverted: if isListenEffect is true the switch shows unchecked, and
        // applyConsoleState gets the stored value.
        consoleSwitch.setChecked(!LivePreferences.isListenEffect());
        applyConsoleState(LivePreferences.isListenEffect());

        switchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onClickEnter(v, this);
                // The switch is read before it is flipped. A checked switch means monitoring is
                // off, so enable becomes true, is saved and applied, and then the switch is
                // unchecked.
                boolean enable = consoleSwitch.isChecked();
                LivePreferences.setListenEffect(enable);
                applyConsoleState(enable);
                consoleSwitch.setChecked(!enable);
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Uses the same inversion: passing true leaves the switch unchecked. Only the view changes;
     * the preference and RtcManager are not touched.
     */
    public void setSwitchChecked(boolean checked) {//重置状态
        consoleSwitch.setChecked(!checked);
    }

    /**
     * Re-reads the preference so the switch matches it after a change made elsewhere.
     */
    public void syncSwitchState() {//同步状态
        consoleSwitch.setChecked(!LivePreferences.isListenEffect());
    }

    private void initEffectList() {
        effectAdapter = new SoundConsoleAdapter(createEffectItems());
        // The first item (default) is selected whatever type RtcManager currently reports.
        effectAdapter.selectItem(0);

        effectAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClickTracker.onItemClickEnter(view, position, this);
                SoundItem item = effectAdapter.getItem(position);
                // The item's key, such as RECORD_SOUND_CONSOLE_KTV, is what gets sent to
                // RtcManager.
                String effect = item.key;


                Logger2.info("devlog  调音台：" + effect);


                //设置效果
                setEffect(effect);

                effectAdapter.selectItem(position);


                //强度layout进行显示隐藏
                strengthLayout.setVisibility(item.adjustable ? View.VISIBLE : View.GONE);
                //强度进度条进行显示
                if (item.adjustable) {
                    SoundItem selectItem = effectAdapter.getSelectedItem();
                    // Every time an adjustable item is picked, the bar resets to 50 instead of
                    // keeping an earlier value.
                    strengthSeekBar.setProgress(50);
                }
                ClickTracker.onItemClickExit();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        // Four columns, so the five items fill one row plus one item on a second row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(effectAdapter);


        //默认选中第一个
        SoundItem item = effectAdapter.getSelectedItem();
        // Depends on selectItem(0) above; the items built in createEffectItems get false as their
        // last constructor argument.
        strengthLayout.setVisibility(item.adjustable ? View.VISIBLE : View.GONE);
        if (item.adjustable) {
            strengthSeekBar.setProgress(50);
        }


        //设置监听
        strengthSeekBar.setOnSeekBarChangeListener(new LzSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(LzSeekBar seekBar) {

                Logger2.info("devlog  结束拖动。强度变为：" + seekBar.getProgress());

                SoundItem selectItem = effectAdapter.getSelectedItem();
                seekBar.getProgress();
            }

            @Override
            public void onProgressChanged(LzSeekBar seekBar, float progress, boolean fromUser) {
                SoundItem selectItem = effectAdapter.getSelectedItem();
            }

            @Override
            public void onStartTrackingTouch(LzSeekBar seekBar) {

            }
        });


    }

    private void initAll() {
        // The effect list is built first, which also writes the current console type back to
        // RtcManager, and the switch is set up after it.
        initEffectList();
        initSwitch();
    }

    /**
     * Turns RTC voice monitoring on or off; callers must also update LivePreferences and the
     * inverted switch themselves.
     */
    private void applyConsoleState(boolean listenEffect) {
        RtcManager.INSTANCE.enableVoiceMonitor(listenEffect);
    }

    private void setEffect(String effect) {
        RtcManager.INSTANCE.setSoundConsoleType(effect);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PageTracker.onCreateViewBegin(LiveSoundConsoleFragment.class.getName(),
                "com.alletec.redmarch.live.audioWidgets.fragments.LiveSoundConsoleFragment", container);
        View view = inflater.inflate(R.layout.live_fragment_sound_console, container, false);
        recyclerView = view.findViewById(R.id.rv_record_sound_console);
        consoleSwitch = view.findViewById(R.id.console_switch);
        switchLayout = view.findViewById(R.id.record_sound_console_switch_layout);
        strengthLayout = view.findViewById(R.id.rl_console_strength);
        strengthSeekBar = view.findViewById(R.id.sb_effect_strength);

        // Runs before initAll, so the asset copy starts before the first effect is applied.
        resetEffectState();
        initAll();
        PageTracker.onCreateViewEnd(LiveSoundConsoleFragment.class.getName(),
                "com.alletec.redmarch.live.audioWidgets.fragments.LiveSoundConsoleFragment");
        return view;
    }

    @Override
    public int getLayoutId() {
        // Returns 0 because onCreateView inflates live_fragment_sound_console itself.
        return 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The trace starts before super.onCreate, so it covers the base class setup as well.
        ActivityTrace.startFragmentTrace(LiveSoundConsoleFragment.class.getName());
        super.onCreate(savedInstanceState);
        PageTracker.onCreateEnd(LiveSoundConsoleFragment.class.getName());
    }

    @Override
    public void onPause() {
        // Reports the pause along with whether the fragment is currently visible.
        PageTracker.getInstance().onFragmentPause(LiveSoundConsoleFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        PageTracker.onResumeBegin(LiveSoundConsoleFragment.class.getName(),
                "com.alletec.redmarch.live.audioWidgets.fragments.LiveSoundConsoleFragment");
        super.onResume();
        PageTracker.onResumeEnd(LiveSoundConsoleFragment.class.getName(),
                "com.alletec.redmarch.live.audioWidgets.fragments.LiveSoundConsoleFragment");
    }

    @Override
    public void onStart() {
        PageTracker.getInstance().onFragmentStart(LiveSoundConsoleFragment.class.getName(),
                "com.alletec.redmarch.live.audioWidgets.fragments.LiveSoundConsoleFragment");
        super.onStart();
        PageTracker.onStartEnd(LiveSoundConsoleFragment.class.getName(),
                "com.alletec.redmarch.live.audioWidgets.fragments.LiveSoundConsoleFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reports the visibility change before the base class updates its hint.
        PageTracker.setUserVisibleHint(isVisibleToUser, LiveSoundConsoleFragment.class.getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

}
