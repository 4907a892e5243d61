package live.channel.model;

/**
 * The Channel counters.
 */
public class RoomCounters {

    /** 频道ID */
    public long roomId;
    /** 频道在线人数 */
    public int onlineCount;
    /** 频道送礼人数 */
    public int giftCount;
    /** 频道新增粉丝数 */
    public int fansCount;

}
