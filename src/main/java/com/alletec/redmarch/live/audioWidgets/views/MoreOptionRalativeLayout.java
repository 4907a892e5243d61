/*
 * Pages a list of share items through a ViewPager as grids of four columns. setMoreOptionList
 * stores the list and rebuilds everything: one GridView per page, each backed by its own
 * ShareOptionAdapter over a sub-range of the list, then installs the pages in the pager at page 0.
 * A page-change listener records the visible page in currentPage, and a grid click uses that
 * page's adapter to resolve the tapped item before passing it to the listener.
 * setMoreOptionMaxSize only affects paging if it is called before setMoreOptionList, and the page
 * size must be positive because the paging divides by it.
 */
package com.alletec.redmarch.live.audioWidgets.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.live.R;

import app.sdk.ClickTracker;
import app.sdk.util.Keep2;
import live.popup.MoreOptionPopup;
import share.option.ui.ShareOptionAdapter;
import share.ui.ShareOptionsPopup;
import share.option.ui.ViewPagerAdapter;
import util.log.Logger2;

import java.util.ArrayList;
import java.util.List;

@Keep2
public class MoreOptionRalativeLayout extends RelativeLayout implements AdapterView.OnItemClickListener {
    public ViewPager viewPager;
    public ArrayList<View> pageViews;
    /**
     * Replaced by reference in setMoreOptionList; each page adapter gets a subList view of this
     * list, so the list backs every page.
     */
    public List<ShareOptionsPopup.ShareItem> options = new ArrayList();
    /**
     * Index of the page the pager shows, kept by MyOnPageChangeListener; onItemClick needs it
     * because grid positions restart at 0 on each page.
     */
    public int currentPage = 0;
    /**
     * Items per page; the default of 8 fills two rows of the four-column grid.
     */
    public int optionsPerPage = 8;
    public MoreOptionPopup.MoreOptionItemListener listener;
    public Context context;
    /**
     * Kept parallel to pageViews, so adapters.get(n) is the adapter of page n.
     */
    public List<ShareOptionAdapter> adapters;

    class MyOnPageChangeListener
            implements ViewPager.OnPageChangeListener {
        MyOnPageChangeListener() {
        }

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Records the selected page and reports the change to the click tracker. Each
         * onPageSelectedEnter must be followed by onPageSelectedExit.
         */
        public void onPageSelected(int pageIndex) {
            ClickTracker.onPageSelectedEnter(pageIndex, this);
            currentPage = pageIndex;

            ClickTracker.onPageSelectedExit();
        }
    }

    public MoreOptionRalativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the shared layout into this view and then looks up the pager and page indicator
        // in it.
        this.inflate(context, R.layout.live_view_emoji_relative_layout, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOverScrollMode(OVER_SCROLL_NEVER);
        this.context = context;
        this.viewPager = ((ViewPager) this.findViewById(R.id.face_viewpager));
        View pointView = this.findViewById(R.id.point_viewpager);
        // The page indicator is hidden, so only swiping shows there are further pages.
        pointView.setVisibility(View.GONE);
    }

    private void setupViewPager() {
        if (viewPager == null) return;

        // Needs pageViews to have been built by createPages first.
        viewPager.setAdapter(new ViewPagerAdapter(pageViews));
        viewPager.setCurrentItem(0);
        // Attached after setCurrentItem(0), so the reset to the first page is not reported through
        // this listener.
        viewPager.setOnPageChangeListener(new MoreOptionRalativeLayout.MyOnPageChangeListener());
    }

    private void createPages() {
        pageViews = new ArrayList<>();
        adapters = new ArrayList<>();

        // one page per optionsPerPage options, rounded up
        int totalPages;
        // Rounds the page count up, e.g. 10 options at 8 per page: 10 % 8 = 2, so 10 / 8 + 1 = 2
        // pages; 16 options give exactly 2; an empty list gives 0 pages.
        if (options.size() % optionsPerPage == 0) {
            totalPages = options.size() / optionsPerPage;
        } else {
            totalPages = options.size() / optionsPerPage + 1;
        }

        for (int pageNum = 0; pageNum < totalPages; pageNum++) {

            GridView gridView = new GridView(this.context);
            ShareOptionAdapter gvAdapter = new ShareOptionAdapter(this.context,
                    options.subList(pageNum * optionsPerPage, Math.min((pageNum + 1) * optionsPerPage, options.size())));
            gridView.setAdapter(gvAdapter);
            adapters.add(gvAdapter);
            // Every grid reports clicks to this layout, so onItemClick has to work out the page
            // from currentPage.
            gridView.setOnItemClickListener(this);
            gridView.setNumColumns(4);
            gridView.setBackgroundColor(Color.TRANSPARENT);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setCacheColorHint(0);
            gridView.setPadding(8, 0, 8, 0);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            gridView.setGravity(Gravity.CENTER);
            pageViews.add(gridView);
        }
    }

    private void initViews() {
        createPages();
        setupViewPager();
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {

        ClickTracker.onItemClickEnter(arg1, position, this);
        Logger2.debug("MoreOptionRalativeLayout arg2=%s,arg3=%s,mListener=%s", position, arg3, listener);
        if (listener != null) {
            // position is relative to the visible page, e.g. position 1 on page 1 resolves to
            // option 9 of the full list through that page's adapter.
            ShareOptionsPopup.ShareItem item = (ShareOptionsPopup.ShareItem) adapters.get(currentPage).getItem(position);
            listener.onItemClick(context, item);
        }

        ClickTracker.onItemClickExit();
        // Reported to analytics after the listener has handled the item.
        SensorsDataAutoTrackHelper.trackListView(parent, arg1, position);
    }

    public void setMoreOptionList(List<ShareOptionsPopup.ShareItem> options) {
        this.options = options;
        // Each call throws away the old pages and adapters and builds new ones.
        initViews();
    }

    public void setMoreOptionMaxSize(int size) {
        // Takes effect only at the next setMoreOptionList, which rebuilds the pages.
        optionsPerPage = size;
    }

    public void setOnMoreOptionItemClickListener(MoreOptionPopup.MoreOptionItemListener listener) {
        this.listener = listener;
    }


}
