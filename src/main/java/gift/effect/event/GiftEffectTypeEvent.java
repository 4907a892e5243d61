/*
 * Event pairing one LiveGiftEffect, held by ValueHolder, with a public integer type.
 */
package gift.effect.event;

import app.live.callback.ValueHolder;
import app.live.gift.LiveGiftEffect;

/**
 * 携带礼物特效及其类型的事件。
 */
public class GiftEffectTypeEvent extends ValueHolder<LiveGiftEffect> {

    public int type;
    public GiftEffectTypeEvent(int type, LiveGiftEffect value) {
        super(value);
        this.type = type;
    }
}
