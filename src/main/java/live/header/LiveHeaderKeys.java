/*
 * Collects the string keys that name live-related headers, as constants shared by the code that
 * builds or reads those headers.
 */
package live.header;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

/**
 * 直播相关Header 的key集合
 */
public final class LiveHeaderKeys {

    /**
     * FChannel Header Key
     */
    @NotNull
    public static final String fChannelHeaderKey = "FChannelHeader";

    /**
     * 直播间Header Key
     */
    @NotNull
    public static final String liveRoomKey = "liveRoom";

    /**
     * 直播公共widget Header Key
     */
    @NotNull
    public static final String liveWidgetKey = "liveWidget";

    /**
     * 直播间活动 Header Key
     */
    @NotNull
    public static final String liveActivitiesKey = "liveActivities";


    /**
     * 直播用户信息 Header Key
     */
    @NotNull
    public static final String liveUserInfoKey = "liveUserInfo";

    /**
     * Static instance of the Companion class, which holds no fields.
     */
    public static final LiveHeaderKeys.Companion companion = new LiveHeaderKeys.Companion(null);

    public static final class Companion {

        public Companion() {

        }

        /**
         * The marker argument is ignored; this constructor just runs the no-argument one.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }
}
