/*
 * Lays children out in rows, wrapping to a new row when the next child would pass the end padding
 * edge, with itemSpacing between children in a row and lineSpacing between rows. onMeasure walks
 * the visible children with the same wrap test to find the widest row and the bottom of the last
 * row, then fits those to the parent's measure spec. onLayout walks them again and places each at
 * a running position, mirroring the positions for right-to-left layout. singleLine turns wrapping
 * off, so all children stay in one row even past the edge.
 */
package com.alletec.redmarch.common.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.MarginLayoutParamsCompat;
import androidx.core.view.ViewCompat;

import com.alletec.redmarch.common.R;

public class LzFlowLayout extends ViewGroup {

    public int lineSpacing;
    public int itemSpacing;

    public boolean singleLine = false;

    public LzFlowLayout(Context context) {
        this(context, null);
    }

    public LzFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LzFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LzFlowLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    /**
     * No default style attribute or resource is passed, so values come only from the tag, its
     * style and the theme; both spacings default to 0.
     */
    private void readAttributes(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.LzFlowLayout,
                0, 0);
        lineSpacing = typedArray.getDimensionPixelSize(R.styleable.LzFlowLayout_lineSpacing, 0);
        itemSpacing = typedArray.getDimensionPixelSize(R.styleable.LzFlowLayout_itemSpacing, 0);
        typedArray.recycle();
    }

    public boolean isSingleLine() {
        return singleLine;
    }

    public int getItemSpacing() {
        return itemSpacing;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) return;

        boolean isRtl = ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL;

        // In RTL the start edge is the right padding; positions are computed from it as if left to
        // right and mirrored when each child is placed.
        int startEdge = isRtl ? getPaddingRight() : getPaddingLeft();
        int endEdge = isRtl ? (getPaddingLeft()) : getPaddingRight();
        int topEdge = getPaddingTop();

        // Available width in this view's own coordinates, less the end padding; a child that would
        // end past it wraps.
        int maxRight = r - l - endEdge;

        int layoutPositionLeft = startEdge;
        int layoutPositionTop = topEdge;
        // Bottom of the lowest laid-out child; a new line starts below it
        int childBottom = topEdge;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);

            // GONE children take no space and add no spacing.
            if (childView.getVisibility() == GONE) {
                continue;
            }

            int childMarginRight = 0, childMarginLeft = 0;
            ViewGroup.LayoutParams childLayoutParams = childView.getLayoutParams();
            if (childLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) childLayoutParams;
                // Start and end margins are used so they follow the layout direction.
                childMarginLeft = MarginLayoutParamsCompat.getMarginStart(marginLayoutParams);
                childMarginRight = MarginLayoutParamsCompat.getMarginEnd(marginLayoutParams);
            }

            // With width 300, padding 10 on each side, itemSpacing 10 and three children 100 wide,
            // the first spans 10..110 and the second 120..220; the third would end at 330, past
            // 290, so it starts a new row at 10, lineSpacing below the lowest child so far.
            if (!singleLine && layoutPositionLeft + childMarginLeft + childView.getMeasuredWidth() > maxRight) {
                layoutPositionLeft = startEdge;
                layoutPositionTop = childBottom + lineSpacing;
            }

            int childLeft = layoutPositionLeft + childMarginLeft;
            int childRight = childLeft + childView.getMeasuredWidth();
            int childTop = layoutPositionTop;
            int childViewBottom = childTop + childView.getMeasuredHeight();
            // childBottom tracks the lowest bottom across all rows so far, so each row's height is
            // set by its tallest child.
            childBottom = Math.max(childBottom, childViewBottom);

            // The box is computed as if left-to-right, then mirrored about the view width. With
            // width 300, left 20 and right 80, the child is placed at 220..280.
            if (isRtl) {
                childView.layout(r - l - childRight, childTop, r - l - layoutPositionLeft - childMarginLeft,
                        childViewBottom);
            } else {
                childView.layout(childLeft, childTop, childRight, childViewBottom);
            }
            // Spacing is also added after the last child of a row, but a wrapped row restarts at
            // startEdge, so it never shifts a placed child.
            layoutPositionLeft += childMarginLeft + childMarginRight + childView.getMeasuredWidth() + itemSpacing;

        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // An UNSPECIFIED width keeps Integer.MAX_VALUE, so rows do not wrap while measuring;
        // EXACTLY and AT_MOST use the given size.
        int layoutWidth = Integer.MAX_VALUE;
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                layoutWidth = widthSize;
            case MeasureSpec.AT_MOST:
                layoutWidth = widthSize;
        }

        int top = getPaddingTop(), left = getPaddingLeft();
        int childBottom = top;

        int realWidth = 0;

        int maxRight = layoutWidth - getPaddingRight();

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            // measureChild gives each child the parent's own specs less this layout's padding;
            // margins are not taken out of the child's space.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            int leftMargin = 0, rightMargin = 0;
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                // Measuring reads the plain left and right margins, while onLayout reads the start
                // and end margins.
                leftMargin = marginLayoutParams.leftMargin;
                rightMargin = marginLayoutParams.rightMargin;
            }

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // Same wrap test as onLayout: the row restarts at the left padding, one lineSpacing
            // below the lowest child so far.
            if (left + leftMargin + childWidth > maxRight && !isSingleLine()) {
                left = getPaddingLeft();
                top = childBottom + lineSpacing;
            }

            // realWidth is the rightmost child edge seen, which already includes the left padding;
            // the right padding is added after the loop.
            realWidth = Math.max(realWidth, left + leftMargin + childWidth);
            childBottom = Math.max(childBottom, top + childHeight);
            left = left + leftMargin + rightMargin + childWidth + itemSpacing;
        }

        // Children reaching 250 with right padding 10 measure 260 wide under AT_MOST 300, and 300
        // wide under EXACTLY 300.
        realWidth = measureSize(widthSize, widthMode, realWidth + getPaddingRight());
        int height = measureSize(heightSize, heightMode, childBottom + getPaddingBottom());
        setMeasuredDimension(realWidth, height);
    }

    /**
     * Only stores the value; it is read on the next measure and layout pass.
     */
    public void setItemSpacing(int itemSpacing) {
        this.itemSpacing = itemSpacing;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }

    /**
     * AT_MOST caps the content size at the spec size, EXACTLY takes the spec size whatever the
     * content, and UNSPECIFIED or any other mode keeps the content size.
     */
    public static int measureSize(final int measurespec, final int mode, final int childrenSize) {
        int size = childrenSize;
        switch (mode) {
            case MeasureSpec.AT_MOST:
                size = Math.min(childrenSize, measurespec);
                break;
            case MeasureSpec.EXACTLY:
                size = measurespec;
                break;
            case MeasureSpec.UNSPECIFIED:
                size = childrenSize;
                break;
        }
        return size;
    }

}
