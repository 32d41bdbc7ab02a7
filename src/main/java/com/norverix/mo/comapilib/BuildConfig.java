package com.norverix.mo.comapilib;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  @Deprecated
  public static final String APPLICATION_ID = "com.norverix.mo.comapilib";
  public static final String LIBRARY_PACKAGE_NAME = "com.norverix.mo.comapilib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prd";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String API_SERVER_URL = "https://m.shop.example/";
  public static final String API_SERVER_URL_01 = "https://pif.partner.example/";
}
