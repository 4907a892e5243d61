/*
 * Compile-time build constants for the DNS module: a release build with debug off, and an empty
 * version name and flavor.
 */
package dns.buildinfo;

public final class DnsBuildInfo {
  public static final String applicationId = "com.example.network.dns";

  @Deprecated
  public static final String legacyApplicationId = "com.example.network.dns";

  public static final String buildType = "release";

  public static final int versionCode = -1;

  public static final String versionName = "";

  public static final String flavor = "";

  public static final boolean debug = false;

}
