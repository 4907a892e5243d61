package app.base.config;

public final class  BuildConfig {
    /**
     * -------- 应用版本相关信息 --------
     * 类似Android中的BuildConfig类.
     */
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.dorvinia.lizhifm.kit.base";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.2.0";
}
