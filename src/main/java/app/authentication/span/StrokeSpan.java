/*
 * Thickens text by drawing each glyph both filled and outlined at the given stroke width,
 * optionally in another colour.
 */
package app.authentication.span;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

public class StrokeSpan extends CharacterStyle {
    public float width = 1;
    public int color = 0;

    public StrokeSpan() {
    }

    public StrokeSpan(float width) {
        this.width = width;
    }

    public StrokeSpan(float width, int color) {
        this.width = width;
        this.color = color;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setStrokeWidth(width);
        // A colour of 0 keeps the paint's current colour, so transparent black can never be chosen
        // as the colour.
        if (color != 0) {
            textPaint.setColor(color);
        }
    }
}
