/*
 * Event carrying a SeatWaitingQueue as its ValueHolder payload, supplied at construction.
 */
package live.fchannel.event;

import app.live.callback.ValueHolder;
import live.channel.model.SeatWaitingQueue;

public class SeatRequestEvent extends ValueHolder<SeatWaitingQueue> {
    public SeatRequestEvent(SeatWaitingQueue waitingQueue) {
        super(waitingQueue);
    }
}
