/*
 * Fixed build constants for the base module: a release build with debugging off and version name
 * 1.2.0.
 */
package com.alletec.redmarch.base;

public final class BaseBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alletec.redmarch.base";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "1.2.0";
}
