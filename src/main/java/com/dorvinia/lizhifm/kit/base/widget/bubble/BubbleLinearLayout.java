/*
 * LinearLayout whose background is a gradient speech bubble built by BubbleDrawable from bubble
 * attributes read at construction. updateBubble builds the bubble inside the padding and sets it
 * as the background. It runs on each size change with a positive area. It also runs from
 * scheduleRefresh, which clears the background now and rebuilds it on a later message-loop turn
 * using the size at that time.
 */
package com.dorvinia.lizhifm.kit.base.widget.bubble;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dorvinia.lizhifm.kit.base.R;

import chat.bubble.BubbleDrawable;

/**
 * 自定义气泡LinearLayout，以渐变色气泡作为背景
 */
public class BubbleLinearLayout extends LinearLayout {
    /**
     * The most recently built background bubble. A rebuild that fails the bounds check keeps the
     * previous one.
     */
    public BubbleDrawable bubbleDrawable = null;

    public ArrowLocation arrowLocation = ArrowLocation.LEFT;
    public float angle;
    public float arrowHeight;
    public float arrowWidth;
    public float arrowPosition;
    public boolean arrowCenter;
    public int startColor;
    public int endColor;

    public BubbleLinearLayout(Context context) {
        super(context);
        /**初始化默认属性*/
        applyAttributes(null);
    }

    public BubbleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        /**根据布局文件初始化属性*/
        applyAttributes(attrs);
    }

    /**
     * 刷新背景气泡
     */
    public static void refreshBubble(BubbleLinearLayout bubbleLinearLayout, int w, int h) {
        bubbleLinearLayout.updateBubble(w, h);
    }

    /**
     * 初始化属性
     */
    private void applyAttributes(AttributeSet attrs) {
        // Without attrs the colors and arrow values stay 0 and the arrow on the left; the Builder
        // defaults apply only when attrs exist but lack an attribute.
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.BubbleView);
            //检索attrs.xml文件里定义的每个属性的各自的值
            arrowWidth = ta.getDimension(R.styleable.BubbleView_arrowWidth, BubbleDrawable.Builder.defaultArrowWidth);
            arrowHeight = ta.getDimension(R.styleable.BubbleView_arrowHeight, BubbleDrawable.Builder.defaultArrowHeight);
            angle = ta.getDimension(R.styleable.BubbleView_angle, BubbleDrawable.Builder.defaultRadius);
            arrowPosition = ta.getDimension(R.styleable.BubbleView_arrowPosition, BubbleDrawable.Builder.defaultArrowOffset);
            // The color defaults are resource ids resolved here, and they apply only when attrs
            // exist.
            startColor = ta.getColor(R.styleable.BubbleView_bubbleStartColor, getResources().getColor(BubbleDrawable.Builder.defaultSolidColor));
            endColor = ta.getColor(R.styleable.BubbleView_bubbleEndColor, getResources().getColor(BubbleDrawable.Builder.defaultGradientEnd));
            arrowLocation = ArrowLocation.mapIntToValue(ta.getInt(R.styleable.BubbleView_arrowLocation, 0));
            arrowCenter = ta.getBoolean(R.styleable.BubbleView_arrowCenter, false);
            //回收资源
            ta.recycle();
        }
    }

    private void updateBubble(int w, int h) {
        // Example: width 300, height 120 and padding 8 on all sides give the rect 8,8 to 292,112.
        buildBubble(0 + getPaddingLeft(), w - getPaddingRight(), 0 + getPaddingTop(), h - getPaddingBottom());

        // This is set even when buildBubble rejected the bounds. In that case the previous bubble,
        // or null before the first build, becomes the background.
        setBackgroundDrawable(bubbleDrawable);
    }

    /**
     * 用left，right，top，bottom确定的矩形，通过BubbleDrawable的Builder构建当前背景气泡
     */
    private void buildBubble(int left, int right, int top, int bottom) {
        /**当左边距坐标不大于右边边距坐标且上边距坐标不大于下边界坐标的时候*/
        if (right >= left && bottom >= top) {
            // Zero width or height passes this check, which gives an empty bubble rect.
            RectF rect = new RectF(left, top, right, bottom);
            bubbleDrawable = new BubbleDrawable.Builder()
                    .setBounds(rect)
                    .setArrowLocation(arrowLocation)
                    .setBubbleType(BubbleType.COLOR_GRADIENT)
                    .setRadius(angle)
                    .setArrowHeight(arrowHeight)
                    .setArrowWidth(arrowWidth)
                    .setArrowOffset(arrowPosition)
                    .setGradientColors(startColor, endColor)
                    .setAutoCenter(arrowCenter)
                    .build();
        }
    }

    /**
     * 刷新背景气泡
     */
    public void scheduleRefresh() {
        // Clearing first removes the old bubble at once. The posted runnable reads width and
        // height only when it runs, so it uses any size change made before then.
        setBackgroundDrawable(null);
        //post到消息队列中，再按当前宽高刷新背景气泡
        post(new Runnable() {
            @Override
            public void run() {
                refreshBubble(BubbleLinearLayout.this, getWidth(), getHeight());
            }
        });
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        // A change to a zero size leaves the existing background in place.
        if (w > 0 && h > 0) {
            /**根据对应的矩形的位置更新当前气泡背景*/
            updateBubble(w, h);
        }

    }
}
