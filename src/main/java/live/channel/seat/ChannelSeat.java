/*
 * Copies the seat number, state and type out of a protobuf seat message into a plain holder;
 * fromProto returns null when given null.
 */
package live.channel.seat;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import androidx.annotation.Nullable;

public class ChannelSeat {
    public int seatNum;
    public int state;
    public int type;

    @Nullable
    public static ChannelSeat fromProto(LZModelsPtlbuf.fChannelSeat proto) {
        if (proto == null) {
            return null;
        }

        ChannelSeat channelSeat = new ChannelSeat();
        channelSeat.seatNum = proto.getSeatNum();
        channelSeat.state = proto.getState();
        channelSeat.type = proto.getType();
        return channelSeat;
    }
}
