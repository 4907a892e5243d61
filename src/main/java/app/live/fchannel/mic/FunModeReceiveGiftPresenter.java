/*
 * Buffers incoming gift combo effects and hands them to the callback view one at a time. showItems
 * drops stale repeats of transactions already queued, then processPendingGifts groups the queue by
 * transaction id, keeps the largest new repeat sum per transaction, rewrites it as the increase
 * over the count held by LiveGiftEffectTracker, and orders the queue by weight. showEmpty pops the
 * queue head, records its sum in the tracker and passes it to the view, while showError records
 * every pending sum and empties the queue. pendingGifts and giftsByTransaction are plain
 * collections with no synchronization.
 */
package app.live.fchannel.mic;

import app.live.gift.LiveGiftEffect;
import gift.live.effect.LiveGiftEffectTracker;
import live.fchannel.contract.ItemListContract;
import util.log.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FunModeReceiveGiftPresenter implements ItemListContract.ItemListView {
    public static final String TAG = "FunModeReceiveGiftPresenter";
    /**
     * Queue of effects waiting to be shown; right after processPendingGifts it holds at most one
     * effect per transaction, heaviest weight first.
     */
    public List<LiveGiftEffect> pendingGifts = new ArrayList<>();
    /**
     * Scratch grouping used only inside processPendingGifts and cleared at the end of each run.
     */
    public HashMap<Long, List<LiveGiftEffect>> giftsByTransaction = new HashMap<>();

    // 显示礼物的 view
    public ItemListContract.ItemSelectCallback view;

    /**
     * Leaves view null, so setView must supply one before processPendingGifts or showEmpty run,
     * because both call it without a null check.
     */
    public FunModeReceiveGiftPresenter() {

    }

    public FunModeReceiveGiftPresenter(ItemListContract.ItemSelectCallback view) {
        this.view = view;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showItems(List<LiveGiftEffect> itemList) {
        if (itemList == null || itemList.size() == 0) {
            return;
        }

        // Drops incoming items of a transaction already queued unless they are newer; a queued
        // transaction 42 at timestamp 100 removes incoming transaction-42 items stamped 100 or
        // earlier but keeps one stamped 101. The caller's list is changed in place, and walking it
        // backwards keeps indices valid after each removal.
        for (int i = 0; i < pendingGifts.size(); i++)  {
            LiveGiftEffect firstEffect = pendingGifts.get(i);
            for (int j = itemList.size() - 1; j >= 0; j--) {
                LiveGiftEffect giftEffect = itemList.get(j);
                // 移除旧的连击礼物
                if (giftEffect.getTransactionId() == firstEffect.getTransactionId() && giftEffect.getTimestamp() <= firstEffect.getTimestamp()) {
                    itemList.remove(giftEffect);
                }
            }
        }

        if (itemList == null || itemList.size() == 0) {
            return;
        }

        pendingGifts.addAll(itemList);
        processPendingGifts();
    }

    @Override
    public void showEmpty() {
        // Does nothing on an empty queue; a head without a repeat effect is removed and discarded
        // without reaching the view.
        if (pendingGifts.size() > 0) {
            LiveGiftEffect firstEffect = pendingGifts.remove(0);
            if (firstEffect != null && null != firstEffect.getRepeatEffect()) {
                LiveGiftEffectTracker.getInstance().updateCount(firstEffect.getTransactionId(), firstEffect.getRepeatEffect().getSum());
                view.onItemSelected(firstEffect);
            }
        }
    }

    @Override
    public void hideEmpty() {

    }

    @Override
    public void showError() {
        // Flushes every pending sum into the tracker before the queue is dropped, so those counts
        // are kept even though the effects are never shown.
        hideEmpty();
        commitEffects();
        pendingGifts.clear();
    }

    @Override
    public LiveGiftEffect getSelectedItem() {
        // Peeks at the queue head without removing it; null when nothing is pending.
        if (pendingGifts.size() > 0) {
            LiveGiftEffect firstEffect = pendingGifts.get(0);
            return firstEffect;
        }
        return null;
    }

    @Override
    public void clearItems() {

    }

    private void commitEffects() {
        for (LiveGiftEffect liveGiftEffect : pendingGifts) {
            if (liveGiftEffect.getRepeatEffect() != null) {
                LiveGiftEffectTracker.getInstance().updateCount(liveGiftEffect.getTransactionId(), liveGiftEffect.getRepeatEffect().getSum());
            }

        }
    }

    // 处理待显示的礼物连击
    private void processPendingGifts() {
        // 收集收到的连击礼物，分类管理
        for (int i = 0; i < pendingGifts.size(); i++) {

            // Every queued effect gets a bucket, but only those with a repeat effect whose sum
            // exceeds the tracker's count go into it, so empty buckets are possible and are
            // skipped below.
            long transactionId = pendingGifts.get(i).getTransactionId();
            List<LiveGiftEffect> classifiedEffects = null;
            if (giftsByTransaction.containsKey(transactionId)) {
                classifiedEffects = giftsByTransaction.get(transactionId);
            } else {
                classifiedEffects = new ArrayList<>();
                giftsByTransaction.put(transactionId, classifiedEffects);
            }
            if (pendingGifts.get(i).getRepeatEffect() != null
                    && pendingGifts.get(i).getRepeatEffect().getSum() > LiveGiftEffectTracker.getInstance().getCount(transactionId)) {
                classifiedEffects.add(pendingGifts.get(i));
            }

        }
        pendingGifts.clear();

        // 对同一个连击礼物的连接结果进行处理，取最大的那个，只显示一次
        for (Map.Entry<Long, List<LiveGiftEffect>> entry : giftsByTransaction.entrySet()) {
            List<LiveGiftEffect> effects = entry.getValue();
            if (effects.size() == 0) {
                continue;
            }

            // Leaves only distinct sums, so effects.get(0) after sorting is the single largest
            // one.
            removeDuplicates(effects);
            // After sorting, effects.get(0) is the entry with the largest sum. The comparator
            // orders by sum, not by weight.
            Collections.sort(effects, new Comparator<LiveGiftEffect>() {
                @Override
                public int compare(LiveGiftEffect o1, LiveGiftEffect o2) {
                    if (o1.getRepeatEffect().getSum() > o2.getRepeatEffect().getSum())
                        return -1;
                    else if (o1.getRepeatEffect().getSum() < o2.getRepeatEffect().getSum())
                        return 1;
                    return 0;
                }
            });
            LiveGiftEffect maxEffect = effects.get(0);
            // If the tracker refuses the largest sum, the whole transaction is skipped this round;
            // otherwise the winner is marked with the start type when any effect in the group has
            // repeat type 1 or was already marked.
            if (LiveGiftEffectTracker.getInstance().canUpdateCount(maxEffect.getTransactionId(), maxEffect.getRepeatEffect().getSum())) {
                for (int i = 0; i < effects.size(); i++) {
                    LiveGiftEffect effect = effects.get(i);
                    if (effect.getRepeatEffect().getType() == 1 || effect.isHadMergedStartType()) {
                        maxEffect.setHadMergedStartType(true);
                    }
                }
            } else {
                continue;
            }

            // Turns the winner's sum into the increase over the recorded count: with a count of 5
            // and incoming sums 7, 9 and 9, the winner 9 is queued with sum 4. The effect object
            // itself is modified.
            int sum = LiveGiftEffectTracker.getInstance().getCount(maxEffect.getTransactionId());
            Logger2.debug("maxEffect.getLiveGiftRepeatEffect().getSum()-lastSum====" + (maxEffect.getRepeatEffect().getSum() - sum));
            maxEffect.getRepeatEffect().setSum(maxEffect.getRepeatEffect().getSum() - sum);
            pendingGifts.add(maxEffect);
        }
        giftsByTransaction.clear();

        // 对收到的各个连击及结果进行排序
        Comparator<LiveGiftEffect> comparator = new FunModeReceiveGiftPresenter.EffectSumComparator();
        Collections.sort(pendingGifts, comparator);
        Logger2.debug("排序后===" + pendingGifts.toString());
        // 显示第一个
        if (pendingGifts.size() != 0 && !view.isMultiSelect()) {
            // Shows the head at once unless the view is in multi-select mode, where the queue is
            // only filled.
            showEmpty();
        }

    }

    /**
     * Keeps the first occurrence of each repeat sum, so sums 9, 7, 9, 7 become 9, 7. The inner
     * loop runs from the end so a removal does not shift entries not yet compared; every element
     * must carry a repeat effect.
     */
    public void removeDuplicates(List<LiveGiftEffect> l) {
        for (int i = 0; i < l.size() - 1; i++) {
            LiveGiftEffect liveGiftEffect = l.get(i);
            for (int j = l.size() - 1; j > i; j--) {
                if (l.get(j).getRepeatEffect().getSum() == liveGiftEffect.getRepeatEffect().getSum()) {
                    l.remove(j);
                }
            }
        }
    }


    /**
     * 排序函数，按weight从大到小排序
     */
    public class EffectSumComparator implements Comparator<LiveGiftEffect> {
        @Override
        public int compare(LiveGiftEffect o1, LiveGiftEffect o2) {
            double weight1 = o1.getWeight();
            double weight2 = o2.getWeight();
            if (weight1 > weight2)
                return -1;
            else if (weight1 < weight2)
                return 1;
            return 0;
        }
    }

    public ItemListContract.ItemSelectCallback getView() {
        return view;
    }

    public void setView(ItemListContract.ItemSelectCallback view) {
        this.view = view;
    }
}
