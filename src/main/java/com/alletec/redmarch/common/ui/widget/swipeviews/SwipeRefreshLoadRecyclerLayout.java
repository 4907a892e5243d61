/*
 * Extends PullToRefreshRecyclerView with a bound SwipeRecyclerView, several ways to start a
 * refresh, and an optional exemption of horizontal gestures from interception. initView hides the
 * superclass's refresh view, and the start methods differ only in whether they set its state
 * before setRefreshing. canRefresh2 mirrors setCanRefresh so onInterceptTouchEvent can refuse
 * early, and adjustmentTouch lets clearly horizontal moves reach the child.
 */
package com.alletec.redmarch.common.ui.widget.swipeviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.NestedScrollingChildHelper;

public class SwipeRefreshLoadRecyclerLayout extends PullToRefreshRecyclerView {
    public static final int INVALID_POINTER2 = -1;
    public static final int TOUCH_SLOP_MARGIN = 60;
    public int activePointerId2;
    public boolean adjustmentTouch;
    public boolean canRefresh2;
    public float initialTouchX;
    public NestedScrollingChildHelper nestedScrollHelper;
    public SwipeRecyclerView swipeRecyclerView;
    public int touchSlop2;

    public interface RecyclerLoadMoreListener extends PullToRefreshRecyclerView.OnRefreshListener {
        void onLoadMore();
    }

    public SwipeRefreshLoadRecyclerLayout(Context context) {
        super(context);
        this.canRefresh2 = true;
        this.activePointerId2 = -1;
        this.adjustmentTouch = false;
        initView(context);
    }

    private void initView(Context context) {
        // The refresh view starts hidden when it exists.
        if (getLizhiRefreshView() != null) {
            getLizhiRefreshView().setVisibility(View.GONE);
        }
        // Device touch slop in pixels; onInterceptTouchEvent adds 60 pixels to it.
        this.touchSlop2 = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean isCanRefresh() {
        return this.canRefresh2;
    }

    public void bindRecyclerView(int resId) {
        // Binds only once: a second call, a missing id or a view of another type throws.
        if (this.swipeRecyclerView == null) {
            View findViewById = findViewById(resId);
            if (findViewById == null || !(findViewById instanceof SwipeRecyclerView)) {
                throw new RuntimeException("Resource id [" + resId + "] is not exists or finded view is not SwipeRecyclerView[sub_class of SwipeRecyclerView].");
            }
            this.swipeRecyclerView = (SwipeRecyclerView) findViewById;
            return;
        }
        throw new RuntimeException("The inner ListView is inited!");
    }

    public void startRefreshState(boolean notify, boolean autoRefresh) {
        getLizhiRefreshView().setState(2);
        setRefreshing(true, notify, autoRefresh);
    }

    public void startRefreshStateIf(boolean notify, boolean autoRefresh, boolean showRefreshState) {
        // Sets the refresh view's state only when showRefreshState is true; the refreshing state
        // is entered either way.
        if (showRefreshState) {
            getLizhiRefreshView().setState(2);
        }
        setRefreshing(true, notify, autoRefresh);
    }

    public void startRefreshQuiet(boolean notify, boolean autoRefresh) {
        // Enters the refreshing state without touching the refresh view.
        setRefreshing(true, notify, autoRefresh);
    }

    public void stopRefreshState() {
        // notify is false, and the superclass's current autoRefresh value is passed back
        // unchanged.
        setRefreshing(false, false, this.autoRefresh);
    }

    public SwipeRecyclerView getSwipeRecyclerView() {
        return this.swipeRecyclerView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // canRefresh2 follows setCanRefresh, so disabling refresh stops all interception here.
        if (!this.canRefresh2) {
            return false;
        }
        if (this.adjustmentTouch) {
            // A mostly horizontal move is left to the child instead of being intercepted.
            int action = motionEvent.getAction();
            if (action != 0) {
                // Example: slop 8 gives a threshold of 68 px, so a move 70 px sideways from the
                // down position returns false. Smaller moves and all other actions go to the
                // superclass.
                if (action == 2 && Math.abs(motionEvent.getX() - this.initialTouchX) > this.touchSlop2 + 60) {
                    return false;
                }
            } else {
                this.initialTouchX = motionEvent.getX();
            }
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    public void setAdjustmentTouch(boolean adjustmentTouch) {
        this.adjustmentTouch = adjustmentTouch;
    }

    @Override
    public void setCanRefresh(boolean canRefresh) {
        // Updates both the superclass and the local copy checked by onInterceptTouchEvent.
        super.setCanRefresh(canRefresh);
        this.canRefresh2 = canRefresh;
    }

    public void setOnRefreshAndLoadingListener(RecyclerLoadMoreListener recyclerLoadMoreListener) {
        // Only the refresh callback is registered; this class never calls the listener's
        // onLoadMore.
        setOnRefreshListener(recyclerLoadMoreListener);
    }

    public SwipeRefreshLoadRecyclerLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.canRefresh2 = true;
        this.activePointerId2 = -1;
        this.adjustmentTouch = false;
        initView(context);
    }

    public SwipeRefreshLoadRecyclerLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.canRefresh2 = true;
        this.activePointerId2 = -1;
        this.adjustmentTouch = false;
        initView(context);
    }
}
