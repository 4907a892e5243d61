package com.dorvinia.lizhifm.share.base.views;

import android.content.Context;
import android.util.AttributeSet;

import com.alletec.redmarch.common.ui.widget.IconFontTextView;

/** The icon-font text view under the share module's name. */
public class ShareIconFontTextView extends IconFontTextView {
    public ShareIconFontTextView(Context context) {
        super(context);
    }

    public ShareIconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
