/*
 * Builds the pages of a gift panel pager where each page belongs to one gift group and shows one
 * slice of that group's gifts or, if it has none, its parcels. Callers first supply the groups, a
 * map from group id to the pager positions that group fills, the page count and the slice size
 * through the chained setters. instantiateItem then calls createPage, which finds the page's
 * group, cuts its slice and wraps it in a four-span RecyclerView grid. Each slice is stored by
 * position in pageGifts or pageParcels, and selectedProductId decides which gift is marked when a
 * page is built.
 */
package app.gift.panel;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import app.ui.view.ViewUtils;

import com.alletec.redmarch.common.models.bean.gift.LiveParcelProduct;
import com.alletec.redmarch.gift.R;
import com.alletec.redmarch.gift.models.beans.LiveGiftGroup;
import com.alletec.redmarch.gift.models.beans.LiveGiftProduct;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 礼物面板适配器
 */
public class GiftPanelPagerAdapter extends PagerAdapter {

    /**
     * Maps a group id to the ordered pager positions of that group's pages; a position's index
     * within its list is the page's offset inside the group.
     */
    public Map<Long, List<Integer>> groupPositions = new HashMap<>();
    /**
     * Holds the slice last built for each position; createPage fills it, getPageGifts reads it,
     * and rebuilding a page overwrites its entry.
     */
    public Map<Integer, List<LiveGiftProduct>> pageGifts = new LinkedHashMap<>();
    public Map<Integer, List<LiveParcelProduct>> pageParcels = new LinkedHashMap<>();
    public Context context;
    public int pageCount = 0;
    /**
     * Number of items per page; it sizes each slice, while the grid itself always lays out four
     * spans.
     */
    public int columns;
    /**
     * Compared with each gift's product id when a gift page is built, so a change affects only
     * pages created afterwards.
     */
    public Long selectedProductId = 0L;
    public List<LiveGiftGroup> groups = new ArrayList<>();

    public GiftPanelPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public int getCount() {
        // With no groups the pager reports zero pages even if pageCount was set.
        return groups != null && groups.size() != 0 ? pageCount : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // May be null when no page can be built for the position; then nothing is added and null
        // goes back to the pager.
        Object view = createPage(position);
        if (view != null) {
            container.addView((View) view);
        }
        return view;
    }

    @Nullable
    private Object createPage(int position) {
        if (groupPositions == null || groupPositions.size() <= 0 || groups == null || groups.size() <= 0) {
            return null;
        }

        List<Integer> currentPositions = null;
        long groupId = 0;
        // Takes the first group whose position list contains this position; entry order follows
        // the map that was passed in.
        for (Entry<Long, List<Integer>> entry : groupPositions.entrySet()) {
            currentPositions = entry.getValue();
            if (currentPositions.contains(position)) {
                groupId = entry.getKey();
                break;
            }
        }

        // 让pager与group一一对应
        LiveGiftGroup group = null;
        for (LiveGiftGroup g : groups) {
            if (g.getGroupId() == groupId) {
                group = g;
                break;
            }
        }

        if (group == null || currentPositions == null) {
            return null;
        }

        // 创建单独的页面
        List<LiveGiftProduct> products = group.gifts;
        List<LiveParcelProduct> parcels = group.parcels;

        // Gifts take precedence: a group's parcels are shown only when it has no gifts.
        if (products != null && products.size() > 0) {
            // Example: with columns 8, group positions [3, 4, 5] and position 4, the offset is 1,
            // so the slice runs from 8 up to min(16, size); with 13 gifts that is items 8 to 12.
            int offset = currentPositions.indexOf(position);
            int fromIndex = offset * columns;
            int maxIndex = (offset + 1) * columns > products.size() ? products.size() : (offset + 1) * columns;
            // subList is a view on the group's list, so the flags set below land on the group's
            // own gift objects.
            List<LiveGiftProduct> giftProducts = products.subList(fromIndex, maxIndex);

            if (pageGifts == null) {
                pageGifts = new LinkedHashMap<>();
            }
            pageGifts.put(position, giftProducts);

            // 回显选中状态
            for (LiveGiftProduct gift : giftProducts) {
                // Assigns the flag on every gift of the page, clearing earlier marks, so only the
                // matching product shows as selected.
                gift.isSelected = gift.getProductId() == selectedProductId;
            }

            GiftProductAdapter adapter = new GiftProductAdapter();
            adapter.setProducts(giftProducts);

            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            // The decoration puts 1 dp on each side of every cell and 8 dp above and below cells
            // from the second row on.
            recyclerView.addItemDecoration(new GridSpacingDecoration(ViewUtils.dpToPx(context, 1.0f), ViewUtils.dpToPx(context, 8.0f)));
            recyclerView.setAdapter(adapter);

            return recyclerView;
        } else if (parcels != null && parcels.size() > 0) {
            int offset = currentPositions.indexOf(position);
            int fromIndex = offset * columns;
            int maxIndex = (offset + 1) * columns > parcels.size() ? parcels.size() : (offset + 1) * columns;
            List<LiveParcelProduct> parcelProducts = parcels.subList(fromIndex, maxIndex);

            if (pageParcels == null) {
                pageParcels = new LinkedHashMap<>();
            }
            pageParcels.put(position, parcelProducts);

            ParcelAdapter adapter = new ParcelAdapter();
            adapter.setProducts(parcelProducts);

            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            recyclerView.addItemDecoration(new GridSpacingDecoration(ViewUtils.dpToPx(context, 1.0f), ViewUtils.dpToPx(context, 8.0f)));
            recyclerView.setAdapter(adapter);

            return recyclerView;
        } else {
            // The empty layout appears only when parcels is null; a non-null but empty parcel list
            // with no gifts leaves the page null.
            if (parcels == null) {
                // 包裹标签为空提示
                return LayoutInflater.from(context).inflate(R.layout.view_live_parcel_empty, null);
            }
        }

        return null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the view itself, so equality with the object is all the pager needs.
        return view.equals(object);
    }

    /**
     * Returns the position list of the group that owns the page, or null when no list holds it.
     */
    public List<Integer> findGroupPositions(int position) {
        if (groupPositions == null || groupPositions.size() <= 0) {
            return null;
        }

        List<Integer> currentPositions = null;
        for (Entry<Long, List<Integer>> entry : groupPositions.entrySet()) {
            currentPositions = entry.getValue();
            if (currentPositions.contains(position)) {
                return currentPositions;
            }
        }
        return null;
    }

    public LiveGiftGroup getGroupByPosition(int currentIndex) {
        if (groupPositions == null || groupPositions.size() <= 0) {
            return null;
        }

        // If no list holds currentIndex, groupId stays 0 and only a group whose id is 0 can be
        // returned.
        long groupId = 0;
        for (Entry<Long, List<Integer>> entry : groupPositions.entrySet()) {
            if (entry.getValue().contains(currentIndex)) {
                groupId = entry.getKey();
                break;
            }
        }

        for (LiveGiftGroup g : groups) {
            if (g.getGroupId() == groupId) {
                return g;
            }
        }
        return null;
    }

    /**
     * True only when both positions resolve to groups and their ids differ; an unresolved position
     * gives false.
     */
    public boolean isDifferentGroup(int preIndex, int currentIndex) {
        LiveGiftGroup preGroup = getGroupByPosition(preIndex);
        LiveGiftGroup currentGroup = getGroupByPosition(currentIndex);

        if (preGroup != null && currentGroup != null) {
            if (preGroup.getGroupId() != currentGroup.getGroupId()) {
                return true;
            }
        }

        return false;
    }

    public GiftPanelPagerAdapter setPageCount(int pageCount) {
        this.pageCount = pageCount;
        return this;
    }

    public GiftPanelPagerAdapter setGroups(List<LiveGiftGroup> groups) {
        this.groups = groups;
        return this;
    }

    public GiftPanelPagerAdapter setGroupPositions(Map<Long, List<Integer>> groupPositions) {
        this.groupPositions = groupPositions;
        return this;
    }

    public GiftPanelPagerAdapter setColumns(int columns) {
        this.columns = columns;
        return this;
    }

    public List<LiveGiftGroup> getGroups() {
        return groups;
    }

    public void setSelectedProductId(long selectedProductId) {
        this.selectedProductId = selectedProductId;
    }

    /**
     * 某个分组下面的礼物回显
     * @param position index
     */
    public List<LiveGiftProduct> getPageGifts(int position) {
        // Returns null both when nothing has been stored yet and when this position has no gift
        // slice, such as a parcel page.
        if (pageGifts != null && pageGifts.size() > 0) {
            return pageGifts.get(position);
        }
        return null;
    }

    /**
     * 某个分组下面的包裹回显
     * @param position index
     */
    public List<LiveParcelProduct> getPageParcels(int position) {
        if (pageParcels != null && pageParcels.size() > 0) {
            return pageParcels.get(position);
        }
        return null;
    }

    /**
     * Looks for an exact key match over the map's entries; returns null when the group id has no
     * pages.
     */
    public List<Integer> getPositionsByGroupId(long groupId) {
        if (groupPositions == null || groupPositions.size() <= 0) {
            return null;
        }

        for (Entry<Long, List<Integer>> entry : groupPositions.entrySet()) {
            if (entry.getKey() == groupId) {
                return entry.getValue();
            }
        }

        return null;
    }

    //表格之间的间距
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        public int horizontalSpacing;
        public int verticalSpacing;

        public GridSpacingDecoration(int horizontalSpacing, int verticalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
            this.verticalSpacing = verticalSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildPosition(view);

            //列间距
            outRect.right = outRect.left = horizontalSpacing;

            //行间距
            if ((position / 4) >= 1) {
                // Row index is position / 4 to match the four-span grid: position 5 is row 1 and
                // gets vertical spacing, position 3 is row 0 and gets none.
                outRect.top = outRect.bottom = verticalSpacing;
            }
        }
    }
}
