/*
 * Event whose ValueHolder payload is a ChannelMessageList, given through the constructor.
 */
package live.fchannel.event;

import app.live.callback.ValueHolder;
import live.channel.model.ChannelMessageList;

public class SeatListEvent extends ValueHolder<ChannelMessageList> {
    
    public SeatListEvent(ChannelMessageList messageList) {
        super(messageList);
    }
}
