/*
 * Ties a seek bar to the device's music-stream volume. Construction sets the bar's range and
 * position from AudioManager, and releasing the bar writes its progress back as the music volume.
 * While the view is attached, a broadcast receiver for the volume-changed action reads the music
 * volume again and moves the bar, so changes made elsewhere show up. The receiver is created once
 * in the constructor, registered on attach and unregistered on detach.
 */
package com.alletec.redmarch.live.audioWidgets.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.alletec.redmarch.live.R;
import com.dorvinia.lizhifm.lzupdateversion.view.LzSeekBar;

import app.ui.view.ViewUtils;

public class VolumeSettingView extends LinearLayout implements LzSeekBar.OnSeekBarChangeListener {
    public LzSeekBar seekBar;

    /**
     * Action and extra names matched against the system's volume-changed broadcast.
     */
    public static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    public static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
    public static final String EXTRA_VOLUME_STREAM_VALUE = "android.media.EXTRA_VOLUME_STREAM_VALUE";
    public VolumeChangeReceiver volumeReceiver;

    public VolumeSettingView(Context context) {
        this(context, null);
    }

    public VolumeSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(ViewUtils.dpToPx(context, 56.0f));
        inflate(context, R.layout.live_view_volume_settings, this);

        seekBar = findViewById(R.id.volume_seekbar);
        seekBar.setOnSeekBarChangeListener(this);

        initVolume();

        volumeReceiver = new VolumeChangeReceiver();
    }

    private void initVolume() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        // The bar's range is the stream's own volume steps, e.g. a maximum of 15 gives positions 0
        // to 15, one per volume level.
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        seekBar.setMax(max);
        seekBar.setProgress(current);
    }

    @Override
    public void onProgressChanged(LzSeekBar seekbar, float progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(LzSeekBar seekbar) {

    }

    @Override
    public void onStopTrackingTouch(LzSeekBar seekbar) {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // The float progress is truncated, e.g. 7.8 becomes volume 7; flags 0 change the volume
        // without showing system UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) seekbar.getProgress(), 0);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction(VOLUME_CHANGED_ACTION);
        // Registered on each attach; attach and detach must alternate, because unregistering a
        // receiver that is not registered throws.
        getContext().registerReceiver(volumeReceiver, filter);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(volumeReceiver);
    }

    // keeps the seek bar in sync when the music volume is changed elsewhere
    public class VolumeChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(VOLUME_CHANGED_ACTION)) {
                // A missing extra reads as 0, which is not STREAM_MUSIC, so such broadcasts are
                // ignored.
                int streamType = intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, 0);
                if (AudioManager.STREAM_MUSIC == streamType) {
                    AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                    // Reads the current volume from AudioManager instead of the broadcast's value
                    // extra.
                    int streamValue = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    seekBar.setProgress(streamValue);
                }
            }
        }
    }
}
