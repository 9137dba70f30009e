/*
 * Holds the URL format templates and integer request codes that the app uses to reach its own
 * backend and several outside web services. URLs for outside APIs are resolved once, at class
 * load, through web(), which can move them to another host named by a system property. The backend
 * base is also read once from a system property. Callers pick a request code, get its template
 * from buildApiUrl, and fill the placeholders with String.format in the order they appear. Every
 * value is fixed during static initialization, so the system properties must be set before the
 * class is first touched.
 */
package unnamed;

public class ApiUrls {
    /**
     * Resolved through web() while the class initializes. Here the key %s comes first and the two
     * %f coordinates follow. The suggestion template below takes region, then query, then the key.
     */
    public static final String BAIDU_GEOCODER_URL = web("http://api.map.baidu.com/geocoder/v2/?ak=%s&location=%f,%f&output=json&pois=1");
    public static final String BAIDU_SUGGESTION_URL = web("http://api.map.baidu.com/place/v2/suggestion?region=%s&query=%s&output=json&ak=%s");

    /**
     * Takes eleven arguments in order: two %f, then four %d for zoom, scale and the two size
     * parts, then two %s, two more %f, and the %s key. Each %f prints six decimals, so 116.4
     * becomes 116.400000.
     */
    public static final String AMAP_STATIC_MAP_URL = web("http://restapi.amap.com/v3/staticmap?location=%f,%f&zoom=%d&scale=%d&size=%d*%d&markers=%s,%s,A:%f,%f&key=%s");
    /**
     * Unlike the entries above, this one and the next are not passed through web(), so the
     * lifon.web.base setting leaves them unchanged. The next one uses an app scheme rather than
     * http.
     */
    public static final String AMAP_POI_URL = "http://m.amap.com/?q=%f,%f&name=%s";
    public static final String AMAP_REVERSE_GEO_URL = "androidamap://viewReGeo?sourceApplication=softname&lat=%f&lon=%f&dev=0";
    /**
     * An Android package name, not a URL.
     */
    public static final String AMAP_PACKAGE_NAME = "com.autonavi.minimap";

    /**
     * Also routed through web(), so only its host changes under an override. Its fixed query
     * parameters stay as written and only the two %f coordinates are filled in.
     */
    public static final String XIAOJU_REVERSE_GEO_URL = web("http://pay.xiaojukeji.com/api/v2/weixinapi/p_reversegeocoding?lat=%f&lng=%f&appversion=2.5&maptype=soso&need=1&openid=general_app&source=&channel=&datatype=webapp");
    public static final String QUNAR_FLIGHT_LIST_URL = "http://touch.qunar.com/h5/flight/flightlist?startCity=%s&destCity=%s&startDate=%s&backDate=%s&flightType=oneWay";
    public static final String QUNAR_ORDER_URL = "http://touch.qunar.com/h5/flight/flightorderqmc";

    public static final String TRAIN_SEARCH_URL = "http://m.ly.com/pub/train/trainsearch-%s-%s.html?Time=%s&ShowAvailableTrain=0";

    /**
     * Read from lifon.bus.base at class load, with a fallback to the built-in host. Unlike the v4
     * base below, this default has no trailing slash, so any path appended to it needs its own
     * leading slash.
     */
    public static final String BUS_API_URL = System.getProperty("lifon.bus.base", "http://bus.transit.example:7000");

    /**
     * The request codes run one by one from 1001 to 1044 above this base, and each is unique. That
     * lets each one serve as a distinct switch label in buildApiUrl.
     */
    public final static int REQUEST_CODE_BASE = 1000;
    public final static int TAKEAWAY_SEARCH_CODE = 1001;
    public final static int RESTAURANT_SEARCH_CODE = 1002;
    public final static int TAKEAWAY_DETAILS_CODE = 1003;
    public final static int TAKEAWAY_CONFIG_CODE = 1004;
    public final static int RESTAURANT_DETAILS_CODE = 1005;
    public final static int RESTAURANT_CONFIG_CODE = 1006;
    public final static int TRAIN_SEARCH_CODE = 1007;
    public final static int MOVIE_DETAILS_CODE = 1008;
    public final static int MOVIE_SHOWTIME_CODE = 1009;
    public final static int CINEMA_CONFIG_CODE = 1010;
    public final static int HOTEL_SEARCH_CODE = 1011;
    public final static int RELEASE_CODE = 1012;
    public final static int HOTEL_DETAILS_CODE = 1013;
    public final static int ENTRANCES_CODE = 1014;
    public final static int AD_CODE = 1015;
    public final static int HOTEL_CONFIG_CODE = 1016;
    public final static int MOVIE_CONFIG_CODE = 1017;
    public final static int CINEMA_DETAILS_CODE = 1018;
    public final static int SUGGESTION_CODE = 1019;
    public final static int SEARCH_CODE = 1020;
    public final static int SHARE_CODE = 1021;
    public final static int MOVIE_EXTRA_CODE = 1022;
    public final static int MOVIE_NEWS_CODE = 1023;
    public final static int MOVIE_COMMENTS_CODE = 1024;
    public final static int MOVIE_REVIEWS_CODE = 1025;
    public final static int CELEBRITY_CODE = 1026;
    public final static int CELEBRITY_NEWS_CODE = 1027;
    public final static int CELEBRITY_WORKS_CODE = 1028;
    public final static int CELEBRITY_COMMENTS_CODE = 1029;
    public final static int CELEBRITY_VIDEOS_CODE = 1030;
    public final static int CITY_ALL_CODE = 1031;
    public final static int CITY_BUSINESS_AREA_CODE = 1032;
    public final static int BOT_CODE = 1033;
    public final static int LIST_MORE_CODE = 1034;
    public static final int KTV_CONFIG_CODE = 1035;
    public static final int KTV_SEARCH_CODE = 1036;
    public static final int KTV_DETAILS_CODE = 1037;
    public static final int SPA_CONFIG_CODE = 1038;
    public static final int SPA_SEARCH_CODE = 1039;
    public static final int SPA_DETAILS_CODE = 1040;
    public static final int WENQUAN_CONFIG_CODE = 1041;
    public static final int WENQUAN_SEARCH_CODE = 1042;
    public static final int WENQUAN_DETAILS_CODE = 1043;
    public static final int RESTAURANT_BY_MALL_CODE = 1044;

    /**
     * An outside web API's URL, on the host of the setting lifon.web.base when that is set.
     */
    public static String web(String url) {
        // The property is read on every call. However, each caller in this class is a static field
        // initializer, so for those fields the value that counts is the one present when the class
        // loads.
        String base = System.getProperty("lifon.web.base");
        if (base == null) {
            // With no override, the template is returned as is.
            return url;
        }
        // Finds the first slash after the scheme's double slash, which is where the path starts.
        // For the geocoder template, that is the slash before geocoder. A URL with no slash after
        // its host would give -1, and substring would then throw StringIndexOutOfBoundsException.
        int path = url.indexOf('/', url.indexOf("//") + 2);
        // One trailing slash is stripped from the base so the join does not double it. For
        // example, a base of host:8080/ becomes host:8080, and the template's path and query,
        // starting at /place/v2/suggestion, are appended unchanged. Any path already on the base
        // stays in front.
        return base.replaceAll("/$", "") + url.substring(path);
    }

    public static final String API_VERSION = "v4";
    /**
     * The default ends with a slash, so the next line yields a base ending in /v4. A property
     * value set without that slash would have v4 glued straight onto the host or path.
     */
    private static String API_BASE_URL = System.getProperty("lifon.api.base", "http://api.appservice.example/");
    /**
     * Relies on API_BASE_URL already being initialized, which the textual order of the static
     * fields guarantees. Moving this line above that field would not compile.
     */
    private static String API_BASE_URL_V4 = API_BASE_URL + API_VERSION;

    /**
     * Returns the format string of the API URL for the given request code, or an empty string for unknown codes.
     */
    public static String buildApiUrl(int requestCode) {
        // Starts empty, so a code with no case, such as REQUEST_CODE_BASE itself, returns ""
        // rather than null. Callers should check for an empty result before formatting it or
        // sending a request.
        String apiUrl = "";
        // Each template here begins with the v4 base and is meant for String.format, with
        // arguments matching its placeholders in order. %f needs a float or double and %d an
        // integer type; a mismatch throws IllegalFormatConversionException. For example,
        // HOTEL_CONFIG_CODE with argument 2 gives the base followed by v4/hotel/config?type=2.
        switch (requestCode) {
            case ApiUrls.TAKEAWAY_SEARCH_CODE:
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/takeaway/search?lat=%f&lng=%f&orderby=%s&filter=%s&limit=%d&from=%d&citycode=%s";
                break;
            case ApiUrls.RESTAURANT_SEARCH_CODE:
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/restaurant/search?lat=%f&lng=%f&filter=%s&orderby=%s&from=%d&limit=%d&citycode=%s&target=%s";
                break;
            case ApiUrls.CINEMA_DETAILS_CODE:
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/cinema/details/%s";
                break;
            case ApiUrls.MOVIE_CONFIG_CODE:
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/movie/config";
                break;
            case ApiUrls.HOTEL_CONFIG_CODE:
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/hotel/config?type=%d";
                break;
            case ApiUrls.AD_CODE:
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/ad?lat=%f&lng=%f&withdata=%d&citycode=%s";
                break;
            case ApiUrls.SUGGESTION_CODE:
                // Text such as the q value is substituted exactly as given, and nothing in this
                // method URL-encodes it, so the caller must encode it first.
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/suggestion?type=%s&q=%s&lat=%f&lng=%f&citycode=%s&target=%s&typename=%s";
                break;
            case ApiUrls.SEARCH_CODE:
                // Eleven arguments: two %s, two %f, three %s, two %d for from and limit, then two
                // more %s.
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/search?type=%s&q=%s&lat=%f&lng=%f&citycode=%s&filter=%s&orderby=%s&from=%d&limit=%d&target=%s&typename=%s";
                break;
            case ApiUrls.SHARE_CODE:
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/share?type=%s&id=%s";
                break;
            case ApiUrls.MOVIE_EXTRA_CODE:
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/movie/%s/extra";
                break;
            case ApiUrls.MOVIE_NEWS_CODE:
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/movie/%s/news?from=%d&limit=%d";
                break;
            case ApiUrls.MOVIE_COMMENTS_CODE:
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/movie/%s/comments?from=%d&limit=%d";
                break;
            case ApiUrls.MOVIE_REVIEWS_CODE:
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/movie/%s/reviews?from=%d&limit=%d";
                break;
            case ApiUrls.CELEBRITY_CODE:
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/movie/celebrity/%s";
                break;
            case ApiUrls.CELEBRITY_NEWS_CODE:
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/movie/celebrity/%s/news?from=%d&limit=%d";
                break;
            case ApiUrls.CELEBRITY_COMMENTS_CODE:
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/movie/celebrity/%s/comments?from=%d&limit=%d";
                break;
            case ApiUrls.CELEBRITY_WORKS_CODE:
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/movie/celebrity/%s/works?from=%d&limit=%d";
                break;
            case ApiUrls.CELEBRITY_VIDEOS_CODE:
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/movie/celebrity/%s/videos?from=%d&limit=%d";
                break;
            case ApiUrls.CITY_ALL_CODE:
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/city/all";
                break;
            case ApiUrls.CITY_BUSINESS_AREA_CODE:
                // Needs two %s arguments, one for the path segment and one for the citycode query
                // value.
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/city/%s/businessarea?citycode=%s";
                break;
            case ApiUrls.BOT_CODE:
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/bot";
                break;
            case ApiUrls.LIST_MORE_CODE:
                // Only paging values are filled in here: from and then limit, both %d.
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/list_more?from=%d&limit=%d";
                break;
            case ApiUrls.KTV_CONFIG_CODE:
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/ktv/config";
                break;
            case ApiUrls.KTV_SEARCH_CODE:
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/ktv/search?lat=%f&lng=%f&filter=%s&orderby=%s&from=%d&limit=%d&citycode=%s&target=%s";
                break;
            case ApiUrls.KTV_DETAILS_CODE:
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/ktv/details/%s";
                break;
            case ApiUrls.TAKEAWAY_DETAILS_CODE:
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/takeaway/details/%s";
                break;
            case ApiUrls.HOTEL_SEARCH_CODE:
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/hotel/search?lat=%f&lng=%f&filter=%s&orderby=%s&from=%d&limit=%d&citycode=%s&target=%s&type=%d";
                break;
            case ApiUrls.TRAIN_SEARCH_CODE:
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/movie/search?lat=%f&lng=%f&filter=%s&region=%s&from=%d&limit=%d&citycode=%s&target=%s&type=%s";
                break;
            case ApiUrls.TAKEAWAY_CONFIG_CODE:
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/takeaway/config";
                break;
            case ApiUrls.RESTAURANT_CONFIG_CODE:
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/restaurant/config";
                break;
            case ApiUrls.RESTAURANT_DETAILS_CODE:
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/restaurant/details/%s";
                break;
            case ApiUrls.CINEMA_CONFIG_CODE:
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/cinema/config";
                break;
            case ApiUrls.HOTEL_DETAILS_CODE:
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/hotel/details/%s";
                break;
            case ApiUrls.SPA_CONFIG_CODE:
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/spa/config";
                break;
            case ApiUrls.SPA_SEARCH_CODE:
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/spa/search?lat=%f&lng=%f&filter=%s&orderby=%s&from=%d&limit=%d&citycode=%s&target=%s";
                break;
            case ApiUrls.SPA_DETAILS_CODE:
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/spa/details/%s";
                break;
            case ApiUrls.WENQUAN_CONFIG_CODE:
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/wenquan/config";
                break;
            case ApiUrls.WENQUAN_SEARCH_CODE:
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/wenquan/search?lat=%f&lng=%f&filter=%s&orderby=%s&from=%d&limit=%d&citycode=%s&target=%s";
                break;
            case ApiUrls.WENQUAN_DETAILS_CODE:
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/wenquan/details/%s";
                break;
            case ApiUrls.RELEASE_CODE:
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/release";
                break;
            case ApiUrls.MOVIE_DETAILS_CODE:
                // The longest template, with ten arguments: mid as %s, flag as %d, lat and lng as
                // %f, filter and orderby as %s, from and limit as %d, then citycode and target as
                // %s.
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/movie/details?mid=%s&flag=%d&lat=%f&lng=%f&filter=%s&orderby=%s&from=%d&limit=%d&citycode=%s&target=%s";
                break;
            case ApiUrls.MOVIE_SHOWTIME_CODE:
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/movie/showtime?mid=%s&cid=%s";
                break;
            case ApiUrls.ENTRANCES_CODE:
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/entrances";
                break;
            case ApiUrls.RESTAURANT_BY_MALL_CODE:
                // Mixes a %s path segment with two %f query values, so the string argument comes
                // before the coordinates.
                apiUrl = ApiUrls.API_BASE_URL_V4 + "/restaurant/bymall/%s?lat=%f&lng=%f";
                break;
            default:
                break;
        }
        return apiUrl;
    }
}
