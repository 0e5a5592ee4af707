package com.syreria.djmixer.dj3d.dj.mixes.djmashup.discdj.mp3player.djmusicplayer.virtualdj.musicmixer;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syreria.djmixer.dj3d.dj.mixes.djmashup.discdj.mp3player.djmusicplayer.virtualdj.musicmixer";
  public static final String BUILD_TYPE = "release";
  // Field from default config.
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.1";
}
