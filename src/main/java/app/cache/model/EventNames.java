package app.cache.model;

/**
 * Event keys for the live, plugin, patch, upload, publish and reward flows. These are compile-time
 * constants, so classes compiled against them embed the string, and a changed value reaches them
 * only when they are rebuilt. Compare with equals. == holds only between literals or constants,
 * not strings built at runtime.
 */
public class EventNames {
    /**
     * Stands apart from the start and success pairs that follow.
     */
    public static final String EVENT_VOICE_CDN_CONNECTION_DATA = "EVENT_VOICE_CDN_CONNECTION_DATA";
    // 开始拉流
    public static final String EVENT_LIVE_PULL_START = "EVENT_LIVE_PULL_START";
    // 拉流成功
    public static final String EVENT_LIVE_PULL_SUCCESS = "EVENT_LIVE_PULL_SUCCESS";
    // 开始推流
    public static final String EVENT_LIVE_PUSH_START = "EVENT_LIVE_PUSH_START";
    // 推流成功
    public static final String EVENT_LIVE_PUSH_SUCCESS = "EVENT_LIVE_PUSH_SUCCESS";
    // 列表页开始
    public static final String EVENT_LIVE_HOMEPAGE_START = "EVENT_LIVE_HOMEPAGE_START";
    // 列表页成功展示
    public static final String EVENT_LIVE_HOMEPAGE_SUCCESS = "EVENT_LIVE_HOMEPAGE_SUCCESS";
    // 挂件页开始
    public static final String EVENT_LIVE_WIDGET_START = "EVENT_LIVE_WIDGET_START";
    // 挂件页成功展示
    public static final String EVENT_LIVE_WIDGET_SUCCESS = "EVENT_LIVE_WIDGET_SUCCESS";
    // 开始加载插件包
    public static final String EVENT_LIVE_PAK_LOAD_START = "EVENT_LIVE_PAK_LOAD_START";
    // 插件包加载结果
    public static final String EVENT_LIVE_PAK_LOAD_RESULT = "EVENT_LIVE_PAK_LOAD_RESULT";
    // 使用插件结果
    public static final String EVENT_LIVE_PAK_USE_RESULT = "EVENT_LIVE_PAK_USE_RESULT";
    // 请求所有插件(PAK)包信息
    public static final String EVENT_LIVE_PAK_REQUEST_PAKINFO_ALL = "EVENT_LIVE_PAK_REQUEST_PAKINFO_ALL";
    // 请求所有PAK接口返回数据
    public static final String EVENT_LIVE_PAK_RESPONSE_PAKINFO_ALL = "EVENT_LIVE_PAK_RESPONSE_PAKINFO_ALL";
    // 请求插件(PAK)包信息(Custom)
    public static final String EVENT_LIVE_PAK_REQUEST_PAKINFO_CUSTOM = "EVENT_LIVE_PAK_REQUEST_PAKINFO_CUSTOM";
    // 请求Custom PAK接口返回数据
    public static final String EVENT_LIVE_PAK_RESPONSE_PAKINFO_CUSTOM = "EVENT_LIVE_PAK_RESPONSE_PAKINFO_CUSTOM";
    // 请求单个插件(PAK)包信息
    public static final String EVENT_LIVE_PAK_REQUEST_PAKINFO_SINGLE = "EVENT_LIVE_PAK_REQUEST_PAKINFO_SINGLE";
    // 请求单个PAK接口返回数据
    public static final String EVENT_LIVE_PAK_RESPONSE_PAKINFO_SINGLE = "EVENT_LIVE_PAK_RESPONSE_PAKINFO_SINGLE";
    // 使用PAK包失败
    public static final String EVENT_LIVE_PAK_USE_FAIL = "EVENT_LIVE_PAK_USE_FAIL";

    //开始下载
    public static final String EVENT_SUPPORT_PLUGIN_DOWNLOAD_STARTED = "EVENT_SUPPORT_PLUGIN_DOWNLOAD_STARTED";
    //下载成功
    public static final String EVENT_SUPPORT_PLUGIN_DOWNLOAD_SUCCESS = "EVENT_SUPPORT_PLUGIN_DOWNLOAD_SUCCESS";
    //下载失败
    public static final String EVENT_SUPPORT_PLUGIN_DOWNLOAD_FAIL = "EVENT_SUPPORT_PLUGIN_DOWNLOAD_FAIL";
    //无网
    public static final String EVENT_SUPPORT_NOT_CONNECTION_DOWNLOAD_FAIL = "EVENT_SUPPORT_NOT_CONNECTION_DOWNLOAD_FAIL";
    //开始安装
    public static final String EVENT_SUPPORT_PLUGIN_INSTALL_STARTED = "EVENT_SUPPORT_PLUGIN_INSTALL_STARTED";
    //安装成功
    public static final String EVENT_SUPPORT_PLUGIN_INSTALL_SUCCESS = "EVENT_SUPPORT_PLUGIN_INSTALL_SUCCESS";
    //安装失败
    public static final String EVENT_SUPPORT_PLUGIN_INSTALL_FAIL = "EVENT_SUPPORT_PLUGIN_INSTALL_FAIL";
    /**
     * A key distinct from EVENT_SUPPORT_PLUGIN_INSTALL_FAIL; the two differ only in the REPLUGIN
     * part of the name.
     */
    public static final String EVENT_SUPPORT_REPLUGIN_INSTALL_FAIL = "EVENT_SUPPORT_REPLUGIN_INSTALL_FAIL";


    // 获取补丁信息
    // 收到补丁信息
    public static final String EVENT_SUPPORT_TINKER_PATCH_RECEIVED = "EVENT_SUPPORT_TINKER_PATCH_RECEIVED";
    // 开始下载补丁
    public static final String EVENT_SUPPORT_TINKER_DOWNLOAD_RECEIVED = "EVENT_SUPPORT_TINKER_DOWNLOAD_RECEIVED";
    // 下载补丁成功
    public static final String EVENT_SUPPORT_TINKER_DOWNLOAD_SUCCESS = "EVENT_SUPPORT_TINKER_DOWNLOAD_SUCCESS";
    // 下载补丁失败
    public static final String EVENT_SUPPORT_TINKER_DOWNLOAD_FAILURE = "EVENT_SUPPORT_TINKER_DOWNLOAD_FAILURE";
    // 应用补丁成功
    public static final String EVENT_SUPPORT_TINKER_APPLY_SUCCESS = "EVENT_SUPPORT_TINKER_APPLY_SUCCESS";
    // 应用补丁失败
    public static final String EVENT_SUPPORT_TINKER_APPLY_FAILURE = "EVENT_SUPPORT_TINKER_APPLY_FAILURE";
    // 补丁回滚
    public static final String EVENT_SUPPORT_TINKER_PATCH_ROLL_BACK = "EVENT_SUPPORT_TINKER_PATCH_ROLL_BACK";

    /**
     * Upload events have no start, success and fail split like the download and install groups
     * above.
     */
    public static final String EVENT_SUPPORT_UPLOAD_TRANSACTION = "EVENT_SUPPORT_UPLOAD_TRANSACTION";
    public static final String EVENT_SUPPORT_UPLOAD_VERIFY = "EVENT_SUPPORT_UPLOAD_VERIFY";

    // 直播投流交互
    // 直播投流校验交互开始
    public static final String EVENT_LIVE_PUBLISH_REQUEST_VERIFY = "EVENT_LIVE_PUBLISH_REQUEST_VERIFY";

    // 直播投流校验交互结束
    public static final String EVENT_LIVE_PUBLISH_RESPONSE_VERIFY = "EVENT_LIVE_PUBLISH_RESPONSE_VERIFY";
    // 投流权限认证结果
    public static final String EVENT_LIVE_PUBLISH_RESPONSE_PERMISSION = "EVENT_LIVE_PUBLISH_RESPONSE_PERMISSION";
    // 应用结果
    public static final String EVENT_LIVE_PUBLISH_RESPONSE_APPLY_RESULT = "EVENT_LIVE_PUBLISH_RESPONSE_APPLY_RESULT";
    // 拉取我的直播间列表
    public static final String EVENT_LIVE_PUBLISH_REQUEST_MY_LIVES = "EVENT_LIVE_PUBLISH_REQUEST_MY_LIVES";

    // 获取直播间列表Response
    public static final String EVENT_LIVE_PUBLISH_RESPONSE_MY_LIVES = "EVENT_LIVE_PUBLISH_RESPONSE_MY_LIVES";

    // 直播投流请求
    public static final String EVENT_LIVE_PUBLISH_REQUEST_PUBLIVE = "EVENT_LIVE_PUBLISH_REQUEST_PUBLIVE";
    // 收到投流Response
    public static final String EVENT_LIVE_PUBLISH_RESPONSE_PUBLIVE = "EVENT_LIVE_PUBLISH_RESPONSE_PUBLIVE";

    // 开启推流请求
    public static final String EVENT_LIVE_PUBLISH_REQUEST_OPEN = "EVENT_LIVE_PUBLISH_REQUEST_OPEN";
    // 开启推流-Response
    public static final String EVENT_LIVE_PUBLISH_RESPONSE_OPEN = "EVENT_LIVE_PUBLISH_RESPONSE_OPEN";
    // 关闭推流请求
    public static final String EVENT_LIVE_PUBLISH_REQUEST_CLOSE = "EVENT_LIVE_PUBLISH_REQUEST_CLOSE";
    // 关闭推流-Response
    public static final String EVENT_LIVE_PUBLISH_RESPONSE_CLOSE = "EVENT_LIVE_PUBLISH_RESPONSE_CLOSE";


    // 直播打赏 - 获取礼物列表 request
    public static final String EVENT_LIVE_REWARD_GIFT_REQUEST_LIST = "EVENT_LIVE_REWARD_GIFT_REQUEST_LIST";
    // 直播打赏 - 获取礼物列表 Response
    public static final String EVENT_LIVE_REWARD_GIFT_RESPONSE_LIST = "EVENT_LIVE_REWARD_GIFT_RESPONSE_LIST";

    // 直播打赏 - 获取礼包列表 request
    public static final String EVENT_LIVE_REWARD_PARCEL_REQUEST_LIST = "EVENT_LIVE_REWARD_PARCEL_REQUEST_LIST";
    // 直播打赏 - 获取礼包列表 Response
    public static final String EVENT_LIVE_REWARD_PARCEL_RESPONSE_LIST = "EVENT_LIVE_REWARD_PARCEL_RESPONSE_LIST";


    // 直播打赏 - 获取数量列表 request
    public static final String EVENT_LIVE_REWARD_QUANTITY_REQUEST_LIST = "EVENT_LIVE_REWARD_QUANTITY_REQUEST_LIST";
    // 直播打赏 - 获取数量列表 Response
    public static final String EVENT_LIVE_REWARD_QUANTITY_RESPONSE_LIST = "EVENT_LIVE_REWARD_QUANTITY_RESPONSE_LIST";

    // 直播打赏 - 发送礼物开始 begin
    public static final String EVENT_LIVE_REWARD_GIFT_SEND_BEGIN = "EVENT_LIVE_REWARD_GIFT_SEND_BEGIN";
    // 直播打赏 - 发送礼物结束 end
    public static final String EVENT_LIVE_REWARD_GIFT_SEND_END = "EVENT_LIVE_REWARD_GIFT_SEND_END";
    // 直播打赏 - 送礼请求 request
    public static final String EVENT_LIVE_REWARD_GIFT_REQUEST_SEND = "EVENT_LIVE_REWARD_GIFT_REQUEST_SEND";
    // 直播打赏 - 送礼请求 Response
    public static final String EVENT_LIVE_REWARD_GIFT_RESPONSE_SEND = "EVENT_LIVE_REWARD_GIFT_RESPONSE_SEND";


    // 直播打赏 - 使用礼包开始 begin
    public static final String EVENT_LIVE_REWARD_PARCEL_USE_BEGIN = "EVENT_LIVE_REWARD_PARCEL_USE_BEGIN";
    // 直播打赏 - 使用礼包结束 end
    public static final String EVENT_LIVE_REWARD_PARCEL_USE_END = "EVENT_LIVE_REWARD_PARCEL_USE_END";

    // 直播打赏 - 使用礼包请求 request
    public static final String EVENT_LIVE_REWARD_PARCEL_REQUEST_USE = "EVENT_LIVE_REWARD_PARCEL_REQUEST_USE";
    // 直播打赏 - 使用礼包请求 Response
    public static final String EVENT_LIVE_REWARD_PARCEL_RESPONSE_USE = "EVENT_LIVE_REWARD_PARCEL_RESPONSE_USE";
}
