/*
 * Compile-time build constants: debug flag off, the application id, build type, and version code
 * and name.
 */
package app.im;

/**
 * Build configuration constants.
 */
public final class AppBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alletec.redmarch.im";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.2.0";
}
