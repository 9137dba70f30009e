/*
 * Holds fixed build and configuration constants for version, debug flag, key, channel, build type
 * and an email share package name.
 */
package unnamed;

public final class AppConfig {
    public final static int VERSION_CODE = 1;
    public final static boolean DEBUG_ENABLED = false;
    public final static String APP_KEY = "";
    public final static String CHANNEL = "";
    public final static String BUILD_TYPE = "release";

    public static final String EMAIL_SHARE_PKG = "com.umeng.socialize.email";
}
