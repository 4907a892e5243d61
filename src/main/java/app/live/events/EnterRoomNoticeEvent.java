/*
 * An event holding an enter-room animation effect as its value, plus a live id; toString prints
 * both.
 */
package app.live.events;

import app.live.callback.ValueHolder;
import app.live.gift.LiveWebAnimEffect;

public class EnterRoomNoticeEvent extends ValueHolder<LiveWebAnimEffect> {

    public long liveId;

    public EnterRoomNoticeEvent(LiveWebAnimEffect effect, long liveId) {
        super(effect);
        this.liveId = liveId;
    }

    @Override
    public String toString() {
        return "LiveEnterRoomNoticeEvent{" +
                "data=" + value +
                ", mLiveId=" + liveId +
                '}';
    }
}
