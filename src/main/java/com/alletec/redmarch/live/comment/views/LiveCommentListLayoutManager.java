/*
 * Smooth-scrolls a RecyclerView list at a speed that callers set as a progress value from 0 to 1.
 * setProgress turns that progress into a milliseconds-per-pixel duration and flags the change.
 * smoothScrollToPosition keeps one LinearSmoothScroller and builds a new one only when none exists
 * yet or the duration has changed, because a LinearSmoothScroller keeps the speed it first reads.
 * The scroller uses the duration directly as its speed per pixel.
 */
package com.alletec.redmarch.live.comment.views;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public  class LiveCommentListLayoutManager extends LinearLayoutManager {
    /**
     * Milliseconds per pixel given to the scroller. It starts at the slowest value and setDuration
     * keeps it between 0.2 and 2.0.
     */
    public float duration = maxDuration;
    /**
     * Set by setDuration and cleared only when smoothScrollToPosition builds a new scroller, so
     * several changes between two scrolls still cause one rebuild.
     */
    public boolean durationChanged = false;
    public LinearSmoothScroller smoothScroller;
    public static final float minDuration = 0.2f;
    public static final float maxDuration = 2.0f;

    public LiveCommentListLayoutManager(Context context) {
        super(context);
    }

    public LiveCommentListLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LiveCommentListLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private float getDuration() {
        return this.duration;
    }

    private void setDuration(float value) {
        float old = this.duration;
        this.duration = value;
        if (this.duration < 0.2f) {
            this.duration = 0.2f;
        }
        if (this.duration > 2.0f) {
            this.duration = 2.0f;
        }
        // A change smaller than 0.001 leaves the flag as it was, and the OR keeps a change that is
        // still pending.
        this.durationChanged = this.durationChanged || Math.abs(this.duration - old) >= 0.001f;
        Log.w("dwj", "duration=" + this.duration);
    }


    // Maps a progress in [0, 1] to a duration between 2.0 (slowest) and 0.2 (fastest).
    public void setProgress(float progress){
        if(progress>1.0f){
            progress = 1.0f;
        }
        if(progress<0){
            progress = 0;
        }
        // Example: progress 0.5 gives 0.5 * 1.8 + 0.2 = 1.1, progress 0 gives 2.0 and progress 1
        // gives 0.2.
        setDuration((1.0f - progress) * 1.8f + 0.2f);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       final int position) {
        // Without this rebuild, a scroller that already exists would keep scrolling at the old
        // speed.
        if (smoothScroller == null || durationChanged) {
            smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // The duration is returned as it is, not scaled by screen density, so the
                    // speed in pixels is the same on every display.
                    return getDuration();
                }
                @Override
                public int calculateTimeForDeceleration(int dx) {
                    // Example: at 1.1 ms per pixel, 100 px takes ceil(110) = 110 ms to scroll and
                    // ceil(1.1 * 110) = 121 ms to decelerate.
                    return (int) Math.ceil( 1.1 * calculateTimeForScrolling(dx));
                }
                @Override
                @Nullable
                public PointF computeScrollVectorForPosition(int targetPosition) {
                    // Asks the enclosing layout manager for the direction, so the scroll follows
                    // its orientation and reverseLayout.
                    return LiveCommentListLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                }
            };
            durationChanged = false;
        }

        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
