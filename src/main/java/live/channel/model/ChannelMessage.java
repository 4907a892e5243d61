/*
 * Decodes one channel event message. fromProto copies the type and raw bytes, then parses the
 * bytes into a typed payload chosen by the type number. Types 1 to 4 map to ChannelPrompt,
 * SeatInvitation, SeatWaitingQueue and SeatCharmList. fromProto returns the raw type, so payload
 * comes back as Object and has to be cast according to type.
 */
package live.channel.model;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

/**
 * The Payload message. 频道消息（事件通知）
 *
 * @param <T> the type parameter
 */
public class ChannelMessage<T> {

    /** 消息类型 */
    public int type;

    /** 消息内容，二进制格式 */
    public ByteString rawData;

    public T payload;

    public static ChannelMessage fromProto(LZModelsPtlbuf.fChannelMessage dto) {
        ChannelMessage prompt = new ChannelMessage();
        // 消息类型
        if (dto.hasType()) {
            prompt.type = dto.getType();
        }
        // 原始数据
        if (dto.hasRawData()) {
            prompt.rawData = dto.getRawData();
        }

        // 解析并读取其中的数据
        try {
            // Any other type, including 0 when the message carries none, leaves payload null. On a
            // parse error the stack trace is printed and payload stays null, while type and
            // rawData are kept.
            switch (prompt.type) {
                case 1:
                    prompt.payload = ChannelPrompt.fromProto(LZModelsPtlbuf.fChannelPrompt.parseFrom(prompt.rawData));
                    break;
                case 2:
                    prompt.payload = SeatInvitation.fromProto(LZModelsPtlbuf.fChannelSeatInvitation.parseFrom(prompt.rawData));
                    break;
                case 3:
                    prompt.payload = SeatWaitingQueue.fromProto(LZModelsPtlbuf.fChannelSeatWaitingQueueInfo.parseFrom(prompt.rawData));
                    break;
                case 4:
                    prompt.payload = SeatCharmList.fromProto(LZModelsPtlbuf.fChannelSeatCharmWrap.parseFrom(prompt.rawData));
                    break;
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return prompt;
    }
}
