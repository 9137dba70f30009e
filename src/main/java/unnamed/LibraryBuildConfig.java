package unnamed;

/**
 * Constants are inlined at compile time, so changes need callers rebuilt.
 */
public final class LibraryBuildConfig {
  public static final String LIBRARY_PACKAGE = "com.example.lib";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 100;
  public static final String VERSION_NAME = "1.0";
  public static final String BUILD_TYPE = "release";
  public static final String EMPTY_STRING = "";
}
