package com.alletec.redmarch.home.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A tab of the home page's bottom bar; its children follow its selected state.
 */
public class NavBottomBarView extends RelativeLayout {
    public NavBottomBarView(Context context) {
        super(context);
    }

    public NavBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
