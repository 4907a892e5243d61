/*
 * Wraps a SwipeLoadListView in a PullToRefreshView and links the list's load-more and deferred
 * data updates to the pull-to-refresh state. bindListView must run first, and the methods that use
 * listView without a null check depend on it. It finds the list by id and hands it
 * refreshStateListener, which tells the list whether a refresh is in progress and what top offset
 * to align to. setOnRefreshAndLoadingListener then uses one listener for both refresh and
 * load-more and releases deferred list updates when a refresh finishes. Touch dispatch records the
 * vertical direction of each move, and canRefresh gates interception.
 */
package com.alletec.redmarch.common.ui.widget.swipeviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.alletec.redmarch.common.R;

public class SwipeRefreshLoadListViewLayout extends PullToRefreshView {
    public static final int DIRECTION_DOWN = 0;
    public static final int DIRECTION_UP = 1;
    public SwipeLoadListView listView;
    public boolean canRefresh = true;
    public int lastTouchY = 0;
    public int direction = 0;
    /**
     * isRefreshing needs both the pull refresh state and a shown header; while it is true, the
     * list holds back adapter changes.
     */
    public RefreshStateListener refreshStateListener = new RefreshStateListener() {
        @Override
        public boolean isRefreshing() {
            return SwipeRefreshLoadListViewLayout.this.isPullRefreshing() && SwipeRefreshLoadListViewLayout.this.isRefreshHeaderShown();
        }

        @Override
        public int getOffsetTop() {
            return SwipeRefreshLoadListViewLayout.this.getCurrentOffsetTop();
        }
    };
    public RefreshAndLoadListener refreshAndLoadListener = null;

    public interface RefreshAndLoadListener extends PullToRefreshView.OnRefreshListener, SwipeLoadListView.LoadMoreListener {
    }

    public interface RefreshStateListener {
        int getOffsetTop();

        boolean isRefreshing();
    }

    public SwipeRefreshLoadListViewLayout(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
    }

    public boolean isLoadMoreEnabled() {
        return this.listView.isLoadMoreEnabled();
    }

    public boolean isCanRefresh() {
        return this.canRefresh;
    }

    public void bindListView(int resId) {
        // Binds only once: a second call, a missing id or a view of another type throws. A list
        // with no background gets a white one.
        if (this.listView == null) {
            View findViewById = findViewById(resId);
            if (findViewById == null || !(findViewById instanceof SwipeLoadListView)) {
                throw new RuntimeException("Resource id [" + resId + "] is not exists or finded view is not ListView[sub_class of ListView].");
            }
            this.listView = (SwipeLoadListView) findViewById;
            this.listView.setRefreshStateListener(this.refreshStateListener);
            if (this.listView.getBackground() == null) {
                this.listView.setBackgroundResource(R.color.color_ffffff);
                return;
            }
            return;
        }
        throw new RuntimeException("The inner ListView is inited!");
    }

    public void scrollToPosition(int position) {
        SwipeLoadListView swipeLoadListView = this.listView;
        if (swipeLoadListView != null) {
            swipeLoadListView.smoothScrollToPosition(position);
        }
    }

    public void loadMore() {
        // Skipped while a pull refresh is running, so a refresh and a load-more do not run
        // together.
        if (!isPullRefreshing()) {
            this.listView.loadMore();
        }
    }

    public void startRefreshing() {
        // Enters the refreshing state and then calls onRefresh itself when a listener is set.
        setRefreshing(true);
        RefreshAndLoadListener refreshAndLoadListener = this.refreshAndLoadListener;
        if (refreshAndLoadListener != null) {
            refreshAndLoadListener.onRefresh();
        }
    }

    public void finishLoadMore() {
        // Clears the list's loading flag at once and hides its footer after a short delay.
        this.listView.hideFooterDelayed();
    }

    public void stopRefreshing() {
        setRefreshing(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Masks off the pointer index; 0 is ACTION_DOWN and 2 is ACTION_MOVE. Example: last y 300
        // and a move to 320 give DIRECTION_DOWN, while a move to 300 or less gives DIRECTION_UP.
        int action = motionEvent.getAction() & 255;
        if (action != 0) {
            if (action == 2) {
                int y = (int) motionEvent.getY();
                this.direction = 1;
                if (y > this.lastTouchY) {
                    this.direction = 0;
                } else {
                    this.direction = 1;
                }
                this.lastTouchY = y;
            }
        } else {
            this.lastTouchY = (int) motionEvent.getY();
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    public int getDirection() {
        return this.direction;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // With refreshing disabled the layout never intercepts, so every touch goes to the list.
        if (this.canRefresh) {
            return super.onInterceptTouchEvent(motionEvent);
        }
        return false;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.listView.setCanLoadMore(canLoadMore);
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setOnRefreshAndLoadingListener(RefreshAndLoadListener refreshAndLoadListener) {
        // The same listener also becomes the list's load-more listener. onRefreshFinish applies
        // any adapter change the list deferred during the refresh.
        setOnRefreshListener(refreshAndLoadListener);
        setOnRefreshListener2(new PullToRefreshView.OnRefreshListener2() {
            @Override
            public void onRefreshFinish() {
                SwipeRefreshLoadListViewLayout.this.listView.applyPendingDataChange();
            }
        });
        this.listView.setOnLoadingListener(refreshAndLoadListener);
        this.refreshAndLoadListener = refreshAndLoadListener;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        this.listView.setOnScrollListener(onScrollListener);
    }

    public void setSelection(int position) {
        SwipeLoadListView swipeLoadListView = this.listView;
        if (swipeLoadListView != null) {
            swipeLoadListView.setSelection(position);
        }
    }

    public void setColorSchemeColors(int color) {
    }

    public void setSuperOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        // Makes the list its own ListView scroll listener and forwards the given listener through
        // it.
        this.listView.setSuperOnScrollListener(onScrollListener);
    }

    public SwipeRefreshLoadListViewLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }
}
