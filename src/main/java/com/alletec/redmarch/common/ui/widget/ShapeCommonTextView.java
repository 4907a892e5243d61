/*
 * Draws a text view's background as a rectangle built from styled attributes, and changes the text
 * color and background for pressed, selected and disabled looks. The rectangle has one shared
 * corner radius or four separate ones, a stroke, and either a solid fill or a two-color gradient.
 * The constructor copies every attribute into public fields and then calls applyBackgrounds, which
 * builds four GradientDrawables through buildDrawable or buildCornerDrawable, using toOrientation
 * for gradient direction. After that, onTouchEvent, setEnabled and setTextViewSelect swap among
 * those prebuilt drawables and text colors by hand. Clicks are reported only from onTouchEvent,
 * using a listener kept in this class.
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

public class ShapeCommonTextView extends AppCompatTextView {
    /**
     * Measure spec with AT_MOST mode and a size of (1 << 29) - 1, which is 536,870,911 pixels.
     */
    public static final int MAX_AT_MOST_SPEC = MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST);
    /**
     * One radius in pixels for every corner. Any nonzero value makes applyBackgrounds ignore the
     * four per-corner radius fields.
     */
    public int allRadius;

    /**
     * Each of the four look groups (normal, pressed, selected, disabled) holds the same seven
     * values: fill, stroke width, stroke color, text color, gradient start, gradient end and
     * gradient angle in degrees.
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
     * Stored by the overridden setOnClickListener and called only from onTouchEvent.
     */
    public View.OnClickListener clickListener;
    /**
     * Position of the last ACTION_DOWN relative to this view, compared with the release point to
     * decide whether the gesture is a click.
     */
    public float downX;
    public float downY;
    /**
     * Scaled touch slop in pixels, taken from ViewConfiguration for the context
     * AppContext.getContext() returns rather than the constructor's context.
     */
    public int touchSlop = ViewConfiguration.get(AppContext.getContext()).getScaledTouchSlop();
    /**
     * All four look drawables stay null until applyBackgrounds runs at the end of the constructor.
     * setEnabled checks for null; setNormalStyle and setNormalBackgroundColor dereference
     * normalDrawable directly.
     */
    public GradientDrawable pressedDrawable = null;
    public GradientDrawable selectedDrawable = null;
    public GradientDrawable disabledDrawable = null;
    public GradientDrawable normalDrawable = null;

    /**
     * Holds the enabled value last accepted by setEnabled. When it is false, onTouchEvent skips
     * look changes and clicks.
     */
    public boolean enabledFlag = true;

    /**
     * When true, onTouchEvent passes every event to the superclass and lets the parent intercept.
     */
    public boolean passTouchToParent = false;

    public ShapeCommonTextView(Context context) {
        this(context, null);
    }

    public ShapeCommonTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read in a fixed order because some defaults depend on earlier values. The
     * pressed and disabled text colors default from normalTextColor, so it must be resolved first.
     */
    public ShapeCommonTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShapeTextView);

        allRadius = a.getDimensionPixelOffset(R.styleable.ShapeTextView_allradius, 0);
        normalBgColor = a.getColor(R.styleable.ShapeTextView_normalBgColor, Color.TRANSPARENT);
        // Stroke widths default to DensityUtils.dpToPx(1F), but stroke colors default to
        // transparent. A stroke therefore shows only when a color is given.
        normalStrokeWidth = a.getDimensionPixelOffset(R.styleable.ShapeTextView_normalStorkeWidth, DensityUtils.dpToPx(1F));
        normalStrokeColor = a.getColor(R.styleable.ShapeTextView_normalStorkeColor, Color.TRANSPARENT);
        normalTextColor = a.getColor(R.styleable.ShapeTextView_normalTextColor, Color.BLACK);
        normalBgStartColor = a.getColor(R.styleable.ShapeTextView_normalBgStartColor, Color.TRANSPARENT);
        normalBgEndColor = a.getColor(R.styleable.ShapeTextView_normalBgEndColor, Color.TRANSPARENT);
        normalAngle = a.getInteger(R.styleable.ShapeTextView_normalAngle, 0);
        // The attribute default is black, so black here means either unset or explicitly black.
        // Both cases fall back to the color the superclass already applied, such as one from
        // android:textColor.
        if (normalTextColor == Color.BLACK) {
            normalTextColor = getCurrentTextColor();
        }

        pressedBgColor = a.getColor(R.styleable.ShapeTextView_pressedBgColor, Color.TRANSPARENT);
        pressedStrokeWidth = a.getDimensionPixelOffset(R.styleable.ShapeTextView_pressedStorkeWidth, DensityUtils.dpToPx(1F));
        pressedStrokeColor = a.getColor(R.styleable.ShapeTextView_pressedStorkeColor, Color.TRANSPARENT);
        // Example: a resolved normal text color of 0xFF336699 gives a default pressed text color
        // of 0x7F336699.
        pressedTextColor = a.getColor(R.styleable.ShapeTextView_pressedTextColor, dimmedColor(normalTextColor));
        pressedBgStartColor = a.getColor(R.styleable.ShapeTextView_pressedBgStartColor, Color.TRANSPARENT);
        pressedBgEndColor = a.getColor(R.styleable.ShapeTextView_pressedBgEndColor, Color.TRANSPARENT);
        pressedAngle = a.getInteger(R.styleable.ShapeTextView_pressedAngle, 0);


        topLeftRadius = a.getDimensionPixelOffset(R.styleable.ShapeTextView_topLeftRadius, 0);
        topRightRadius = a.getDimensionPixelOffset(R.styleable.ShapeTextView_topRightRadius, 0);
        bottomLeftRadius = a.getDimensionPixelOffset(R.styleable.ShapeTextView_bottomLeftRadius, 0);
        bottomRightRadius = a.getDimensionPixelOffset(R.styleable.ShapeTextView_bottomRightRadius, 0);

        selectedBgColor = a.getColor(R.styleable.ShapeTextView_selectedBgColor, Color.TRANSPARENT);
        selectedStrokeWidth = a.getDimensionPixelOffset(R.styleable.ShapeTextView_selectedStorkeWidth, DensityUtils.dpToPx(1F));
        selectedStrokeColor = a.getColor(R.styleable.ShapeTextView_selectedStorkeColor, Color.TRANSPARENT);
        // An unset selected text color stays black, with no fallback to the current text color.
        selectedTextColor = a.getColor(R.styleable.ShapeTextView_selectedTextColor, Color.BLACK);
        selectedBgStartColor = a.getColor(R.styleable.ShapeTextView_selectedBgStartColor, Color.TRANSPARENT);
        selectedBgEndColor = a.getColor(R.styleable.ShapeTextView_selectedBgEndColor, Color.TRANSPARENT);
        selectedAngle = a.getInteger(R.styleable.ShapeTextView_selectedAngle, 0);

        disabledBgColor = a.getColor(R.styleable.ShapeTextView_disableBgColor, Color.TRANSPARENT);
        disabledStrokeWidth = a.getDimensionPixelOffset(R.styleable.ShapeTextView_disableStorkeWidth, DensityUtils.dpToPx(1F));
        disabledStrokeColor = a.getColor(R.styleable.ShapeTextView_disableStorkeColor, Color.TRANSPARENT);
        // Defaults to the resolved normal text color, so disabling keeps the text color unless
        // this attribute is set.
        disabledTextColor = a.getColor(R.styleable.ShapeTextView_disableTextColor, normalTextColor);
        disabledBgStartColor = a.getColor(R.styleable.ShapeTextView_disableBgStartColor, Color.TRANSPARENT);
        disabledBgEndColor = a.getColor(R.styleable.ShapeTextView_disableBgEndColor, Color.TRANSPARENT);
        disabledAngle = a.getInteger(R.styleable.ShapeTextView_disableAngle, 0);

        // Released before the drawables are built, since every needed value is already copied into
        // fields.
        a.recycle();
        applyBackgrounds();
    }

    /**
     * Builds one look's drawable with separate corner radii. The choice between fill and gradient
     * matches buildDrawable.
     */
    private GradientDrawable buildCornerDrawable(float topLeft, float topRight, float bottomLeft, float bottomRight, int solidColor, int strokeWidth, int strokeColor, int bgStartColor, int bgEndColor, int angle) {
        // GradientDrawable expects x/y radius pairs clockwise from top-left. That is why
        // bottomRight comes before bottomLeft here, although the parameters list bottomLeft first.
        float[] cornerRadii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        GradientDrawable drawable;
        // Color.TRANSPARENT is 0, so the gradient is used only when both ends are nonzero. If
        // either end is unset, solidColor fills the shape and the other end is ignored.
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
     * Same as buildCornerDrawable, but with one radius for every corner.
     */
    private GradientDrawable buildDrawable(int radius, int solidColor, int strokeWidth,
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
        drawable.setCornerRadius(radius);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /**
     * StateListDrawable uses the first entry whose states all match, so insertion order sets
     * priority. A pressed view gets the pressed drawable and any other enabled view gets the
     * normal one. The selected entry is reached only when the view is neither pressed nor enabled.
     */
    private StateListDrawable buildStateList(Drawable normal, Drawable pressed, Drawable selected) {
        StateListDrawable selector = new StateListDrawable();
        //这个顺序极为重要
        selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        selector.addState(new int[]{android.R.attr.state_enabled}, normal);
        selector.addState(new int[]{android.R.attr.state_selected}, selected);
        return selector;
    }

    /**
     * True when any of the pressed fill, gradient ends or stroke color is nonzero. Pressed stroke
     * width and text color are not considered.
     */
    private boolean hasPressedStyle() {
        return pressedBgColor != 0 || pressedBgStartColor != 0 || pressedBgEndColor != 0 || pressedStrokeColor != 0;
    }

    // Checks whether the up point stays within the touch slop of the down point.
    private boolean isWithinTouchSlop(float downX, float upX, float downY, float upY) {
        // Example with touchSlop 8: a press at (10, 10) released at (17, 19) gives deltaX 7 and
        // deltaY 9. Since 9 exceeds 8, the method returns false.
        float deltaX = Math.abs(downX - upX);
        float deltaY = Math.abs(downY - upY);
        // Each axis is tested on its own, so the allowed area is a square. A move exactly equal to
        // the slop still counts as inside.
        return !(deltaX > touchSlop || deltaY > touchSlop);
    }

    /**
     * setBackground needs API 16, which the annotation declares.
     */
    @TargetApi(16)
    private void applyBackgrounds() {
        // A nonzero allRadius takes precedence. With allRadius 0 and all corner radii 0, the
        // corners are square.
        if (allRadius != 0) {
            normalDrawable = buildDrawable(allRadius, normalBgColor, normalStrokeWidth, normalStrokeColor, normalBgStartColor, normalBgEndColor, normalAngle);
            pressedDrawable = buildDrawable(allRadius, pressedBgColor, pressedStrokeWidth, pressedStrokeColor, pressedBgStartColor, pressedBgEndColor, pressedAngle);
            selectedDrawable = buildDrawable(allRadius, selectedBgColor, selectedStrokeWidth, selectedStrokeColor, selectedBgStartColor, selectedBgEndColor, selectedAngle);
            disabledDrawable = buildDrawable(allRadius, disabledBgColor, disabledStrokeWidth, disabledStrokeColor, disabledBgStartColor, disabledBgEndColor, disabledAngle);
        } else {
            normalDrawable = buildCornerDrawable(topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius, normalBgColor, normalStrokeWidth, normalStrokeColor, normalBgStartColor, normalBgEndColor, normalAngle);
            pressedDrawable = buildCornerDrawable(topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius, pressedBgColor, pressedStrokeWidth, pressedStrokeColor, pressedBgStartColor, pressedBgEndColor, pressedAngle);
            selectedDrawable = buildCornerDrawable(topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius, selectedBgColor, selectedStrokeWidth, selectedStrokeColor, selectedBgStartColor, selectedBgEndColor, selectedAngle);
            disabledDrawable = buildCornerDrawable(topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius, disabledBgColor, disabledStrokeWidth, disabledStrokeColor, disabledBgStartColor, disabledBgEndColor, disabledAngle);

        }

        // Only a nonzero pressed fill installs the state list. A pressed look given only by a
        // gradient or stroke skips it here, but onTouchEvent still shows that look because it
        // checks hasPressedStyle.
        if (pressedBgColor != 0) {
            setBackground(buildStateList(normalDrawable, pressedDrawable, selectedDrawable));
        } else {
            setBackground(normalDrawable);
        }
    }

    /**
     * Example: 0xFF336699 has alpha 255, which integer division halves to 127 (0x7F), giving
     * 0x7F336699. An alpha of 0 stays 0. Because & binds before |, the kept RGB bits and the new
     * alpha bits do not overlap.
     */
    public int dimmedColor(int colour) {
        // Halves the alpha channel and keeps the RGB channels.
        return colour & 0xFFFFFF | ((((colour >> 24) & 0xFF) / 2) << 24);
    }

    /**
     * Maps degrees to a gradient direction, counterclockwise in 45-degree steps from left-to-right
     * at 0; for example, 90 gives bottom-to-top. Any unlisted angle, such as 30 or 360, falls back
     * to left-to-right.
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
     * Rebuilds only the normal drawable with the given gradient ends, always using allRadius, so
     * per-corner radii are not applied here. Both colors must be nonzero for a gradient to appear,
     * and the new colors are not stored in the normal gradient fields.
     */
    public void setNormalGradient(int gradientStartColor, int gradientEndColor) {
        normalDrawable = buildDrawable(allRadius, normalBgColor,
                normalStrokeWidth, normalStrokeColor,
                gradientStartColor, gradientEndColor, normalAngle);
        // Installs a state list even when pressedBgColor is 0, unlike applyBackgrounds.
        setBackground(buildStateList(normalDrawable, pressedDrawable, selectedDrawable));
    }

    /**
     * backgroundColor and strokeCol are color resource IDs resolved through
     * getResources().getColor, while strokeWidth is in pixels. The normal drawable is changed in
     * place, and normalBgColor is left as it was.
     */
    public void setNormalStyle(int backgroundColor, int strokeWidth, int strokeCol) {
        normalStrokeColor = getResources().getColor(strokeCol);
        normalStrokeWidth = strokeWidth;
        normalDrawable.setColor(getResources().getColor(backgroundColor));
        normalDrawable.setStroke(strokeWidth, normalStrokeColor);
        // Replaces any state list with the plain normal drawable.
        setBackgroundDrawable(normalDrawable);
    }

    /**
     * Handles press feedback and clicks by hand and always returns true. This view therefore
     * receives the rest of each gesture it is given, even while disabled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clearing the disallow flag lets the parent intercept the gesture. The superclass then
        // handles the event without this class's look swaps or click listener.
        if (passTouchToParent) {
            getParent().requestDisallowInterceptTouchEvent(false);
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            // The press position is recorded even when disabled, because ACTION_UP compares
            // against it regardless.
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                if (enabledFlag) {
                    setTextColor(pressedTextColor);
                    // With no pressed style, only the text color changes and the current
                    // background stays.
                    if (hasPressedStyle()) {
                        setBackground(pressedDrawable);
                    }
                }
                break;
            // A cancel restores the normal look just like a release does, but the action check
            // below lets only ACTION_UP produce a click.
            case MotionEvent.ACTION_CANCEL://父亲容器".抢走"了onTouch
            case MotionEvent.ACTION_UP:
                if (enabledFlag) {
                    setTextColor(normalTextColor);
                    // Installs the plain normal drawable, not the state list, so after the first
                    // touch the background is no longer a StateListDrawable.
                    setBackground(normalDrawable);
                }
                float upX = event.getX();
                float upY = event.getY();
                // Example: a finger that slid past the slop on either axis before lifting gets the
                // normal look back but no click.
                if (event.getAction() == MotionEvent.ACTION_UP && isWithinTouchSlop(downX, upX, downY, upY)) {
                    if (clickListener != null && enabledFlag) {
                        clickListener.onClick(this);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Switches to the normal or disabled look directly and forces full opacity. enabledFlag
     * changes only once the drawables exist.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Both drawables are null until applyBackgrounds has run, so an earlier call only updates
        // the superclass state.
        if (normalDrawable != null && disabledDrawable != null) {
            if (enabled) {
                setBackgroundDrawable(normalDrawable);
                setTextColor(normalTextColor);
            } else {
                setBackgroundDrawable(disabledDrawable);
                setTextColor(disabledTextColor);
            }
            setAlpha(1.0f);
            enabledFlag = enabled;
        }
    }

    /**
     * The argument is a color resource ID. The existing normal drawable is recolored in place and
     * installed as a plain background, and normalBgColor is left unchanged.
     */
    public void setNormalBackgroundColor(int validEstimateBgCol) {
        normalDrawable.setColor(getResources().getColor(validEstimateBgCol));
        setBackgroundDrawable(normalDrawable);
    }

    /**
     * The listener is not passed to the superclass, so it fires only from this class's
     * onTouchEvent and never while passTouchToParent is true.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        this.clickListener = l;
    }

    public void setOnParentTouch(boolean onclick) {
        this.passTouchToParent = onclick;
    }

    /**
     * Sets the view's selected state and installs the selected or normal drawable and text color
     * directly, replacing any state list. Deselecting always restores the normal look, even on a
     * disabled view.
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
