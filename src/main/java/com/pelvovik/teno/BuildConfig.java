package com.pelvovik.teno;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pelvovik.teno";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 1086;
  public static final String VERSION_NAME = "27.7.13";
  public static final String WEB_URL = "https://app.example";
  public static final String SERVER_URL = "https://api.app.example";
  public static final boolean DB_ACCESS = false;
  public static final String WEB_STATIC_CONTENT_URL = "https://static-content.app.example/%s/prod";
  public static final boolean IS_JS_BUNDLE_DIR_IS_ASSETS = false;
  public static final String S3_FOLDER = "prod";
  public static final String PAYU_ENVIRONMENT = "Production";
}
