/*
 * TextView that draws its text in the shared icon typeface and can paint a circular stroke and a
 * filled circle behind it. The colors, stroke width and the two alpha effects come from XML
 * attributes. The colors and width default to zero, and the effects default to on. onDraw paints
 * the circles before the text. setEnabled and setPressed set alpha to 0.2 for disabled and 0.5 for
 * pressed.
 */
package com.dorvinia.lizhifm.kit.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

import com.dorvinia.lizhifm.kit.base.R;

import chat.ui.IconTypeface;

/**
 * 兼容icon font的TextView，使用方式和一般的TextView一样，不需要在代码中调用Typeface的相关代码，
 * 另外可绘制圆形描边和填充背景
 */
public class IconFontTextView extends AppCompatTextView {

    /**
     * Created once in the constructor and reused for both circle passes.
     */
    public Paint paint;

    public int strokeColor;
    public int strokeWidth;
    public int fillColor;

    public boolean pressEffectEnabled = true;
    public boolean disableEffectEnabled = true;

    public IconFontTextView(Context context) {
        this(context, null);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconFontTextView, defStyleAttr, 0);
        strokeColor = typedArray.getColor(R.styleable.IconFontTextView_if_strokeColor, 0);
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.IconFontTextView_if_strokeWidth, 0);
        fillColor = typedArray.getColor(R.styleable.IconFontTextView_if_fillColor, 0);
        pressEffectEnabled = typedArray.getBoolean(R.styleable.IconFontTextView_if_enablePressEffect, true);
        disableEffectEnabled = typedArray.getBoolean(R.styleable.IconFontTextView_if_enableDisableEffect, true);
        typedArray.recycle();
        // Drops the extra top and bottom font padding so the glyph box matches the text height.
        setIncludeFontPadding(false);

        applyIconFont();

        paint = new Paint();
        paint.setAntiAlias(true);

    }

    private void applyIconFont() {
        setTypeface(IconTypeface.getTypeface());
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Both centre coordinates come from the width, so the circles are centred only in a square
        // view.
        int len = getWidth() / 2;
        if (strokeColor != 0) {
            if (strokeWidth != 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
            }
            paint.setColor(strokeColor);
            if (strokeWidth != -1) {
                // Integer division: width 41 and strokeWidth 3 give 20 - 1 = 19, which keeps the
                // stroke inside the view. A width of -1 uses the full half-width instead.
                float radius = getWidth() / 2 - strokeWidth / 2;
                canvas.drawCircle(len, len, radius, paint);
            } else {
                float radius = getWidth() / 2;
                canvas.drawCircle(len, len, radius, paint);
            }
        }
        // The fill is painted after the stroke and reaches the full half-width.
        if (fillColor != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            canvas.drawCircle(len, len, getWidth() / 2, paint);
        }
        // The text is drawn last, so the glyph sits on top of both circles.
        super.onDraw(canvas);
    }

    /**
     * 设置是否启用按下时alpha的效果
     *
     * @param enablePressEffect 是否需要按下效果
     */
    public void setEnablePressEffect(boolean enablePressEffect) {
        // This affects only later press changes; the current alpha is left as it is.
        pressEffectEnabled = enablePressEffect;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (disableEffectEnabled) {
            if (enabled) {
                setAlpha(1f);
            } else {
                setAlpha(0.2f);
            }
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // A disabled view returns before touching alpha, so press changes do not overwrite the 0.2
        // disabled alpha.
        if (!isEnabled()) {
            return;
        }
        if (pressEffectEnabled) {
            if (pressed) {
                setAlpha(0.5f);
            } else {
                setAlpha(1f);
            }
        }
    }

    public void setStrokeColor(@ColorInt int color) {
        // A color of zero turns the stroke pass off. invalidate redraws with the new color.
        strokeColor = color;
        invalidate();
    }
}
