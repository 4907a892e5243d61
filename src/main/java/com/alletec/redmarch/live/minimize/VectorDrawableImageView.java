/*
 * An image view built around animated vector drawables, which loads a resource, starts, stops and
 * restarts its animation, and tints it. Each loader stops a running animation before it swaps the
 * drawable. Loading swallows errors and ignores null results, so a failed load keeps the previous
 * drawable. Window attachment also drives the animation: detaching stops a running one, and
 * reattaching restarts it when animWithAttached is set.
 */
package com.alletec.redmarch.live.minimize;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

/**
 * 提供矢量图支持的ImageView
 */
public class VectorDrawableImageView extends AppCompatImageView {

    public VectorDrawableImageView(Context context) {
        super(context);
    }

    public VectorDrawableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VectorDrawableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 判断是否处于动画状态
     *
     * @return
     */
    public boolean isAnimating() {
        Drawable drawable = getDrawable();
        // Only an Animatable drawable can report running, so any other drawable, or none, counts
        // as idle.
        if (drawable != null && drawable instanceof Animatable) {
            return ((Animatable) drawable).isRunning();
        }
        return false;
    }

    /**
     * 如果当前正在动画，则停止动画
     */
    public void stopAnimation() {
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            if (animatable.isRunning()) {
                animatable.stop();
            }
        }
    }

    /**
     * 重新开始动画，不论当前是否正在动画状态
     *
     */
    public void restartAnimation() {
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            // Stopping before start makes a running animation begin again rather than carry on.
            if (animatable.isRunning()) {
                animatable.stop();
            }
            animatable.start();
        }
    }

    /**
     * 设置矢量资源并启动
     *
     * @param vectorResId
     */
    public void setAndStart(@DrawableRes int vectorResId) {
        // The old drawable is stopped before it is replaced. If loading fails, it stays in place
        // and the start below restarts it.
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            if (animatable.isRunning()) {
                animatable.stop();
            }
        }
        setVectorDrawable(vectorResId);
        drawable = getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    /**
     * 设置矢量资源动画任务
     *
     * @param vectorResId
     */
    public void setVectorResource(@DrawableRes int vectorResId) {
        stopAnimation();
        // The new drawable is not started here; setResourceAndStart does both.
        setVectorDrawable(vectorResId);
    }

    /**
     * 设置矢量资源动画任务
     *
     * @param vectorDrawable
     */
    public void setVectorDrawableData(AnimatedVectorDrawableCompat vectorDrawable) {
        stopAnimation();
        setVectorDrawable(vectorDrawable);
    }

    /**
     * 设置矢量资源动画并启动动画
     *
     * @param vectorResId
     */
    public void setResourceAndStart(@DrawableRes int vectorResId) {
        setVectorResource(vectorResId);
        restartAnimation();
    }

    /**
     * 设置矢量资源动画并启动动画
     *
     * @param vectorDrawable
     */
    public void setDrawableAndStart(AnimatedVectorDrawableCompat vectorDrawable) {
        setVectorDrawableData(vectorDrawable);
        restartAnimation();
    }

    /**
     * 设置矢量资源颜色
     *
     * @param color
     */
    public void setVectorColor(@ColorInt int color) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Applies one color to every state of the current drawable, and does nothing when
            // there is no drawable.
            DrawableCompat.setTintList(DrawableCompat.wrap(drawable), ColorStateList.valueOf(color));
        }
    }

    public void setVectorDrawable(@DrawableRes int vectorResId) {
        try {
            // Exceptions from inflating the resource are swallowed and a null result is ignored,
            // so the view keeps the drawable it had.
            AnimatedVectorDrawableCompat vectorDrawable = AnimatedVectorDrawableCompat.create(getContext(), vectorResId);
            if (vectorDrawable != null) {
                setImageDrawable(vectorDrawable);
            }
        } catch (Exception e) {
        }

    }

    /**
     * 设置需要动画时可以还原
     */
    public boolean animWithAttached;

    /**
     * 当view叠加到window时，如果存在正在进行的动画，将回复动画状态
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only when the flag is set and nothing is running, so an animation stopped on
        // detach resumes from the beginning.
        if (animWithAttached && !isAnimating()) {
            restartAnimation();
        }
    }

    /**
     * 当view与window分离时，如果存在正在进行的动画，将停止动画状态
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops whatever the flag is, so a detached view's animation is always halted.
        if (isAnimating())
            stopAnimation();
    }

    public void setAnimWithAttached(boolean animWithAttached) {
        this.animWithAttached = animWithAttached;
    }


    public void setVectorDrawable(AnimatedVectorDrawableCompat vectorDrawable) {
        // A null drawable is ignored and the current one kept.
        if (vectorDrawable != null) {
            try {
                setImageDrawable(vectorDrawable);
            } catch (Exception e) {
            }
        }

    }
}
