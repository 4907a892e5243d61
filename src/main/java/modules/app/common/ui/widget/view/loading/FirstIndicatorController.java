package modules.app.common.ui.widget.view.loading;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.alletec.redmarch.common.ui.widget.loading.BaseIndicatorController;

import java.util.Collections;
import java.util.List;

import modules.anim.animator.IndicatorAnimator;

/**
 * A quarter-open ring that turns round its centre.
 */
public class FirstIndicatorController extends BaseIndicatorController {
    private float degrees;

    @Override
    public List<IndicatorAnimator> createAnimators() {
        IndicatorAnimator animator = new IndicatorAnimator();
        animator.setFloatValues(0f, 360f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                degrees = (float) animation.getAnimatedValue();
                invalidateTarget();
            }
        });
        return Collections.singletonList(animator);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float stroke = Math.max(2f, Math.min(getTargetWidth(), getTargetHeight()) / 10f);
        Paint.Style style = paint.getStyle();
        float width = paint.getStrokeWidth();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        RectF oval = new RectF(stroke, stroke, getTargetWidth() - stroke, getTargetHeight() - stroke);
        canvas.drawArc(oval, degrees, 270, false, paint);
        paint.setStyle(style);
        paint.setStrokeWidth(width);
    }

    @Override
    public void stop() {
        updateAnimators(AnimStatus.CANCEL);
    }
}
