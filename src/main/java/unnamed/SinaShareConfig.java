/*
 * Fixed constants for another sharing module: version code 1, release build type, debug off, a
 * package name and two string fields.
 */
package unnamed;

public final class SinaShareConfig {
  public static final int VERSION_CODE = 1;

  public static final String BUILD_TYPE = "release";

  public static final boolean DEBUG = false;

  public static final String SINA_PACKAGE = "com.umeng.socialize.sina";

  public static final String SINA_EMPTY_TOKEN = "";

  public static final String SINA_EMPTY_SECRET = "";
}
