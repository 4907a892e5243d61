/*
 * Shows a seat's received-gift badge, a gift image with a count that pops in through a Rebound
 * spring, fed from two sources. Gift lists go to the FunModeReceiveGiftPresenter built in
 * initView, which is given this layout as its ItemSelectCallback. onItemSelected stores the chosen
 * gift and starts a one-second RxJava interval that steps the count toward the repeat sum and
 * replays the spring on each tick. A local GiftEffectEvent for this receiveId pauses that interval
 * and shows the event's own count instead, hiding after three idle seconds. seatBusy, set by
 * stopAndMarkBusy and cleared by resumeAnim, blocks new selections and sends incoming events to
 * the presenter, while window attach and detach drive the bus registration and the interval.
 */
package com.alletec.redmarch.live.fChannel.view.seat;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.alletec.redmarch.live.R;
import com.dorvinia.lizhifm.lzlogan.Logz;

import app.util.LiveImageLoader;
import app.live.gift.LiveGiftEffect;
import app.live.fchannel.mic.FunModeReceiveGiftPresenter;
import live.fchannel.contract.ItemListContract;
import live.fchannel.event.PlaceholderStateEvent;
import gift.effect.event.GiftEffectEvent;
import base.utils.display.DensityUtils;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FChannelReceiveGiftLayout extends RelativeLayout implements ItemListContract.ItemSelectCallback {
    public static final String TAG = "FunModeReceiveGiftLayout";

    public View ivGiftBg;
    public ImageView ivGift;
    public TextView tvGiftNum;
    public LinearLayout llGiftNum;
    public View rlReceiveGift;
    /**
     * Counts ticks after the count has reached its sum while a different item is selected; at 6
     * the badge is dismissed, so it lingers about six seconds.
     */
    public int pollCount;
    public Spring spring;
    /**
     * The running interval subscription; non-null and not disposed means polling is active, which
     * startPollingTimer and stopTimers both test.
     */
    public DisposableObserver disposable;
    public ItemListContract.ItemListView view;
    /**
     * Transaction of the last selected gift; a change turns icon scaling back on through
     * showGiftIcon.
     */
    public long lastTransactionId;

    public SpringSystem springSystem = SpringSystem.create();

    /**
     * When true the spring scales the icon as well as the number; cleared when the first spring of
     * a transaction comes to rest, so later ticks pulse only the number.
     */
    public boolean showGiftIcon = true;
    public LiveGiftEffect gift;

    public long receiveId;
    public long transactionId;

    public boolean seatBusy = false;

    /**
     * Time of the last local animation; an end event within 1000 ms of it is ignored, so an end
     * arriving right after a click does not hide the count just shown.
     */
    public long lastShowTime = 0l;

    /**
     * Shared by all instances and used only to post the dismiss callback.
     */
    public static Handler handler = new Handler();
    public DismissCallback dismissCallback = new DismissCallback();

    /**
     * Posted on ivGift 3 s after each local animation; startLocalGiftAnim removes the earlier post
     * first, so every new click restarts the 3 s wait.
     */
    public Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            stopGiftAnim();
        }
    };

    public FChannelReceiveGiftLayout(Context context) {
        super(context);
        initView(context);
    }

    public FChannelReceiveGiftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FChannelReceiveGiftLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public FChannelReceiveGiftLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    @Override
    public boolean isMultiSelect() {
        // Callers use this to skip setVisibility(VISIBLE) when the badge is already shown.
        return this.getVisibility() == VISIBLE;
    }

    public long getReceiveId() {
        return receiveId;
    }

    public long getTransactionId() {
        return transactionId;
    }

    /**
     * Registration follows attachment so events don't reach an off-screen layout; polling restarts
     * only when the seat is not busy, and startPollingTimer does nothing until a gift has been
     * selected.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerEventBus();
        if (!seatBusy) {
            startPollingTimer();
        }
        Logz.tag("live_stop").info(" onAttachedToWindow receiveId：%d", receiveId);
    }

    @Override
    public void onDetachedFromWindow() {
        // Disposing the interval here keeps ticks from updating views that are no longer attached.
        super.onDetachedFromWindow();
        unregisterEventBus();
        stopTimers();
        Logz.tag("live_stop").info(" onDetachedFromWindow receiveId：%d", receiveId);
    }

    /**
     * Runs on the main thread because it touches views. While the seat is busy every event with a
     * value is queued to the presenter whatever its receiver; otherwise only events for this
     * non-zero receiveId count. Types 1 and 2 stop polling and show the event's running total;
     * type 3 hides the badge and resumes polling unless a local animation began less than a second
     * ago.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveLocalGiftEffectEvent(GiftEffectEvent event) {
        if (seatBusy && event != null && event.value != null) {
            Logz.tag("live_stop").info("onLiveLocalGiftEffectEvent addEffectList receiveId：%d", receiveId);
            this.view.showItems(Collections.singletonList(event.value));
        } else if (event != null && event.value != null && event.value.getReceiverId() == receiveId && this.receiveId != 0) {
            if (event.type == 1) {
                Logz.tag("live_stop").info(" onLiveLocalGiftEffectEvent ：LIVE_GIFTREPEAT_TYPE_START receiveId：%d", receiveId);
                stopTimers();
                startLocalGiftAnim(event.value.getImageUrl(), event.giftSumCount, event.type);
            } else if (event.type == 2) {
                Logz.tag("live_stop").info(" onLiveLocalGiftEffectEvent ：LIVE_GIFTREPEAT_TYPE_CLICKING receiveId：%d", receiveId);
                stopTimers();
                startLocalGiftAnim(event.value.getImageUrl(), event.giftSumCount, event.type);
            } else if (event.type == 3) {
                if (System.currentTimeMillis() - lastShowTime >= 1000)  {
                    Logz.tag("live_stop").info(" onLiveLocalGiftEffectEvent ：LIVE_GIFTREPEAT_TYPE_END receiveId：%d", receiveId);
                    setVisibility(View.GONE);
                    // Resuming lets a selected gift that was interrupted continue counting.
                    startPollingTimer();
                }
            }
        }
    }

    /**
     * 初始化view
     *
     * @param context
     */
    public void initView(Context context) {
        // Inflating into this attaches the layout's children so the findViewById calls below find
        // them; the presenter is built before any gift or event arrives, and the badge starts
        // hidden.
        RelativeLayout.inflate(context, R.layout.live_layout_fchannel_receive_gift, this);
        view = new FunModeReceiveGiftPresenter(this);
        Logz.tag("live_stop").info(" initView receiveId：%d", receiveId);
        this.setVisibility(View.GONE);
        ivGift = (ImageView) findViewById(R.id.iv_gift);
        llGiftNum = (LinearLayout) findViewById(R.id.ll_giftnum);
        tvGiftNum = (TextView) findViewById(R.id.tv_giftnum);
        rlReceiveGift = findViewById(R.id.rl_receive_gift);
        ivGiftBg = findViewById(R.id.iv_gift_bg);
    }

    public void unregisterEventBus() {
        // The isRegistered checks make repeated detach calls harmless.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void registerEventBus() {
        // EventBus rejects registering the same subscriber twice, so the check keeps repeated
        // attaches from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void addGifts(List<LiveGiftEffect> giftEffects) {
        // Empty lists are dropped; non-empty ones go to the presenter.
        if (giftEffects.size() > 0) view.showItems(giftEffects);
    }

    @Subscribe
    public void releaseTimer(PlaceholderStateEvent event) {
        // Any PlaceholderStateEvent stops polling and hides the badge; seatBusy and the stored
        // gift are left unchanged.
        Logz.tag("live_stop").info(" releaseTimer receiveId：%d", receiveId);
        stopTimers();
        setVisibility(View.GONE);
    }

    /**
     * 停止显示礼物动画
     */
    public void stopGiftAnim() {
        Logz.tag("live_stop").info(" stopGiftAnim receiveId：%d", receiveId);
        stopTimers();
        setVisibility(View.GONE);
    }

    public void setReceiveId(long receiveId) {
        this.receiveId = receiveId;
    }

    public void setTransactionId(long transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * Gives the icon and its background the same size from dp values, e.g. setGiftSize(40, 40)
     * sets both to DensityUtils.dp(40) pixels per side; the casts rely on both views sitting in a
     * RelativeLayout.
     */
    public void setGiftSize(int width, int height) {
        if (ivGift != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivGift.getLayoutParams();
            lp.width = DensityUtils.dp(width);
            lp.height = DensityUtils.dp(height);
            ivGift.setLayoutParams(lp);
        }

        if (ivGiftBg != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivGiftBg.getLayoutParams();
            lp.width = DensityUtils.dp(width);
            lp.height = DensityUtils.dp(height);
            ivGiftBg.setLayoutParams(lp);
        }
    }

    /**
     * 重新开启定时，并取消忙碌标记
     */
    public void resumeAnim() {
        // startPollingTimer does nothing if no gift has been selected, so resuming then only
        // clears the flag.
        startPollingTimer();
        seatBusy = false;
    }

    //每1s取一次
    public void startPollingTimer() {
        // Without a gift there is nothing to count, and a live subscription is kept rather than
        // replaced so only one interval drives the badge.
        if (gift == null) return;
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }

        disposable = new DisposableObserver() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(Object o) {
                // Once the shown number reaches the repeat sum, counting stops and the badge waits
                // to be cleared.
                if (gift.getCurrentShowNumber() >= gift.getRepeatEffect().getSum()) {   //已达最大连送数
                    LiveGiftEffect item = view.getSelectedItem();
                    // If the presenter's selection is still this transaction, showEmpty is called
                    // each tick and the idle count reset; otherwise after six idle ticks the
                    // dismiss callback is posted, any pending one removed first, and the interval
                    // disposed until startPollingTimer runs again.
                    if (item!=null && item.getTransactionId() == gift.getTransactionId()) {
                        Logz.tag("live_stop").info(" onNext：1 receiveId：%d", receiveId);
                        view.showEmpty();
                        pollCount = 0;
                    } else {
                        if (++pollCount >= 6) {
                            Logz.tag("live_stop").info(" onNext：2 receiveId：%d", receiveId);
                            pollCount = 0;
                            handler.removeCallbacks(dismissCallback);
                            handler.post(dismissCallback);
                            disposable.dispose();
                        }
                    }
                } else {
                    // Below the sum each tick advances the number and replays the pop; e.g. with
                    // sum 10 and a start of 6 the ticks show 6, 7, 8, 9, 10, and the next tick
                    // finds 10 >= 10.
                    setGiftNumber(gift);
                    startPollingGiftAnim();
                }
            }
        };
        // interval first emits after one second, not at once, and on a background scheduler;
        // observeOn moves each tick to the main thread because onNext updates views.
        Observable.interval(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(disposable);
    }

    /**
     * A shown number of 0 marks a gift's first tick. Type 1 starts at base; types 2 and 3 start at
     * base when isHadMergedStartType, else at sum minus count plus step, e.g. sum 10, count 5,
     * step 1 gives 6. Every later tick adds step.
     */
    private void setGiftNumber(LiveGiftEffect gift) {
        if (gift.getCurrentShowNumber() == 0) {
            if (gift.getRepeatEffect().getType() == 1) {
                gift.setCurrentShowNumber(gift.getRepeatEffect().getBase());
            } else if (gift.getRepeatEffect().getType() == 2) {
                if (gift.isHadMergedStartType()) {
                    gift.setCurrentShowNumber(gift.getRepeatEffect().getBase());
                } else {
                    gift.setCurrentShowNumber(gift.getRepeatEffect().getSum() - gift.getRepeatEffect().getCount() + gift.getRepeatEffect().getStep());
                }
            } else if (gift.getRepeatEffect().getType() == 3) {
                if (gift.isHadMergedStartType()) {
                    gift.setCurrentShowNumber(gift.getRepeatEffect().getBase());
                } else {
                    gift.setCurrentShowNumber(gift.getRepeatEffect().getSum() - gift.getRepeatEffect().getCount() + gift.getRepeatEffect().getStep());
                }
            }
        } else {
            this.gift.setCurrentShowNumber(this.gift.getCurrentShowNumber() + this.gift.getRepeatEffect().getStep());
        }
    }

    /**
     * Loads the image, writes the number and makes the badge visible, then builds a fresh spring
     * each tick. Tension 100 with friction 4 is lightly damped, so the scale rises from 0 past 1
     * and oscillates before settling at 1.
     */
    private void startPollingGiftAnim() {
        // Image loading errors are caught so the number is still written.
        try {
            if (gift.getResource() != null && gift.getResource().getType() == 1) {
                LiveImageLoader.newBuilder().setUrl(gift.getResource().getImage()).centerCrop().noCrossFade().placeholder(R.drawable.lizhi).into(ivGift);
            } else if (gift.getResource().getImage() != null) {
                LiveImageLoader.newBuilder().setUrl(gift.getResource().getImage()).centerCrop().noCrossFade().placeholder(R.drawable.lizhi).into(ivGift);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvGiftNum.setText("" + gift.getCurrentShowNumber());
        if (!isMultiSelect()) {
            setVisibility(VISIBLE);
        }
        if (gift != null) {
            Logz.tag("live_stop").info(" startPollintGifeAnim num：%d, receiveId：%d", gift.getCurrentShowNumber(),receiveId);
        }
        spring = springSystem.createSpring();
        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(100, 4));
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringActivate(Spring spring) {
                super.onSpringActivate(spring);
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                super.onSpringAtRest(spring);
                Logz.tag("live_stop").info("startPollintGifeAnim onSpringAtRest receiveId：%d", receiveId);
                // After the first pop settles the icon keeps full size and only the number pulses
                // on later ticks, until a new transaction sets showGiftIcon again.
                showGiftIcon = false;
                FChannelReceiveGiftLayout.this.spring.removeListener(this);
            }

            @Override
            public void onSpringEndStateChange(Spring spring) {
                super.onSpringEndStateChange(spring);
            }

            @Override
            public void onSpringUpdate(Spring spring) {
                float value = (float) spring.getCurrentValue();
                llGiftNum.setScaleX(value);
                llGiftNum.setScaleY(value);
                if (showGiftIcon) {
                    ivGift.setScaleX(value);
                    ivGift.setScaleY(value);
                }
            }
        });
        spring.setEndValue(1);
    }

    /**
     * Shows a count supplied by the event instead of stepping one. The icon scales only for type
     * 1, the start of a repeat, so type 2 clicks pulse just the number; the 3 s stopRunnable hides
     * the badge if no further click arrives.
     */
    private void startLocalGiftAnim(String url, int count, int type) {
        Logz.tag("live_stop").info(" startLocalGiftAnim giftCount:%d, receiveId：%d", count,receiveId);
        if (!isMultiSelect()) {
            setVisibility(VISIBLE);
        }
        try {
            LiveImageLoader.newBuilder().setUrl(url).centerCrop().noCrossFade().placeholder(R.drawable.lizhi).into(ivGift);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvGiftNum.setText(String.valueOf(count));
        spring = springSystem.createSpring();
        spring.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(100, 4));
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringActivate(Spring spring) {
                super.onSpringActivate(spring);
            }

            @Override
            public void onSpringAtRest(Spring spring) {
                super.onSpringAtRest(spring);
                Logz.tag("live_stop").info("startLocalGiftAnim onSpringAtRest receiveId：%d", receiveId);
                FChannelReceiveGiftLayout.this.spring.removeListener(this);
            }

            @Override
            public void onSpringEndStateChange(Spring spring) {
                super.onSpringEndStateChange(spring);
            }

            @Override
            public void onSpringUpdate(Spring spring) {
                float value = (float) spring.getCurrentValue();
                if (type == 1) {
                    ivGift.setScaleX(value);
                    ivGift.setScaleY(value);
                }
                llGiftNum.setScaleX(value);
                llGiftNum.setScaleY(value);
            }
        });
        // Feeds the 1000 ms guard that type 3 end events check.
        lastShowTime = System.currentTimeMillis();
        ivGift.removeCallbacks(stopRunnable);
        ivGift.postDelayed(stopRunnable, 3000);
        spring.setEndValue(1);
    }

    /**
     * Ignored while busy. A new transaction turns icon scaling back on; if polling is already
     * running it carries on with the newly stored gift, because onNext reads the field on every
     * tick.
     */
    @Override
    public void onItemSelected(LiveGiftEffect gift) {
        Logz.tag("live_stop").info("startAnim mFunSeatIsBusy：%b, receiveId：%d", seatBusy, receiveId);
        if (seatBusy) return;
        this.gift = gift;
        if (lastTransactionId != gift.getTransactionId()) {
            showGiftIcon = true;
            lastTransactionId = this.gift.getTransactionId();
        }
        startPollingTimer();
    }

    /**
     * 停止动画并标记为忙碌
     */
    public void stopAndMarkBusy() {
        Logz.tag("live_stop").info(" stopGiftAnim receiveId：%d", receiveId);
        stopTimers();
        setVisibility(View.GONE);
        // Unlike stopGiftAnim this also sets seatBusy, which blocks selections and diverts events
        // to the presenter until resumeAnim.
        seatBusy = true;
    }

    public void stopTimers() {
        Logz.tag("live_stop").info(" stopTimers receiveId：%d", receiveId);
        // Only the polling interval is disposed; a pending stopRunnable or dismiss callback still
        // runs.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void clearDatas() {
        Logz.tag("live_stop").info(" clearDatas EMPTY receiveId：%d", receiveId);
        setVisibility(View.GONE);
        stopTimers();
        // The stored gift is kept, so a later startPollingTimer picks it up again.
        view.showError();
    }

    /**
     * Posted through the static handler after six idle ticks; hides the badge and asks the
     * presenter for showEmpty.
     */
    public class DismissCallback implements Runnable {
        @Override
        public void run() {
            Logz.tag("live_stop").info(" DissmissCallBack receiveId：%d", receiveId);
            FChannelReceiveGiftLayout.this.setVisibility(View.GONE);
            view.showEmpty();
        }
    }
}
