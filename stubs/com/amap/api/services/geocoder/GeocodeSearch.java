// Stand-in for the AMap search SDK: reverse geocoding. The address comes from
// the web reverse geocoder on the host of the setting lifon.web.base, or only writes out the coordinates without it.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    private static final int CODE_OK = 1000;
    private static final int CODE_INVALID_PARAMS = 1901;
    private static final int CODE_NO_RESULT = 1902;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int errorCode);
    }

    interface AddressSource {
        RegeocodeAddress lookup(LatLonPoint point, float radius);
    }

    private static final AddressSource COORDINATES = new AddressSource() {
        @Override
        public RegeocodeAddress lookup(LatLonPoint point, float radius) {
            RegeocodeAddress address = new RegeocodeAddress();
            address.setFormatAddress(String.format(Locale.US, "%.6f,%.6f",
                    point.getLatitude(), point.getLongitude()));
            return address;
        }
    };

    private static final AddressSource WEB = new AddressSource() {
        @Override
        public RegeocodeAddress lookup(LatLonPoint point, float radius) {
            String base = System.getProperty("lifon.web.base");
            if (base == null) {
                return COORDINATES.lookup(point, radius);
            }
            try {
                URL url = new URL(String.format(Locale.US, "%s/v3/geocode/regeo?location=%.6f,%.6f&radius=%d",
                        base.replaceAll("/$", ""), point.getLongitude(), point.getLatitude(), (int) radius));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
                String body = scanner.hasNext() ? scanner.next() : "";
                connection.disconnect();
                JSONObject regeocode = new JSONObject(body).optJSONObject("regeocode");
                if (regeocode == null) {
                    return null;
                }
                JSONObject component = regeocode.optJSONObject("addressComponent");
                RegeocodeAddress address = new RegeocodeAddress();
                address.setFormatAddress(regeocode.optString("formatted_address"));
                if (component != null) {
                    address.setProvince(component.optString("province"));
                    address.setCity(component.optString("city"));
                    address.setCityCode(component.optString("citycode"));
                    address.setDistrict(component.optString("district"));
                    address.setTownship(component.optString("township"));
                }
                return address;
            } catch (IOException | JSONException e) {
                return null;
            }
        }
    };

    private static final AddressSource source = WEB;
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "GeocodeSearch");
            t.setDaemon(true);
            return t;
        }
    });


    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final AddressSource current = source;
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                RegeocodeResult result = null;
                int code;
                if (query == null || query.getPoint() == null) {
                    code = CODE_INVALID_PARAMS;
                } else {
                    RegeocodeAddress address = null;
                    try {
                        address = current.lookup(query.getPoint(), query.getRadius());
                    } catch (RuntimeException e) {
                        address = null;
                    }
                    if (address != null) {
                        result = new RegeocodeResult(query, address);
                        code = CODE_OK;
                    } else {
                        code = CODE_NO_RESULT;
                    }
                }
                deliver(result, code);
            }
        });
    }

    private void deliver(final RegeocodeResult result, final int code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, code);
                }
            }
        });
    }
}
