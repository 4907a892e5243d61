/*
 * Build constants for the login module: package name, release build type, debug off, and the
 * version code and name.
 */
package app.login.config;

public final class LoginConfig {
  public static final String APP_PACKAGE = "com.alletec.redmarch.login";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.2.0";
}
