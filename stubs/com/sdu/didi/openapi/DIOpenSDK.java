// Stand-in for the Didi ride SDK: a local ride server; estimates are worked out from the two points given.
package com.sdu.didi.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DIOpenSDK {

    public interface If {
        void ˊ(Map<String, String> result);
    }

    private static final double EARTH_RADIUS_M = 6371000.0;
    // Fare in fen: start fee, then per km.
    private static final int START_FEE = 800;
    private static final int FEE_PER_KM = 200;
    // Average town speed, metres per second (about 30 km/h).
    private static final double SPEED = 8.3;
    private static final int CAR_TYPE = 1;

    // Ride pages asked for, newest last; no ride page exists here.
    public static final List<Map<String, String>> RIDE_REQUESTS =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public static void ˎ(Context context, Map<String, String> params) {
        RIDE_REQUESTS.add(new HashMap<String, String>(params));
    }

    // Answers on the main thread with string values; errno "0" means success.
    public static void ˊ(Context context, String method, Map<String, String> params, final If callback) {
        final Map<String, String> result = estimate(method, new HashMap<String, String>(params));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.ˊ(result);
                }
            }
        });
    }

    private static Map<String, String> estimate(String method, Map<String, String> params) {
        Map<String, String> result = new HashMap<String, String>();
        double[] from = point(params, "fromlat", "fromlng");
        double[] to = point(params, "tolat", "tolng");
        if (!"getEstimateTime".equals(method) && !"getEstimatePrice".equals(method)) {
            return error(result, 1, "unknown method " + method);
        }
        // The pick-up time needs only the start; a price needs the trip.
        if (from == null || to == null && "getEstimatePrice".equals(method)) {
            return error(result, 2, "needs fromlat, fromlng, tolat and tolng");
        }
        try {
            if ("getEstimateTime".equals(method)) {
                JSONObject eta = new JSONObject();
                eta.put("estimate_eta", pickUpSeconds(from));
                eta.put("car_type", String.valueOf(CAR_TYPE));
                result.put("eta", eta.toString());
            } else {
                double metres = haversine(from[0], from[1], to[0], to[1]);
                int rideSeconds = (int) Math.round(metres / SPEED);
                JSONObject price = new JSONObject();
                price.put("estimate_id", String.format(Locale.US, "%.5f,%.5f-%.5f,%.5f", from[0], from[1], to[0], to[1]));
                price.put("dynamic", 0);
                price.put("estimate_price", START_FEE + (int) Math.round(metres / 1000.0 * FEE_PER_KM));
                price.put("currency_code", "CNY");
                price.put("car_type", CAR_TYPE);
                price.put("time_in_second", rideSeconds);
                price.put("distance_in_meter", (int) Math.round(metres));
                result.put("price", new JSONArray().put(price).toString());
            }
        } catch (JSONException e) {
            return error(result, 3, e.getMessage());
        }
        result.put("errno", "0");
        return result;
    }

    // A car is taken to wait at the nearest crossing of a 0.01 degree grid, plus a minute to set off.
    private static int pickUpSeconds(double[] from) {
        double metres = haversine(from[0], from[1], Math.round(from[0] * 100) / 100.0, Math.round(from[1] * 100) / 100.0);
        return 60 + (int) Math.round(metres / SPEED);
    }

    private static Map<String, String> error(Map<String, String> result, int errno, String message) {
        result.put("errno", String.valueOf(errno));
        result.put("errmsg", message);
        return result;
    }

    private static double[] point(Map<String, String> params, String latKey, String lngKey) {
        try {
            String lat = params.get(latKey);
            String lng = params.get(lngKey);
            if (lat == null || lng == null) {
                return null;
            }
            return new double[] {Double.parseDouble(lat), Double.parseDouble(lng)};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }
}
