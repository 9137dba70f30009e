/*
 * Shows a destination passed in the launching intent on an AMap map and plans a driving, bus or
 * walking route to it. It tracks the user's position through location callbacks and the phone's
 * heading through the accelerometer and magnetometer. Once the map loads, updateMapMarkers places
 * the markers and planRoute builds the shared fromAndTo pair. planRoute then either picks a mode
 * by distance or reruns the current one, and searchRoute and the tab listener need fromAndTo set
 * first. Route results arrive asynchronously in the three route-search callbacks, which each
 * replace the single routeOverlay, and a dialog hands the trip to external map apps.
 */
package com.albelio.lifon.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.CenterViewPager;
import android.support.v4.view.InnerCenterViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.RouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.baidu.location.BDLocation;
import com.albelio.lifon.App;
import com.albelio.lifon.R;
import com.albelio.lifon.widget.Toolbar;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import unnamed.CustomBusRouteOverlay;
import unnamed.CustomWalkRouteOverlay;
import unnamed.DisplayUtil;
import unnamed.DriveRouteOverlay;
import unnamed.ActivityJumper;
import unnamed.Logger;
import unnamed.MapRouteLocator;
import unnamed.ToastUtils;
import unnamed.ViewListAdapter;

/**
 * Registers itself as the map-load, info-window, marker-click, location, sensor, route-search and
 * dialog-button listener, so every callback below runs on this one instance and shares its fields.
 */
public class PathActivity extends BaseActivity implements AMap.OnMapLoadedListener, AMap
        .InfoWindowAdapter, AMap.OnMarkerClickListener, MapRouteLocator.LocationCallback,
        SensorEventListener, RouteSearch.OnRouteSearchListener, View.OnClickListener {

    private MapView mapView;
    private AMap aMap;
    /**
     * Created by showMapDialog on first use and then reused; it is hidden rather than dismissed
     * after a button press so later taps can show it again, and it is dismissed in onDestroy.
     */
    private AlertDialog mapDialog;

    /**
     * Replaced on every location fix and on each updateMapMarkers call; its rotation follows the
     * compass heading in onSensorChanged.
     */
    private Marker locationMarker;
    /**
     * Tagged with the string end so getInfoWindow gives it the clickable destination window; the
     * route callbacks reopen its info window after drawing.
     */
    private Marker endMarker;

    /**
     * Read from the intent with -1 as the default; -1 in either coordinate means no destination,
     * and onMapLoaded and planRoute then do nothing.
     */
    private double destLat;
    private double destLng;
    private String locationName;
    private String address;

    private static final String EXTRA_LOCATION_LAT = "extra_location_lat";
    private static final String EXTRA_LOCATION_LNG = "extra_location_lng";
    private static final String EXTRA_LOCATION_NAME = "extra_location_name";
    private static final String EXTRA_RES_ID = "extra_res_id";
    private static final String EXTRA_ADDRESS = "extra_address";
    /**
     * Destinations at or beyond this straight-line distance get no automatic route; planRoute only
     * centres the camera on them.
     */
    private static final float ROUTE_RANGE_METERS = 20000;
    /**
     * Below this straight-line distance planRoute chooses walking, otherwise driving; for example,
     * 1500 m walks and 5000 m drives.
     */
    public static final int WALK_RANGE_METERS = 2000;
    private static final String TAG = "PathActivity";

    /**
     * Latest raw readings from each sensor. Both start at zero and are overwritten in place by
     * onSensorChanged, which always combines the newest pair.
     */
    private float[] accelerometerValues = new float[3];
    private float[] magneticValues = new float[3];
    /**
     * Sized 16 so getRotationMatrix fills them as 4x4 matrices; the orientation array receives
     * azimuth, pitch and roll in radians.
     */
    private float[] rotationMatrix = new float[16];
    private float[] inclinationMatrix = new float[16];
    private float[] orientation = new float[3];

    private Sensor accelerometer;
    private Sensor magnetometer;
    private SensorManager sensorManager;
    /**
     * Set by onMapLoaded; onLocationReceived waits for it before planning a route from a fix.
     */
    boolean mapLoaded = false;
    /**
     * Holds the resume time from onResume and is overwritten with the elapsed milliseconds in
     * onPause.
     */
    private int stayMillis;
    /**
     * 搜索路线成功后的路线
     */
    private RouteOverlay routeOverlay;
    /**
     * meters
     */
    private float distance;
    /**
     * -1 until a mode is chosen, otherwise a tab index in the same numbering searchRoute uses.
     * planRoute picks a mode by distance only while it is -1, and the tab listener overwrites it
     * on every selection.
     */
    private int routeMode = -1;
    private TabLayout tabLayout;
    /**
     * Start and end pair built by planRoute. Every query in searchRoute reads it, so a search
     * before the first planRoute runs with a null pair.
     */
    private RouteSearch.FromAndTo fromAndTo;
    /**
     * Start and target of the last bus result, kept so a pager page change can redraw another bus
     * path between the same points.
     */
    private LatLonPoint startPoint;
    private LatLonPoint endPoint;
    /**
     * Origin of the last planned route; while it is null, each location fix after the map loads
     * triggers planRoute.
     */
    private LatLng currentLatLng;
    /**
     * Zoom recorded when a camera move finishes; 0 means none is recorded yet, and planRoute then
     * uses 14 for far destinations.
     */
    private float zoom = 0;
    /**
     * Set when planRoute centres the camera on a far destination.
     */
    private boolean cameraMoved;

    private ViewListAdapter pagerAdapter;
    private List<View> pageViews;
    private InnerCenterViewPager viewPager;
    private int endIconRes = R.drawable.map_loc_end;
    /**
     * The order of these icons fixes the tab positions, and each position doubles as the routeMode
     * value.
     */
    private int[] tabIcons = {R.drawable.route_driving_tab, R.drawable.route_bus_tab, R.drawable.route_walk_tab};

    private RouteSearch routeSearch;
    /**
     * Paths of the last bus result; the pager's page index selects which one to redraw.
     */
    private List<BusPath> busPaths;
    /**
     * Transfer and walk markers added while drawing a bus path, with the list created on first
     * use; driving and walking searches remove the markers and clear the list.
     */
    private List<Marker> nodeMarkers;
    /**
     * Pixel length of 5 dp on this display, assigned in onCreate.
     */
    public static int SPACING_PX ;

    /**
     * Reads the destination extras and wires up the map, toolbar, route search, tabs and pager.
     * The map reports readiness later through onMapLoaded, which draws the markers.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_path);

        destLat = getIntent().getDoubleExtra(EXTRA_LOCATION_LAT, -1);
        destLng = getIntent().getDoubleExtra(EXTRA_LOCATION_LNG, -1);
        locationName = getIntent().getStringExtra(EXTRA_LOCATION_NAME);
        address = getIntent().getStringExtra(EXTRA_ADDRESS);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        mapView = (MapView) findViewById(R.id.map);
        // MapView needs its lifecycle calls forwarded, here with the saved state and in the
        // lifecycle methods below, before initMap asks it for the map.
        mapView.onCreate(savedInstanceState);
        initMap();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });

        SPACING_PX = DisplayUtil.dpToPx(this, 5.0f);//间隔
        // The activity is the listener, so results for all three modes come back to its
        // route-search callbacks.
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);

        // The first tap builds the dialog; later taps reuse it.
        findViewById(R.id.other_bitmap_btn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (mapDialog != null) {
                    mapDialog.show();
                } else {
                    showMapDialog();
                }
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.route_tab);
        // Tabs are built before the pager exists. Their listener calls searchRoute, which touches
        // viewPager, but no selection reaches the listener until planRoute runs.
        initTabs();

        viewPager = (InnerCenterViewPager) findViewById(R.id.viewpager);
        pageViews = new ArrayList<>();
        pagerAdapter = new ViewListAdapter(pageViews);
        // Each page takes 80% of the pager width, with 30 px between pages.
        pagerAdapter.setPageWidthRatio(0.8f);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageMargin(30);

        viewPager.setOnPageChangeListener(new CenterViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // The page index must line up with busPaths, since it indexes that list directly.
            @Override public void onPageSelected(int position) {
                BusPath busPath = busPaths.get(position);
                if (busPath != null && startPoint != null && endPoint != null) {
                    drawBusRoute(busPath, startPoint, endPoint);
                }
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
       // Draws the markers here if the map has already reported loading; otherwise onMapLoaded
       // does it.
       if (mapLoaded) {
            Logger.d(TAG, "onMapLoaded");
            updateMapMarkers();
        }
    }

    /**
     * show() runs before setContentView because AlertDialog sets up its own content on first show,
     * which would replace a layout set earlier. The buttons are then looked up in the dialog's
     * view.
     */
    private void showMapDialog() {
        mapDialog = new AlertDialog.Builder(PathActivity.this).create();
        mapDialog.show();
        mapDialog.setContentView(R.layout.item_map_dialog);

        View gaodeMapBtn = mapDialog.findViewById(R.id.gaode_map);
        View baiduMapBtn = mapDialog.findViewById(R.id.baidu_map);
        View tencentMapBtn = mapDialog.findViewById(R.id.tengxun_map);
        View cancelBtn = mapDialog.findViewById(R.id.cancel_map);

        // All four buttons route to onClick, which dispatches on the view id and hides the dialog
        // afterwards.
        gaodeMapBtn.setOnClickListener(this);
        baiduMapBtn.setOnClickListener(this);
        tencentMapBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    /**
     * Adds one icon tab per tabIcons entry and preselects routeMode's tab, or the first tab when
     * routeMode is out of range, such as its initial -1. The listener is attached after that
     * selection, so building the tabs starts no search. Later selections set routeMode, search
     * that mode and show the loading indicator.
     */
    private void initTabs() {
        for (int i = 0; i < tabIcons.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            ImageView tabView = (ImageView) LayoutInflater.from(this).inflate(R.layout
                    .route_mode_tab, null);
            tabView.setImageResource(tabIcons[i]);
            tab.setCustomView(tabView);
            tab.setTag(tabView);
            tabLayout.addTab(tab);
        }

        if (routeMode >= 0 && routeMode < tabIcons.length) {
            tabLayout.getTabAt(routeMode).select();
        } else {
            tabLayout.getTabAt(0).select();
        }

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                routeMode = position;
                searchRoute(position);
                showLoading();
            }

            @Override public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * 0: 驾车, 1: 公交, 2: 步行
     */
    protected void searchRoute(int position) {
        // Each query reads fromAndTo, so planRoute must have run first. The drive and walk cases
        // hide the bus pager and remove the bus node markers. The bus case leaves them in place
        // and queries with the city of the app's stored default location.
        switch (position) {
            case 0:
                viewPager.setVisibility(View.GONE);
                // current latLonPoint, end latLonPoint, avoidroad
                RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery
                        (fromAndTo, 0, null, null, "");
                routeSearch.calculateDriveRouteAsyn(driveRouteQuery);
                if (nodeMarkers != null) {
                    for (Marker marker : nodeMarkers) {
                        marker.remove();
                    }
                    nodeMarkers.clear();
                }
                break;
            case 1:
                RouteSearch.BusRouteQuery busRouteQuery1 = new RouteSearch
                        .BusRouteQuery(fromAndTo, 0, App.getDefaultLocation().city, 1);
                routeSearch.calculateBusRouteAsyn(busRouteQuery1);
                break;
            case 2:
                viewPager.setVisibility(View.GONE);
                RouteSearch.WalkRouteQuery walkRouteQuery = new RouteSearch.WalkRouteQuery
                        (fromAndTo, 0);
                routeSearch.calculateWalkRouteAsyn(walkRouteQuery);
                if (nodeMarkers != null) {
                    for (Marker marker : nodeMarkers) {
                        marker.remove();
                    }
                    nodeMarkers.clear();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The null check makes this run once, so the listeners, all pointing at this activity, are
     * registered a single time.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setMyLocationType(3);
            aMap.setTrafficEnabled(false);
            aMap.getUiSettings().setLogoPosition(0);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setRotateGesturesEnabled(false);
            aMap.setOnMapLoadedListener(this);
            aMap.setInfoWindowAdapter(this);
            aMap.setOnMarkerClickListener(this);
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override public void onCameraChange(CameraPosition cameraPosition) {

                }

                // Keeps the last settled zoom so planRoute can reuse it when recentring on a far
                // destination.
                @Override public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    zoom = cameraPosition.zoom;
                }
            });
        }
    }

    /**
     * Records the resume time and restarts the map. Asks MapRouteLocator for fixes every 4000 ms
     * with this activity as the callback, and registers both sensors at UI rate; onPause undoes
     * each of these.
     */
    @Override protected void onResume() {
        super.onResume();
        stayMillis = (int) System.currentTimeMillis();
        mapView.onResume();
        MapRouteLocator.getInstance(this).requestLocationWithInterval(this, 4000L);
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
    }

    @Override protected void onPause() {
        super.onPause();
        stayMillis = (int) System.currentTimeMillis() - stayMillis;
        MapRouteLocator.getInstance(this).stopRequests();
        mapView.onPause();
        // Unregisters this listener from every sensor at once, covering both registered in
        // onResume.
        sensorManager.unregisterListener(this);
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // MapView stores its own state in the same bundle that onCreate later passes back to it.
        mapView.onSaveInstanceState(outState);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (mapDialog != null) {
            // Dismisses the dialog so its window is not left attached to a destroyed activity.
            mapDialog.dismiss();
        }
        mapView.onDestroy();
    }



    /**
     * AMap calls this once the map is ready. Markers are drawn only when a destination exists, and
     * the flag lets later location fixes plan the route.
     */
    @Override public void onMapLoaded() {
        mapLoaded=true;
        Logger.d(TAG, "onMapLoaded");
        if (destLat != -1 && destLng != -1) {
            updateMapMarkers();
        }
    }

    /**
     * Dispatches the dialog buttons; cancel only falls through to the hide step shared by all of
     * them.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gaode_map:
                openGaodeMap();
                break;
            case R.id.baidu_map:
                openBaiduMap();
                break;
            case R.id.tengxun_map:
                openTencentMap();
                break;
            case R.id.cancel_map:
                break;
        }
        if (mapDialog != null && mapDialog.isShowing()) {
            // hide keeps the dialog for reuse by the toolbar button and the destination info
            // window.
            mapDialog.hide();
        }
    }

    /**
     * Needs a stored current position as the origin; without one it shows a short toast and
     * returns. Otherwise it builds a web route URL with selector 2 from the current position to
     * the destination, carrying routeMode, and opens it as a VIEW intent.
     */
    private void openTencentMap() {
        if (App.getDefaultLocation().latLng == null) {
            ToastUtils.showShort(this, "正在定位，请稍后再试");
            return;
        }
        String url = MapRouteLocator.getInstance(PathActivity.this).buildWebRouteUrl
                (2, new LatLng(
                        App.getDefaultLocation().latLng.latitude, App.getDefaultLocation().latLng
                        .longitude), new LatLng(destLat, destLng), "当前位置", locationName,
                        routeMode, "", "", "");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ActivityJumper.jump(PathActivity.this, intent);
    }

    /**
     * Tries an app route intent with selector 0 first. When ActivityJumper.jump returns false, it
     * falls back to a web URL that also carries the stored city. A URISyntaxException from
     * building the intent is printed and otherwise ignored.
     */
    private void openBaiduMap() {
        if (App.getDefaultLocation().latLng == null) {
            ToastUtils.showShort(this, "正在定位，请稍后再试");
            return;
        }
        try {
            Intent intent = MapRouteLocator.getInstance(PathActivity.this).buildAppRouteIntent
                    (0, new LatLng(
                            App.getDefaultLocation().latLng.latitude, App.getDefaultLocation()
                            .latLng.longitude), new LatLng(destLat,
                            destLng), "当前位置", locationName, routeMode,
                            "", "", "");
            if (!ActivityJumper.jump(PathActivity.this, intent)) {
                String url = MapRouteLocator.getInstance(PathActivity.this).buildWebRouteUrl
                        (0, new LatLng(
                                App.getDefaultLocation().latLng.latitude, App.getDefaultLocation
                                ().latLng.longitude),
                                new LatLng(destLat, destLng), "当前位置",
                                locationName, routeMode, App.getDefaultLocation().city, "", "");
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                ActivityJumper.jump(this, i);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same app-then-web fallback as openBaiduMap, with selector 1. Its web fallback
     * passes empty names for both ends and no city.
     */
    private void openGaodeMap() {
        if (App.getDefaultLocation().latLng == null) {
            ToastUtils.showShort(this, "正在定位，请稍后再试");
            return;
        }
        try {
            Intent intent = MapRouteLocator.getInstance(PathActivity.this).buildAppRouteIntent
                    (1, new LatLng(
                            App.getDefaultLocation().latLng.latitude, App.getDefaultLocation()
                            .latLng.longitude), new LatLng(destLat,
                            destLng), "当前位置", locationName, routeMode,
                            "", "", "");
            if (!ActivityJumper.jump(PathActivity.this, intent)) {
                String url = MapRouteLocator.getInstance(PathActivity.this).buildWebRouteUrl
                        (1, new LatLng(
                                App.getDefaultLocation().latLng.latitude, App.getDefaultLocation
                                ().latLng.longitude),
                                new LatLng(destLat, destLng), "","",
                                routeMode, "", "", "");
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                ActivityJumper.jump(PathActivity.this, i);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the markers from scratch. aMap.clear removes every marker, circle and overlay,
     * including any drawn route, and then the destination marker is added. The current-position
     * marker, a zero-radius circle and the route plan follow only when a position is already
     * stored; otherwise the first fix in onLocationReceived supplies them.
     */
    private void updateMapMarkers() {
        if (locationMarker != null) {
            locationMarker.remove();
        }
        Logger.d(TAG, "pathUpdateMap=" + destLat + "," + destLng);
        if (aMap != null) {
            aMap.clear();
        }
        LatLng loc = new LatLng(destLat, destLng);
        MarkerOptions endMarkerOptions = new MarkerOptions()
                // on below line we have specifying position for our marker.
                .position(loc)
                // below line is use to specify the icon for our destination marker.
                .icon(BitmapDescriptorFactory.fromResource(endIconRes))
                // below line is use to specify Title for our marker.
                .title(locationName)
                .snippet(address)
                // below line is use to specify our anchor position for the marker.
                .anchor(0.5f, 1.0f)
                // below line is use to add drag event to our marker.
                .draggable(false);
        Logger.d("testAddress","  mAddress : "+address);

        // The end tag is what getInfoWindow checks to pick the destination window.
        endMarker = aMap.addMarker(endMarkerOptions);
        endMarker.setObject("end");
        endMarker.showInfoWindow();
        if (App.getDefaultLocation().latLng != null) {

            LatLng latLng = new LatLng(App.getDefaultLocation().latLng.latitude, App
                    .getDefaultLocation().latLng.longitude);
            MarkerOptions curMarker = new MarkerOptions()
                    // on below line we have specifying position for our marker.
                    .position(latLng)
                    // below line is use to specify our anchor position for the marker.
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_nav))
                    // below line is use to add drag event to our marker.
                    .draggable(false);

            // Radius 0 because no accuracy is known here; the next fix removes this circle and
            // draws one with the reported radius.
            CircleOptions circleOptions = new CircleOptions().center(latLng).radius(0).strokeWidth
                    (1).zIndex(Float.MAX_VALUE).strokeColor(Color.parseColor("#FF7BBBEA"))
                    .fillColor(Color.parseColor("#337BBBEA"));
            accuracyCircle = aMap.addCircle(circleOptions);
            locationMarker = aMap.addMarker(curMarker);
            // Sets currentLatLng and may start a search, so later fixes no longer plan a route on
            // their own.
            planRoute(latLng);
        }
    }

    /**
     * Returning true consumes the click, so the map's default marker handling is skipped and only
     * the info window is shown.
     */
    @Override public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        return true;
    }

    /**
     * Chooses a layout by the marker's tag. end gets a clickable window with name and address,
     * node gets its title and snippet joined on one line, and any other marker gets just its
     * title. Empty texts are set to blank.
     */
    @Override public View getInfoWindow(Marker marker) {
        View infoWindow = null;
        if (marker.getObject() instanceof String && "end".equals(marker.getObject())) {
            infoWindow = getLayoutInflater().inflate(R.layout.custom_info_window_path, null);
            // Tapping the destination window opens the external-map dialog, reusing it when it
            // exists and is hidden and otherwise building a new one.
            infoWindow.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (mapDialog != null && !mapDialog.isShowing()) {
                        mapDialog.show();
                    } else {
                        showMapDialog();
                    }
                }
            });
            String title = marker.getTitle();
            String snippet = marker.getSnippet();
            TextView titleTv = ((TextView) infoWindow.findViewById(R.id.title));
            TextView addressTv = ((TextView) infoWindow.findViewById(R.id.address));

            if (!TextUtils.isEmpty(title)) {
                titleTv.setText(title);
            } else {
                titleTv.setText("");
            }
            if (!TextUtils.isEmpty(snippet)) {
                addressTv.setText(snippet);
            } else {
                addressTv.setText("");
            }
        } else if (marker.getObject() instanceof String && "node".equals(marker.getObject())) {
            infoWindow = getLayoutInflater().inflate(R.layout.custom_path_node, null);
            String text = "";
            // For a walk node this gives the action followed by the distance and unit; for a bus
            // node, the line name followed by the line type.
            text += marker.getTitle();
            text += marker.getSnippet();
            TextView titleTv = ((TextView) infoWindow.findViewById(R.id.node_name));
            if (!TextUtils.isEmpty(text)) {
                titleTv.setText(text);
            } else {
                titleTv.setText("");
            }
        } else {
            infoWindow = getLayoutInflater().inflate(R.layout.custom_path_node, null);
            String title = marker.getTitle();
            TextView titleTv = ((TextView) infoWindow.findViewById(R.id.node_name));
            if (!TextUtils.isEmpty(title)) {
                titleTv.setText(title);
            } else {
                titleTv.setText("");
            }
        }
        return infoWindow;
    }

    @Override public View getInfoContents(Marker marker) {
        // customize contents of the info information
        // return null so that window contents will be rendered by
        // default method.
        return null;
    }

    private Circle accuracyCircle;

    /**
     * Publishes each fix to the app-wide default location, which the external-map helpers and the
     * bus query read. It then replaces the position marker and accuracy circle with ones at the
     * new point.
     */
    @Override public void onLocationReceived(BDLocation location) {
        App.getDefaultLocation().latLng = new com.amap.api.maps2d.model.LatLng(location
                .getLatitude(), location.getLongitude());
        App.getDefaultLocation().timestamp = System.currentTimeMillis();
        // Looked up in MapRouteLocator.cityCodeMap by the fix's city code.
        App.getDefaultLocation().cityCode = MapRouteLocator.cityCodeMap.get(location.getCityCode
                ());
        App.getDefaultLocation().city = location.getCity();
        if (locationMarker != null) {
            locationMarker.remove();
        }
        if (accuracyCircle != null) {
            accuracyCircle.remove();
        }
        LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());
        MarkerOptions curMarker = new MarkerOptions()
                // on below line we have specifying position for our marker.
                .position(loc)
                // below line is use to specify our anchor position for the marker.
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_nav))
                // below line is use to add drag event to our marker.
                .draggable(false);

        // The circle radius is the fix's reported accuracy radius.
        CircleOptions circleOptions = new CircleOptions().center(loc).radius(location.getRadius())
                .strokeWidth(1).strokeColor(Color.parseColor("#FF7BBBEA")).fillColor(Color
                        .parseColor("#337BBBEA"));
        accuracyCircle = aMap.addCircle(circleOptions);

        locationMarker = aMap.addMarker(curMarker);
        // The first fix after the map has loaded plans the route that updateMapMarkers could not.
        if (mapLoaded && currentLatLng == null) {
            planRoute(loc);
        }
    }

    /**
     * Failures are only logged; the markers and any route stay as they were.
     */
    @Override public void onLocationError(int errorCode, String msg) {

        Logger.d("onLocationChanged", "onLocationFailed=");
    }

    private int sensorTickCount;

    /**
     * Copies the event into the buffer for its sensor type and ignores other types. It then
     * recomputes the rotation and orientation on every event from the newest accelerometer and
     * magnetometer pair.
     */
    @Override public void onSensorChanged(SensorEvent event) {
        int type = event.sensor.getType();//传感器类型
        float[] values;
        switch (type) {
            case Sensor.TYPE_ACCELEROMETER://加速度传感器
                values = accelerometerValues;
                break;
            case Sensor.TYPE_MAGNETIC_FIELD://磁场传感器
                values = magneticValues;
                break;
            default:
                return;
        }
        for (int i = 0; i < 3; i++) {
            values[i] = event.values[i];
        }
        // 根据重力和地磁数据计算旋转矩阵与倾斜矩阵
        SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, accelerometerValues,
                magneticValues);
        // 由旋转矩阵得到方向角（弧度）：values[0] 方位角，values[1] 俯仰角，values[2] 横滚角
        SensorManager.getOrientation(rotationMatrix, orientation);
        final float inclination = SensorManager.getInclination(inclinationMatrix);
        // 每隔几次更新一次定位标记的方向
        if (sensorTickCount++ > 2) {
            sensorTickCount = 0;
            // 57.2957795 is degrees per radian; for example, an azimuth of 1.5708 rad logs as 90.
            Logger.d("Compass", "yaw: " + (int) (orientation[0] * 57.2957795f) + "  pitch: " +
                    (int) (orientation[1] * 57.2957795f) + "  roll: " + (int) (orientation[2] *
                    57.2957795f) +
                    "  incl: " + (int) (inclination * 57.2957795f));
            if (locationMarker != null) {
                // Uses the negated azimuth in whole degrees, so a heading of 90 sets an angle of
                // -90.
                locationMarker.setRotateAngle(0 - (int) (orientation[0] * 57.2957795f));
            }
        }
    }

    @Override public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Launches this activity with the extras that onCreate reads back.
     */
    public static void start(Context context, double lat, double lng, String name, String
            address) {
        Intent starter = new Intent(context, PathActivity.class);
        starter.putExtra(EXTRA_LOCATION_LAT, lat);
        starter.putExtra(EXTRA_LOCATION_LNG, lng);
        starter.putExtra(EXTRA_LOCATION_NAME, name);
        starter.putExtra(EXTRA_ADDRESS, address);
        context.startActivity(starter);
    }

    /**
     * Does nothing without a point or when a destination coordinate is -1. It records the origin,
     * measures the straight-line distance and builds fromAndTo. While routeMode is -1 it picks by
     * distance: under 2000 m it walks and under 20000 m it drives, both followed by selecting the
     * matching tab; 20000 m or more only moves the camera. Once a mode exists, it reruns that mode
     * through searchRoute.
     */
    private void planRoute(LatLng loc) {
        if (loc != null && (destLat != -1) && (destLng != -1)) {
            float[] result = new float[2];
            currentLatLng = loc;
            // result[0] holds the distance in metres, and result[1] receives the initial bearing,
            // which is not read here.
            Location.distanceBetween(loc.latitude, loc.longitude, destLat, destLng, result);
            distance = result[0];
            fromAndTo = new RouteSearch.FromAndTo(
                    new LatLonPoint(loc.latitude, loc.longitude), new LatLonPoint
                    (destLat, destLng));
            if (routeMode == -1) {
                if (distance < ROUTE_RANGE_METERS) {
                    if (distance < WALK_RANGE_METERS) {
                        routeMode = 2;
                        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo,
                                0);
                        routeSearch.calculateWalkRouteAsyn(query);
                    } else if (distance >= WALK_RANGE_METERS) {
                        routeMode = 0;
                        RouteSearch.DriveRouteQuery driveQuery = new RouteSearch.DriveRouteQuery
                                (fromAndTo, 0, null, null, "");
                        routeSearch.calculateDriveRouteAsyn(driveQuery);

                    }
                    // Selecting tab 2 fires the tab listener, which issues its own walk search and
                    // shows loading. Tab 0 is still selected from initTabs, so selecting it only
                    // reaches onTabReselected, which does nothing.
                    if (routeMode >= 0 && routeMode < tabIcons.length) {
                        tabLayout.getTabAt(routeMode).select();
                    } else {
                        tabLayout.getTabAt(0).select();
                    }
                } else {
                    // For example, a destination 25 km away with no recorded zoom is centred at
                    // zoom 14; after the user zooms, that zoom is kept.
                    if (zoom == 0) {
                        zoom = 14;
                    }
                    CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(destLat,
                            destLng), zoom);
                    aMap.moveCamera(cu);
                    cameraMoved = true;
                }
            } else {
                searchRoute(routeMode);
            }

        }
    }

    /**
     * Replaces the current overlay with one for the given bus path. It adds a marker at each walk
     * segment and bus line, turns off the overlay's node icons, then draws the route and fits the
     * camera to it.
     */
    protected void drawBusRoute(BusPath busPath, LatLonPoint startPoint, LatLonPoint endPoint) {
        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
        }

        routeOverlay = new CustomBusRouteOverlay(this, aMap, busPath,
                startPoint, endPoint);
        routeOverlay.removeFromMap();
        List<BusStep> busSteps = busPath.getSteps();
        // 增加步行路线转向点
        if (busSteps != null) {
            // A step can carry a walk part, a bus line or both, and each part present gets its own
            // marker.
            for (BusStep busStep : busSteps) {
                // 获得单段步行路线
                if (busStep.getWalk() != null) {
                    addWalkNodeMarker(busStep.getWalk());
                }
                // 获得换乘路线
                if (busStep.getBusLine() != null) {
                    addBusLineMarker(busStep.getBusLine());
                }
            }
        }
        routeOverlay.setNodeIconVisibility(false);
        ((CustomBusRouteOverlay) routeOverlay).addToMap();
        routeOverlay.zoomToSpan();
    }

    /**
     * Places a marker at the segment's origin, titled with its first step's action, or a default
     * walking label when that action is empty. The snippet is the distance with a metres unit. The
     * segment must have at least one step.
     */
    private void addWalkNodeMarker(RouteBusWalkItem item) {
        String actionStr = TextUtils.isEmpty(item.getSteps().get(0).getAction()) ? "步行" :
                item.getSteps().get(0).getAction();
        MarkerOptions options = new MarkerOptions()
                .position(new LatLng(item.getOrigin().getLatitude(), item.getOrigin().getLongitude()))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_transfer_walk))
                .title(actionStr)
                .snippet(item.getDistance() + "米")
                // below line is use to specify our anchor position for the marker.
                .anchor(0.5f, 0.5f)
                // below line is use to add drag event to our marker.
                .draggable(false);
        Marker marker = aMap.addMarker(options);
        // The node tag selects the node layout in getInfoWindow.
        marker.setObject("node");
        if (nodeMarkers == null) {
            nodeMarkers = new ArrayList<Marker>();
        }
        nodeMarkers.add(marker);
    }

    /**
     * Places a marker at the first polyline point of the line, titled with the line name. The icon
     * depends on the line type string: ordinary bus and subway lines get their own drawables, and
     * any other type keeps the default marker icon.
     */
    private void addBusLineMarker(RouteBusLineItem item) {
        LatLonPoint latLng = (LatLonPoint) item.getPolyline().get(0);
        MarkerOptions options = new MarkerOptions()
                .position(new LatLng(latLng.getLatitude(), latLng.getLongitude()))
                .title(item.getBusLineName())
                .snippet(item.getBusLineType())
                // below line is use to specify our anchor position for the marker.
                .anchor(0.5f, 0.5f)
                // below line is use to add drag event to our marker.
                .draggable(false);
        if ("普通公交线路".equals(item.getBusLineType())) {
            options.icon(BitmapDescriptorFactory.fromResource(R.drawable
                    .map_transfer_bus));
        } else if ("地铁线路".equals(item.getBusLineType())) {
            options.icon(BitmapDescriptorFactory.fromResource(R.drawable
                    .map_transfer_railway));
        }
        Marker marker = aMap.addMarker(options);
        marker.setObject("node");
        if (nodeMarkers == null) {
            nodeMarkers = new ArrayList<Marker>();
        }
        nodeMarkers.add(marker);
    }

    /**
     * Stores all returned paths for the pager, keeps the start and target for redraws, and draws
     * the first path. rCode is not consulted, so a null or empty result alone decides the no-data
     * toast.
     */
    @Override public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {
        dismissCheckingDialog();
        if (busRouteResult != null && busRouteResult.getPaths() != null) {
            if (busRouteResult.getPaths().size() > 0) {
                busPaths = busRouteResult.getPaths();
                viewPager.setVisibility(View.GONE);
                BusPath busPath = busRouteResult.getPaths().get(0);
                startPoint = busRouteResult.getStartPos();
                endPoint = busRouteResult.getTargetPos();
                if (busPath != null && startPoint != null && endPoint != null) {
                    drawBusRoute(busPath, startPoint, endPoint);
                }
                if (endMarker != null) {
                    endMarker.showInfoWindow();
                }
            } else {
                ToastUtils.showShort(this, "对不起，没有搜索到相关数据！");
            }
        } else {
            ToastUtils.showShort(this, "对不起，没有搜索到相关数据！");
        }
    }

    /**
     * Removes the previous overlay before looking at the result, so a search with no paths leaves
     * no route on the map. Otherwise it draws the first path without node or through-point icons
     * and fits the camera to it.
     */
    @Override public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        dismissCheckingDialog();
        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
        }
        if (result != null && result.getPaths() != null) {
            if (result.getPaths().size() > 0) {
                routeOverlay = new DriveRouteOverlay(PathActivity.this, aMap, result.getPaths()
                        .get(0), result.getStartPos(), result.getTargetPos());
                routeOverlay.setNodeIconVisibility(false);
                routeOverlay.removeFromMap();
                ((DriveRouteOverlay) routeOverlay).setThroughPointIconVisibility(false);
                ((DriveRouteOverlay) routeOverlay).addToMap();
                routeOverlay.zoomToSpan();
                if (endMarker != null) {
                    endMarker.showInfoWindow();
                }
            } else {
                ToastUtils.showShort(this, "对不起，没有搜索到相关数据！");
            }
        } else {
            ToastUtils.showShort(this, "对不起，没有搜索到相关数据！");
        }

    }

    /**
     * Follows the same flow as the driving callback, using the first walking path and the walk
     * overlay.
     */
    @Override public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        dismissCheckingDialog();
        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
        }
        if (result != null && result.getPaths() != null) {
            if (result.getPaths().size() > 0) {
                WalkPath path = result.getPaths().get(0);
                routeOverlay = new CustomWalkRouteOverlay(PathActivity.this, aMap,
                        path
                        , result.getStartPos(), result.getTargetPos());
                routeOverlay.removeFromMap();
                routeOverlay.setNodeIconVisibility(false);
                ((CustomWalkRouteOverlay) routeOverlay).addToMap();
                routeOverlay.zoomToSpan();
                if (endMarker != null) {
                    endMarker.showInfoWindow();
                }
            } else {
                ToastUtils.showShort(this, "对不起，没有搜索到相关数据！");
            }

        } else {
            ToastUtils.showShort(this, "对不起，没有搜索到相关数据！");
        }
    }
}
