package webview;

public final class JsBridgeConstants {

    // 与 JS 交互所处的命名空间
    public static final String NAMESPACE = "lizhi";

    // 与 JS 交互所用对象名称
    public static final String INTERFACE_NAME = "AndroidJsBridge";

    public static final String BRIDGE_NAME = "LizhiFM";

}
