/*
 * Animator listener attached to the floating ball's entry animation; it only writes a debug log
 * line when that animation ends.
 */
package com.alletec.redmarch.live.minimize;

import android.animation.Animator;

import com.dorvinia.lizhifm.lzlogan.Logz;

import org.jetbrains.annotations.NotNull;

/**
 * 球的动画进场回调
 */
public final class EnterAnimListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(@NotNull Animator animation) {
    }

    @Override
    public void onAnimationRepeat(@NotNull Animator animation) {
    }

    @Override
    public void onAnimationEnd(@NotNull Animator animation) {
        // Not reached when removePlayerView ends the set, because it strips the listeners before
        // calling end.
        Logz.tag("minimize").debug("showPlayerViewEnterAnim onAnimationEnd");
    }

    @Override
    public void onAnimationCancel(@NotNull Animator animation) {
    }
}
