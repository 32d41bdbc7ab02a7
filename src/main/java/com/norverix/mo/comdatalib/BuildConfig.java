package com.norverix.mo.comdatalib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.norverix.mo.comdatalib";
  @Deprecated
  public static final String APPLICATION_ID = "com.norverix.mo.comdatalib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prd";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
