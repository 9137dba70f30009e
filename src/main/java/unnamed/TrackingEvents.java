/*
 * Holds the event-name strings used for analytics, plus two helpers that report an event through
 * PageTracker with the application Context from App.getContext(). Constants named with _PREFIX
 * hold values that end in an underscore; the others are complete names. track sends a bare event
 * name. trackWithType attaches a single "type" attribute and passes a number along with it.
 */
package unnamed;

import com.albelio.lifon.App;

import java.util.HashMap;

public class TrackingEvents {
    /**
     * These values are sent verbatim as event identifiers, so changing any string, including its
     * letter case, makes it a different event. Note the mixed case in the KTV and Home values.
     */
    public static final String ACCESS_MOVIE_COMING = "access_movie_coming";
    public static final String ACCESS_KEEP_DETAIL = "access_keep_detail";
    public static final String ACCESS_HOTEL_LIST = "access_hotel_list";
    public static final String RESTAURANT_LIST_SEARCH = "restaurant_list_search";
    public static final String ACCESS_MOVIE_LIST = "access_movie_list";
    public static final String MOVIE_PRICE_DETAIL = "movie_price_detail";
    public static final String ACCESS_KTV_DETAIL = "access_KTV_detail";
    public static final String TAKEOUT_LIST_SEARCH = "takeout_list_search";
    public static final String MOVIE_LIST_SEARCH = "movie_list_search";
    public static final String HOTEL_LIST_SEARCH = "hotel_list_search";
    public static final String ENTRANCE_SEARCH_PREFIX = "entrance_search_";
    public static final String RESTAURANT_LIST_MAP = "restaurant_list_map";
    public static final String KTV_LIST_SEARCH = "KTV_list_search";
    public static final String ACCESS_TAKEOUT_LIST = "access_takeout_list";
    public static final String KEEP_LIST_SEARCH = "keep_list_search";
    public static final String LIST_STAY_PREFIX = "list_stay_";
    public static final String HOTEL_LIST_MAP = "hotel_list_map";
    public static final String SPRING_LIST_MAP = "spring_list_map";
    public static final String ACCESS_RESTAURANT_DETAIL = "access_restaurant_detail";
    public static final String RESTAURANT_BUSINESS_PREFIX = "restaurant_business_";
    public static final String KEEP_LIST_MAP = "keep_list_map";
    public static final String KTV_LIST_MAP = "KTV_list_map";
    public static final String ACCESS_RESTAURANT_LIST = "access_restaurant_list";
    public static final String TAKEOUT_BUSINESS_PREFIX = "takeout_bueiness_";
    public static final String HOTEL_BUSINESS_PREFIX = "hotel_business_";
    public static final String ENTRANCE_STAY_PREFIX = "entrance_stay_";
    public static final String MOVIE_BUSINESS_PREFIX = "movie_business_";
    public static final String KEEP_BUSINESS_PREFIX = "keep_business_";
    public static final String ACCESS_SPRING_LIST = "access_spring_list";
    public static final String RESTAURANT_FAV_PREFIX = "restaurant_fav_";
    public static final String ACCESS_KTV_LIST = "access_KTV_list";
    public static final String KTV_BUSINESS_PREFIX = "KTV_business_";
    public static final String SPRING_FAV_PREFIX = "spring_fav_";
    public static final String DETAIL_STAY_PREFIX = "detail_stay_";
    public static final String TAKEOUT_FAV_PREFIX = "takeout_fav_";
    public static final String KEEP_FAV_PREFIX = "keep_fav_";
    public static final String MOVIE_FAV_PREFIX = "movie_fav_";
    public static final String ACCESS_RENT_LIST = "access_rent_list";
    public static final String ACCESS_KEEP_LIST = "access_keep_list";
    public static final String ACCESS_SPRING_DETAIL = "access_spring_detail";
    public static final String HOTEL_FAV_PREFIX = "hotel_fav_";
    public static final String KTV_FAV_PREFIX = "KTV_fav_";
    public static final String ACCESS_HOTEL_DETAIL = "access_hotel_detail";
    public static final String ACCESS_MOVIE_WATCHING = "access_movie_watching";
    public static final String ACCESS_MOVIE_DETAIL = "access_movie_detail";
    public static final String HOME_SEARCH_CLICK = "Home_search_click";
    public static final String ACCESS_TAKEOUT_DETAIL = "access_takeout_detail";


    /**
     * Sends the event with no attributes. The context comes from App.getContext(), so callers do
     * not pass one.
     */
    public static void track(String event) {
        PageTracker.onEvent(App.getContext(), event);

    }

    /**
     * Each call builds a fresh map with the single key "type". The time argument is forwarded
     * unchanged, so trackWithType(HOTEL_LIST_MAP, "x", 5) sends hotel_list_map with {type=x} and
     * 5.
     */
    public static void trackWithType(String event, String type, int time) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        PageTracker.onEventValue(App.getContext(), event, map, time);
    }
}
