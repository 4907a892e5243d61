package com.alletec.redmarch.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.anim.SpectrumItem;
import app.runtime.core.SpectrumAnimManager;

/**
 * The "playing" spectrum: a few bars whose heights move while it runs. start() hands it to
 * SpectrumAnimManager under its tag, whose loop redraws it; stop() takes it out.
 */
public class SpectrumAnimView extends View {
    private static final int BARS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;

    public SpectrumAnimView(Context context) {
        this(context, null);
    }

    public SpectrumAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        running = true;
        SpectrumItem item = new SpectrumItem();
        item.visible = true;
        item.key = getClass().getName();
        item.animView = this;
        SpectrumAnimManager.getInstance().addView(item, String.valueOf(getTag()));
        SpectrumAnimManager.getInstance().resumeAnim();
    }

    public void stop() {
        running = false;
        SpectrumAnimManager.getInstance().stopView(String.valueOf(getTag()));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float barWidth = getWidth() / (BARS * 2f - 1);
        long now = running ? System.currentTimeMillis() : 0;
        for (int i = 0; i < BARS; i++) {
            // each bar swings between a third and the full height, out of step with the others
            double phase = now / 150.0 + i * 2.1;
            float level = running ? (float) (0.65 + 0.35 * Math.sin(phase)) : 0.35f;
            float left = i * 2 * barWidth;
            canvas.drawRect(left, getHeight() * (1 - level), left + barWidth, getHeight(), paint);
        }
    }
}
