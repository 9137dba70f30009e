/*
 * Compile-time settings for an analytics client: a debug flag, two log endpoints, batch, cache and
 * log length limits, SDK version and platform names, and hour and day lengths in milliseconds.
 */
package unnamed;

public class UmengConstants2 {
    public static final boolean DEBUG = false;
    public static final String[] ENDPOINTS = {"http://alog.umeng.com/app_logs", "http://alog.umeng.co/app_logs"};
    public static final int MAX_BATCH_SIZE = 32;
    public static final int MAX_CACHE_ENTRIES = 64;
    public static final String SDK_VERSION = "5.6.1";
    public static final String PLATFORM = "Android";
    public static final String SDK_VERSION_FULL = "5.6.1.0";
    public static final int MAX_LOG_LENGTH = 64;
    public static final String AGENT_NAME = "MobclickAgent";
    public static final String OS_NAME = "Android";
    /**
     * 3600000 is 60 × 60 × 1000 ms; the day value is 24 times that.
     */
    public static final long ONE_HOUR_MILLIS = 3600000L;
    public static final long ONE_DAY_MILLIS = 86400000L;
}
