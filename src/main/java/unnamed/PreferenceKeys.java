/*
 * String key constants for stored or passed values: city, update timing, batch data, entrance and
 * place ids, coordinates, push message fields, search history, and region, sort and filter
 * selections.
 */
package unnamed;

public class PreferenceKeys {
    public static final String CITY_INFO = "city_info";

    /**
     * Key names for two timestamps and an interval used around update checks.
     */
    public static final String LAST_ENTRANCE_UPDATE_TIME = "last_entrance_update_time";
    public static final String LAST_CHECK_UPDATE_TIME = "last_check_update_time";
    public static final String CHECK_UPDATE_INTERVAL = "check_update_interval";

    public static final String BATCH_DATA = "batch_data";

    public static final String ENTRANCE_URL = "entrance_url";

    public static final String LOCATION_PICK_HISTORY = "location_pick_history";

    /**
     * Identifier keys for several kinds of place, plus a key for a base coordinate.
     */
    public static final String ENTRANCE_ID = "entrance_id";
    public static final String MALL_ID = "mall_id";
    public static final String SPA_ID = "spa_id";
    public static final String KTV_ID = "ktv_id";
    public static final String THEATER_ID = "theater_id";
    public static final String BASE_LAT_LNG = "base_lat_lng";

    /**
     * Short coordinate keys; LATITUDE and LONGITUDE below are different strings, so a value stored
     * under "lat" is not found under "latitude" and vice versa.
     */
    public static final String LAT = "lat";
    public static final String LNG = "lng";

    public static final String ADDRESS = "address";
    public static final String TIME = "time";

    /**
     * Keys for the parts of a push message: action URI, package name, title, description and a
     * keep-in-app flag.
     */
    public static final String PUSH_ACTION_URI = "push_action_uri";

    public static final String PUSH_PKG_NAME = "push_pkg_name";
    public static final String PUSH_TITLE = "push_title";
    public static final String PUSH_DESC = "push_desc";
    public static final String PUSH_KEEP_IN_APP = "push_keep_in_app";

    /**
     * Search history is kept under separate keys for typed and voice searches.
     */
    public static final String SEARCH_HISTORY = "search_history";
    public static final String VOICE_SEARCH_HISTORY = "voice_search_history";
    public static final String RESTAURANT_ID = "restaurant_id";
    public static final String ACTOR_ID = "actor_id";
    public static final String MOVIE_ID = "movie_id";
    public static final String HOTEL_ID = "hotel_id";

    /**
     * Coordinates of a start point and an end point, one key per axis.
     */
    public static final String START_LATITUDE = "start_latitude";
    public static final String START_LONGITUDE = "start_longitude";
    public static final String END_LATITUDE = "end_latitude";
    public static final String END_LONGITUDE = "end_longitude";
    public static final String TAKEOUT_ID = "takeout_id";

    public static final String MOVIE_INFO = "movie_info";

    public static final String NAME = "name";

    public static final String TYPE = "type";

    public static final String BUSINESS_CIRCLE = "business_circle";

    /**
     * 分区名
     */
    public static final String REGION_NAME = "region_name";

    /**
     * 分区ID
     */
    public static final String REGION_ID = "region_id";

    /**
     * 子分类名
     */
    public static final String SORT_NAME = "sort_name";

    /**
     * 子分类ID
     */
    public static final String SORT_ID = "sort_id";

    /**
     * 筛选分类名
     */
    public static final String FILTER_NAME = "filter_name";

    /**
     * 筛选分类ID
     */
    public static final String FILTER_ID = "filter_id";

    public static final String PHONE = "phone";

    /**
     * Longer coordinate key names, distinct from LAT and LNG above.
     */
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";

    public static final String FLAG = "flag";
}
