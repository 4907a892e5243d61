package live.channel.model;

/**
 * The Seat snapshot. 频道座位快照
 */
public class SeatSnapshot {

    /** 座位索引 */
    public int seatIndex;

    /** Seat的状态 */
    public int status;

    /** 时间戳 */
    public long timestamp;
}
