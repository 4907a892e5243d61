/*
 * Paints a gradient speech-bubble shape behind the text of a text view, with its arrow size,
 * position, corner radius and colors read from XML attributes. The constructors read the
 * attributes once, then widen the padding on the arrow's side so the text clears the arrow. After
 * each layout or size change, a new BubbleDrawable is built covering the view's full width and
 * height. onDraw paints that drawable before the text. Setting any background turns the bubble off
 * through bubbleEnabled; after that no drawable is rebuilt or drawn.
 */
package com.dorvinia.lizhifm.kit.base.widget.bubble;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.dorvinia.lizhifm.kit.base.R;

import chat.bubble.BubbleDrawable;

public class BubbleTextView extends AppCompatTextView {
    /**
     * Stays null until the first build, and onDraw skips drawing while it is null.
     */
    public BubbleDrawable bubble = null;
    public float arrowWidth;
    /**
     * Read from the angle attribute as a dimension in pixels and handed to the builder as the
     * corner radius.
     */
    public float angle;
    public float arrowHeight;
    public float arrowPosition;
    public int startColor;
    public int endColor;
    /**
     * A view created without attributes keeps LEFT here and 0 for both arrow sizes, so
     * applyArrowPadding adds nothing.
     */
    public ArrowLocation arrowLocation = ArrowLocation.LEFT;
    public boolean arrowCenter;
    /**
     * Field initializers run after the superclass constructor returns, so this is true even if a
     * background setter ran from inside super().
     */
    public boolean bubbleEnabled = true;

    public BubbleTextView(Context context) {
        super(context);
        initAttributes(null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);

    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    /**
     * Each attribute read falls back to a BubbleDrawable.Builder default when it is missing, and
     * both colors fall back to color resources. With null attrs every field keeps its Java default
     * and only the padding step runs.
     */
    private void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attr = getContext().obtainStyledAttributes(attrs, R.styleable.BubbleView);
            arrowWidth = attr.getDimension(R.styleable.BubbleView_arrowWidth,
                    BubbleDrawable.Builder.defaultArrowWidth);
            arrowHeight = attr.getDimension(R.styleable.BubbleView_arrowHeight,
                    BubbleDrawable.Builder.defaultArrowHeight);
            angle = attr.getDimension(R.styleable.BubbleView_angle, BubbleDrawable.Builder.defaultRadius);
            arrowPosition = attr.getDimension(R.styleable.BubbleView_arrowPosition,
                    BubbleDrawable.Builder.defaultArrowOffset);
            startColor = attr.getColor(R.styleable.BubbleView_bubbleStartColor,
                    getResources().getColor(BubbleDrawable.Builder.defaultSolidColor));
            endColor = attr.getColor(R.styleable.BubbleView_bubbleEndColor,
                    getResources().getColor(BubbleDrawable.Builder.defaultGradientEnd));
            arrowLocation = ArrowLocation
                    .mapIntToValue(attr.getInt(R.styleable.BubbleView_arrowLocation, 0));
            // From XML the default is true, while a view created in code keeps false.
            arrowCenter = attr.getBoolean(R.styleable.BubbleView_arrowCenter, true);
            // Recycled only after every value has been read, since the TypedArray must not be used
            // after recycle.
            attr.recycle();
        }
        applyArrowPadding();
    }

    private void refreshBubble() {
        updateBubbleBounds(this.getMeasuredWidth(), this.getMeasuredHeight());
    }

    private void updateBubbleBounds(final int width, final int height) {
        buildBubble(0, width, 0, height);
    }

    private void buildBubble(final int left, final int right, final int top, final int bottom) {
        // When disabled, any drawable built earlier is kept in the field but onDraw no longer
        // paints it.
        if (!bubbleEnabled) {
            return;
        }
        // Bounds start at 0,0 because onDraw's canvas uses the view's own coordinates; for
        // example, width 200 and height 80 give RectF(0,0,200,80).
        RectF bounds = new RectF(left, top, right, bottom);
        bubble = new BubbleDrawable.Builder()
                .setBounds(bounds)
                .setArrowLocation(arrowLocation)
                .setBubbleType(BubbleType.COLOR_GRADIENT)
                .setRadius(angle)
                .setArrowHeight(arrowHeight)
                .setArrowWidth(arrowWidth)
                .setGradientColors(startColor, endColor)
                .setArrowOffset(arrowPosition)
                .setAutoCenter(arrowCenter).build();

    }

    /**
     * Only the side the arrow points to grows. For example, LEFT with arrowWidth 12 turns a left
     * padding of 8 into 20, and the other three sides keep their values.
     */
    private void applyArrowPadding() {
        int left = getPaddingLeft();
        int right = getPaddingRight();
        int top = getPaddingTop();
        int bottom = getPaddingBottom();
        switch (arrowLocation) {
            case TOP:
                // The compound += narrows the float sum back to int by dropping the fraction, so 8
                // plus 12.6 becomes 20.
                top += arrowHeight;
                break;
            case BOTTOM:
                bottom += arrowHeight;
                break;
            case LEFT:
                left += arrowWidth;
                break;
            case RIGHT:
                right += arrowWidth;
                break;
            default:
                /* no-op */
        }
        setPadding(left, top, right, bottom);
    }

    @Override public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
        // Runs after the superclass has set the frame, so the measured size matches this layout
        // pass.
        refreshBubble();
    }

    @Override public void onDraw(Canvas canvas) {
        if (bubbleEnabled && bubble != null) {
            // Drawn before super.onDraw so the text is painted on top of the bubble.
            bubble.draw(canvas);
        }
        super.onDraw(canvas);
    }

    @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero width or height is skipped so no empty bubble is built.
        if (w > 0 && h > 0) {
            updateBubbleBounds(w, h);
        }
    }


    /**
     * Each background setter clears bubbleEnabled, and only a direct assignment to the public
     * field turns it back on.
     */
    @Override public void setBackground(Drawable background) {
        bubbleEnabled = false;
        super.setBackground(background);
    }

    @Override public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        bubbleEnabled = false;
    }

    @Override public void setBackgroundDrawable(@Nullable Drawable background) {
        bubbleEnabled = false;
        super.setBackgroundDrawable(background);
    }

    @Override public void setBackgroundResource(int resid) {
        bubbleEnabled = false;
        super.setBackgroundResource(resid);
    }

    /**
     * Stores the color only; no redraw is requested, and the new color is used at the next rebuild
     * on layout or size change.
     */
    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }
}
