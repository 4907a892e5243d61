/*
 * Paints a text view with a self-built rectangular background and swaps text color and background
 * for pressed, selected and disabled looks. The rectangle uses one shared radius or four corner
 * radii, a stroke, and a solid fill or two-color gradient. Styled attributes are copied into
 * public fields in the constructor. applyBackgrounds then turns each look's fields into a
 * GradientDrawable via buildDrawable or buildCornerDrawable, with toOrientation choosing gradient
 * direction. From then on, onTouchEvent, setEnabled and setTextViewSelect install those prebuilt
 * drawables and text colors directly, and the click listener stored here is called only from
 * onTouchEvent after a release within touch slop.
 */
package com.alletec.redmarch.common.ui.widget;

import sdk.platform.AppContext;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatTextView;

import com.alletec.redmarch.common.R;

import base.utils.display.DensityUtils;
import sdk.platform.AppContext;

public class ShapeTextView extends AppCompatTextView {
    /**
     * AT_MOST measure spec whose size is (1 << 29) - 1, that is 536,870,911 pixels.
     */
    public static final int MAX_AT_MOST_SPEC = MeasureSpec.makeMeasureSpec((1 << 29) - 1,
            MeasureSpec.AT_MOST);
    /**
     * Shared corner radius in pixels. When nonzero, it overrides the four per-corner radii in
     * applyBackgrounds.
     */
    public int allRadius;

    /**
     * Every look group (normal, pressed, selected, disabled) carries fill, stroke width, stroke
     * color, text color, gradient start and end, and a gradient angle in degrees.
     */
    public int normalBgColor;
    public int normalStrokeWidth;
    public int normalStrokeColor;
    public int normalTextColor;
    public int normalBgStartColor;
    public int normalBgEndColor;
    public int normalAngle;

    public int pressedBgColor;
    public int pressedStrokeWidth;
    public int pressedStrokeColor;
    public int pressedTextColor;
    public int pressedBgStartColor;
    public int pressedBgEndColor;
    public int pressedAngle;

    public int topLeftRadius;
    public int topRightRadius;
    public int bottomLeftRadius;
    public int bottomRightRadius;

    public int selectedBgColor;
    public int selectedStrokeWidth;
    public int selectedStrokeColor;
    public int selectedTextColor;
    public int selectedBgStartColor;
    public int selectedBgEndColor;
    public int selectedAngle;

    public int disabledBgColor;
    public int disabledStrokeWidth;
    public int disabledStrokeColor;
    public int disabledTextColor;
    public int disabledBgStartColor;
    public int disabledBgEndColor;
    public int disabledAngle;

    /**
     * Set by the overridden setOnClickListener and called only from onTouchEvent on a qualifying
     * ACTION_UP.
     */
    public View.OnClickListener clickListener;
    /**
     * Press point from the latest ACTION_DOWN in view coordinates, later measured against the
     * release point.
     */
    public float downX;
    public float downY;
    /**
     * Scaled touch slop in pixels from ViewConfiguration, looked up with the context from
     * AppContext.getContext() instead of the constructor's context.
     */
    public
    int touchSlop = ViewConfiguration.get(AppContext.getContext()).getScaledTouchSlop();
    /**
     * These four drawables are null until applyBackgrounds runs at the end of the constructor.
     * setEnabled guards against null; setNormalStyle and setNormalBackgroundColor do not.
     */
    public
    GradientDrawable pressedDrawable = null;
    public
    GradientDrawable selectedDrawable = null;
    public
    GradientDrawable disabledDrawable = null;
    public
    GradientDrawable normalDrawable = null;

    /**
     * Copy of the enabled value last applied by setEnabled. onTouchEvent uses it to skip look
     * swaps and clicks.
     */
    public boolean enabledFlag = true;

    /**
     * Set through setOnParentTouch. When true, touch events go to the superclass and the parent
     * may intercept.
     */
    public boolean passTouchToParent = false;

    public ShapeTextView(Context context) {
        this(context, null);
    }

    public ShapeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads attributes in a fixed order because later defaults use earlier results. Both the
     * pressed and disabled text colors default from normalTextColor, so that value must be
     * resolved before them.
     */
    public ShapeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShapeTextView);

        allRadius = a.getDimensionPixelOffset(R.styleable.ShapeTextView_allradius, 0);
        normalBgColor = a.getColor(R.styleable.ShapeTextView_normalBgColor, Color.TRANSPARENT);
        // Every stroke width defaults to DensityUtils.dpToPx(1F), but the stroke colors default to
        // transparent. No stroke is visible unless a color is set.
        normalStrokeWidth = a.getDimensionPixelOffset(R.styleable.ShapeTextView_normalStorkeWidth,
                DensityUtils.dpToPx(1F));
        normalStrokeColor = a.getColor(R.styleable.ShapeTextView_normalStorkeColor, Color.TRANSPARENT);
        normalTextColor = a.getColor(R.styleable.ShapeTextView_normalTextColor, Color.BLACK);
        normalBgStartColor = a.getColor(R.styleable.ShapeTextView_normalBgStartColor, Color.TRANSPARENT);
        normalBgEndColor = a.getColor(R.styleable.ShapeTextView_normalBgEndColor, Color.TRANSPARENT);
        normalAngle = a.getInteger(R.styleable.ShapeTextView_normalAngle, 0);
        // Black is also the attribute default, so an unset value and an explicit black look the
        // same here. Both are replaced by whatever text color the superclass applied, for example
        // from android:textColor.
        if (normalTextColor == Color.BLACK) {
            normalTextColor = getCurrentTextColor();
        }

        pressedBgColor = a.getColor(R.styleable.ShapeTextView_pressedBgColor, Color.TRANSPARENT);
        pressedStrokeWidth = a.getDimensionPixelOffset(R.styleable.ShapeTextView_pressedStorkeWidth, DensityUtils.dpToPx(1F));
        pressedStrokeColor = a.getColor(R.styleable.ShapeTextView_pressedStorkeColor, Color.TRANSPARENT);
        // Example: if the resolved normal text color is 0xFF000000, the default pressed text color
        // is 0x7F000000.
        pressedTextColor = a.getColor(R.styleable.ShapeTextView_pressedTextColor, dimmedColor(normalTextColor));
        pressedBgStartColor = a.getColor(R.styleable.ShapeTextView_pressedBgStartColor, Color.TRANSPARENT);
        pressedBgEndColor = a.getColor(R.styleable.ShapeTextView_pressedBgEndColor, Color.TRANSPARENT);
        pressedAngle = a.getInteger(R.styleable.ShapeTextView_pressedAngle, 0);


        // Per-corner radii, used only when allRadius is 0.
        topLeftRadius = a.getDimensionPixelOffset(R.styleable.ShapeTextView_topLeftRadius, 0);
        topRightRadius = a.getDimensionPixelOffset(R.styleable.ShapeTextView_topRightRadius, 0);
        bottomLeftRadius = a.getDimensionPixelOffset(R.styleable.ShapeTextView_bottomLeftRadius, 0);
        bottomRightRadius = a.getDimensionPixelOffset(R.styleable.ShapeTextView_bottomRightRadius, 0);

        selectedBgColor = a.getColor(R.styleable.ShapeTextView_selectedBgColor, Color.TRANSPARENT);
        selectedStrokeWidth = a.getDimensionPixelOffset(R.styleable.ShapeTextView_selectedStorkeWidth, DensityUtils.dpToPx(1F));
        selectedStrokeColor = a.getColor(R.styleable.ShapeTextView_selectedStorkeColor, Color.TRANSPARENT);
        // Falls back to black when unset, with no substitution from the current text color as for
        // the normal color.
        selectedTextColor = a.getColor(R.styleable.ShapeTextView_selectedTextColor, Color.BLACK);
        selectedBgStartColor = a.getColor(R.styleable.ShapeTextView_selectedBgStartColor, Color.TRANSPARENT);
        selectedBgEndColor = a.getColor(R.styleable.ShapeTextView_selectedBgEndColor, Color.TRANSPARENT);
        selectedAngle = a.getInteger(R.styleable.ShapeTextView_selectedAngle, 0);

        disabledBgColor = a.getColor(R.styleable.ShapeTextView_disableBgColor, Color.TRANSPARENT);
        disabledStrokeWidth = a.getDimensionPixelOffset(R.styleable.ShapeTextView_disableStorkeWidth, DensityUtils.dpToPx(1F));
        disabledStrokeColor = a.getColor(R.styleable.ShapeTextView_disableStorkeColor, Color.TRANSPARENT);
        // Uses the resolved normal text color as its default, so disabling leaves the text color
        // unchanged unless this attribute is given.
        disabledTextColor = a.getColor(R.styleable.ShapeTextView_disableTextColor, normalTextColor);
        disabledBgStartColor = a.getColor(R.styleable.ShapeTextView_disableBgStartColor, Color.TRANSPARENT);
        disabledBgEndColor = a.getColor(R.styleable.ShapeTextView_disableBgEndColor, Color.TRANSPARENT);
        disabledAngle = a.getInteger(R.styleable.ShapeTextView_disableAngle, 0);

        // Released once all values are copied into fields and before any drawable is built.
        a.recycle();
        applyBackgrounds();
    }

    /**
     * Creates one look's drawable with four independent corner radii.
     */
    private
    GradientDrawable buildCornerDrawable(float topLeft, float topRight, float bottomLeft, float bottomRight, int solidColor,
                                         int strokeWidth, int strokeColor,
                                         int bgStartColor, int bgEndColor,
                                         int angle) {
        // GradientDrawable expects x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left. That is why the bottom corners appear swapped relative to the parameter
        // list.
        float[] cornerRadii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        GradientDrawable drawable;
        // A gradient needs both ends nonzero, because Color.TRANSPARENT is 0. If either end is
        // missing, solidColor is used and the other end is ignored.
        if (bgStartColor != Color.TRANSPARENT && bgEndColor != Color.TRANSPARENT) {
            int[] colors = new int[2];
            colors[0] = bgStartColor;
            colors[1] = bgEndColor;
            drawable = new GradientDrawable(toOrientation(angle), colors);
        } else {
            drawable = new GradientDrawable();
            drawable.setColor(solidColor);
        }
        drawable.setCornerRadii(cornerRadii);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /**
     * Creates one look's drawable with a single radius for all corners, choosing between fill and
     * gradient as buildCornerDrawable does.
     */
    private
    GradientDrawable buildDrawable(int radius, int solidColor, int strokeWidth,
                                   int strokeColor, int bgStartColor, int bgEndColor,
                                   int angle) {
        GradientDrawable drawable;
        if (bgStartColor != Color.TRANSPARENT && bgEndColor != Color.TRANSPARENT) {
            int[] colors = new int[2];
            colors[0] = bgStartColor;
            colors[1] = bgEndColor;
            drawable = new GradientDrawable(toOrientation(angle), colors);
        } else {
            drawable = new GradientDrawable();
            drawable.setColor(solidColor);
        }
        // A radius of 0 gives square corners.
        drawable.setCornerRadius(radius);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /**
     * StateListDrawable picks the first entry whose states all match, so entry order is priority.
     * A pressed view shows the pressed drawable and any other enabled view shows the normal one.
     * The selected entry applies only to a view that is neither pressed nor enabled.
     */
    private
    StateListDrawable buildStateList(Drawable normal, Drawable pressed, Drawable selected) {
        StateListDrawable selector = new StateListDrawable();
        //这个顺序极为重要
        selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        selector.addState(new int[]{android.R.attr.state_enabled}, normal);
        selector.addState(new int[]{android.R.attr.state_selected}, selected);
        return selector;
    }

    /**
     * Detects any pressed appearance from the fill, either gradient end or the stroke color.
     * Pressed stroke width and text color do not count.
     */
    private boolean hasPressedStyle() {
        return pressedBgColor != 0 ||
                pressedBgStartColor != 0 ||
                pressedBgEndColor != 0 ||
                pressedStrokeColor != 0;
    }

    // Checks whether the up point stays within the touch slop of the down point.
    private boolean isWithinTouchSlop(float downX, float upX, float downY, float upY) {
        // Example with touchSlop 8: down at (40, 20) and up at (45, 29) gives deltaX 5 and deltaY
        // 9. Since 9 exceeds 8, the gesture is outside.
        float deltaX = Math.abs(downX - upX);
        float deltaY = Math.abs(downY - upY);
        // The axes are checked separately, so the tolerated area is a square. A movement equal to
        // the slop is still inside.
        return !(deltaX > touchSlop || deltaY > touchSlop);
    }

    /**
     * setBackground was added in API 16, which the annotation declares.
     */
    @TargetApi(16)
    private void applyBackgrounds() {
        // With allRadius set, each look gets the same uniform radius. Otherwise each look uses the
        // four corner radii, which default to 0.
        if (allRadius != 0) {
            normalDrawable = buildDrawable(allRadius, normalBgColor, normalStrokeWidth,
                    normalStrokeColor, normalBgStartColor, normalBgEndColor, normalAngle);
            pressedDrawable = buildDrawable(allRadius, pressedBgColor, pressedStrokeWidth,
                    pressedStrokeColor, pressedBgStartColor, pressedBgEndColor, pressedAngle);
            selectedDrawable = buildDrawable(allRadius, selectedBgColor, selectedStrokeWidth,
                    selectedStrokeColor, selectedBgStartColor, selectedBgEndColor, selectedAngle);
            disabledDrawable = buildDrawable(allRadius, disabledBgColor, disabledStrokeWidth,
                    disabledStrokeColor, disabledBgStartColor, disabledBgEndColor, disabledAngle);
        } else {
            normalDrawable = buildCornerDrawable(topLeftRadius, topRightRadius,
                    bottomLeftRadius, bottomRightRadius,
                    normalBgColor, normalStrokeWidth,
                    normalStrokeColor, normalBgStartColor,
                    normalBgEndColor, normalAngle);
            pressedDrawable = buildCornerDrawable(topLeftRadius, topRightRadius,
                    bottomLeftRadius, bottomRightRadius,
                    pressedBgColor, pressedStrokeWidth,
                    pressedStrokeColor, pressedBgStartColor,
                    pressedBgEndColor, pressedAngle);
            selectedDrawable = buildCornerDrawable(topLeftRadius, topRightRadius,
                    bottomLeftRadius, bottomRightRadius,
                    selectedBgColor, selectedStrokeWidth,
                    selectedStrokeColor, selectedBgStartColor,
                    selectedBgEndColor, selectedAngle);
            disabledDrawable = buildCornerDrawable(topLeftRadius, topRightRadius,
                    bottomLeftRadius, bottomRightRadius,
                    disabledBgColor, disabledStrokeWidth,
                    disabledStrokeColor, disabledBgStartColor,
                    disabledBgEndColor, disabledAngle);

        }

        // The state list is installed only for a nonzero pressed fill. A pressed look made only of
        // gradient or stroke falls to the plain normal background here, yet onTouchEvent still
        // swaps it in by way of hasPressedStyle.
        if (pressedBgColor != 0) {
            setBackground(buildStateList(normalDrawable, pressedDrawable, selectedDrawable));
        } else {
            setBackground(normalDrawable);
        }
    }

    /**
     * Example: 0x80FF0000 has alpha 128, halved to 64 (0x40), giving 0x40FF0000. An odd alpha such
     * as 255 rounds down to 127. The & is evaluated before |, so the RGB bits and the shifted
     * alpha never overlap.
     */
    public int dimmedColor(int colour) {
        // Halves the alpha channel and keeps the RGB channels.
        return colour & 0xFFFFFF | ((((colour >> 24) & 0xFF) / 2) << 24);
    }

    /**
     * Converts degrees into a gradient direction in 45-degree counterclockwise steps starting at
     * left-to-right; for instance, 270 gives top-to-bottom. Angles not listed, such as 60 or -90,
     * fall back to left-to-right.
     */
    public Orientation toOrientation(int angle) {
        Orientation orientation = Orientation.LEFT_RIGHT;
        switch (angle) {
            case 0:
                orientation = Orientation.LEFT_RIGHT;
                break;
            case 45:
                orientation = Orientation.BL_TR;
                break;
            case 90:
                orientation = Orientation.BOTTOM_TOP;
                break;
            case 135:
                orientation = Orientation.BR_TL;
                break;
            case 180:
                orientation = Orientation.RIGHT_LEFT;
                break;
            case 225:
                orientation = Orientation.TR_BL;
                break;
            case 270:
                orientation = Orientation.TOP_BOTTOM;
                break;
            case 315:
                orientation = Orientation.TL_BR;
                break;
        }

        return orientation;
    }

    /**
     * Replaces the normal drawable with one using the given gradient ends and allRadius, so
     * per-corner radii are not used even when set. The new ends are not saved into the normal
     * gradient fields, and both must be nonzero for a gradient to show.
     */
    public void setNormalGradient(int gradientStartColor, int gradientEndColor) {
        normalDrawable = buildDrawable(allRadius, normalBgColor,
                normalStrokeWidth, normalStrokeColor,
                gradientStartColor, gradientEndColor, normalAngle);
        // Always installs a state list here, whether or not pressedBgColor is set.
        setBackground(buildStateList(normalDrawable, pressedDrawable, selectedDrawable));
    }

    /**
     * backgroundColor and strokeCol are color resource IDs passed to getResources().getColor, and
     * strokeWidth is in pixels. The normal drawable is mutated in place, and normalBgColor keeps
     * its old value.
     */
    public void setNormalStyle(int backgroundColor, int strokeWidth, int strokeCol) {
        normalStrokeColor = getResources().getColor(strokeCol);
        normalStrokeWidth = strokeWidth;
        normalDrawable.setColor(getResources().getColor(backgroundColor));
        normalDrawable.setStroke(strokeWidth, normalStrokeColor);
        // Installs the normal drawable alone, dropping any state list that was the background.
        setBackgroundDrawable(normalDrawable);
    }

    /**
     * Drives press feedback and clicks itself and always returns true. The view therefore keeps
     * receiving each gesture it gets, even when disabled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Passing false lets the parent intercept this gesture, and the superclass then handles
        // the event without this class's look changes or stored listener.
        if (passTouchToParent) {
            getParent().requestDisallowInterceptTouchEvent(false);
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            // The down point is saved whether or not the view is enabled, because ACTION_UP reads
            // it regardless.
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                if (enabledFlag) {
                    setTextColor(pressedTextColor);
                    // With no pressed style, only the text color changes on press.
                    if (hasPressedStyle()) {
                        setBackground(pressedDrawable);
                    }
                }
                break;
            // Cancel resets the look just as release does, but only ACTION_UP passes the check
            // below that leads to a click.
            case MotionEvent.ACTION_CANCEL:           //父亲容器".抢走"了onTouch
            case MotionEvent.ACTION_UP:
                if (enabledFlag) {
                    setTextColor(normalTextColor);
                    // Sets the plain normal drawable rather than the state list, so the background
                    // is no longer a StateListDrawable after the first touch.
                    setBackground(normalDrawable);
                }
                float upX = event.getX();
                float upY = event.getY();
                // Example: a drag of 20 pixels on either axis with slop 8 restores the look but
                // does not call the listener.
                if (event.getAction() == MotionEvent.ACTION_UP && isWithinTouchSlop(downX, upX, downY, upY)) {
                    if (clickListener != null && enabledFlag) {
                        clickListener.onClick(this);
                    }
                }
                break;
        }
        // Also returned for moves and for disabled views, so every event of the gesture is
        // consumed here.
        return true;
    }

    /**
     * Applies the normal or disabled look directly and resets opacity to full. enabledFlag follows
     * only when both drawables exist.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The drawables are null before applyBackgrounds runs, so an earlier call changes only the
        // superclass's enabled state.
        if (normalDrawable != null && disabledDrawable != null) {
            if (enabled) {
                setBackgroundDrawable(normalDrawable);
                setTextColor(normalTextColor);
            } else {
                setBackgroundDrawable(disabledDrawable);
                setTextColor(disabledTextColor);
            }
            // Any alpha set earlier is overwritten with 1.0 on each call that reaches here.
            setAlpha(1.0f);
            enabledFlag = enabled;
        }
    }

    /**
     * Takes a color resource ID, recolors the existing normal drawable in place and installs it as
     * a plain background. normalBgColor is not updated.
     */
    public void setNormalBackgroundColor(int validEstimateBgCol) {
        normalDrawable.setColor(getResources().getColor(validEstimateBgCol));
        setBackgroundDrawable(normalDrawable);
    }

    /**
     * The listener stays in this class and is not passed to the superclass, so it runs only
     * through this onTouchEvent and never while passTouchToParent is true.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        this.clickListener = l;
    }

    /**
     * true routes touches to the superclass and lets the parent intercept.
     */
    public void setOnParentTouch(boolean onclick) {
        this.passTouchToParent = onclick;
    }

    /**
     * Updates the view's selected state and also installs the selected or normal drawable and text
     * color directly, replacing any state list. Deselecting restores the normal look even when the
     * view is disabled.
     */
    public void setTextViewSelect(boolean select) {
        setSelected(select);
        if (select) {
            setTextColor(selectedTextColor);
            setBackground(selectedDrawable);
        } else {
            setTextColor(normalTextColor);
            setBackground(normalDrawable);
        }
    }
}
