/*
 * Draws the view's drawable clipped to a circle or a rounded rectangle with an optional stroked
 * border. When the shape type is none, or the drawable is neither a bitmap nor a solid color, it
 * falls back to normal ImageView drawing. The constructor reads shape, border color, border width
 * and corner radius from XML once. onDraw turns the current drawable into a Bitmap and wraps it in
 * a BitmapShader scaled to the area inside the border. It then strokes the border outline,
 * translates the canvas by the border width and fills the inner shape with the shader, reusing the
 * paints, rects, matrix and cached shader across draws.
 */
package com.alletec.redmarch.login.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.alletec.redmarch.login.R;

public class ImageViewPlus extends AppCompatImageView {
    /**
     * Shape codes compared with the integer read from the login_ivp_type attribute; TYPE_NONE
     * skips custom drawing entirely.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_CIRCLE = 1;
    public static final int TYPE_ROUND_RECT = 2;

    /**
     * Width and radius defaults are in dp and go through dpToPx; with both at zero no border is
     * visible and corners are square.
     */
    public static final int DEFAULT_BORDER_WIDTH = 0;
    public static final int DEFAULT_BORDER_COLOR = Color.TRANSPARENT;
    public static final int DEFAULT_ROUND_RADIUS = 0;
    public static final int DEFAULT_TYPE = TYPE_NONE;

    //填充内容画笔，控制显示区域
    public Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    //绘制边框画笔
    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    //边框矩形
    public RectF borderRect = new RectF();
    /**
     * Target rectangle for the image fill, in coordinates after the canvas is translated by the
     * border width, so it starts at the origin.
     */
    public RectF innerRect = new RectF();
    //ImageView 显示内容缩放控制
    public Matrix matrix = new Matrix();

    public int borderColor;
    public int borderWidth;
    public int roundRadius;
    public int type;

    /**
     * Kept together with the bitmap it was built from, so onDraw builds a new shader only when the
     * drawable yields a different bitmap.
     */
    public BitmapShader shader;
    public Bitmap bitmap;

    public ImageViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.login_imageViewPlus);

        type = typedArray.getInt(R.styleable.login_imageViewPlus_login_ivp_type, DEFAULT_TYPE);
        borderColor = typedArray.getColor(R.styleable.login_imageViewPlus_login_ivp_borderColor, DEFAULT_BORDER_COLOR);
        // Dimension attributes arrive already in pixels; only the fallback value is converted from
        // dp.
        borderWidth = typedArray.getDimensionPixelSize(R.styleable.login_imageViewPlus_login_ivp_borderWidth, dpToPx(DEFAULT_BORDER_WIDTH));
        roundRadius = typedArray.getDimensionPixelSize(R.styleable.login_imageViewPlus_login_ivp_rectRoundRadius, dpToPx(DEFAULT_ROUND_RADIUS));

        //回收资源
        typedArray.recycle();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; e.g. 3 dp at density 2.75 gives
     * 8.25 + 0.5 = 8.75, truncated to 8.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (((float) dp) * density + 0.5F);
    }

    /**
     * Any other drawable type, and a null drawable since instanceof is then false, returns null,
     * which makes onDraw hand drawing to the superclass.
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            //直接获取资源的Bitmap
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof ColorDrawable) {
            //获取资源颜色，并创建对应颜色的Bitmap
            Rect bounds = drawable.getBounds();
            // The color bitmap is sized to the drawable's current bounds and filled with its
            // single color.
            int width = bounds.right - bounds.left;
            int height = bounds.bottom - bounds.top;
            int color = ((ColorDrawable) drawable).getColor();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawARGB(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
            return bitmap;
        }
        //暂不支持图像和纯色以外的背景
        return null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Bitmap bitmap = getBitmapFromDrawable(getDrawable());

        if (bitmap == null || type == TYPE_NONE) {
            //交由父类绘制
            super.onDraw(canvas);
            return;
        }

        //图像宽高
        int width, height;

        //获取控件的宽高
        width = getWidth();
        height = getHeight();

        //获取最小正方形
        int sqLength = Math.min(width, height);

        //圆形，按照最小长度的正方形绘制，否则原始宽高
        width = (type == TYPE_CIRCLE) ? sqLength : width;
        height = (type == TYPE_CIRCLE) ? sqLength : height;

        float halfBorderWidth = borderWidth / 2.0f;
        float doubleBorderWidth = borderWidth * 2;

        //未获取过 Bitmap 或 前后 Bitmap 不同，则重新创建 BitmapShader
        //否则重复使用原始的 BitmapShader
        if (shader == null || !bitmap.equals(this.bitmap)) {
            this.bitmap = bitmap;
            shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }

        // Each axis is scaled separately to exactly fill the area inside the border, so aspect
        // ratio is not kept; e.g. a 100×50 bitmap in a 120×120 circle with a 10 px border scales
        // by 1.0 horizontally and 2.0 vertically.
        if (shader != null) {
            //调整缩放，便于绘制区域能得到铺满
            matrix.setScale(((width - doubleBorderWidth) / bitmap.getWidth()),
                    ((height - doubleBorderWidth) / bitmap.getHeight()));
            shader.setLocalMatrix(matrix);
        }

        //设置填充画笔的图像绘制
        fillPaint.setShader(shader);

        //设置边框画笔
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        // A zero stroke width in Android paints a hairline, so the border is made transparent when
        // no width is set.
        borderPaint.setColor((borderWidth > 0) ? borderColor : Color.TRANSPARENT);

        if (type == TYPE_CIRCLE) {
            // Centre of the square; the border radius is reduced by half the stroke because a
            // stroke straddles its path, which keeps it inside the square.
            final float cX = sqLength / 2.0f;
            final float cY = sqLength / 2.0f;

            //绘制背景
            canvas.drawCircle(cX, cY, cX - halfBorderWidth, borderPaint);
            //平移画布，得到内容中心点
            canvas.translate(borderWidth, borderWidth);
            //绘制前景内容
            canvas.drawCircle(cX - borderWidth, cY - borderWidth, cX - borderWidth, fillPaint);
        } else if (type == TYPE_ROUND_RECT) {
            //计算矩形区域，矩形对象复用字段，避免在onDraw()中频繁创建
            borderRect.set(halfBorderWidth, halfBorderWidth, width - halfBorderWidth, height - halfBorderWidth);
            innerRect.set(0, 0, width - doubleBorderWidth, height - doubleBorderWidth);

            // Each radius is shrunk by the same inset as its rectangle and clamped at zero,
            // keeping the curves concentric; e.g. radius 20 with a 6 px border gives 17 for the
            // border path and 14 for the fill.
            final float borderRoundRadius = (roundRadius - halfBorderWidth > 0) ? (roundRadius - halfBorderWidth) : 0;
            final float innerRoundRadius = (roundRadius - borderWidth > 0) ? (roundRadius - borderWidth) : 0;

            canvas.drawRoundRect(borderRect, borderRoundRadius, borderRoundRadius, borderPaint);
            canvas.translate(borderWidth, borderWidth);
            canvas.drawRoundRect(innerRect, innerRoundRadius, innerRoundRadius, fillPaint);
        }
    }
}
