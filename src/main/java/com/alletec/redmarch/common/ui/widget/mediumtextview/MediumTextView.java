/*
 * Extends AppCompatTextView with a bold type and a bold size that callers can set. Changing the
 * type re-applies the current text through setText. The attribute constructor does the same for
 * non-empty text from the layout, so any handling in the setText override runs on that text; the
 * override shown passes straight to the superclass.
 */
package com.alletec.redmarch.common.ui.widget.mediumtextview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 功能描述: 重写TextView(加粗设置)
 **/
public class MediumTextView extends AppCompatTextView {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_MEDIUM = 1;
    public static final int TYPE_BOLD = 2;
    public static final float DEFAULT_BOLD_SIZE = 1.0f;

    /**
     * Defaults to 1.0f; unlike setBoldType, changing it does not re-apply the text.
     */
    public float boldSize = DEFAULT_BOLD_SIZE;
    public int boldType = TYPE_MEDIUM;


    public MediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (TextUtils.isEmpty(getText())) {
            return;
        }
        setText(getText());
    }

    public MediumTextView(Context context) {
        super(context);
    }

    public void setBoldSize(float boldSize) {
        this.boldSize = boldSize;
    }

    public void setBoldType(int type) {
        this.boldType = type;
        setText(getText());
    }

    /**
     * 设置文本
     *
     * @param text     内容
     * @param bufferTy 缓冲类型
     */
    @Override
    public void setText(final CharSequence text, BufferType bufferTy) {
        super.setText(text, bufferTy);
    }
}
