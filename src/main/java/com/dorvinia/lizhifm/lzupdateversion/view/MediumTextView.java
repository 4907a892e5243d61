/*
 * A text view that restyles every text it shows according to boldType. The normal type resets the
 * typeface and wraps the text in a SpannableBuilder. The medium type wraps the whole text in a
 * StrokeStyle span built from scale. Any other value sets a bold typeface and passes the text
 * unchanged. Changing boldType re-applies the current text.
 */
package com.dorvinia.lizhifm.lzupdateversion.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import text.span.SpannableBuilder;
import text.span.StrokeStyle;

public class MediumTextView extends AppCompatTextView {

    public final static float DEFAULT_SCALE = 1.f;

    public float scale = DEFAULT_SCALE;

    public static final int BOLD_TYPE_NORMAL = 0;
    public static final int BOLD_TYPE_MEDIUM = 1;
    public static final int BOLD_TYPE_BOLD = 2;

    public int boldType = BOLD_TYPE_MEDIUM;

    public MediumTextView(Context context) {
        super(context);
    }

    public MediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The TextView constructor already called setText before the field initializers ran, while
        // boldType was still 0 (normal). Setting the text again applies the medium default.
        if (TextUtils.isEmpty(getText())) {
            return;
        }
        setText(getText());
    }

    public void setBoldType(int boldType) {
        this.boldType = boldType;
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (boldType == BOLD_TYPE_NORMAL) {
            setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            super.setText(new SpannableBuilder().append(text), type);
        } else if (boldType == BOLD_TYPE_MEDIUM) {
            super.setText(new SpannableBuilder().appendSpans(text, new StrokeStyle(scale)), type);
        } else {
            setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            super.setText(text, type);
        }
    }
}
