/*
 * Pairs a seat with the user sitting in it; each getter checks for a missing part before reading
 * it.
 */
package live.channel.seat;

public class ChannelSeatInfo {
    public ChannelSeat channelSeat;
    public ChannelSeatUser channelSeatUser;

    /**
     * Gives 0 when no seat is attached, so 0 also stands for "no seat".
     */
    public int getSeatNum() {
        if (channelSeat == null) {
            return 0;
        }
        return channelSeat.seatNum;
    }

    public String getUserName() {
        if (channelSeatUser != null && channelSeatUser.profile != null) {
            return channelSeatUser.profile.portrait;
        } else {
            return null;
        }
    }

    public long getUserId() {
        if (channelSeatUser == null) {
            return 0;
        }
        return channelSeatUser.userId;
    }
}
