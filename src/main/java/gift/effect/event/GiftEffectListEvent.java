/*
 * Event carrying a list of protobuf gift effects together with the transaction id they belong to;
 * the id defaults to 0.
 */
package gift.effect.event;

import app.live.callback.ValueHolder;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import java.util.List;

/**
 * 携带礼物特效列表及其事务 id 的事件。
 */
public class GiftEffectListEvent extends ValueHolder<List<LZModelsPtlbuf.liveGiftEffect>> {
    public long transactionId = 0L;

    public GiftEffectListEvent(List<LZModelsPtlbuf.liveGiftEffect> value, long transactionId) {
        super(value);
        this.transactionId = transactionId;
    }
}
