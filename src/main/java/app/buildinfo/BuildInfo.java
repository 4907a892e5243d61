/*
 * Build-time constants for the app: application id, build type, version name and code, debug flag
 * and build number.
 */
package app.buildinfo;

public final class BuildInfo {
    public static final String APPLICATION_ID = "com.example.app.common";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.2.0";
    public static final int VERSION_CODE = -1;
    public static final boolean DEBUG = false;
    public static final String BUILD_NUMBER = "33917438";
}
