/*
 * Holds string event identifiers for event reporting, with each constant documented by its
 * meaning. Each value is the constant's own name prefixed with "EVENT_", except where a value adds
 * a sub-category such as "LIVEHOME" or "LIVEROOM".
 */
package app.sensors;

import org.jetbrains.annotations.NotNull;

/**
 * 事件ID定义
 *
 */
public final class EventNames {

    /**
     * All members are static constants, so this instance carries no state of its own.
     */
    public static final EventNames INSTANCE = new EventNames();

    /**
     * 主动上报OAID结果
     */
    @NotNull
    public static final String PUBLIC_ACTIVE_UPLOAD_OAID_RESULT = "EVENT_PUBLIC_ACTIVE_UPLOAD_OAID_RESULT";

    /**
     * 用户活跃
     */
    @NotNull
    public static final String ACTIVE_USERS = "EVENT_ACTIVE_USERS";

    /**
     * 播放时长
     */
    @NotNull
    public static final String PLAY_DURATION = "EVENT_PLAY_DURATION";

    /**
     * 直播大厅曝光
     */
    @NotNull
    public static final String LIVE_HOME_EXPOSURE = "EVENT_LIVE_LIVEHOME_EXPOSURE";

    /**
     * 退出
     */
    @NotNull
    public static final String LIVE_QUIT = "EVENT_LIVE_QUIT";

    /**
     * 账号登录成功结果
     */
    @NotNull
    public static final String ACCOUNT_LOGIN_SUCCESS= "EVENT_ACCOUNT_LOGIN_SUCCESS_RESULT";

    /**
     * 下麦结果
     */
    @NotNull
    public static final String LIVE_ROOM_MIC_OFF_RESULT= "EVENT_LIVE_LIVEROOM_MIC_OFF_RESULT";

    /**
     * 直播间入场操作申请
     */
    @NotNull
    public static final String LIVE_ROOM_ENTRANCE_APPLY= "EVENT_LIVE_LIVEROOM_ENTRANCE_APPLY";
}
