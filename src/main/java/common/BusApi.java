package common;

import android.content.Context;
import android.net.Uri;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;

import unnamed.ApiUrls;
import unnamed.ConfigRequest;
import unnamed.RequestQueueHolder;
import unnamed.ResponseCallback;

/**
 * The real-time bus server's calls. Each answers the body as a String in the jsonr envelope;
 * HTTP errors such as 404 (nothing near) reach onError with their network response.
 */
public class BusApi {
    private static final String PATH_CITY = "/bus/city";
    private static final String PATH_NEARBY = "/bus/nearby";
    private static final String PATH_LINE = "/bus/line";
    private static final String PATH_STATION = "/bus/station";

    private static RequestQueueHolder queue;

    public static void init(Context context) {
        queue = RequestQueueHolder.getInstance(context);
    }

    /**
     * The bus system's city at the given position, or its default city when there is none.
     */
    public static void fetchCityId(Context context, RequestCallback<String> callback, BDLocation location) {
        Uri.Builder builder = builder(PATH_CITY);
        appendLocation(builder, location);
        send(context, builder, callback);
    }

    /**
     * The stations near the position, each with the lines that stop there.
     */
    public static void fetchNearby(Context context, String cityId, RequestCallback<String> callback, BDLocation location) {
        Uri.Builder builder = builder(PATH_NEARBY).appendQueryParameter("cityId", nonNull(cityId));
        appendLocation(builder, location);
        send(context, builder, callback);
    }

    /**
     * One line's stations and running buses, seen from the station at targetOrder (1-based).
     */
    public static void fetchLineDetail(Context context, String cityId, String lineId, String targetOrder, RequestCallback<String> callback) {
        Uri.Builder builder = builder(PATH_LINE)
                .appendQueryParameter("cityId", nonNull(cityId))
                .appendQueryParameter("lineId", nonNull(lineId))
                .appendQueryParameter("targetOrder", nonNull(targetOrder));
        send(context, builder, callback);
    }

    /**
     * The lines that stop at one station.
     */
    public static void fetchStationLines(Context context, String cityId, String stationId, RequestCallback<String> callback) {
        Uri.Builder builder = builder(PATH_STATION)
                .appendQueryParameter("cityId", nonNull(cityId))
                .appendQueryParameter("stationId", nonNull(stationId));
        send(context, builder, callback);
    }

    private static Uri.Builder builder(String path) {
        return Uri.parse(ApiUrls.BUS_API_URL + path).buildUpon();
    }

    private static void appendLocation(Uri.Builder builder, BDLocation location) {
        if (location != null) {
            builder.appendQueryParameter("lat", String.valueOf(location.getLatitude()))
                    .appendQueryParameter("lng", String.valueOf(location.getLongitude()));
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private static void send(Context context, Uri.Builder builder, final RequestCallback<String> callback) {
        if (queue == null) {
            init(context);
        }
        ConfigRequest request = new ConfigRequest(builder.build().toString(), new ResponseCallback<String>() {
            @Override
            public void onResponse(String response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(VolleyError error) {
                callback.onError(error);
            }
        });
        // Positions change from one call to the next, so no answer is reused from the cache.
        request.setShouldCache(false);
        queue.add(request);
    }
}
