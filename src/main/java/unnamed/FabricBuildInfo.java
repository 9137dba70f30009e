/*
 * Compile-time constants for a release build of an SDK: build type, debug flag, API level, build
 * number, package, name and version. All are static final, so their uses are inlined at compile
 * time.
 */
package unnamed;

public final class FabricBuildInfo {
    public static final String BUILD_TYPE = "release";
    public static final String EMPTY_STRING = "";
    public static final String FABRIC_TAG = "fabric";
    public static final String GIT_COMMIT_HASH = "470fa2b4ae81cd56ecbcda9735803434cec591fa";
    public static final boolean DEBUG = false;
    public static final int SDK_API_LEVEL = 1;
    public static final String SDK_BUILD_NUMBER = "97";
    public static final String SDK_NAME = "io.fabric.sdk.android";
    public static final String SDK_PACKAGE = "io.fabric.sdk.android";
    public static final String SDK_VERSION = "1.3.10";
}
