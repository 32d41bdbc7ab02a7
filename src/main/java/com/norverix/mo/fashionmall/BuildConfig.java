package com.norverix.mo.fashionmall;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.norverix.mo.fashionmall";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prd";
  public static final int VERSION_CODE = 53;
  public static final String VERSION_NAME = "3.8";
  public static final String WEB_HOME_URL = "https://m.shop.example";
}
