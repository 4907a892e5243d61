/*
 * A FrameLayout that lets the user pull its content child down and fire a refresh once the pull
 * passes a threshold. It places a LizhiRefreshSvgaView and a RefreshResultView alongside one other
 * child, the target, and moves that target with offsetTopAndBottom. Touches go through
 * onInterceptTouchEvent, which decides whether to take the drag, and then onTouchEvent, which
 * moves the target and decides on release. Animations serve as per-frame callbacks that slide the
 * target back to 0 or to a rest offset. The refresh view's callbacks and setRefreshing(false) end
 * a refresh, and all these paths share the public flags and the offset fields.
 */
package com.alletec.redmarch.common.ui.widget.swipeviews;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.MotionEventCompat;

public class PullToRefreshView extends FrameLayout {
    /**
     * Sentinel for activePointerId; after an up or cancel event it holds this value and move
     * events are then not intercepted.
     */
    public static final int INVALID_POINTER_ID = -1;
    /**
     * Scales raw finger travel for the release threshold only: 240px of travel gives 120, which is
     * compared with refreshDistance. The target itself moves by travel divided by 2.5.
     */
    public static final float DRAG_RATE = .5f;
    /**
     * Upper bound for animateOffset durations and the fixed duration of animateCollapse.
     */
    public static final int MAX_DURATION = 500;
    /**
     * Used when the duration computed from dragPercent comes out as 0.
     */
    public static final int MIN_DURATION = 100;
    public static final int REFRESH_DURATION = 300;
    public static final float INTERPOLATOR_FACTOR = 2;

    /**
     * Called from the refresh view's onRefresh callback; refreshing only becomes true there if
     * this listener is set.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Notified after the refresh view reports the end of a refresh, once the state flags are
     * cleared.
     */
    public interface OnRefreshListener2 {
        void onRefreshFinished();
    }

    /**
     * A pointer id, not an index, so each event looks up its current index with findPointerIndex.
     */
    public int activePointerId;
    public Animation.AnimationListener animListener;
    public boolean animStarted;
    public boolean collapsing;
    /**
     * Set when an animateOffset animation ends or a refresh finishes, and cleared by a drag while
     * idle; while it is set, a release neither starts a refresh nor collapses.
     */
    public boolean done;
    /**
     * Scaled overscroll divided by refreshDistance, so 1.0 is the threshold; animations rewrite it
     * every frame and animateOffset derives its duration from it.
     */
    public float dragPercent;

    /**
     * Start top of the running animation; while refreshing, offsetTarget keeps it equal to the
     * current top.
     */
    public int fromOffsetTop;
    public float initialMotionY;
    public boolean isBeingDragged;
    /**
     * Mirrors targetView.getTop() after every offsetTarget call and at the end of each animation;
     * move offsets are computed against it.
     */
    public int currentOffsetTop;

    /**
     * While refreshing, holds downOffsetTop minus currentOffsetTop, so a move can place the target
     * relative to where the touch began.
     */
    public int offsetBase;
    public OnRefreshListener onRefreshListener;
    public OnRefreshListener2 onRefreshListener2;
    /**
     * True once a move has been handled and false again on release; onHidden reads it to tell
     * whether a finger is still dragging.
     */
    public boolean pulled;
    public boolean refreshAnimStarted;
    /**
     * Set by onHidden during a drag; while true, touch-down and moves are refused until a release
     * clears it.
     */
    public boolean refreshAnimating;
    public int refreshDistance;
    public boolean refreshing;
    public int restOffsetTop;
    public boolean shouldStartRefresh;
    public float startPercent;
    public int touchSlop;
    public View targetView;
    public LizhiRefreshSvgaView refreshView;
    public RefreshResultView resultView;
    public int downOffsetTop;
    public boolean showResultView = false;
    /**
     * Slides the target from fromOffsetTop back to 0 and fades dragPercent to 0.
     */
    public final Animation animToStart = new Animation() {
        @Override // android.view.animation.Animation
        public void applyTransformation(float interpolatedTime, @NonNull Transformation t) {
            shrinkOnDrag(interpolatedTime);
        }
    };
    /**
     * Slides the target from fromOffsetTop to restOffsetTop while dragPercent moves from
     * startPercent toward 1.
     */
    public final Animation animToRefresh = new Animation() {
        @Override // android.view.animation.Animation
        public void applyTransformation(float interpolatedTime, @NonNull Transformation t) {
            int newTop = restOffsetTop;
            // With a start of 150px, a rest of 60px and t = 0.5, this gives 150 + (60 - 150) * 0.5
            // = 105.
            int targetTop = fromOffsetTop + ((int) ((newTop - fromOffsetTop) * interpolatedTime));
            // offsetTarget takes a relative shift, so the absolute target top is turned into a
            // delta from the live top.
            int offset = targetTop - targetView.getTop();
            float targetPercent = startPercent - ((startPercent - 1.0f) * interpolatedTime);
            dragPercent = targetPercent;
            offsetTarget(offset, false);
        }
    };
    /**
     * Moves the target back to 0 like animToStart, but doubles dragPercent over the run instead of
     * shrinking it.
     */
    public Animation animExpand = new Animation() {
        @Override // android.view.animation.Animation
        public void applyTransformation(float interpolatedTime, @NonNull Transformation t) {
            PullToRefreshView.this.expandOnDrag(interpolatedTime);
        }
    };
    public final Animation animCollapse = new Animation() {
        @Override // android.view.animation.Animation
        public void applyTransformation(float interpolatedTime, @NonNull Transformation t) {
            // When collapsing, the target goes to 0 without calling animateBack; otherwise it
            // settles at restOffsetTop, as animToRefresh does.
            if (collapsing) {
                float targetPercent = startPercent * (1.0f - interpolatedTime);
                int target = fromOffsetTop - ((int) (fromOffsetTop * interpolatedTime));
                int offset = target - targetView.getTop();
                dragPercent = targetPercent;
                offsetTarget(offset, false);
                return;
            }
            int newTop = restOffsetTop;
            int targetTop = fromOffsetTop + ((int) ((newTop - fromOffsetTop) * interpolatedTime));
            int offset = targetTop - targetView.getTop();
            float targetPercent = startPercent - ((startPercent - 1.0f) * interpolatedTime);
            dragPercent = targetPercent;
            offsetTarget(offset, false);
        }
    };
    public Interpolator interpolator;
    /**
     * Receives the refresh view's callbacks, turning its progress into this layout's flags and
     * animations.
     */
    public LizhiRefreshSvgaView.RefreshListener svgaRefreshListener = new LizhiRefreshSvgaView.RefreshListener() {
        @Override
        public void onRefreshFinished() {
            // Clears every gesture and animation flag, so the next pull starts from the idle path
            // in onTouchEvent.
            done = true;
            refreshing = false;
            refreshAnimStarted = false;
            collapsing = false;
            animStarted = false;
            if (showResultView) {
                resultView.showView();
            }
            if (onRefreshListener2 != null) {
                onRefreshListener2.onRefreshFinished();
            }
        }

        @Override
        public void onRefresh() {
            if (onRefreshListener != null) {
                refreshing = true;
                onRefreshListener.onRefresh();
            }
        }

        @Override
        public void onHidden() {
            // A pulled flag means a finger is still down, so refreshAnimating blocks further moves
            // while the target expands back to 0.
            if (pulled) {
                refreshAnimating = true;
            }
            fromOffsetTop = targetView.getTop();
            currentOffsetTop = fromOffsetTop;
            animateOffset(animExpand);
        }
    };

    public boolean shouldStartRefresh() {
        return shouldStartRefresh;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public int getCurrentOffsetTop() {
        return currentOffsetTop;
    }

    public LizhiRefreshSvgaView getLizhiRefreshView() {
        return refreshView;
    }

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Shared by every animateOffset run: at the end it marks done, syncs currentOffsetTop with
        // the real top and returns the refresh view to state 0.
        this.animListener = new Animation.AnimationListener() {
            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationStart(Animation animation) {
                animStarted = true;
            }

            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationRepeat(Animation animation) {
            }

            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationEnd(Animation animation) {
                animStarted = false;
                done = true;
                currentOffsetTop = targetView.getTop();
                refreshView.reset();
                refreshView.setState(0);
            }
        };
        this.interpolator = new DecelerateInterpolator(2.0f);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2 this is 200px, and restOffsetTop is 200 - 80 = 120px, which is 60dp.
        refreshDistance = Math.round(100.0f * density);
        restOffsetTop = refreshDistance - Math.round(40.0f * density);
        refreshView = new LizhiRefreshSvgaView(context);
        refreshView.setRefreshListener(this.svgaRefreshListener);
        // -1 is MATCH_PARENT, so the refresh view fills the layout behind the target.
        addView(refreshView, new LayoutParams(-1, -1));
        this.resultView = new RefreshResultView(context);
        addView(this.resultView);
        setWillNotDraw(false);
        ViewCompat.setNestedScrollingEnabled(this, true);
    }

    /**
     * Keeps the current top and dragPercent as the animation start, then runs animToRefresh; its
     * own listener sets state 2 only for a refresh started by the user.
     */
    private void animateToRefresh() {
        fromOffsetTop = currentOffsetTop;
        startPercent = dragPercent;
        animToRefresh.reset();
        animToRefresh.setDuration(REFRESH_DURATION);
        animToRefresh.setInterpolator(interpolator);
        animToRefresh.setAnimationListener(new Animation.AnimationListener() {
            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationStart(Animation animation) {
            }

            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationEnd(Animation animation) {
                if (shouldStartRefresh) {
                    downOffsetTop = targetView.getTop();
                    refreshView.setState(2);
                }
            }

            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationRepeat(Animation animation) {
            }
        });
        targetView.clearAnimation();
        targetView.startAnimation(animToRefresh);
        // Only reached when not refreshing; animToStart then replaces animToRefresh on the target,
        // because animateOffset clears the running animation.
        if (!refreshing) {
            animateOffset(animToStart);
        }
        currentOffsetTop = targetView.getTop();
    }

    /**
     * Duration is |startPercent| * 500ms, capped at 500 and replaced by 100 when it truncates to
     * 0. For example, 0.6 gives 300ms, 1.4 gives 500ms and 0.001 gives 100ms.
     */
    private void animateOffset(Animation animation) {
        fromOffsetTop = currentOffsetTop;
        startPercent = dragPercent;
        long dragDuration = (long) Math.abs(startPercent * MAX_DURATION);
        if (dragDuration > MAX_DURATION) {
            dragDuration = MAX_DURATION;
        }
        if (dragDuration <= 0) {
            dragDuration = MIN_DURATION;
        }
        animation.reset();
        animation.setDuration(dragDuration);
        animation.setInterpolator(interpolator);
        animation.setAnimationListener(animListener);
        targetView.clearAnimation();
        targetView.startAnimation(animation);
    }

    /**
     * Runs for a fixed 500ms and attaches no listener, so the bookkeeping in animListener does not
     * run when it ends.
     */
    private void animateCollapse(Animation animation) {
        long dragDuration = Math.abs(MAX_DURATION);
        animation.reset();
        animation.setDuration(dragDuration);
        animation.setInterpolator(interpolator);
        targetView.clearAnimation();
        targetView.startAnimation(animation);
    }

    /**
     * On API 14 and above this asks the view directly; older list views count as scrolled if the
     * first item is off screen or pushed above the padding.
     */
    private boolean canChildScrollUp() {
        if (Build.VERSION.SDK_INT >= 14) {
            return ViewCompat.canScrollVertically(targetView, -1);
        }
        View view = targetView;
        if (view instanceof AbsListView) {
            AbsListView absListView = (AbsListView) view;
            return absListView.getChildCount() > 0 && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0).getTop() < absListView.getPaddingTop());
        }
        return view.getScrollY() > 0;
    }

    /**
     * Keeps the last child that is neither the refresh view nor the result view; it runs only
     * once, because a non-null target returns early.
     */
    private void findTargetView() {
        if (this.targetView != null) {
            return;
        }
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != refreshView && child != resultView) {
                    targetView = child;
                }
            }
        }
    }

    @Override // android.view.ViewGroup, android.view.View
    public void onFinishInflate() {
        super.onFinishInflate();
        findTargetView();
        // Draws the result view above the target, which was inflated after it.
        resultView.bringToFront();
    }

    @Override // android.view.ViewGroup
    public boolean onInterceptTouchEvent(@NonNull MotionEvent ev) {
        // Never takes the gesture while the content can still scroll up, so the list scrolls
        // normally until it reaches its top.
        if (!isEnabled() || canChildScrollUp()) {
            return false;
        }
        int action = MotionEventCompat.getActionMasked(ev);
        // Action codes follow MotionEvent: 0 down, 1 up, 2 move, 3 cancel, 6 secondary pointer up.
        if (action != 0) {
            if (action == 1 || action == 3) {
                isBeingDragged = false;
                activePointerId = INVALID_POINTER_ID;
            } else if (action == 2) {
                if (activePointerId == INVALID_POINTER_ID) {
                    return false;
                }
                float y2 = getPointerY(ev, activePointerId);
                if (y2 == -1) {
                    return false;
                }
                float olndy = y2 - initialMotionY;
                // Only a downward movement beyond the touch slop starts a drag; an upward movement
                // never does.
                if (olndy > touchSlop && !isBeingDragged) {
                    isBeingDragged = true;
                }
            } else if (action == 6) {
                onPointerUp(ev);
            }
        } else {
            offsetBase = 0;
            // Records the top at touch-down so that moves during a refresh place the target
            // relative to it.
            downOffsetTop = currentOffsetTop;
            if (!refreshing) {
                animStarted = false;
                refreshAnimStarted = false;
            } else {
                // During a refresh, marking refreshAnimStarted keeps moves from updating the pull
                // state of the refresh view.
                refreshAnimStarted = true;
            }
            if (refreshAnimating) {
                isBeingDragged = false;
                return false;
            }
            refreshAnimating = false;
            // A zero shift, made only to resync currentOffsetTop and, while refreshing, offsetBase
            // with the real top.
            offsetTarget(0, true);
            activePointerId = MotionEventCompat.getPointerId(ev, 0);
            isBeingDragged = false;
            float y = getPointerY(ev, this.activePointerId);
            if (y == -1) {
                return false;
            }
            initialMotionY = y;
            // If the content is already pulled down, the gesture is taken at once so the user can
            // grab it.
            if (currentOffsetTop > 0) {
                isBeingDragged = true;
            }
        }
        return isBeingDragged;
    }

    @Override // android.view.View
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        if (!isBeingDragged) {
            return super.onTouchEvent(ev);
        }
        float y = 0.0f;
        int action = MotionEventCompat.getActionMasked(ev);
        if (action == 1 || action == 3) {
            pulled = false;
            // The release logic runs only with a tracked pointer and when neither done nor a
            // running offset animation is set.
            if (activePointerId != INVALID_POINTER_ID && !done && !animStarted) {
                if (!refreshing && !refreshAnimating) {
                    refreshAnimating = false;
                    int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                    try {
                        y = MotionEventCompat.getY(ev, pointerIndex);
                    } catch (IllegalArgumentException e) {
                    }
                    // With 250px of travel at density 1, 125 exceeds the 100px threshold and
                    // starts a refresh; 150px of travel gives 75 and slides back.
                    float overscrolltop = (y - initialMotionY) * DRAG_RATE;
                    isBeingDragged = false;
                    if (overscrolltop > refreshDistance && !refreshing) {
                        setRefreshingInternal(true, true);
                    } else {
                        refreshing = false;
                        animateOffset(animToStart);
                    }
                    activePointerId = INVALID_POINTER_ID;
                    return false;
                }
                // Releasing during a refresh: above refreshDistance the target settles at
                // restOffsetTop, otherwise it collapses to 0.
                refreshAnimating = false;
                if (currentOffsetTop > refreshDistance) {
                    this.collapsing = false;
                } else {
                    this.collapsing = true;
                }
                animateCollapse(this.animCollapse);
                return false;
            }
            refreshAnimating = false;
            return false;
        } else if (action != 2) {
            if (action != 5) {
                if (action == 6) {
                    onPointerUp(ev);
                }
            } else {
                int index = MotionEventCompat.getActionIndex(ev);
                activePointerId = MotionEventCompat.getPointerId(ev, index);
            }
            return true;
        } else {
            // Moves are ignored while onHidden's expand or an offset animation is running.
            if (refreshAnimating) {
                return false;
            }
            if (animStarted) {
                return false;
            }
            int pointerIndex2 = MotionEventCompat.findPointerIndex(ev, activePointerId);
            if (pointerIndex2 < 0 && !refreshing) {
                return false;
            }
            try {
                y = MotionEventCompat.getY(ev, pointerIndex2);
            } catch (IllegalArgumentException e2) {
            }
            float ovscrolltop = (y - initialMotionY) * DRAG_RATE;
            dragPercent = ovscrolltop / refreshDistance;
            if (dragPercent < 0.0f && !refreshing) {
                return false;
            }
            // The refresh view follows the raw travel and moves to state 1 once past the
            // threshold, or state 0 below it, but only while idle.
            if (!refreshing && !refreshAnimStarted) {
                done = false;
                refreshView.updatePull(y - initialMotionY);
                if (ovscrolltop > refreshDistance) {
                    refreshing = false;
                    refreshView.setState(1);
                } else {
                    refreshView.setState(0);
                }
            }
            // Either way the new top is travel / 2.5 from a base. While refreshing the base is
            // downOffsetTop, so with a start of 60 and travel of -100 the top becomes 20. When
            // idle the base is 0, so a travel of 200 puts the top at 80.
            if (refreshing) {
                offsetTarget((int) ((y - initialMotionY) / 2.5f + offsetBase), true);
            } else {
                offsetTarget((int) ((y - initialMotionY) / 2.5f - currentOffsetTop), true);
            }
            pulled = true;
            return true;
        }
    }

    /**
     * The same top interpolation as shrinkOnDrag, but dragPercent grows to twice its start.
     */
    private void expandOnDrag(float interpolatedTime) {
        float targetPercent = startPercent * (1.0f + interpolatedTime);
        int newTop = fromOffsetTop - ((int) (fromOffsetTop * interpolatedTime));
        int offset = newTop - targetView.getTop();
        dragPercent = targetPercent;
        offsetTarget(offset, false);
        refreshView.animateBack(interpolatedTime);
    }

    /**
     * The top falls linearly from fromOffsetTop to 0 while the refresh view animates back in step.
     */
    private void shrinkOnDrag(float interpolatedTime) {
        float targetPercent = startPercent * (1.0f - interpolatedTime);
        int newTop = fromOffsetTop - ((int) (fromOffsetTop * interpolatedTime));
        int offset = newTop - targetView.getTop();
        dragPercent = targetPercent;
        offsetTarget(offset, false);
        refreshView.animateBack(interpolatedTime);
    }

    /**
     * When the tracked pointer lifts, tracking passes to pointer index 1 if it was at 0, otherwise
     * to index 0.
     */
    private void onPointerUp(MotionEvent ev) {
        int newPointerIndex = MotionEventCompat.getActionIndex(ev);
        int pointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        if (pointerId == activePointerId) {
            activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex == 0 ? 1 : 0);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setOnRefreshListener2(OnRefreshListener2 listener) {
        this.onRefreshListener2 = listener;
    }

    /**
     * Skips the call when the state is unchanged; true arms the flags without animating, and only
     * a user release animates to the rest offset.
     */
    public void setRefreshing(boolean refreshing) {
        if (this.refreshing != refreshing) {
            setRefreshingInternal(refreshing, false);
        }
    }

    /**
     * startRefresh tells animToRefresh's end listener whether to move the refresh view into state
     * 2.
     */
    private void setRefreshingInternal(boolean refreshing, boolean startRefresh) {
        if (this.refreshing == refreshing) {
            return;
        }
        this.shouldStartRefresh = startRefresh;
        this.refreshing = refreshing;
        if (refreshing) {
            if (startRefresh) {
                animateToRefresh();
                return;
            }
            return;
        }
        // If the refresh view is in state 2 it is told to finish and drives the rest; otherwise
        // the target expands back to 0 directly.
        if (this.refreshView.getState() == 2) {
            this.refreshView.finishRefresh();
        } else {
            animateOffset(this.animExpand);
        }
    }

    /**
     * Clamps the shift so the target's top never goes above 0, then re-reads the real top into
     * currentOffsetTop.
     */
    private void offsetTarget(int offset, boolean acc) {
        if (this.currentOffsetTop + offset < 0) {
            offset = -this.currentOffsetTop;
        }
        targetView.offsetTopAndBottom(offset);
        currentOffsetTop = targetView.getTop();
        // While refreshing, this keeps animation starts and offsetBase in step with each shift, so
        // the next move stays relative to the touch-down top.
        if (refreshing) {
            fromOffsetTop = currentOffsetTop;
            offsetBase = this.downOffsetTop - this.currentOffsetTop;
        }
        // Only below API 11 does a touch-driven shift force a redraw here.
        if (acc && Build.VERSION.SDK_INT < 11) {
            invalidate();
        }
    }

    public void setShowResultView(boolean showResultView) {
        this.showResultView = showResultView;
    }

    /**
     * Returns -1 when the pointer id is not present in this event.
     */
    private float getPointerY(MotionEvent ev, int id) {
        int pointerIndex = MotionEventCompat.findPointerIndex(ev, id);
        if (pointerIndex < 0) {
            return -1;
        }
        return MotionEventCompat.getY(ev, pointerIndex);
    }
}
