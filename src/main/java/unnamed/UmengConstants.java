/*
 * Gathers shared values for the social-sharing code: integer codes, string keys for stored
 * settings and request parameters, punctuation fragments and a few mutable defaults. Several
 * integer constants repeat the same value under different suffixes, so code that compares by value
 * cannot tell them apart. The final primitive and string fields are compile-time constants copied
 * into each class that uses them, so changing one needs those classes recompiled. The non-final
 * statics are set once in the static block and can be reassigned by any code at run time.
 */
package unnamed;

public class UmengConstants {
    public static final int VALUE_0 = 0;
    public static final int VALUE_12 = 12;
    public static final int VALUE_11 = 11;
    public static final int VALUE_13 = 13;
    /**
     * VALUE_1_B, VALUE_1_C, VALUE_1_D and VALUE_1 all hold 1; changing one leaves the others
     * unchanged.
     */
    public static final int VALUE_1_B = 1;
    public static final int VALUE_25 = 25;
    public static final int VALUE_16 = 16;
    public static final int VALUE_8 = 8;
    public static final int VALUE_2 = 2;
    public static final int VALUE_1_C = 1;
    public static final int VALUE_23 = 23;
    public static final int VALUE_240 = 240;
    public static final int VALUE_14 = 14;
    public static final int VALUE_17 = 17;
    public static final int VALUE_1_D = 1;
    public static final int VALUE_32 = 32;
    public static final int VALUE_MINUS_1 = -1;
    public static final int VALUE_17_B = 17;
    public static final int VALUE_16_C = 16;
    public static final int VALUE_19 = 19;
    public static final int VALUE_18 = 18;
    public static final int VALUE_15 = 15;
    public static final int VALUE_6 = 6;
    public static final int VALUE_22 = 22;
    public static final int VALUE_3 = 3;
    public static final int VALUE_10 = 10;
    public static final int VALUE_24 = 24;
    public static final int VALUE_20 = 20;
    public static final int VALUE_7 = 7;
    public static final int VALUE_5 = 5;
    public static final int VALUE_21 = 21;
    public static final int VALUE_16_B = 16;
    public static final int VALUE_25_B = 25;
    public static final int VALUE_1 = 1;
    public static final int VALUE_4_B = 4;
    public static final int VALUE_5_B = 5;
    public static final int VALUE_18_B = 18;
    public static final int VALUE_3_B = 3;
    public static final int VALUE_10_B = 10;
    public static final int VALUE_9 = 9;
    public static final int VALUE_6_B = 6;
    public static final int VALUE_4 = 4;
    public static final int VALUE_2_B = 2;
    public static final int VALUE_15_B = 15;
    public static final int VALUE_1998 = 1998;
    public static final int VALUE_7_B = 7;
    public static final int VALUE_15_C = 15;
    public static final int VALUE_14_B = 14;
    public static final int VALUE_8_B = 8;
    public static final int VALUE_9_B = 9;
    public static final int VALUE_0_B = 0;
    public static final int VALUE_12_B = 12;
    public static final int VALUE_13_B = 13;
    public static final int VALUE_11_B = 11;
    /**
     * These five fields are not final and receive their values in the static initializer rather
     * than here.
     */
    public static String DEFAULT_TEXT;
    public static String DEFAULT_TEXT_B;
    public static boolean DISABLED_FLAG;
    public static boolean DISABLED_FLAG_B;
    public static boolean ENABLED_FLAG_B;
    public static boolean ENABLED_FLAG;
    public static String NULL_VALUE;
    /**
     * Single-character strings; as final constants their values are inlined wherever they are
     * used.
     */
    public static final String OPEN_PAREN = "(";
    public static final String CLOSE_PAREN = ")";
    public static final String DASH = "-";
    public static final String PLUS_SIGN = "+";
    public static final String SDK_VERSION = "4.3.0150716";
    public static final String PACKAGE_NAME = "com.umeng.socialize";
    public static final String API_VERSION = "2.0";
    public static final String PLATFORM_ANDROID = "Android";
    public static final String SOCIALIZE_PREFIX = "umeng_socialize";
    /**
     * These keys begin with the same text as SOCIALIZE_PREFIX but are written out in full, so
     * changing the prefix does not change them.
     */
    public static final String REFRESH_TOKEN_EXPIRE_KEY = "umeng_socialize_refresh_token_expires";
    public static final String REFRESH_TOKEN_KEY = "umeng_socialize_refresh_token";
    public static final String TOKEN_EXPIRE_KEY = "umeng_socialize_token_expire_in";
    public static final String SINA_EXPIRES_KEY = "sina_expires_in";
    public static final String SECRET_KEY = "umeng_socialize_secret";
    public static final String KEY_NAME = "umeng_socialize_key";
    public static final String PARAM_KEY = "param";
    public static final String METHOD_KEY = "umeng_social_method";
    public static final String DEFAULT_ID_KEY = "deault_id";
    public static final String ID_KEY = "id";
    public static final String USER_ID_KEY = "user_id";
    public static final String OAUTH_KEY = "umeng_social_oauth";
    public static final String SHAKE_KEY = "umeng_social_shake";
    public static final String SHAKE_NAME = "shake";
    public static final String QZONE_ID_KEY = "qzone_id";
    public static final String QZONE_SECRET_KEY = "qzone_secret";
    public static final String WX_APP_ID_KEY = "wx_appid";
    public static final String WX_SECRET_KEY = "wx_secret";
    public static final String DOWNLOAD_PATH = "/download/.um";
    public static final String IMAGE_URI_CACHE_KEY = "image_uri_cache";
    public static final String SUFFIX_F = "-3-f";
    public static final String SUFFIX_S = "-3-s";
    public static final String DATA_KEY = "data";
    public static final String SEND_RESULT_KEY = "send_result";
    public static final String QQ_PLATFORM_KEY = "umeng_socialize_qq";
    public static final String SOCIAL_URL = "http://www.umeng.com/social";

    static {
        // Runs once when the class is initialised, giving two empty strings, two false flags, two
        // true flags and a null. Since the fields are mutable, the flag names match their values
        // only until some code reassigns them.
        DEFAULT_TEXT = "";
        DEFAULT_TEXT_B = "";
        DISABLED_FLAG = false;
        DISABLED_FLAG_B = false;
        ENABLED_FLAG_B = true;
        ENABLED_FLAG = true;
        // NULL_VALUE starts as null, so any code reading it must handle a null string.
        NULL_VALUE = null;
    }
}
