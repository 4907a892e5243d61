/*
 * Holds constants fixed at build time: a release, non-debug build with its application id and
 * version.
 */
package app.imagepicker2;

public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.dorvinia.lizhifm.plugin.imagepicker";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 8;
    public static final String VERSION_NAME = "3.10.15";
}
