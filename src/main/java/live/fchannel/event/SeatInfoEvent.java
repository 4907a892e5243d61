/*
 * Event wrapping a seat charm list, passed to ValueHolder through the constructor.
 */
package live.fchannel.event;

import app.live.callback.ValueHolder;
import live.channel.model.SeatCharmList;

public class SeatInfoEvent extends ValueHolder<SeatCharmList> {
    
    public SeatInfoEvent(SeatCharmList charmList) {
        super(charmList);
    }
}
