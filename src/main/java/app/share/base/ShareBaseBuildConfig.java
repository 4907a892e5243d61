/*
 * Fixed build constants for the share base module; DEBUG is false, so code that checks it behaves
 * as a release build.
 */
package app.share.base;

public final class ShareBaseBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zentezo.component.share.lzsharebase";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 20002;
  public static final String VERSION_NAME = "2.0.2";
}
