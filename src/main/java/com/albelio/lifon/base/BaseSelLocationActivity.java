/*
 * Acquires a location for a screen and reports it to subclasses through hook methods. On the first
 * onResume it takes a cached location from App or starts MapRouteLocator; fixes arrive in
 * onLocationReceived, user choices in onPick, the city popup callback or onActivityResult, and
 * city names arrive later in onAddressResolved. Fix and pick paths write the place into App's
 * per-type cached location (and, for a current fix or a default-changing pick, App's default
 * location), then call onLocationReady and AddressResolver.resolve. The locationView tag marks
 * whether the shown place is the current location (true) or a chosen one (false), and
 * changeCurrentLocation does the same for the latest choice.
 */
package com.albelio.lifon.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.baidu.location.BDLocation;
import com.albelio.lifon.App;
import com.albelio.lifon.R;
import com.albelio.lifon.ui.activity.BaseActivity;

import unnamed.AddressResolver;
import unnamed.DisplayUtil;
import unnamed.LocationSuggestPopup;
import unnamed.Logger;
import unnamed.MapRouteLocator;

public abstract class BaseSelLocationActivity extends BaseActivity
    implements AddressResolver.AddressCallback, LocationSuggestPopup.PickCallback,
    MapRouteLocator.LocationCallback {

  /**
   * Error code that onLocationFailed handlers such as BaseRecycleViewActivity's treat as a reason
   * to load anyway.
   */
  public static final int NO_ADDRESS_ERROR = -404;
  /**
   * True when the latest location is the device's own, false after the user picks another place;
   * drives the view tag and whether the default location's address is overwritten.
   */
  protected boolean changeCurrentLocation = true;
  /**
   * Limits the setup in onResume to the first resume.
   */
  protected boolean firstResume = true;
  protected TextView locationView;
  protected App.LocationInfo locationInfo;
  /**
   * When true, onBackPressed removes this screen's location type from App.
   */
  protected boolean clearLocationOnBack = true;
  protected int locationMode = 0;
  protected LocationSuggestPopup locationPopup;
  protected Popup cityPopup;
  protected Popup.Result popupResult;
  private int locationCounter;
  /**
   * Set by startLocating; when true the next fix is applied and requests stop, when false a cached
   * location is used and locating restarts forced.
   */
  private volatile boolean forceRefresh;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    popupResult = new Popup.Result();
  }

  /**
   * Type 1, or type -1 with request code 1, gets the searchable suggestion popup at 60% of screen
   * height with the keyboard shown; other types get the city popup filling the space below the
   * view, e.g. a 1920px screen, view top at 200px and 100px tall gives 1620px.
   */
  protected void showLocationPopup() {
    int width = DisplayUtil.getDisplayMetrics(this).widthPixels;
    int height = DisplayUtil.getDisplayMetrics(this).heightPixels;
    int h = (int) (height * 0.6f);
    if (getLocationType() == 1 ||
        (getLocationType() == -1 && getLocationRequestCode() == 1)) {
      // Created once and reused on later taps.
      if (locationPopup == null) {
        locationPopup = new LocationSuggestPopup(this, locationView, width, h);
        locationPopup.setAnchor(locationView);
      }
      locationPopup.show();
      showKeyboard();
      locationPopup.setCallback(this);
    } else {
      int[] coord = new int[2];
      locationView.getLocationInWindow(coord);
      showCityPopup(width, height - coord[1] - locationView.getMeasuredHeight(), locationView);
    }
  }

  protected void showCityPopup(int width, int height, View anchor) {
    if (cityPopup == null) {
      // Choosing a city marks the location as chosen, takes the default location's coordinate and
      // reloads through onLocationReady.
      cityPopup = new Popup(this, width, height, new Popup.ResultCallback() {
        @Override
        public void onResult(Popup.Result result) {
          changeCurrentLocation = false;
          popupResult = result;
          locationInfo.latLng = App.getDefaultLocation().latLng;
          locationView.setTag(false);
          locationView.setText(result.name);
          onLocationReady();
        }
      });
      cityPopup.setListener(this);
    }
    // Refreshed on every show from locationInfo, which must already be set.
    updatePopupData();
    cityPopup.show(anchor, new PopupWindow.OnDismissListener() {

      @Override
      public void onDismiss() {
        onDismissed();
      }
    });
  }

  protected void updatePopupData() {
    cityPopup.setCityCode(locationInfo.cityCode);
    cityPopup.setCityName(locationInfo.city);
  }

  private void showKeyboard() {
    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(
        locationPopup.editText, 0);
  }

  @Override
  protected void onResume() {
    super.onResume();
    Logger.i("TheaterListActivity firstResume="+firstResume);
    // locationView is fetched here, so it is null before the first onResume.
    if (firstResume) {
      firstResume = false;
      locationView = getLocationView();
      if (isLocationRequired()) {
        App.LocationInfo info = App.getValidLocation(getLocationType(), true);
        // Without a cached coordinate it locates and returns, skipping the default-location notice
        // below.
        if (info == null || info.latLng == null) {
          requestLocation();
          return;
        }
        locationInfo = info;
        // An empty address lets the subclass show a waiting state; otherwise the address is shown
        // with tag false.
        if (TextUtils.isEmpty(info.address)) {
          onEmptyLocation();
        } else {
          if (locationView != null) {
            locationView.setText(info.address);
            locationView.setTag(false);
          }
        }
        onLocationReady();
        AddressResolver.resolve(getApplicationContext(), info.latLng, info.address,
            new BaseLocationActivity.WeakAddressListener(this));
      } else {
        onLocationReady();
      }
    }

    // On every resume subclasses receive the default location when it has a coordinate.
    App.LocationInfo location = App.getDefaultLocation();
    if (location != null && location.latLng != null) {
      onLocationChanged(location.latLng);
    }
  }

  public void requestLocation() {
    startLocating(true);
  }

  /**
   * With refresh true the next fix overwrites the stored location; fixes are requested every 1000
   * ms while the view shows the locating tip.
   */
  public void startLocating(boolean refresh) {
    forceRefresh = refresh;
    changeCurrentLocation = true;
    if (locationView != null) {
      locationView.setText(R.string.locating_tip);
    }
    MapRouteLocator.getInstance((Context) this).requestLocationWithInterval(this, 1000L);
  }

  @Override
  public void onAddressResolved(String province, String city, String cityCode) {
    // Results arriving once the screen is stopped are ignored.
    if (stopped) {
      return;
    }
    if (!TextUtils.isEmpty(city)) {
      // Only a current-location result renames the default location; the per-type cached location
      // is renamed either way.
      if (changeCurrentLocation) {
        App.getDefaultLocation().address = city;
      }
      App.LocationInfo locationInfo = App.getCachedLocation(getLocationType(), false);
      if (locationInfo != null) {
        locationInfo.address = city;
      }
      if (locationView != null) {
        if (changeCurrentLocation) {
          locationView.setTag(true);
        } else {
          locationView.setTag(false);
        }
        locationView.setText(city);
      }
    } else {
      if (locationView != null) {
        locationView.setText(getString(R.string.unknown_location));
      }
    }
  }

  protected abstract void onEmptyLocation();

  protected void onLocationReady() {

  }

  protected abstract void onLocationChanged(LatLng latLng);

  /**
   * A null pick or one without a coordinate is reported as error 62. With changeDefault the pick
   * also becomes App's default location; either way the cached location takes its coordinate and
   * city, and popupResult.code is the city code plus two underscores.
   */
  @Override
  public void onPick(App.LocationInfo info, boolean changeDefault) {
    if (info != null) {
      if (locationView != null) {
        locationView.setText(R.string.locating_tip);
      }
      if (info.latLng != null) {
        locationInfo = info;
        if (changeDefault) {
          changeCurrentLocation = true;
          App.getDefaultLocation().latLng = info.latLng;
          App.getDefaultLocation().city = info.city;
          App.getDefaultLocation().cityCode = info.cityCode;
          App.getDefaultLocation().timestamp=System.currentTimeMillis();
          App.LocationInfo locationInfo = App.getCachedLocation(getLocationType(), false);
          if (locationInfo != null) {
            locationInfo.latLng = info.latLng;
            locationInfo.cityCode = info.cityCode;
            popupResult.code=locationInfo.cityCode+"__";
            locationInfo.city = info.city;
          }
        } else {
          changeCurrentLocation = false;
          App.LocationInfo locationInfo = App.getCachedLocation(getLocationType(), false);
          if (locationInfo != null) {
            locationInfo.latLng = info.latLng;
            locationInfo.cityCode = info.cityCode;
            popupResult.code=locationInfo.cityCode+"__";
            locationInfo.city = info.city;
          }
        }
        onLocationReady();
        AddressResolver
            .resolve(getApplicationContext(), info.latLng, info.address,
                new BaseLocationActivity.WeakAddressListener(this));
      } else {
        onLocationFailed(62, getString(R.string.unknown_location));
      }
    } else {
      onLocationFailed(62, getString(R.string.unknown_location));
    }
  }

  @Override
  public void onDismissed() {
    Logger.d("hide keyboard", "onLocationWindowDismiss");
    // Keeps the keyboard hidden for this window after a popup closes.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
  }

  protected void onLocationFailed(int errorCode, String errorMsg) {
  }

  protected abstract int getLocationType();

  protected abstract TextView getLocationView();

  @Override
  public void onBackPressed() {
    if (clearLocationOnBack) {
      App.removeLocation(getLocationType());
    }
    super.onBackPressed();
  }

  protected boolean isLocationRequired() {
    return true;
  }

  /***
   * route locator listener
   */
  @Override
  public void onLocationReceived(BDLocation location) {
    // The city popup gets each fix's city even when the fix is not applied; the locator's city
    // code is converted through cityCodeMap.
    if (cityPopup != null) {
      cityPopup.setCityName(location.getCity());
      cityPopup.setCityCode(MapRouteLocator.cityCodeMap.get(location.getCityCode()));
    }
    // A forced fix is applied and updates stop. Otherwise a cached location, if present, is used
    // now and locating restarts forced, so the following fix is applied.
    if (forceRefresh) {
      applyLocation(location);
      MapRouteLocator.getInstance((Context) this).stopRequests();
    } else {

      if (locationInfo == null) {
        locationInfo = App.getCachedLocation(getLocationType(), true);
        if (locationInfo != null && locationInfo.latLng != null) {
          onLocationReady();
          AddressResolver.resolve(getApplicationContext(), locationInfo.latLng,
              locationInfo.address, new BaseLocationActivity.WeakAddressListener(this));
          onLocationChanged(locationInfo.latLng);
        }
      }
      onLocationPending();
      startLocating(true);
    }
  }

  protected void onLocationPending() {
  }

  protected void onLocationUpdate() {

  }

  protected void onLocationApplied() {

  }

  /**
   * Always writes the fix into App's default location. A coordinate that differs from
   * locationInfo's replaces the cached location and reloads subclasses through onLocationReady and
   * onLocationChanged; an unchanged one only refreshes the view and calls onLocationApplied.
   */
  private void applyLocation(BDLocation location) {
    onLocationUpdate();
    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
    App.getDefaultLocation().latLng = latLng;
    App.getDefaultLocation().city = location.getCity();
    App.getDefaultLocation().cityCode = MapRouteLocator.cityCodeMap.get(location.getCityCode());
    App.getDefaultLocation().timestamp=System.currentTimeMillis();
    if (locationInfo == null || !locationInfo.latLng.equals(latLng)) {
      locationInfo = App.getCachedLocation(getLocationType(), true);
      locationInfo.latLng = latLng;
      locationInfo.cityCode = MapRouteLocator.cityCodeMap.get(location.getCityCode());
      locationInfo.city = location.getCity();
      popupResult.code = locationInfo.cityCode + "__";
      onLocationReady();
      AddressResolver.resolve(getApplicationContext(), locationInfo.latLng, locationInfo.address,
          new BaseLocationActivity.WeakAddressListener(this));
      onLocationChanged(latLng);
    } else {
      if (locationView != null) {
        if (changeCurrentLocation) {
          locationView.setTag(true);
        } else {
          locationView.setTag(false);
        }
        locationView.setText(locationInfo.address);
      }
      onLocationApplied();
    }
  }

  @Override
  public void onLocationError(int errorCode, String msg) {
    // The subclass hook runs before the view switches to the unknown-location text.
    onLocationFailed(errorCode, msg);
    if (locationView != null) {
      locationView.setText(getString(R.string.unknown_location));
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      // Request 100 returns a chosen city: locationInfo and popupResult take it, and an existing
      // city popup reloads its circles.
      case 100:
        if (resultCode == RESULT_OK) {
          String city = data.getStringExtra("city");
          String cityCode = data.getStringExtra("city_code");
          locationInfo.city = city;
          locationInfo.cityCode = cityCode;
          popupResult.code = cityCode + "__";
          popupResult.name = city;
          if (cityPopup != null) {
            cityPopup.setCityName(city);
            cityPopup.setCityCode(cityCode);
            cityPopup.loadCircles();
          }
        }
        break;
    }
  }

  /**
   * -1 by default, which with location type -1 selects the city popup in showLocationPopup.
   */
  protected int getLocationRequestCode() {
    return -1;
  }
}
