/*
 * Extends ListView with footer-driven load-more, a top-edge shadow and deferred adapter updates
 * tied to an enclosing pull-to-refresh layout. Scroll callbacks reach onScroll and
 * onScrollStateChanged, which decide when to arm the footer or call loadMore. loadMore calls the
 * LoadMoreListener and sets loading, and hideFooterDelayed or setLoading(false) clears it. In
 * wrapped mode the caller's adapter is observed and mirrored by a WrappedAdapter, whose change
 * notices are held back while the RefreshStateListener reports a refresh and released by
 * applyPendingDataChange. The same listener supplies the top offset the view shifts itself by
 * after layout.
 */
package com.alletec.redmarch.common.ui.widget.swipeviews;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alletec.redmarch.common.R;

import app.base.common.ui.widget.list.support.SwipeScrollListener;
import app.base.common.ui.widget.list.support.WrappedAdapter;
import app.image.loader.ImageLoaderDelegate;

public class SwipeLoadListView extends ListView implements AbsListView.OnScrollListener, ListLoadingFooterView.LoadMoreListener {
    public static final int SHADOW_ALWAYS = 1;
    public static final int SHADOW_AUTO = 0;
    public static final int SHADOW_NEVER = 2;
    /**
     * Added as the list's footer in initView and kept GONE until a load shows it; the load paths
     * also require it to have a parent, meaning it is currently attached as a child of the list.
     */
    public ListLoadingFooterView footerView;
    /**
     * Item count seen by the previous shouldLoadMore call; -1 means none seen yet, and it is set
     * that way by each constructor and by applyPendingDataChange.
     */
    public int lastItemCount;
    /**
     * Set when the source adapter changed during a refresh; applyPendingDataChange later forwards
     * that change to wrappedAdapter.
     */
    public boolean pendingDataChange;
    /**
     * When true, setAdapter hands the adapter straight to ListView with no wrapping, observer or
     * deferral; this class only reads it.
     */
    public boolean rawAdapterMode;
    /**
     * Number of consecutive shouldLoadMore calls that saw lastItemCount; at 2, automatic loading
     * stops until the count changes or applyPendingDataChange resets it.
     */
    public int repeatedCountTimes;
    public SwipeRefreshLoadListViewLayout.RefreshStateListener refreshStateListener;
    public AbsListView.OnScrollListener scrollListener;
    public Rect shadowDstRect;
    public Drawable shadowDrawable;
    public int shadowHeight;
    public Paint shadowPaint;
    public Rect shadowSrcRect;
    /**
     * Set on every ACTION_DOWN and cleared only when an idle scroll state starts a load, so it
     * picks between the touch-driven and automatic load paths in onScroll.
     */
    public boolean touchStarted;
    public WrappedAdapter wrappedAdapter;
    public boolean canLoadMore = true;
    public boolean loading = false;
    public LoadMoreListener loadMoreListener = null;
    public ListAdapter originalAdapter = null;
    /**
     * Recomputed by onScroll only in SHADOW_AUTO mode; draw paints the shadow while it is true.
     */
    public boolean notAtTop = false;
    /**
     * Holds SHADOW_AUTO (0), SHADOW_ALWAYS (1) or SHADOW_NEVER (2); the default of 2 draws no
     * shadow.
     */
    public int shadowMode = 2;
    /**
     * Raised by onLayout and consumed by the global layout listener, which then shifts the view
     * once.
     */
    public boolean layoutOffsetChanged = false;
    /**
     * Observer on originalAdapter; adapterObserverRegistered records whether it is registered, so
     * setAdapter, attach and detach never register it twice or unregister it when absent.
     */
    private DataSetObserver adapterObserver;
    private boolean adapterObserverRegistered;

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public SwipeLoadListView(Context context) {
        super(context);
        // Starting at -1 means the first shouldLoadMore call can never match a real count.
        this.lastItemCount = -1;
        initView();
    }

    private void initView() {
        if (this.footerView == null) {
            this.footerView = new ListLoadingFooterView(getContext());
            this.footerView.setListFooterListener(this);
        }
        addFooterView(this.footerView);
        // The list installs a SwipeScrollListener as ListView's scroll listener and passes itself
        // as the last argument; this goes through super because the public setOnScrollListener
        // override only stores a listener.
        super.setOnScrollListener(new SwipeScrollListener(ImageLoaderDelegate.getInstance(), true, false, this));
        // The footer stays hidden until a load shows it.
        this.footerView.setVisibility(View.GONE);
        // The shadow is a ColorDrawable built from a resource colour, and draw paints it one pixel
        // high.
        this.shadowDrawable = new ColorDrawable(getResources().getColor(R.color.color_1a66625b));
        this.shadowHeight = 1;
        this.shadowSrcRect = new Rect(0, 0, this.shadowDrawable.getIntrinsicWidth(), this.shadowDrawable.getIntrinsicHeight());
        this.shadowPaint = new Paint();
        this.shadowPaint.setAntiAlias(true);
        // After each layout pass, if onLayout saw the top edge differ from the refresh offset, the
        // view is shifted by that offset; the flag is cleared first, so each detected change
        // causes one shift. Example: top 0 with offset 120 raises the flag, and the next global
        // layout calls offsetTopAndBottom(120).
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (SwipeLoadListView.this.layoutOffsetChanged && SwipeLoadListView.this.refreshStateListener != null) {
                    SwipeLoadListView.this.layoutOffsetChanged = false;
                    SwipeLoadListView.this.offsetTopAndBottom(SwipeLoadListView.this.refreshStateListener.getOffsetTop());
                }
            }
        });
    }

    // True when the last item is fully visible, i.e. the list does not fill the view;
    // gives up once the same item count has been seen twice in a row.
    private boolean shouldLoadMore() {
        Adapter adapter = getAdapter();
        // A missing or empty adapter counts as item count 0 and returns true on its first sighting
        // without any geometry check; the next consecutive empty call brings the counter to 2 and
        // returns false.
        if (adapter == null || adapter.isEmpty()) {
            if (this.lastItemCount == 0) {
                this.repeatedCountTimes++;
            } else {
                this.lastItemCount = 0;
                this.repeatedCountTimes = 1;
            }
            return this.repeatedCountTimes < 2;
        }
        // Example: with count 20, the first call stores 20 with counter 1 and goes on to the
        // geometry test; a second call still at 20 raises the counter to 2 and returns false. A
        // new count starts the counter over.
        int count = adapter.getCount();
        if (this.lastItemCount == count) {
            this.repeatedCountTimes++;
        } else {
            this.lastItemCount = count;
            this.repeatedCountTimes = 1;
        }
        if (this.repeatedCountTimes >= 2) {
            return false;
        }
        int lastVisiblePosition = getLastVisiblePosition();
        boolean reachedBottom = false;
        if (lastVisiblePosition >= count - 1) {
            // Converts the adapter position to a child index, clamped to the last existing child.
            // The last child ending at or above the list's height means all content fits. Example:
            // first 0, last 9, count 10 gives child 9, which is tested for bottom <= getHeight().
            int lastChildIndex = Math.min(lastVisiblePosition - getFirstVisiblePosition(), getChildCount() - 1);
            View childAt = getChildAt(lastChildIndex);
            if (childAt != null) {
                if (childAt.getBottom() <= getHeight()) {
                    reachedBottom = true;
                }
            }
        }
        return reachedBottom;
    }

    @Override
    public void OnLoadMore() {
        loadMore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Action 0 is ACTION_DOWN, so every new touch marks the following scroll as user-driven.
        if (motionEvent.getAction() == 0) {
            this.touchStarted = true;
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    public void draw(Canvas canvas) {
        // Exceptions from the list's own drawing are swallowed, so the shadow below is still
        // painted over the children.
        try {
            super.draw(canvas);
        } catch (Exception ignored) {
        }
        int mode = this.shadowMode;
        // SHADOW_ALWAYS draws regardless of position; any mode other than SHADOW_NEVER also draws
        // while notAtTop is true.
        if (mode != 2 && (mode == 1 || this.notAtTop)) {
            // The destination rect is built on the first shadowed draw from the width at that
            // moment and is reused afterwards.
            if (this.shadowDstRect == null) {
                this.shadowDstRect = new Rect(0, 0, getWidth(), this.shadowHeight);
            }
            if (this.shadowDrawable instanceof BitmapDrawable) {
                canvas.drawBitmap(((BitmapDrawable) this.shadowDrawable).getBitmap(), this.shadowSrcRect, this.shadowDstRect, this.shadowPaint);
            } else {
                this.shadowDrawable.setBounds(this.shadowDstRect);
                this.shadowDrawable.draw(canvas);
            }
        }
    }

    public boolean isLoadMoreEnabled() {
        return this.canLoadMore;
    }

    public void hideFooterBottomView() {
        ListLoadingFooterView listLoadingFooterView = this.footerView;
        if (listLoadingFooterView != null) {
            listLoadingFooterView.hideBottomView();
        }
    }

    public void showFooterBottomView() {
        ListLoadingFooterView listLoadingFooterView = this.footerView;
        if (listLoadingFooterView != null) {
            listLoadingFooterView.showBottomView();
        }
    }

    /**
     * Called when a refresh finishes. It always resets the repeat counter so automatic loading can
     * run again, and it forwards a change held back by the observer only if a wrapped adapter
     * exists.
     */
    public void applyPendingDataChange() {
        this.lastItemCount = -1;
        this.repeatedCountTimes = 0;
        if (this.pendingDataChange) {
            WrappedAdapter wrappedAdapter = this.wrappedAdapter;
            if (wrappedAdapter != null) {
                this.pendingDataChange = false;
                wrappedAdapter.notifyDataSetChanged();
            }
        }
    }

    public void loadMore() {
        // Every call made while not loading shows the footer's loading state. loading is set and
        // the listener called only when a listener exists, so without one, repeated calls keep
        // showing the footer.
        if (!this.loading) {
            this.footerView.showLoading();
            LoadMoreListener loadMoreListener = this.loadMoreListener;
            if (loadMoreListener != null) {
                this.loading = true;
                loadMoreListener.onLoadMore();
            }
        }
    }

    public void hideFooterDelayed() {
        // loading is cleared at once so a new load may start, while the footer stays visible for
        // another 100 ms before it is hidden.
        this.loading = false;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (SwipeLoadListView.this.footerView != null) {
                    SwipeLoadListView.this.footerView.setVisibility(View.GONE);
                }
            }
        }, 100L);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Compares the list's top edge with the refresh layout's offset; a mismatch is corrected
        // in the next global layout callback, not during this layout pass.
        super.onLayout(changed, left, top, right, bottom);
        SwipeRefreshLoadListViewLayout.RefreshStateListener refreshStateListener = this.refreshStateListener;
        if (refreshStateListener != null && refreshStateListener.getOffsetTop() != top) {
            this.layoutOffsetChanged = true;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A user-driven scroll that reaches the last or next-to-last item only arms the footer
        // with startLoading, and the actual load waits for the idle state in onScrollStateChanged.
        // Example: first 15, 5 visible, total 21 gives 20 >= 20.
        if (this.touchStarted && this.canLoadMore && firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
            if (!this.loading) {
                this.footerView.startLoading();
            }
        } else if (!this.touchStarted && this.canLoadMore && !this.loading && shouldLoadMore() && ((ViewGroup) this.footerView.getParent()) != null) {
            loadMore();
            return;
        }
        AbsListView.OnScrollListener onScrollListener = this.scrollListener;
        if (onScrollListener != null) {
            onScrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // In SHADOW_AUTO mode the list counts as at the top only when item 0 is first and its top
        // matches the list's top in window coordinates; no child at all also counts as at the top.
        if (this.shadowMode == 0) {
            if (firstVisibleItem != 0) {
                this.notAtTop = true;
                return;
            }
            View childAt = absListView.getChildAt(0);
            if (childAt == null) {
                this.notAtTop = false;
                return;
            }
            int[] childLocation = new int[2];
            int[] listLocation = new int[2];
            childAt.getLocationInWindow(childLocation);
            absListView.getLocationInWindow(listLocation);
            if (childLocation[1] == listLocation[1]) {
                this.notAtTop = false;
            } else {
                this.notAtTop = true;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        AbsListView.OnScrollListener onScrollListener = this.scrollListener;
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(absListView, scrollState);
        }
        // Scroll state 0 is idle. After a touch, an idle list either starts the load armed in
        // onScroll or, when it cannot load and none is running, hides the footer; touchStarted is
        // cleared only on the load branch.
        if (this.touchStarted && scrollState == 0) {
            if (this.canLoadMore && !this.loading && ((ViewGroup) this.footerView.getParent()) != null) {
                this.touchStarted = false;
                loadMore();
            } else if (!this.loading) {
                this.footerView.setVisibility(View.GONE);
            }
        }
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void setLoading(boolean loading) {
        // Lets callers drive the state directly: true shows the footer's loading state, and false
        // hides the footer at once, without the delay used by hideFooterDelayed.
        this.loading = loading;
        if (loading) {
            this.footerView.showLoading();
        } else {
            this.footerView.setVisibility(View.GONE);
        }
    }

    public void setOnLoadingListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        this.scrollListener = onScrollListener;
    }

    public void setRefreshStateListener(SwipeRefreshLoadListViewLayout.RefreshStateListener refreshStateListener) {
        this.refreshStateListener = refreshStateListener;
    }

    public void setShadowMode(int mode) {
        this.shadowMode = mode;
    }

    public void setSuperOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        // Replaces the SwipeScrollListener set in initView with this list itself as ListView's
        // scroll listener, and keeps the given listener for forwarding.
        super.setOnScrollListener(this);
        this.scrollListener = onScrollListener;
    }

    @Override
    public void setAdapter(ListAdapter listAdapter) {
        // In wrapped mode the adapter must be non-null, because the observer is registered on it
        // directly. Any observer on the previous adapter is removed first, and ListView receives
        // the WrappedAdapter, not the caller's adapter.
        if (!this.rawAdapterMode) {
            if (this.originalAdapter != null && this.adapterObserver != null && this.adapterObserverRegistered) {
                this.originalAdapter.unregisterDataSetObserver(this.adapterObserver);
                this.adapterObserverRegistered = false;
            }
            this.originalAdapter = listAdapter;
            this.wrappedAdapter = new WrappedAdapter(this.originalAdapter);
            this.adapterObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    // While the refresh layout reports a refresh, the change is only recorded, and
                    // applyPendingDataChange forwards it once the refresh ends.
                    if (SwipeLoadListView.this.refreshStateListener != null && SwipeLoadListView.this.refreshStateListener.isRefreshing()) {
                        SwipeLoadListView.this.pendingDataChange = true;
                        return;
                    }
                    SwipeLoadListView.this.pendingDataChange = false;
                    SwipeLoadListView.this.wrappedAdapter.notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    // Invalidation is forwarded immediately, with no deferral.
                    SwipeLoadListView.this.wrappedAdapter.notifyDataSetInvalidated();
                }
            };
            this.originalAdapter.registerDataSetObserver(this.adapterObserver);
            this.adapterObserverRegistered = true;
            super.setAdapter(this.wrappedAdapter);
            return;
        }
        super.setAdapter(listAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers the observer again after a detach removed it, so an adapter set before
        // detaching keeps updating the wrapped one after re-attachment.
        if (this.originalAdapter != null && this.adapterObserver != null && !this.adapterObserverRegistered) {
            this.originalAdapter.registerDataSetObserver(this.adapterObserver);
            this.adapterObserverRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters so the adapter holds no observer of a detached list.
        if (this.originalAdapter != null && this.adapterObserver != null && this.adapterObserverRegistered) {
            this.originalAdapter.unregisterDataSetObserver(this.adapterObserver);
            this.adapterObserverRegistered = false;
        }
    }

    public SwipeLoadListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.lastItemCount = -1;
        initView();
    }

    public SwipeLoadListView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.lastItemCount = -1;
        initView();
    }
}
