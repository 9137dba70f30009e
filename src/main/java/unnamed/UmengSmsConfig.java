/*
 * Holds fixed build constants for the package named in SMS_PACKAGE: a release build type,
 * debugging off, an empty flavor and extra, and version code 1.
 */
package unnamed;

public final class UmengSmsConfig {
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final boolean DEBUG = false;
    public static final String SMS_PACKAGE = "com.umeng.socialize.sms";
    public static final String EXTRA = "";
    public static final int VERSION_CODE = 1;
}
