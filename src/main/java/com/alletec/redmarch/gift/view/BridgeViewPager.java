/*
 * ViewPager subclass with a minimal nested adapter; getCurrentItem passes straight through to the
 * parent unchanged.
 */
package com.alletec.redmarch.gift.view;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class BridgeViewPager extends ViewPager {
    public static class SimplePagerAdapter extends PagerAdapter {
        /**
         * Returned as is by getCount; nothing in the adapter updates it, so callers assign it
         * directly.
         */
        public int count;

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // A page matches its key object only when the two are equal, so instantiateItem is
            // expected to return the page view itself.
            return view.equals(o);
        }
    }

    public BridgeViewPager(Context context) {
        super(context);
    }

    @Override
    public int getCurrentItem() {
        return super.getCurrentItem();
    }
}
