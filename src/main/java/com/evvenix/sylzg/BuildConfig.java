package com.evvenix.sylzg;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evvenix.sylzg";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "_test";
  public static final int VERSION_CODE = 100000;
  public static final String VERSION_NAME = "1.0.0";
  // Fields from build type: release
  public static final boolean LOG_DEBUG = false;
}
