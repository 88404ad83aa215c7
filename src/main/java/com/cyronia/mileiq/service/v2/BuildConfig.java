package com.cyronia.mileiq.service.v2;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.cyronia.mileiq.service.v2";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "play";
  public static final String MILEIQ_APP_ID = "YOUR_APP_ID";
  public static final String MILEIQ_API_KEY = "YOUR_API_KEY";
  public static final String MIQ_REST_BASE_URL = "https://api.backend.example/";
  public static final String MIQ_TRANSIT_DATA_BASE_URL = "https://location.backend.example/";
}
