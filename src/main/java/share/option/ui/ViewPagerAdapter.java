/*
 * Pager adapter over a fixed list of prebuilt views. It adds a page view to the pager when it is
 * created and removes it when it is destroyed.
 */
package share.option.ui;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    public List<View> pages;

    public ViewPagerAdapter(List<View> pages)
    {
        this.pages = pages;
    }

    @Override
    public void destroyItem(View view, int position, Object object) {
        ((ViewPager) view).removeView(pages.get(position));
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    /**
     * Uses PagerAdapter's default, which treats every page as unchanged.
     */
    @Override
    public int getItemPosition(Object object)
    {
        return super.getItemPosition(object);
    }

    /**
     * Returns the view itself as the page key, so isViewFromObject can compare by identity.
     */
    @Override
    public Object instantiateItem(View view, int position) {
        ((ViewPager) view).addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
