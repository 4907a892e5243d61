/*
 * A text view whose marquee scrolling is controlled by one flag: isFocused reports that flag, and
 * setCanMarquee switches the ellipsize between MARQUEE and END. If drawing throws, the error is
 * logged and the view falls back to END ellipsizing and draws again.
 */
package com.alletec.redmarch.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.alletec.redmarch.common.R;

import util.log.Logger2;

public class MarqueeControlMediumTextView extends AppCompatTextView {
    public boolean canMarquee;

    public MarqueeControlMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the flag is read here; the ellipsize mode itself is left to the tag's own
        // attributes.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MarqueeControlTextView);
        if (a != null) {
            canMarquee = a.getBoolean(R.styleable.MarqueeControlTextView_maq_canmarquee, false);
            a.recycle();
        }
    }

    public MarqueeControlMediumTextView(Context context) {
        this(context, null);
    }

    public void setCanMarquee(boolean canMarquee) {
        // An unchanged value returns early, so ellipsize is set only when the flag actually
        // changes.
        if (this.canMarquee == canMarquee) {
            return;
        }
        this.canMarquee = canMarquee;
        if (canMarquee) {
            setEllipsize(TextUtils.TruncateAt.MARQUEE);
            setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            // On any exception the view logs it, switches to END ellipsizing and schedules another
            // draw, so the next frame is drawn without a marquee.
            super.draw(canvas);
        } catch (Exception e) {
            Logger2.error(e);
            setEllipsize(TextUtils.TruncateAt.END);
            postInvalidate();
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
    }


    @Override
    @ViewDebug.ExportedProperty(category = "focus")
    public boolean isFocused() {
        // TextView runs a MARQUEE ellipsize only while it reports focus or selection, so returning
        // the flag lets the text scroll without holding real focus; any other caller of isFocused
        // also receives the flag.
        return canMarquee;
    }

}
