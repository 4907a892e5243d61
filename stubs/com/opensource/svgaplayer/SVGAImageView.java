/*
 * Stand-in for SVGAPlayer-Android's player view (com.opensource.svgaplayer.SVGAImageView; JitPack
 * only, not served). It keeps the timing of a playback: started, it runs through the animation's
 * frames (or the given range of them, forwards or backwards) at its frame rate, the set number of loops (0 means forever), telling the callback of each
 * frame, repeat, pause and the end. The sprite renderer is not rebuilt, so no frame is drawn; the
 * view shows whatever drawable it is given.
 */
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.opensource.svgaplayer.utils.SVGARange;

public class SVGAImageView extends ImageView {
    private SVGAVideoEntity videoItem;
    private SVGACallback callback;
    private ValueAnimator animator;
    private int loops;
    private boolean clearsAfterStop = true;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    /** An SVGA drawable brings its animation, which the next start plays. */
    @Override
    public void setImageDrawable(android.graphics.drawable.Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable instanceof SVGADrawable) {
            videoItem = ((SVGADrawable) drawable).getVideoItem();
        }
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    /**
     * Plays from the first frame; without an animation there is nothing to play.
     */
    public void startAnimation() {
        play(0);
    }

    /**
     * Plays the frames of the range (all frames if null), from its last frame back if reverse.
     */
    public void startAnimation(SVGARange range, boolean reverse) {
        if (videoItem == null) {
            return;
        }
        int first = range == null ? 0 : Math.max(0, range.getLocation());
        int last = range == null ? videoItem.getFrames() - 1
                : Math.min(videoItem.getFrames() - 1, range.getLocation() + range.getLength() - 1);
        play(reverse ? last : first, reverse ? first : last);
    }

    public void stepToFrame(int frame, boolean andPlay) {
        pauseAnimation();
        if (callback != null && videoItem != null) {
            callback.onStep(frame, (frame + 1) / (double) Math.max(1, videoItem.getFrames()));
        }
        if (andPlay) {
            play(frame);
        }
    }

    public void pauseAnimation() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.removeAllListeners();
            running.removeAllUpdateListeners();
            running.cancel();
            if (callback != null) {
                callback.onPause();
            }
        }
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    public void stopAnimation(boolean clear) {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.removeAllListeners();
            running.removeAllUpdateListeners();
            running.cancel();
        }
        if (clear) {
            setImageDrawable(null);
        }
    }

    private void play(int fromFrame) {
        play(fromFrame, videoItem == null ? -1 : videoItem.getFrames() - 1);
    }

    private void play(int fromFrame, int toFrame) {
        stopAnimation(false);
        if (videoItem == null || videoItem.getFrames() <= 0 || fromFrame < 0 || toFrame < 0) {
            return;
        }
        final int frames = videoItem.getFrames();
        int fps = Math.max(1, videoItem.getFPS());
        final ValueAnimator next = ValueAnimator.ofInt(fromFrame, toFrame);
        next.setInterpolator(new LinearInterpolator());
        next.setDuration((long) ((Math.abs(toFrame - fromFrame) + 1) * (1000.0 / fps)));
        next.setRepeatCount(loops <= 0 ? ValueAnimator.INFINITE : loops - 1);
        next.addUpdateListener(animation -> {
            int frame = (Integer) animation.getAnimatedValue();
            if (callback != null) {
                callback.onStep(frame, (frame + 1) / (double) frames);
            }
        });
        next.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (callback != null) {
                    callback.onRepeat();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator != next) {
                    return;
                }
                animator = null;
                if (clearsAfterStop) {
                    setImageDrawable(null);
                }
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
        animator = next;
        next.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation(clearsAfterStop);
    }
}
