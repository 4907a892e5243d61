/*
 * Shows an animated vector drawable in an AppCompatImageView and controls its animation through
 * the Animatable interface of whatever drawable is currently set. The replace and "AndStart"
 * methods first stop a running animation and then swap the image. The "AndStart" variants then
 * start the animation again from the beginning. When animWithAttached is set, attaching to a
 * window starts the animation if it is idle. Detaching stops a running animation whatever the flag
 * is, so it does not keep running off screen.
 */
package com.alletec.redmarch.common.ui.widget;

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
 * 功能描述: SVG绘图组件(内含动画)
 **/
public class VectorDrawableImageView extends AppCompatImageView {
    /**
     * Read only in onAttachedToWindow; it decides whether attaching starts the animation and has
     * no effect on detach.
     */
    public boolean animWithAttached;

    public VectorDrawableImageView(Context context) {
        super(context);
    }

    public VectorDrawableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VectorDrawableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimWithAttached(boolean animWithAttached) {
        this.animWithAttached = animWithAttached;
    }

    public boolean isAnimating() {
        Drawable d = getDrawable();
        // Any drawable that does not implement Animatable, null included, reports as not
        // animating.
        if (d == null || !(d instanceof Animatable)) {
            return false;
        }
        return ((Animatable) d).isRunning();
    }

    public void startAnimation() {
        Drawable d = getDrawable();
        if (d instanceof Animatable) {
            Animatable animatable = (Animatable) d;
            // A running animation is stopped first, so this call restarts it rather than relying
            // on start() while it is running.
            if (animatable.isRunning()) {
                animatable.stop();
            }
            animatable.start();
        }
    }

    public void setVectorResAndStart(@DrawableRes int resId) {
        // replaceVectorRes stops the old animation; if the resource fails to load, the old
        // drawable stays and startAnimation restarts it.
        replaceVectorRes(resId);
        startAnimation();
    }

    public void setResourceAndStart(@DrawableRes int resId) {
        setVectorResAndStart(resId);
    }

    public void setVectorDrawableAndStart(AnimatedVectorDrawableCompat vectorDrawable) {
        replaceVectorDrawable(vectorDrawable);
        startAnimation();
    }

    public void stopAnimation() {
        Drawable d = getDrawable();
        if (d instanceof Animatable) {
            Animatable animatable = (Animatable) d;
            if (animatable.isRunning()) {
                animatable.stop();
            }
        }
    }

    public void replaceVectorRes(@DrawableRes int resId) {
        stopAnimation();
        setVectorDrawable(resId);
    }

    public void setVectorResource(@DrawableRes int resId) {
        replaceVectorRes(resId);
    }

    public void replaceVectorDrawable(AnimatedVectorDrawableCompat vectorDrawable) {
        stopAnimation();
        setVectorDrawable(vectorDrawable);
    }

    /**
     * Null is ignored and the current image stays; unlike replaceVectorDrawable, this overload
     * does not stop a running animation first.
     */
    public void setVectorDrawable(AnimatedVectorDrawableCompat vectorDrawable) {
        try {
            if (vectorDrawable != null) {
                setImageDrawable(vectorDrawable);
            }
        } catch (Exception ignore) {
        }
    }


    /**
     * If AnimatedVectorDrawableCompat.create returns null or throws, the current image stays and the failure is swallowed.
     */
    public void setVectorDrawable(@DrawableRes int resId) {

        try {
            AnimatedVectorDrawableCompat vectorDrawable = AnimatedVectorDrawableCompat.create(this.getContext(), resId);
            if (vectorDrawable != null) {
                this.setImageDrawable(vectorDrawable);
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animWithAttached) {
            boolean isAnimating = isAnimating();
            if (!isAnimating) {
                startAnimation();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs on every detach, whatever animWithAttached is.
        boolean isAnimating = isAnimating();
        if (isAnimating) {
            stopAnimation();
        }
    }

    /**
     * Does the same steps as setVectorResAndStart written inline: stop a running animation, load
     * resId, then start whatever drawable is now set, which is the old one if loading failed. No
     * second stop is needed before start because the stop has already happened.
     */
    public void setAndStart(@DrawableRes int drawableRes) {
        Animatable animatable;
        Drawable d = getDrawable();
        if (d instanceof Animatable) {
            animatable = (Animatable) d;
            if (animatable.isRunning()) {
                animatable.stop();
            }
        }
        setVectorDrawable(drawableRes);
        d = getDrawable();
        if (d instanceof Animatable) {
            animatable = (Animatable) d;
            animatable.start();
        }
    }

    /**
     * Does nothing while no drawable is set, and a drawable set later is not tinted; the one color
     * applies to every state.
     */
    public void setVectorColor(@ColorInt int color) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            Drawable wrapDrawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTintList(wrapDrawable, ColorStateList.valueOf(color));
        }
    }
}
