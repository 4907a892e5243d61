/*
 * Route strings shaped /group/page, plus the extra keys sent with them, suited to
 * NavigationHelper's uriString and key arguments. Routes and keys are plain String constants, so a
 * typo compiles and simply matches nothing.
 */
package app.navigation.api;

public class RouterPaths {
    public static final String loginPage = "/login/loginPage";
    public static final String homePage = "/home/navPage";
    public static final String qrCodePage = "/home/QRCode";


    // 启动 live 房间的统一入口
    public static final String liveRoomPage = "/live/liveRoom";
    public static final String fChannelAdminPage = "/live/fChannelAdmin";// F房间管理页
    // 用户资料卡单页
    public static final String userInfoCardPage = "/live/userInfoCard";
    // WebView的统一入口
    public static final String webViewPage = "/common/webView";
    public static final String h5DialogWebViewPage = "/common/h5DialogWebView";

    // 启动 pay 页面的统一入口
    public static final String payPage = "/paycenter/payPage";


    // 房间的唯一标识
    public static final String liveIdKey = "liveId";
    // 频道的唯一标识
    public static final String channelIdKey = "channelId";
    // webview 的 link
    public static final String urlKey = "url";
    /**
     * This key is "user_id", while userIdExtraKey below is "userId". They are distinct keys, so
     * the sender and the receiver must use the same one.
     */
    public static final String userIdKey = "user_id";

    // 启动 麦位设置页
    public static final String micSettingPage = "/live/micSetting";
    // 启动会话
    public static final String conversationPage = "/im/conversation";
    /**
     * A route of its own in the /im group, separate from conversationPage.
     */
    public static final String privateChatPage = "/im/privateChat";
    // 启动 直播间 榜单
    public static final String rankWebViewPage = "/live/rankWebView";

    public static final String entryPointPage = "/app/entryPoint";

    // 聊天窗口高度
    public static final String heightRatioKey = "heightRatio";
    // 窗口圆角
    public static final String cornerRadiusKey = "cornerRadius";
    // 会话面板参数
    public static final String panelTypeKey = "panelType";
    /**
     * Unlike the other keys, this one starts with a capital letter, and it must be matched
     * exactly.
     */
    public static final String androidHeightKey = "AndroidHeight";
    public static final String userIdExtraKey = "userId";

    // NavPage结束时是否需要finish
    public static final String canFinishKey = "canFinish";

    // 提供来源
    public static final String sourceKey = "source";

}
