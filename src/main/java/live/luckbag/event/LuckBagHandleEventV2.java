/*
 * Works like LuckBagHandleEvent but adds a third status, STATUS_CANCEL. The constructor does not
 * check the value, and toString uses the same label as the first event type.
 */
package live.luckbag.event;

import app.live.callback.ValueHolder;

public class LuckBagHandleEventV2 extends ValueHolder<Integer> {

    public static final int STATUS_START = 1;
    public static final int STATUS_END = 2;
    public static final int STATUS_CANCEL = 3;

    public long mLiveId;

    public LuckBagHandleEventV2(Integer value,long liveId) {
        super(value);
        mLiveId = liveId;
    }

    @Override
    public String toString() {
        return "LuckBagMsgHandleEvent{" +
                "statu=" + value +
                ", mLiveId=" + mLiveId +
                '}';
    }
}
