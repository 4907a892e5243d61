/*
 * Extends RecyclerView with an optional empty view shown while the adapter has no items, a running
 * total of vertical scroll, and filtering of touches in the top padding. An internal scroll
 * listener added in the constructor keeps totalScrollY and dragging current and forwards each
 * callback to the single listener stored by setOnScrollListener. dispatchTouchEvent uses both
 * values to decide whether a touch in the top padding reaches the list. setAdapter moves
 * dataObserver between adapters, and checkIfEmpty runs on count-changing data updates, adapter
 * swaps and attachment.
 */
package com.alletec.redmarch.common.ui.widget.swipeviews;

import android.content.Context;
import android.os.Build;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import base.utils.Logger;

public class SwipeRecyclerView extends RecyclerView {
    /**
     * Only notifications that change the count re-check emptiness; item-changed and moved
     * notifications keep the count and are not overridden.
     */
    public final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            SwipeRecyclerView.this.checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            SwipeRecyclerView.this.checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            SwipeRecyclerView.this.checkIfEmpty();
        }
    };
    public View emptyView;
    public int emptyViewMargin;
    public boolean requestDisallowIntercept;
    public RecyclerView.OnScrollListener scrollListener;
    public int totalScrollY;
    public boolean dragging;

    public SwipeRecyclerView(Context context) {
        this(context, null);
    }

    private void checkIfEmpty() {
        // Does nothing until both an empty view and an adapter are set; setEmptyView keeps the
        // view hidden until then.
        if (this.emptyView != null && getAdapter() != null) {
            boolean empty = getAdapter().getItemCount() == 0;
            Logger.debug("checkIfEmpty emptyViewVisible=%s", empty);
            this.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    private boolean getClipToPaddingCompat() {
        // Below API 21 the layout manager's clip-to-padding value is used, and a missing layout
        // manager counts as false.
        if (Build.VERSION.SDK_INT < 21) {
            if (getLayoutManager() == null || !getLayoutManager().getClipToPadding()) {
                return false;
            }
            return true;
        }
        return getClipToPadding();
    }

    // A dispatch that consumed nothing and moved nothing is reported as not dispatched.
    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type) {
        // A null offset array is replaced so the window offset can be checked after the call.
        // Example: super returns true with nothing consumed and offset {0, 0}, so the result is
        // false.
        if (offsetInWindow == null) {
            offsetInWindow = new int[2];
        }
        boolean dispatchNestedScroll = super.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
        return (!dispatchNestedScroll || (dxConsumed == 0 && offsetInWindow[0] == 0 && dyConsumed == 0 && offsetInWindow[1] == 0)) ? false : true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        try {
            // Touches inside the top padding are ignored unless a drag is in progress.
            if (this.dragging || getClipToPaddingCompat() || motionEvent.getY() + this.totalScrollY >= getPaddingTop() || motionEvent.getY() >= getPaddingTop()) {
                // Clears disallow-intercept on each ancestor up to, but not including, the nearest
                // ViewPager, or up to the root when there is none.
                if (this.requestDisallowIntercept) {
                    ViewParent viewParent = this;
                    while (true) {
                        viewParent = viewParent.getParent();
                        if (viewParent instanceof ViewPager || viewParent == null) {
                            break;
                        }
                        viewParent.requestDisallowInterceptTouchEvent(false);
                    }
                }
                return super.dispatchTouchEvent(motionEvent);
            }
            return false;
        } catch (Exception e) {
            // Any exception during dispatch is logged and the event is reported as not handled.
            Logger.error(e);
            return false;
        }
    }

    public void setRequestDisallow(boolean requestDisallow) {
        this.requestDisallowIntercept = requestDisallow;
    }

    public void cancelTouch() {
        // Action 3 is ACTION_CANCEL at (0,0). It goes straight to the superclass dispatch,
        // so the top-padding rule does not apply to it.
        MotionEvent cancelEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 3, 0.0f, 0.0f, 0);
        super.dispatchTouchEvent(cancelEvent);
    }

    public void setEmptyView(View view) {
        // The view must be non-null; it starts hidden and checkIfEmpty decides its visibility
        // later.
        this.emptyView = view;
        view.setVisibility(View.GONE);
    }

    public void setLayoutSize(int width, int height) {
        // Replaces any existing layout params with FrameLayout ones that carry only width and
        // height.
        setLayoutParams(new FrameLayout.LayoutParams(width, height));
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        Logger.debug("velocityY " + velocityY);
        return super.fling(velocityX, velocityY);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        checkIfEmpty();
    }

    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        try {
            // Exceptions during state restore are logged and the restore is skipped.
            super.onRestoreInstanceState(parcelable);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Moves dataObserver from the old adapter to the new one and resets totalScrollY, since
        // the total refers to the old content.
        RecyclerView.Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(this.dataObserver);
        }
        super.setAdapter(adapter);
        this.totalScrollY = 0;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(this.dataObserver);
        }
        checkIfEmpty();
    }

    public void setEmptyViewVisible(boolean visible) {
        // Sets visibility directly; the next checkIfEmpty call overrides it based on the item
        // count.
        View view = this.emptyView;
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        // Stores the listener instead of registering it; only the internal listener calls it, and
        // a later call replaces the earlier one.
        this.scrollListener = onScrollListener;
    }

    public SwipeRecyclerView(Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SwipeRecyclerView(Context context, @Nullable AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.totalScrollY = 0;
        this.dragging = false;
        this.requestDisallowIntercept = false;
        super.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (SwipeRecyclerView.this.scrollListener != null) {
                    SwipeRecyclerView.this.scrollListener.onScrollStateChanged(recyclerView, newState);
                }
                // State 0 is idle and 1 is dragging. Settling leaves dragging unchanged, so a
                // fling that follows a drag keeps it true until the list is idle.
                if (newState == 0) {
                    SwipeRecyclerView.this.dragging = false;
                } else if (newState == 1) {
                    SwipeRecyclerView.this.dragging = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (SwipeRecyclerView.this.scrollListener != null) {
                    SwipeRecyclerView.this.scrollListener.onScrolled(recyclerView, dx, dy);
                }
                // The constructor and setAdapter set this to zero.
                SwipeRecyclerView.this.totalScrollY += dy;
            }
        });
    }
}
