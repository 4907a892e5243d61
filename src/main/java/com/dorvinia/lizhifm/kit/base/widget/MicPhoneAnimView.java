package com.dorvinia.lizhifm.kit.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dorvinia.lizhifm.kit.base.R;

/**
 * The microphone's level while recording: a circle that grows with the input level (0 to 1).
 */
public class MicPhoneAnimView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float volume;

    public MicPhoneAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.color_theme_light));
    }

    public void setVolume(float volume) {
        this.volume = Math.max(0f, Math.min(1f, volume));
        invalidate();
    }

    public float getVolume() {
        return volume;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float max = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * (0.4f + 0.6f * volume), paint);
    }
}
