/*
 * Compile-time constants for sharing: a version flag, a package name, an empty token and key, a
 * build type and a debug switch.
 */
package unnamed;

/**
 * 分享配置
 */
public final class ShareConfig {
    public static final int versionFlag = 1;
    public static final String weixinPackage = "com.umeng.socialize.weixin";
    public static final String extraToken = "";
    public static final String extraKey = "";
    public static final String buildType = "release";
    public static final boolean debugEnabled = false;

}
