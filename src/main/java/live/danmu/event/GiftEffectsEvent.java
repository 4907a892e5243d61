/*
 * Event that carries a list of protobuf gift effects and a long flag, both of which
 * LiveHitController passes to handleGiftEffects.
 */
package live.danmu.event;

import app.live.callback.ValueHolder;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import java.util.List;

public class GiftEffectsEvent extends ValueHolder<List<LZModelsPtlbuf.liveGiftEffect>> {
    public long miniFlag;

    public GiftEffectsEvent(List<LZModelsPtlbuf.liveGiftEffect> value, long miniFlag) {
        super(value);
        this.miniFlag = miniFlag;
    }
}
