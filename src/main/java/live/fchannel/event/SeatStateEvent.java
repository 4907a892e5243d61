/*
 * Same fields as SeatMicEvent: showing, seat id and user id come from the constructor, enabled
 * stays false until setEnabled, and no value is passed to ValueHolder.
 */
package live.fchannel.event;

import app.live.callback.ValueHolder;

public class SeatStateEvent extends ValueHolder<Boolean> {

    public boolean showing;
    public long seatId;
    public boolean enabled;
    public long userId;

    public SeatStateEvent(boolean showing, long seatId, long userId) {
        this.showing = showing;
        this.seatId = seatId;
        this.userId = userId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
