/*
 * Shows luck-bag notices one at a time over a live room: each BroadcastComment passed to
 * addComment is either played as an SVGA animation (type 1) or slid as text from past the right
 * screen edge to past the left. The view implements BroadcastContract.BroadcastPresenter and hands
 * itself to a CommentsPresenter created in init, which receives the lists carried by
 * LuckBagNoticeEvent. When a notice ends, the view hides itself and, displayDelay ms later, calls
 * presenter.showError. The animating flag is what isShowing reports. Bus registration follows
 * window attach and detach, and reset on detach cancels the running animation and clears the
 * presenter.
 */
package com.alletec.redmarch.live.brocastcommon.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.opensource.svgaplayer.SVGAImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.common.utils.nineParsers.NinePathSupport;
import com.alletec.redmarch.live.R;

import app.image.loader.listener.ImageLoadListener;
import common.util.StringUtils;
import live.broadcast.contract.BroadcastContract;
import live.luckbag.event.LuckBagHandleEvent;
import live.luckbag.event.LuckBagNoticeEvent;
import live.broadcast.model.BroadcastComment;
import live.comments.presenter.CommentsPresenter;
import live.fchannel.FChannelSession;
import app.ui.view.ViewUtils;
import app.util.LiveImageLoader;
import app.util.ViewBinder;
import app.svga.text.SvgaLayerConfig;
import app.svga.text.SvgaPlayManager;
import app.sdk.ClickTracker;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 福袋消息通告：横向滚动文字或播放 SVGA 动画
 */
public class LuckBagMsgNoticeView extends HorizontalScrollView implements BroadcastContract.BroadcastPresenter {
    /**
     * Length of one text scroll in milliseconds; it runs with a linear interpolator, so the text
     * moves at constant speed.
     */
    public static final int SCROLL_DURATION = 10000;
    /**
     * 66 dp converted to pixels once, when the class loads; used as the offset below the top of
     * live_head_view while text scrolls.
     */
    public static final int TOP_MARGIN = ViewUtils.dpToPx(66.0F);

    public CommentsPresenter presenter;

    /**
     * Milliseconds to wait after a notice ends before calling presenter.showError.
     */
    public int displayDelay = 300;
    /**
     * Screen width in pixels, read in init; it is both the text's scroll start position and the
     * SVGA view's width.
     */
    public int screenWidth;

    /**
     * 是否正在展示通告
     */
    public boolean animating = false;

    public TextView messageText;
    public SVGAImageView giftSvgaView;
    public RelativeLayout contentLayout;
    /**
     * The notice being shown; each non-null addComment replaces it, and the click listener and
     * showGiftAnimation read it.
     */
    public BroadcastComment message;
    public ObjectAnimator scrollAnimator;

    /**
     * Opens the current message's action link when there is one; a click with no message or an
     * empty action is only tracked.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            ClickTracker.onClickStart(v, this);
            if (message != null && !StringUtils.isEmpty(message.action)) {
                ViewBinder.LinkRouter.route(getContext(), message.action);
            }
            ClickTracker.onClickEnd();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public LuckBagMsgNoticeView(Context context) {
        this(context, null);
    }

    public LuckBagMsgNoticeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckBagMsgNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Set from LuckBagHandleEvent values and forced to 2 by reset; getEnterRoomStatus exposes it.
     */
    public int enterRoomStatus = 0;

    /**
     * Consumes every touch that reaches this view itself without calling super, so the scroll
     * view's own drag scrolling never runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return true;
    }

    /**
     * A null or empty decoration returns default options; otherwise the decoration is parsed into
     * a layer config whose layer lists are passed along with text size 22.
     */
    private SvgaPlayManager.TextOptions createSvgaOptions(String svgaDecoration) {
        SvgaPlayManager.TextOptions textOptions = new SvgaPlayManager.TextOptions();
        if (!StringUtils.isEmpty(svgaDecoration)) {
            SvgaLayerConfig layerConfig = new SvgaLayerConfig(svgaDecoration);
            textOptions.setTextSize(22);
            textOptions.setTexts(layerConfig.imageLayers);
            textOptions.setLayers(layerConfig.textLayers);
        }
        return textOptions;
    }

    /**
     * Anchors this view's bottom to live_head_view across the parent's width, and sizes the SVGA
     * view to the screen width with the given height and top margin in dp; the constraints only
     * take effect when the parent is a ConstraintLayout.
     */
    private void updateGiftLayout(int top, int height) {
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.bottomToBottom = R.id.live_head_view;
        setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) giftSvgaView.getLayoutParams();
        if (imageParams != null) {
            imageParams.width = screenWidth;
            imageParams.height = ViewUtils.dpToPx(height);
            imageParams.topMargin = ViewUtils.dpToPx(top);
            giftSvgaView.setLayoutParams(imageParams);
        }
    }

    /**
     * The text is set at once; a background URL is preloaded and turned into a nine-patch when it
     * arrives, while a failed load leaves whatever background the text already had.
     */
    private void bindMessage(BroadcastComment message) {
        if (null == message) {
            return;
        }

        messageText.setText(message.content);
        if (!StringUtils.isNullOrEmpty(message.backgroundImageUrl)) {
            LiveImageLoader.newBuilder().setUrl(message.backgroundImageUrl).preload(new ImageLoadListener() {
                @Override
                public void onLoadFailed(String url, View view, Exception e) {

                }

                @Override
                public void onLoadSuccess(String url, View view, Bitmap bitmap) {
                    NinePatchDrawable ninePatchDrawable = NinePathSupport.getNinePatch(NinePathSupport.TYPE.LIVE_BARRAGE, getContext(), bitmap);
                    messageText.setBackground(ninePatchDrawable);
                }
            });
        } else {
            // Without a URL the bundled barrage drawable is set, so a background loaded for an
            // earlier message does not stay.
            messageText.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.bg_luckmsg_danmu_barrage));
        }
    }

    /**
     * Puts the view back at x 0, because a previous text scroll leaves its translation off-screen,
     * then gives the SVGA view 112 dp of height.
     */
    private void showGiftAnimation() {
        setVisibility(VISIBLE);
        messageText.setVisibility(GONE);
        giftSvgaView.setVisibility(VISIBLE);

        setFillViewport(true);
        setTranslationX(0);
        setLeft(0);
        setX(0);
        updateGiftLayout(0, 112);
        // message is non-null here because addComment assigns it before calling this.
        if (!StringUtils.isNullOrEmpty(message.svgaUrl)) {
            SvgaPlayManager svgaPlayManager = SvgaPlayManager.getInstance(getContext());
            svgaPlayManager.play(giftSvgaView, message.svgaUrl, createSvgaOptions(message.svgaDecoration), new SvgaPlayManager.PlayCallback() {
                @Override
                public void onStart() {
                    animating = true;
                }

                @Override
                public void onFrame(int i, double v) {

                }

                @Override
                public void onEnd() {
                    setVisibility(INVISIBLE);
                    animating = false;

                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.showError();
                        }
                    }, displayDelay);
                }
            });
        } else {
            // With no SVGA URL nothing plays, so the same hide-then-showError sequence as onEnd
            // runs at once.
            setVisibility(INVISIBLE);
            animating = false;

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.showError();
                }
            }, displayDelay);
        }
    }

    /**
     * Places the view at x = screenWidth, just past the right edge, and binds the text before
     * measuring so the measure sees the new content.
     */
    private void startScrolling() {
        setVisibility(VISIBLE);
        messageText.setVisibility(VISIBLE);
        giftSvgaView.setVisibility(GONE);
        updateHeadLayout();
        setFillViewport(false);
        setTranslationX(0);
        setLeft(0);
        setX(this.screenWidth);
        bindMessage(message);

        // 测量内容宽度，用于计算滚动终点
        int unspecified = MeasureSpec.makeMeasureSpec((1 << 30) - 1, MeasureSpec.AT_MOST);
        measure(unspecified, unspecified);

        // Slides from the right edge until the content's right side clears the left edge; with a
        // 1080 px screen and 600 px content, translationX runs from 1080 to -600, i.e. 1680 px in
        // 10 s.
        scrollAnimator = ObjectAnimator.ofFloat(this, "translationX", this.screenWidth, -this.getMeasuredWidth());
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hides the view and, after displayDelay, calls presenter.showError; reset removes
                // this listener before cancelling, so a cancel does not take this path.
                setVisibility(INVISIBLE);
                animating = false;

                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.showError();
                    }
                }, displayDelay);
            }
        });
        scrollAnimator.setDuration(SCROLL_DURATION);
        scrollAnimator.setInterpolator(new LinearInterpolator());
        scrollAnimator.start();
    }

    /**
     * Null comments are ignored; type 1 plays as SVGA and every other type scrolls as text.
     */
    @Override
    public void addComment(BroadcastComment comment) {
        if (null == comment) {
            return;
        }
        message = comment;
        // 类型 1 播放 SVGA 动画，其余横向滚动文字
        if (1 == comment.type) {
            // Set before playback, so isShowing is already true before the SVGA player's onStart
            // callback runs.
            animating = true;
            showGiftAnimation();
            return;
        }
        // Cleared here and set again by the animator's onAnimationStart.
        animating = false;
        startScrolling();
    }


    /**
     * Runs from the constructor: inflates the child layout, creates the presenter with this view
     * as its callback and starts its polling, then keeps the view hidden until a notice arrives.
     */
    @Override
    public void init() {
        inflate(getContext(), R.layout.layout_lucky_bag_message, this);
        messageText = findViewById(R.id.bag_gift_msg_content);
        giftSvgaView = findViewById(R.id.bag_gift_svga);
        contentLayout = findViewById(R.id.bag_gift_content_layout);
        presenter = new CommentsPresenter(this);
        screenWidth = ViewUtils.getScreenWidth(getContext());
        presenter.startPolling();

        messageText.setOnClickListener(clickListener);
        giftSvgaView.setOnClickListener(clickListener);
        setVisibility(INVISIBLE);
    }

    @Override
    public void pause() {
        presenter.pause();
    }

    @Override
    public boolean isShowing() {
        return animating;
    }

    @Override
    public int getEnterRoomStatus() {
        return enterRoomStatus;
    }


    /**
     * Pins this view's top 66 dp below the top of live_head_view for text scrolling, replacing the
     * bottom anchor that updateGiftLayout sets.
     */
    public void updateHeadLayout() {
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.topToTop = R.id.live_head_view;
        layoutParams.topMargin = TOP_MARGIN;
        setLayoutParams(layoutParams);
    }

    /**
     * A value of 0 makes both event handlers drop their events.
     */
    private long getLiveId() {
        return FChannelSession.getInstance().getSequence();
    }

    /**
     * Checked first because EventBus throws when a subscriber that is already registered registers
     * again.
     */
    public void registerBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Listeners are removed before cancel, so the cancel's onAnimationEnd neither hides the view
     * nor schedules presenter.showError; afterwards enterRoomStatus is 2 and isShowing returns
     * false.
     */
    public void reset() {
        if (null != presenter) {
            presenter.clear();
        }

        if (null != scrollAnimator) {
            scrollAnimator.removeAllListeners();
            scrollAnimator.cancel();
        }
        if (giftSvgaView.isAnimating()) {
            giftSvgaView.stopAnimation();
        }

        enterRoomStatus = 2;
        animating = false;
        setVisibility(INVISIBLE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerBus();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters before reset so no bus event feeds the presenter after it is cleared; then
        // drops the SVGA callback and drawable.
        unregisterBus();
        reset();
        if (null != giftSvgaView) {
            giftSvgaView.setCallback(null);
            giftSvgaView.setImageDrawable(null);
        }
    }

    public void unregisterBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Drops the event when the current live id or the event's id is 0, or when the two differ;
     * otherwise stores its value, and a value of 2 also calls presenter.showError.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnterRoomMsgNoticeEvent(LuckBagHandleEvent event) {
        if (0 == getLiveId()) {
            return;
        } else if (0 == event.mLiveId) {
            return;
        } else if (getLiveId() != event.mLiveId) {
            return;
        }

        enterRoomStatus = event.value;
        if (enterRoomStatus == 2) {
            presenter.showError();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLuckBagMsgNoticeEvent(LuckBagNoticeEvent event) {
        if (0 == getLiveId()) {
            return;
        } else if (0 == event.mLiveId) {
            return;
        } else if (getLiveId() != event.mLiveId) {
            return;
        }

        // Same live-id filter as above; the raw List cast means the element type is not checked
        // here.
        if (null != presenter && null != event.value) {
            presenter.addComments((List) event.value);
        }
    }


    @Override
    public void onResume() {
        // Skipped while presenter is null.
        if (null != presenter) {
            presenter.hideLoading();
        }
    }

    @Override
    public void onStop() {
        // Skipped while presenter is null.
        if (null != presenter) {
            presenter.showEmpty();
        }
    }
}
