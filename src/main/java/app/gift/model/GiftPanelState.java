/*
 * Builds display state for one gift effect and steps its repeat counter on a timer. fromResponse
 * copies sender, receiver and image data from the effect's resource. Only when that resource
 * exists does it read the repeat effect, resume the count from the shared LiveGiftEffectTracker
 * singleton for the same transaction id, and record the sum there. Callers then use getDelay or
 * advance, which return the wait in milliseconds before the next step, and markShown to tell log
 * ids seen before by this instance from new ones.
 */
package app.gift.model;

import android.util.SparseBooleanArray;

import gift.live.effect.LiveGiftEffectTracker;
import app.live.gift.LiveGiftEffect;
import app.live.gift.LiveGiftRepeatEffect;
import app.model.LiveUser;
import com.alletec.redmarch.common.models.bean.BadgeImage;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;
import sdk.platform.AppContext;

import java.util.ArrayList;

public class GiftPanelState {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_REPEAT = 1;
    public static final int DELAY_SHORT = 500;
    public static final int DELAY_MS = 1500;
    public static final int LIMIT_LARGE = 4000;

    public LiveUser sender;
    public String effectImage;
    public String receiverName;

    /**
     * True only when the transaction id is positive. Untimed states never advance.
     */
    public boolean timed;
    public int baseCount;
    public int step;
    public int interval;
    public int sendCount;
    public int repeatCount;
    public int maxCount;
    public int ratio;
    public int comboLevel;
    public int selfFlag;
    public boolean finished;
    public boolean displayed;
    public long timestamp;

    /**
     * Remembers which log ids this instance has already handled; see markShown.
     */
    public SparseBooleanArray shownIds = new SparseBooleanArray();

    public static GiftPanelState fromResponse(LiveGiftEffect liveGiftEffect) {
        GiftPanelState state = new GiftPanelState();
        state.timestamp = liveGiftEffect.getTransactionId();
        state.timed = liveGiftEffect.getTransactionId() <= 0 ? false : true;
        state.sender = new LiveUser(liveGiftEffect.getSenderId());

        if (liveGiftEffect.getResource() != null) {
            LZModelsPtlbuf.liveGiftEffectResource resource = liveGiftEffect.getResource();
            state.effectImage = resource.getImage();
            AppContext.getContext().getResources();
            state.receiverName = resource.getReceiverName();
            state.sender.name = resource.getSenderName();
            state.sender.portrait = resource.getSenderCover();
            // Badges become a fresh list built from the sender icons, or null when the sender has
            // no icons.
            if (resource.getSenderIconsCount() > 0 && resource.getSenderIconsList() != null) {
                state.sender.badges = new ArrayList();
                for (LZModelsPtlbuf.badgeImage image : resource.getSenderIconsList()) {
                    state.sender.badges.add(new BadgeImage(image));
                }
            } else {
                state.sender.badges = null;
            }

            // This block is nested inside the resource check, so an effect without a resource
            // leaves every count at 0.
            if (liveGiftEffect.getRepeatEffect() != null) {
                LiveGiftRepeatEffect repeatEffect = liveGiftEffect.getRepeatEffect();
                state.baseCount = repeatEffect.getBase();
                state.step = repeatEffect.getStep();
                state.interval = repeatEffect.getSum();
                // Integer division guarded against a zero step. For example, count 50 and step 10
                // give a ratio of 5, and step 0 gives 0.
                state.ratio = repeatEffect.getStep() > 0 ? repeatEffect.getCount() / repeatEffect.getStep() : 0;
                int nextCount = LiveGiftEffectTracker.getInstance()
                        .getNextCount(liveGiftEffect.getTransactionId());
                // A tracker value of 0 means there is no earlier count, so start at base; otherwise
                // continue one step on, e.g. 20 + 10 = 30.
                state.repeatCount = nextCount == 0 ? repeatEffect.getBase() : nextCount + repeatEffect.getStep();
                // Both interval and maxCount take the repeat sum.
                state.maxCount = repeatEffect.getSum();
                // Runs after getNextCount, so the tracker's previous value for this transaction id
                // sets the starting count before the sum is stored.
                LiveGiftEffectTracker.getInstance().updateLevel(liveGiftEffect.getTransactionId(),
                        repeatEffect.getSum());
            }
        }
        return state;
    }

    public int getDelay() {
        // Untimed states wait 1500 ms. Timed states wait 500 ms while below maxCount and 4000 ms
        // once they reach it.
        return !timed ? DELAY_MS : repeatCount < maxCount ? DELAY_SHORT : LIMIT_LARGE;
    }

    public int advance() {
        // Returning 0 means there is no further step: the state is untimed, or the count is
        // already at or past maxCount.
        if (!timed || repeatCount >= maxCount) {
            return 0;
        }
        // A step of 0 or less falls back to 10. Example: repeatCount 30, step 10 and maxCount 50
        // give 40 and return 500; the next call gives 50 and returns 4000; the call after that
        // returns 0.
        repeatCount += step > 0 ? step : 10;
        return repeatCount < maxCount ? DELAY_SHORT : LIMIT_LARGE;
    }

    /**
     * Returns whether logId had been seen already. The first call for an id records it and returns
     * false; later calls for that id return true.
     */
    public boolean markShown(int logId) {
        if (!shownIds.get(logId, false)) {
            shownIds.put(logId, true);
            return false;
        }
        return true;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public boolean isMaxed() {
        // Depends only on maxCount, which fromResponse takes from the repeat sum.
        return maxCount >= 8888;
    }
}
