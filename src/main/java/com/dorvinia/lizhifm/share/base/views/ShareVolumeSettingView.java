/*
 * A horizontal row with a seek bar that shows and sets the music stream volume. On construction it
 * reads the stream's maximum and current volume into the bar. When the user lifts their finger,
 * the bar's progress is written back to the stream. While the view is attached to a window, a
 * broadcast receiver re-reads the music volume into the bar whenever the system reports a volume
 * change. The receiver is created once, registered on attach and unregistered on detach, so those
 * calls must alternate.
 */
package com.dorvinia.lizhifm.share.base.views;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.dorvinia.lizhifm.lzupdateversion.view.LzSeekBar;
import com.dorvinia.lizhifm.share.base.R;

import app.share.util.ShareUtils;

public class ShareVolumeSettingView extends LinearLayout implements LzSeekBar.OnSeekBarChangeListener {

	/**
	 * Action and extra keys of the platform volume-changed broadcast, given as literal strings.
	 */
	public static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
	public static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
	public static final String EXTRA_VOLUME_STREAM_VALUE = "android.media.EXTRA_VOLUME_STREAM_VALUE";

	public LzSeekBar seekBar;
	public VolumeChangeReceiver receiver;

	public ShareVolumeSettingView(Context context) {
		this(context, null);
	}

	public ShareVolumeSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		// 56dp minimum height, converted to pixels for the screen density.
		this.setMinimumHeight(ShareUtils.dpToPx(context, 56));

		inflate(context, R.layout.share_view_volume_settings, this);

		seekBar = (LzSeekBar) findViewById(R.id.volume_seekbar);
		seekBar.setOnSeekBarChangeListener(this);

		// Must run after seekBar is looked up, since it sets the bar's max and progress.
		syncVolumeWithSystem();

		// Built once here and reused; it is only registered in onAttachedToWindow.
		receiver = new VolumeChangeReceiver();
	}

	private void syncVolumeWithSystem() {
		AudioManager audio = (AudioManager) getContext().getSystemService(Service.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int index = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

		seekBar.setMax(max);
		seekBar.setProgress(index);
	}

	@Override
	public void onStopTrackingTouch(LzSeekBar seekbar) {
		AudioManager audio = (AudioManager) getContext().getSystemService(Service.AUDIO_SERVICE);
		// Progress is a float and the cast truncates it, e.g. 7.8 becomes 7; flags of 0 request no
		// volume UI or sound.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, (int) seekbar.getProgress(), 0);
	}

	@Override
	public void onProgressChanged(LzSeekBar seekbar, float progressFloat, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(LzSeekBar seekbar) {
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter filter = new IntentFilter();
		filter.addAction(VOLUME_CHANGED_ACTION);
		getContext().registerReceiver(receiver, filter);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().unregisterReceiver(receiver);
	}

	public class VolumeChangeReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(VOLUME_CHANGED_ACTION)) {
				// A missing stream extra reads as 0; broadcasts for any other stream are ignored.
				int stream = intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, 0);
				if (AudioManager.STREAM_MUSIC == stream) {
					AudioManager audio = (AudioManager) getContext().getSystemService(Service.AUDIO_SERVICE);
					// The level is read back from AudioManager rather than from the broadcast's
					// value extra.
					int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
					seekBar.setProgress(volume);
				}
			}
		}
	}

}
