package live.channel.model;

/**
 * The Live state. 直播connect状态
 */
public class ConnectState {

    /** 直播未开始 */
    public static final int STATE_IDLE = 0;
    /** 直播已开始 */
    public static final int STATE_CONNECTED = 1;
    /** 直播错误状态 */
    public static final int STATE_ERROR = -1;

}
