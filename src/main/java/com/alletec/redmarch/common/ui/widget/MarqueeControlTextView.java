/*
 * A text view that reports its canMarquee flag as its focus state, so marquee scrolling depends on
 * that flag rather than on real focus. setCanMarquee flips the ellipsize between MARQUEE and END,
 * and a drawing error makes the view log it, fall back to END and draw again.
 */
package com.alletec.redmarch.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewDebug;

import androidx.appcompat.widget.AppCompatTextView;

import com.alletec.redmarch.common.R;

import util.log.Logger2;

public class MarqueeControlTextView extends AppCompatTextView {
    public boolean canMarquee;

    public MarqueeControlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The constructor stores the flag only and leaves the ellipsize mode to the tag's
        // attributes.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MarqueeControlTextView);
        if (a != null) {
            canMarquee = a.getBoolean(R.styleable.MarqueeControlTextView_maq_canmarquee, false);
            a.recycle();
        }
    }

    public MarqueeControlTextView(Context context) {
        this(context, null);
    }

    public void setCanMarquee(boolean canMarquee) {
        // Returns early when the value is unchanged, so ellipsize is touched only on a real
        // change.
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
            // A throwing draw is logged, after which the view switches to END ellipsizing and
            // posts a redraw, so the next frame has no marquee.
            super.draw(canvas);
        } catch (Exception e) {
            Logger2.error(e);
            setEllipsize(TextUtils.TruncateAt.END);
            postInvalidate();
        }
    }


    @Override
    @ViewDebug.ExportedProperty(category = "focus")
    public boolean isFocused() {
        // TextView scrolls a MARQUEE ellipsize only while the view reports focus or selection, so
        // this turns scrolling on and off with the flag.
        return canMarquee;
    }

}
