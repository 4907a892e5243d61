/*
 * Text view drawn over a rounded box with a gradient border and a solid or gradient inner fill,
 * built from the gradientStrokeView attributes. The constructor turns the colors into stop arrays.
 * onDraw paints the border over the whole view inside an offscreen layer, overwrites the padded
 * inner rect, restores the layer and then lets the text draw on top. Shaders and rects are cached
 * between draws and cleared by onSizeChanged.
 */
package com.alletec.redmarch.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.alletec.redmarch.common.R;

public class GradientStrokeTextView extends AppCompatTextView {

    /**
     * Direction value for top to bottom gradients; any other value, or none, means left to right.
     */
    public static final String VERTICAL = "vertical";

    // 边框使用线性渐变色
    public int startColor;
    public int centerColor;
    public int endColor;
    /**
     * Position of the center color stop, from 0 to 1, default 0.5.
     */
    public float positionCenter;

    // 内陷的纯色，为 0 时使用渐变色填充
    public int fillColor;
    public String fillDirection;

    // 圆角的弧度
    public int strokeRadius;

    // 内陷与border之间的距离
    public int padding;

    // 线性渐变的方向
    public String borderDirection;
    public LinearGradient fillShader;
    /**
     * Border gradient colors; gradientPositions stays null for two stops, which spreads them
     * evenly.
     */
    public int[] gradientColors;
    public float[] gradientPositions;
    public RectF borderRect;
    public Paint paint = new Paint();

    public LinearGradient borderShader;
    public RectF fillRect;
    public int[] fillColors;
    public float[] fillPositions;
    /**
     * SRC makes the fill replace the border pixels under it instead of blending with them.
     */
    public PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC);

    public GradientStrokeTextView(Context context) {
        this(context, null);
    }

    public GradientStrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientStrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.gradientStrokeView);
        strokeRadius = attributes.getDimensionPixelOffset(R.styleable.gradientStrokeView_strokeRadius, 0);
        startColor = attributes.getColor(R.styleable.gradientStrokeView_startColor, 0);
        centerColor = attributes.getColor(R.styleable.gradientStrokeView_centerColor, 0);
        endColor = attributes.getColor(R.styleable.gradientStrokeView_endColor, 0);
        fillColor = attributes.getColor(R.styleable.gradientStrokeView_fillColor, 0);
        padding = attributes.getDimensionPixelOffset(R.styleable.gradientStrokeView_padding, 0);
        int fillStartColor = attributes.getColor(R.styleable.gradientStrokeView_fillStartColor, 0);
        int fillCenterColor = attributes.getColor(R.styleable.gradientStrokeView_fillCenterColor, 0);
        int fillEndColor = attributes.getColor(R.styleable.gradientStrokeView_fillEndColor, 0);
        fillDirection = attributes.getString(R.styleable.gradientStrokeView_fillDirection);
        borderDirection = attributes.getString(R.styleable.gradientStrokeView_borderDirection);
        positionCenter = attributes.getFloat(R.styleable.gradientStrokeView_positionCenter, 0.5f);
        // A center color of 0 counts as unset and gives a two-stop gradient.
        if (centerColor == 0) {
            gradientColors = new int[]{
                    startColor,
                    endColor
            };
        } else {
            gradientColors = new int[]{
                    startColor,
                    centerColor,
                    endColor
            };
            // Example: with positionCenter 0.3, the center color sits 30% of the way along the
            // gradient.
            gradientPositions = new float[]{
                    0,
                    positionCenter,
                    1
            };
        }
        // The fill gradient follows the same rule and shares positionCenter with the border.
        if (fillCenterColor == 0) {
            fillColors = new int[]{
                    fillStartColor,
                    fillEndColor
            };

        } else {
            fillColors = new int[]{
                    fillStartColor,
                    fillCenterColor,
                    fillEndColor
            };
            fillPositions = new float[]{
                    0,
                    positionCenter,
                    1
            };
        }
        attributes.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Clearing the caches makes the next onDraw rebuild them for the new size.
        fillShader = null;
        borderShader = null;
        borderRect = null;
        fillRect = null;
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (paint != null) {
            // Clears the shader, color and xfermode left on the paint by the previous draw.
            paint.reset();
        }

        // Draws into an offscreen layer, so the SRC fill below replaces only this layer's border
        // pixels and not what lies under the view.
        int layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);

        // 画border
        if (fillShader == null) {
            // fillShader holds the border gradient. Shaders and rectangles are built on the first
            // draw after each size change from the size at that time. Only "vertical"
            // runs top to bottom; any other value, including null, runs left to right.
            fillShader = new LinearGradient(0, 0, VERTICAL.equals(borderDirection) ? 0 : getWidth(),
                    VERTICAL.equals(borderDirection) ? getHeight() : 0, gradientColors, gradientPositions, Shader.TileMode.CLAMP);
        }
        if (borderRect == null) {
            borderRect = new RectF(0, 0, getWidth(), getHeight());
        }
        if (fillRect == null) {
            fillRect = new RectF(padding, padding, getWidth() - padding, getHeight() - padding);
        }

        paint.setShader(fillShader);
        // The drawRoundRect overload with float coordinates needs API 21; older versions use the
        // cached RectF.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(0, 0, getWidth(), getHeight(), strokeRadius, strokeRadius, paint);
        } else {
            canvas.drawRoundRect(borderRect, strokeRadius, strokeRadius, paint);
        }

        // 画fill
        paint.setXfermode(xfermode);
        // A nonzero fillColor wins over the fill gradient; the shader is cleared so the solid
        // color shows.
        if (fillColor != 0) {
            paint.setColor(fillColor);
            paint.setShader(null);
        } else {
            // borderShader is the cached fill gradient, running in fillDirection.
            if (borderShader == null) {
                borderShader = new LinearGradient(0, 0, VERTICAL.equals(fillDirection) ? 0 : getWidth(),
                        VERTICAL.equals(fillDirection) ? getHeight() : 0, fillColors, fillPositions, Shader.TileMode.CLAMP);
            }
            paint.setShader(borderShader);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The inner rect is inset by padding on each side, so the border shows as a ring
            // padding wide; for example, 100 by 40 with padding 2 fills 2 to 98 by 2 to 38.
            canvas.drawRoundRect(padding, padding, getWidth() - padding, getHeight() - padding, strokeRadius, strokeRadius, paint);
        } else {
            canvas.drawRoundRect(fillRect, strokeRadius, strokeRadius, paint);
        }
        paint.setXfermode(null);

        canvas.restoreToCount(layerId);

        // The text is drawn after the layer is restored, so it sits on top of the box.
        super.onDraw(canvas);
    }
}
