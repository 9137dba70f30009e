// Stand-in for the Baidu location SDK client: reads the device position from Android's LocationManager and reports it to the listeners on the main thread.
// When asked for the address, each fix first gets its city and city code from the Baidu reverse geocoder on the host of the setting lifon.web.base.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class LocationClient {
    private static final ExecutorService GEOCODER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "LocationClient");
            t.setDaemon(true);
            return t;
        }
    });

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            deliver();
            if (started && option.scanSpan > 0) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    // Each start reads a fix at once; with a scan span it keeps reading every scanSpan ms.
    public void start() {
        handler.removeCallbacks(tick);
        started = true;
        handler.post(tick);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(tick);
    }

    private void deliver() {
        final Location fix = lastKnownFix();
        if (fix == null || !option.needAddress) {
            report(toBDLocation(fix));
            return;
        }
        GEOCODER.execute(new Runnable() {
            @Override
            public void run() {
                final BDLocation location = toBDLocation(fix);
                addCity(location);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        report(location);
                    }
                });
            }
        });
    }

    private void report(BDLocation location) {
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            if (listeners.contains(listener)) {
                listener.onReceiveLocation(location);
            }
        }
    }

    /**
     * The city and the SDK's city code of the fix; without an answer the fix goes out without them.
     */
    private static void addCity(BDLocation location) {
        String base = System.getProperty("lifon.web.base");
        if (base == null) {
            return;
        }
        try {
            URL url = new URL(String.format(Locale.US, "%s/geocoder/v2/?location=%f,%f&output=json&coordtype=gcj02ll",
                    base.replaceAll("/$", ""), location.getLatitude(), location.getLongitude()));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
            String body = scanner.hasNext() ? scanner.next() : "";
            connection.disconnect();
            JSONObject result = new JSONObject(body).optJSONObject("result");
            if (result != null && result.optInt("cityCode") > 0) {
                location.city = result.optJSONObject("addressComponent").optString("city");
                location.cityCode = String.valueOf(result.optInt("cityCode"));
            }
        } catch (IOException | JSONException | RuntimeException e) {
            // No geocoder: the fix keeps no city.
        }
    }

    private Location lastKnownFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                LocationManager.PASSIVE_PROVIDER};
        for (String provider : providers) {
            if (LocationManager.GPS_PROVIDER.equals(provider) && !option.openGps) {
                continue;
            }
            try {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null) {
                    return fix;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission or no such provider: try the next one.
            }
        }
        return null;
    }

    private static BDLocation toBDLocation(Location fix) {
        if (fix == null) {
            BDLocation failed = new BDLocation("none");
            failed.setLocType(BDLocation.TypeCriteriaException);
            return failed;
        }
        BDLocation location = new BDLocation(fix.getProvider());
        location.setLatitude(fix.getLatitude());
        location.setLongitude(fix.getLongitude());
        location.setRadius(fix.hasAccuracy() ? fix.getAccuracy() : 0f);
        location.direction = fix.hasBearing() ? fix.getBearing() : 0f;
        if (LocationManager.GPS_PROVIDER.equals(fix.getProvider())) {
            location.setLocType(BDLocation.TypeGpsLocation);
        } else if (LocationManager.NETWORK_PROVIDER.equals(fix.getProvider())) {
            location.setLocType(BDLocation.TypeNetWorkLocation);
        } else {
            location.setLocType(BDLocation.TypeCacheLocation);
        }
        return location;
    }
}
