/*
 * Shows text with every setText call passed through EmojiUtil's replaceEmoji, and keeps end
 * ellipsizing from cutting an emoji in half. A pre-draw listener is created once, registered on
 * each attach and removed on detach. Before each draw it checks the last layout line, and when the
 * visible part ends in an incomplete emoji it swaps in shortened text and cancels that frame.
 */
package com.alletec.redmarch.common.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorvinia.lizhifm.lzlogan.Logz;

import app.util.EmojiUtil;
import common.util.StringUtils;

public class EmojiTextView extends AppCompatTextView {

    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Kept in a field so the same instance can be removed in onDetachedFromWindow and added again
     * on the next attach.
     */
    public ViewTreeObserver.OnPreDrawListener preDrawListener;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachPreDrawListener();
    }

    private void attachPreDrawListener() {
        if (preDrawListener == null) {
            preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Only text that is laid out and ellipsized at the end is checked; any other
                    // mode draws unchanged.
                    if (getLayout() != null && getLayout().getText() != null && getEllipsize() == TextUtils.TruncateAt.END) {
                        int ellipsisCount = getLayout().getEllipsisCount(getLayout().getLineCount() - 1);
                        // ellipsisCount is the number of characters hidden on the last line; 0
                        // means nothing was cut off.
                        if (ellipsisCount != 0) {
                            // If the hidden count covers the whole string, there is no visible
                            // prefix to trim, so drawing goes ahead.
                            if (getText().toString().length() <= getLayout().getEllipsisCount(getLayout().getLineCount() - 1)) {
                                return true;
                            }
                            // Example: a 20-char text with 5 hidden chars gives its first 15 chars
                            // as showingStr.
                            String showingStr = getText().toString().substring(0,
                                    getText().toString().length() - getLayout().getEllipsisCount(getLayout().getLineCount() - 1));
                            if (EmojiUtil.getInstance().endsWithIncompleteEmoji(showingStr)) {
                                // Drops the last char, which is the broken half of the emoji, and
                                // appends "..." itself.
                                String fixedStr = showingStr.substring(0, showingStr.length() - 1) + "...";
                                setEmojiText(fixedStr);
                                Logz.tag("fixEmoji").verbose("showing string = %s, fixed string = %s", showingStr, fixedStr);
                                // Returning false cancels this draw; the new text gets a fresh
                                // layout, and the listener checks it again on the next pass.
                                return false;
                            }
                        }
                    }
                    return true;
                }
            };
        }

        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
    }


    public void setEmojiText(String text) {
        // Null or empty text becomes "" without calling EmojiUtil.
        if (StringUtils.isNullOrEmpty(text)) {
            setText("");
        } else {
            setText(EmojiUtil.getInstance().replaceEmoji(text));
        }
    }

    /**
     * 所有设置的文本都先经过表情替换
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(EmojiUtil.getInstance().replaceEmoji(text), type);
    }


}
