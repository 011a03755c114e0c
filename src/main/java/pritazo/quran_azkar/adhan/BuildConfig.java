package pritazo.quran_azkar.adhan;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "pritazo.quran_azkar.adhan";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 89692;
  public static final String VERSION_NAME = "3.8.0";
}
