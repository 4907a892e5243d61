package com.alletec.redmarch.gift.view;

import androidx.lifecycle.ViewModelProvider;

import com.alletec.redmarch.common.models.bean.gift.LiveParcelProduct;
import com.alletec.redmarch.common.ui.activity.BaseActivity;
import com.alletec.redmarch.gift.viewmodel.ParcelSendViewModel;

import java.util.ArrayList;

import live.gift.data.GiftCount;

/**
 * Uses a parcel item from the panel and runs its combo like LiveSendHitGiftDelegate does for gifts.
 */
public class LiveSendHitParcelDelegate {
    private final BaseActivity activity;
    private final ParcelSendViewModel sendViewModel;
    private LiveHitLayout hitLayout;
    private int count;

    public LiveSendHitParcelDelegate(BaseActivity activity) {
        this.activity = activity;
        this.sendViewModel = new ViewModelProvider(activity).get(ParcelSendViewModel.class);
    }

    /**
     * A missing quantity counts as 1.
     */
    public LiveHitLayout createHitLayout(LiveParcelProduct product, long liveId, GiftCount giftCount, long receiverId,
                                         long channelId, int channelType, ArrayList<Long> users) {
        count = giftCount != null && giftCount.count > 0 ? giftCount.count : 1;
        String countString = giftCount != null ? giftCount.countString : null;
        sendViewModel.upDateData(product.itemId, liveId, countString, receiverId, channelId, channelType, count, users,
                false);
        hitLayout = new LiveHitLayout(activity);
        hitLayout.setHitListener(new LiveHitLayout.HitListener() {
            @Override
            public void onHit(int hits) {
                sendViewModel.setSendParcel(hits, 1, false);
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
            sendViewModel.setSendParcel(count, 1, true);
            hitLayout.start();
        }
    }
}
