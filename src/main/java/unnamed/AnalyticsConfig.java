/*
 * Holds process-wide analytics settings in static fields. The app key and channel are filled in
 * lazily from the manifest through ManifestReader, or from the preference store. The debug,
 * location, session and sending values are set directly by callers. Nothing here is synchronized,
 * so every caller shares one unguarded copy.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * Config
 */
public class AnalyticsConfig {

    private static String APPKEY = null;
    private static String CHANNEL = null;
    public static String WRAPPER_TYPE = null;
    public static String APP_VERSION = null;
    public static String CUSTOM_TAG = "";
    public static String DEVICE_TAG = "";
    public static boolean DEBUG_MODE = false;
    private static double[] lngAndLat = null;
    public static boolean capture_uncaught_exception = true;
    public static int versionMode = 0;

    public static void setDebugMode(boolean debugMode) {
        AnalyticsConfig.DEBUG_MODE = debugMode;
    }

    /**
     * 获取key
     *
     * @param context  上下文
     * @param inputKey 输入的key
     */
    public static void initAppKey(Context context, String inputKey) {
        // Without a context neither the manifest nor the store can be read, so the given key is
        // taken as is and nothing is persisted.
        if (context == null) {
            APPKEY = inputKey;
            return;
        }
        String key = ManifestReader.getAppKeyFromManifest(context);
        // A key declared in the manifest takes precedence over inputKey; a different inputKey only
        // causes a warning.
        if (!TextUtils.isEmpty(key)) {
            APPKEY = key;
            if (!key.equals(inputKey)) {
                Log.w("MobclickAgent", "Appkey和AndroidManifest.xml中配置的不一致 ");
            }
        } else {
            // With no manifest key, inputKey is written to the store when none was stored or the
            // stored one differs, and in every case it becomes the active key.
            String oldKey = PrefsStore.getInstance(context).getAppKey();
            if (!TextUtils.isEmpty(oldKey)) {
                if (!oldKey.equals(inputKey)) {
                    Log.w("MobclickAgent", "Appkey和上次配置的不一致 ");
                    PrefsStore.getInstance(context).setAppKey(inputKey);
                }
            } else {
                PrefsStore.getInstance(context).setAppKey(inputKey);
            }
            APPKEY = inputKey;
        }
    }

    /**
     * 设置渠道
     * @param channelId 渠道id
     */
    public static void setChannel(String channelId) {
        CHANNEL = channelId;
    }

    /**
     * 获取 appkey
     *
     * @param context 上下文
     * @return appkey
     */
    public static String getAppKey(Context context) {
        // Lookup order when no key is set yet is manifest first, then the stored key; once a
        // non-empty key is found, later calls skip both reads.
        if (TextUtils.isEmpty(APPKEY)) {
            AnalyticsConfig.APPKEY = ManifestReader.getAppKeyFromManifest(context);
            if (TextUtils.isEmpty(APPKEY)) {
                APPKEY = PrefsStore.getInstance(context).getAppKey();
            }
        }
        return AnalyticsConfig.APPKEY;
    }

    public static String getChannel(Context context) {
        if (TextUtils.isEmpty(CHANNEL)) {
            CHANNEL = ManifestReader.getChannelFromManifest(context);
        }
        return AnalyticsConfig.CHANNEL;
    }

    public static int sessionTimeout = 0;

    /**
     * 获取SDK版本
     * @return SDK版本
     */
    public static String getVersionName(){
        // versionMode 1 selects the four-part version string; any other value gives the three-part
        // one.
        if(versionMode == 1) {
            return "5.6.1.0";
        }
        return "5.6.1";
    }
    /**
     * GPS信息
     * @return 经纬度
     */
    public static double[] getLocation(){
    	return lngAndLat;
    }

    /**
     * 设置 GPS信息
     * @param lat 纬度
     * @param lng 经度
     */
    public static void setLocation(double lat , double lng){
    	// The array is created once and reused, and getLocation returns this same array, so
    	// holders see later updates; index 0 holds lat and index 1 holds lng.
    	if(lngAndLat == null){
    		lngAndLat = new double[2];
    	}
    	lngAndLat[0] = lat;
    	lngAndLat[1] = lng;
    }
    /**sesstion 保存时间**/
    public static long defaultInterval = 30 * 1000L;  
    /**是否自动发送**/
    public static boolean autoSend = true;
    /**是否更新**/
    public static boolean updateEnabled = true;
    /**session是否能用**/
    public static boolean sessionEnabled = true;

    public static void setSessionTimeout(final long s) {
        // Converts seconds to milliseconds, e.g. s = 30 gives 30000.
        sessionTimeout = (int) s * 1000;
    }
}
