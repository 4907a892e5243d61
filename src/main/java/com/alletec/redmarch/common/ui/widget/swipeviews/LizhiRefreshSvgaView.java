/*
 * Drives a pull-to-refresh header that plays an SVGA animation, sized to 80dp, through a small
 * state machine (normal, release to refresh, refreshing, done). The host feeds pull distances into
 * updatePull, shrinks them with animateBack, and moves states with setState; entering the
 * refreshing state starts the animation and calls RefreshListener.onRefresh. When finishRefresh is
 * called, two delayed runnables stop and hide the header after one second and reset it after five,
 * reporting through onHidden and onRefreshFinished. Pending runnables are removed when the view
 * leaves the window.
 */
package com.alletec.redmarch.common.ui.widget.swipeviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.alletec.redmarch.common.R;
import com.dorvinia.lizhifm.lzlogan.Logz;

import androidx.annotation.Nullable;
import androidx.annotation.ColorRes;

import base.utils.display.DensityUtils;
import platform.svga.render.SvgaEntityDrawable;

public class LizhiRefreshSvgaView extends LinearLayout {

    /**
     * Largest pull distance in pixels, taken from 80dp at construction time; updatePull clamps to
     * it.
     */
    public float headerHeight;
    /**
     * Last clamped pull distance; animateBack uses it as the fixed starting point of its shrink.
     */
    public float pullDistance;

    public static final int STATE_NORMAL = 0;
    public static final int STATE_RELEASE_TO_REFRESH = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;

    public int state = STATE_NORMAL;

    public boolean refreshComplete;
    /**
     * Static, so this flag is shared by every instance: true after any header enters the
     * release-to-refresh state, false after any enters the normal state.
     */
    public static boolean released;
    public RefreshListener refreshListener;

    public SVGAImageView imageView;
    public SVGAParser parser;

    /**
     * Posted with a five-second delay by finishRefresh; it clears the pull and reports that the
     * refresh has finished.
     */
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            reset();
        }
    };

    /**
     * Posted with a one-second delay by finishRefresh; it halts a running animation and then hides
     * the header.
     */
    public Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            if (imageView != null && imageView.isAnimating()) {
                Logz.debug("refreshComplate and clearAnimation()");
                imageView.stopAnimation();
                imageView.clearAnimation();
            }
            hideHeader();
        }
    };

    /**
     * Sets the header to GONE and tells the listener through onHidden.
     */
    private void hideHeader() {
        setVisibility(GONE);
        if (refreshListener != null) {
            refreshListener.onHidden();
        }
    }

    public LizhiRefreshSvgaView(Context context) {
        this(context, null);
    }

    public LizhiRefreshSvgaView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LizhiRefreshSvgaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Converts 80dp to pixels with the current display density; for example, at a density of 2
        // this gives 160px.
        headerHeight = DensityUtils.dpToPx(context, 80.f);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        inflate(context, R.layout.common_view_lizhi_refresh_svga_header, this);
        imageView = findViewById(R.id.svgaiv_refresh);
        parser = new SVGAParser(context);
        // Asset decoding completes in a callback, so the drawable may arrive after the first pull;
        // until then the image view has no frames to show.
        parser.decodeFromAssets("svga/lz_pull_to_refresh.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@org.jetbrains.annotations.NotNull SVGAVideoEntity videoItem) {
                SvgaEntityDrawable drawable = new SvgaEntityDrawable(videoItem);
                Logz.info("SvgaParser parse onComplete");
                imageView.setImageDrawable(drawable);
                imageView.setLoops(0);
                //保持到加载完后的状态
                imageView.setClearsAfterStop(false);
                // Shows frame 1 without playing, so the header shows a still first pose until the
                // refreshing state starts the animation.
                imageView.stepToFrame(1, false);
            }

            @Override
            public void onError() {
                Logz.debug("SvgaParser parse onError");
            }
        });
        // The image stays hidden until the first updatePull call or the refreshing state makes it
        // visible.
        imageView.setVisibility(GONE);
    }

    /**
     * 下拉距离
     *
     * @param distance
     */
    public void updatePull(float distance) {
        // While refreshing, pulls are ignored, so both the stored distance and the visibility stay
        // fixed.
        if (state == STATE_REFRESHING) {
            return;
        }

        imageView.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        // Clamps to the range from 0 to headerHeight; with headerHeight 160, a pull of 200 becomes
        // 160 and a pull of -5 becomes 0.
        if (distance > headerHeight) {
            distance = headerHeight;
        }
        if (distance < 0) {
            distance = 0;
        }
        this.pullDistance = distance;
    }

    public void animateBack(float progress) {
        final float from = pullDistance;
        //distance从pullDistance缩放到0，pullDistance值不变
        final float result = from * (1 - progress);
        updatePull(result);
        // updatePull has just stored the shrunk value, so the start value is put back; without
        // this, the next frame would scale from the reduced distance and shrink too fast.
        this.pullDistance = from;
        if (pullDistance == 0) {
            setVisibility(GONE);
        }
    }

    /**
     * Marks completion so that reset later calls onRefreshFinished; the header hides after 1000ms
     * and resets after 5000ms.
     */
    public void finishRefresh() {
        refreshComplete = true;
        Logz.debug("refreshComplate");
        postDelayed(finishRunnable, 1000);
        postDelayed(hideRunnable, 5000);
    }

    public int getState() {
        return state;
    }

    /**
     * Removes any pending hideRunnable first, so an explicit reset and the delayed one do not both
     * report completion.
     */
    public void reset() {
        removeCallbacks(hideRunnable);
        this.pullDistance = 0;
        // onRefreshFinished fires only after finishRefresh has run, and the flag is cleared next,
        // so each finishRefresh reports at most once.
        if (refreshComplete) {
            if (refreshListener != null) {
                refreshListener.onRefreshFinished();
            }
        }
        refreshComplete = false;
        if (imageView != null) {
            imageView.stepToFrame(0, false);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Dropping pending callbacks stops them from hiding or resetting the header, or calling
        // the listener, after the view is detached.
        if (hideRunnable != null) {
            removeCallbacks(hideRunnable);
        }
        if (finishRunnable != null) {
            removeCallbacks(finishRunnable);
        }
        super.onDetachedFromWindow();
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setState(int newState) {
        // Setting the current state again does nothing, so a repeated refreshing state does not
        // restart the animation or call onRefresh again.
        if (newState == state) {
            return;
        }

        switch (newState) {
            case STATE_NORMAL:
                Logz.debug("setState STATE_NORMAL");
                released = false;
                break;
            case STATE_RELEASE_TO_REFRESH:
                Logz.debug("setState STATE_RELEASE_TO_REFRESH");
                released = true;
                int oldState = state; //上一次state
                break;
            case STATE_REFRESHING:
                Logz.debug("setState STATE_REFRESHING");
                // Forces both this view and the image to show, then restarts the animation from a
                // clean state if it was already playing.
                if (imageView != null) {
                    if (!isShown()) {
                        setVisibility(VISIBLE);
                    }
                    if (!imageView.isShown()) {
                        imageView.setVisibility(VISIBLE);
                    }
                    if (imageView.isAnimating()) {
                        imageView.clearAnimation();
                    }
                    imageView.startAnimation();
                    Logz.debug("SvgaImageView startAnimation() 开始执行svga动画播放");
                }
                // The listener runs before state is updated below, so getState still returns the
                // previous state inside onRefresh.
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
                break;
            case STATE_DONE:
                Logz.debug("setState STATE_DONE");
                break;
            default:
        }
        state = newState;
    }

    public void setStatusTextViewColor(@ColorRes int color) {
    }


    public interface RefreshListener {
        void onRefresh();

        void onRefreshFinished();

        void onHidden();
    }
}
