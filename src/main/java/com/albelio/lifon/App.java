package com.albelio.lifon;

import android.app.Application;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.amap.api.maps2d.model.LatLng;
import com.baidu.location.BDLocation;

import java.util.Collections;
import java.util.Set;

import unnamed.DaoMaster;
import unnamed.DaoSession;
import unnamed.MapRouteLocator;
import unnamed.SharedPrefs;
import unnamed.TaskExecutor;

public class App extends Application {
    public static final Set<String> SUPPORTED_CHANNELS = Collections.emptySet();
    public static boolean DEBUG_MODE = false;

    private static final String DB_NAME = "lifon-db";

    private static Context appContext;
    private static DaoSession daoSession;
    private static final LocationInfo defaultLocation = new LocationInfo();
    private static final SparseArray<LocationInfo> locations = new SparseArray<>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        appContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPrefs.init(this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    public static synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(appContext, DB_NAME, null);
            daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
        }
        return daoSession;
    }

    /**
     * The device's own position, filled in place by the location callbacks; never null.
     */
    public static LocationInfo getDefaultLocation() {
        return defaultLocation;
    }

    /**
     * The app's current location: the device's own, as the last fix left it.
     */
    public static LocationInfo getLocation() {
        return defaultLocation;
    }

    /**
     * Asks for a new fix; when it comes it becomes the device's own location.
     */
    public static void refreshLocation() {
        final MapRouteLocator locator = MapRouteLocator.getInstance(appContext);
        locator.requestLocation(new MapRouteLocator.LocationCallback() {
            @Override
            public void onLocationReceived(BDLocation location) {
                final MapRouteLocator.LocationCallback callback = this;
                // The locator is walking its callbacks right now, so this one leaves it afterwards.
                TaskExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        locator.removeCallback(callback);
                    }
                });
                defaultLocation.latLng = new LatLng(location.getLatitude(), location.getLongitude());
                defaultLocation.city = location.getCity();
                defaultLocation.cityCode = MapRouteLocator.cityCodeMap.get(location.getCityCode());
                defaultLocation.timestamp = System.currentTimeMillis();
            }

            @Override
            public void onLocationError(int errorCode, String errorMessage) {
            }
        });
    }

    /**
     * The position chosen by hand for one kind of list, created empty when asked to.
     */
    public static LocationInfo getCachedLocation(int type, boolean create) {
        synchronized (locations) {
            LocationInfo info = locations.get(type);
            if (info == null && create) {
                info = new LocationInfo();
                locations.put(type, info);
            }
            return info;
        }
    }

    /**
     * The position chosen for the kind of list when it has a fix, else the device's own.
     */
    public static LocationInfo getValidLocation(int type, boolean create) {
        LocationInfo info = getCachedLocation(type, create);
        return info != null && info.latLng != null ? info : defaultLocation;
    }

    public static void putLocation(int type, LocationInfo info) {
        synchronized (locations) {
            locations.put(type, info);
        }
    }

    public static void removeLocation(int type) {
        synchronized (locations) {
            locations.remove(type);
        }
    }

    public static void clearLocations() {
        synchronized (locations) {
            locations.clear();
        }
    }

    public static class LocationInfo implements Parcelable {
        public LatLng latLng;
        public String city;
        public String address;
        public String cityCode;
        public long timestamp;
        public String name;
        public String cityId;

        public LocationInfo() {
        }

        protected LocationInfo(Parcel in) {
            if (in.readByte() != 0) {
                latLng = new LatLng(in.readDouble(), in.readDouble());
            }
            city = in.readString();
            address = in.readString();
            cityCode = in.readString();
            timestamp = in.readLong();
            name = in.readString();
            cityId = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (latLng != null ? 1 : 0));
            if (latLng != null) {
                dest.writeDouble(latLng.latitude);
                dest.writeDouble(latLng.longitude);
            }
            dest.writeString(city);
            dest.writeString(address);
            dest.writeString(cityCode);
            dest.writeLong(timestamp);
            dest.writeString(name);
            dest.writeString(cityId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<LocationInfo> CREATOR = new Creator<LocationInfo>() {
            @Override
            public LocationInfo createFromParcel(Parcel in) {
                return new LocationInfo(in);
            }

            @Override
            public LocationInfo[] newArray(int size) {
                return new LocationInfo[size];
            }
        };
    }
}
