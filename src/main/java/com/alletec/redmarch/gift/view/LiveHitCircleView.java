/*
 * A tap target that draws a countdown arc shrinking from a full circle to nothing over three
 * seconds after each tap. A click starts or restarts HitArcAnimation. Its running flag decides
 * whether animation frames change the drawn angle. When a run finishes while still marked running,
 * the HitCircleListener is told once. Touch down and touch up or cancel are also reported to that
 * listener as press changes.
 */
package com.alletec.redmarch.gift.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.ui.view.ViewUtils;
import app.sdk.ClickTracker;

public class LiveHitCircleView extends View {
    public Paint arcPaint;
    public RectF arcBounds;
    /**
     * Sweep in degrees, drawn clockwise from the top. It starts at 0, so no arc shows until the
     * first tap.
     */
    public float angle;

    public HitArcAnimation hitAnimation;

    public HitCircleListener listener;

    public LiveHitCircleView(Context context) {
        this(context, null);
    }

    public LiveHitCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveHitCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The arc box has left and top at 4.5dp and right and bottom at 82dp minus two 2.5dp, i.e.
        // 77dp, so it is 72.5dp square.
        int size = ViewUtils.dpToPx(context, 82);
        int outSize = ViewUtils.dpToPx(context, 2.5f);
        int inSize = size - outSize * 2;
        int margin = ViewUtils.dpToPx(context, 4.5f);
        float l = margin, t = margin, r = inSize, b = inSize;
        arcBounds = new RectF(l, t, r, b);
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(getResources().getColor(com.alletec.redmarch.gift.R.color.gift_color_fff5cb));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(ViewUtils.dpToPx(context, 4));

        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onClickStart(v, this);
                beginHitAnimation();
                ClickTracker.onClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void resetArc() {
        if (hitAnimation != null) {
            hitAnimation.stop();
            angle = 360;
            invalidate();
        }
    }

    public void beginHitAnimation() {
        if (hitAnimation == null) {
            hitAnimation = new HitArcAnimation(360, 0);
            hitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // A stopped or cleared run already has running false, so it reports no end.
                    // Clearing the flag here makes the report fire only once.
                    if (listener != null && hitAnimation != null && hitAnimation.isRunning()) {
                        hitAnimation.running = false;
                        listener.onAnimationEnd();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            // A tap during a run stops and rewinds the animation and redraws the full circle
            // before starting again.
            hitAnimation.stop();
            angle = 360;
            invalidate();
        }
        hitAnimation.start(LiveHitCircleView.this, 3 * 1000);
    }

    public void endHitAnimation() {
        if (hitAnimation != null) {
            hitAnimation.stopAndClear(this);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawArc(arcBounds, 270, angle, false, arcPaint);
        super.onDraw(canvas);
    }

    public class HitArcAnimation extends Animation {
        public float fromAngle = 360;
        public float toAngle = 0;
        public boolean running;

        public HitArcAnimation(float from, float to) {
            fromAngle = from;
            toAngle = to;
            setInterpolator(new LinearInterpolator());    //匀速
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear interpolation from fromAngle to toAngle; with 360 to 0, the halfway point
            // gives 180.
            float value = fromAngle + (toAngle - fromAngle) * interpolatedTime;
            // Frames arriving after stop or stopAndClear leave the angle unchanged.
            if (running) {
                LiveHitCircleView.this.angle = value;
                LiveHitCircleView.this.invalidate();
            }
        }

        public boolean isRunning() {
            return running;
        }

        public void stop() {
            this.running = false;
            reset();
        }

        public void start(View view, int duration) {
            this.running = true;
            setDuration(duration);
            view.startAnimation(this);
        }

        public void stopAndClear(View view) {
            this.running = false;
            // running is cleared first, so any end callback that follows cancel is not passed on
            // to the listener.
            cancel();
            view.clearAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onPressChanged(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onPressChanged(false);
                }
                break;
        }
        // Returns the parent's result so that normal click handling, including the click that
        // starts the arc, still happens.
        return super.onTouchEvent(event);
    }

    public void setAnimatioinListener(HitCircleListener listener) {
        this.listener = listener;
    }

    public interface HitCircleListener {
        void onPressChanged(boolean down);

        void onAnimationEnd();
    }

}
