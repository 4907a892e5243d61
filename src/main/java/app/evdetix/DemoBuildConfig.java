/*
 * Fixed build constants for the demo module; DEBUG is false, so checks on it see a release build.
 */
package app.evdetix;

public final class DemoBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zentezo.component.share.demo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 20002;
  public static final String VERSION_NAME = "2.0.2";
}
