/*
 * Shows a refresh-done banner that slides down from above and slides back up. It starts shifted up
 * by its full height. showView moves it to 0 over 300 ms, and the listener's onAnimationEnd waits
 * 1000 ms before hideView moves it back.
 */
package com.alletec.redmarch.common.ui.widget.swipeviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.alletec.redmarch.common.R;

import base.utils.display.DensityUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class RefreshResultView extends AppCompatTextView {
    /**
     * Initialised after the superclass constructor, so getContext is available; 28dp sets both the
     * layout height and the hidden offset.
     */
    public int viewHeight = DensityUtils.dpToPxWithContext(getContext(), 28.0f);
    public Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Once the show animation ends, the banner stays visible for one second before sliding
            // back.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    RefreshResultView.this.hideView();
                }
            }, 1000);
        }
    };

    public RefreshResultView(Context context) {
        this(context, null);
    }

    public RefreshResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setBackgroundResource(R.drawable.refresh_result_view_bg);
        setGravity(17);
        setTextSize(0, (float) getResources().getDimensionPixelSize(R.dimen.refresh_result_text_size));
        setTextColor(getResources().getColor(R.color.color_ffffff));
        setLayoutParams(new FrameLayout.LayoutParams(-1, this.viewHeight));
        // Starting one full height above keeps the banner out of view until showView is called.
        ViewHelper.setTranslationY(this, (float) (-this.viewHeight));
        setText(R.string.lizhi_refresh_state_refresh_done);
    }

    public void hideView() {
        // Clearing the listener keeps the end of this hide from scheduling another hide.
        ViewPropertyAnimator.animate(this).translationY((float) (-this.viewHeight)).setDuration(300).setListener(null);
    }

    public void showView() {
        ViewPropertyAnimator.animate(this).translationY(0.0f).setDuration(300).setListener(this.animationListener);
    }

    public int getResultViewHeight() {
        return this.viewHeight;
    }
}
