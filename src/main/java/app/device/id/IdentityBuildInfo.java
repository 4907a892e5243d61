/*
 * Compile-time build constants for the identity module: a release build, version name empty, debug
 * off.
 */
package app.device.id;

public final class IdentityBuildInfo {
  public static final String applicationId = "com.example.app.identify";

  public static final String buildType = "release";

  public static final int versionCode = 1;

  public static final String versionName = "";

  public static final boolean debug = false;

}
