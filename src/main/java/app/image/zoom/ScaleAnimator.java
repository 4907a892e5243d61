/*
 * Moves a zoom factor toward a target while the caller keeps calling update. The duration is
 * derived from the ratio between the start and end scales. The pivot point is only stored for
 * callers to read.
 */
package app.image.zoom;

import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * 缩放动画
 */
public class ScaleAnimator {
    public long startTime;
    public int duration;
    public boolean finished = true;

    public float scale;
    public int originX;
    public int originY;

    public float targetScale;
    public Interpolator interpolator;

    private boolean isFinished() {
        return finished;
    }

    /**
     * Returns false once finished, so callers can stop polling. Each step moves scale by a
     * fraction of the remaining gap, so the effect compounds rather than mapping elapsed time
     * directly.
     */
    public boolean update() {
        if (isFinished()) {
            return false;
        }

        long systemCurrentTime = AnimationUtils.currentAnimationTimeMillis();
        long tm = systemCurrentTime - startTime;
        if (tm < duration) {
            float virtualValue = tm / (float) duration;
            float offset = interpolator.getInterpolation(virtualValue);
            scale += offset * (targetScale - scale);
        } else {
            scale = targetScale;
            finished = true;
        }

        return true;
    }

    public float getScale() {
        return scale;
    }

    public int getOriginX() {
        return originX;
    }

    public int getOriginY() {
        return originY;
    }

    public void start(float scaleStart, float scaleEnd, int px, int py, Interpolator interpolator) {
        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.interpolator = interpolator;
        scale = scaleStart;
        targetScale = scaleEnd;
        originX = px;
        originY = py;

        // 根据缩放比例计算出一个时间
        float offset = scaleEnd > scaleStart ? scaleEnd / scaleStart : scaleStart / scaleEnd;
        offset = offset > 4 ? 4 : offset;
        int gradient = 60 * 60;
        int base = 220;

        // Example: zooming 1 to 2 or 2 to 1 gives offset 2 and 220 + sqrt(7200) ≈ 304 ms. The
        // ratio is capped at 4, giving at most 220 + 120 = 340 ms.
        duration = (int) (base + Math.sqrt(gradient * offset));

        finished = false;
    }
}
