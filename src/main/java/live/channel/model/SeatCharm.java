/*
 * Copies seat index, user ID and charm value from an fChannelSeatCharm message, leaving any absent
 * field at 0; SeatCharmList builds one per entry.
 */
package live.channel.model;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

/**
 * The Seat charm. 频道座位魅力值
 */
public class SeatCharm {

    /** 座位索引 */
    public int seat;

    /** 用户ID */
    public long userId;

    /** 魅力值 */
    public int charmValue;

    public static SeatCharm fromProto(LZModelsPtlbuf.fChannelSeatCharm dto) {
        SeatCharm charm = new SeatCharm();
        // 座位索引
        if (dto.hasSeat()) {
            // An absent seat index reads as 0, the same as a real seat 0.
            charm.seat = dto.getSeat();
        }
        // 用户 ID
        if (dto.hasUserId()) {
            charm.userId = dto.getUserId();
        }
        // 魅力值
        if (dto.hasCharmValue()) {
            charm.charmValue = dto.getCharmValue();
        }
        return charm;
    }
}
