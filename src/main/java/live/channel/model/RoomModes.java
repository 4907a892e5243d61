package live.channel.model;

/**
 * 开播模式
 */
public class RoomModes {

    /**普通模式*/
    public static final int MODE_NORMAL = 0;
    /**直播模式*/
    public static final int MODE_LIVE = 1;
}
