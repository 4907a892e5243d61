/*
 * Event carrying a lucky-bag status value and the live room id it belongs to; STATUS_START and
 * STATUS_END name the values, though the constructor accepts any Integer.
 */
package live.luckbag.event;

import app.live.callback.ValueHolder;

public class LuckBagHandleEvent extends ValueHolder<Integer> {

    public static final int STATUS_START = 1;
    public static final int STATUS_END = 2;

    public long mLiveId;

    public LuckBagHandleEvent(Integer value,long liveId) {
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
