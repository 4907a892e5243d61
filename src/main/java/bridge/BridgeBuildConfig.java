/*
 * Fixed build constants for the bridge module, marking a release build with debugging turned off,
 * plus its version identifiers.
 */
package bridge;

public final class BridgeBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.zentezo.component.cashier.bridge";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 104;
  public static final String VERSION_NAME = "0.1.4";
}
