/*
 * Holds compile-time constants for the share module: the build identity (debug flag, application
 * id, build type, flavor, version code and name) and boolean switches that turn share targets and
 * share actions on or off.
 */
package app.share.core;

public final class ShareBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.share";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "3.10.15";

    public static final boolean ENABLE_POP_MENU = true;
    public static final boolean ENABLE_COPY_LINK = true;
    public static final boolean ENABLE_WECHAT = false;
    public static final boolean ENABLE_QQ = false;
    public static final boolean ENABLE_WEIBO = false;
    public static final boolean ENABLE_SYSTEM_SHARE = true;
    public static final boolean ENABLE_SAVE_IMAGE = true;
    public static final boolean ENABLE_REPORT = true;
}
