package com.alletec.redmarch2;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.alletec.redmarch";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 150931;
  public static final String VERSION_NAME = "1.2.0";
  public static final boolean ANALYTICS_ENABLED = true;
  public static final boolean CRASH_REPORT_ENABLED = false;
  public static final String FEATURE_BRANCH = "feature_1.2";
  public static final String COMMIT_HASH = "9f9662b";
  public static final boolean TRACKING_DISABLED = false;
  public static final String ANALYTICS_URL = "https://datasensors.example/sa?project=sample_app_production";
  public static final int FLAVOR_ID = 0;
}
