package com.norverix.mo.comutilslib;

public final class BuildConfig {
  @Deprecated
  public static final String APPLICATION_ID = "com.norverix.mo.comutilslib";
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.norverix.mo.comutilslib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prd";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
