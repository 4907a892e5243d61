/*
 * Wraps a caller's RecyclerView adapter in an adapter that adds one load-more footer row, and
 * hosts the list in a swipe-refresh layout that asks a listener for the next page when a downward
 * scroll nears the end. The constructor builds its own SwipeRecyclerView, and bindRecyclerView can
 * switch to one found by id. Both paths run initRecyclerView, which installs a fresh
 * LoadMoreAdapter and the scroll listener. setAdapter then supplies the real adapter, whose change
 * notifications are forwarded to the wrapper and also update the empty view and last-page state.
 * The listener's isLastPage and isLoading, plus the isLoadingMore flag, decide whether a load is
 * requested.
 */
package com.alletec.redmarch.common.ui.widget.swipeviews;

import util.log.Logger2;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alletec.redmarch.common.R;
import com.dorvinia.lizhifm.lzlogan.Logz;

import util.log.Logger2;
import base.utils.display.DensityUtils;
import app.base.common.ui.list.adapter.BaseViewHolder;

/**
 * 可以在recyclerview底部显示加载更多的RecyclerView，配合下拉刷新使用需要继承SwipeRefreshLoadRecyclerLayout
 * 可以设置加载更多回调{@see SwipeRefreshLoadRecyclerLayout.RecyclerLoadMoreListener}
 * 可以设置最后一页是否显示,{@see LoadMoreAdapter.setLastPage(boolean isLastPage)}
 */
public class RefreshLoadRecyclerLayout extends SwipeRefreshLoadRecyclerLayout {

    public static final String TAG = RefreshLoadRecyclerLayout.class.getSimpleName();

    /**
     * Besides the load callback, the listener reports whether a further page exists and whether a
     * load is running. checkLoadMore skips a request when either answer blocks it, and each
     * downward scroll copies isLastPage into the footer's visibility.
     */
    public interface LoadMoreListener extends SwipeRefreshLoadRecyclerLayout.RecyclerLoadMoreListener {
        boolean isLastPage();

        boolean isLoading();
    }

    /**
     * Keeps the wrapped adapter's items at their own positions and, when load more is enabled,
     * adds one footer at position wrappedAdapter.getItemCount(). Because the footer comes after
     * every real item, wrapped positions pass through unchanged and notifications can be forwarded
     * without shifting.
     */
    public static class LoadMoreAdapter extends RecyclerView.Adapter {
        /**
         * Holds the most recently inflated footer. Each new footer view holder overwrites it, and
         * later visibility and background changes act only on this view.
         */
        public View footerView;
        public View footerLoadingView;
        public final int LOAD_MORE_VIEW_TYPE = 100;
        public boolean loadMoreEnabled = true;
        /**
         * Starts true, so the footer stays hidden until setLastPage(false) is called or a scroll
         * reads false from the listener.
         */
        public boolean lastPage = true;
        public RecyclerView.Adapter wrappedAdapter;
        @ColorRes
        public int footerBackgroundRes;

        public LoadMoreAdapter(Context context) {
        }

        public void setWrappedAdapter(RecyclerView.Adapter adapter) {
            this.wrappedAdapter = adapter;
        }

        private boolean isFooterPosition(int position) {
            // Example: with 5 wrapped items, the footer sits at position 5.
            return getItemCount() == 0 || wrappedAdapter.getItemCount() == position;
        }

        /**
         * 设置Footer的背景资源
         *
         * @param resId 背景资源
         */
        private void applyFooterBackground(@ColorRes int resId) {
            footerBackgroundRes = resId;
            // The id is stored even when no footer exists yet, and onBindViewHolder applies it
            // once the footer is bound. Ids of 0 or below are stored but never applied.
            if (footerBackgroundRes > 0 && footerView != null) {
                footerView.setBackgroundResource(resId);
            }
        }

        private void setFooterVisible(boolean isVisible) {
            if (footerView == null) {
                return;
            }
            // Height is reset to 48dp only when showing; hiding relies on GONE, so a footer that
            // was hidden gets its height back here when shown again.
            if (isVisible) {
                footerView.getLayoutParams().height = DensityUtils.dpToPx(48f);
            }
            footerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            footerView.setLayoutParams(footerView.getLayoutParams());
        }

        @Override
        public int getItemCount() {
            // An empty or missing wrapped adapter yields 0, so an empty list shows no footer
            // either. Example: 5 wrapped items give 6 with load more enabled and 5 with it
            // disabled.
            if (wrappedAdapter != null && wrappedAdapter.getItemCount() > 0) {
                return wrappedAdapter.getItemCount() + (loadMoreEnabled ? 1 : 0);
            }
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            if (loadMoreEnabled && isFooterPosition(position)) {
                return LOAD_MORE_VIEW_TYPE;
            }
            // Positions beyond the footer slot are logged and typed as footer rather than passed
            // to the wrapped adapter.
            if (position > wrappedAdapter.getItemCount()) {
                Logz.log("dbg position：%d,mRealAdapter.getItemCount():%d", position, wrappedAdapter.getItemCount());
                return LOAD_MORE_VIEW_TYPE;
            }
            return wrappedAdapter.getItemViewType(position);
        }

        public boolean isLoadMoreEnabled() {
            return loadMoreEnabled;
        }

        public void setLoadMoreEnabled(boolean loadMoreEnabled) {
            this.loadMoreEnabled = loadMoreEnabled;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binding the footer only ever hides it, when it is the sole row or the list is on its
            // last page; showing it again happens in setLastPage.
            if (holder.itemView == footerView || getItemViewType(position) == LOAD_MORE_VIEW_TYPE) {
                if (footerBackgroundRes > 0) {
                    footerView.setBackgroundResource(footerBackgroundRes);
                }
                if (getItemCount() == 1 || lastPage) {
                    setFooterVisible(false);
                }
            } else {
                Logz.log("dbg load ,position=%d",position);
                Logz.log("dbg load ,getItemCount()=%d",getItemCount());
                Logz.log("dbg load ,getItemViewType(%d)=%d",position,getItemViewType(position));
                // Non-footer positions equal the wrapped adapter's positions, so they are passed
                // on unchanged.
                wrappedAdapter.onBindViewHolder(holder, position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == LOAD_MORE_VIEW_TYPE) {
                footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_load_more_footer, parent, false);
                footerLoadingView = footerView.findViewById(R.id.footer_loading);
                return new BaseViewHolder(footerView);
            }
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            // In a staggered grid the footer spans all columns, so it sits alone under the items;
            // holders of other types are reset to a single span because holders are recycled.
            if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                int position = holder.getLayoutPosition();
                if (getItemViewType(position) == LOAD_MORE_VIEW_TYPE) {
                    lp.setFullSpan(true);
                } else {
                    lp.setFullSpan(false);
                }
            }
            wrappedAdapter.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            wrappedAdapter.onViewDetachedFromWindow(holder);
        }

        public void setLastPage(boolean isLastPage) {
            // Acts only on a change, so repeated calls with the same value do not relayout the
            // footer.
            if (lastPage != isLastPage) {
                lastPage = isLastPage;
                setFooterVisible(!isLastPage);
            }
        }
    }

    public static final int DEFAULT_TOGGLE_LOAD_COUNT = 1;                // item距离底部多少个item时开始加载更多
    public SwipeRecyclerView recyclerView;
    @ColorRes
    public int footerColorRes;             // 底部颜色
    @ColorRes
    public int statusTextColorRes;         // 状态文字颜色
    @ColorRes
    public int recyclerBackgroundRes;      // recyclerView背景颜色
    public int toggleLoadCount = DEFAULT_TOGGLE_LOAD_COUNT;                // item数量的距离
    public LoadMoreListener refreshLoadListener;
    public LoadMoreAdapter loadMoreAdapter;
    public int pageSize = 10;                            // 默认的每页数据量，用来判断本页较小是否是最后一页
    /**
     * Set before the load is posted and cleared when the posted task runs, so several onScrolled
     * calls before then request at most one load.
     */
    public boolean isLoadingMore = false;            // 滑动到接近底部时是否正在加载更多，用来防止多次触发加载

    public RefreshLoadRecyclerLayout(Context context) {
        this(context, null);
    }

    public RefreshLoadRecyclerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshLoadRecyclerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // XML attributes take precedence; missing ones fall back to the resources given here, and
        // a missing status text colour becomes 0.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RefreshLoadRecyclerLayout, defStyleAttr, 0);
        footerColorRes = a.getResourceId(R.styleable.RefreshLoadRecyclerLayout_load_footer_color, R.color.color_fffcf5);
        statusTextColorRes = a.getResourceId(R.styleable.RefreshLoadRecyclerLayout_load_status_text_color, 0);
        recyclerBackgroundRes = a.getResourceId(R.styleable.RefreshLoadRecyclerLayout_default_recycler_view_background, R.color.white);
        a.recycle();
        if (getLizhiRefreshView() != null) {
            getLizhiRefreshView().setBackgroundResource(0);
        }
        if (getLizhiRefreshView() != null) {
            getLizhiRefreshView().setStatusTextViewColor(statusTextColorRes);
        }

        // The layout's own attributes are passed to the new SwipeRecyclerView as well.
        recyclerView = new SwipeRecyclerView(context,attrs);
        recyclerView.setBackgroundColor(getResources().getColor(recyclerBackgroundRes));
        // View.generateViewId exists only from API 17; older devices use one fixed resource id for
        // every instance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            recyclerView.setId(View.generateViewId());
        } else {
            recyclerView.setId(R.id.refresh_load_recycler_view);
        }
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.addView(recyclerView);
        // Runs last because initRecyclerView needs recyclerView already created and attached.
        initRecyclerView();
    }

    private boolean isNearBottom(RecyclerView recyclerView) {
        boolean isNearBottom = false;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The count comes from the layout manager and so includes the footer row.
        int count = manager.getItemCount();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
            // Example with toggleLoadCount 1: 10 items plus the footer give a count of 11, so 11 -
            // 10 = 1 triggers once the footer is the last visible item, while a last visible
            // position of 9 gives 2 and does not.
            isNearBottom = count - linearLayoutManager.findLastVisibleItemPosition() <= toggleLoadCount;
        } else if (manager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) manager;
            // Each span reports its own last visible position; the largest stands for the end of
            // the list.
            int[] positions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findLastVisibleItemPositions(positions);
            int lastPosition = -1;
            for (int p : positions) {
                lastPosition = Math.max(lastPosition, p);
            }
            isNearBottom = count - lastPosition <= toggleLoadCount;
        }
        // Layout managers that are neither linear nor staggered never count as near the bottom.
        return isNearBottom;
    }

    private void initRecyclerView() {
        // A new wrapper replaces any previous one, so a wrapped adapter set earlier is not carried
        // over and setAdapter is needed again afterwards.
        loadMoreAdapter = new LoadMoreAdapter(getContext());
        recyclerView.setAdapter(loadMoreAdapter);
        initLoadState();
        addScrollListener();
        // Called after the adapter exists; the colour is stored until a footer is bound.
        loadMoreAdapter.applyFooterBackground(footerColorRes);
    }

    private void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls, with positive dy, check for more data; after each check
                // the footer's visibility is synced with the listener's last-page answer.
                if (dy > 0) {
                    checkLoadMore(recyclerView);
                    if (refreshLoadListener != null) {
                        loadMoreAdapter.setLastPage(refreshLoadListener.isLastPage());
                    }
                }
            }
        });
    }

    private void initLoadState() {
        // Keeps refresh as the superclass reports it and turns load more on by default.
        setCanRefresh(isRefreshEnabled());
        setCanLoadMore(true);
    }

    @Override
    public void bindRecyclerView(@IdRes final int recyclerViewId) {
        // The self-created list is removed first so only the bound list stays in the layout.
        if (recyclerView != null && indexOfChild(recyclerView) >= 0) {
            removeView(recyclerView);
        }
        super.bindRecyclerView(recyclerViewId);
        recyclerView =  findViewById(recyclerViewId);
        initRecyclerView();
    }

    @Override
    public SwipeRecyclerView getSwipeRecyclerView() {
        return recyclerView;
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        if (refreshLoadListener != null) {
            refreshLoadListener.onLoadMore();
        }
    }

    public void checkLoadMore(RecyclerView recyclerView) {
        if (loadMoreAdapter.isLoadMoreEnabled()) {
            // All of these must hold: a listener is set, more pages exist, neither the listener
            // nor this layout is already loading, and the last visible item is within
            // toggleLoadCount of the end.
            if (refreshLoadListener != null
                    && !refreshLoadListener.isLastPage()
                    && !refreshLoadListener.isLoading()
                    && !isLoadingMore
                    && isNearBottom(recyclerView)) {
                isLoadingMore = true;
                // The load runs on a later message-loop pass rather than inside the scroll
                // callback. The flag is cleared just before loadMore, so later triggers depend on
                // the listener's isLoading.
                post(new Runnable() {
                    @Override
                    public void run() {
                        isLoadingMore = false;
                        Logger2.debug("%s onLoadMore", TAG);
                        loadMore();
                    }
                });
            }
        }
    }

    public void scrollToIndex(int index) {
        if (recyclerView != null) {
            // The outer count includes the footer, so at least two rows are needed. index is
            // passed to smoothScrollBy as a vertical pixel distance, not as an adapter position.
            if (loadMoreAdapter.getItemCount() > 2) {
                Logz.tag("game_ad_2").log("scrollTo index: %d", index);
                recyclerView.smoothScrollBy(0, index);
            }
        }
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    public void markNoMoreData() {
        // Hides the footer through setLastPage; a later downward scroll re-syncs it from the
        // listener's isLastPage.
        loadMoreAdapter.setLastPage(true);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (adapter != null) {
            if (loadMoreAdapter == null) {
                loadMoreAdapter = new LoadMoreAdapter(getContext());
            }

            // Each change on the real adapter is forwarded to the wrapper at the same positions,
            // since the footer follows all real items.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                private void updateEmptyState() {
                    // The empty view shows when the outer count is 0 or 1, and the count is 0
                    // whenever the real adapter is empty. A count below pageSize marks the last
                    // page, and that count includes the footer: with pageSize 10, 6 items plus the
                    // footer give 7 and end paging, while 9 items plus the footer give 10 and do
                    // not.
                    boolean isEmpty = loadMoreAdapter.getItemCount() > 1;
                    recyclerView.setEmptyViewVisible(!isEmpty);
                    if (loadMoreAdapter.getItemCount() < pageSize) {
                        loadMoreAdapter.setLastPage(true);
                    }
                }

                @Override
                public void onChanged() {
                    super.onChanged();
                    loadMoreAdapter.notifyDataSetChanged();
                    updateEmptyState();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    super.onItemRangeChanged(positionStart, itemCount);
                    loadMoreAdapter.notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                    // Filling an empty list also adds the footer, so a full refresh is sent.
                    if (loadMoreAdapter.wrappedAdapter.getItemCount() == itemCount) {
                        loadMoreAdapter.notifyDataSetChanged();
                    } else {
                        loadMoreAdapter.notifyItemRangeInserted(positionStart, itemCount);
                    }
                    updateEmptyState();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                    loadMoreAdapter.notifyItemMoved(fromPosition, toPosition);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    super.onItemRangeRemoved(positionStart, itemCount);
                    // Removing the last real items also removes the footer, so the count drops to
                    // 0 and a full refresh is sent instead of a range removal.
                    if (loadMoreAdapter.getItemCount() == 0) {
                        loadMoreAdapter.notifyDataSetChanged();
                    } else {
                        loadMoreAdapter.notifyItemRangeRemoved(positionStart, itemCount);
                    }
                    updateEmptyState();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    super.onItemRangeChanged(positionStart, itemCount, payload);
                    loadMoreAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
                }
            });
            // The observer is registered before the real adapter is wrapped and the wrapper is set
            // on the list again.
            loadMoreAdapter.setWrappedAdapter(adapter);
            recyclerView.setAdapter(loadMoreAdapter);
        }
    }

    public void setCanLoadMore(boolean canLoadMore) {
        loadMoreAdapter.setLoadMoreEnabled(canLoadMore);
    }

    public void setFooterBackground(@ColorRes int resId) {
        loadMoreAdapter.applyFooterBackground(resId);
    }

    public void setIsLastPage(boolean isLastPage) {
        loadMoreAdapter.setLastPage(isLastPage);
    }

    public void setOnRefreshLoadListener(LoadMoreListener listener) {
        // The listener goes to the superclass for its own callbacks and is kept here for the
        // isLastPage and isLoading checks.
        super.setOnRefreshAndLoadingListener(listener);
        refreshLoadListener = listener;
    }

    // 设置每页数据量，加载的数量小于pageSize时视为最后一页
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setToggleLoadCount(int toggleLoadCount) {
        // Negative values fall back to the default of 1. With 0, count minus the last visible
        // position is never 0 or less for a linear list, so scrolling triggers no load.
        if (toggleLoadCount >= 0) {
            this.toggleLoadCount = toggleLoadCount;
        } else {
            this.toggleLoadCount = DEFAULT_TOGGLE_LOAD_COUNT;
        }
    }
}
