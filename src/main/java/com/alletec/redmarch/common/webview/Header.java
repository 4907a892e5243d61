/*
 * A reusable title bar view: it fills itself from the common_header layout, finds the left button,
 * two right buttons, right text, title, subtitle, title icon and red dot, and offers setters for
 * each. The constructor sets defaults first: a white background when none was given, and a left
 * glyph button that finishes the hosting Activity. It then reads unprefixed XML attributes for
 * titles, button labels or glyphs, colors, backgrounds and visibility. Touches on the bar itself
 * pass through a GestureDetector while clickable is true, and a confirmed single tap calls
 * headClickListener. Each button is a container holding a label view and a glyph view, and the
 * setters show one of the pair and hide the other.
 */
package com.alletec.redmarch.common.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.common.R;
import com.alletec.redmarch.common.ui.widget.IconFontTextView;
import com.alletec.redmarch.common.ui.widget.MarqueeControlMediumTextView;
import com.alletec.redmarch.common.ui.widget.MarqueeControlTextView;

import app.common.base.util.text.ResourceUtils;
import common.util.StringUtils;
import app.sdk.ClickTracker;

/**
 * Every child view is exposed as a public field, so callers can change children directly and skip
 * the visibility rules the setters keep.
 */
public class Header extends RelativeLayout implements GestureDetector.OnGestureListener {

    public IconFontTextView rightTextView;
    public MarqueeControlMediumTextView titleView;
    public MarqueeControlTextView subTitleView;
    public IconFontTextView titleIconView;
    public HeadClickListener headClickListener;
    public GestureDetector gestureDetector;
    public ImageView redPointView;
    public View leftButton;
    public TextView leftButtonImg;
    public IconFontTextView leftButtonText;
    public View rightButton;
    public IconFontTextView rightButtonText;
    public IconFontTextView rightButtonImg;
    public View rightButton1;
    public IconFontTextView rightButton1Text;
    public IconFontTextView rightButton1Img;
    /**
     * When false, onTouchEvent returns false, so neither the detector nor headClickListener sees
     * touches on the bar; child views that handle their own touches keep working, because they
     * receive events before this view's onTouchEvent.
     */
    public boolean clickable = true;

    public Header(Context context) {
        this(context, null);
    }

    /**
     * baseContext is final so the default left-button listener below can capture it; super has
     * already applied standard view attributes, including any android:background.
     */
    public Header(final Context baseContext, AttributeSet attrs) {
        super(baseContext, attrs);
        // Passing this as root attaches the inflated children to this view; it must run before the
        // findViewById calls, which search only those children.
        RelativeLayout.inflate(getContext(), R.layout.common_header, this);
        // getBackground is non-null only when XML or a style supplied one, so a background set in
        // layout XML is kept and white is only a fallback.
        if (getBackground() == null)
            setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        // this serves as the gesture listener, while the double-tap listener set next supplies
        // onSingleTapConfirmed, which fires only after the double-tap timeout passes without a
        // second tap.
        gestureDetector = new GestureDetector(this);
        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent arg0) {
                // With no listener registered the tap is ignored; false is returned in both cases.
                if (headClickListener != null)
                    headClickListener.onHeadClick();
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent arg0) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent arg0) {
                return false;
            }
        });
        leftButton = findViewById(R.id.header_left_button);
        redPointView = (ImageView) findViewById(R.id.iv_red_point);
        leftButtonText = (IconFontTextView) findViewById(R.id.header_left_button_text);
        leftButtonImg = (TextView) findViewById(R.id.header_left_button_img);

        rightButton = findViewById(R.id.header_right_button);
        rightButtonText = (IconFontTextView) findViewById(R.id.header_right_button_text);
        rightButtonImg = (IconFontTextView) findViewById(R.id.header_right_button_img);

        rightButton1 = findViewById(R.id.header_right_button1);
        rightButton1Text = (IconFontTextView) findViewById(R.id.header_right_button_text1);
        rightButton1Img = (IconFontTextView) findViewById(R.id.header_right_button_img1);
        rightTextView = (IconFontTextView) findViewById(R.id.header_right_textview);

        titleView = (MarqueeControlMediumTextView) findViewById(R.id.header_title);
        // Marquee is switched off for title and subtitle here, and no method in this class turns
        // it back on.
        titleView.setCanMarquee(false);

        subTitleView = (MarqueeControlTextView) findViewById(R.id.header_subtitle);
        subTitleView.setCanMarquee(false);

        titleIconView = (IconFontTextView) findViewById(R.id.header_title_icon);

        // set default left button for the typical page it is finish(), you can
        // overwrite it
        leftButtonText.setVisibility(View.GONE);
        // Default left state: glyph view visible, label view hidden, container shown; the
        // left_button_* attributes below may override it.
        leftButtonImg.setVisibility(View.VISIBLE);
        setLeftBtnShown(true);
        // The finish only happens when the constructor's context is an Activity; with any other
        // context the click only runs the tracking calls. Calling setLeftButtonOnClickListener
        // later replaces this listener completely.
        setLeftButtonOnClickListener(new OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // ClickTracker.onClickStart and onClickEnd wrap the click body, and the view click
                // is reported to the tracking helper after it.
                ClickTracker.onClickStart(v, this);


                if (baseContext != null && baseContext instanceof Activity) {
                    ((Activity) baseContext).finish();
                }
                ClickTracker.onClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Attributes are read with a null namespace, so they must be written without a prefix, for
        // example title="..." rather than app:title="...".
        if (null != attrs) {
            String attrValue = attrs.getAttributeValue(null, "title");

            // getAttributeResourceValue yields an id only for a resource reference such as
            // @color/x; otherwise the default -1 is kept and the check below skips setTitleColor,
            // which resolves the id through getColor.
            int color = attrs.getAttributeResourceValue(null,
                    "title_color", -1);
            if (!StringUtils.isEmpty(attrValue)) {
                // The raw attribute text is passed to ResourceUtils.getStringByName as both the
                // name and the fallback argument.
                setTitle(ResourceUtils.getStringByName(getContext(), attrValue, attrValue));
            }
            if (color >= 0)
                setTitleColor(color);

            attrValue = attrs.getAttributeValue(null, "subTitle");
            if (!StringUtils.isEmpty(attrValue)) {
                setSubTitle(ResourceUtils.getStringByName(getContext(), attrValue, attrValue));
            }

            attrValue = attrs.getAttributeValue(null,
                    "right_button_label");
            // The label wins: when right_button_label is non-empty, right_button_drawable and
            // right_button_background are never read. For example, a label "Save" together with a
            // background reference leaves the container's background unchanged.
            if (!StringUtils.isEmpty(attrValue)) {
                setRightButtonLabel(ResourceUtils.getStringByName(getContext(), attrValue, attrValue));
            } else {
                attrValue = attrs.getAttributeValue(null,
                        "right_button_drawable");
                if (!StringUtils.isEmpty(attrValue)) {
                    // The drawable attribute is treated as text for the glyph view through
                    // setRightBtnText, not loaded as a Drawable.
                    setRightBtnText(ResourceUtils.getStringByName(getContext(), attrValue, attrValue));
                }

                color = attrs.getAttributeResourceValue(null,
                        "right_button_background", -1);
                if (color >= 0) {
                    setRightButtonBackground(color);
                }
            }

            // Read whichever branch ran above, but setRightBtnTextColor colors only
            // rightButtonImg, so with a label set the visible label keeps its own color.
            color = attrs.getAttributeResourceValue(null,
                    "right_button_color", 0);
            if (color > 0) {
                setRightBtnTextColor(color);
            }

            // Same label-over-glyph precedence as the first right button, using the
            // right_button1_* attributes.
            attrValue = attrs.getAttributeValue(null,
                    "right_button1_label");
            if (!StringUtils.isEmpty(attrValue)) {
                setRightButton1Label(ResourceUtils.getStringByName(getContext(), attrValue, attrValue));
            } else {
                attrValue = attrs.getAttributeValue(null,
                        "right_button1_drawable");
                if (!StringUtils.isEmpty(attrValue)) {
                    setRightBtn1Text(ResourceUtils.getStringByName(getContext(), attrValue, attrValue));
                }
                color = attrs.getAttributeResourceValue(null,
                        "right_button1_background", -1);
                if (color >= 0)
                    setRightButton1Background(color);
            }

            color = attrs.getAttributeResourceValue(null,
                    "right_button1_color", 0);
            if (color > 0) {
                setRightBtn1TextColor(color);
            }
            // The left button follows the same precedence; it has no color attribute, and its
            // click listener stays the default finish listener.
            attrValue = attrs.getAttributeValue(null,
                    "left_button_label");
            if (!StringUtils.isEmpty(attrValue)) {
                setLeftButtonLabel(ResourceUtils.getStringByName(getContext(), attrValue, attrValue));
            } else {
                attrValue = attrs.getAttributeValue(null,
                        "left_button_drawable");
                if (!StringUtils.isEmpty(attrValue)) {
                    setLeftBtnText(ResourceUtils.getStringByName(getContext(), attrValue, attrValue));
                }

                color = attrs.getAttributeResourceValue(null,
                        "left_button_background", -1);
                if (color >= 0)
                    setLeftButtonBackground(color);
            }

            // Visibility flags are applied last, so show_right_btn="false" hides the right button
            // even after a label setter above showed it. They default to true, so whenever attrs
            // is present all three buttons end up visible unless a flag says otherwise.
            setLeftBtnShown(attrs.getAttributeBooleanValue(null,
                    "show_left_btn", true));

            setRightBtnShown(attrs.getAttributeBooleanValue(null,
                    "show_right_btn", true));
            setRightBtn1Shown(attrs.getAttributeBooleanValue(null,
                    "show_right_btn1", true));
            // The title is only ever hidden here and the subtitle only ever shown; otherwise each
            // keeps the visibility it has in the layout.
            if (!attrs
                    .getAttributeBooleanValue(null, "show_title", true)) {
                titleView.setVisibility(View.GONE);
            }
            if (attrs.getAttributeBooleanValue(null,
                    "show_subTitle", false)) {
                subTitleView.setVisibility(View.VISIBLE);
            }
        }

    }

    public final void hideRightButton1() {
        setRightBtn1Shown(false);
    }

    /**
     * Private, so no public method hides the left button. Only show_left_btn in XML or direct use
     * of the public leftButton field can hide it, and setLeftBtnText and setLeftButtonLabel always
     * show it again.
     */
    private final void setLeftBtnShown(boolean shown) {
        leftButton.setVisibility(shown ? VISIBLE : GONE);
    }

    public final void setRightBtn1Shown(boolean shown) {
        rightButton1.setVisibility(shown ? VISIBLE : GONE);
    }

    public final void setRightBtnShown(boolean shown) {
        rightButton.setVisibility(shown ? VISIBLE : GONE);
    }

    public final void showRightButton() {
        setRightBtnShown(true);
    }

    public final void showRightButton1() {
        setRightBtn1Shown(true);
    }

    public final void hideRightButton() {
        setRightBtnShown(false);
    }

    /**
     * Returning true for the down event makes onTouchEvent consume it, which is what lets this
     * view receive the rest of the gesture so the detector can confirm a single tap.
     */
    public boolean onDown(MotionEvent e) {
        return true;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    public void onLongPress(MotionEvent e) {
    }

    public boolean onScroll(MotionEvent e1,
                            MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public void onShowPress(MotionEvent e) {
    }

    /**
     * Returning false here does not block the confirmed-tap path; onSingleTapConfirmed reaches the
     * double-tap listener on its own.
     */
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Values are pixels or the MATCH_PARENT and WRAP_CONTENT constants. The params already exist
     * because inflation attached the view to its parent, and calling setLayoutParams again is what
     * triggers a new layout after the change.
     */
    public void setRightTextLayoutSize(int width, int height) {
        ViewGroup.LayoutParams params = rightTextView.getLayoutParams();
        params.height = height;
        params.width = width;
        rightTextView.setLayoutParams(params);
    }

    /**
     * Top and bottom padding are copied from the view's current values, so only the horizontal
     * padding changes.
     */
    public void setRightTextHorizontalPadding(int leftPadding, int rightPadding) {
        rightTextView.setPadding(leftPadding,
                rightTextView.getPaddingTop(), rightPadding,
                rightTextView.getPaddingBottom());
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public final String getTitle() {
        return this.titleView.getText().toString();
    }

    public final TextView getTitleView() {
        return this.titleView;
    }

    /**
     * Returns the right button container, not its label or glyph view.
     */
    public View getmRightBtn() {
        return rightButton;
    }

    public void setRightTextPadding(int leftPadding, int topPadding, int rightPadding,
                                    int bottomPadding) {
        rightTextView.setPadding(leftPadding, topPadding, rightPadding,
                bottomPadding);
    }

    public void setRightTextBackground(Drawable drawable) {
        rightTextView.setBackgroundDrawable(drawable);
    }

    /**
     * color is a resolved ARGB value here, unlike setRightTextColor, which takes a resource id;
     * txtSize goes through setTextSize(float) and so is in scaled pixels.
     */
    public void setRightTextStyle(int color, int txtSize, Drawable drawable) {
        this.rightTextView.setTextColor(color);
        this.rightTextView.setTextSize(txtSize);
        this.rightTextView.setBackgroundDrawable(drawable);
    }

    /**
     * This only handles touches no child consumed, that is touches on the bar's own area, such as
     * around the title.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (clickable) {
            return gestureDetector.onTouchEvent(event);
        } else
            return false;
    }

    /**
     * Takes a resolved color and applies it to every text view except subTitleView, so after
     * setAllIconColor(Color.WHITE) the subtitle keeps its previous color.
     */
    public void setAllIconColor(int color) {
        leftButtonText.setTextColor(color);
        leftButtonImg.setTextColor(color);
        rightButtonText.setTextColor(color);
        rightButtonImg.setTextColor(color);
        rightButton1Text.setTextColor(color);
        rightButton1Img.setTextColor(color);
        rightTextView.setTextColor(color);
        titleIconView.setTextColor(color);
        titleView.setTextColor(color);
    }

    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
    }

    public void setOnHeadClickListener(HeadClickListener listener) {
        headClickListener = listener;
    }

    /**
     * color is a resource id resolved through getColor, so a raw ARGB value will fail to resolve
     * and throw.
     */
    public void setRightTextColor(int color) {
        rightTextView.setTextColor(getContext().getResources().getColor(color));
    }

    public final void setRightTextOnClickListener(OnClickListener listener) {
        rightTextView.setOnClickListener(listener);
    }

    public void setRightTextSize(int txtSize) {
        rightTextView.setTextSize(txtSize);
    }

    /**
     * The int overload treats its argument as a string resource id, so a number meant for display
     * must be passed as a String.
     */
    public void setRightTextString(int resId) {
        this.rightTextView.setText(resId);
    }

    public void setRightTextString(String text) {
        this.rightTextView.setText(text);
    }

    public void setRightTextVisibility(int visibility) {
        this.rightTextView.setVisibility(visibility);
    }

    /**
     * Glyph mode: despite the name, the text goes into leftButtonImg and leftButtonText is hidden;
     * setLeftButtonLabel does the reverse, so after either call exactly one view of the pair is
     * visible.
     */
    public final void setLeftBtnText(String text) {
        leftButtonText.setVisibility(View.GONE);
        leftButtonImg.setText(text);
        leftButtonImg.setVisibility(View.VISIBLE);
        setLeftBtnShown(true);
    }

    public final void setSubTitle(String text) {
        this.subTitleView.setText(text);
    }

    /**
     * getString throws Resources.NotFoundException for an id that is not a string resource.
     */
    public final void setSubTitle(int resId) {
        setSubTitle(getContext().getString(resId));
    }

    public final void setSubTitleVisibility(int visibility) {
        subTitleView.setVisibility(visibility);
    }

    public final void setTitle(String text) {
        this.titleView.setText(text);
    }

    public final void setTitle(int resId) {
        setTitle(getContext().getString(resId));
    }

    /**
     * colorId is a resource id; use setTitlePrimitiveColor for an already resolved ARGB value.
     */
    public final void setTitleColor(int colorId) {
        setTitlePrimitiveColor(getResources().getColor(colorId));
    }

    public final void setTitleIcon(int resId) {
        this.titleIconView.setText(resId);
    }

    public final void setTitleIcon(String text) {
        this.titleIconView.setText(text);
    }

    public final void setTitleIconColor(int colorId) {
        this.titleIconView.setTextColor(getResources().getColor(colorId));
    }

    public final void setTitleIconVisibility(int visibility) {
        this.titleIconView.setVisibility(visibility);
    }

    public final void setTitleOnClickListener(OnClickListener listener) {
        this.titleView.setOnClickListener(listener);
    }

    public final void setTitlePrimitiveColor(int color) {
        this.titleView.setTextColor(color);
    }

    /**
     * Only gates gesture handling in onTouchEvent; it does not change the inherited clickable
     * state of the view.
     */
    public void setisClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public interface HeaderCallback {
        public void onCallback();
    }

    public interface HeadClickListener {
        public void onHeadClick();
    }

    public enum BtnBgEnum {
        GRAY, BLUE, GREEN, BACK
    }

    /**
     * Toggles only the red dot view; the right buttons' visibility is left as it is.
     */
    public final void setRightRedPointVisible(boolean b) {
        redPointView.setVisibility(b ? VISIBLE : GONE);

    }

    /**
     * Resolves a resource id and delegates; like the primitive variant it colors only the glyph
     * view, not leftButtonText.
     */
    public final void setLeftBtnTextColor(int leftBtnTextColor) {
        setLeftBtnTextPrimitiveColor(getContext().getResources().getColor(leftBtnTextColor));
    }
    public final void setLeftBtnTextPrimitiveColor(int leftBtnTextColor) {
        leftButtonImg.setTextColor(leftBtnTextColor);
    }
    public final void setLeftBtnText(int resId) {
        leftButtonText.setVisibility(View.GONE);
        leftButtonImg.setText(resId);
        leftButtonImg.setVisibility(View.VISIBLE);
        setLeftBtnShown(true);
    }

    public void setLeftButtonBackground(int resId) {
        leftButton.setBackgroundResource(resId);
    }

    public final void setLeftButtonLabel(String text) {
        leftButtonText.setText(text);
        leftButtonText.setVisibility(View.VISIBLE);
        leftButtonImg.setVisibility(View.GONE);
        setLeftBtnShown(true);
    }

    public final void setLeftButtonOnClickListener(OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    /**
     * Shows rightButton1 by setting its visibility directly, which has the same effect as
     * setRightBtn1Shown(true).
     */
    public final void setRightBtn1Text(String text) {
        rightButton1Text.setVisibility(View.GONE);
        rightButton1Img.setText(text);
        rightButton1Img.setVisibility(View.VISIBLE);
        rightButton1.setVisibility(View.VISIBLE);
    }

    public final void setRightBtn1TextSize(int size) {
        rightButton1Img.setTextSize(size);
    }

    /**
     * Only rightButtonImg is colored, so a label set through setRightButtonLabel keeps its color.
     */
    public final void setRightBtnTextColor(int color) {
        setRightBtnTextPrimitiveColor(this.getContext().getResources().getColor(color));
    }

    public final void setRightBtnTextPrimitiveColor(int color) {
        rightButtonImg.setTextColor(color);
    }

    public final void setRightBtn1Text(int resId) {
        rightButton1Text.setVisibility(View.GONE);
        rightButton1Img.setText(resId);
        rightButton1Img.setVisibility(View.VISIBLE);
        rightButton1.setVisibility(View.VISIBLE);
    }

    /**
     * Resolves a color resource id and colors only rightButton1Img, the glyph view.
     */
    public final void setRightBtn1TextColor(int color) {
        rightButton1Img.setTextColor(getContext().getResources().getColor(color));
    }

    /**
     * Glyph mode for the right button from a string resource id; the label view is hidden and the
     * container is shown.
     */
    public final void setRightBtnText(int resId) {
        rightButtonText.setVisibility(View.GONE);
        rightButtonImg.setText(resId);
        rightButtonImg.setVisibility(View.VISIBLE);
        setRightBtnShown(true);
    }

    public final void setRightBtnText(String text) {
        rightButtonText.setVisibility(View.GONE);
        rightButtonImg.setText(text);
        rightButtonImg.setVisibility(View.VISIBLE);
        setRightBtnShown(true);
    }

    public void setRightButton1Background(int resId) {
        rightButton1.setBackgroundResource(resId);
    }

    public void setRightButtonBackground(int resId) {
        rightButton.setBackgroundResource(resId);
    }

    /**
     * A disabled container still receives touches but does not call its click listener; the
     * appearance of its children is not changed here.
     */
    public final void setRightButtonEnabled(boolean enabled) {
        rightButton.setEnabled(enabled);
    }

    /**
     * Label mode: rightButtonText shows the text and rightButtonImg is hidden, so a glyph set
     * earlier disappears until setRightBtnText is called again.
     */
    public final void setRightButtonLabel(String text) {
        rightButtonText.setText(text);
        rightButtonText.setVisibility(View.VISIBLE);
        rightButtonImg.setVisibility(View.GONE);
        setRightBtnShown(true);
    }

    public final void setRightButtonOnClickListener(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    /**
     * Set on the container, so a long press on either child view reaches it only if that child
     * does not consume the touch itself.
     */
    public final void setRightButtonOnLongClickListener(OnLongClickListener listener) {
        rightButton.setOnLongClickListener(listener);
    }

    /**
     * Label mode for the second right button; any glyph set through setRightBtn1Text is hidden
     * while the label shows.
     */
    public final void setRightButton1Label(String text) {
        rightButton1Text.setText(text);
        rightButton1Text.setVisibility(View.VISIBLE);
        rightButton1Img.setVisibility(View.GONE);
        rightButton1.setVisibility(View.VISIBLE);
    }

    public final void setRightButton1OnClickListener(OnClickListener listener) {
        rightButton1.setOnClickListener(listener);
    }
}
