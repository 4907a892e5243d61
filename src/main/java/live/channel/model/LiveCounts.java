package live.channel.model;

/**
 * Plain counter holder; every count starts at zero.
 */
public class LiveCounts {

    /** 总数 */
    public int totalCount;

    /** 在线用户数 */
    public int onlineCount;

    /** 待处理数 */
    public int pendingCount;
}
