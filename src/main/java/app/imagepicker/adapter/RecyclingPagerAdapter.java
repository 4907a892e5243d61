package app.imagepicker.adapter;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * PagerAdapter that recycles old views.<br>
 * Abstract methods:<br>
 * <b>getItemView</b> return the pager view<br>
 * <b>getCount</b> return the size of data set
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    /**
     * use this static constant in {@link #getItemViewType(int)}, if you don't use view type(it's just declared to return 0)
     */
    public static final int IGNORE_TYPE = -1;

    /**
     * Pool of detached page views, one SparseArray per view type, keyed by position.
     */
    public final RecycleBin scrapPool;

    /**
     * @param scrapPool used in {@link RecycleBin#getScrapView(int, int)} and {@link RecycleBin#addScrapView(View, int, int)}
     */
    public RecyclingPagerAdapter(RecycleBin scrapPool) {
        // getViewTypeCount() runs during construction, before a subclass's own fields are
        // initialized, so overrides must not depend on them.
        this.scrapPool = scrapPool;
        scrapPool.setViewTypeCount(getViewTypeCount());
    }

    public RecyclingPagerAdapter() {
        this(new RecycleBin());
    }

    /**
     * only used when you have multiple view types
     *
     * @return view type
     */
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * @see RecycleBin#setViewTypeCount(int)
     */
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * return the pager view, you can use {@link #getItemViewType(int)} to load different layout
     */
    public abstract View getItemView(int position, View convertView, ViewGroup parent);

    // ================================================================================
    // final methods
    // ================================================================================

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * A view type of IGNORE_TYPE keeps the page out of the pool; it is simply dropped.
     */
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View layout = (View) object;
        container.removeView(layout);
        int viewType = getItemViewType(position);
        if (viewType != IGNORE_TYPE)
            scrapPool.addScrapView(layout, position, viewType);
    }

    /**
     * Reuses a scrap view of the same type, preferring one last used at this position, and passes
     * it to getItemView as convertView.
     */
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        int viewType = getItemViewType(position);
        View scrapView = null;
        if (viewType != IGNORE_TYPE) {
            scrapView = scrapPool.getScrapView(position, viewType);
        }
        View layout = getItemView(position, scrapView, container);
        container.addView(layout);
        return layout;
    }

    /**
     * Moves active views into the pool before the pager re-queries its pages.
     */
    @Override
    public void notifyDataSetChanged() {
        this.scrapPool.scrapActiveViews();
        super.notifyDataSetChanged();
    }

    public static class RecycleBin {

        public int viewTypeCount;
        //scrap views of the first view type, used directly when there is only one view type
        public SparseArray<View> currentScrapViews;
        public SparseArray<View>[] scrapViews;

        public View[] activeViews = new View[0];
        public int[] activeViewTypes = new int[0];

        /**
         * Limits each pool to activeViews.length entries, removing the highest keys: with 5 scraps
         * and 2 active slots, the 3 highest-keyed go. With an empty activeViews, the initial
         * state, every pool is emptied.
         */
        private void trimScrapViews() {
            final int victimCount = activeViews.length;
            final int typeCount = viewTypeCount;
            final SparseArray<View>[] scrapView = scrapViews;
            for (int k = 0; k < typeCount; ++k) {
                final SparseArray<View> scrap = scrapView[k];
                int position = scrap.size() - victimCount;
                int totalPosition = scrap.size() - 1;
                for (int j = 0; j < position; j++) {
                    scrap.remove(scrap.keyAt(totalPosition));
                    totalPosition--;
                }
            }
        }

        /**
         * if not find a view whose position is 'position', will take the last view in the scrapViews
         * if can't find it, then return null
         * <p/>
         * this method will remove the view from the scrapViews
         */
        public static View retrieveFromScrap(SparseArray<View> scrapViews, int position) {
            int size = scrapViews.size();
            View result;
            if (size > 0) {
                for (int i = 0; i < size; ++i) {
                    int key = scrapViews.keyAt(i);
                    View view = scrapViews.get(key);
                    if (key == position) {
                        scrapViews.remove(key);
                        return view;
                    }
                }
                // SparseArray keeps keys sorted, so the fallback is the highest position.
                int index = size - 1;
                result = scrapViews.valueAt(index);
                scrapViews.remove(scrapViews.keyAt(index));
                return result;
            } else {
                return null;
            }
        }

        /**
         * @param layout   scrap layout
         * @param position position of view
         * @param viewType type of the view, selects the scrap pool when there are several view types
         */
        public void addScrapView(View layout, int position, int viewType) {
            // With one type, viewType is ignored; otherwise it must be in [0, viewTypeCount) or
            // the array access throws.
            if (viewTypeCount == 1) {
                currentScrapViews.put(position, layout);
            } else {
                scrapViews[viewType].put(position, layout);
            }
            // Drops any accessibility delegate so the detached view holds no reference to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                layout.setAccessibilityDelegate(null);
            }
        }

        /**
         * get a scrap view for the specified view type
         */
        public View getScrapView(int position, int viewType) {
            if (viewTypeCount == 1) {
                return retrieveFromScrap(currentScrapViews, position);
            } else if (viewType >= 0 && viewType < scrapViews.length) {
                return retrieveFromScrap(scrapViews[viewType], position);
            }
            return null;
        }

        /**
         * Views are keyed by their index in activeViews, not by pager position; slots with a
         * negative type are cleared but not pooled.
         */
        public void scrapActiveViews() {
            final View[] activeViews = this.activeViews;
            final int[] activeViewTypes = this.activeViewTypes;
            final boolean multipleScrap = viewTypeCount > 1;

            SparseArray<View> scrapViews = currentScrapViews;

            final int count = activeViews.length;
            for (int i = count - 1; i >= 0; --i) {
                final View victim = activeViews[i];
                if (victim != null) {
                    int whichScrap = activeViewTypes[i];

                    activeViews[i] = null;
                    activeViewTypes[i] = -1;

                    if (!isScrapType(whichScrap)) {
                        // Do not move views that should be ignored
                        continue;
                    }
                    if (multipleScrap) {
                        scrapViews = this.scrapViews[whichScrap];
                    }

                    scrapViews.put(i, victim);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        // Clear accessibility delegate list of no longer attached views.
                        victim.setAccessibilityDelegate(null);
                    }
                }
            }
            trimScrapViews();
        }

        public boolean isScrapType(int type) {
            return type >= 0;
        }

        /**
         * creates one scrap pool for each view type; the count must be at least 1
         */
        public void setViewTypeCount(int viewTypeCount) {
            if (viewTypeCount < 1) {
                throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
            }
            //noinspection unchecked
            SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
            for (int i = 0; i < viewTypeCount; i++) {
                scrapViews[i] = new SparseArray<>();
            }
            this.viewTypeCount = viewTypeCount;
            // currentScrapViews aliases the first pool, so single-type code skips the array
            // lookup.
            currentScrapViews = scrapViews[0];
            this.scrapViews = scrapViews;
        }

    }
}
