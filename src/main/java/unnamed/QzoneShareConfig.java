/*
 * Compile-time constants for one sharing module: version code 1, a release build type with debug
 * off, a package name and two string fields.
 */
package unnamed;

public final class QzoneShareConfig {
  public static final int VERSION_CODE = 1;

  public static final String BUILD_TYPE = "release";

  public static final boolean DEBUG = false;

  public static final String QZONE_PACKAGE = "com.umeng.socialize.qqzone";

  public static final String EMPTY_TOKEN = "";

  public static final String EMPTY_ID = "";
}
