package app.paycenter.config;

/**
 * The static build configuration of the paycenter module.
 */
final public class PaycenterBuildConfig {
  /**
   * The application ID of the module.
   */
  final public static String applicationId = "com.alletec.redmarch.paycenter";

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
