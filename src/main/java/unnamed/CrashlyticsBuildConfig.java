package unnamed;

/**
 * Compile-time constants are inlined into callers, so changing one needs those callers rebuilt.
 */
public final class CrashlyticsBuildConfig {
  public static final String ANDROID_PACKAGE_NAME = "com.crashlytics.android";
  public static final boolean DEBUG = false;
  public static final String SDK_VERSION_NAME = "2.5.5";
  public static final int SDK_VERSION_CODE = 1;
  public static final String SDK_PACKAGE_NAME = "com.crashlytics.sdk.android";
  public static final String SDK_MODULE_NAME = "crashlytics";
  public static final String BUILD_NUMBER = "97";
  public static final String EMPTY_STRING = "";
  public static final String BUILD_TYPE = "release";
}
