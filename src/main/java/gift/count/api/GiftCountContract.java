/*
 * Groups three contracts for gift combo counts: an Rx fetch of the count list by gift id and combo
 * id, a listener for that raw response, and a callback reporting total and gift name.
 */
package gift.count.api;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import io.reactivex.Observable;

/**
 * 礼物连击计数相关的接口集合。
 */
public interface GiftCountContract {

    /**
     * 获取礼物计数列表的数据源接口。
     */
    interface GiftCountApi {
        Observable<LZLiveBusinessPtlbuf.ResponseLiveGiftCountList> fetchGiftCount(long giftId, String comboId);
    }

    /**
     * 用于接收礼物计数列表的响应。
     */
    interface GiftCountListener {
        void onGiftCountReceived(LZLiveBusinessPtlbuf.ResponseLiveGiftCountList response);
    }

    /**
     * 用于通知更新结果。
     */
    interface GiftCountCallback {
        void onGiftCountUpdated(long totalCount, String giftName);
    }
}
