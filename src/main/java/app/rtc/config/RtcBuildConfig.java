package app.rtc.config;

/**
 * The static build configuration of the rtc module.
 */
final public class RtcBuildConfig {
  /**
   * The application ID of the module.
   */
  final public static String applicationId = "com.alletec.redmarch.rtcmanager";

  /**
   * The version code of the module
   */
  final public static int versionCode = 1;

  /**
   * The version name of the module
   */
  final public static String versionName = "1.2.0";

  /** Whether the build type is debuggable */
  final public static boolean debug = false;

  /** The build type. */
  final public static String buildType = "release";
}
