package app.effect;

public final class BuildConfig {
    public static final boolean IS_DEBUG = false;
    public static final String PACKAGE_NAME = "com.example.effects";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.2.0";
}
