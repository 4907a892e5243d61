/*
 * Copies the message text, timestamp and token from an fChannelSeatInvitation, which
 * ChannelMessage decodes for type 2; absent fields remain null or 0.
 */
package live.channel.model;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

/**
 * The Seat invitation. 频道座位邀请消息
 */
public class SeatInvitation {

    /** 消息 */
    public String message;

    /** 时间戳 */
    public long timestamp;

    /** token */
    public String token;

    public static SeatInvitation fromProto(LZModelsPtlbuf.fChannelSeatInvitation dto) {
        SeatInvitation invitation = new SeatInvitation();
        // 消息
        if (dto.hasMsg()) {
            // The protobuf field is read as msg and stored in the Java field message.
            invitation.message = dto.getMsg();
        }
        // 时间戳
        if (dto.hasTimestamp()) {
            invitation.timestamp = dto.getTimestamp();
        }
        // token
        if (dto.hasToken()) {
            invitation.token = dto.getToken();
        }
        return invitation;
    }
}
