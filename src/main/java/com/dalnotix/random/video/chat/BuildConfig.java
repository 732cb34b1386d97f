package com.dalnotix.random.video.chat;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {

  // Fields from build type: release
  public static final String APPLICATION_ID = "com.dalnotix.random.video.chat";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "1.9";
}
