package com.briverel.oas;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.briverel.oas";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 20220928;
  public static final String VERSION_NAME = "V1.6.5";
}
