/*
 * Holds the host view and the list of animators shared by every loading indicator, and leaves
 * subclasses to supply the animators, the drawing and the stop behavior. setTarget must come
 * before setupAnimators, which calls createAnimators and stores the result. updateAnimators then
 * starts, ends or cancels each stored animator, acting only on those whose running state makes the
 * action meaningful.
 */
package com.alletec.redmarch.common.ui.widget.loading;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import modules.anim.animator.IndicatorAnimator;

import java.util.List;

/**
 * 功能描述: 基本的Loading动画控制器
 **/
public abstract class BaseIndicatorController {

    public enum AnimStatus {
        START, END, CANCEL
    }

    public View target;
    public List<IndicatorAnimator> animators;

    public int getTargetHeight() {
        return target.getHeight();
    }

    public View getTarget() {
        return target;
    }

    public int getTargetWidth() {
        return target.getWidth();
    }

    public List<IndicatorAnimator> getAnimators() {
        return animators;
    }

    //region 动画方法
    public void setupAnimators() {
        animators = createAnimators();
    }

    public void updateAnimators(AnimStatus status) {
        // Before setupAnimators, or if createAnimators returned null, every status is ignored.
        if (animators == null) {
            return;
        }

        final int size = animators.size();
        for (int i = 0; i < size; i++) {
            IndicatorAnimator animator = animators.get(i);
            // Running state is read once per animator: START skips animators already running,
            // while END and CANCEL skip idle ones.
            boolean running = animator.isRunning();
            switch (status) {
                case START:
                    if (!running) {
                        animator.start();
                    }
                    break;
                case END:
                    if (running) {
                        animator.end();
                    }
                    break;
                case CANCEL:
                    if (running) {
                        animator.cancel();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //endregion
    //region 接口方法(实现类自定义实现)

    /**
     * 获取各种动画对象
     */
    public abstract List<IndicatorAnimator> createAnimators();

    /**
     * 自定义绘图
     */
    public abstract void draw(Canvas canvas, Paint paint);

    /**
     * 停止绘图
     */
    public abstract void stop();

    /**
     * 刷新绘图
     */
    public void invalidateTarget() {
        // 子线程使用: 刷新视图
        target.postInvalidate();
    }

    //endregion
    //region 共有方法
    public void setTarget(View view) {
        target = view;
    }

    //endregion
}
