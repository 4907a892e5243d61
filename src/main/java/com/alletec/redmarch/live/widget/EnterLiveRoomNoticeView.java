/*
 * Shows live-room entry notices as a sliding banner or as a mount SVGA effect, and serves as the
 * NoticeContract.View2 for an EnterRoomNoticePresenter that it creates itself. Notice lists arrive
 * over EventBus as EnterRoomNoticeEvent and go to presenter.addNotices, but only once setLiveId
 * has set a nonzero id that matches the event. playNotice picks the display path from the mount
 * level. The banner path chains slideIn, slideMountIn and then slideOut with fadeOut through the
 * animators' end listeners, keeping isBusy true while it runs. The luckBagMsgStatus field is set
 * from LuckBagHandleEventV2 and decides whether presenter.onStop is called when a notice ends.
 */
package com.alletec.redmarch.live.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.opensource.svgaplayer.SVGAImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.alletec.redmarch.common.ui.widget.EmojiTextView;
import com.alletec.redmarch.common.ui.widget.FitXYCornerTransformation;
import com.alletec.redmarch.live.R;
import com.dorvinia.lizhifm.library.ImageLoaderOptions;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import androidx.annotation.Nullable;

import app.sensors.SensorsTracker;
import base.utils.display.DensityUtils;
import app.svga.text.SvgaPlayManager;
import app.svga.text.SvgaUtil;
import app.live.gift.LiveWebAnimEffect;
import app.ui.view.ViewUtils;
import live.notice2.EnterRoomNoticeEvent;
import live.luckbag.event.LuckBagHandleEvent;
import live.luckbag.event.LuckBagHandleEventV2;
import app.notice.EnterRoomNoticePresenter;
import app.notice.NoticeContract;
import app.live.room.model.EnterLiveRoomNotice;
import app.image.loader.ImageLoaderDelegate;
import common.util.StringUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterLiveRoomNoticeView extends RelativeLayout implements NoticeContract.View2 {
    public NoticeContract.Presenter presenter;
    public ObjectAnimator enterAnimator;
    public ObjectAnimator exitAnimator;
    public ObjectAnimator mountAnimator;
    public ValueAnimator valueAnimator;
    public EnterRoomNoticeImageLayout userLevelLayout;
    public EmojiTextView noticeText;
    public View contentView;
    public SVGAImageView noticeSvga;
    public SVGAImageView mountSvga;
    public ImageView backgroundView;
    public FrameLayout noticeContainer;
    public OnNoticeClickListener noticeClickListener;
    public long liveId;
    /**
     * Set when the slide-in starts or a mount SVGA starts. Cleared at the end of the exit slide,
     * when the SVGA ends, or by hideNotice.
     */
    public boolean isBusy = false;
    public int screenWidth;

    // 用户进入直播间动画的持时间
    public int enterDuration = 750;
    /**
     * Field initializers run after super(...) returns, so getContext() is already set here. Along
     * the banner path, the x of noticeContainer moves 130dp to 18dp on entry, 18dp to 9dp in the
     * mount phase, and 9dp to -54dp on exit.
     */
    public int enterStartX = DensityUtils.dpToPx(getContext(), 130f);
    public int enterEndX = DensityUtils.dpToPx(getContext(), 18f);

    public int fadeInDuration = 480;

    public int mountDuration = 870;
    public int mountStartX = DensityUtils.dpToPx(getContext(), 18f);
    public int mountEndX = DensityUtils.dpToPx(getContext(), 9f);

    public int exitDuration = 870;
    public int exitStartX = DensityUtils.dpToPx(getContext(), 9f);
    public int exitOffsetX = DensityUtils.dpToPx(getContext(), 54f);

    public int fadeOutDuration = 480;

    // 消息播放完后的点缓冲时间
    public int dismissDelay = 300;
    /**
     * Value 1 makes the end of a notice skip the delayed presenter.onStop. A LuckBagHandleEventV2
     * carrying 3 stops the presenter at once, and hideNotice also sets 3.
     */
    public int luckBagMsgStatus = 0;

    public EnterLiveRoomNoticeView(Context context) {
        this(context, null);
    }


    /**
     * Only reached from playNotice with notice.mount non-null. An empty SVGA url falls back to the
     * plain banner, so isBusy is set only when an SVGA will actually play.
     */
    private void showWithMountEffect(EnterLiveRoomNotice notice) {
        if (!StringUtils.isEmpty(notice.mount.svgaAniUrl)) {
            isBusy = true;
            SvgaPlayManager.getInstance(getContext())
                    .play(mountSvga, notice.mount.svgaAniUrl, buildTextOptions(notice), new SvgaPlayManager.PlayCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFrame(int frame, double percentage) {
                        }

                        @Override
                        public void onEnd() {
                            isBusy = false;
                            // Both branches report the end with LuckBagHandleEvent(2). Only a
                            // status other than 1 also stops the presenter, after 300 ms on the
                            // main thread.
                            if (luckBagMsgStatus == 1) {
                                EventBus.getDefault().post(new LuckBagHandleEvent(2, liveId));
                            } else {
                                EventBus.getDefault().post(new LuckBagHandleEvent(2, liveId));
                                Observable.timer(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) {
                                        presenter.onStop();
                                    }
                                });
                            }
                        }
                    });
        } else {
            showNoticeContent(notice);
        }
    }


    /**
     * Fills the views before the animation starts, so the banner enters already showing the right
     * text, badges and background.
     */
    private void showNoticeContent(EnterLiveRoomNotice notice) {
        setData(notice);
        slideInAndFade(notice);
        trackExposure();
    }


    private void fadeOut() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        // setFillAfter keeps contentView transparent after the fade-out ends, until fadeIn
        // replaces the animation.
        alphaAnimation.setFillAfter(true);
        contentView.startAnimation(alphaAnimation);
        alphaAnimation.setDuration(fadeOutDuration);
    }

    private void slideInAndFade(EnterLiveRoomNotice notice) {
        slideIn(notice);
        fadeIn();
    }

    /**
     * Third stage of the banner. Its end listener starts the exit slide and the fade-out together.
     */
    private void slideMountIn(EnterLiveRoomNotice notice) {

        noticeContainer.setVisibility(VISIBLE);
        mountAnimator = ObjectAnimator.ofFloat(noticeContainer, "x", mountStartX, mountEndX);
        mountAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                slideOut(notice);
                fadeOut();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        AnimatorSet slideSet = new AnimatorSet();
        slideSet.playTogether(mountAnimator);
        slideSet.setInterpolator(new LinearInterpolator());
        int duration = mountDuration;
        // Notices from a real user stay longer in this phase. With the default value, 870 * 1.5
        // gives 1305 ms.
        if (notice != null && notice.userId > 0) {
            duration = (int) (duration * 1.5);
        }
        slideSet.setDuration(duration).start();
    }

    /**
     * Passes the notice text at size 22 and the user cover as head image to the mount SVGA.
     */
    private SvgaPlayManager.TextOptions buildTextOptions(EnterLiveRoomNotice notice) {
        SvgaPlayManager.TextOptions options = new SvgaPlayManager.TextOptions();
        options.setTextSize(22);
        options.setText(notice.content);
        options.setHead(notice.userCover);
        return options;
    }

    /**
     * Takes dp values and converts them to px. It does nothing if mountSvga has no layout params
     * yet.
     */
    private void updateMountLayout(int marginTop, int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mountSvga.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = ViewUtils.dpToPx(height);
            layoutParams.topMargin = ViewUtils.dpToPx(marginTop);
            mountSvga.setLayoutParams(layoutParams);
        }
    }


    /**
     * First stage of the banner. onAnimationStart marks the view busy, and onAnimationEnd hands
     * off to slideMountIn.
     */
    private void slideIn(EnterLiveRoomNotice notice) {
        noticeContainer.setVisibility(VISIBLE);
        enterAnimator = ObjectAnimator.ofFloat(noticeContainer, "x", enterStartX, enterEndX);
        enterAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isBusy = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                slideMountIn(notice);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        AnimatorSet slideSet = new AnimatorSet();
        slideSet.playTogether(enterAnimator);
        slideSet.setInterpolator(new LinearInterpolator());
        slideSet.setDuration(enterDuration).start();
    }

    /**
     * Any non-Activity context counts as alive. Only a destroyed or finishing Activity, or null,
     * returns false.
     */
    public static boolean isContextAlive(Context context) {
        if (context == null) {
            return false;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isDestroyed() && !activity.isFinishing();
        }
        return true;
    }

    private void setData(EnterLiveRoomNotice notice) {
        // Badges show only for a single-user notice (count 0) that has icons. Any other notice
        // hides the badge row.
        if (notice.count == 0 && notice.userIcons != null && notice.userIcons.size() > 0) {
            userLevelLayout.setBadges(notice.userIcons);
        } else {
            userLevelLayout.setVisibility(GONE);
        }
        String content = notice.content;
        // Only counts above 1 get the formatted prefix. A count of exactly 1 gets neither a prefix
        // nor badges.
        if (notice.count > 1) {
            String mountPrefix = getResources().getString(R.string.live_enter_room_notice, notice.count);
            content = mountPrefix + notice.content;

        }
        SpannableString spannableString = new SpannableString(content);
        // Colours only the first occurrence of guardIcon within content. The colour depends on
        // whether a guard background is present.
        if (!StringUtils.isEmpty(notice.guardIcon) && content.contains(notice.guardIcon)) {
            int highlightColor;
            if (!StringUtils.isEmpty(notice.guardBackground)) {
                highlightColor = Color.parseColor("#f8fa55");
            } else {
                highlightColor = Color.parseColor("#50e3c2");
            }
            int startIndex = content.indexOf(notice.guardIcon);
            int length = notice.guardIcon.length();
            int endIndex = startIndex + length;
            spannableString.setSpan(new ForegroundColorSpan(highlightColor), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        noticeText.setText(spannableString);
        if (!StringUtils.isEmpty(notice.guardBackground)) {
            // Posting defers the load until backgroundView has been laid out, so getWidth and
            // getHeight give real sizes for the corner transformation.
            backgroundView.post(() -> {
                if (isContextAlive(getContext())) {

                    FitXYCornerTransformation fitXYCornerTransformation = new FitXYCornerTransformation(getContext(), 100f);
                    fitXYCornerTransformation.setSize(backgroundView.getWidth(), backgroundView.getHeight());
                    ImageLoaderOptions build = new ImageLoaderOptions.Builder()
                            .transformations(fitXYCornerTransformation)
                            .build();
                    ImageLoaderDelegate.getInstance().loadWithOptions(notice.guardBackground, backgroundView, build);
                }
            });
        } else {
            backgroundView.setImageResource(R.drawable.live_bg_enter_liveroom_notice);
        }
        if (!StringUtils.isEmpty(notice.guardSVGAUrl)) {
            noticeSvga.setVisibility(VISIBLE);
            SvgaUtil.playOnce(noticeSvga, notice.guardSVGAUrl, true);
        } else {
            noticeSvga.setVisibility(GONE);
        }

        // The click opens a user only for single-user notices with a positive userId and a
        // listener set. The click is recorded for tracking in every case.
        contentView.setOnClickListener(v -> {
            if (notice.count == 0) {
                long userId = notice.userId;
                if (userId > 0 && noticeClickListener != null) {
                    noticeClickListener.onNoticeClick(userId);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Last stage of the banner. It runs together with fadeOut, both started from slideMountIn's
     * end listener.
     */
    private void slideOut(EnterLiveRoomNotice notice) {
        noticeContainer.setVisibility(VISIBLE);

        exitAnimator = ObjectAnimator.ofFloat(noticeContainer, "x", exitStartX, -exitOffsetX);
        exitAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // With status 1, busy is cleared at once and the presenter is not stopped.
                // Otherwise both happen after dismissDelay, 300 ms by default.
                if (luckBagMsgStatus == 1) {
                    isBusy = false;
                    EventBus.getDefault().post(new LuckBagHandleEvent(2, liveId));
                } else {
                    EventBus.getDefault().post(new LuckBagHandleEvent(2, liveId));
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isBusy = false;
                            presenter.onStop();
                        }
                    }, dismissDelay);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        AnimatorSet slideSet = new AnimatorSet();
        slideSet.playTogether(exitAnimator);
        slideSet.setInterpolator(new LinearInterpolator());
        slideSet.setDuration(exitDuration).start();
    }

    /**
     * Reports one exposure for each banner shown. Only JSONException is caught, and it is logged.
     */
    private void trackExposure() {
        try {
            JSONObject properties = new JSONObject();
            properties.put("page_business_id", liveId).put("page_business_type", "live");
            SensorsTracker.getDefault().track("FloScreenExposure", properties);
        } catch (JSONException e) {
            Logz.logException(e);
        }
    }


    private void fadeIn() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        contentView.startAnimation(alphaAnimation);
        alphaAnimation.setDuration(fadeInDuration);
    }


    /**
     * Used for mount level 2. The effect goes out as a LiveWebAnimEffect at maximum weight for
     * another subscriber to play. This view neither sets isBusy nor calls presenter.onStop on this
     * path.
     */
    private void postGiftEffect(EnterLiveRoomNotice notice) {
        if (notice.mount != null) {
            LiveWebAnimEffect effect = new LiveWebAnimEffect();
            effect.url = notice.mount.svgaAniUrl;
            effect.mountContent = notice.content;
            effect.receiverAvatar = notice.userCover;
            effect.weight = Integer.MAX_VALUE;
            effect.giftResourceType = 3;
            effect.isLocalSend = false;
            effect.lastUpdated = System.currentTimeMillis();
            EventBus.getDefault().post(new app.live.events.EnterRoomNoticeEvent(effect, liveId));
        }
    }

    public void unregisterBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void showNotice(LZModelsPtlbuf.enterLiveRoomNotice notice) {

    }

    /**
     * Listeners are removed before cancel because cancel fires onAnimationEnd, which would
     * otherwise start the next stage or post events. The container is then parked off-screen at
     * screenWidth.
     */
    @Override
    public void hideNotice() {
        if (presenter != null) {
            presenter.clear();
        }
        if (this.contentView != null) {
            this.contentView.clearAnimation();
        }
        if (this.enterAnimator != null) {
            this.enterAnimator.removeAllListeners();
            this.enterAnimator.cancel();
        }
        if (this.valueAnimator != null) {
            this.valueAnimator.removeAllUpdateListeners();
            this.valueAnimator.removeAllListeners();
            this.valueAnimator.cancel();
        }
        if (this.mountAnimator != null) {
            this.mountAnimator.removeAllListeners();
            this.mountAnimator.cancel();
        }
        if (this.exitAnimator != null) {
            this.exitAnimator.removeAllListeners();
            this.exitAnimator.cancel();
        }
        if (mountSvga != null) {
            mountSvga.stopAnimation(true);
            mountSvga.setCallback(null);
        }
        noticeContainer.setVisibility(GONE);
        luckBagMsgStatus = 3;
        isBusy = false;
        noticeContainer.setX(screenWidth);
    }

    @Override
    public int getLuckBagMsgStatu() {
        return luckBagMsgStatus;
    }

    @Override
    public boolean isBusy() {
        return isBusy;
    }

    /**
     * Binds the inflated child views and creates the presenter. The constructor calls it right
     * after inflating, since findViewById needs the children to exist.
     */
    @Override
    public void onNoticeFinished() {
        screenWidth = ViewUtils.getScreenWidth(getContext());
        userLevelLayout = findViewById(R.id.ly_user_level);
        noticeText = findViewById(R.id.etv_notice);
        contentView = findViewById(R.id.rl_contain);
        noticeSvga = findViewById(R.id.svga_notice);
        noticeSvga.setLoops(0);
        mountSvga = findViewById(R.id.svga_mount);
        noticeContainer = findViewById(R.id.rl_enter_room_notice);
        // Starts off-screen to the right until slideIn moves it.
        noticeContainer.setX(screenWidth);
        backgroundView = findViewById(R.id.iv_background);
        presenter = new EnterRoomNoticePresenter(this);
    }

    @Override
    public void playNotice(EnterLiveRoomNotice notice) {
        // A notice needs both a userId and a mount to get a mount effect. Level 0 places a
        // 56dp-high SVGA at 136dp from the top, and level 1 a 112dp-high one at the top. Both
        // announce LuckBagHandleEvent(1) before playing.
        if (notice.userId != 0 && notice.mount != null) {
            switch (notice.mount.level) {
                case 0:
                    updateMountLayout(136, 56);
                    EventBus.getDefault().post(new LuckBagHandleEvent(1, liveId));
                    showWithMountEffect(notice);
                    break;
                case 1:
                    updateMountLayout(0, 112);
                    EventBus.getDefault().post(new LuckBagHandleEvent(1, liveId));
                    showWithMountEffect(notice);
                    break;
                case 2:
                    postGiftEffect(notice);
                    break;
                default:
                    showNoticeContent(notice);
                    break;
            }
        } else {
            showNoticeContent(notice);
        }
    }


    /**
     * EventBus registration follows window attachment, so events reach the view only while it is
     * attached.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerBus();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterBus();
    }


    /**
     * Ignored until a nonzero liveId is set, and also when the event's id is zero or belongs to
     * another room.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnterRoomMsgNoticeEvent(LuckBagHandleEventV2 euventReuslt) {
        if (liveId == 0) {
            return;
        }
        if (euventReuslt.mLiveId == 0) {
            return;
        }
        if (liveId != euventReuslt.mLiveId) {
            return;
        }
        luckBagMsgStatus = euventReuslt.value;
        if (luckBagMsgStatus == 3) {
            presenter.onStop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEnterRoomNoticeEvent(EnterRoomNoticeEvent event) {
        if (liveId == 0) {
            return;
        }
        if (event.liveId == 0) {
            return;
        }
        if (liveId != event.liveId) {
            return;
        }
        if (null != presenter && null != event.value) {
            // event.value goes to the presenter through a raw List cast.
            presenter.addNotices((List) event.value);
        }
    }


    /**
     * The presenter is created in the constructor, so this normally starts it. Events only match
     * once the id is nonzero.
     */
    public void setLiveId(long liveId) {
        this.liveId = liveId;
        if (this.presenter != null) {
            this.presenter.onStart();
        }
    }

    public void setNoticeClickListener(OnNoticeClickListener noticeClickListener) {
        this.noticeClickListener = noticeClickListener;
    }


    public interface OnNoticeClickListener {
        void onNoticeClick(long userId);
    }


    /**
     * 重新运行弹幕
     */
    public void resumeNotices() {
        if (presenter != null) {
            presenter.onResume();
        }
    }

    /**
     * 主动暂停弹幕
     */
    public void pauseNotices() {
        if (presenter != null) {
            presenter.onPause();
        }
    }

    /**
     * The isRegistered check keeps repeated attach calls from registering twice.
     */
    public void registerBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public EnterLiveRoomNoticeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnterLiveRoomNoticeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated into this view before onNoticeFinished looks up its
        // children.
        RelativeLayout.inflate(context, R.layout.live_layout_enter_room_notice, this);
        onNoticeFinished();
    }


}
