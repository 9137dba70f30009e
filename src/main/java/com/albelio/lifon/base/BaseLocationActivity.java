package com.albelio.lifon.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.baidu.location.BDLocation;
import com.albelio.lifon.App;
import com.albelio.lifon.R;
import com.albelio.lifon.ui.activity.BaseActivity;

import java.lang.ref.WeakReference;

import unnamed.AddressResolver;
import unnamed.MapRouteLocator;
import unnamed.TaskExecutor;

/**
 * A screen that works from the device position. Once its views are set up it asks for one fix,
 * keeps it in currentLocation and calls onLocationReceived(); a failed fix calls onRequestError
 * with LOCATION_ERROR. The fix also becomes the app's default location and is kept in the slot
 * getRequestCode() names, and getRightText() shows its address.
 */
public abstract class BaseLocationActivity extends BaseActivity
        implements MapRouteLocator.LocationCallback, AddressResolver.AddressCallback {

    protected static final int LOCATION_ERROR = 0x1f;

    protected BDLocation currentLocation;
    private boolean locating;

    /**
     * Hands a resolved address on to its callback while that is still alive, so a pending lookup
     * keeps no screen in memory.
     */
    public static class WeakAddressListener implements AddressResolver.AddressCallback {
        private final WeakReference<AddressResolver.AddressCallback> callback;

        public WeakAddressListener(AddressResolver.AddressCallback callback) {
            this.callback = new WeakReference<>(callback);
        }

        @Override
        public void onAddressResolved(String province, String city, String cityCode) {
            AddressResolver.AddressCallback target = callback.get();
            if (target != null) {
                target.onAddressResolved(province, city, cityCode);
            }
        }
    }

    protected abstract TextView getRightText();

    /**
     * The App location slot this screen keeps its fix in.
     */
    protected abstract int getRequestCode();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        requestLocation();
    }

    protected void requestLocation() {
        locating = true;
        showLoading();
        TextView rightText = getRightText();
        if (rightText != null) {
            rightText.setText(R.string.locating_tip);
        }
        MapRouteLocator.getInstance(this).requestLocation(this);
    }

    @Override
    public void onLocationReceived(BDLocation location) {
        if (!locating) {
            return;
        }
        locating = false;
        // The locator is walking its callbacks right now, so this one leaves it afterwards.
        TaskExecutor.post(new Runnable() {
            @Override
            public void run() {
                MapRouteLocator.getInstance(BaseLocationActivity.this).removeCallback(BaseLocationActivity.this);
            }
        });
        if (destroyed) {
            return;
        }
        currentLocation = location;
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        String cityCode = MapRouteLocator.cityCodeMap.get(location.getCityCode());
        App.LocationInfo defaultLocation = App.getDefaultLocation();
        defaultLocation.latLng = latLng;
        defaultLocation.city = location.getCity();
        defaultLocation.cityCode = cityCode;
        defaultLocation.timestamp = System.currentTimeMillis();
        App.LocationInfo info = App.getCachedLocation(getRequestCode(), true);
        info.latLng = latLng;
        info.city = location.getCity();
        info.cityCode = cityCode;
        info.address = null;
        info.timestamp = defaultLocation.timestamp;
        AddressResolver.resolve(getApplicationContext(), latLng, null, new WeakAddressListener(this));
        onLocationReceived();
    }

    @Override
    public void onLocationError(int errorCode, String errorMessage) {
        locating = false;
        if (destroyed) {
            return;
        }
        TextView rightText = getRightText();
        if (rightText != null) {
            rightText.setText(R.string.unknown_location);
        }
        onRequestError(LOCATION_ERROR, errorMessage);
    }

    @Override
    public void onAddressResolved(String province, String city, String cityCode) {
        if (destroyed) {
            return;
        }
        App.LocationInfo info = App.getCachedLocation(getRequestCode(), false);
        if (info != null) {
            info.address = city;
        }
        TextView rightText = getRightText();
        if (rightText != null) {
            rightText.setText(TextUtils.isEmpty(city) ? getString(R.string.unknown_location) : city);
        }
    }

    protected void onLocationReceived() {
    }

    protected void onRequestError(int requestCode, String errorMessage) {
    }

    @Override
    protected void onDestroy() {
        if (locating) {
            locating = false;
            MapRouteLocator.getInstance(this).removeCallback(this);
        }
        super.onDestroy();
    }
}
