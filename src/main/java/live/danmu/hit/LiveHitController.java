/*
 * Queues danmu entries and places them on the channels of a LiveDanmuContainer: channels 0 and 1
 * in normal mode, and only channel 0 in mini mode. Server gift effects arrive over EventBus, and
 * effects tagged with another room are dropped. Unfinished entries are merged into matching shown
 * or queued entries, and all remaining entries are sorted into liveQueue. GiftEffectTypeEvent
 * entries go through addHitDanmu and tryShowDanmu into selfQueue, which is drained before
 * liveQueue. refreshDanmu is the only path that moves queued entries onto channels, and it does
 * nothing while paused. onStop pauses the controller, and onResume unpauses it 600 ms later.
 */
package live.danmu.hit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.live.gift.LiveGiftEffect;
import gift.effect.event.GiftEffectTypeEvent;
import app.gift.model.GiftPanelState;
import live.fchannel.base.BasePresenter;
import live.danmu.event.GiftEffectsEvent;
import live.danmu.event.LiveDanmuMiniEvent;
import live.danmu.event.LiveDanmuMiniModeEvent;
import app.navigation.api.ServiceLocator;
import util.log.Logger2;
import com.alletec.redmarch.live.danmu.LiveDanmuContainer;
import com.alletec.redmarch.live.danmu.LiveDanmuLayout;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveHitController implements BasePresenter {
    /**
     * Upper bound on the entries moved in one showNormalDanmu pass; showMiniDanmu uses a bound of
     * 1 instead.
     */
    public static final int MAX_PER_TICK = 2;
    /**
     * Dereferenced without a null check in setMiniMode, refreshDanmu, addLiveDanmus and
     * tryShowDanmu, so it must be set before events arrive.
     */
    public LiveDanmuContainer container;
    public IdleListener listener;
    /**
     * Index of the second channel; showNormalDanmu accepts only this channel or channel 0.
     */
    public final int defaultChannel = 1;
    /**
     * Set by onStop and cleared by resumeTask; while it is true, refreshDanmu places nothing.
     */
    public boolean paused;
    /**
     * Entries from server gift effects, kept sorted by maxCount from high to low and capped at 100
     * by addLiveDanmus.
     */
    public LinkedList<GiftPanelState> liveQueue = new LinkedList<>();
    /**
     * Entries from tryShowDanmu, always drained before liveQueue; it also serves as the lock under
     * which the draw methods touch both queues.
     */
    public LinkedList<GiftPanelState> selfQueue = new LinkedList<>();
    /**
     * True until the first onResume, which therefore skips dismissing channels; every later
     * onResume clears all channels first.
     */
    public boolean needsRefresh = true;
    /**
     * Changed only through setMiniMode, which also pushes the value to the container.
     */
    public boolean miniDanmu = false;
    /**
     * Records whether the last entry placed on a channel came from selfQueue; tryShowDanmu reads
     * it together with the container's paused state.
     */
    public boolean hasSelfDanmu = false;
    /**
     * Used only to post and cancel resumeTask on the main thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface IdleListener {
        void onIdle();
    }

    /**
     * Registers with the default EventBus unless already registered, so a later attach call does
     * nothing.
     */
    public LiveHitController(LiveDanmuContainer container, IdleListener listener) {
        this.container = container;
        this.listener = listener;
        this.paused = false;
        this.needsRefresh = true;
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    /**
     * Puts higher maxCount first: for counts 5 and 20, compare returns 20 - 5 = 15, so the 20
     * entry sorts ahead.
     */
    public Comparator<GiftPanelState> byValueDesc = new Comparator<GiftPanelState>() {
        @Override
        public int compare(GiftPanelState a, GiftPanelState b) {
            return b.maxCount - a.maxCount;
        }
    };
    /**
     * Delayed body of onResume; it does the same work as onResume's branch for a null handler.
     */
    public Runnable resumeTask = new Runnable() {
        @Override
        public void run() {
            paused = false;
            LiveDanmuContainer holder = container;
            if (holder != null) {
                holder.resume();
            }
            refreshDanmu();
        }
    };

    /**
     * Re-subscribes after detach; a repeated call does nothing.
     */
    public void attach() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * A null or empty list does nothing, and no refresh happens.
     */
    public void addLiveDanmus(List<GiftPanelState> danmuList) {
        if (danmuList != null && danmuList.size() > 0) {
            for (GiftPanelState danmu : danmuList) {
                if (danmu.finished) {
                    liveQueue.add(danmu);
                } else if (!hitExistingDanmu(danmu.timestamp, danmu.maxCount) && danmu != null) {
                    liveQueue.add(danmu);
                }
            }
            // The sort comes before trimming, so the removed tail holds the smallest maxCount
            // values; with 103 entries, overCount is 3 and the three lowest are dropped.
            Collections.sort(liveQueue, byValueDesc);
            if (liveQueue.size() > 100) {
                int overCount = liveQueue.size() - 100;
                for (int i = 0; i < overCount; i++) {
                    liveQueue.removeLast();
                }
            }
            // Entries stay queued while the container reports a paused state for the current mode.
            if (liveQueue.size() > 0 && !container.isPausedState(miniDanmu)) {
                refreshDanmu();
            }
        }
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Clears every channel, but leaves the queues and the paused flag as they are.
     */
    public void detach() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        LiveDanmuContainer holder = container;
        if (holder != null) {
            holder.dismissForceAllChannels();
        }
    }

    /**
     * If a channel already shows a danmu with the same positive timestamp, its hit count rises to
     * interval; an answer that comes late with a lower count leaves it as it is. Otherwise a new
     * danmu is attempted. A timestamp of 0 or less never matches.
     */
    public void addHitDanmu(GiftPanelState giftState) {
        if (giftState == null) {
            return;
        }
        // A null layout array skips the search, and the entry goes to tryShowDanmu.
        LiveDanmuLayout[] liveDanmuLayouts = container.getLiveDanmuLayouts();
        LiveDanmuLayout danmuLayout = null;
        if (liveDanmuLayouts != null) {
            for (LiveDanmuLayout layout : liveDanmuLayouts) {
                if (giftState.timestamp > 0 && layout.liveDanmu != null && layout.liveDanmu.timestamp == giftState.timestamp) {
                    danmuLayout = layout;
                    break;
                }
            }
        }
        if (danmuLayout != null) {
            if (danmuLayout.isPropSumLess(giftState.interval)) {
                danmuLayout.addLizhiNum(giftState.interval, 0);
            }
        } else {
            tryShowDanmu(giftState);
        }
    }

    /**
     * liveQueue is cleared without a lock, and selfQueue under the lock the draw methods hold.
     */
    public void clearQueues() {
        if (liveQueue != null) {
            liveQueue.clear();
        }
        if (selfQueue != null) {
            synchronized (selfQueue) {
                selfQueue.clear();
            }
        }
    }

    /**
     * Same body as clearQueues.
     */
    public void resetQueues() {
        if (liveQueue != null) {
            liveQueue.clear();
        }
        if (selfQueue != null) {
            synchronized (selfQueue) {
                selfQueue.clear();
            }
        }
    }

    /**
     * Passes the timestamp and sum straight to the container's dispatchDanmu; with no container it
     * does nothing.
     */
    public void updateHit(long timestamp, long sum) {
        LiveDanmuContainer holder = container;
        if (holder != null) {
            holder.dispatchDanmu(timestamp, sum);
        }
    }

    @Override
    public long getLiveId() {
        // handleGiftEffects compares incoming effects against this same room id.
        return ServiceLocator.roomService.getLiveId();
    }

    /**
     * onStop runs first so that a pending resumeTask is removed and the container is paused before
     * the queues are emptied and the subscription is dropped.
     */
    public void destroy() {
        onStop();
        clearQueues();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public boolean isLiveQueueEmpty() {
        return liveQueue.isEmpty();
    }

    public boolean isMiniDanmu() {
        return miniDanmu;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDanmuLiveGiftEffectsEvent(GiftEffectsEvent event) {
        handleGiftEffects(event.value, event.miniFlag);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveDanmuMiniEvent(LiveDanmuMiniEvent event) {
        Logz.tag("test_danmu_bug").info("onLiveDanmuMiniEvent.");
        // event.value must be non-null, because booleanValue unboxes it.
        setMiniMode(event.value.booleanValue());
    }

    /**
     * Priority 1 makes EventBus deliver this before lower-priority subscribers of the same event.
     * Type 3 events are ignored; other events get comboLevel 1, while server effects get 0.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
    public void onLiveLocalGiftEffectEvent(GiftEffectTypeEvent event) {
        if (event.type != 3) {
            GiftPanelState holder = GiftPanelState.fromResponse(event.value);
            holder.comboLevel = 1;
            addHitDanmu(holder);
        }
    }

    /**
     * Channels are dismissed on every call except the first, since needsRefresh is true only until
     * then.
     */
    public void onResume() {
        if (!needsRefresh) {
            LiveDanmuContainer holder = container;
            if (holder != null) {
                holder.dismissForceAllChannels();
            }
        }
        needsRefresh = false;
        if (mainHandler != null) {
            // The 600 ms delay means a resume followed at once by onStop never unpauses, because
            // onStop removes this callback.
            mainHandler.postDelayed(resumeTask, 600L);
        } else {
            paused = false;
            LiveDanmuContainer holder = container;
            if (holder != null) {
                holder.resume();
            }
            refreshDanmu();
        }
    }

    public void onStop() {
        // Removing the pending resume first keeps the controller paused even if onResume ran
        // moments before.
        mainHandler.removeCallbacks(resumeTask);
        paused = true;
        LiveDanmuContainer holder = container;
        if (holder != null) {
            holder.pause();
        }
    }

    /**
     * The two nested while (true) loops act as one loop over the effects and end only through the
     * return once the iterator is exhausted, handing over any converted entries in one batch.
     */
    public void handleGiftEffects(List<LZModelsPtlbuf.liveGiftEffect> effects, long miniFlag) {
        if (effects != null && !effects.isEmpty()) {
            ArrayList aggliveGiftEffects = new ArrayList();
            Iterator iterator = effects.iterator();

            while (true) {
                while (true) {
                    if (!iterator.hasNext()) {
                        if (!aggliveGiftEffects.isEmpty()) {
                            this.addLiveDanmus(aggliveGiftEffects);
                        }
                        return;
                    }
                    LZModelsPtlbuf.liveGiftEffect effect = (LZModelsPtlbuf.liveGiftEffect) iterator.next();
                    // Effects without a live id are kept; only effects tagged with a different
                    // room are skipped.
                    if (effect.hasLiveId() && effect.getLiveId() != ServiceLocator.roomService.getLiveId()) {
                        continue;
                    }
                    LiveGiftEffect liveGiftEffect = LiveGiftEffect.fromProto(effect);
                    GiftPanelState response = GiftPanelState.fromResponse(liveGiftEffect);
                    if (response != null) {
                        response.comboLevel = 0;
                        aggliveGiftEffects.add(response);
                    }
                }
            }
        }
    }

    public void setMiniMode(boolean isMiniDanmu) {
        Logz.tag("test_danmu_bug").verbose("isMiniDanmu: %b, this.isMiniDanmu: %b", isMiniDanmu, this.miniDanmu);
        // Repeating the current mode does nothing, so duplicate events neither clear channels nor
        // post again.
        if (isMiniDanmu != this.miniDanmu) {
            // Channels are dismissed while the container is still in the old mode, before it is
            // switched and the change is posted.
            this.container.dismissForceAllChannels();
            this.miniDanmu = isMiniDanmu;
            this.container.setMiniDanmu(isMiniDanmu);
            EventBus.getDefault().post(new LiveDanmuMiniModeEvent(isMiniDanmu));
        }
    }

    public void refreshDanmu() {
        // Pushes the current mode to the container on every call, even when nothing is shown.
        container.setMiniDanmu(miniDanmu);
        synchronized (selfQueue) {
            if (!paused && (liveQueue.size() > 0 || selfQueue.size() > 0)) {
                if (isMiniDanmu()) {
                    showMiniDanmu();
                } else {
                    showNormalDanmu();
                }
            } else if (listener != null && container.isAllChannelBusy()) {
                listener.onIdle();
            }
        }
    }

    // Shows at most one queued danmu on channel 0, own gifts first.
    private void showMiniDanmu() {
        synchronized (selfQueue) {
            int thisLiveSize = liveQueue.size();
            int selfLiveSize = selfQueue.size();
            // Runs at most once and not at all when both queues are empty; if the free channel
            // reported is not 0, nothing is taken from the queues.
            for (int i = 0; i < 1 && i < thisLiveSize + selfLiveSize; i++) {
                int empty = container.getEmptyChannle();
                if (empty == 0) {
                    Logz.tag("test_danmu").debug("show mini danmu, self size :%d , live size:%d", selfQueue.size(), liveQueue.size());
                    hasSelfDanmu = selfQueue.size() > 0;
                    // Sizes are read before the loop and each pass removes at most one entry, so
                    // removeFirst never runs on an empty queue.
                    GiftPanelState liveDanmu = selfQueue.size() > 0 ? selfQueue.removeFirst() : liveQueue.removeFirst();
                    container.showDanmu(liveDanmu, empty);
                }
            }
        }
    }

    // Shows up to two queued danmus on free channels 0 and 1, own gifts first.
    private void showNormalDanmu() {
        synchronized (selfQueue) {
            int thisLiveSize = liveQueue.size();
            int selfLiveSize = selfQueue.size();
            // For example, with 3 self and 5 live entries there are two passes; each asks for a
            // free channel, and on 0 or 1 it places the head of selfQueue. Any other value skips
            // that pass.
            for (int i = 0; i < MAX_PER_TICK && i < thisLiveSize + selfLiveSize; i++) {
                int empty = container.getEmptyChannle();
                if (empty == defaultChannel || empty == 0) {
                    Logz.tag("test_danmu").debug("show normal danmu, self size :%d , live size:%d", selfQueue.size(), liveQueue.size());
                    hasSelfDanmu = selfQueue.size() > 0;
                    GiftPanelState liveDanmu = selfQueue.size() > 0 ? selfQueue.removeFirst() : liveQueue.removeFirst();
                    container.showDanmu(liveDanmu, empty);
                }
            }
        }
    }

    /**
     * Returns false only when the target channels cannot take maxCount and the container already
     * shows this timestamp. Otherwise the entry is merged into selfQueue and marked displayed. In
     * normal mode, if channel 0 is full but channel 1 can place the entry, isBusy becomes false
     * and the result is true.
     */
    public boolean tryShowDanmu(GiftPanelState liveDanmu) {
        if (liveDanmu == null) return false;
        boolean isBusy = !container.canPlaceAt(0, liveDanmu.maxCount);
        if (!miniDanmu) { // mini danm don't need show in channel1
            if (isBusy) { // if channel 0 is busy
                boolean isOneBusy = !container.canPlaceAt(1, liveDanmu.maxCount);
                isBusy = isOneBusy;
            }
        }
        boolean existing = container.hasDanmuOfLive(liveDanmu.timestamp);
        boolean isPaused = container.isPausedState(miniDanmu);
        boolean result = !isBusy || !existing;
        if (!result) {
            Logger2.debug("LiveHitLayout - addFirstBySelf（）else !");
        } else {
            addSelfDanmu(liveDanmu);
            Logz.tag("test_danmu").debug("liveDanmu.propBase :%d, liveDanmu.propHitNum:%d, liveDanmu.propStep:%d, liveDanmu.propSum:%d, liveDanmu.mPropCount:%d", liveDanmu.baseCount, liveDanmu.ratio, liveDanmu.step, liveDanmu.interval, liveDanmu.maxCount);
            liveDanmu.displayed = true;
            // The entry is already queued and marked displayed, yet false is returned and no
            // channel is touched.
            if (isPaused && hasSelfDanmu) {
                return false;
            }
            if (miniDanmu) {
                // In mini mode a busy channel 0 is dismissed instead of refreshing now.
                if (container.isChannelBusy(0)) {
                    container.dismissChannel(0);
                } else {
                    refreshDanmu();
                }
            } else if (container.isChannelBusy(0) && container.isChannelBusy(1)) {
                // With both channels busy, the channel the container reports as lowest is
                // dismissed instead of refreshing now.
                container.dismissChannel(container.getMinLizhiChannel());
            } else {
                refreshDanmu();
            }
        }
        Logger2.info("LiveHitLayout - 结果 %s", Boolean.valueOf(result));
        return result;
    }

    /**
     * Offers the new sum to channel 0 and then channel 1, and true means one of them took it.
     * Otherwise the first queued entry with the same timestamp, other than -1, wins: a queued
     * count of 10 with sum 7 still returns true and stays 10, while a sum of 15 raises it to 15.
     */
    private boolean hitExistingDanmu(long timestamp, long sum) {
        if (container.offerDanmu(0, timestamp, sum)) {
            return true;
        }
        if (container.offerDanmu(1, timestamp, sum)) {
            return true;
        }
        if (liveQueue.isEmpty()) {
            return false;
        }
        for (GiftPanelState queued : liveQueue) {
            if (queued.timestamp != -1 && queued.timestamp == timestamp) {
                if (sum > queued.maxCount) {
                    queued.maxCount = (int) sum;
                }
                return true;
            }
        }
        return false;
    }

    private void addSelfDanmu(GiftPanelState liveDanmu) {
        synchronized (selfQueue) {
            boolean updated = false;
            for (GiftPanelState self : selfQueue) {
                // Every selfQueue entry with this timestamp and a smaller maxCount is updated. A
                // same-timestamp entry with an equal or larger maxCount does not count as a match,
                // so the new entry is appended as well.
                if (self.timestamp == liveDanmu.timestamp && self.maxCount < liveDanmu.maxCount) {
                    self.maxCount = liveDanmu.maxCount;
                    self.interval = liveDanmu.interval;
                    self.step = liveDanmu.step;
                    self.baseCount = liveDanmu.baseCount;
                    self.repeatCount = liveDanmu.interval;
                    Logz.tag("test_danmu").debug("update danmu transaction id = %d, new sum = %d", liveDanmu.timestamp, liveDanmu.interval);
                    updated = true;
                }
            }
            if (!updated) {
                Logz.tag("test_danmu").debug("add danmu transaction id = %d, propsum = %d", liveDanmu.timestamp, liveDanmu.interval);
                selfQueue.addLast(liveDanmu);
            }
        }
    }
}
