package com.talmerex.wallpaper.waterdropsbestwallpaper;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");

  // Field from default config for release build type.
  public static final String APPLICATION_ID = "com.talmerex.wallpaper.waterdropsbestwallpaper";

  // Field from build type: release
  public static final String BUILD_TYPE = "release";

  // Field from default config for release build type.
  public static final int VERSION_CODE = 18;

  // Field from default config for release build type.
  public static final String VERSION_NAME = "1.018";
}
