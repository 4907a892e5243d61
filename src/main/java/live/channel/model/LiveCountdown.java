package live.channel.model;

/**
 * The Live countdown.
 */
public class LiveCountdown {

    /** 倒计时 */
    public int count;

    /** 开始时间 */
    public long time;

}
