/*
 * A horizontal seek bar built from an inflated layout with two RoundView children. The background
 * view's width is the track, and moving the progress view's right edge shows the value. A touch
 * down or move maps x to a 0–1 fraction and then to a value clamped into 0..max, which is stored,
 * drawn and reported with fromUser true. The public setters take the same path with fromUser
 * false.
 */
package com.dorvinia.lizhifm.lzupdateversion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.dorvinia.lizhifm.lzupdateversion.R;

public class LzSeekBar extends RelativeLayout {

    /**
     * Upper bound of progress and the divisor in every ratio; a max of 0 makes progress / max NaN
     * or infinite.
     */
    public float max = DEFAULT_MAX;
    public float progress;
    /**
     * Mirrors setEnabled; onTouchEvent reads this field, so when it is false no drag is handled.
     */
    public boolean enabled = true;
    public float secondaryProgress;

    public OnSeekBarChangeListener seekListener;
    /**
     * Its width is the track length that touch positions and progress are scaled against.
     */
    public RoundView backgroundView;
    public RoundView progressView;

    public interface OnSeekBarChangeListener {
        void onProgressChanged(LzSeekBar seekBar, float progress, boolean fromUser);
        void onStartTrackingTouch(LzSeekBar seekBar);
        void onStopTrackingTouch(LzSeekBar seekBar);
    }

    public static final float DEFAULT_MAX = 100;

    public LzSeekBar(Context context) {
        super(context);
        initView(context);
    }

    public LzSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LzSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Inflates the bar layout into this view itself; every constructor calls it, so both child
     * views are resolved before any setter can use them.
     */
    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.component_updateversion_view_my_seek_bar, this);
        backgroundView = findViewById(R.id.view_background);
        progressView = findViewById(R.id.view_progress);
    }

    /**
     * Clamps to [0, max], stores the value, and moves the progress view's right edge to the same
     * fraction of the background width. Example: max 100, input 150, width 400 gives progress 100
     * and right edge 400. Before layout the width is 0, so the edge is 0 whatever the progress.
     */
    private void setProgressInternal(float progress, boolean fromUser) {
        progress = Math.max(0, progress);
        progress = Math.min(max, progress);
        this.progress = progress;
        float width = backgroundView.getWidth();
        float round = width * progress / max;
        // The cast truncates, so 199.9 px becomes 199.
        progressView.setRoundRight((int) round);
        if (seekListener != null) {
            seekListener.onProgressChanged(this, progress, fromUser);
        }
    }

    private void setProgressPercentageInternal(float percentage, boolean fromUser) {
        percentage = Math.max(0, percentage);
        percentage = Math.min(1, percentage);
        // Example: 0.25 with max 200 becomes progress 50; 1.3 is first clamped to 1, giving 200.
        setProgressInternal(max * percentage, fromUser);
    }

    public boolean isDragEnabled(){
        return enabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Asks every ancestor not to intercept, so a scrolling parent cannot take over a
        // horizontal drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    public float getMax() {
        return max;
    }

    public float getProgress() {
        return progress;
    }

    public float getProgressPercentage() {
        return progress / max;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return false;
        }
        switch (event.getAction()) {
            // The start callback fires before the first progress change. Returning true makes this
            // view receive the following move and up events.
            case MotionEvent.ACTION_DOWN: {
                if (seekListener != null) {
                    seekListener.onStartTrackingTouch(this);
                }
                float width = backgroundView.getWidth();
                float x = event.getX();
                // An x outside the track gives a fraction below 0 or above 1, which
                // setProgressPercentageInternal clamps.
                float percent = x / width;
                setProgressPercentageInternal(percent, true);
                return true;
            }
            case MotionEvent.ACTION_UP:
            // After notifying stop, these fall through to RelativeLayout's default handling.
            case MotionEvent.ACTION_CANCEL: {
                if (seekListener != null) {
                    seekListener.onStopTrackingTouch(this);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float width = backgroundView.getWidth();
                float x = event.getX();
                float percent = x / width;
                setProgressPercentageInternal(percent, true);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Keeps the field in sync, because onTouchEvent checks the field and not isEnabled().
        super.setEnabled(enabled);
        this.enabled = enabled;
    }

    public void setMax(float max) {
        this.max = max;
        // Resets progress to 0 through the public setter, so the listener hears 0 with fromUser
        // false.
        setProgress(0);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        seekListener = listener;
    }

    public void setProgress(float progress) {
        setProgressInternal(progress, false);
    }

    public void setProgressPercentage(float percentage) {
        setProgressPercentageInternal(percentage, false);
    }

    public void setSecondaryPercentage(float percentage) {
        // Example: 0.5 with max 200 requests 100, which setSecondaryProgress clamps into 0..max.
        setSecondaryProgress(percentage * max);
    }

    public void setSecondaryProgress(float progress) {
        float secondaryBarWidthPercent = Math.min(Math.max(progress, 0), max);
        secondaryProgress = secondaryBarWidthPercent;
        backgroundView.getWidth();
    }
}
