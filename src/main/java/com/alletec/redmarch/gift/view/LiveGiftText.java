/*
 * A gradient-coloured count text for gift combos that starts a spring and later reports where and
 * how a firework burst should play. startSpring builds a fresh rebound spring driven toward 1 and
 * attaches the caller's listener to it. showFirework later destroys that spring and works out a
 * screen point at the text's horizontal centre and top edge. It passes that point to the
 * FireworkListener together with a star drawable and an optional effect set that getFireWorkBean
 * picks from the combo state's maxCount. The vertical gradient is rebuilt from the current height
 * when layout bounds change or new colours are set.
 */
package com.alletec.redmarch.gift.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.DrawableRes;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringListener;
import com.facebook.rebound.SpringSystem;
import com.alletec.redmarch.gift.R;
import com.dorvinia.lizhifm.lzlogan.Logz;

import app.gift.model.GiftPanelState;

public class LiveGiftText extends FontTextView {
    public Spring spring;
    public SpringSystem springSystem;
    public View anchorView;
    public GiftPanelState liveDanmu;
    public int fireX;
    public int fireY;
    /**
     * Width used to centre the firework. setFontText sets it from the laid-out width, and
     * showFirework measures the maxCount text when it is still zero.
     */
    public int textWidth;
    /**
     * Default gradient colours, overridden by the gift_font style attributes in the constructor
     * and by setGradientColors.
     */
    public int startColor = 0xffff8888;
    public int endColor = 0xfffe5555;

    public FireworkListener listener;
    public static int instanceCount = 0;
    public static final int STATE_IDLE = 0;           //待机状态
    public static final int STATE_ACTIVE = 1;         //活跃状态
    public static final int MAX_COUNT = 10;

    public interface FireworkListener {
        void onFireworkStart(int fireX, int fireY, @DrawableRes int drawId, boolean hasSpecial, int duration, int[] weights, int[] ids);
    }

    public LiveGiftText(Context context) {
        this(context, null);
    }

    public LiveGiftText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveGiftText(Context context, AttributeSet attrd, int defStyleAttr) {
        super(context, attrd, defStyleAttr);
        // Reads the custom start and end colours; any missing attribute keeps its default.
        TypedArray typedArray = context.obtainStyledAttributes(attrd, R.styleable.gift_font);
        if (typedArray != null) {
            startColor = typedArray.getColor(R.styleable.gift_font_gift_st_startColor, startColor);
            endColor = typedArray.getColor(R.styleable.gift_font_gift_st_endColor, endColor);
            typedArray.recycle();
        }
    }

    public void startSpring(SpringListener springListener, FireworkListener fireworkListener, View anchorView) {
        // Any earlier spring is destroyed first, so only the newest one keeps sending updates.
        if (spring != null) {
            spring.destroy();
        }
        listener = fireworkListener;
        this.anchorView = anchorView;
        // The spring system is shared by every spring this view creates; it is made here if
        // onAttachedToWindow has not run yet.
        if (springSystem == null) {
            springSystem = SpringSystem.create();
        }

        spring = springSystem.createSpring();
        // Origami tension 100 and friction 7 set how fast and how springy the motion toward the
        // end value of 1 is.
        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(100d, 7d));
        spring.addListener(springListener);
        spring.setEndValue(1d);
    }

    public void updateGradient() {
        // Spans the view's current height top to bottom, which is why onLayout rebuilds it
        // whenever the bounds change.
        getPaint().setShader(new LinearGradient(0, 0, 0, getHeight(), startColor, endColor, Shader.TileMode.CLAMP));
    }

    private int getDrawableID() {
        // A nonzero comboLevel selects the user star; otherwise, including when no state is set,
        // the other star is used.
        if (liveDanmu != null && liveDanmu.comboLevel != 0) {
            return com.alletec.redmarch.gift.R.drawable.gift_ico_live_star_circle_user;
        }

        return com.alletec.redmarch.gift.R.drawable.gift_ico_live_star_circle_other;
    }

    /**
     * Effect parameters for a special firework: a duration plus two arrays of equal length, where
     * weights[i] goes with drawable ids[i].
     */
    public static class FireworkBean {
        public int duration;
        public int[] weights;
        public int[] ids;
    }

    public FireworkBean getFireWorkBean() {
        if (liveDanmu == null) return null;

        FireworkBean fireworkBean = null;
        // maxCount values 200, 520, 1314 and 8888 get fixed sets. The last three use duration 100
        // and add a seventh drawable with weight 30.
        switch (liveDanmu.maxCount) {
            case 200:
                fireworkBean = new FireworkBean();
                fireworkBean.duration = 60;
                fireworkBean.weights = new int[]{15, 5, 5, 15, 10, 10};
                fireworkBean.ids = new int[]{com.alletec.redmarch.gift.R.drawable.gift_ico_live_gift_1, com.alletec.redmarch.gift.R.drawable.gift_ico_live_gift_2, com.alletec.redmarch.gift.R.drawable.gift_ico_live_gift_3, com.alletec.redmarch.gift.R.drawable.gift_ico_live_gift_4, com.alletec.redmarch.gift.R.drawable.gift_ico_live_gift_5, com.alletec.redmarch.gift.R.drawable.gift_ico_live_gift_6};
                break;
            case 520:
                fireworkBean = new FireworkBean();
                fireworkBean.duration = 100;
                fireworkBean.weights = new int[]{15, 10, 10, 15, 10, 10, 30};
                fireworkBean.ids = new int[]{com.alletec.redmarch.gift.R.drawable.gift_ico_live_gift_1, com.alletec.redmarch.gift.R.drawable.gift_ico_live_gift_2, com.alletec.redmarch.gift.R.drawable.gift_ico_live_gift_3, com.alletec.redmarch.gift.R.drawable.gift_ico_live_gift_4, com.alletec.redmarch.gift.R.drawable.gift_ico_live_gift_5, com.alletec.redmarch.gift.R.drawable.gift_ico_live_gift_6, com.alletec.redmarch.gift.R.drawable.gift_ico_live_gift_7};
                break;
            case 1314:
                fireworkBean = new FireworkBean();
                fireworkBean.duration = 100;
                fireworkBean.weights = new int[]{15, 10, 10, 15, 10, 10, 30};
                fireworkBean.ids = new int[]{com.alletec.redmarch.gift.R.drawable.gift_ico_live_gift_1, com.alletec.redmarch.gift.R.drawable.gift_ico_live_gift_2, com.alletec.redmarch.gift.R.drawable.gift_ico_live_gift_3, com.alletec.redmarch.gift.R.drawable.gift_ico_live_gift_4, com.alletec.redmarch.gift.R.drawable.gift_ico_live_gift_5, com.alletec.redmarch.gift.R.drawable.gift_ico_live_gift_6, com.alletec.redmarch.gift.R.drawable.gift_ico_live_gift_8};
                break;
            case 8888:
                fireworkBean = new FireworkBean();
                fireworkBean.duration = 100;
                fireworkBean.weights = new int[]{15, 10, 10, 15, 10, 10, 30};
                fireworkBean.ids = new int[]{com.alletec.redmarch.gift.R.drawable.gift_ico_live_gift_1, com.alletec.redmarch.gift.R.drawable.gift_ico_live_gift_2, com.alletec.redmarch.gift.R.drawable.gift_ico_live_gift_3, com.alletec.redmarch.gift.R.drawable.gift_ico_live_gift_4, com.alletec.redmarch.gift.R.drawable.gift_ico_live_gift_5, com.alletec.redmarch.gift.R.drawable.gift_ico_live_gift_6, com.alletec.redmarch.gift.R.drawable.gift_ico_live_gift_9};
                break;
            default:
                // Returns no bean when step is below MAX_COUNT, unless maxCount exceeds 200 and
                // markShown(maxCount / 100) returns false. Because of short-circuiting, markShown
                // is called here only in that case. For example, maxCount 150 with step 3 gives
                // null, while any step of 10 or more falls through to the six-drawable set.
                if (liveDanmu.step < MAX_COUNT && !(liveDanmu.maxCount > 200 && !liveDanmu.markShown(liveDanmu.maxCount / 100)))
                    break;
                // markShown is called again for the same bucket, maxCount / 100 (for example 3 for
                // 350), before the set is built.
                liveDanmu.markShown(liveDanmu.maxCount / 100);
                fireworkBean = new FireworkBean();
                fireworkBean.duration = 60;
                fireworkBean.weights = new int[]{15, 5, 5, 15, 10, 10};
                fireworkBean.ids = new int[]{com.alletec.redmarch.gift.R.drawable.gift_ico_live_gift_1, com.alletec.redmarch.gift.R.drawable.gift_ico_live_gift_2, com.alletec.redmarch.gift.R.drawable.gift_ico_live_gift_3, com.alletec.redmarch.gift.R.drawable.gift_ico_live_gift_4, com.alletec.redmarch.gift.R.drawable.gift_ico_live_gift_5, com.alletec.redmarch.gift.R.drawable.gift_ico_live_gift_6};
                break;
        }
        return fireworkBean;
    }

    public void setGradientColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
        getPaint().setShader(new LinearGradient(0, 0, 0, getHeight(), startColor, endColor, Shader.TileMode.CLAMP));
    }

    /**
     * Destroying the spring stops its updates before the firework is reported.
     */
    public void showFirework() {
        if (spring != null) {
            spring.destroy();
        }
        if (listener != null) {
            int[] mLocation_x = new int[2];
            int[] aLocation_x = new int[2];
            this.getLocationOnScreen(mLocation_x);
            anchorView.getLocationOnScreen(aLocation_x);
            // When no width was captured, this measures maxCount as a string, e.g. "520". That
            // path needs liveDanmu set, and anchorView from startSpring is read just above.
            if (textWidth <= 0) textWidth = (int) getPaint().measureText(liveDanmu.maxCount + "");
            Logz.debug("mLocation_x==" + textWidth);
            // The horizontal centre of the text and the top edge of this view, both on screen; for
            // example, left 100 and width 60 give fireX 130.
            fireX = mLocation_x[0] + textWidth / 2;
            fireY = mLocation_x[1];
            Logz.debug("mLocation_x==" + fireX);
            Logz.debug("mLocation_y==" + fireY);
            int duration = 0;
            int[] weights = new int[]{};
            int[] frameIds = new int[]{};
            boolean hasSpecial = false;
            FireworkBean fireworkBean = getFireWorkBean();
            // Without a bean the listener gets duration 0, empty arrays and hasSpecial false.
            if (fireworkBean != null) {
                duration = fireworkBean.duration;
                weights = fireworkBean.weights;
                frameIds = fireworkBean.ids;
                hasSpecial = true;
            }
            listener.onFireworkStart(fireX, fireY, getDrawableID(), hasSpecial, duration, weights, frameIds);
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Creates the spring system on attach so that startSpring can reuse it.
        if (springSystem == null) {
            springSystem = SpringSystem.create();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            updateGradient();
        }
    }

    public void setFontText(CharSequence text) {
        this.setText(text);
        // Runs once, at the next pre-draw after the new text is laid out, to record the real
        // width. Returning false cancels that one frame's drawing.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                textWidth = getWidth();
                return false;
            }
        });
    }

    public void setLiveDanmu(GiftPanelState liveDanmu) {
        this.liveDanmu = liveDanmu;
    }
}
