/*
 * Turns an fChannelMessages batch into a channel ID plus a list of ChannelMessage objects, each
 * decoded through ChannelMessage.fromProto in message order.
 */
package live.channel.model;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import java.util.ArrayList;
import java.util.List;

public class ChannelMessageList {

    /**  频道的ID */
    public long channelId;

    /**  消息列表 */
    public List<ChannelMessage> messages;


    public static ChannelMessageList fromProto(LZModelsPtlbuf.fChannelMessages objects) {
        ChannelMessageList messageList = new ChannelMessageList();

        if (objects.hasFChannelId()) {
            messageList.channelId = objects.getFChannelId();
        }

        // When the batch holds no messages, messages stays null rather than becoming an empty
        // list.
        if (objects.getMsgsCount() > 0) {
            messageList.messages = new ArrayList<>();
            for (LZModelsPtlbuf.fChannelMessage msg : objects.getMsgsList()) {
                messageList.messages.add(ChannelMessage.fromProto(msg));
            }
        }

        return messageList;
    }

}
