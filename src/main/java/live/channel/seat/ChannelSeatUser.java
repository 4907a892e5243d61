/*
 * Turns a protobuf seat-user message into a plain object holding the user id, unique id, seat
 * number and state, plus a looked-up profile; fromProto returns null when given null.
 */
package live.channel.seat;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import androidx.annotation.Nullable;

import app.model.LiveUser;
import app.navigation.api.ServiceLocator;

public class ChannelSeatUser {
    public long userId;
    public LiveUser profile;
    public long uniqueId;
    public int seatNum;
    public int state;

    @Nullable
    public static ChannelSeatUser fromProto(LZModelsPtlbuf.fChannelSeatUser proto) {
        if (proto == null) {
            return null;
        }

        ChannelSeatUser seatUser = new ChannelSeatUser();
        seatUser.userId = proto.getUserId();
        // The profile does not come from the message; it is fetched by user id from the room
        // service at conversion time.
        seatUser.profile = ServiceLocator.roomService.findMember(proto.getUserId());
        seatUser.uniqueId = proto.getUniqueId();
        seatUser.seatNum = proto.getSeatNum();
        seatUser.state = proto.getState();
        return seatUser;
    }
}
