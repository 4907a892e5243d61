/*
 * Build constants: debugging off, release build type, and the app's version code and name.
 */
package home.chatroom;

public final class AppConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.alletec.redmarch.home";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.2.0";
}
