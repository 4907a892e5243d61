/*
 * Keeps one floating minimized-player ball that moves between activities, using static fields
 * shared by a singleton: weak references to the current activity, the inflated ball layout and its
 * children, plus the entry AnimatorSet, presenter and params. Lifecycle callbacks of the observed
 * activity and player-state events from the event bus become numeric codes passed to a single
 * MinimizeStateMachine, and the MinimizeState classes nested here do the view work. addPlayerView
 * moves the lifecycle observer to the given activity and then dispatches 0. InitState inflates the
 * ball if needed, attaches it hidden to the activity root, registers on the event bus and starts a
 * presenter built from mInfo. PlayingState schedules a delayed show with a slide-and-fade
 * animation, IdleState stops the spectrum, and DestroyAllState detaches the view and clears the
 * shared state; mInfo must be set first, since InitState dispatches -3 and returns when it is
 * null.
 */
package com.alletec.redmarch.live.minimize;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.OnLifecycleEvent;

import app.event.EventBusHelper;
import app.live.minimize.LiveMinimizeParams;
import app.live.minimize.LiveMinimizePresenter;
import app.live.minimize.MinimizeState;
import app.live.minimize.MinimizeStateMachine;
import com.alletec.redmarch.common.ui.activity.BaseActivity;
import app.ui.view.ViewUtils;
import h.d0.a.model.PlayerStateHolder;
import com.alletec.redmarch.live.R;
import app.live.fchannel.mic.FChannelMicSession;
import com.dorvinia.lizhifm.lzlogan.Logz;
import base.utils.Logger;
import sdk.platform.AppContext;
import com.dorvinia.lizhifm.sdk.platformtools.executor.ThreadExecutor;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 悬浮球管理类
 */
public final class MinimizePlayerViewManager implements LifecycleObserver {

    /**
     * Same text as the literal tag every other log call in this file passes, so all log lines of
     * this feature share one tag.
     */
    @NotNull
    public static final String TAG = "minimize";
    /**
     * Built once in showPlayerViewEnterAnim and nulled only by DestroyAllState; while it is
     * non-null, no new entry animation is played and addViewToRoot no longer hides a moved ball.
     */
    private static AnimatorSet mAnimatorSet;

    /**
     * Created from mInfo by InitState only when none exists yet; DestroyAllState calls its
     * onDestroy and then drops it.
     */
    @Nullable
    private static LiveMinimizePresenter mViewModel;

    /**
     * Activity whose lifecycle is observed and whose root view hosts the ball; package-visible
     * because PlayerClickListener reads it, and weak so this static field does not keep a finished
     * activity reachable.
     */
    static WeakReference<BaseActivity> mBaseActivityRef;
    /**
     * MinimizePlayerView child found inside the inflated layout; it receives spectrum start and
     * stop, the image URL and the click listener.
     */
    private static WeakReference<MinimizePlayerView> mMinimizePlayerImgRef;
    /**
     * Child with id sl_player_view that the entry animation moves and fades; findPlayerViewInRoot
     * searches the same id to detect a ball that is already attached.
     */
    private static WeakReference<View> mShadowLayoutRef;
    /**
     * Inflated root of the ball layout; this is the view that is attached, detached, shown and
     * hidden.
     */
    private static WeakReference<View> mPlayerRootViewRef;
    /**
     * Single machine fed by every dispatchState call in this file, from lifecycle callbacks,
     * player events, release and InitState.
     */
    private static final MinimizeStateMachine mMinimizeStateManager = new MinimizeStateMachine();

    /**
     * Shared instance used as lifecycle observer, event-bus subscriber and by the nested states;
     * since all fields are static, every instance would see the same state.
     */
    public static final MinimizePlayerViewManager INSTANCE = new MinimizePlayerViewManager();

    /**
     * Params of the minimized room: InitState checks it and builds the presenter from it,
     * PlayingState uses its extra info as image URL, and the click handler reads its channel id.
     */
    @Nullable
    private static LiveMinimizeParams mInfo;

    @Nullable
    public final LiveMinimizeParams getMInfo() {
        return mInfo;
    }

    public final void setMInfo(@Nullable LiveMinimizeParams info) {
        mInfo = info;
    }

    /**
     * 释放播放器
     */
    public final void release() {
        // Sends -3, the same code InitState sends when it finds no params.
        mMinimizeStateManager.dispatchState(-3);
    }

    @Nullable
    public final LiveMinimizePresenter getMViewModel() {
        return mViewModel;
    }

    public final void setMViewModel(@Nullable LiveMinimizePresenter presenter) {
        mViewModel = presenter;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void onActivityResumed() {
        // Resume sends 1, the same code as a normal player-state event.
        mMinimizeStateManager.dispatchState(1);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public final void onActivityPause() {
        // Pause sends -2, the same code used when the player reports an interrupt.
        mMinimizeStateManager.dispatchState(-2);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onActivityDestroyed() {
        // Destroy sends the same -2 as pause; the observer itself is removed only when
        // changeLifeCycleListener switches to another activity.
        mMinimizeStateManager.dispatchState(-2);
    }

    /**
     * 为lifecycle添加监听器，监听它的状态
     */
    private final void addListener(LifecycleRegistry lifecycleRegistry) {
        // changeLifeCycleListener casts the activity lifecycle to LifecycleRegistry; a null
        // argument, as for a missing previous activity, is simply ignored.
        if (lifecycleRegistry != null) {
            lifecycleRegistry.addObserver(this);
        }
    }

    /**
     * 割离悬浮视图
     */
    private final void removePlayerView() {
        // Detaches the view from whatever parent it has now, then stops the entry animation.
        // Listeners are removed before end, so EnterAnimListener gets no callbacks from the
        // end. mAnimatorSet stays set afterwards.
        WeakReference<View> weakPlayerView = mPlayerRootViewRef;
        if (weakPlayerView != null) {
            View playerView = weakPlayerView.get();
            if (playerView != null) {
                Logz.tag("minimize").debug("removePlayerView");
                // The parent can be the root of an earlier activity, since the same ball view is
                // moved between activities.
                ViewParent viewParent = playerView.getParent();
                if (viewParent != null) {
                    ((ViewGroup) viewParent).removeView(playerView);
                    Logz.tag("minimize").debug("removePlayerView viewGroup real remove mPlayerView");
                }
                Logz.tag("minimize").debug("removePlayerView and showPlayerViewEnterAnim cancel");
                AnimatorSet animatorSet = mAnimatorSet;
                if (animatorSet != null) {
                    animatorSet.removeAllListeners();
                }
                AnimatorSet animatorSet2 = mAnimatorSet;
                if (animatorSet2 != null) {
                    animatorSet2.end();
                }
            }
        }
    }

    /**
     * The view is shown before the entry animation starts so the slide-in can be seen.
     */
    public final void showPlayerView() {
        WeakReference<View> weakPlayerView = mPlayerRootViewRef;
        if (weakPlayerView != null) {
            View playerView = weakPlayerView.get();
            if (playerView != null) {
                playerView.setVisibility(View.VISIBLE);
            }
        }
        // Runs even if the root view reference is gone; the animation only depends on the shadow
        // layout reference.
        showPlayerViewEnterAnim();
    }

    private final void showPlayerViewEnterAnim() {
        WeakReference<View> weakReference = mShadowLayoutRef;
        // Plays only while no AnimatorSet exists, so after the first run the ball is shown without
        // animation until DestroyAllState clears mAnimatorSet; it is also skipped when the shadow
        // layout was not found or was collected.
        if ((weakReference != null ? weakReference.get() : null) != null && mAnimatorSet == null) {
            WeakReference<View> weakReference2 = mShadowLayoutRef;
            // Starts 70dp to the right of the laid-out position (positive translationX) and slides
            // back to 0.
            ObjectAnimator animator = ObjectAnimator.ofFloat(weakReference2 != null ? (View) weakReference2.get() : null, "translationX", new float[]{ViewUtils.dpToPx(70.0f), 0.0f});
            WeakReference<View> shadowWeakReference = mShadowLayoutRef;
            // Alpha rises from 0.2 to 1 in parallel with the slide, both over the 500 ms set
            // below.
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(shadowWeakReference != null ? (View) shadowWeakReference.get() : null, "alpha", new float[]{0.2f, 1.0f});
            mAnimatorSet = new AnimatorSet();
            AnimatorSet animatorSet = mAnimatorSet;
            if (animatorSet != null) {
                animatorSet.playTogether(animator, animator2);
            }
            AnimatorSet animatorSet2 = mAnimatorSet;
            if (animatorSet2 != null) {
                animatorSet2.setDuration(500L);
            }
            AnimatorSet animatorSet3 = mAnimatorSet;
            if (animatorSet3 != null) {
                animatorSet3.addListener(new EnterAnimListener());
            }
            AnimatorSet animatorSet4 = mAnimatorSet;
            if (animatorSet4 != null) {
                animatorSet4.start();
            }
            Logz.tag("minimize").debug("showPlayerViewEnterAnim");
        }
    }

    /**
     * Uses INVISIBLE, so the view stays attached and keeps its layout space.
     */
    public final void hidePlayerView() {
        Logz.tag("minimize").debug("hidePlayerView");
        WeakReference<View> weakPlayerView = mPlayerRootViewRef;
        if (weakPlayerView != null) {
            View playerView = weakPlayerView.get();
            if (playerView != null) {
                playerView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 移除监听
     */
    private final void removeListener(LifecycleRegistry lifecycleRegistry) {
        if (lifecycleRegistry != null) {
            lifecycleRegistry.removeObserver(this);
        }
    }

    /**
     * 监听的acitivity切换时
     */
    private final void changeLifeCycleListener(BaseActivity baseActivity) {
        Logz.tag("minimize").debug("add " + baseActivity.getClass().getSimpleName());
        WeakReference<BaseActivity> weakReference = mBaseActivityRef;
        // The observer is moved only when the activity differs: it leaves the old lifecycle before
        // joining the new one, so lifecycle codes come from one activity at a time.
        if (weakReference == null || baseActivity != weakReference.get()) {
            ComponentActivity componentActivity;
            Lifecycle lifecycle;
            if (weakReference != null && (componentActivity = weakReference.get()) != null) {
                lifecycle = componentActivity.getLifecycle();
            } else {
                lifecycle = null;
            }
            // A null lifecycle, when the old activity is gone or was never set, is passed on and
            // ignored by removeListener.
            removeListener((LifecycleRegistry) lifecycle);
            // LifecycleRegistry replays events up to its current state to a new observer, so
            // adding to an already resumed activity calls onActivityResumed and sends 1 right
            // here, before addPlayerView sends 0.
            addListener((LifecycleRegistry) baseActivity.getLifecycle());
        }
        // Refreshed unconditionally; for the same activity it points to the same object again.
        mBaseActivityRef = new WeakReference<>(baseActivity);
    }

    public final void addPlayerView(@Nullable BaseActivity baseActivity) {
        // A null activity changes nothing and dispatches nothing.
        if (baseActivity == null) {
            return;
        }
        // Moved first so the handling of code 0 already finds the new activity in
        // mBaseActivityRef.
        changeLifeCycleListener(baseActivity);
        mMinimizeStateManager.dispatchState(0);
    }

    /**
     * 查找悬浮球内的子视图并设置点击事件
     */
    private final void findCircleView() {
        WeakReference<View> weakPlayerView = mPlayerRootViewRef;
        View shadowLayout = null;
        if (weakPlayerView != null) {
            View playerView = weakPlayerView.get();
            if (playerView != null) {
                shadowLayout = playerView.findViewById(R.id.sl_player_view);
            }
        }
        // Stored even when null, which makes the shadow-layout check in showPlayerViewEnterAnim
        // fail instead of keeping an older reference.
        mShadowLayoutRef = new WeakReference<>(shadowLayout);
        WeakReference<View> weakPlayerView2 = mPlayerRootViewRef;
        MinimizePlayerView playerImgView = null;
        if (weakPlayerView2 != null) {
            View playerView2 = weakPlayerView2.get();
            if (playerView2 != null) {
                playerImgView = (MinimizePlayerView) playerView2.findViewById(R.id.live_player_view);
            }
        }
        mMinimizePlayerImgRef = new WeakReference<>(playerImgView);
        WeakReference<MinimizePlayerView> weakReference = mMinimizePlayerImgRef;
        if (weakReference != null) {
            MinimizePlayerView minimizePlayerView = weakReference.get();
            if (minimizePlayerView != null) {
                // Click handling is attached here only to the MinimizePlayerView child, using the
                // shared stateless listener.
                minimizePlayerView.setOnClickListener(PlayerClickListener.INSTANCE);
            }
        }
    }

    private final void initPlayerView() {
        if ((mBaseActivityRef != null ? (BaseActivity) mBaseActivityRef.get() : null) == null) {
            return;
        }
        Logz.tag("minimize").debug("mPlayerView  inflate");
        // Inflated with the application context; the activity is only needed for its root view.
        LayoutInflater layoutInflater = LayoutInflater.from(AppContext.getContext());
        int layoutId = R.layout.live_view_circle_player;
        WeakReference<BaseActivity> weakReference = mBaseActivityRef;
        BaseActivity baseActivity = weakReference != null ? weakReference.get() : null;
        if (baseActivity == null) {
            Intrinsics.throwNpe();
        }
        // attachToRoot is false: the activity root only supplies layout params, and addViewToRoot
        // does the actual adding.
        View root = layoutInflater.inflate(layoutId, baseActivity.getRootView(), false);
        mPlayerRootViewRef = new WeakReference<>(root);
        findCircleView();
    }

    /**
     * Teardown order matters: the spectrum is stopped and the view detached while references still
     * exist, then the references are cleared; the activity reference and lifecycle observer stay,
     * so later lifecycle codes still reach the machine.
     */
    public static final class DestroyAllState implements MinimizeState {
        /**
         * Nulling mAnimatorSet lets the next show build and play the entry animation again; the
         * presenter gets onDestroy before it is dropped.
         */
        private final void clearReferences() {
            MinimizePlayerViewManager.mPlayerRootViewRef = null;
            MinimizePlayerViewManager.mMinimizePlayerImgRef = null;
            LiveMinimizePresenter mViewModel = MinimizePlayerViewManager.INSTANCE.getMViewModel();
            if (mViewModel != null) {
                mViewModel.onDestroy();
            }
            MinimizePlayerViewManager.INSTANCE.setMViewModel(null);
            MinimizePlayerViewManager.INSTANCE.setMInfo(null);
            MinimizePlayerViewManager.mAnimatorSet = null;
        }

        @Override // app.live.minimize.MinimizeState
        public void execute() {
            // Must run before clearReferences, which nulls mMinimizePlayerImgRef and would leave
            // the view unreachable.
            WeakReference<MinimizePlayerView> weakReference = MinimizePlayerViewManager.mMinimizePlayerImgRef;
            MinimizePlayerView minimizePlayerView = weakReference != null ? weakReference.get() : null;
            if (minimizePlayerView != null) {
                minimizePlayerView.stopSpectrum();
            }
            // A ball is only attached through InitState, which needs an activity, so without one
            // there is nothing to detach.
            if (MinimizePlayerViewManager.mBaseActivityRef != null) {
                MinimizePlayerViewManager.INSTANCE.removePlayerView();
            }
            FChannelMicSession.getInstance().reset();
            clearReferences();
            // Pairs with the register in InitState; onEventRtcPlayStateChange gets no events until
            // the next init.
            EventBusHelper.unregister(MinimizePlayerViewManager.INSTANCE);
        }
    }

    /**
     * Only stops the spectrum; the ball stays attached and keeps its current visibility.
     */
    public static final class IdleState implements MinimizeState {
        @Override // app.live.minimize.MinimizeState
        public void execute() {
            WeakReference<MinimizePlayerView> weakReference = MinimizePlayerViewManager.mMinimizePlayerImgRef;
            MinimizePlayerView minimizePlayerView = weakReference != null ? (MinimizePlayerView) weakReference.get() : null;
            if (minimizePlayerView != null) {
                minimizePlayerView.stopSpectrum();
            }
        }
    }

    public static final class PlayingState implements MinimizeState {
        @Override // app.live.minimize.MinimizeState
        public void execute() {
            // Without params nothing is scheduled or started.
            LiveMinimizeParams mInfo = MinimizePlayerViewManager.INSTANCE.getMInfo();
            if (mInfo != null) {
                // The image and spectrum below are set at once, while the ball is made visible and
                // animated 300 ms later on the main executor; each dispatch schedules another
                // show.
                ThreadExecutor.MAIN.schedule(ShowPlayerTask.INSTANCE, 300L);
                WeakReference<MinimizePlayerView> weakReference = MinimizePlayerViewManager.mMinimizePlayerImgRef;
                MinimizePlayerView minimizePlayerView = weakReference != null ? (MinimizePlayerView) weakReference.get() : null;
                if (minimizePlayerView != null) {
                    // The params' extra info serves as the ball's image URL.
                    minimizePlayerView.setImgUrl(mInfo.getExtraInfo());
                }
                WeakReference<MinimizePlayerView> weakReference2 = MinimizePlayerViewManager.mMinimizePlayerImgRef;
                MinimizePlayerView minimizePlayerView2 = weakReference2 != null ? (MinimizePlayerView) weakReference2.get() : null;
                if (minimizePlayerView2 != null) {
                    minimizePlayerView2.startSpectrum();
                }
            }
        }
    }

    public static final class InitState implements MinimizeState {
        private final void addViewToRoot(BaseActivity baseActivity, View view) {
            WeakReference<BaseActivity> weakReference = MinimizePlayerViewManager.mBaseActivityRef;
            BaseActivity baseActivity2 = weakReference != null ? (BaseActivity) weakReference.get() : null;
            if (baseActivity2 != null) {
                // Detaches the ball from any previous parent first, since ViewGroup.addView throws
                // when the child still has a parent.
                MinimizePlayerViewManager.INSTANCE.removePlayerView();
                Logz.Tree logger = Logz.tag("minimize");
                StringBuilder append = new StringBuilder().append("addView ");
                Class<?> cls = null;
                if (baseActivity != null) {
                    cls = baseActivity.getClass();
                }
                logger.debug(append.append(cls != null ? cls.getSimpleName() : null).toString());
                // A ball added before any animation exists stays invisible until PlayingState's
                // delayed show; later moves keep the view's visibility as it was.
                if (MinimizePlayerViewManager.mAnimatorSet == null && view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
                WeakReference<BaseActivity> weakReference2 = MinimizePlayerViewManager.mBaseActivityRef;
                // The root is taken from mBaseActivityRef, not from the baseActivity argument,
                // which only feeds the log line.
                ViewGroup rootView = (weakReference2 == null || (baseActivity2 = (BaseActivity) weakReference2.get()) == null) ? null : baseActivity2.getRootView();
                if (rootView != null) {
                    rootView.addView(view);
                }
            }
        }

        private final View findPlayerViewInRoot() {
            BaseActivity baseActivity;
            ViewGroup rootView;
            View findViewById;
            WeakReference<BaseActivity> weakReference = MinimizePlayerViewManager.mBaseActivityRef;
            // Any missing link in the chain (no reference, collected activity, no root, no ball
            // id) yields null, meaning no ball is attached to this activity.
            if (!(weakReference == null || (baseActivity = weakReference.get()) == null || (rootView = baseActivity.getRootView()) == null || (findViewById = rootView.findViewById(R.id.sl_player_view)) == null)) {
                return findViewById;
            }
            return null;
        }

        private final void renderPlayerView(BaseActivity baseActivity, View view) {
            // A ball already in this root is reused and nothing is inflated or added.
            if (view != null) {
                Logz.tag("minimize").debug("已经存在直播球 无需渲染");
                return;
            }
            // Inflation happens only when no root view exists or it was collected; otherwise the
            // same view is moved into the new activity.
            if ((MinimizePlayerViewManager.mPlayerRootViewRef != null ? (View) MinimizePlayerViewManager.mPlayerRootViewRef.get() : null) == null) {
                MinimizePlayerViewManager.INSTANCE.initPlayerView();
            }
            WeakReference<View> weakReference = MinimizePlayerViewManager.mPlayerRootViewRef;
            addViewToRoot(baseActivity, weakReference != null ? (View) weakReference.get() : null);
        }

        @Override // app.live.minimize.MinimizeState
        public void execute() {
            LiveMinimizeParams mInfo = MinimizePlayerViewManager.INSTANCE.getMInfo();
            // Without params no view is built and -3 is dispatched instead.
            if (mInfo == null) {
                MinimizePlayerViewManager.mMinimizeStateManager.dispatchState(-3);
                return;
            }
            WeakReference<BaseActivity> weakReference2 = MinimizePlayerViewManager.mBaseActivityRef;
            if (weakReference2 != null) {
                BaseActivity baseActivity = weakReference2.get();
                if (baseActivity != null) {
                    View findPlayerViewInRoot = findPlayerViewInRoot();
                    renderPlayerView(baseActivity, findPlayerViewInRoot);
                }
            }
            LiveMinimizeParams currentInfo = MinimizePlayerViewManager.INSTANCE.getMInfo();
            if (currentInfo != null) {
                // Subscribes to player-state events on every init; DestroyAllState unregisters.
                EventBusHelper.register(MinimizePlayerViewManager.INSTANCE);
                // The presenter is created and started only once; later inits with new params keep
                // the first presenter until DestroyAllState clears it.
                if (MinimizePlayerViewManager.INSTANCE.getMViewModel() == null) {
                    MinimizePlayerViewManager.INSTANCE.setMViewModel(new LiveMinimizePresenter(currentInfo));
                    LiveMinimizePresenter mViewModel = MinimizePlayerViewManager.INSTANCE.getMViewModel();
                    if (mViewModel != null) {
                        mViewModel.start();
                    }
                }
            }
        }
    }

    /**
     * Delivered on the main thread while registered: STATE_NORMAL_VALUE sends 1 like resume,
     * STATE_INTERRUPT_VALUE sends -2 like pause, any other state is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventRtcPlayStateChange(@NotNull PlayerStateHolder event) {
        Logz.tag(TAG).info("EVENT_PLAY_DURATION onEventRtcPlayStateChange state = " + event.state);
        int state = event.state;
        if (state == PlayerStateHolder.STATE_NORMAL_VALUE) {
            mMinimizeStateManager.dispatchState(1);
        } else if (state == PlayerStateHolder.STATE_INTERRUPT_VALUE) {
            mMinimizeStateManager.dispatchState(-2);
        }
    }
}
