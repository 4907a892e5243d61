/*
 * Shows a gift count in a vertical two-colour text gradient and reports where a fireworks effect
 * should play. The caller starts a spring with startSpring and supplies its listener, then later
 * calls dispatchFireWork. That call destroys the spring, works out a screen point from this view's
 * and targetView's positions, picks fireworks settings from liveDanmu through getFireWorkBean, and
 * passes everything to the FireWorkCallback. textWidth, set by setFontText or measured on demand,
 * and insetTop, set by a window-insets listener, carry state between these steps.
 */
package com.alletec.redmarch.gift.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;
import com.alletec.redmarch.gift.R;

import app.gift.model.GiftPanelState;

import androidx.annotation.DrawableRes;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class LiveLizhiText extends FontTextView {

    /**
     * Threshold on liveDanmu.step in the default branch of getFireWorkBean: a step of 10 or more
     * always yields the plain fireworks.
     */
    public static final int MAX_COUNT = 10;

    public SpringSystem springSystem;

    public Spring spring;

    /**
     * Screen coordinates of the fireworks point, written by dispatchFireWork just before they are
     * passed to the callback.
     */
    public int centerX;
    public int centerY;
    /**
     * Top system-window inset captured by the insets listener in dispatchFireWork; it stays 0
     * until insets are first delivered.
     */
    public int insetTop = 0;
    /**
     * Width used to centre the fireworks point; 0 or less means unknown, and dispatchFireWork then
     * measures the count text instead.
     */
    public int textWidth;

    public GiftPanelState liveDanmu;

    public FireWorkCallback fireWorkCallback;
    /**
     * start color
     */
    public int startColor = 0xFFFF8888;
    /**
     * end color
     */
    public int endColor = 0xFFFE5555;

    /**
     * Receives the fireworks point in screen coordinates, the star drawable from getDrawableID,
     * whether fireworks were chosen, the total timing, the per-segment timings, and one drawable
     * per segment.
     */
    public interface FireWorkCallback {
        void onFireWork(int x, int y, @DrawableRes int drawableRes, boolean hasFireWork, int duration, int[] segmentDurations, int[] drawableIds);
    }

    public View targetView;
    /**
     * In every bean built here, segmentDurations and drawableIds have the same length and the
     * segments add up to duration, e.g. 15+5+5+15+10+10 = 60.
     */
    public static class FireWorkBean {
        public int duration;
        public int[] segmentDurations;
        public int[] drawableIds;
    }
    public LiveLizhiText(Context context) {
        this(context, null);
    }

    public LiveLizhiText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveLizhiText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Lets the gift_font attributes override the default gradient colours; the array is
        // recycled once it has been read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.gift_font);
        if (typedArray != null) {

            startColor = typedArray.getColor(R.styleable.gift_font_gift_st_startColor, startColor);
            endColor = typedArray.getColor(R.styleable.gift_font_gift_st_endColor, endColor);

            typedArray.recycle();
        }
    }

    /**
     * Replaces any earlier spring, so a listener from a previous call stops getting updates, and
     * reuses one SpringSystem. Tension 70 with friction 7 gives a bouncy move toward the end value
     * 1. The fireWorkCallback and targetView stored here are the ones dispatchFireWork uses.
     */
    public void startSpring(SpringListener springListener, FireWorkCallback fireWorkCallback, View targetView) {
        if (this.spring != null) {
            this.spring.destroy();
        }
        this.fireWorkCallback = fireWorkCallback;
        this.targetView = targetView;
        if (springSystem == null) {
            springSystem = SpringSystem.create();
        }
        spring = springSystem.createSpring();
        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(70, 7));
        spring.addListener(springListener);
        spring.setEndValue(1);
    }

    /**
     * Returns null when no fireworks should play, including when liveDanmu is unset. Counts 200,
     * 520, 8888 and 1314 get fixed settings; 520, 8888 and 1314 share the seven-segment timing of
     * 100 and differ only in their last drawable.
     */
    public FireWorkBean getFireWorkBean() {
        if (liveDanmu == null) {
            return null;
        }
        FireWorkBean fireWorkBeen = null;
        int repeatCount = liveDanmu.repeatCount;
        switch (repeatCount) {
            case 200:
                fireWorkBeen = new FireWorkBean();
                fireWorkBeen.duration = 60;
                fireWorkBeen.segmentDurations = new int[]{15, 5, 5, 15, 10, 10};
                fireWorkBeen.drawableIds = new int[]{
                        R.drawable.gift_ico_live_gift_1,
                        R.drawable.gift_ico_live_gift_2,
                        R.drawable.gift_ico_live_gift_3,
                        R.drawable.gift_ico_live_gift_4,
                        R.drawable.gift_ico_live_gift_5,
                        R.drawable.gift_ico_live_gift_6
                };
                break;
            case 520:
                fireWorkBeen = new FireWorkBean();
                fireWorkBeen.duration = 100;
                fireWorkBeen.segmentDurations = new int[]{15, 10, 10, 15, 10, 10, 30};
                fireWorkBeen.drawableIds = new int[]{
                        R.drawable.gift_ico_live_gift_1,
                        R.drawable.gift_ico_live_gift_2,
                        R.drawable.gift_ico_live_gift_3,
                        R.drawable.gift_ico_live_gift_4,
                        R.drawable.gift_ico_live_gift_5,
                        R.drawable.gift_ico_live_gift_6,
                        R.drawable.gift_ico_live_gift_7
                };
                break;
            case 8888:
                fireWorkBeen = new FireWorkBean();
                fireWorkBeen.duration = 100;
                fireWorkBeen.segmentDurations = new int[]{15, 10, 10, 15, 10, 10, 30};
                fireWorkBeen.drawableIds = new int[]{
                        R.drawable.gift_ico_live_gift_1,
                        R.drawable.gift_ico_live_gift_2,
                        R.drawable.gift_ico_live_gift_3,
                        R.drawable.gift_ico_live_gift_4,
                        R.drawable.gift_ico_live_gift_5,
                        R.drawable.gift_ico_live_gift_6,
                        R.drawable.gift_ico_live_gift_9
                };
                break;
            case 1314:
                fireWorkBeen = new FireWorkBean();
                fireWorkBeen.duration = 100;
                fireWorkBeen.segmentDurations = new int[]{15, 10, 10, 15, 10, 10, 30};
                fireWorkBeen.drawableIds = new int[]{
                        R.drawable.gift_ico_live_gift_1,
                        R.drawable.gift_ico_live_gift_2,
                        R.drawable.gift_ico_live_gift_3,
                        R.drawable.gift_ico_live_gift_4,
                        R.drawable.gift_ico_live_gift_5,
                        R.drawable.gift_ico_live_gift_6,
                        R.drawable.gift_ico_live_gift_8
                };
                break;
            default:
                // 普通放烟花
                if (liveDanmu.step >= MAX_COUNT || repeatCount > 200 &&
                        !liveDanmu.markShown(repeatCount/100)) {
                    // The condition above reads as step >= MAX_COUNT || (repeatCount > 200 &&
                    // !markShown(...)), because && binds tighter. When step is 10 or more,
                    // markShown is skipped there. For repeatCount 350 and step 3 the key is
                    // 350/100 = 3, and fireworks are built only if markShown(3) returned false;
                    // markShown is then called again here with the same key.
                    liveDanmu.markShown(liveDanmu.repeatCount/100);
                    fireWorkBeen = new FireWorkBean();
                    fireWorkBeen.duration = 60;
                    fireWorkBeen.segmentDurations = new int[]{15, 5, 5, 15, 10 ,10};
                    fireWorkBeen.drawableIds = new int[]{
                            R.drawable.gift_ico_live_gift_1,
                            R.drawable.gift_ico_live_gift_2,
                            R.drawable.gift_ico_live_gift_3,
                            R.drawable.gift_ico_live_gift_4,
                            R.drawable.gift_ico_live_gift_5,
                            R.drawable.gift_ico_live_gift_6
                    };
                }
                break;
        }
        return fireWorkBeen;
    }

    /**
     * Uses the user variant only when liveDanmu is set and selfFlag is non-zero; otherwise it uses
     * the other variant.
     */
    private int getDrawableID() {
        if (liveDanmu == null || liveDanmu.selfFlag == 0) {
            return R.drawable.gift_ico_live_star_circle_other;
        } else {
            return R.drawable.gift_ico_live_star_circle_user;
        }
    }

    /**
     * The gradient runs from startColor at the top to endColor at getHeight() and is clamped
     * beyond that, so it must be rebuilt when the height changes.
     */
    public void applyGradient() {
        getPaint().setShader(new LinearGradient(0, 0, 0, getHeight(),
                startColor, endColor, Shader.TileMode.CLAMP));
    }

    public void setGradientColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        getPaint().setShader(new LinearGradient(0, 0, 0, getHeight(),
                this.startColor, this.endColor, Shader.TileMode.CLAMP));
    }

    /**
     * Destroys the spring first, so its listener stops before the fireworks are reported.
     * targetView must be non-null whenever a callback is set, because its screen position is read.
     */
    public void dispatchFireWork() {
        if (spring != null) {
            spring.destroy();
        }
        if (fireWorkCallback != null) {
            int[] location1 = new int[2];
            int[] location2 = new int[2];

            getLocationOnScreen(location1);
            targetView.getLocationOnScreen(location2);
            if (textWidth <= 0 && liveDanmu != null) {
                // Falls back to the drawn width of the count digits; for example, repeatCount 520
                // measures the text "520".
                textWidth = (int) getPaint().measureText("" + liveDanmu.repeatCount);
            }
            // Left edge on screen plus half the width, e.g. 100 + 60/2 = 130.
            centerX = location1[0] + textWidth / 2;
            //处理沉浸式
            ViewCompat.setOnApplyWindowInsetsListener(this, (v, b) -> {

                // Records the top inset, then passes the insets on with the top set to 0 so that
                // default handling does not apply it again. Below API 20 nothing is read and
                // insetTop keeps its value.
                if (Build.VERSION.SDK_INT >= 20) {
                    insetTop = b.getSystemWindowInsetTop();
                    b = b.replaceSystemWindowInsets(b.getSystemWindowInsetLeft(), 0, b.getSystemWindowInsetRight(), b.getSystemWindowInsetBottom());
                    ViewCompat.onApplyWindowInsets(v, b);
                }

                return b;
            });
            // The window's current insets are applied from the root now, so the callback above
            // has set insetTop before centerY is computed.
            WindowInsetsCompat rootInsets = ViewCompat.getRootWindowInsets(this);
            if (rootInsets != null) {
                ViewCompat.dispatchApplyWindowInsets(getRootView(), rootInsets);
            }
            // Vertical centre of targetView minus insetTop, e.g. 800 + 80/2 - 24 = 816.
            centerY = location2[1] + targetView.getHeight() / 2 - insetTop;
            FireWorkBean fireWorkBean = getFireWorkBean();
            boolean hasFireWork = false;
            int duration = 0;
            // Empty arrays rather than null, so the callback always receives arrays even when no
            // fireworks were chosen.
            int[] segmentDurations = new int[0];
            int[] drawableIds = new int[0];
            if (fireWorkBean != null) {
                hasFireWork = true;
                duration = fireWorkBean.duration;
                segmentDurations = fireWorkBean.segmentDurations;
                drawableIds = fireWorkBean.drawableIds;
            }

            fireWorkCallback.onFireWork(centerX, centerY, getDrawableID(),
                    hasFireWork, duration, segmentDurations, drawableIds);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (springSystem == null) {
            springSystem = SpringSystem.create();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rebuilds the gradient only when the bounds changed; otherwise it would still span the
        // old height.
        if (changed) {
            applyGradient();
        }
    }

    /**
     * On the next pre-draw, the listener records the laid-out width into textWidth and then
     * removes itself, so it runs once. Returning false cancels that one drawing pass.
     */
    public void setFontText(CharSequence text) {
        setText(text);
        this.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                LiveLizhiText.this.getViewTreeObserver().removeOnPreDrawListener(this);
                textWidth = LiveLizhiText.this.getWidth();
                return false;
            }
        });
    }

    public void setLiveDanmu(GiftPanelState liveDanmu)
    {
        this.liveDanmu = liveDanmu;
    }
}
