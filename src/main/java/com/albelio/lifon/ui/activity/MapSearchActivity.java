/*
 * Shows a list of search results, passed in through the intent, both as pins on an AMap map and as
 * pages in a centred view pager, and keeps the two in step. Selecting a page highlights and pans
 * to its pin, and tapping a pin turns the pager to its page, with a bidirectional map linking each
 * marker to its item. Tapping a pin's info window opens a detail screen chosen by the search type
 * and records it in history. While resumed, it polls location every 4000 ms to draw a position
 * marker with an accuracy circle, which accelerometer and magnetometer readings rotate. A
 * load-more request appends results to the list and rebuilds every page and marker.
 */
package com.albelio.lifon.ui.activity;

import unnamed.UrlUtils;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.view.CenterViewPager;
import android.support.v4.view.InnerCenterViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.albelio.lifon.App;
import com.albelio.lifon.R;
import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.hotel.ui.HotelDetailActivity;
import com.albelio.lifon.ktv.ui.KTVDetailActivity;
import com.albelio.lifon.movie.ui.TheaterDetailActivity;
import com.albelio.lifon.restaurant.ui.RestaurantDetailActivity;
import com.albelio.lifon.search.SearchItemInfo;
import com.albelio.lifon.spa.ui.HotSpringDetailActivity;
import com.albelio.lifon.spa.ui.SpaDetailActivity;
import com.albelio.lifon.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.ApiUrls;
import unnamed.ConfigRequest;
import unnamed.DisplayUtil;
import unnamed.BaseViewHolder;
import unnamed.HotelItemViewHolder;
import unnamed.ItemActionListener;
import unnamed.Logger;
import unnamed.MapRouteLocator;
import unnamed.PlaceItemViewHolder;
import unnamed.RecordManager;
import unnamed.RequestListener;
import unnamed.RequestQueueHolder;
import unnamed.SearchResult;
import unnamed.BiMap;
import unnamed.DeeplinkRouter;
import unnamed.UrlEncoder;
import unnamed.ViewListAdapter;
import unnamed.TheaterItemViewHolder;
import unnamed.SpaItemHolder;

/**
 * Registers itself as the map's load, info-window and marker listener, as the location and sensor
 * callback, and as the network request listener, so all of these callbacks arrive on this one
 * object.
 */
public class MapSearchActivity extends BaseActivity
        implements AMap.OnMapLoadedListener, AMap.InfoWindowAdapter,
        AMap.OnInfoWindowClickListener,
        ItemActionListener, AMap.OnMarkerClickListener,
        MapRouteLocator.LocationCallback, SensorEventListener, View.OnClickListener,
        RequestListener {

    /**
     * Used as the log tag and as the request tag that onDestroy cancels by.
     */
    private static final String TAG = "MapSearchActivity";

    /**
     * Holds the resume time in milliseconds while resumed, then the milliseconds spent resumed
     * once onPause subtracts it.
     */
    private int resumeTime;
    private AMap map;
    private MapView mapView;
    /**
     * Read as an int that defaults to -1; only 0, 3, 4, 7, 8 and 9 produce pages and detail
     * screens, and any other value shows no pages.
     */
    public static final String EXTRA_TYPE = "MapSearchActivity:extra_type";
    public static final String EXTRA_TYPE_NAME = "MapSearchActivity:extra_type_name";
    public static final String EXTRA_TYPE_SEARCH = "MapSearchActivity:extra_type_search";
    private String typeName;
    private String typeSearch;
    /**
     * Must carry a serializable ArrayList of SearchItemInfo, since onCreate calls size() on it
     * without a null check.
     */
    public static final String EXTRA_POINTS = "MapSearchActivity:extra_points";
    private int searchType;
    private ArrayList<SearchItemInfo> items;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    private Marker locationMarker;
    private Circle locationCircle;
    private float[] gravityBuffer = new float[3], geomagneticBuffer = new float[3];
    /**
     * Each sensor event overwrites only its own array, so the rotation matrix always combines the
     * newest accelerometer sample with the newest magnetometer sample.
     */
    private float[] gravity = new float[3], geomagnetic = new float[3];
    private float[] rotationMatrix = new float[16], inclinationMatrix = new float[16];
    private float[] orientation = new float[3];
    /**
     * Counts sensor events so that the marker is rotated only on some of them.
     */
    private int sensorCounter;
    /**
     * The pin currently drawn green; selectMarker turns it back to the plain pin before
     * highlighting another.
     */
    private Marker selectedMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mappoints);
        inflater = LayoutInflater.from(this);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        markerItemMap = new BiMap<Marker, SearchItemInfo>();
        // This list is shared: parseResults appends to it, and pages and markers are rebuilt from
        // it.
        items = (ArrayList<SearchItemInfo>) getIntent().getSerializableExtra(EXTRA_POINTS);
        searchType = getIntent().getIntExtra(EXTRA_TYPE, -1);
        typeName = getIntent().getStringExtra(EXTRA_TYPE_NAME);
        typeSearch = getIntent().getStringExtra(EXTRA_TYPE_SEARCH);

        mapView = (MapView) findViewById(R.id.map);
        viewPager = (InnerCenterViewPager) findViewById(R.id.viewpager);
        findViewById(R.id.location_button).setVisibility(View.GONE);
        findViewById(R.id.more_up).setVisibility(View.GONE);
        moreDownView = (TextView) findViewById(R.id.more_down);

        // Page i stands for items[i] only when every item produced a view, which holds for the
        // handled search types; onPageSelected relies on that index match.
        pageViews = createPageViews(items);
        pagerAdapter = new ViewListAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageMargin(30);
        viewPager.setOnPageChangeListener(new CenterViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The flag is set by onMarkerClick when it turns the page itself, and it is
                // cleared after every selection, so only that one programmatic page change is
                // skipped.
                if (!suppressMarkerSelect) {
                    Marker marker = markerItemMap.getKey(items.get(position));
                    selectMarker(marker);
                }
                suppressMarkerSelect = false;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // The MapView lifecycle must be forwarded before initMap asks it for the map.
        mapView.onCreate(savedInstanceState);
        initMap();
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle(R.string.activity_map);
        mToolbar.setNavigationIcon(R.drawable.action_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Markers are added here only if the map has already loaded; otherwise onMapLoaded adds
        // them.
        if (mapLoaded) {
            addMarkers(items);
        }
        findViewById(R.id.location_button).setVisibility(View.GONE);
        findViewById(R.id.more_up).setVisibility(View.GONE);
        moreDownView = (TextView) findViewById(R.id.more_down);
        // 40 equals PAGE_SIZE. A full first page also attaches the load-more click handler, and in
        // both branches the view starts hidden.
        if (items.size() < 40) {
            moreDownView.setVisibility(View.GONE);
        } else {
            moreDownView.setVisibility(View.GONE);
            moreDownView.setOnClickListener(this);
        }
    }

    /**
     * The previous pin goes back to plain, the new one turns green, and the camera pans to it. A
     * null marker just clears the selection.
     */
    private void selectMarker(final Marker marker) {
        if (selectedMarker != null) {
            selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_pin));
        }
        // Recorded at once, so a camera animation cancelled by the next selection still leaves
        // this marker to be reset.
        selectedMarker = marker;
        if (marker != null && map != null) {
            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_pin_green));
            // The current zoom is reused, so the camera only pans and the zoom level stays the
            // same.
            CameraUpdate move = CameraUpdateFactory.newLatLngZoom(
                    marker.getPosition(), map.getCameraPosition().zoom);
            map.animateCamera(move, new AMap.CancelableCallback() {

                @Override
                public void onFinish() {
                    selectedMarker = marker;
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    private void initMap() {
        // The guard makes sure the map is configured and the listeners are registered only once.
        if (map == null) {
            map = mapView.getMap();
            map.setMyLocationType(3);
            map.setTrafficEnabled(false);
            map.getUiSettings().setLogoPosition(0);
            map.getUiSettings().setZoomControlsEnabled(false);
            map.getUiSettings().setRotateGesturesEnabled(false);
            map.setOnMapLoadedListener(this);
            map.setInfoWindowAdapter(this);
            map.setOnInfoWindowClickListener(this);
            map.setOnMarkerClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The int cast truncates the millisecond clock; onPause subtracts in the same truncated
        // form.
        resumeTime = (int) System.currentTimeMillis();
        mapView.onResume();

        // Fixes arrive in onLocationReceived until onPause stops the requests.
        MapRouteLocator.getInstance((Context) this).requestLocationWithInterval(this, 4000L);
        // Both sensors feed onSensorChanged at UI rate; onPause unregisters this listener from all
        // of them at once.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumeTime = (int) System.currentTimeMillis() - resumeTime;
        MapRouteLocator.getInstance((Context) this).stopRequests();
        mapView.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Cancelling by tag stops Volley from delivering pending responses to this activity after
        // it is gone.
        RequestQueueHolder.getInstance(this).cancelRequest(TAG);
        super.onDestroy();
        mapView.onDestroy();
    }

    boolean mapLoaded = false;

    @Override
    public void onMapLoaded() {
        mapLoaded = true;
        // Items are drawn only when there is at least one, so no bounds are built from an empty
        // list.
        if (items != null && items.size() != 0) {
            addMarkers(items);
        }
    }

    /**
     * Two-way lookup: getKey finds an item's marker for the pager, and getValue finds a marker's
     * item for clicks. It is rebuilt on every addMarkers call.
     */
    private BiMap<Marker, SearchItemInfo> markerItemMap;

    private void addMarkers(ArrayList<SearchItemInfo> items) {
        boolean first = true;
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        markerItemMap.clear();
        // clear() removes every overlay, including the location marker and circle, which come back
        // on the next location fix.
        map.clear();
        for (SearchItemInfo item : items) {
            LatLng latLng = new LatLng(item.getLat(), item.getLng());
            boundsBuilder.include(latLng);
            MarkerOptions markerOption = new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_pin))
                    .title(item.getTitle())
                    .snippet(item.getAddress())
                    .anchor(0.5f, 1f)
                    .draggable(false);
            Marker marker = map.addMarker(markerOption);
            markerItemMap.put(marker, item);
            //第一个选择的点高亮显示
            if (first) {
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_pin_green));
                selectedMarker = marker;
                first = false;
            }
        }
        if (items.size() > 0) {
            // The 20 dp margin is converted to pixels so that the pins at the edge stay inside the
            // view.
            int padding = DisplayUtil.dpToPx(App.getAppContext(), 20.0f);
            CameraUpdate move = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), padding);
            map.animateCamera(move);
            // With a single item, the bounds shrink to one point, so selectMarker also animates
            // the camera to that pin at the current zoom.
            if (items.size() == 1) {
                Marker marker = markerItemMap.getKey(this.items.get(0));
                selectMarker(marker);
            }
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A fresh view is inflated on each call and shows only the marker title. Returning a view
        // here replaces the whole info window, so getInfoContents is never asked.
        View view = getLayoutInflater().inflate(R.layout.custom_info_window, null);
        String title = marker.getTitle();
        TextView titleUi = ((TextView) view.findViewById(R.id.title));
        if (!TextUtils.isEmpty(title)) {
            titleUi.setText(title);
        } else {
            titleUi.setText("");
        }
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // getValue gives null for a marker that is not in the map, and openDetail ignores null.
        openDetail(markerItemMap.getValue(marker));
    }

    private InnerCenterViewPager viewPager;
    private ArrayList<View> pageViews;
    private ViewListAdapter pagerAdapter;
    private TextView moreDownView;
    /**
     * Set by onMarkerClick and consumed by the next onPageSelected.
     */
    private boolean suppressMarkerSelect;
    private LayoutInflater inflater;

    /**
     * Builds one page per item, with the layout and holder chosen by searchType. Types 3, 8 and 9
     * share the hotel layout, and 8 and 9 differ only in the holder's third argument. A null list
     * gives an empty page list.
     */
    public ArrayList<View> createPageViews(List<SearchItemInfo> items) {
        ArrayList<View> views = new ArrayList<View>();
        View itemView = null;
        if (items != null) {
            for (SearchItemInfo item : items) {
                // The reset stops an unhandled type from adding the previous item's view again.
                itemView = null;
                switch (searchType) {
                    case 0:
                        itemView = inflater.inflate(R.layout.restaurant_map_list_item, null);
                        BaseViewHolder restaurantViewHolder = new BaseViewHolder(itemView, 0);
                        restaurantViewHolder.bind(item);
                        break;
                    case 3:
                        itemView = inflater.inflate(R.layout.hotel_map_list_item, null);
                        HotelItemViewHolder hotelViewHolder = new HotelItemViewHolder(itemView, 0);
                        hotelViewHolder.bindSearchItem(item);
                        break;
                    case 4:
                        itemView = inflater.inflate(R.layout.theater_search_item, null);
                        TheaterItemViewHolder theaterViewHolder = new TheaterItemViewHolder(itemView, 0);
                        theaterViewHolder.bind(item);
                        break;
                    case 7:
                        itemView = inflater.inflate(R.layout.ktv_map_list_item, null);
                        PlaceItemViewHolder viewHolder = new PlaceItemViewHolder(itemView, 0);
                        viewHolder.bindSearchItem(item);
                        break;
                    case 8:
                        itemView = inflater.inflate(R.layout.hotel_map_list_item, null);
                        SpaItemHolder spaViewHolder = new SpaItemHolder(itemView, 0, 1);
                        spaViewHolder.bindSearchItem(item);
                        break;
                    case 9:
                        itemView = inflater.inflate(R.layout.hotel_map_list_item, null);
                        SpaItemHolder hotSpringViewHolder = new SpaItemHolder(itemView, 0, 0);
                        hotSpringViewHolder.bindSearchItem(item);
                        break;
                }
                if (itemView != null) {
                    views.add(itemView);
                }
            }
        }
        return views;
    }

    /**
     * Clicks reported through this listener do nothing; details open from info-window taps.
     */
    @Override
    public void onItemClick(View view, BaseInfo item) {
    }

    private void openDetail(SearchItemInfo searchItem) {
        // Every branch opens the detail screen with the current default location and records
        // history; 8 and 9 record it under type 3.
        switch (searchType) {
            case 0: {
                if (searchItem != null) {
                    // This default location is the one onLocationReceived keeps updating.
                    com.amap.api.maps2d.model.LatLng latLng = App.getDefaultLocation().latLng;
                    RestaurantDetailActivity.start(this, searchItem.getId(), latLng);
                    RecordManager.getInstance(this).addHistoryFromInfo(searchItem, 0);
                }
                break;
            }
            case 4:
                if (searchItem != null) {
                    com.amap.api.maps2d.model.LatLng latLng = App.getDefaultLocation().latLng;
                    TheaterDetailActivity.start(this, searchItem.getId(), latLng);
                    RecordManager.getInstance(this).addHistoryFromInfo(searchItem, 4);
                }
                break;
            case 7:
                if (searchItem != null) {
                    com.amap.api.maps2d.model.LatLng latLng = App.getDefaultLocation().latLng;
                    KTVDetailActivity.start(this, searchItem.getId(), latLng);
                    RecordManager.getInstance(this).addHistoryFromInfo(searchItem, 7);
                }
                break;
            case 3:
                if (searchItem != null) {
                    com.amap.api.maps2d.model.LatLng latLng = App.getDefaultLocation().latLng;
                    HotelDetailActivity.start(this, searchItem.getId(), latLng);
                    RecordManager.getInstance(this).addHistoryFromInfo(searchItem, 3);
                }
                break;
            case 8:
                if (searchItem != null) {
                    com.amap.api.maps2d.model.LatLng latLng = App.getDefaultLocation().latLng;
                    SpaDetailActivity.start(this, searchItem.getId(), latLng);
                    RecordManager.getInstance(this).addHistoryFromInfo(searchItem, 3);
                }
                break;
            case 9:
                if (searchItem != null) {
                    com.amap.api.maps2d.model.LatLng latLng = App.getDefaultLocation().latLng;
                    HotSpringDetailActivity.start(this, searchItem.getId(), latLng);
                    RecordManager.getInstance(this).addHistoryFromInfo(searchItem, 3);
                }
                break;
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Logger.d(TAG, "onMarkerClick=" + System.currentTimeMillis());
        // The index comes from the item's position in items. A marker with no item, such as the
        // location marker, gives -1, and the click is consumed with nothing else done.
        int index = items.indexOf(markerItemMap.getValue(marker));
        if (index < 0) {
            return true;
        }
        // This is set before setCurrentItem, when the page will change, so that onPageSelected
        // skips its own selectMarker call.
        suppressMarkerSelect = index != viewPager.getCurrentItem();
        selectMarker(marker);
        Logger.d(TAG, "onMarkerClick=" + index);
        viewPager.setCurrentItem(index, true);
        // Returning true tells the map the click has been handled here.
        return true;
    }

    @Override
    public void onLocationReceived(BDLocation location) {
        Logger.d("onLocationChanged", "onLocationChanged=" + location.getDirection());
        final LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // Updates the shared default location that openDetail and requestNearby read: the
        // coordinate as a maps2d LatLng, the city code mapped through cityCodeMap, the city, and a
        // timestamp.
        App.getDefaultLocation().latLng = new com.amap.api.maps2d.model.LatLng(latLng.latitude, latLng.longitude);
        App.getDefaultLocation().cityCode = MapRouteLocator.cityCodeMap.get(location.getCityCode());
        App.getDefaultLocation().city = location.getCity();
        App.getDefaultLocation().timestamp = System.currentTimeMillis();

        // Only one position marker and one circle are kept, so the previous pair is removed before
        // redrawing.
        if (locationMarker != null) {
            locationMarker.remove();
        }
        if (locationCircle != null) {
            locationCircle.remove();
        }

        final LatLng us = new LatLng(location.getLatitude(), location.getLongitude());
        // Centre-anchored, so that rotating the icon in onSensorChanged turns it about the
        // position itself.
        MarkerOptions markerOption = new MarkerOptions()
                .position(us).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_nav))
                .draggable(false);
        CircleOptions circleOption = new CircleOptions()
                .center(us)
                .radius(location.getRadius())
                .strokeWidth(1)
                .strokeColor(Color.parseColor("#FF7BBBEA"))
                .fillColor(Color.parseColor("#337BBBEA"));

        locationCircle = map.addCircle(circleOption);
        locationMarker = map.addMarker(markerOption);


    }

    @Override
    public void onLocationError(int errorCode, String message) {
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        float[] target;
        // Events from any other sensor type return without recalculating.
        switch (sensorEvent.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                target = gravity;
                break;

            case Sensor.TYPE_MAGNETIC_FIELD:
                target = geomagnetic;
                break;

            default:
                return;
        }

        // Only the first three values, the x, y and z axes, are copied.
        for (int i = 0; i < 3; i++) {
            target[i] = sensorEvent.values[i];
        }

        SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, gravity, geomagnetic);
        SensorManager.getOrientation(rotationMatrix, orientation);
        float inclination = SensorManager.getInclination(inclinationMatrix);

        // Only update every few sensor events
        if (sensorCounter++ > 2) {
            sensorCounter = 0;
            Logger.d("Compass", "yaw: " + (int) (orientation[0] * 57.2957795f)
                    + "  pitch: " + (int) (orientation[1] * 57.2957795f)
                    + "  roll: " + (int) (orientation[2] * 57.2957795f)
                    + "  incl: " + (int) (inclination * 57.2957795f));
            if (locationMarker != null) {
                // Yaw is in radians and the factor converts it to degrees. Example: a yaw of 0.5
                // rad gives (int)28.6 = 28, so the angle becomes -28. The sign is flipped so the
                // icon turns against the device heading.
                locationMarker.setRotateAngle(0 - (int) (orientation[0] * 57.2957795f));
            }

        }
    }

    /**
     * Computes the azimuth in degrees from the buffer arrays and rotates the marker only when it
     * differs by more than 10 degrees from the marker's current rotate angle.
     */
    private void updateRotation() {
        float[] values = new float[3];
        float[] R = new float[9];

        SensorManager.getRotationMatrix(R, null, gravityBuffer, geomagneticBuffer);
        SensorManager.getOrientation(R, values);
        values[0] = (float) Math.toDegrees(values[0]);
        Logger.v(TAG, values[0] + "");
        if (locationMarker != null && Math.abs(values[0] - locationMarker.getRotateAngle()) > 10f) {
            locationMarker.setRotateAngle(0f - values[0]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onClick(View view) {
        // The loading dialog is shown before the switch; onResponse, onError and onRequestDone
        // dismiss it.
        showCheckingDialog(getString(R.string.loading_tip));
        switch (view.getId()) {
            case R.id.more_down:
                // The page is advanced before the request; onError steps it back if the request
                // fails.
                pageIndex++;
                // Searches around searchCenter when it is set, and otherwise around the current
                // default location, always with category "0" and sort "default".
                if (searchCenter == null) {
                    requestNearby(App.getDefaultLocation().latLng.latitude,
                            App.getDefaultLocation().latLng.longitude, pageIndex, "0", "default");
                } else {
                    requestNearby(searchCenter.latitude, searchCenter.longitude,
                            pageIndex, "0", "default");
                }
                break;
        }
    }

    private LatLng searchCenter;

    private int pageIndex = 0;

    public void requestNearby(double lat, double lng, int page, String sCategory,
                              String sort) {
        // The ApiUrls template is filled in order: an empty string, the URL-encoded search text,
        // latitude, longitude, city code, category, sort, offset, count, a fixed string, and the
        // type name. Example: page 2 gives an offset of 80 and a count of 40. Locale.US keeps a
        // decimal point in the coordinates whatever the device locale is.
        String url = String.format(Locale.US, ApiUrls.buildApiUrl(1020), "",
                UrlUtils.urlEncode(typeSearch), lat, lng, App.getDefaultLocation().cityCode, sCategory, sort,
                page * PAGE_SIZE, PAGE_SIZE, "_-1_", typeName);
        Logger.i("restaurant request url = " + url);
        // This activity receives the result through onResponse or onError, and the tag lets
        // onDestroy cancel it.
        ConfigRequest request = new ConfigRequest(url, this);
        request.setTag(TAG);
        RequestQueueHolder.getInstance(this)
                .add(request);
    }

    private static final int PAGE_SIZE = 40;

    @Override
    public void onResponse(Object response) {
        parseResults((String) response);
    }

    public void parseResults(String response) {
        if (!TextUtils.isEmpty(response)) {
            // A null parse result or an empty list leaves items unchanged, but the pages and
            // markers are still rebuilt.
            SearchResult results = SearchResult.fromJson(response);
            if (results != null) {
                List<SearchItemInfo> list = results.results;
                if (list != null && list.size() > 0) {
                    items.addAll(list);
                }
            }
        }
        // Compares the total list size, not the size of the page just received, against 40.
        if (items.size() == 0 || items.size() < 40) {
            moreDownView.setClickable(false);
        }
        refreshList(items);
    }

    /**
     * Rebuilds every page and the adapter from scratch, and redraws all markers if the map has
     * loaded; otherwise onMapLoaded draws them later.
     */
    private void refreshList(ArrayList<SearchItemInfo> items) {
        dismissCheckingDialog();

        pageViews = createPageViews(items);
        pagerAdapter = new ViewListAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        if (mapLoaded) {
            addMarkers(this.items);
        }

    }

    @Override
    public void onProgress(long transferred, long total) {

    }

    @Override
    public void onError(VolleyError error) {
        dismissCheckingDialog();
        // A failed next page is asked for again on the next tap.
        if (pageIndex > 0) {
            pageIndex--;
        }
    }

    /**
     * Only closes the loading dialog; results are handled in onResponse.
     */
    public void onRequestDone() {
        dismissCheckingDialog();
    }
}
