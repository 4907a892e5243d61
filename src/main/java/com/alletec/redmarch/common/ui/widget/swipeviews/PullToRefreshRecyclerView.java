/*
 * Wraps one content child, usually a RecyclerView, in a FrameLayout so the user can pull it down
 * to trigger a refresh, with a pull header and a result view added as extra children. Touches are
 * intercepted only when the child cannot scroll further up. While dragging, setTargetOffset raises
 * the content's top margin and lowers its bottom margin by the same amount, and currentTop mirrors
 * that top margin. Releasing past refreshTriggerDistance calls setRefreshing(true, true, false),
 * which slides the content to refreshTargetTop and puts the header in state 2; a shorter pull
 * animates back to zero. Callers end a refresh with setRefreshing(false, ...), and
 * refreshSvgaListener reports start and completion to OnRefreshListener.
 */
package com.alletec.redmarch.common.ui.widget.swipeviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alletec.redmarch.common.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.MotionEventCompat;

import util.log.Logger2;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 下拉刷新RecyclerView
 */

public class PullToRefreshRecyclerView extends FrameLayout {
    /**
     * Distance in dp; initView converts it to pixels. At density 3 this gives
     * refreshTriggerDistance 300 px and refreshTargetTop 180 px.
     */
    public static final int MAX_DRAG_DISTANCE = 100;
    /**
     * Only half of the finger travel counts toward the trigger. At density 3 the finger must move
     * more than 600 px to pass the 300 px trigger.
     */
    public static final float DRAG_RATE = 0.5f;
    public static final int ANIMATION_DURATION = 300;
    public static final int RESET_DURATION = 300;
    public static final int INVALID_POINTER = -1;
    public static final float DRAG_DECELERATE = 2.0f;
    /**
     * Id of the pointer that drives the drag, or INVALID_POINTER between gestures and after a
     * release.
     */
    public int activePointerId = INVALID_POINTER;

    /**
     * Holds setRefreshing's notify argument. When the slide to the refresh position ends, the
     * header is put into state 2 only if this is true.
     */
    public boolean notifyOnRelease;
    public boolean autoRefresh;
    public boolean showResultView = false;

    public boolean canRefresh; // 是否允许下拉刷新，默认允许

    /**
     * Keeps initView from adding the header views twice when setCanRefresh(true) is called
     * repeatedly.
     */
    public boolean initialized = false;

    /**
     * Both header views stay null while refresh is disabled from construction until
     * setCanRefresh(true) is called.
     */
    public LizhiRefreshSvgaView lizhiRefreshView;
    public RefreshResultView refreshResultView;

    public Interpolator interpolator;

    /**
     * The content child found by ensureTargetView. Its layout params are cast to
     * FrameLayout.LayoutParams because all movement is done through its margins.
     */
    public View targetView;

    public int touchSlop;
    public OnRefreshListener onRefreshListener;

    public float initialMotionY;
    /**
     * scrollTop divided by refreshTriggerDistance, so 1.0 means the pull reached the trigger
     * distance. The animations interpolate it toward 0 or toward 1.
     */
    public float dragPercent;
    /**
     * Set when a touch starts during a refresh. It stops onTouchEvent from feeding pull progress
     * to the header for that gesture.
     */
    public boolean refreshAnimPending;
    public boolean refreshing;
    public int refreshTriggerDistance;
    public int refreshTargetTop;

    /**
     * Last recorded top margin of the content in pixels. setTargetOffset clamps offsets so that
     * currentTop plus the offset never goes below zero.
     */
    public int currentTop;
    /**
     * While refreshing, equals touchStartTop minus currentTop, so a drag can be measured from
     * where the touch began.
     */
    public int touchOffset;
    public int touchStartTop;
    public float startDragPercent;
    /**
     * Snapshot of the margin (startTop) and of dragPercent (startDragPercent) that an animation
     * interpolates from.
     */
    public int startTop;
    public boolean returnToRefreshing;
    /**
     * Set by onHidden when the finger had moved. The next ACTION_DOWN is then not intercepted, and
     * a release runs refreshAnimation.
     */
    public boolean resetPending;
    public boolean movedDuringTouch;
    /**
     * Set at the end of a reset or a finished refresh so a following ACTION_UP starts no
     * animation. A new pull that reaches the header update clears it.
     */
    public boolean ignoreTouch;
    /**
     * While true, every event is intercepted and setTargetOffset drops downward offsets.
     */
    public boolean isAnimating;
    public boolean isBeingDragged;


    public PullToRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The enable_refresh attribute defaults to true. When it is false, no header views are built
     * until setCanRefresh(true).
     */
    public PullToRefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.PullToRefreshRecyclerView);
        canRefresh = attr.getBoolean(R.styleable.PullToRefreshRecyclerView_enable_refresh, true);
        attr.recycle();
        if (canRefresh) {
            initView(context);
        }
    }

    /**
     * 刷新监听器
     */
    public interface OnRefreshListener {
        /**
         * 刷新开始
         */
        void onRefreshStart(boolean autoRefresh);

        /**
         * 刷新结束
         */
        void onRefreshComplete();
    }

    /**
     * Run on release while refreshing or resetPending. It uses startTop and startDragPercent as
     * they stand, because runAnimation does not set them; while refreshing, setTargetOffset keeps
     * startTop equal to currentTop.
     */
    public final Animation refreshAnimation = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, @NonNull Transformation t) {
            // Taken when the release was at or beyond the trigger distance. Here the margin
            // shrinks linearly to 0 and dragPercent shrinks to 0.
            if (returnToRefreshing) {
                int targetTop = startTop - (int) (startTop * interpolatedTime);
                float targetPercent = startDragPercent * (1.0f - interpolatedTime);
                // setTargetOffset adds to the margin rather than setting it, so each frame passes
                // the difference from the current margin.
                int offset = targetTop - getTargetTop();
                dragPercent = targetPercent;
                setTargetOffset(offset, false);
            } else {
                int startTarget = refreshTargetTop;
                // Moves toward refreshTargetTop instead. From 300 with a target of 180, the margin
                // is 300 + (-120 * 0.5) = 240 at the halfway point.
                int targetTop = startTop + (int) ((startTarget - startTop) * interpolatedTime);
                int offset = targetTop - getTargetTop();
                dragPercent = startDragPercent - (startDragPercent - 1.0f) * interpolatedTime;
                setTargetOffset(offset, false);
            }
        }
    };

    /**
     * Started by animateToStartWith when a pull is released short of the trigger.
     */
    public final Animation collapseAnimation = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, @NonNull Transformation t) {
            applyCollapseProgress(interpolatedTime);
        }
    };

    /**
     * Attached by animateToStartWith. At the end it returns the header to state 0 and zeroes the
     * content margins.
     */
    public Animation.AnimationListener resetAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            isAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            isAnimating = false;
            ignoreTouch = true;
            // This reads the margin before resetTargetView zeroes it. After a collapse the margin
            // is already 0, since startTop - startTop * 1 = 0.
            currentTop = getTargetTop();
            lizhiRefreshView.reset();
            lizhiRefreshView.setState(0);
            resetTargetView();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * 下拉拉到指定距离回弹
     */
    public final Animation refreshPositionAnimation = new Animation() {
        // Margin goes linearly from startTop to refreshTargetTop. From 240 toward 180, at time
        // 0.25 it is 240 + (-60 * 0.25) = 225; dragPercent moves from startDragPercent to 1.0.
        @Override
        public void applyTransformation(float interpolatedTime, @NonNull Transformation t) {
            int targetTop = refreshTargetTop;
            int startTarget = startTop + (int) ((targetTop - startTop) * interpolatedTime);
            int offset = startTarget - getTargetTop();
            dragPercent = startDragPercent - (startDragPercent - 1.0f) * interpolatedTime;
            setTargetOffset(offset, false);
        }
    };


    /**
     * Registered on the header in initView. setRefreshing also calls onRefresh directly when
     * notify is false.
     */
    public LizhiRefreshSvgaView.RefreshListener refreshSvgaListener = new LizhiRefreshSvgaView.RefreshListener() {
        @Override
        public void onRefresh() {
            if (null != onRefreshListener) {
                // refreshing is set here only when a listener exists; setRefreshing has already
                // set it on its own path.
                refreshing = true;
                onRefreshListener.onRefreshStart(autoRefresh);
            }
        }

        @Override
        public void onRefreshFinished() {
            // Clears every refresh flag and snaps the margins to zero with no animation. The
            // result view appears only for refreshes that were not auto refreshes, and only after
            // setShowResultView(true).
            ignoreTouch = true;
            refreshing = false;
            refreshAnimPending = false;
            returnToRefreshing = false;
            isAnimating = false;
            resetTargetView();
            if (!autoRefresh && showResultView) {
                refreshResultView.showView();
            }
            //刷新完毕
            if (null != onRefreshListener) {
                onRefreshListener.onRefreshComplete();
            }
        }

        @Override
        public void onHidden() {
            // A finger that moved during this touch defers the handling to its release through
            // resetPending, before the content animates back from its present margin.
            if (movedDuringTouch) {
                resetPending = true;
            }
            startTop = getTargetTop();
            currentTop = startTop;
            animateOffsetToStart();
        }
    };


    /**
     * Runs at most once. It converts dp to pixels and adds the header views.
     */
    private void initView(Context context) {
        if (initialized) {
            return;
        }

        initialized = true;
        interpolator = new DecelerateInterpolator(DRAG_DECELERATE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        final float density = context.getResources().getDisplayMetrics().density;
        refreshTriggerDistance = Math.round(MAX_DRAG_DISTANCE * density);
        // The resting refresh position is 40 dp above the trigger distance. At density 2 that is
        // 200 - 80 = 120 px.
        refreshTargetTop = refreshTriggerDistance - Math.round(density * 40.0f);

        lizhiRefreshView = new LizhiRefreshSvgaView(context);
        lizhiRefreshView.setRefreshListener(refreshSvgaListener);
        // The header is added in the constructor, before inflation adds the XML child. It
        // therefore sits below the content in FrameLayout drawing order and fills the frame.
        addView(lizhiRefreshView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        refreshResultView = new RefreshResultView(context);
        addView(refreshResultView);
        setWillNotDraw(false);
        // Enables nested scrolling for this container.
        ViewCompat.setNestedScrollingEnabled(this, true);
    }


    public boolean isNotifyOnRelease() {
        return notifyOnRelease;
    }

    public boolean isRefreshEnabled() {
        return canRefresh;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Does nothing when the refreshing state would not change. The flags are stored before any
     * animation starts, because the animation listeners read them.
     */
    public void setRefreshing(boolean refreshing, boolean notify, boolean autoRefresh) {
        Logger2.logAlways("setRefreshing refreshing=%s,notify=%s,auto=%s", refreshing, notify, autoRefresh);
        if (this.refreshing != refreshing) {
            this.notifyOnRelease = notify;
            this.autoRefresh = autoRefresh;
            this.refreshing = refreshing;
            if (refreshing) {
                // With notify, the content slides to the refresh position and the header enters
                // state 2 when the slide ends. Without notify, onRefresh fires at once and the
                // content does not move.
                if (notify) {
                    animateToRefreshPosition();
                } else if (null != refreshSvgaListener) {
                    refreshSvgaListener.onRefresh();
                }
            } else if (null != lizhiRefreshView) {
                // A header in state 2 is told to finish, which leads to onRefreshFinished. Any
                // other state just animates the content back to zero.
                if (lizhiRefreshView.getState() == 2) {
                    lizhiRefreshView.finishRefresh();
                } else {
                    animateOffsetToStart();
                }
            }
        }
    }


    /**
     * 跳到刷新状态
     */
    private void animateToRefreshPosition() {
        // Both fields snapshot the live margin, so the slide starts from where the finger left the
        // content.
        currentTop = getTargetTop();
        startTop = getTargetTop();
        startDragPercent = dragPercent;
        refreshPositionAnimation.reset();
        refreshPositionAnimation.setDuration(ANIMATION_DURATION);
        refreshPositionAnimation.setInterpolator(interpolator);
        refreshPositionAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (notifyOnRelease) {
                    // Records the resting refresh margin, so a later drag during the refresh is
                    // measured from it.
                    touchStartTop = getTargetTop();
                    lizhiRefreshView.setState(2);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Cancels any view animation still running on the content so the two do not fight over the
        // margin.
        targetView.clearAnimation();
        targetView.startAnimation(refreshPositionAnimation);
    }

    /**
     * Starts the animation with a fixed 300 ms duration and does not change its listener.
     */
    private void runAnimation(Animation animation) {
        final long duration = (long) Math.abs(ANIMATION_DURATION);
        animation.reset();
        animation.setDuration(duration);
        animation.setInterpolator(interpolator);
        targetView.clearAnimation();
        targetView.startAnimation(animation);
    }


    /**
     * 移动回初始位置
     */
    private void animateOffsetToStart() {
        // Duration scales with the pull: 300 ms times startDragPercent, kept between 100 and 500
        // ms. For example, 0.6 gives 180 ms, 2.0 gives 600 ms capped to 500, and 0 gives 100 ms.
        refreshAnimation.cancel();
        startTop = currentTop;
        startDragPercent = dragPercent;
        long duration = (long) Math.abs(ANIMATION_DURATION * startDragPercent);
        if (duration > 500) {
            duration = 500;
        }
        if (duration <= 0) {
            duration = 100;
        }
        // Only the animated value from 0 to 1 is used; it drives applyExpandProgress through the
        // update listener below.
        ObjectAnimator anim = ObjectAnimator.ofFloat(targetView, "zhy", 0.0f, 1.0f).setDuration(duration);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Does the same cleanup as resetAnimationListener, since this path uses an
                // ObjectAnimator rather than a view Animation.
                isAnimating = false;
                ignoreTouch = true;
                currentTop = getTargetTop();
                lizhiRefreshView.reset();
                lizhiRefreshView.setState(0);
                resetTargetView();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // getAnimatedValue returns a boxed Float here, which the cast unboxes.
                float interpolatedTime = (float) animation.getAnimatedValue();
                applyExpandProgress(interpolatedTime);
            }
        });
        anim.start();
    }

    /**
     * Zeroes both margins. currentTop is left for the caller to update.
     */
    private void resetTargetView() {
        FrameLayout.LayoutParams targetParams = (FrameLayout.LayoutParams) targetView.getLayoutParams();
        if (targetParams != null) {
            targetParams.topMargin = 0;
            targetParams.bottomMargin = 0;
            targetView.setLayoutParams(targetParams);
        }
    }

    public LizhiRefreshSvgaView getLizhiRefreshView() {
        return lizhiRefreshView;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (!canRefresh) {
            return;
        }
        // Children exist only after inflation, so the content child can be found here. The result
        // view is then brought in front of it.
        ensureTargetView();
        refreshResultView.bringToFront();
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull MotionEvent ev) {
        // During a reset animation every gesture is taken from the content. onTouchEvent then
        // passes it on unless a drag is in progress.
        if (isAnimating) {
            return true;
        }
        // If the content can still scroll toward its top, it keeps the gesture and no pull starts.
        if (!canRefresh || !isEnabled() || canChildScrollUp()) {
            return super.onInterceptTouchEvent(ev);
        }

        final int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchOffset = 0;
                touchStartTop = currentTop;

                if (!refreshing) {
                    isAnimating = false;
                    refreshAnimPending = false;
                } else {
                    refreshAnimPending = true;
                }

                // A pending reset leaves this whole gesture to the content.
                if (resetPending) {
                    isBeingDragged = false;
                    return false;
                } else {
                    resetPending = false;
                }

                // An offset of 0 moves nothing. Unless the margin is already 0, it resyncs
                // currentTop, and touchOffset while refreshing, with the real margin.
                setTargetOffset(0, true);
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                isBeingDragged = false;
                final float initialMotionY = getMotionEventY(ev, activePointerId);
                if (initialMotionY == -1) {
                    return false;
                }
                this.initialMotionY = initialMotionY;
                // If the content is already pulled down, the drag is taken over at once so it
                // continues from that position.
                if (currentTop > 0) {
                    isBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId == INVALID_POINTER) {
                    return false;
                }
                final float yDiff;
                final float y = getMotionEventY(ev, activePointerId);
                if (y == -1) {
                    return false;
                }
                yDiff = y - this.initialMotionY;
                // Only a downward move beyond the touch slop starts a drag. An upward move never
                // does here.
                if (yDiff > touchSlop) {
                    if (!isBeingDragged) {
                        isBeingDragged = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                activePointerId = INVALID_POINTER;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
        }
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (!canRefresh) {
            return super.onTouchEvent(event);
        }

        // Without an active drag, touches get default FrameLayout handling.
        if (!isBeingDragged) {
            return super.onTouchEvent(event);
        }

        final int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                if (resetPending) {
                    return false;
                }
                if (isAnimating) {
                    return false;
                }
                final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);

                if (pointerIndex < 0 && !refreshing) {
                    return false;
                }

                float y;
                // A missing pointer, which is allowed through only while refreshing, gives index
                // -1. The catch then treats y as 0.
                try {
                    y = MotionEventCompat.getY(event, pointerIndex);
                } catch (IllegalArgumentException ex) {
                    y = 0;
                }

                final float yDiff = y - initialMotionY;
                final float scrollTop = yDiff * DRAG_RATE;
                // Example at density 3 (trigger 300 px): a finger move of 700 px gives a scrollTop
                // of 350 and a dragPercent of about 1.17.
                dragPercent = scrollTop / refreshTriggerDistance;
                // Dragging above the start point is ignored unless a refresh is running.
                if ((dragPercent < 0) && !refreshing) {
                    return false;
                }
                if (!refreshing && !refreshAnimPending) {
                    ignoreTouch = false;
                    lizhiRefreshView.updatePull(yDiff);
                    // The header shows state 1 once scrollTop passes the trigger, and state 0
                    // below it.
                    if (scrollTop > refreshTriggerDistance) {
                        refreshing = false;
                        lizhiRefreshView.setState(1);
                    } else {
                        lizhiRefreshView.setState(0);
                    }
                }

                if (refreshing) {
                    // Since touchOffset equals touchStartTop minus currentTop, the new margin
                    // becomes touchStartTop + yDiff / 2.5. A refreshing list therefore follows the
                    // finger from where the touch began.
                    int targetTop = (int) (yDiff / 2.5f + touchOffset);
                    setTargetOffset(targetTop, true);
                } else {
                    // Since currentTop equals the margin, the margin becomes yDiff / 2.5. For
                    // example, a margin of 100 with yDiff 400 gives an offset of 60 and a margin
                    // of 160.
                    int targetTop = (int) (yDiff / 2.5f - currentTop);
                    setTargetOffset(targetTop, true);
                }
                // Read by onHidden to decide whether the reset must wait for this touch to end.
                movedDuringTouch = true;
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN:
                final int index = MotionEventCompat.getActionIndex(event);
                // The newly pressed pointer takes over the drag.
                activePointerId = MotionEventCompat.getPointerId(event, index);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                movedDuringTouch = false;
                // A lost pointer, a touch flagged to ignore, or a running reset ends the gesture
                // with no new animation.
                if (activePointerId == INVALID_POINTER || ignoreTouch || isAnimating) {
                    resetPending = false;
                    return false;
                }
                if (refreshing || resetPending) {
                    resetPending = false;
                    // At or past the trigger distance, refreshAnimation slides to zero; otherwise
                    // it slides to refreshTargetTop.
                    returnToRefreshing = currentTop >= refreshTriggerDistance;
                    runAnimation(refreshAnimation);
                } else {
                    resetPending = false;
                    final int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);
                    float y;
                    try {
                        y = MotionEventCompat.getY(event, pointerIndex);
                    } catch (IllegalArgumentException ex) {
                        y = 0;
                    }
                    final float yDiff = y - initialMotionY;
                    final float scrollTop = yDiff * DRAG_RATE;

                    isBeingDragged = false;

                    // Past the trigger this enters a refresh with notify; a shorter pull collapses
                    // back with collapseAnimation.
                    if (scrollTop > refreshTriggerDistance && !refreshing) {
                        setRefreshing(true, true, false);
                    } else {
                        refreshing = false;
                        animateToStartWith(collapseAnimation);
                    }
                    activePointerId = INVALID_POINTER;
                    return false;
                }

                return false;
        }

        return true;
    }


    /**
     * Takes the last child that is neither header view. With no such child, targetView stays null.
     */
    private void ensureTargetView() {
        if (targetView != null) {
            return;
        }
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if ((child != lizhiRefreshView) && (child != refreshResultView)) {
                    targetView = child;
                }
            }
        }
    }

    /**
     * Returns -1 as the marker for a pointer id that is not in this event.
     */
    private float getMotionEventY(MotionEvent ev, int activePointerId) {
        final int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
        if (index < 0) {
            return -1;
        }
        return MotionEventCompat.getY(ev, index);
    }


    /**
     * Enabling builds the header views once and shows them. Disabling only hides them, and the
     * touch methods stop handling pulls.
     */
    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
        if (canRefresh) {
            initView(getContext());
            ensureTargetView();
            if (null != refreshResultView) {
                refreshResultView.setVisibility(VISIBLE);
            }
            if (null != lizhiRefreshView) {
                lizhiRefreshView.setVisibility(VISIBLE);
            }
        } else {
            if (null != refreshResultView) {
                refreshResultView.setVisibility(GONE);
            }
            if (null != lizhiRefreshView) {
                lizhiRefreshView.setVisibility(GONE);
            }
        }
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setShowResultView(boolean showResultView) {
        this.showResultView = showResultView;
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

        if (pointerId == activePointerId) {
            // When the active pointer lifts, the other of the first two pointers takes over.
            // Lifting index 0 hands the drag to index 1, and any other index hands it to index 0.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
        }
    }


    /**
     * The top margin grows by the offset and the bottom margin shrinks by it, so the content
     * shifts down inside the frame rather than being resized.
     */
    private void offsetTargetView(int targetOffset) {
        FrameLayout.LayoutParams targetParams = (FrameLayout.LayoutParams) targetView.getLayoutParams();
        if (targetParams != null) {
            targetParams.topMargin += targetOffset;
            targetParams.bottomMargin += -targetOffset;
            targetView.setLayoutParams(targetParams);
        }
    }

    /**
     * For a RecyclerView with a linear or staggered layout manager, the list counts as at its top
     * when item 0 is laid out with its top at or below the top edge, even if canScrollVertically
     * says otherwise. GridLayoutManager is covered as a subclass of LinearLayoutManager.
     */
    private boolean canChildScrollUp() {
        boolean r = ViewCompat.canScrollVertically(targetView, -1);
        if (r) {
            if (targetView instanceof RecyclerView) {
                RecyclerView.LayoutManager layoutManager = ((RecyclerView) targetView).getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    View child = ((LinearLayoutManager) layoutManager).findViewByPosition(0);
                    if (child != null) {
                        if (child.getTop() >= 0) {
                            return false;
                        }
                    }
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    View child = ((StaggeredGridLayoutManager) layoutManager).findViewByPosition(0);
                    if (child != null) {
                        if (child.getTop() >= 0) {
                            return false;
                        }
                    }
                }
            } else {
                return r;
            }
        }

        return r;
    }

    /**
     * The content's top margin in pixels, which every animation reads as its current position.
     * Without a content view it is 0.
     */
    private int getTargetTop() {
        if (targetView != null) {
            FrameLayout.LayoutParams tLp = (FrameLayout.LayoutParams) targetView.getLayoutParams();
            return tLp.topMargin;
        }
        return 0;
    }


    //跳回正常位置动画
    private void animateToStartWith(Animation anim) {
        // Uses the same duration rule as animateOffsetToStart (100 to 500 ms).
        // resetAnimationListener cleans up when the animation ends.
        startTop = currentTop;
        startDragPercent = dragPercent;
        long duration = (long) Math.abs(ANIMATION_DURATION * startDragPercent);
        if (duration > 500) {
            duration = 500;
        }
        if (duration <= 0) {
            duration = 100;
        }
        anim.reset();
        anim.setDuration(duration);
        anim.setInterpolator(interpolator);
        anim.setAnimationListener(resetAnimationListener);
        targetView.clearAnimation();
        targetView.startAnimation(anim);
    }

    private void applyCollapseProgress(float interpolatedTime) {
        int targetTop;
        // Margin falls linearly to 0 and dragPercent to 0. From a startTop of 200 at time 0.5, the
        // margin is 100.
        targetTop = (startTop - (int) (startTop * interpolatedTime));
        float targetPercent = startDragPercent * (1.0f - interpolatedTime);
        int offset = targetTop - getTargetTop();
        dragPercent = targetPercent;
        setTargetOffset(offset, false);
        lizhiRefreshView.animateBack(interpolatedTime);
    }

    private void applyExpandProgress(float interpolatedTime) {
        int targetTop;
        targetTop = (startTop - (int) (startTop * interpolatedTime));
        // The margin falls to 0 as in collapse, but dragPercent grows to twice startDragPercent. A
        // start of 0.5 reaches 1.0 at the end.
        float targetPercent = startDragPercent * (1.0f + interpolatedTime);
        int offset = targetTop - getTargetTop();
        dragPercent = targetPercent;
        setTargetOffset(offset, false);
        lizhiRefreshView.animateBack(interpolatedTime);
    }

    private void setTargetOffset(int offset, boolean requiresUpdate) {
        // The clamp uses currentTop. With currentTop 50 and an offset of -80, the offset becomes
        // -50, landing at zero.
        if (currentTop + offset < 0) {
            offset = -currentTop;
        }
        if (offset == 0 && offset == getTargetTop()) {
            return;
        }
        // During a reset animation only upward moves are applied, so a drag cannot push the
        // content down again.
        if (isAnimating && offset > 0) {
            return;
        }
        offsetTargetView(offset);
        // While animating, currentTop is updated only when the margin has dropped below it.
        if (!isAnimating || currentTop > getTargetTop()) {
            currentTop = getTargetTop();
        }
        // During a refresh, startTop and touchOffset track the live position, which the
        // ACTION_MOVE math and refreshAnimation rely on.
        if (refreshing) {
            startTop = currentTop;
            touchOffset = touchStartTop - currentTop;
        }
        // From API 11 on, the setLayoutParams call in offsetTargetView already requests a new
        // layout, so an explicit invalidate is needed only on older releases.
        if (requiresUpdate && Build.VERSION.SDK_INT < 11) {
            invalidate();
        }
    }

}
