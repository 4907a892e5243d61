/*
 * Edit text that limits input by byte length and draws the number of words still allowed in its
 * bottom right corner. A text watcher turns the byte count of the current text into leftWords, and
 * setMaxBytes and setTextAndLeftWords repeat the same sum. onDraw paints that number grey when it
 * is zero or more and red when it is negative. The right padding keeps the text clear of the
 * counter.
 */
package com.alletec.redmarch.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import base.utils.display.DensityUtils;

/**
 * 用于限制输入文字个数和显示剩余能输入文字的个数
 *
 */
public class FixBytesEditText extends AppCompatEditText {

    /**
     * 默认的最大的字节数
     */
    public int maxBytes = 300;

    /**
     * 每个文字所占的字节数
     */
    public int wordsLen = 3;

    /**
     * 剩余能输入的文字的个数
     */
    public int leftWords = maxBytes / wordsLen;

    /**
     * 额外的允许的字节
     */
    public int extraBytes = 0;

    /**
     * 是否显示剩余的文字个数
     */
    public boolean showLeftWords = true;

    /**
     * When true, the counter is drawn only while leftWords is zero or less.
     */
    public boolean showLeftWordsWhenLessThanZero = false;

    /**
     * 计算文本的时候所使用的画笔
     */
    public Paint textPaint;

    /**
     * 底部剩余文字个数的时候，减去的数值
     */
    public int marginRight;

    /**
     * 书写文字个数剩余数量时，所使用的底边距
     */
    public int bottomMargin;

    public FixBytesEditText(Context context) {
        this(context, null);
    }

    public FixBytesEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        {
            textPaint = new Paint();
            textPaint.setTextSize(DensityUtils.dpToPx(context, 12));
            textPaint.setColor(Color.rgb(170, 170, 170));
            marginRight = DensityUtils.dpToPx(context, 16);
            bottomMargin = DensityUtils.dpToPx(context, 5);
            // Reserves room on the right for the counter: the margin plus the width of "100" at
            // 12dp.
            setPadding(getPaddingLeft(), getPaddingTop(), marginRight + (int) textPaint.measureText("100"), getPaddingBottom());
        }

        if (attrs != null) {
            // Attributes are read without a namespace, and maxBytes and wordsLen default to 300
            // and 3. wordsLen must not be 0, since every count divides by it.
            maxBytes = attrs.getAttributeIntValue(null, "maxBytes", 300);
            wordsLen = attrs.getAttributeIntValue(null, "wordsLen", DEFAULT_WORDS_LEN);
            leftWords = maxBytes / wordsLen;
        }
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Bytes are counted in the platform default charset of String.getBytes. Example: a
                // limit of 300 with 90 three-byte chars (270 bytes) leaves 30 bytes, which is 10
                // words.
                int surplusBytes = maxBytes - s.toString().getBytes().length + extraBytes;
                if (surplusBytes < 0) {
                    // A negative remainder rounds down instead of toward zero. For example, -4
                    // becomes -7, and -7 / 3 gives -2 words, while an exact -6 gives -2 directly.
                    if (surplusBytes % wordsLen != 0)
                        surplusBytes = surplusBytes - wordsLen;
                }
                leftWords = surplusBytes / wordsLen;
                if (leftWords >= 0) {
                    textPaint.setColor(Color.rgb(170, 170, 170));
                } else {
                    textPaint.setColor(Color.RED);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public int getLeftWordsCount() {
        return leftWords;
    }

    public int getMaxBytes() {
        return maxBytes;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The counter is drawn when showLeftWords is on and either the second flag is off or
        // leftWords is at most 0.
        if (showLeftWords && !(showLeftWordsWhenLessThanZero && leftWords > 0)) {
            String writeText = String.valueOf(leftWords);
            float width = textPaint.measureText(writeText);
            // Scroll offsets are added so the counter stays at the visible bottom right while the
            // text scrolls.
            canvas.drawText(writeText, canvas.getWidth() + getScrollX() - marginRight - width, canvas.getHeight() + getScrollY()
                            - bottomMargin,
                    textPaint);
        }
    }

    public void setExtraBytes(int extraBytes) {
        this.extraBytes = extraBytes;
    }

    public void setMarginRight(int defaultMarginRight) {
        marginRight = defaultMarginRight;
        setPadding(getPaddingLeft(), getPaddingTop(), marginRight + (int) textPaint.measureText("100"), getPaddingBottom());
        invalidate();
    }

    public void setMaxBytes(int maxBytes) {
        // The count is recomputed against the text already in the field.
        this.maxBytes = maxBytes;
        // A null text counts as 0 bytes.
        int surplusBytes = maxBytes - (getText() == null ? 0 : getText().toString().getBytes().length) + extraBytes;
        if (surplusBytes < 0) {
            if (surplusBytes % wordsLen != 0)
                surplusBytes = surplusBytes - wordsLen;
        }
        leftWords = surplusBytes / wordsLen;
        if (leftWords >= 0) {
            textPaint.setColor(Color.rgb(170, 170, 170));
        } else {
            textPaint.setColor(Color.RED);
        }
        // Redraws so the new count and color show at once.
        invalidate();
    }

    public void setRightMargin(int margin) {
        this.marginRight = margin;
        setPadding(getPaddingLeft(), getPaddingTop(), marginRight + (int) textPaint.measureText("100"), getPaddingBottom());
    }

    public void setShowLeftWords(boolean showLeftWords) {
        this.showLeftWords = showLeftWords;
    }

    public void setShowLeftWordsWhenLessThanZero(boolean showLeftWordsWhenLessThanZero) {
        this.showLeftWordsWhenLessThanZero = showLeftWordsWhenLessThanZero;
    }

    /**
     * A null text leaves both the text and the count unchanged.
     */
    public void setTextAndLeftWords(CharSequence text) {
        if (text == null)
            return;
        setText(text);
        int surplusBytes = maxBytes - text.toString().getBytes().length + extraBytes;
        if (surplusBytes < 0) {
            if (surplusBytes % wordsLen != 0)
                surplusBytes = surplusBytes - wordsLen;
        }
        // setText already runs the text watcher, which sets the color; this line counts again from
        // the given text.
        leftWords = surplusBytes / wordsLen;
    }

    public static final int DEFAULT_WORDS_LEN = 3;
}
