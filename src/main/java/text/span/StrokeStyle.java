/*
 * A character style that draws text both filled and outlined, with a settable stroke width and an
 * optional colour.
 */
package text.span;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

public class StrokeStyle extends CharacterStyle {

    public float strokeWidth = 1;
    public int strokeColor = 0;

    public StrokeStyle() {
    }

    public StrokeStyle(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public StrokeStyle(float strokeWidth, int strokeColor) {
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setStyle(Paint.Style.FILL_AND_STROKE);
        tp.setStrokeWidth(strokeWidth);
        // A colour of 0 means keep the paint's current colour, so 0 itself can't be chosen. Any
        // other value recolours the fill and the stroke alike.
        if (strokeColor != 0) {
            tp.setColor(strokeColor);
        }
    }
}
