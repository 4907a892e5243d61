/*
 * Image span that vertically centres its bitmap in the line. getSize reshapes the line's font
 * metrics around the image height, and draw moves the image to the middle of the line box.
 */
package ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {
    public CenteredImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();

        // Example: top 0, bottom 60 and an image 40 high give (60 - 40) / 2 + 0 = 10, leaving 10
        // pixels above and below.
        int transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;//textview固定高度上下居中，与textview高度不一致时，如何居中?
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // Splits the image height around the baseline, shifted by a quarter of the font
            // height. With an image 40 high and a font 48 high, top is 8 and bottom is 32, so
            // ascent -32 and descent 8 span exactly the image's 40.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        // The width the span occupies is the drawable's right bound.
        return rect.right;
    }
}
