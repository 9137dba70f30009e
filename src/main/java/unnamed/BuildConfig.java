package unnamed;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String VERSION_NAME = "4.3.0";
  public static final int VERSION_CODE = 430;
  public static final String PACKAGE_NAME = "com.umeng";
  public static final String CHANNEL = "";
  public static final String BUILD_TYPE = "release";
}
