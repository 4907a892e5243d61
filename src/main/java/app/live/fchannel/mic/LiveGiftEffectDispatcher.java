/*
 * Sorts incoming gift effect messages into three event streams: barrage, fun mode and big-gift
 * animation. dispatchGiftEffects moves the work onto ThreadExecutor.ASYNC, rebuilds each effect
 * with applyRepeatEffect, keeps effects that belong to the current channel sequence and were not
 * sent by userId (or every effect, for local package effects), and lets through only sums that
 * LiveGiftCountTracker accepts. Accepted effects are routed by scene, ban mode and isBigGift, and
 * each non-empty list is posted on EventBus with one shared timestamp. userId is read from the
 * login session at construction and can be replaced with setUserId.
 */
package app.live.fchannel.mic;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;
import com.dorvinia.lizhifm.sdk.platformtools.executor.ThreadExecutor;

import app.session.store.LoginManager;
import app.session.store.UserSession;
import gift.live.effect.LiveGiftCountTracker;
import live.danmu.event.GiftEffectsEvent;
import live.fchannel.FChannelSession;
import live.fchannel.event.GiftEffectListEvent;
import app.live.util.LivePreferences;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LiveGiftEffectDispatcher {
    public static final String TAG = "giftprocess-LiveGiftEffectDispatcher";


    /**
     * Only read and written through isEnabled and setEnabled; dispatching does not check it.
     */
    public boolean enabled;
    /**
     * Sender whose effects are filtered out; stays 0 when no user is logged in.
     */
    public long userId;
    public LiveGiftEffectDispatcher() {
        loadUserId();
    }

    /**
     * Plain dispatch: repeat sums are kept as received and the hit count is not used.
     */
    public void dispatch(List<LZModelsPtlbuf.liveGiftEffect> list, boolean isLocalPackageLiveEffect) {
        dispatchGiftEffects(list, isLocalPackageLiveEffect, false, 0);
    }

    public void dispatchGiftEffects(List<LZModelsPtlbuf.liveGiftEffect> effects, boolean isLocalPackageLiveEffect, boolean isCommboRepeateEffect, int totalHitCount) {
        // The rest runs on the async executor, so this method returns before any filtering or
        // posting; the caller must not change effects in the meantime.
        ThreadExecutor.ASYNC.execute(() -> {
            // One timestamp per batch, shared by all three events.
            long eventTime = System.currentTimeMillis();
            if (effects.size() > 0) {
                List<LZModelsPtlbuf.liveGiftEffect> danmuGiftEffects = new ArrayList<>();
                List<LZModelsPtlbuf.liveGiftEffect> funModeGiftEffects = new ArrayList<>();
                List<LZModelsPtlbuf.liveGiftEffect> bigGiftEffects = new ArrayList<>();

                for (LZModelsPtlbuf.liveGiftEffect effect : effects) {
                    // Later steps use the rebuilt message whose transaction id includes the
                    // offset, while the log line below still describes the effect as received.
                    LZModelsPtlbuf.liveGiftEffect copyEffect = applyRepeatEffect(effect, isCommboRepeateEffect, totalHitCount);

                    Logz.tag(TAG).verbose("dispatcherLiveGift effect : %s, isLocalPackageLiveEffect: %b, calculateSum: %b, totalHitCount : %d",
                            describeEffect(effect), isLocalPackageLiveEffect, isCommboRepeateEffect, totalHitCount);
                    // && binds tighter than ||, so a local package effect passes whatever its live
                    // id and sender, while any other effect must match the current channel
                    // sequence and come from someone other than userId.
                    if (copyEffect.getLiveId() == FChannelSession.getInstance().getSequence() && copyEffect.getSenderId() != userId || isLocalPackageLiveEffect) {

                        Logz.tag(TAG).verbose("before transactionId : %d, sum = %d", copyEffect.getTransactionId(), copyEffect.getLiveGiftRepeatEffect().getSum());
                        // Effects the tracker rejects are dropped silently; an accepted sum is
                        // recorded at once, before routing.
                        if (LiveGiftCountTracker.getInstance().canUpdateCount(copyEffect.getTransactionId(), copyEffect.getLiveGiftRepeatEffect().getSum())) {

                            LiveGiftCountTracker.getInstance().updateCount(copyEffect.getTransactionId(), copyEffect.getLiveGiftRepeatEffect().getSum());
                            Logz.tag(TAG).verbose("after transactionId : %d, sum = %d", copyEffect.getTransactionId(), copyEffect.getLiveGiftRepeatEffect().getSum());
                            // Outside scene 3, ban mode sends everything to barrage only;
                            // otherwise big gifts go to the big-gift list, others to barrage, and
                            // all of them also go to fun mode. In scene 3 a big gift goes only to
                            // the big-gift list unless ban mode is on, in which case it goes to
                            // barrage and fun mode like an ordinary gift.
                            if (copyEffect.getScene() != 3) {
                                if (LivePreferences.isBanMode(FChannelSession.getInstance().getSequence(), false)) {      // 只走弹幕
                                    danmuGiftEffects.add(copyEffect);
                                } else {
                                    if (isBigGift(copyEffect)) {
                                        bigGiftEffects.add(copyEffect);
                                    } else {
                                        danmuGiftEffects.add(copyEffect);
                                    }
                                    funModeGiftEffects.add(copyEffect);
                                }
                            } else {
                                if (isBigGift(copyEffect)) {
                                    if (!LivePreferences.isBanMode(FChannelSession.getInstance().getSequence(), false)) {
                                        bigGiftEffects.add(copyEffect);       //大礼物只走大礼物流程
                                    } else {
                                        danmuGiftEffects.add(copyEffect);
                                        funModeGiftEffects.add(copyEffect);
                                    }
                                } else {    //普通礼物走弹幕和 funMode 流程
                                    danmuGiftEffects.add(copyEffect);
                                    funModeGiftEffects.add(copyEffect);
                                }
                            }

                        }
                    }
                }

                Logz.tag(TAG).verbose("danmuGiftEffects size: %d", danmuGiftEffects.size());
                // 触发弹幕流程
                if (danmuGiftEffects.size() > 0) {
                    // Each stream is posted only when it has entries, so a batch that filters down
                    // to nothing posts no event.
                    EventBus.getDefault().post(new GiftEffectsEvent(danmuGiftEffects, eventTime));
                }

                Logz.tag(TAG).verbose("funModeGiftEffects size: %d", funModeGiftEffects.size());
                // 触发 funMode 流程
                if (funModeGiftEffects.size() > 0) {
                    GiftEffectListEvent giftEffectListEvent = new GiftEffectListEvent(funModeGiftEffects, eventTime);
                    // The fun mode event's hasMore flag mirrors isLocalPackageLiveEffect.
                    giftEffectListEvent.hasMore = isLocalPackageLiveEffect;
                    EventBus.getDefault().post(giftEffectListEvent);
                }

                Logz.tag(TAG).verbose("bigGiftEffects size: %d", bigGiftEffects.size());
                // 触发大礼物流程
                if (bigGiftEffects.size() > 0) {
                    // Big gifts use a different GiftEffectListEvent class from the fun mode one
                    // above.
                    EventBus.getDefault().post(new gift.effect.event.GiftEffectListEvent(bigGiftEffects, eventTime));
                }
            }
        });
    }

    /**
     * Returns a new message whose transaction id is the original plus its offset, so 1000 with
     * offset 3 becomes 1003. For combo repeats the sum is also rebuilt as base plus totalHitCount
     * times step, with 1 used for both when there is no repeat effect; base 10, step 5 and 3 hits
     * give 25. The input message is left unchanged.
     */
    private LZModelsPtlbuf.liveGiftEffect applyRepeatEffect(LZModelsPtlbuf.liveGiftEffect liveGiftEffect, boolean isCommboRepeateEffect, int totalHitCount) {
        LZModelsPtlbuf.liveGiftEffect copyEffect = liveGiftEffect;
        if (isCommboRepeateEffect) {
            int sum = (liveGiftEffect.getLiveGiftRepeatEffect() != null ? liveGiftEffect.getLiveGiftRepeatEffect().getBase() : 1) + totalHitCount * (liveGiftEffect.getLiveGiftRepeatEffect() != null ? liveGiftEffect.getLiveGiftRepeatEffect().getStep() : 1);
            LZModelsPtlbuf.liveGiftRepeatEffect repeatEffect = LZModelsPtlbuf.liveGiftRepeatEffect.newBuilder(liveGiftEffect.getLiveGiftRepeatEffect()).setSum(sum).build();
            // transactionId 加上 offset 后作为新的 transactionId
            LZModelsPtlbuf.liveGiftEffect giftEffect = LZModelsPtlbuf.liveGiftEffect.newBuilder(liveGiftEffect).setTransactionId(liveGiftEffect.getTransactionId() + liveGiftEffect.getOffset()).setLiveGiftRepeatEffect(repeatEffect).build();
            copyEffect = giftEffect;
        } else {
            LZModelsPtlbuf.liveGiftEffect giftEffect = LZModelsPtlbuf.liveGiftEffect.newBuilder(liveGiftEffect).setTransactionId(liveGiftEffect.getTransactionId() + liveGiftEffect.getOffset()).build();
            copyEffect = giftEffect;
        }
        return copyEffect;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Leaves userId as it was when the session reports no login or the lookup throws; the
     * exception is only printed.
     */
    public void loadUserId() {
        try {
            UserSession userSession = LoginManager.getSession();
            if (userSession.isLogin()) {
                userId = userSession.getUserId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the verbose log text; the string is assembled for every effect whatever the log
     * level, and it reads the resource and repeat effect fields directly.
     */
    private String describeEffect(LZModelsPtlbuf.liveGiftEffect textEffect) {
        StringBuilder desc = new StringBuilder();
        desc.append("effect: = liveId = " + textEffect.getLiveId() + " transactionId = " + textEffect.getTransactionId() + " offset = " + textEffect.getOffset() + " timestamp = "
            + textEffect.getTimestamp() + " senderId = " + textEffect.getSenderId() + " receiverId = " + textEffect.getReceiverId() + " type = " + textEffect.getType() + " weight = " + textEffect.getWeight()
            + " getGiftName = " + textEffect.getLiveGiftEffectResource().getGiftName()
            + " getQuery = " + textEffect.getLiveGiftEffectResource().getQuery()
            + " getReceiverName = " + textEffect.getLiveGiftEffectResource().getReceiverName()
            + " getNativeSvgaPackageId = " + textEffect.getLiveGiftEffectResource().getNativeSvgaPackageId()
            + " getWebPackageId = " + textEffect.getLiveGiftEffectResource().getWebPackageId()
            + " getSvgaPackageId = " + textEffect.getLiveGiftEffectResource().getSvgaPackageId()
            + " getReceiverName = " + textEffect.getLiveGiftEffectResource().getReceiverName()
            + " getBase = " + textEffect.getLiveGiftRepeatEffect().getBase()
            + " getCount = " + textEffect.getLiveGiftRepeatEffect().getCount()
            + " getStep = " + textEffect.getLiveGiftRepeatEffect().getStep()
            + " getSum = " + textEffect.getLiveGiftRepeatEffect().getSum()
            + " scene = " + textEffect.getScene());
        return desc.toString();
    }

    // 根据礼物资源信息，判断礼物是否为大礼物
    public boolean isBigGift(LZModelsPtlbuf.liveGiftEffect effect) {
        // A gift counts as big when it carries a positive web package id, or failing that a
        // positive SVGA package id; a field that is not set counts as absent.
        if (effect.getLiveGiftEffectResource().hasWebPackageId() && effect.getLiveGiftEffectResource().getWebPackageId() > 0) {
            return true;
        }
        return effect.getLiveGiftEffectResource().hasSvgaPackageId() && effect.getLiveGiftEffectResource().getSvgaPackageId() > 0;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
