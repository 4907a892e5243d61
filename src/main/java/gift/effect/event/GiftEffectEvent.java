/*
 * Event that wraps a LiveGiftEffect with a type, the accumulated gift count and two flags, and
 * logs all of them when built.
 */
package gift.effect.event;

import app.live.callback.ValueHolder;
import app.live.gift.LiveGiftEffect;

import com.dorvinia.lizhifm.lzlogan.Logz;

/**
 * 触发礼物特效播放的事件。
 */
public class GiftEffectEvent extends ValueHolder<LiveGiftEffect> {

    public int type;
    /**
     * 礼物累计数量
     */
    public int giftSumCount;
    public boolean specialRepeat;
    public boolean firstEffect;

    public GiftEffectEvent(int type, int giftSumCount, LiveGiftEffect value, boolean specialRepeat, boolean firstEffect) {
        super(value);
        this.type = type;
        this.giftSumCount = giftSumCount;
        this.specialRepeat = specialRepeat;
        this.firstEffect = firstEffect;
        // The log line calls toString and getTransactionId on value, so the effect passed in must
        // not be null.
        Logz.tag("giftSend-").logFormat("giftEffectEvent effect:%s, type =%d, giftSumCount =%d,getTransactionId = %d," +
                "isSpecialRepeat = %b, firstEffect = %b", value.toString(), type, giftSumCount, value.getTransactionId(), specialRepeat, firstEffect);
    }
}
