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
 * Title bar inflated from common_header into this layout: a left button, two right buttons, a
 * right text view, a title with an optional icon, and a subtitle. Single taps on the header body
 * are reported to the HeadClickListener.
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
    public boolean clickable = true;

    public Header(Context paramContext) {
        this(paramContext, null);
    }

    public Header(final Context baseContext, AttributeSet paramAttributeSet) {
        super(baseContext, paramAttributeSet);
        // The views looked up below exist only after this inflate, so it must come first.
        RelativeLayout.inflate(getContext(), R.layout.common_header, this);
        // Falls back to white only when no background came from XML, so a style's background is
        // kept.
        if (getBackground() == null)
            setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        gestureDetector = new GestureDetector(this);
        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

            // Fires only once the double-tap timeout has passed without a second tap, so header
            // clicks come with that delay.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent arg0) {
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
        titleView.setCanMarquee(false);

        subTitleView = (MarqueeControlTextView) findViewById(R.id.header_subtitle);
        subTitleView.setCanMarquee(false);

        titleIconView = (IconFontTextView) findViewById(R.id.header_title_icon);

        // set default left button for the typical page it is finish(), you can
        // overwrite it
        leftButtonText.setVisibility(View.GONE);
        leftButtonImg.setVisibility(View.VISIBLE);
        setLeftBtnShown(true);
        // Default back behaviour; callers replace it with setLeftButtonOnClickListener. The
        // attributes below never change this listener.
        setLeftButtonOnClickListener(new OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                ClickTracker.onClickStart(v, this);


                // Only finishes when the constructor's context is itself an Activity; a header
                // inflated with any other context does nothing on a back tap.
                if (baseContext != null && baseContext instanceof Activity) {
                    ((Activity) baseContext).finish();
                }
                ClickTracker.onClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Every attribute is read with a null namespace, so in XML it must be written without a
        // prefix (title="...", not app:title="...").
        if (null != paramAttributeSet) {
            String str1 = paramAttributeSet.getAttributeValue(null, "title");

            // getAttributeResourceValue returns -1 when the attribute is missing or not a resource
            // reference; only then is the title colour left alone.
            int color = paramAttributeSet.getAttributeResourceValue(null,
                    "title_color", -1);
            if (!StringUtils.isEmpty(str1)) {
                setTitle(ResourceUtils.getStringByName(getContext(), str1, str1));
            }
            if (color >= 0)
                setTitleColor(color);

            str1 = paramAttributeSet.getAttributeValue(null, "subTitle");
            if (!StringUtils.isEmpty(str1)) {
                setSubTitle(ResourceUtils.getStringByName(getContext(), str1, str1));
            }

            str1 = paramAttributeSet.getAttributeValue(null,
                    "right_button_label");
            // A non-empty label shows the text variant and the drawable and background attributes
            // are then ignored; without a label, the drawable and background are used.
            if (!StringUtils.isEmpty(str1)) {
                setRightButtonLabel(ResourceUtils.getStringByName(getContext(), str1, str1));
            } else {
                str1 = paramAttributeSet.getAttributeValue(null,
                        "right_button_drawable");
                if (!StringUtils.isEmpty(str1)) {
                    setRightBtnText(ResourceUtils.getStringByName(getContext(), str1, str1));
                }

                color = paramAttributeSet.getAttributeResourceValue(null,
                        "right_button_background", -1);
                if (color >= 0) {
                    setRightButtonBackground(color);
                }
            }

            // Applied whether or not a label was set, but setRightBtnTextColor only colours
            // rightButtonImg, so with a label the colour lands on the hidden view.
            color = paramAttributeSet.getAttributeResourceValue(null,
                    "right_button_color", 0);
            // The default here is 0 rather than -1, so the check is > 0.
            if (color > 0) {
                setRightBtnTextColor(color);
            }

            str1 = paramAttributeSet.getAttributeValue(null,
                    "right_button1_label");
            if (!StringUtils.isEmpty(str1)) {
                setRightButton1Label(ResourceUtils.getStringByName(getContext(), str1, str1));
            } else {
                str1 = paramAttributeSet.getAttributeValue(null,
                        "right_button1_drawable");
                if (!StringUtils.isEmpty(str1)) {
                    setRightBtn1Text(ResourceUtils.getStringByName(getContext(), str1, str1));
                }
                color = paramAttributeSet.getAttributeResourceValue(null,
                        "right_button1_background", -1);
                if (color >= 0)
                    setRightButton1Background(color);
            }

            color = paramAttributeSet.getAttributeResourceValue(null,
                    "right_button1_color", 0);
            if (color > 0) {
                setRightBtn1TextColor(color);
            }
            str1 = paramAttributeSet.getAttributeValue(null,
                    "left_button_label");
            if (!StringUtils.isEmpty(str1)) {
                setLeftButtonLabel(ResourceUtils.getStringByName(getContext(), str1, str1));
            } else {
                str1 = paramAttributeSet.getAttributeValue(null,
                        "left_button_drawable");
                if (!StringUtils.isEmpty(str1)) {
                    setLeftBtnText(ResourceUtils.getStringByName(getContext(), str1, str1));
                }

                color = paramAttributeSet.getAttributeResourceValue(null,
                        "left_button_background", -1);
                if (color >= 0)
                    setLeftButtonBackground(color);
            }

            // Applied after the label and drawable setters, which all force the left button
            // visible, so show_left_btn="false" still hides it even when a label or drawable is
            // given.
            setLeftBtnShown(paramAttributeSet.getAttributeBooleanValue(null,
                    "show_left_btn", true));

            // These run after the right button setters for the same reason, so a false flag wins
            // over any label or drawable attribute.
            setRightBtnShown(paramAttributeSet.getAttributeBooleanValue(null,
                    "show_right_btn", true));
            setRightBtn1Shown(paramAttributeSet.getAttributeBooleanValue(null,
                    "show_right_btn1", true));
            // The title is only hidden here; when the flag is true it keeps the layout's
            // visibility.
            if (!paramAttributeSet
                    .getAttributeBooleanValue(null, "show_title", true)) {
                titleView.setVisibility(View.GONE);
            }
            // The subtitle is only made visible here, never hidden, so without the flag it keeps
            // the visibility from the layout.
            if (paramAttributeSet.getAttributeBooleanValue(null,
                    "show_subTitle", false)) {
                subTitleView.setVisibility(View.VISIBLE);
            }
        }

    }

    public final void hideRightButton1() {
        setRightBtn1Shown(false);
    }

    private final void setLeftBtnShown(boolean shown) {
        leftButton.setVisibility(shown ? VISIBLE : GONE);
    }

    public final void setRightBtn1Shown(boolean shown) {
        rightButton1.setVisibility(shown ? VISIBLE : GONE);
    }

    /**
     * GONE rather than INVISIBLE, so the title area reflows into the freed space.
     */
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

    public boolean onDown(MotionEvent paramMotionEvent) {
        return true;
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    public void onLongPress(MotionEvent paramMotionEvent) {
    }

    public boolean onScroll(MotionEvent paramMotionEvent1,
                            MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2) {
        return false;
    }

    public void onShowPress(MotionEvent paramMotionEvent) {
    }

    public boolean onSingleTapUp(MotionEvent paramMotionEvent) {
        return false;
    }

    /**
     * Values are pixels or ViewGroup.LayoutParams.MATCH_PARENT / WRAP_CONTENT. Setting the params
     * again triggers a new layout pass.
     */
    public void setRightTextLayoutSize(int width, int height) {
        ViewGroup.LayoutParams params = rightTextView.getLayoutParams();
        params.height = height;
        params.width = width;
        rightTextView.setLayoutParams(params);
    }

    /**
     * Keeps the current top and bottom padding and replaces only left and right.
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

    public View getmRightBtn() {
        return rightButton;
    }

    public void setRightTextPadding(int leftPadding, int topPadding, int rightPadding,
                                    int bottomPadding) {
        rightTextView.setPadding(leftPadding, topPadding, rightPadding,
                bottomPadding);
    }

    public void setRightTextBackground(Drawable paramDrawable) {
        rightTextView.setBackgroundDrawable(paramDrawable);
    }

    /**
     * Unlike setRightTextColor, the colour here is a resolved colour int.
     */
    public void setRightTextStyle(int color, int txtSize, Drawable paramDrawable) {
        this.rightTextView.setTextColor(color);
        this.rightTextView.setTextSize(txtSize);
        this.rightTextView.setBackgroundDrawable(paramDrawable);
    }

    /**
     * The clickable field is separate from View.setClickable; only setisClickable changes it. When
     * it is false, touches on the header body are not consumed and never reach the gesture
     * detector.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (clickable) {
            return gestureDetector.onTouchEvent(event);
        } else
            return false;
    }

    /**
     * Takes a resolved colour int and applies it to the title and to both variants of every
     * button, visible or not.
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
     * The argument is a colour resource id, not a colour int.
     */
    public void setRightTextColor(int color) {
        rightTextView.setTextColor(getContext().getResources().getColor(color));
    }

    public final void setRightTextOnClickListener(OnClickListener listener) {
        rightTextView.setOnClickListener(listener);
    }

    /**
     * The int is widened to float and read as sp by TextView.setTextSize.
     */
    public void setRightTextSize(int txtSize) {
        rightTextView.setTextSize(txtSize);
    }

    public void setRightTextString(int paramInt) {
        this.rightTextView.setText(paramInt);
    }

    public void setRightTextString(String paramString) {
        this.rightTextView.setText(paramString);
    }

    public void setRightTextVisibility(int paramInt) {
        this.rightTextView.setVisibility(paramInt);
    }

    /**
     * Shows the icon variant and hides the text variant, then makes the left button visible.
     */
    public final void setLeftBtnText(String paramString) {
        leftButtonText.setVisibility(View.GONE);
        leftButtonImg.setText(paramString);
        leftButtonImg.setVisibility(View.VISIBLE);
        setLeftBtnShown(true);
    }

    public final void setSubTitle(String paramCharSequence) {
        this.subTitleView.setText(paramCharSequence);
    }

    public final void setSubTitle(int paramInt) {
        setSubTitle(getContext().getString(paramInt));
    }

    public final void setSubTitleVisibility(int paramInt) {
        subTitleView.setVisibility(paramInt);
    }

    public final void setTitle(String paramCharSequence) {
        this.titleView.setText(paramCharSequence);
    }

    public final void setTitle(int paramInt) {
        setTitle(getContext().getString(paramInt));
    }

    /**
     * Takes a colour resource id. Use setTitlePrimitiveColor for an already resolved colour int.
     */
    public final void setTitleColor(int colorId) {
        setTitlePrimitiveColor(getResources().getColor(colorId));
    }

    public final void setTitleIcon(int paramInt) {
        this.titleIconView.setText(paramInt);
    }

    public final void setTitleIcon(String paramString) {
        this.titleIconView.setText(paramString);
    }

    public final void setTitleIconColor(int colorId) {
        this.titleIconView.setTextColor(getResources().getColor(colorId));
    }

    public final void setTitleIconVisibility(int paramInt) {
        this.titleIconView.setVisibility(paramInt);
    }

    public final void setTitleOnClickListener(OnClickListener listener) {
        this.titleView.setOnClickListener(listener);
    }

    public final void setTitlePrimitiveColor(int paramInt) {
        this.titleView.setTextColor(paramInt);
    }

    /**
     * Unlike View.setClickable, this switches off only the header's own tap detection; the buttons
     * keep their listeners.
     */
    public void setisClickable(boolean paramBoolean) {
        this.clickable = paramBoolean;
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
     * The red point is toggled on its own; hiding the right button does not hide it.
     */
    public final void setRightRedPointVisible(boolean b) {
        redPointView.setVisibility(b ? VISIBLE : GONE);

    }

    public final void setLeftBtnTextColor(int leftBtnTextColor) {
        setLeftBtnTextPrimitiveColor(getContext().getResources().getColor(leftBtnTextColor));
    }
    /**
     * Only the icon variant of the left button gets this colour; leftButtonText keeps its own.
     */
    public final void setLeftBtnTextPrimitiveColor(int leftBtnTextColor) {
        leftButtonImg.setTextColor(leftBtnTextColor);
    }
    public final void setLeftBtnText(int paramInt) {
        leftButtonText.setVisibility(View.GONE);
        leftButtonImg.setText(paramInt);
        leftButtonImg.setVisibility(View.VISIBLE);
        setLeftBtnShown(true);
    }

    public void setLeftButtonBackground(int paramInt) {
        leftButton.setBackgroundResource(paramInt);
    }

    public final void setLeftButtonLabel(String paramString) {
        leftButtonText.setText(paramString);
        leftButtonText.setVisibility(View.VISIBLE);
        leftButtonImg.setVisibility(View.GONE);
        setLeftBtnShown(true);
    }

    public final void setLeftButtonOnClickListener(OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    /**
     * Sets rightButton1 visible directly, which has the same effect as setRightBtn1Shown(true).
     */
    public final void setRightBtn1Text(String paramString) {
        rightButton1Text.setVisibility(View.GONE);
        rightButton1Img.setText(paramString);
        rightButton1Img.setVisibility(View.VISIBLE);
        rightButton1.setVisibility(View.VISIBLE);
    }

    public final void setRightBtn1TextSize(int size) {
        rightButton1Img.setTextSize(size);
    }

    /**
     * Resource id version; it colours only the icon variant of the right button.
     */
    public final void setRightBtnTextColor(int color) {
        setRightBtnTextPrimitiveColor(this.getContext().getResources().getColor(color));
    }

    public final void setRightBtnTextPrimitiveColor(int color) {
        rightButtonImg.setTextColor(color);
    }

    public final void setRightBtn1Text(int paramInt) {
        rightButton1Text.setVisibility(View.GONE);
        rightButton1Img.setText(paramInt);
        rightButton1Img.setVisibility(View.VISIBLE);
        rightButton1.setVisibility(View.VISIBLE);
    }

    public final void setRightBtn1TextColor(int color) {
        rightButton1Img.setTextColor(getContext().getResources().getColor(color));
    }

    public final void setRightBtnText(int paramInt) {
        rightButtonText.setVisibility(View.GONE);
        rightButtonImg.setText(paramInt);
        rightButtonImg.setVisibility(View.VISIBLE);
        setRightBtnShown(true);
    }

    public final void setRightBtnText(String paramString) {
        rightButtonText.setVisibility(View.GONE);
        rightButtonImg.setText(paramString);
        rightButtonImg.setVisibility(View.VISIBLE);
        setRightBtnShown(true);
    }

    public void setRightButton1Background(int paramInt) {
        rightButton1.setBackgroundResource(paramInt);
    }

    public void setRightButtonBackground(int paramInt) {
        rightButton.setBackgroundResource(paramInt);
    }

    public final void setRightButtonEnabled(boolean enabled) {
        rightButton.setEnabled(enabled);
    }

    /**
     * Shows the text variant and hides the icon variant. setRightBtnText does the reverse, so only
     * one of the pair is visible at a time.
     */
    public final void setRightButtonLabel(String paramString) {
        rightButtonText.setText(paramString);
        rightButtonText.setVisibility(View.VISIBLE);
        rightButtonImg.setVisibility(View.GONE);
        setRightBtnShown(true);
    }

    public final void setRightButtonOnClickListener(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public final void setRightButtonOnLongClickListener(OnLongClickListener listener) {
        rightButton.setOnLongClickListener(listener);
    }

    /**
     * Same exclusive switch as setRightButtonLabel, for the second right button.
     */
    public final void setRightButton1Label(String paramString) {
        rightButton1Text.setText(paramString);
        rightButton1Text.setVisibility(View.VISIBLE);
        rightButton1Img.setVisibility(View.GONE);
        rightButton1.setVisibility(View.VISIBLE);
    }

    public final void setRightButton1OnClickListener(OnClickListener listener) {
        rightButton1.setOnClickListener(listener);
    }
}
