/*
 * Copies a channel seat's user id, seat number and user name into its fields at construction;
 * selected starts as false.
 */
package app.gift.model;

import live.channel.seat.ChannelSeatInfo;

public class GiftRecord {
    public long timestamp; // userId
    public int count; // seatNum
    public boolean selected = false;
    public String name;

    public GiftRecord(ChannelSeatInfo channelSeatInfo) {
        timestamp = channelSeatInfo.getUserId();
        count = channelSeatInfo.getSeatNum();
        name = channelSeatInfo.getUserName();
    }
}
