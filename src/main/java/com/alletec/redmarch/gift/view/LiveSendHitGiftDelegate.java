package com.alletec.redmarch.gift.view;

import androidx.lifecycle.ViewModelProvider;

import com.alletec.redmarch.common.ui.activity.BaseActivity;
import com.alletec.redmarch.gift.models.beans.LiveGiftProduct;
import com.alletec.redmarch.gift.viewmodel.GiftSendViewModel;

import java.util.ArrayList;

import live.gift.data.GiftCount;

/**
 * Sends a gift from the panel and runs its combo: the first send goes out when the hit layout is
 * added, each tap on the layout sends again within the same transaction, and the end of the ring
 * closes the combo's local effect.
 */
public class LiveSendHitGiftDelegate {
    private final BaseActivity activity;
    private final GiftSendViewModel sendViewModel;
    private LiveHitLayout hitLayout;
    private int count;

    public LiveSendHitGiftDelegate(BaseActivity activity) {
        this.activity = activity;
        this.sendViewModel = new ViewModelProvider(activity).get(GiftSendViewModel.class);
    }

    /**
     * A missing quantity counts as 1; sendType goes to the request's scene.
     */
    public LiveHitLayout createHitLayout(long liveId, GiftCount giftCount, LiveGiftProduct product, long receiverId,
                                         ArrayList<Long> users, long channelId, int channelType, int sendType) {
        count = giftCount != null && giftCount.count > 0 ? giftCount.count : 1;
        String countString = giftCount != null ? giftCount.countString : null;
        sendViewModel.setTransactionId(0L);
        sendViewModel.upDateData(product.productId, product.rawData, product.price, liveId, 0, sendType,
                countString, receiverId, channelId, channelType, count, users);
        hitLayout = new LiveHitLayout(activity);
        hitLayout.setHitListener(new LiveHitLayout.HitListener() {
            @Override
            public void onHit(int hits) {
                sendViewModel.setSendGift(hits, 1, false);
            }

            @Override
            public void onHitEnd(int hits) {
                sendViewModel.setSendGiftEveryTimes(hits, 3);
            }
        });
        return hitLayout;
    }

    public void onHitLayoutAdded() {
        if (hitLayout != null) {
            sendViewModel.setSendGift(count, 1, true);
            hitLayout.start();
        }
    }
}
