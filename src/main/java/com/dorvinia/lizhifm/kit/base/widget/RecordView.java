package com.dorvinia.lizhifm.kit.base.widget;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import app.audio.recorder.BaseRecordCallback;
import app.audio.recorder.RecorderManager;

import chat.item.binding.ViewRecordBinding;

import com.dorvinia.lizhifm.kit.base.R;

import java.util.Locale;

/**
 * Hold to record a voice message: pressing starts the recording, releasing finishes it, and
 * sliding up by more than a third of the view's height before releasing cancels it. The time
 * recorded shows each second; at 60 seconds the recording finishes by itself.
 */
public class RecordView extends FrameLayout {
    public interface OnRecordListener {
        void onCancel();

        /** duration in whole seconds, path of the .aac file */
        void onRecordFinish(int duration, @Nullable String path);
    }

    public static final int MAX_SECONDS = 60;

    private final ViewRecordBinding binding;
    private final BaseRecordCallback recordCallback;
    private OnRecordListener listener;
    private boolean recording;
    private boolean released;
    private boolean inCancelZone;
    private float downY;
    private int seconds;
    private long startTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds++;
            showTime();
            if (seconds >= MAX_SECONDS) {
                finish(false);
            } else {
                postDelayed(this, startTime + (seconds + 1) * 1000L - SystemClock.uptimeMillis());
            }
        }
    };

    public RecordView(Context context) {
        super(context);
        binding = ViewRecordBinding.inflate(LayoutInflater.from(context), this, true);
        recordCallback = new BaseRecordCallback() {
            @Override
            public void onVolumeChanged(float volume) {
                if (!released) {
                    binding.micPhoneView.setVolume(volume);
                }
            }
        };
        RecorderManager.INSTANCE.addListener(recordCallback);
        showTime();
    }

    public void setOnRecordListener(OnRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                start();
                return true;
            case MotionEvent.ACTION_MOVE:
                inCancelZone = downY - event.getY() > getHeight() / 3f;
                binding.tvRecordHint.setVisibility(inCancelZone ? View.INVISIBLE : View.VISIBLE);
                binding.tvCancelRecordHint.setVisibility(inCancelZone ? View.VISIBLE : View.INVISIBLE);
                return true;
            case MotionEvent.ACTION_UP:
                finish(inCancelZone);
                return true;
            case MotionEvent.ACTION_CANCEL:
                finish(true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void start() {
        if (recording || released) {
            return;
        }
        recording = true;
        inCancelZone = false;
        seconds = 0;
        startTime = SystemClock.uptimeMillis();
        showTime();
        RecorderManager.INSTANCE.startNewRecording();
        postDelayed(tick, 1000);
    }

    private void finish(boolean cancel) {
        if (!recording) {
            return;
        }
        recording = false;
        removeCallbacks(tick);
        if (cancel) {
            RecorderManager.INSTANCE.cancelRecording();
            if (listener != null) {
                listener.onCancel();
            }
        } else {
            RecorderManager.INSTANCE.stopRecording();
            if (listener != null) {
                listener.onRecordFinish(RecorderManager.INSTANCE.getDuration(), RecorderManager.INSTANCE.getFilePath());
            }
        }
    }

    private void showTime() {
        binding.tvTimer.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
    }

    /** Stops a recording still running (dropping it) and stops listening to the recorder. */
    public void release() {
        if (recording) {
            recording = false;
            removeCallbacks(tick);
            RecorderManager.INSTANCE.cancelRecording();
        }
        RecorderManager.INSTANCE.removeListener(recordCallback);
        released = true;
    }
}
