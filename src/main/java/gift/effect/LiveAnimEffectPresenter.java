/*
 * Schedules gift and room-entrance animations onto two render surfaces: a web view for H5 effects
 * and an SVGA layout for SVGA and native SVGA effects. Effects come from pushed server lists, from
 * gifts the local user sends and from entrance notices. AnimEffectLoader turns each one into a
 * LiveWebAnimEffect, which goes into pendingEffects, selfEffects or enterNoticeEffects.
 * showNextEffect starts a new effect only when neither surface is showing. Effects whose resources
 * are not ready wait in id-keyed caches and are replayed when a download-finished EffectIdModel
 * event arrives. Finish callbacks and short timers trigger the next pick, and release unregisters
 * from EventBus.
 */
package gift.effect;

import android.os.Handler;
import android.os.Looper;

import util.log.Logger2;
import common.util.StringUtils;
import app.ui.view.SparseLongArray;
import app.live.gift.LiveGiftEffect;
import app.live.gift.LiveWebAnimEffect;
import app.live.events.EnterRoomNoticeEvent;
import app.effect.model.EffectIdModel;
import app.anim.loader.AnimEffectLoader;
import app.navigation.api.ServiceLocator;

import com.alletec.redmarch.gift.effectRender.view.LiveAnimWebView;
import com.alletec.redmarch.gift.effectRender.view.LiveSvgaLayout;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;
import com.dorvinia.lizhifm.sdk.platformtools.executor.ThreadExecutor;

import gift.effect.event.CloseSvgaViewEvent;
import gift.effect.event.GiftEffectEvent;
import gift.effect.event.GiftEffectListEvent;
import gift.effect.event.GiftEffectTypeEvent;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveAnimEffectPresenter {
    /**
     * 礼物特效显示数量上限
     */
    public static final int MAX_EFFECT_COUNT = 100;
    public static final String LOG_TAG = "giftprocess-LiveAnimEffectPresenter";

    /**
     * pauseShowing nulls this field and resumeShowing restores it from pausedSvgaLayout, so every
     * SVGA path must null-check it.
     */
    public LiveSvgaLayout svgaLayout;
    /**
     * Holds the layout only while paused; release nulls it, so after release both layout fields
     * are null.
     */
    private LiveSvgaLayout pausedSvgaLayout;
    /**
     * release calls release2 on it and then nulls it; every path null-checks it before use.
     */
    public LiveAnimWebView webView;
    /**
     * 礼物特效列表
     * 推过来的礼物特效列表
     */
    public LinkedList<LiveWebAnimEffect> pendingEffects = new LinkedList<>();

    /**
     * 自己发的礼物特效列表
     */
    public LinkedList<LiveWebAnimEffect> selfEffects = new LinkedList<>();

    /**
     * 进场效果列表
     */
    public LinkedList<LiveWebAnimEffect> enterNoticeEffects = new LinkedList<>();

    /**
     * 礼物特效等待列表
     */
    public SparseLongArray<LiveWebAnimEffect> waitPushEffects = new SparseLongArray<>();

    /**
     * 礼物特效信息缓存
     */
    public SparseLongArray<LiveGiftEffect> effectInfoCache = new SparseLongArray<>();

    /**
     * 本地显示对应礼物特效缓存
     */
    public SparseLongArray<GiftEffectEvent> localEventCache = new SparseLongArray<>();

    /**
     * Used only for the delayed showNextEffect posted by resumeShowing; pauseShowing clears all of
     * its callbacks.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * True while paused; showNextEffect then returns early unless an entrance notice is queued.
     */
    public boolean showState;

    /**
     * Sorts higher weight first; weights 5, 9, 1 become 9, 5, 1, and because Collections.sort is
     * stable, equal weights keep their arrival order.
     */
    public Comparator effectOrderComparator = new Comparator<LiveWebAnimEffect>() {
        @Override
        public int compare(LiveWebAnimEffect o1, LiveWebAnimEffect o2) {
            return o2.weight - o1.weight;
        }
    };

    public LiveAnimEffectPresenter(LiveAnimWebView webView, LiveSvgaLayout svgaLayout) {
        this.webView = webView;
        this.svgaLayout = svgaLayout;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 处理队列，按权重重新排序
     */
    private void resolvePendingList() {
        Logz.tag(LOG_TAG).info("resolveList resolveList mLiveAnimEffectList : " + pendingEffects.size());
        // Sorting, trimming and picking all happen under the list lock. showNextEffect may call
        // removeEffect, which locks the same list again; Java monitors are reentrant, so this does
        // not block.
        synchronized (pendingEffects) {
            Collections.sort(pendingEffects, effectOrderComparator);
            if (pendingEffects.size() > MAX_EFFECT_COUNT) {
                // Number of excess entries; with 104 queued, max is 4 and four removeLast calls
                // drop the four lowest-weight entries.
                int max = pendingEffects.size() - MAX_EFFECT_COUNT;
                for (int i = 0; i < max; i++) {
                    LiveWebAnimEffect effect = pendingEffects.removeLast();
                }
            }
            // Only an attempt; if a surface is busy the head stays queued until a finish callback
            // calls showNextEffect again.
            if (pendingEffects.size() > 0) {
                showNextEffect();
            }
        }
    }

    private LiveSvgaLayout getSvgaLayout() {
        // Null while paused or after release.
        return svgaLayout;
    }

    private LiveAnimWebView getWebView() {
        return webView;
    }

    /**
     * 判断当前礼物实体是否存在web包或svga包
     *
     * @param effect
     * @return
     */
    private boolean hasWebOrSvgaPackage(LiveGiftEffect effect) {
        // True when either package id is present and positive; the web id is checked first.
        // onLiveLocalGiftEffectEvent uses this to wait for a download instead of posting the
        // fallback event.
        if (effect.getResource().hasWebPackageId() && effect.getResource().getWebPackageId() > 0) {
            return true;
        } else if (effect.getResource().hasSvgaPackageId() && effect.getResource().getSvgaPackageId() > 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断两个礼物特效是否为同一个礼物特效
     *
     * @param first
     * @param second
     * @return
     */
    private boolean isSameEffect(LiveWebAnimEffect first, LiveWebAnimEffect second) {
        // Identity is these five fields, not object identity, and propCount is left out so
        // successive combo updates of one gift send match each other.
        return first.senderId == second.senderId
                && first.transactionId == second.transactionId
                && first.receiverId == second.receiverId
                && first.giftId == second.giftId
                && first.id == second.id;
    }

    /**
     * 合并推送的礼物特效
     *
     * @param liveWebAnimEffect
     */
    private void mergePendingEffect(LiveWebAnimEffect liveWebAnimEffect) {
        synchronized (pendingEffects) {
            //合并连击次数
            Iterator<LiveWebAnimEffect> iterator = pendingEffects.iterator();
            while (iterator.hasNext()) {
                LiveWebAnimEffect effect = iterator.next();
                // Merges only when the incoming count is higher; an equal or lower count matches
                // nothing here and is appended below as its own entry.
                if (isSameEffect(effect, liveWebAnimEffect) && effect.propCount < liveWebAnimEffect.propCount) {
                    Logz.tag(LOG_TAG).verbose("mergeDispatchLiveAnimEffect  propBase = %d, propStep = %d, propCount = %d", effect.propBase, effect.propStep, effect.propCount);
                    // propBase also takes the new count: queued count 3 plus incoming count 5
                    // gives propBase 5 and propCount 5, with the incoming step copied over.
                    effect.propBase = liveWebAnimEffect.propCount;
                    effect.propStep = liveWebAnimEffect.propStep;
                    effect.propCount = liveWebAnimEffect.propCount;
                    effect.lastUpdated = liveWebAnimEffect.lastUpdated;
                    // Returning at the first match means at most one queued entry is updated per
                    // call.
                    return;
                }
            }
            // Unmatched effects go to the tail; resolvePendingList applies weight order
            // afterwards.
            pendingEffects.addLast(liveWebAnimEffect);
        }
    }

    /**
     * 合并自己连击的礼物特效
     *
     * @param liveWebAnimEffect 需合并的礼物实体
     */
    private void mergeSelfEffect(LiveWebAnimEffect liveWebAnimEffect) {
        Logz.tag(LOG_TAG).info(" mergeSelfLiveAnimEffect: mSelfAnimEffectList : " + selfEffects.size());
        // Same merge rule as mergePendingEffect, applied to the user's own sends; no sort follows.
        synchronized (selfEffects) {
            //合并连击次数
            Iterator<LiveWebAnimEffect> iterator = selfEffects.iterator();
            while (iterator.hasNext()) {
                LiveWebAnimEffect effect = iterator.next();
                Logz.tag(LOG_TAG).info(" mergeSelfLiveAnimEffect: isSameGiftEffect(effect, liveWebAnimEffect) : " + isSameEffect(effect, liveWebAnimEffect));
                if (isSameEffect(effect, liveWebAnimEffect) && effect.propCount < liveWebAnimEffect.propCount) {
                    effect.propBase = liveWebAnimEffect.propCount;
                    effect.propStep = liveWebAnimEffect.propStep;
                    effect.propCount = liveWebAnimEffect.propCount;
                    effect.lastUpdated = liveWebAnimEffect.lastUpdated;
                    return;
                }
            }
            selfEffects.addLast(liveWebAnimEffect);
            Logz.tag(LOG_TAG).info(" mergeSelfLiveAnimEffect1111: mSelfAnimEffectList : " + selfEffects.size());
        }
    }

    /**
     * 在所有队列中去除礼物特效（一般在确定开始显示时调用）
     *
     * @param effect
     */
    private void removeEffect(LiveWebAnimEffect effect) {
        // Called once a surface has taken or absorbed the effect, so it is not picked again;
        // removal uses equals on each queue that holds it.
        if (effect == null) {
            return;
        }
        synchronized (pendingEffects) {
            if (pendingEffects.contains(effect)) {
                pendingEffects.remove(effect);
            }
        }
        synchronized (selfEffects) {
            if (selfEffects.contains(effect)) {
                selfEffects.remove(effect);
            }
        }
        // enterNoticeEffects is removed from without a lock, unlike the two queues above.
        if (enterNoticeEffects.contains(effect)) {
            enterNoticeEffects.remove(effect);
        }
    }

    /**
     * 重置数据
     */
    public void reset() {
        // Only the pending and self queues are cleared; entrance notices and the id-keyed caches
        // survive a reset, and release clears them.
        synchronized (pendingEffects) {
            if (pendingEffects != null) {
                pendingEffects.clear();
            }
        }
        if (selfEffects != null) {
            synchronized (selfEffects) {
                selfEffects.clear();
            }
        }
        if (svgaLayout != null) {
            svgaLayout.startSvga();
        }
        if (webView != null) {
            Logz.tag(LOG_TAG).info("reset LiveAnimWebView setShowState : false");
            webView.setShowState(false);
        }
    }

    /**
     * Hands at most one effect to a surface per call. If the needed surface is busy and cannot
     * absorb it, the effect stays at the head of its queue, so callers rely on finish callbacks
     * and timers to retry.
     */
    public void showNextEffect() {
        // 进场效果在暂停时也会显示
        if ((showState || (pendingEffects.size() <= 0 && selfEffects.size() <= 0)) && enterNoticeEffects.size() <= 0) {
            return;
        }

        // Priority is selfEffects, then enterNoticeEffects, then pendingEffects, always taking
        // index 0.
        LiveWebAnimEffect showEffect = null;
        if (selfEffects.size() > 0) {
            showEffect = selfEffects.get(0);
        } else if (enterNoticeEffects.size() > 0) {
            showEffect = enterNoticeEffects.get(0);
        } else {
            showEffect = pendingEffects.get(0);
        }
        Logz.tag(LOG_TAG).verbose("showLiveWebAnimEffect showEffect : ", showEffect);
        //显示动画
        if (showEffect.giftResourceType == 2) { // H5
            final LiveAnimWebView webView = getWebView();
            final LiveSvgaLayout svgaLayout = getSvgaLayout();
            // While a surface is busy, a special H5 gift is offered to the running web animation;
            // if refreshSameEffect accepts it, it is dequeued and triggerHitsTradeTreasure runs,
            // otherwise it stays queued.
            if (showEffect.isSpecialGift) {
                if (webView != null && svgaLayout != null) {
                    Logz.tag(LOG_TAG).verbose("isSpecialGift H5 isShowState  = %b, isShowState = %b", !webView.isShowing(), !svgaLayout.isShowState());
                }
                // Either surface showing, or either one missing, counts as busy, so an H5 effect
                // never starts over a playing SVGA.
                if (webView == null || webView.isShowing() || svgaLayout == null || svgaLayout.isShowState()) {
                    if (webView != null && webView.refreshSameEffect(showEffect)) {
                        Logz.tag(LOG_TAG).info("showLiveWebAnimEffect isSpecial = true LiveGiftResourceType.H5 liveAnimWebView.hitsTradeTreasure() ");
                        removeEffect(showEffect);
                        webView.triggerHitsTradeTreasure();
                    }
                } else {
                    removeEffect(showEffect);
                    webView.loadAnim(showEffect);
                    Logz.tag(LOG_TAG).info("showLiveWebAnimEffect isSpecial = true LiveGiftResourceType.H5 liveAnimWebView.loadAnim(showEffect) ");
                }
            } else {
                if (webView != null && svgaLayout != null) {
                    Logz.tag(LOG_TAG).verbose("H5 isShowState  = %b, isShowState = %b", !webView.isShowing(), !svgaLayout.isShowState());
                }
                // Non-special H5 gifts use refreshEffectProps and triggerHitsTrade instead of the
                // treasure variants; the rest of the flow matches the special branch.
                if (webView == null || webView.isShowing() || svgaLayout == null || svgaLayout.isShowState()) {
                    if (webView != null && webView.refreshEffectProps(showEffect)) {
                        Logz.tag(LOG_TAG).info("showLiveWebAnimEffect isSpecial = false LiveGiftResourceType.H5 liveAnimWebView.hitsTrade()");
                        removeEffect(showEffect);
                        webView.triggerHitsTrade();
                    }
                } else {
                    removeEffect(showEffect);
                    webView.loadAnim(showEffect);
                    Logz.tag(LOG_TAG).info("showLiveWebAnimEffect isSpecial = false LiveGiftResourceType.H5 lliveAnimWebView.loadAnim(showEffect)");
                }
            }
        } else if (showEffect.giftResourceType == 3) { // SVGA
            Logz.tag(LOG_TAG).info("showLiveWebAnimEffect  LiveGiftResourceType.SVGA ");
            final LiveSvgaLayout svgaLayout = getSvgaLayout();
            final LiveAnimWebView webView = getWebView();
            if (webView != null && svgaLayout != null) {
                Logz.tag(LOG_TAG).verbose("svga isShowState  = %b, isShowState = %b", !webView.isShowing(), !svgaLayout.isShowState());
            }
            // SVGA effects are never merged into a running animation here; a busy or missing
            // surface just leaves the effect queued.
            if (svgaLayout == null || svgaLayout.isShowState() || webView == null || webView.isShowing()) {
                return;
            }
            removeEffect(showEffect);
            svgaLayout.loadEffect(showEffect);
            Logz.tag(LOG_TAG).info("showLiveWebAnimEffect LiveGiftResourceType.SVGA liveSvgaLayout.loadAnim(showEffect)");
        } else if (showEffect.giftResourceType == 5) { // NATIVE_SVGA
            final LiveSvgaLayout svgaLayout = getSvgaLayout();
            final LiveAnimWebView webView = getWebView();
            if (webView != null && svgaLayout != null) {
                Logz.tag(LOG_TAG).verbose("nativesvga isShowState  = %b, isShowState = %b", !webView.isShowing(), !svgaLayout.isShowState());
            }
            if (svgaLayout == null || svgaLayout.isShowState() || webView == null || webView.isShowing()) {
                return;
            }
            removeEffect(showEffect);
            svgaLayout.loadEffect(showEffect);
            Logz.tag(LOG_TAG).info("showLiveWebAnimEffect LiveGiftResourceType.NATIVE_SVGA liveSvgaLayout.loadAnim(showEffect)");
        }
    }

    /**
     * 发送礼物后分发礼物特效事件
     *
     * @param event
     */
    public void postLocalGiftEffect(GiftEffectEvent event) {
        // The loader reports its result through a callback; the flags copied onto the effect mark
        // it as locally sent so the surfaces can treat it that way.
        if (event != null) {
            //加载礼物对应的动画特效
            AnimEffectLoader.loadEffectByType(event.value, localLiveWebAnimEffect -> {
                if (localLiveWebAnimEffect != null) {
                    localLiveWebAnimEffect.isSpecialGift = event.specialRepeat;
                    localLiveWebAnimEffect.isLocalSend = true;
                    localLiveWebAnimEffect.giftSumCount = event.giftSumCount;
                }
                // Type 3 events stop here: they are neither queued nor answered with the fallback
                // event.
                if (event.type != 3) {
                    //动画显示队列
                    boolean animEffect = addLocalEffect(localLiveWebAnimEffect);
                    Logger2.info("LiveHitLayout- animEffect = [" + animEffect + "]");
                    // A GiftEffectTypeEvent is posted when no animation could be queued or
                    // absorbed, leaving the gift to whichever subscriber handles that event.
                    if (localLiveWebAnimEffect == null || !animEffect) {
                        EventBus.getDefault().post(new GiftEffectTypeEvent(event.type, event.value));
                    }
                }
            });
        } else {
            EventBus.getDefault().post(new GiftEffectTypeEvent(event.type, event.value));
        }
    }

    /**
     * 添加本地礼物特效
     *
     * @param liveWebAnimEffect
     * @return
     */
    public synchronized boolean addLocalEffect(LiveWebAnimEffect liveWebAnimEffect) {
        // Synchronized on this instance. Returns true once a surface path took the effect (queued
        // or merged into a running animation); returns false for null, an empty url, a missing
        // surface or an unhandled type, and callers then post the fallback event.
        Logz.tag(LOG_TAG).verbose("addLocalLiveWebAnimEffect liveWebAnimEffect : ", String.valueOf(liveWebAnimEffect));
        if (liveWebAnimEffect == null) {
            return false;
        }
        // Without a url there is nothing to load; unlike addPushEffect, local effects are not
        // parked to wait for a download.
        if (StringUtils.isEmpty(liveWebAnimEffect.url)) {
            return false;
        }
        if (liveWebAnimEffect.giftResourceType == 2) { // H5
            final LiveAnimWebView liveAnimWebView = getWebView();
            if (liveAnimWebView == null) {
                return false;
            }
            // A local H5 send hides a showing SVGA so the web surface becomes free for it.
            if (svgaLayout != null && svgaLayout.isShowState()) {
                Logz.tag(LOG_TAG).info("addLocalLiveWebAnimEffect LiveGiftResourceType.H5 LiveSvgaLayout setShowState : false");
                svgaLayout.setShowState(false);
            }
            Logz.tag(LOG_TAG).info("addLocalLiveWebAnimEffect liveWebAnimEffect.isSpecialGift: " + liveWebAnimEffect.isSpecialGift);
            if (liveWebAnimEffect.isSpecialGift) {
                // If the running web animation cannot absorb the special gift, it is queued and a
                // retry is scheduled; otherwise the running animation gets the treasure trigger.
                if (!liveAnimWebView.refreshSameEffect(liveWebAnimEffect)) {
                    mergeSelfEffect(liveWebAnimEffect);
                    // The retry runs 500 ms later on the main thread and only if the web view is
                    // then idle; this timer is not on mainHandler, so pauseShowing does not cancel
                    // it.
                    Observable.timer(500, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new io.reactivex.functions.Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) {
                                    if (getWebView() != null && !getWebView().isShowing()) {
                                        showNextEffect();
                                    }
                                }
                            });
                } else if (liveAnimWebView != null) {
                    liveAnimWebView.triggerHitsTradeTreasure();
                }
            } else {
                Logz.tag(LOG_TAG).info("addLocalLiveWebAnimEffect !liveAnimWebView.refreshEffectProps(liveWebAnimEffect): " + (!liveAnimWebView.refreshEffectProps(liveWebAnimEffect)));
                // A non-special gift is tried against the running animation first; if that fails,
                // it is queued and shown at once when the web view is idle.
                if (!liveAnimWebView.refreshEffectProps(liveWebAnimEffect)) {
                    mergeSelfEffect(liveWebAnimEffect);
                    if (!getWebView().isShowing()) {
                        showNextEffect();
                    }
                } else {
                    if (liveAnimWebView != null) {
                        Logz.tag(LOG_TAG).info("addLocalLiveWebAnimEffect liveAnimWebView.hitsTrade() ");
                        liveAnimWebView.triggerHitsTrade();
                    }
                }
            }
            return true;
        } else if (liveWebAnimEffect.giftResourceType == 3) { // SVGA
            final LiveSvgaLayout liveSvgaLayout = getSvgaLayout();
            if (liveSvgaLayout == null) {
                return false;
            }
            // SVGA sends hide a showing web view, the reverse of the H5 branch above.
            if (webView != null && webView.isShowing()) {
                Logz.tag(LOG_TAG).info("addLocalLiveWebAnimEffect LiveGiftResourceType.SVGA LiveAnimWebView setShowState : false");
                webView.setShowState(false);
            }
            // canAppend decides whether the running SVGA takes this send as a repeat hit; if it
            // does not, the effect is queued and shown right away when the layout is idle.
            if (!liveSvgaLayout.canAppend(liveWebAnimEffect)) {
                mergeSelfEffect(liveWebAnimEffect);
                if (!liveSvgaLayout.isShowState()) {
                    showNextEffect();
                }
            } else {
                Logz.tag(LOG_TAG).info("addLocalLiveWebAnimEffect LiveGiftResourceType.SVGA liveSvgaLayout.triggerDoubleHit()");
                if (liveSvgaLayout != null) {
                    liveSvgaLayout.triggerDoubleHit();
                }
            }
            return true;
        } else if (liveWebAnimEffect.giftResourceType == 5) { // NATIVE_SVGA
            final LiveSvgaLayout liveSvgaLayout = getSvgaLayout();
            if (liveSvgaLayout == null) {
                return false;
            }
            if (webView != null && webView.isShowing()) {
                Logz.tag(LOG_TAG).info("addLocalLiveWebAnimEffect LiveGiftResourceType.NATIVE_SVGA LiveAnimWebView setShowState : false");
                webView.setShowState(false);
            }
            if (!liveSvgaLayout.canAppend(liveWebAnimEffect)) {
                mergeSelfEffect(liveWebAnimEffect);
                if (!liveSvgaLayout.isShowState()) {
                    showNextEffect();
                }
            } else {
                Logz.tag(LOG_TAG).info("addLocalLiveWebAnimEffect LiveGiftResourceType.NATIVE_SVGA liveSvgaLayout.triggerDoubleHit()");
                if (liveSvgaLayout != null) {
                    liveSvgaLayout.triggerDoubleHit();
                }
            }
            return true;
        }
        // Any other resource type is rejected, so the caller posts the fallback event.
        return false;
    }

    /**
     * 添加推送的礼物特效
     *
     * @param liveWebAnimEffect
     * @return
     */
    public boolean addPushEffect(LiveWebAnimEffect liveWebAnimEffect) {
        if (liveWebAnimEffect == null) {
            return false;
        }
        // Effects with no url are parked by id until their download finishes and are reported as
        // not added; a second push with the same id is not stored again.
        if (StringUtils.isEmpty(liveWebAnimEffect.url)) {
            if (waitPushEffects.get(liveWebAnimEffect.id) == null) {
                Logz.tag(LOG_TAG).verbose("addPushLiveWebAnimEffect effect.id : %ld", liveWebAnimEffect.id);
                waitPushEffects.insert(liveWebAnimEffect.id, liveWebAnimEffect);
            }
            return false;
        }
        if (liveWebAnimEffect.giftResourceType == 2) { // H5
            final LiveAnimWebView liveAnimWebView = getWebView();
            if (liveAnimWebView == null) {
                return false;
            }
            // Pushed H5 effects that the running animation cannot absorb are appended without
            // merging, then sorted, trimmed and shown through resolvePendingList.
            if (!liveAnimWebView.refreshEffectProps(liveWebAnimEffect)) {
                synchronized (pendingEffects) {
                    pendingEffects.add(liveWebAnimEffect);
                }
                resolvePendingList();
            } else {
                if (liveAnimWebView != null) {
                    liveAnimWebView.triggerHitsTrade();
                }
            }
            return true;
        } else if (liveWebAnimEffect.giftResourceType == 3) { // SVGA
            final LiveSvgaLayout liveSvgaLayout = getSvgaLayout();
            if (liveSvgaLayout == null) {
                return false;
            }
            // Same pattern for SVGA, using canAppend and triggerDoubleHit.
            if (!liveSvgaLayout.canAppend(liveWebAnimEffect)) {
                synchronized (pendingEffects) {
                    pendingEffects.add(liveWebAnimEffect);
                }
                resolvePendingList();
            } else {
                if (liveSvgaLayout != null) {
                    liveSvgaLayout.triggerDoubleHit();
                }
            }
            return true;
        }
        // Pushed native SVGA (type 5) and other types are not handled and return false.
        return false;
    }

    public void release() {
        // Order matters: the web view is released first, then pauseShowing moves the layout into
        // pausedSvgaLayout, which is then dropped, leaving no surface for later calls.
        if (webView != null) {
            webView.release2();
            webView = null;
        }
        pauseShowing();
        pausedSvgaLayout = null;
        synchronized (pendingEffects) {
            if (pendingEffects != null) {
                pendingEffects.clear();
            }
        }
        if (selfEffects != null) {
            synchronized (selfEffects) {
                selfEffects.clear();
            }
        }
        if (enterNoticeEffects != null) {
            enterNoticeEffects.clear();
        }
        if (effectInfoCache != null) {
            effectInfoCache.clear();
        }
        if (localEventCache != null) {
            localEventCache.clear();
        }
        // Both surface fields are null by now, so these calls find nothing to hide; with onKeyBack
        // true they schedule no further showNextEffect.
        onWebFinished(true);
        onSvgaFinished(true);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBigLiveGiftEffectsDownFinishEvent(EffectIdModel effectIdModel) {
        // A positive value is the id whose resources finished downloading; it is used to look up
        // every cache below.
        if (effectIdModel != null && effectIdModel.value > 0) {
            Logz.tag(LOG_TAG).verbose("onBigLiveGiftEffectsDownFinishEvent effect.id : %d", effectIdModel.value);
            if (effectInfoCache != null) {
                // Cached pushed data takes precedence: it is reloaded and queued by weight. Only
                // when none exists is a cached local event replayed.
                LiveGiftEffect liveGiftEffect = effectInfoCache.get(effectIdModel.value);
                GiftEffectEvent localEvent = localEventCache.get(effectIdModel.value);
                if (liveGiftEffect != null) {
                    AnimEffectLoader.loadEffectByType(liveGiftEffect, liveWebAnimEffect -> {
                        if (liveWebAnimEffect != null) {
                            synchronized (pendingEffects) {
                                pendingEffects.add(liveWebAnimEffect);
                            }
                        }
                        resolvePendingList();
                    });
                } else if (localEvent != null) {
                    postLocalGiftEffect(localEvent);
                }
            } else if (localEventCache != null) {
                postLocalGiftEffect(localEventCache.get(effectIdModel.value));
            }
            // A parked pushed effect gets its resolved path and, for SVGA, a config path, then
            // goes back through addPushEffect. If the path is still empty, addPushEffect finds the
            // id already parked and does not store it twice.
            if (waitPushEffects != null && waitPushEffects.size() > 0) {
                LiveWebAnimEffect effect = waitPushEffects.get(effectIdModel.value);
                if (effect != null) {
                    AnimEffectLoader.resolveEffectPath(effect.id, "", effect.lastUpdated, effect.transactionId, url -> {
                        effect.url = url;
                        Logz.tag(LOG_TAG).verbose("mWaitPushWebAnimEffectList effect.url : %s, effect.id : %ld", effect.url, effect.id);
                        //SVGA资源额外设置配置文件路径
                        if (effect.giftResourceType == 3) {
                            effect.configUrl = AnimEffectLoader.getConfigPath(effect.id);
                        }
                        addPushEffect(effect);
                    });
                }
            }
        }
    }

    /**
     * 加载礼物特效事件
     *
     * @param giftEffectListEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBigLiveGiftEffectsEvent(GiftEffectListEvent giftEffectListEvent) {
        Logz.tag(LOG_TAG).info("onBigLiveGiftEffectsEvent event.data.size() : " + giftEffectListEvent.value.size());
        // The raw List cast passes the event payload straight to onReceiveGiftEffects along with
        // the event's transaction id.
        onReceiveGiftEffects((List) giftEffectListEvent.value, giftEffectListEvent.transactionId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseSvgaViewEvent(CloseSvgaViewEvent closeSvgaViewEvent) {
        // The web view is hidden first, then onSvgaFinished(false) hides the layout and
        // immediately tries the next effect; the layout's currentData is cleared only after that
        // attempt.
        if (webView != null) {
            if (webView != null) {
                Logz.tag(LOG_TAG).info("closeSvgaView LiveAnimWebView setShowState : false");
                webView.setShowState(false);
            }
        }
        onSvgaFinished(false);
        if (svgaLayout != null && svgaLayout.currentData != null) {
            svgaLayout.currentData = null;
        }
    }

    /**
     * 触发进场动画事件
     *
     * @param liveEnterNoticeAnimEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveEnterNoticeAnimEvent(EnterRoomNoticeEvent liveEnterNoticeAnimEvent) {
        // Notices for any room other than the one ServiceLocator reports as current are ignored.
        if (liveEnterNoticeAnimEvent != null && liveEnterNoticeAnimEvent.liveId == ServiceLocator.roomService.getLiveId()) {
            addEnterNoticeEffect(liveEnterNoticeAnimEvent.value);
        }
    }

    /**
     * 发送礼物后显示礼物特效
     *
     * @param giftEffectEvent
     */
    @Subscribe(priority = 2, threadMode = ThreadMode.MAIN)
    public void onLiveLocalGiftEffectEvent(GiftEffectEvent giftEffectEvent) {
        // Priority 2 makes EventBus deliver this event here before lower-priority subscribers on
        // the same thread mode.
        Logz.tag(LOG_TAG).verbose("onLiveLocalGiftEffectEvent type : %d", giftEffectEvent.type);
        AnimEffectLoader.loadEffectByType(giftEffectEvent.value, liveWebAnimEffect -> {
            if (liveWebAnimEffect != null) {
                Logz.tag(LOG_TAG).verbose("onLiveLocalGiftEffectEvent effect : %s", liveWebAnimEffect.toString());
                liveWebAnimEffect.firstEffect = giftEffectEvent.firstEffect;
                liveWebAnimEffect.isSpecialGift = giftEffectEvent.specialRepeat;
                liveWebAnimEffect.isLocalSend = true;
                liveWebAnimEffect.giftSumCount = giftEffectEvent.giftSumCount;
                // Type 3 events are decorated but never queued, and no fallback is posted for them
                // on this path.
                if (giftEffectEvent.type != 3) {
                    //动画显示队列
                    boolean animEffect = addLocalEffect(liveWebAnimEffect);
                    if (!animEffect) {
                        // When no surface took the effect, the fallback event is posted from the
                        // async executor instead of the main thread.
                        ThreadExecutor.ASYNC.execute(() -> {
                            EventBus.getDefault().post(new GiftEffectTypeEvent(giftEffectEvent.type, giftEffectEvent.value));
                        });
                    }
                }
            } else {
                // No effect yet: non-type-3 events are cached by resource id so the
                // download-finished handler can replay them.
                if (giftEffectEvent.type != 3) {
                    localEventCache.insert(giftEffectEvent.value.getResourceId(), giftEffectEvent);
                }
                // If a web or SVGA package exists, the handler waits for its download and posts no
                // fallback; otherwise the fallback is posted at once.
                if (hasWebOrSvgaPackage(giftEffectEvent.value)) {
                    return;
                }
                ThreadExecutor.ASYNC.execute(() -> {
                    EventBus.getDefault().post(new GiftEffectTypeEvent(giftEffectEvent.type, giftEffectEvent.value));
                });
            }
        });

    }

    /**
     * Returns true only for a back press that actually hid a showing layout, so the caller knows
     * the press was consumed; for example, onKeyBack true with the layout hidden returns false.
     */
    public boolean onSvgaFinished(final boolean onKeyBack) {
        boolean result = false;
        if (svgaLayout != null) {
            Logger2.debug("LiveSvgaLayout liveAnimSvgaFinish " + svgaLayout.isShowState());
        }
        if (svgaLayout != null && svgaLayout.isShowState()) {
            Logz.tag(LOG_TAG).verbose("liveAnimSvgaFinish LiveSvgaLayout setShowState : false onKeyBack \uff1a %b", onKeyBack);
            svgaLayout.setShowState(false);
            if (onKeyBack) {
                result = true;
            }
        }
        // A normal finish (onKeyBack false) always tries the next effect immediately, even when
        // the layout was not showing.
        if (!onKeyBack) {
            showNextEffect();
        }
        return result;
    }

    /**
     * A back press hides whichever surfaces are showing and returns true if either one was; a
     * normal finish hides only the web view and schedules the next effect.
     */
    public boolean onWebFinished(final boolean onKeyBack) {
        boolean result = false;
        if (webView != null && webView.isShowing()) {
            Logz.tag(LOG_TAG).info(" liveAnimWebFinish LiveAnimWebView setShowState : false");
            webView.setShowState(false);
            webView.onVisibilityChanged(onKeyBack);
            if (onKeyBack) {
                result = true;
            }
        }
        if (onKeyBack) {
            if (svgaLayout != null && svgaLayout.isShowState()) {
                Logz.tag(LOG_TAG).info("liveAnimWebFinish LiveSvgaLayout setShowState : false");
                svgaLayout.setShowState(false);
                if (onKeyBack) {
                    result = true;
                }
            }
        }
        if (!onKeyBack) {
            // The next pick runs 500 ms later on the main thread; this timer is independent of
            // mainHandler, so a later pauseShowing does not cancel it, and showNextEffect's
            // showState check applies instead.
            Observable.timer(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            showNextEffect();
                        }
                    });
        }
        return result;
    }

    public void addEnterNoticeEffect(LiveWebAnimEffect liveWebAnimEffect) {
        // Called from the main-thread notice subscriber; the new notice is shown at once if a
        // surface is free, even while paused.
        enterNoticeEffects.add(liveWebAnimEffect);
        if (enterNoticeEffects.size() > 0) {
            showNextEffect();
        }
    }

    /**
     * 添加推送的礼物特效，然后加载这些礼物特效
     *
     * @param giftEffects
     * @param transactionId
     */
    public void onReceiveGiftEffects(List<LZModelsPtlbuf.liveGiftEffect> giftEffects, final long transactionId) {
        Logz.tag(LOG_TAG).info("onReceiveGiftEffects giftEffects : " + giftEffects.size());
        for (LZModelsPtlbuf.liveGiftEffect liveGiftEffect : giftEffects) {
            // Effects without a live id are kept; only those tagged with a different room are
            // skipped.
            if (liveGiftEffect.hasLiveId() && liveGiftEffect.getLiveId() != ServiceLocator.roomService.getLiveId()) {
                continue;
            }
            LiveGiftEffect effect = LiveGiftEffect.fromProto(liveGiftEffect);
            // The batch's transaction id is stored in reserved before loading, so every effect in
            // one push shares it.
            effect.reserved = transactionId;
            AnimEffectLoader.loadEffectByType(effect, liveWebAnimEffect -> {
                // A loaded effect is merged into pendingEffects (combo updates fold into the
                // queued entry) and the queue is re-resolved; otherwise the raw data is cached by
                // resource id for the download-finished handler.
                if (liveWebAnimEffect != null) {
                    Logz.tag(LOG_TAG).verbose("animEffectName = %s, transactionId = %s, effectId = %d", liveWebAnimEffect.giftName, liveWebAnimEffect.transactionId, liveWebAnimEffect.id);
                    mergePendingEffect(liveWebAnimEffect);
                    resolvePendingList();
                } else {
                    effectInfoCache.insert(effect.getResourceId(), effect);
                }
            });
        }
    }

    public void resumeShowing() {
        // Clearing showState re-enables self and pushed effects; the layout is restored only if
        // nothing replaced it while paused.
        showState = false;
        if (svgaLayout == null) {
            svgaLayout = pausedSvgaLayout;
        }
        // The first pick after resuming is delayed 600 ms; a pauseShowing before then removes it
        // through removeCallbacksAndMessages.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showNextEffect();
            }
        }, 600);
    }

    /**
     * Cancels every pending main-handler callback, including a delayed resumeShowing call.
     * svgaLayout is set to null here and restored by resumeShowing, so SVGA paths see no layout
     * while paused.
     */
    public void pauseShowing() {
        showState = true;
        if (svgaLayout != null) {
            svgaLayout.startSvga();
            pausedSvgaLayout = svgaLayout;
            svgaLayout = null;
        }
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void removeEffectById(int weight, long id) {
        // Removes only the first pending entry whose weight and id both match; for example, two
        // entries with id 7 and weights 3 and 5, with weight 5 requested, lose only the second.
        // Self and notice queues are untouched.
        synchronized (pendingEffects) {
            if (pendingEffects == null) {
                return;
            }
            LiveWebAnimEffect effect = null;
            for (int i = 0; i < pendingEffects.size(); i++) {
                if (pendingEffects.get(i).weight == weight && pendingEffects.get(i).id == id) {
                    effect = pendingEffects.get(i);
                    break;
                }
            }
            if (effect != null) {
                pendingEffects.remove(effect);
            }
        }
    }
}
