/*
 * Draws its image centred vertically in the line and reports font metrics sized to the image, so
 * the line grows to fit a tall image.
 */
package app.authentication.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

//ImageSpan 默认贴着baseline去绘制图片，图片高度大于一行的高度时会影响垂直居中。
//这里继承 ImageSpan 覆写 draw 和 getSize 方法，使图片在行内垂直居中绘制。
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // The image is shifted down by half the free space below the line top. For top 0, bottom
        // 60 and an image 40 high, transY is (60 - 40) / 2 + 0 = 10. bounds.bottom is used as the
        // height, which holds when the bounds start at 0.
        int transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int textHeight = (rect.bottom - rect.top) / 2;
            // These values centre a band of half the font height on the image's midpoint. An image
            // 40 high with a 32-pixel font gives a half of 20, a top of 12 and a bottom of 28, so
            // ascent -28 and descent 12 frame a 40-pixel line.
            int top = textHeight - fontHeight / 4;
            int bottom = textHeight + fontHeight / 4;
            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        // bounds.right is the advance width, which equals the image width when the bounds start at
        // 0.
        return rect.right;
    }
}
