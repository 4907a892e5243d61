/*
 * Event carrying a list of enter-room notices, stored in the inherited ValueHolder value, together
 * with the live ID they belong to.
 */
package live.notice2;

import app.live.callback.ValueHolder;
import app.live.room.model.EnterLiveRoomNotice;

import java.util.List;

public class EnterRoomNoticeEvent extends ValueHolder<List<EnterLiveRoomNotice>> {

    public long liveId;


    public EnterRoomNoticeEvent(List<EnterLiveRoomNotice> data, long liveId) {
        super(data);
        this.liveId = liveId;
    }


    @Override
    public String toString() {
        // Prints liveId under the label mLiveId.
        return "EnterRoomNoticeEvent{" +
                "data=" + value +
                ", mLiveId=" + liveId +
                '}';
    }
}
