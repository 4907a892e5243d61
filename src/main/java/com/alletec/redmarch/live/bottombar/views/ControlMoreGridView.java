/*
 * A GridView whose onTouchEvent claims every touch without reaching GridView's own handling, so
 * the grid itself does not scroll or fling.
 */
package com.alletec.redmarch.live.bottombar.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class ControlMoreGridView extends GridView
{
    public ControlMoreGridView(Context context)
    {
        super(context);
    }

    public ControlMoreGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ControlMoreGridView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Returning true without calling super marks each event as consumed while skipping
        // GridView's touch logic.
        return true;
    }
}
