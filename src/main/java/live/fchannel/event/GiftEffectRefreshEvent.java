/*
 * Same shape as GiftEffectListEvent: the list goes to ValueHolder, the constructor sets liveId,
 * and hasMore defaults to false.
 */
package live.fchannel.event;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import java.util.List;

import app.live.callback.ValueHolder;

public class GiftEffectRefreshEvent extends ValueHolder<List<LZModelsPtlbuf.liveGiftEffect>> {

    public boolean hasMore;

    public long liveId;

    public GiftEffectRefreshEvent(List<LZModelsPtlbuf.liveGiftEffect> giftEffects, long liveId) {
        super(giftEffects);
        this.liveId = liveId;
    }
}
