// Stand-in for the AMap search SDK: reverse geocoding. The address comes from a replaceable source; the default one only writes out the coordinates.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;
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

    public interface AddressSource {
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

    private static volatile AddressSource source = COORDINATES;
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "GeocodeSearch");
            t.setDaemon(true);
            return t;
        }
    });

    public static void setAddressSource(AddressSource newSource) {
        source = newSource != null ? newSource : COORDINATES;
    }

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
