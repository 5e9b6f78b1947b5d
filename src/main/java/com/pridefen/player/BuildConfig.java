package com.pridefen.player;

public final class BuildConfig {
  // Field from build type: release
  public static final boolean DEBUG = false;
  public static final String TMDB_BEARER_TOKEN = "YOUR_TMDB_BEARER_TOKEN";

  public static final String APPLICATION_ID = "com.pridefen.player";

  public static final String BUILD_TYPE = "release";

  public static final String VERSION_NAME = "1.0";
  public static final int VERSION_CODE = 2;
}
