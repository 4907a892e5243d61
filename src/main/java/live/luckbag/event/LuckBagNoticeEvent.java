/*
 * Event carrying a list of broadcast comments for lucky-bag notices together with the live room
 * id; toString prints the list, which for standard lists uses each comment's own toString.
 */
package live.luckbag.event;

import app.live.callback.ValueHolder;
import live.broadcast.model.BroadcastComment;

import java.util.List;

public class LuckBagNoticeEvent extends ValueHolder<List<BroadcastComment>> {

    public long mLiveId;

    public LuckBagNoticeEvent(List<BroadcastComment> value, long liveId) {
        super(value);
        mLiveId = liveId;
    }

    @Override
    public String toString() {
        return "LuckBagMsgNoticeEvent{" +
                "data=" + value +
                ", mLiveId=" + mLiveId +
                '}';
    }
}
