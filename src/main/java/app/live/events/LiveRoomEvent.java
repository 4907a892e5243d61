/*
 * An event carrying a live id and an integer status, built through the holder's no-argument
 * constructor.
 */
package app.live.events;

import app.live.callback.ValueHolder;

public class LiveRoomEvent extends ValueHolder {

    public int status;

    public long liveId;

    public LiveRoomEvent(long liveId, int status) {
        super();
        this.liveId = liveId;
        this.status = status;
    }
}
