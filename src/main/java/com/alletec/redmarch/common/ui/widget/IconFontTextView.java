/*
 * Draws text in an icon font loaded from the app assets, optionally over a stroked and/or filled
 * circle, and changes its own alpha when pressed or disabled. XML attributes read in the
 * constructor set the circle colours, the stroke width and which alpha effects apply. onDraw
 * paints the circles first, so the glyph drawn by super.onDraw lands on top. setEnabled and
 * setPressed both write the view's alpha; setPressed leaves alpha alone while the view is
 * disabled, so the disabled value set by setEnabled is kept.
 */
package com.alletec.redmarch.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

import com.alletec.redmarch.common.R;

import sdk.platform.AppContext;

public class IconFontTextView extends AppCompatTextView {
    /**
     * Static, so it is created once when the class is first used, through AppContext rather than
     * any view's context, and every instance shares it.
     */
    public static Typeface typeface = Typeface.createFromAsset(AppContext.getContext().getAssets(),
            "iconfont/sugarChat.ttf");

    public int strokeColor;
    public int strokeWidth;
    public int fillColor;
    public boolean pressEffectEnabled = true;
    public boolean disableEffectEnabled = true;
    public Paint paint;

    public IconFontTextView(Context context) {
        this(context, null);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A colour of 0, the default, means that circle is not drawn at all in onDraw.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconFontTextView, defStyleAttr, 0);
        strokeColor = a.getColor(R.styleable.IconFontTextView_if_strokeColor, 0);
        strokeWidth = a.getDimensionPixelSize(R.styleable.IconFontTextView_if_strokeWidth, 0);
        fillColor = a.getColor(R.styleable.IconFontTextView_if_fillColor, 0);
        pressEffectEnabled = a.getBoolean(R.styleable.IconFontTextView_if_enablePressEffect, true);
        disableEffectEnabled = a.getBoolean(R.styleable.IconFontTextView_if_enableDisableEffect, true);
        a.recycle();
        setTypeface(typeface);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Both circles are centred at (width/2, width/2) and sized from the width, so they sit in
        // the middle only when the view is square.
        int centerX = getWidth() / 2;
        if (strokeColor != 0) {
            // With strokeWidth 0 the style is not set here, so the paint keeps its previous style
            // and the stroke colour is drawn as a filled circle.
            if (strokeWidth != 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
            }
            paint.setColor(strokeColor);
            if (strokeWidth != -1) {
                // Shrinking the radius by half the stroke keeps the whole stroke inside the view:
                // width 100 and stroke 4 give radius 48, so the stroke covers radii 46 to 50.
                canvas.drawCircle(centerX, centerX, getWidth() / 2 - strokeWidth / 2, paint);
            } else {
                canvas.drawCircle(centerX, centerX, getWidth() / 2, paint);
            }
        }
        // Drawn after the stroke at the full half-width, so where both colours are set the fill
        // paints over the stroke circle.
        if (fillColor != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            canvas.drawCircle(centerX, centerX, getWidth() / 2, paint);
        }
        // Called last so the glyph is painted over the circles.
        super.onDraw(canvas);
    }

    public void setEnablePressEffect(boolean enable) {
        pressEffectEnabled = enable;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // While disabled the press effect is skipped, so the alpha chosen by setEnabled stays in
        // place.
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

    public void setStrokeColor(@ColorInt int strokeColor) {
        this.strokeColor = strokeColor;
        // Requests a redraw because onDraw reads strokeColor; passing 0 removes the stroke circle.
        invalidate();
    }
}
