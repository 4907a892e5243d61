package com.alletec.redmarch.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The app's tab strip over a view pager (the setting and admin pages of a channel). */
public class TabLayout extends com.google.android.material.tabs.TabLayout {

    public TabLayout(Context context) {
        super(context);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Builds the tabs from the pager's adapter, each tab the given width in pixels. */
    public void setupWithViewPager(androidx.viewpager.widget.ViewPager viewPager, int tabWidth) {
        setupWithViewPager(viewPager);
        setTabMode(MODE_SCROLLABLE);
        for (int i = 0; i < getTabCount(); i++) {
            getTabAt(i).view.setMinimumWidth(tabWidth);
        }
    }

    /** Drops the tabs, so that the next setupWithViewPager builds them from the adapter again. */
    public void resetTabs() {
        removeAllTabs();
    }
}
