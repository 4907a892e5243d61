/*
 * Shows a two-part gift message: a formatted sentence naming the sender, the receiver and the
 * gift, plus a separate count text that pops in on a spring. showGiftTips builds the sentence and
 * measures it with the count appended. That measurement picks a stacked or side-by-side
 * ConstraintSet layout. It then tints the gift name and starts a fresh Rebound spring whose
 * updates scale the count view. The views, the screen width and the ConstraintSet are set up once
 * by initView, which every constructor calls, and they are reused on each message.
 */
package com.alletec.redmarch.gift.effectRender.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.alletec.redmarch.gift.R;

import androidx.constraintlayout.widget.ConstraintSet;

import app.ui.view.ViewUtils;
import util.log.Logger2;

/**
 * 礼物系列消息视图
 */
public class LiveSvgaGiftTipsLayout extends ConstraintLayout {

    public static final int DEFAULT_VALUE = 1;

    public TextView tipText;

    public TextView numText;

    /**
     * Screen width in pixels, read once at construction and not updated afterwards; it is the
     * basis of the width check in isTextTooLong.
     */
    public int screenWidth;

    /**
     * Reused for every layout pass. applyConstraints clears both views' entries before
     * reconnecting them, so rules from the previous message never carry over.
     */
    public ConstraintSet constraintSet;

    /**
     * Replaced by a new spring on each showGiftTips call; the listener destroys that spring once
     * it comes to rest.
     */
    public Spring spring;

    public SpringSystem springSystem = SpringSystem.create();


    public LiveSvgaGiftTipsLayout(Context context) {
        this(context, null);
    }

    public LiveSvgaGiftTipsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveSvgaGiftTipsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Measures the unwrapped width of the text with the tip view's paint against the room left
     * after 15dp on each side and another 30dp. Example: a 1080px screen at 3x density leaves 1080
     * - 45*2 - 90 = 900px, so text 900px or wider counts as too long.
     */
    private boolean isTextTooLong(String text) {
        int textViewValidLength = screenWidth - ViewUtils.dpToPx(getContext(), 15.0f) * 2 -
                ViewUtils.dpToPx(getContext(), 30.0f);
        TextPaint textPaint = tipText.getPaint();
        float textWidth = Layout.getDesiredWidth(text, 0, text.length(), textPaint
        );
        return textWidth >= textViewValidLength;
    }

    private void initView(Context context) {
        ViewGroup.inflate(context, R.layout.gift_layout_live_svga_gifttips, this);
        tipText = findViewById(R.id.tv_gifttip);
        numText = findViewById(R.id.tv_giftnum);
        screenWidth = ViewUtils.getScreenWidth(getContext());
        constraintSet = new ConstraintSet();
    }

    /**
     * Rebuilds both views' constraints from scratch for the given text and applies them to this
     * layout. In ConstraintSet, sides 1 to 4 are LEFT, RIGHT, TOP and BOTTOM, id 0 is the parent,
     * and -2 is WRAP_CONTENT.
     */
    private void applyConstraints(String text) {
        constraintSet.clear(tipText.getId());
        constraintSet.clear(numText.getId());
        // Too wide: the count goes under the tip; otherwise beside it.
        if (isTextTooLong(text)) {
            // Stacked: the tip is centred in the parent both ways, and the count is centred
            // horizontally with its top attached to the tip's bottom edge.
            constraintSet.connect(tipText.getId(), 1,
                    0, 1);
            constraintSet.connect(tipText.getId(), 2,
                    0, 2);
            constraintSet.connect(tipText.getId(), 3,
                    0, 3);
            constraintSet.connect(tipText.getId(), 4,
                    0, 4);
            constraintSet.constrainHeight(tipText.getId(), -2);
            constraintSet.constrainWidth(tipText.getId(), -2);

            constraintSet.connect(numText.getId(), 1,
                    0, 1);
            constraintSet.connect(numText.getId(), 2,
                    0, 2);
            constraintSet.connect(numText.getId(), 3,
                    tipText.getId(), 4);
            constraintSet.constrainHeight(numText.getId(), -2);
            constraintSet.constrainWidth(numText.getId(), -2);

        } else {
            // Side by side: the tip is pinned to the parent's left and centred vertically, and the
            // count starts at the tip's right edge with the two bottom edges aligned.
            constraintSet.connect(tipText.getId(), 1,
                    0, 1);
            constraintSet.connect(tipText.getId(), 3,
                    0, 3);
            constraintSet.connect(tipText.getId(), 4,
                    0, 4);
            constraintSet.constrainHeight(tipText.getId(), -2);
            constraintSet.constrainWidth(tipText.getId(), -2);

            constraintSet.connect(numText.getId(), 1,
                    tipText.getId(), 2);
            constraintSet.connect(numText.getId(), 4,
                    tipText.getId(), 4);
            constraintSet.constrainHeight(numText.getId(), -2);
            constraintSet.constrainWidth(numText.getId(), -2);
        }
        constraintSet.applyTo(this);
    }

    /**
     * Entry point for one message. If all three names are null, the tip is hidden and the method
     * returns early, leaving the count text and its scale as they were.
     */
    public void showGiftTips(String senderNamer,
                             String targetUserName,
                             String giftName,
                             String number) {
        Logger2.debug("LiveSvgaLayout ======= senderNamer = %s, receiverName = %s,giftName = %s, number = %s",
                senderNamer, targetUserName, giftName, number);

        if (senderNamer == null && targetUserName == null && giftName == null) {
            tipText.setText("");
            tipText.setVisibility(GONE);
            return;
        }

        tipText.setVisibility(VISIBLE);
        String fullText = String.format(getContext().getString(R.string.gift_send_gift_tips),
                senderNamer, targetUserName, giftName);
        // The count is appended before measuring, so the layout choice accounts for both texts
        // sitting on one line.
        applyConstraints(fullText + number);
        try {
            SpannableString sp = new SpannableString(fullText);
            // Colours the first occurrence of the gift name. If giftName is null, indexOf throws.
            // If the name is absent, pos is -1 and setSpan throws. Either way the catch falls back
            // to the unstyled sentence.
            int pos = fullText.indexOf(giftName);
            int color = Color.parseColor("#ffef52");
            sp.setSpan(new ForegroundColorSpan(color), pos, pos + giftName.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipText.setText(sp);
        } catch (Exception ex) {
            tipText.setText(fullText);
        }
        numText.setText(number);
        // A new spring is created for each message and driven toward 1.0. Each update writes the
        // spring's current value into the count's X and Y scale, so the count moves from the
        // spring's start value to full size, with the motion set by tension 100 and friction 4.
        spring = springSystem.createSpring();
        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(100.0, 4.0));
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringActivate(Spring spring) {
                super.onSpringActivate(spring);
            }

            @Override
            public void onSpringUpdate(Spring spring) {
                float currentValue = (float) spring.getCurrentValue();
                numText.setScaleX(currentValue);
                numText.setScaleY(currentValue);
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                super.onSpringAtRest(spring);
                // Once settled, the listener detaches itself and the spring is destroyed, which
                // releases it from the shared SpringSystem.
                spring.removeListener(this);
                spring.destroy();
            }

            @Override
            public void onSpringEndStateChange(Spring spring) {
                super.onSpringEndStateChange(spring);
            }
        });
        spring.setEndValue(1.0);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Sets only the tip's text size, in scaled pixels; the count view keeps its own size.
     */
    public void setGiftTipTextsize(float textSize) {
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }
}
