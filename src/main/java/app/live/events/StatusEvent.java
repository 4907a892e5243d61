/*
 * An event holding a Boolean value together with a live id, an integer status code and a message
 * string.
 */
package app.live.events;

import app.live.callback.ValueHolder;

public class StatusEvent extends ValueHolder<Boolean> {

    public int status;

    public long liveId;

    public String message;

    public StatusEvent(Boolean value, long liveId, int status, String message) {
        super(value);
        this.liveId = liveId;
        this.status = status;
        this.message = message;
    }

}
