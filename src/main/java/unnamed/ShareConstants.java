/*
 * Shared settings and request keys for a share-logging client: a mutable app key, debug flag and
 * protocol version, fixed endpoints, the parameter names sent with requests, and two negative
 * error codes.
 */
package unnamed;

public abstract class ShareConstants {
  /**
   * Starts null and is not final, so it holds whatever value was last assigned.
   */
  public static String appKey;
  /**
   * enable debug mode
   */
  public static boolean debugEnabled = false;
  protected static final String TAG = "MobclickAgent";
  /**
   * Not final, unlike the keys below, so it can be changed at runtime.
   */
  public static String protocolVersion = "2";
  // Static final variables
  protected static final String BASE_URL = "http://log.umsns.com/";
  protected static final String SHARE_API_URL = "http://log.umsns.com/share/api/";

  protected static final String PLATFORM_KEY = "platform";
  protected static final String CHANNEL_KEY = "channel";
  protected static final String IMEI_KEY = "imei";
  protected static final String ANDROID_ID_KEY = "android_id";
  protected static final String DEVICE_ID_KEY = "deviceid";
  protected static final String WEIBO_ID_KEY = "weiboid";
  protected static final String USER_SESSION_KEY = "usid";
  protected static final String MAC_KEY = "mac";
  protected static final String ID_TYPE_KEY = "idtype";
  protected static final String DATA_KEY = "data";
  protected static final String DATE_KEY = "date";
  protected static final String TOPIC_KEY = "topic";
  protected static final String GENDER_KEY = "gender";
  protected static final String NAME_KEY = "name";
  
  public static final int ERROR_NOT_FOUND = -404;
  public static final int ERROR_UNKNOWN = -99;
}
