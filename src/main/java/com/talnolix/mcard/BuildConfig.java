package com.talnolix.mcard;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 3006;
  public static final String VERSION_NAME = "3.0.6";
}
