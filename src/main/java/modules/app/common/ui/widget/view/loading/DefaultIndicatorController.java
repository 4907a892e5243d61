package modules.app.common.ui.widget.view.loading;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.alletec.redmarch.common.ui.widget.loading.BaseIndicatorController;

import java.util.ArrayList;
import java.util.List;

import modules.anim.animator.IndicatorAnimator;

/**
 * Three dots in a row that grow and shrink one after another.
 */
public class DefaultIndicatorController extends BaseIndicatorController {
    private static final int COUNT = 3;
    private final float[] scales = {1f, 1f, 1f};

    @Override
    public List<IndicatorAnimator> createAnimators() {
        List<IndicatorAnimator> list = new ArrayList<>();
        for (int i = 0; i < COUNT; i++) {
            final int index = i;
            IndicatorAnimator animator = new IndicatorAnimator();
            animator.setFloatValues(1f, 0.3f, 1f);
            animator.setDuration(750);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setStartDelay(120L * (i + 1));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scales[index] = (float) animation.getAnimatedValue();
                    invalidateTarget();
                }
            });
            list.add(animator);
        }
        return list;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float spacing = 4;
        float radius = (Math.min(getTargetWidth(), getTargetHeight()) - spacing * 2) / 6;
        float x = getTargetWidth() / 2f - (radius * 2 + spacing);
        float y = getTargetHeight() / 2f;
        for (int i = 0; i < COUNT; i++) {
            canvas.drawCircle(x + (radius * 2 + spacing) * i, y, radius * scales[i], paint);
        }
    }

    @Override
    public void stop() {
        updateAnimators(AnimStatus.CANCEL);
    }
}
