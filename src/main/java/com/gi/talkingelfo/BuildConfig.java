package com.gi.talkingelfo;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public final static boolean DEBUG = false;
  public final static String APPLICATION_ID = "com.gi.talkingelfo";
  public final static String BUILD_TYPE = "release";
  public final static String FLAVOR = "google";
  public final static int VERSION_CODE = 10442083;
  public final static String VERSION_NAME = "2.0.8.3";
  public final static boolean ADS_ENABLED = true;
  public final static String URL_MARKET = "https://play.google.com/store/apps/details?id=com.gi.talkingelfo";
  public final static String URL_MARKET_PREMIUM = "https://play.google.com/store/apps/details?id=com.gi.talkingelfopremium";
  public final static String URL_CONFIG = "http://config.example/Playing/Config/Elfo/4.0/config_elfo.json";
  public final static boolean VIDEO_SPLASH_ENABLED = false;
  public final static boolean PUSH_ENABLED = true;
  public final static boolean EXPANSION_FILE = false;
  public final static boolean COMPRESSED_FILES = true;
  public final static Integer EXPANSION_FILE_VERSION = 0;
  public final static String DIRECTORY_NAME = ".TalkingElf";
  public final static boolean SHOW_PURCHASE = true;
}
