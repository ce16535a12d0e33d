package com.draviria.shipwrecked;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.draviria.shipwrecked";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sd";
  public static final int VERSION_CODE = 2298;
  public static final String VERSION_NAME = "3.4.8";
}
