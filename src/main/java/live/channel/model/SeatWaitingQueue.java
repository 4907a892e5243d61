/*
 * Reads the waiting user count and timestamp from an fChannelSeatWaitingQueueInfo, which
 * ChannelMessage decodes for type 3. Each absent field stays 0, so a missing count reads as an
 * empty queue.
 */
package live.channel.model;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

/**
 * The Seat waiting queue changed. 频道座位等待数变更
 */
public class SeatWaitingQueue {

    /** 等待用户数 */
    public int userCount;

    /** 时间戳 */
    public long timestamp;

    public static SeatWaitingQueue fromProto(LZModelsPtlbuf.fChannelSeatWaitingQueueInfo dto) {
        SeatWaitingQueue queue = new SeatWaitingQueue();
        // 时间戳
        if (dto.hasTimestamp()) {
            queue.timestamp = dto.getTimestamp();
        }
        // 用户数
        if (dto.hasUserCount()) {
            queue.userCount = dto.getUserCount();
        }
        return queue;
    }
}
