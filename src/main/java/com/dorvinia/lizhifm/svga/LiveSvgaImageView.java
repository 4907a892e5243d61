package com.dorvinia.lizhifm.svga;

import android.content.Context;
import android.util.AttributeSet;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.utils.SVGARange;

import java.util.ArrayList;
import java.util.List;

/** The app's SVGA player view, used in layouts of the live room (seat waves, effects, loading). */
public class LiveSvgaImageView extends SVGAImageView {

    /** Length in ms asked for one pass; 0 or below keeps the animation's own length. */
    public int givenDuration;

    private final List<SVGARange> pendingRanges = new ArrayList<>();
    private boolean pendingReverse;

    public LiveSvgaImageView(Context context) {
        super(context);
    }

    public LiveSvgaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveSvgaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGivenDuration(int givenDuration) {
        this.givenDuration = givenDuration;
    }

    /**
     * Plays the ranges one after another; the callback hears onFinished once, after the last.
     */
    public void playRanges(List<SVGARange> ranges, boolean reverse) {
        pendingRanges.clear();
        pendingRanges.addAll(ranges);
        pendingReverse = reverse;
        playNextRange();
    }

    private boolean playNextRange() {
        if (pendingRanges.isEmpty()) {
            return false;
        }
        startAnimation(pendingRanges.remove(0), pendingReverse);
        return true;
    }

    @Override
    public void setCallback(final SVGACallback callback) {
        super.setCallback(callback == null ? null : new SVGACallback() {
            @Override
            public void onPause() {
                callback.onPause();
            }

            @Override
            public void onFinished() {
                if (!playNextRange()) {
                    callback.onFinished();
                }
            }

            @Override
            public void onRepeat() {
                callback.onRepeat();
            }

            @Override
            public void onStep(int frame, double percentage) {
                callback.onStep(frame, percentage);
            }
        });
    }
}
