/*
 * Shows a page of nearby places of one kind (restaurant, hotel, KTV, spa or hot spring) both as
 * markers on an AMap and as cards in a horizontal pager, and keeps the two in step: choosing a
 * card highlights and pans to its marker, and tapping a marker scrolls to its card. The first page
 * comes from the launching intent. Later pages of 40 are requested from the server around the map
 * center or the stored default location, appended to allPoints, and replayed from there when the
 * user pages back. Location fixes redraw a position marker with an accuracy circle and update the
 * app-wide default location, while accelerometer and magnetometer readings turn that marker like a
 * compass. Pressing the location button also resolves the map center's address and stores it as
 * the manual location for the current list type.
 */
package com.albelio.lifon.ui.activity;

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
import com.albelio.lifon.entity.BaseLocationInfo;
import com.albelio.lifon.hotel.Hotel;
import com.albelio.lifon.hotel.ui.HotelDetailActivity;
import com.albelio.lifon.ktv.KTVInfo;
import com.albelio.lifon.ktv.ui.KTVDetailActivity;
import com.albelio.lifon.restaurant.Restaurant;
import com.albelio.lifon.restaurant.RestaurantInfo;
import com.albelio.lifon.restaurant.ui.RestaurantDetailActivity;
import com.albelio.lifon.spa.Spa;
import com.albelio.lifon.spa.ui.HotSpringDetailActivity;
import com.albelio.lifon.spa.ui.SpaDetailActivity;
import com.albelio.lifon.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.AddressResolver;
import unnamed.ApiUrls;
import unnamed.BaseViewHolder;
import unnamed.BiMap;
import unnamed.ConfigRequest;
import unnamed.DisplayUtil;
import unnamed.HotelItemViewHolder;
import unnamed.ItemActionListener;
import unnamed.KtvInfoResponse;
import unnamed.Logger;
import unnamed.MapRouteLocator;
import unnamed.PlaceItemViewHolder;
import unnamed.RecordManager;
import unnamed.RequestListener;
import unnamed.RequestQueueHolder;
import unnamed.SharedPrefs;
import unnamed.SpaItemHolder;
import unnamed.ViewListAdapter;

/**
 * One instance is the callback for map loading, info windows, marker taps, location fixes, sensor
 * events, button clicks, network responses and address resolution, so all of these share the
 * fields below.
 */
public class MapPointsActivity extends BaseActivity implements AMap.OnMapLoadedListener, AMap.InfoWindowAdapter
        , AMap.OnInfoWindowClickListener, ItemActionListener, AMap.OnMarkerClickListener
		, MapRouteLocator.LocationCallback, SensorEventListener, View.OnClickListener, RequestListener
		, AddressResolver.OnPointPickedListener{

    /**
     * The values of EXTRA_TYPE. Each one picks the card layout and binder, the request URL, the
     * JSON parser, the detail screen and the stored location slot.
     */
    public static final int TYPE_RESTAURANT = 1;
    public static final int TYPE_HOTEL = 2;
    public static final int TYPE_KTV = 3;
    public static final int TYPE_SPA = 4;
    public static final int TYPE_HOT_SPRING = 5;
    // Bit flag values
    public static final int FLAG_BIT_0 = 1;
    public static final int FLAG_BIT_1 = 2;
    public static final int FLAG_BIT_2 = 4;
    public static final int FLAG_BIT_3 = 8;
    public static final int FLAG_BIT_4 = 16;
    public static final int FLAG_BIT_5 = 32;
    /**
     * Must hold a Serializable ArrayList of BaseLocationInfo. onCreate calls size() on it with no
     * null check.
     */
    public static final String EXTRA_POINTS = "MapPointsActivity:extra_points";
    public static final String EXTRA_TYPE = "MapPointsActivity:extra_type";
    public static final String EXTRA_HOTEL_TYPE = "MapPointsActivity:extra_hotel_type";
    private static final String TAG = "MapPointsActivity";

    private MapView mapView;
    private AMap aMap;
    private InnerCenterViewPager viewPager;
    private ViewListAdapter pagerAdapter;
    private LayoutInflater inflater;
    /**
     * The points on the page now shown. loadPage and parseResponse clear and refill this same list
     * object, and card position i and the marker lookup both refer to element i.
     */
    private ArrayList<BaseLocationInfo> pagePoints;
    private int pointType;
    private int hotelType;
    private ArrayList<View> pageViews;
    /**
     * Two-way lookup between drawn markers and their points, rebuilt by addMarkers. getKey takes a
     * card's point to its marker, and getValue takes a marker to its point. onMarkerClick treats a
     * null value as a marker that is no point.
     */
    private BiMap<Marker, BaseLocationInfo> markerInfoMap;
    /**
     * The marker drawn with the green pin. selectMarker puts the plain pin back on it when another
     * marker is chosen.
     */
    private Marker selectedMarker;
    /**
     * Set by onMarkerClick just before it moves the pager to another page. This stops
     * onPageSelected from selecting the same marker a second time. It is reset after every page
     * selection.
     */
    private boolean fromMarkerClick;
    private TextView moreDownView;
    private TextView moreUpView;
    private TextView locationButton;
    private SensorManager sensorManager;
    private Sensor magnetometer;
    private Sensor accelerometer;
    private float[] gravityValues = new float[3];
    private float[] geomagneticValues = new float[3];
    /**
     * The latest raw readings of each sensor, overwritten in place by onSensorChanged. Each call
     * then combines them.
     */
    private float[] accelerometerValues = new float[3];
    private float[] magneticValues = new float[3];
    /**
     * Sixteen entries, so getRotationMatrix fills the 4x4 form. getOrientation accepts either
     * size.
     */
    private float[] rotationMatrix = new float[16];
    private float[] inclinationMatrix = new float[16];
    private float[] orientationAngles = new float[3];
    private float[] tempVector1 = new float[3];
    private float[] tempVector2 = new float[3];
    private float lastBearing = 0;
    /**
     * Throttles marker rotation. The test sensorCounter++ > 2 fails at 0, 1 and 2 and passes at 3,
     * which then resets it, so the marker turns on every fourth sensor event.
     */
    private int sensorCounter;
    private Marker locationMarker;
    private Circle accuracyCircle;
	/**
	 * The camera target captured when the location button is pressed. more_down searches around it
	 * and onPointPicked stores it. It is null until the first press, so more_down then falls back
	 * to the default location.
	 */
	private LatLng centerLatLng;
	/**
	 * Every point fetched since the last location-button press, in page order, so page n occupies
	 * indexes 40n to 40n+39. loadPage slices pages out of it.
	 */
	private ArrayList<BaseLocationInfo> allPoints;
    private float lastRotation = 0;
    private int visibleTime;
    /**
     * Markers are drawn only once this is true. Until then, points are kept and onMapLoaded draws
     * them.
     */
    boolean mapLoaded = false;
    /**
     * The zero-based page now shown. maxPageIndex is the highest page requested from the server,
     * so pages up to it can be served from allPoints without a request.
     */
    private int pageIndex = 0;
    private int maxPageIndex = 0;


    @Override
    public void onResponse(Object obj) {
        // ConfigRequest delivers the body as a JSON string, which is parsed according to
        // pointType.
        parseResponse((String)obj);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mappoints);
        inflater = LayoutInflater.from(this);
        sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        pagePoints = (ArrayList<BaseLocationInfo>) getIntent().getSerializableExtra(EXTRA_POINTS);
		allPoints = new ArrayList<BaseLocationInfo>();
        // The list from the intent is cut to its first 40 points, the size of every page from the
        // server.
        if(pagePoints.size() > 40){
            ArrayList<BaseLocationInfo> newList = new ArrayList<BaseLocationInfo>();
            for(int i = 0 ; i < 40 ; i ++){
                newList.add(pagePoints.get(i));
            }
            pagePoints = newList;
        }
		// The intent's points become page 0 of allPoints, so paging back can return to them.
		allPoints.addAll(pagePoints);
        markerInfoMap = new BiMap<Marker, BaseLocationInfo>();
        // A missing extra gives -1, which matches no TYPE_ constant, so buildPageViews then
        // produces no cards.
        pointType = getIntent().getIntExtra(EXTRA_TYPE, -1);
        hotelType = getIntent().getIntExtra(EXTRA_HOTEL_TYPE, 0);
        mapView = (MapView)findViewById(R.id.map);
        viewPager = (InnerCenterViewPager)findViewById(R.id.viewpager);
        locationButton = (TextView) findViewById(R.id.location_button);
        moreUpView = (TextView) findViewById(R.id.more_up);
        moreDownView = (TextView) findViewById(R.id.more_down);
        // Built after pointType is read, because buildPageViews switches on it.
        pageViews = buildPageViews(pagePoints);
        pagerAdapter = new ViewListAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageMargin(30);
        viewPager.setOnPageChangeListener(new CenterViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(!fromMarkerClick){
                    // Card position maps to the point at the same index, and the point maps to its
                    // marker. If markers are not drawn yet this is null, and selectMarker only
                    // returns the old marker to a plain pin.
                    Marker marker = markerInfoMap.getKey(pagePoints.get(position));
                    selectMarker(marker);
                }
                fromMarkerClick = false;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // MapView must receive onCreate before initMap calls getMap. The remaining lifecycle calls
        // are forwarded in onResume, onPause, onSaveInstanceState and onDestroy.
        mapView.onCreate(savedInstanceState);
        initMap();
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.activity_map);
        toolbar.setNavigationIcon(R.drawable.action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Draws now only if the map has already reported loaded. Otherwise onMapLoaded draws the
        // same points.
        if(mapLoaded){
            addMarkers(pagePoints);
        }

        locationButton.setVisibility(View.VISIBLE);
		locationButton.setOnClickListener(this);
		moreUpView.setOnClickListener(this);
		moreDownView.setOnClickListener(this);
		// Page 0 is shown first, so there is no earlier page to move up to.
		moreUpView.setClickable(false);
    }

    /**
     * Turns the new marker green and the previous one back to a plain pin, then pans to it at the
     * current zoom. selectedMarker is recorded at once, so a cancelled animation still leaves it
     * current.
     */
    private void selectMarker(final Marker marker){
        if(marker != null){
            marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_pin_green));
        }
        if(selectedMarker != null && selectedMarker != marker){
            selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_pin));
        }
        selectedMarker = marker;
        if(marker != null && aMap != null){
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(marker.getPosition(), aMap.getCameraPosition().zoom);
            aMap.animateCamera(update, new AMap.CancelableCallback() {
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
        // Guards against a second setup, so repeated calls keep one map and one set of listeners.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setMyLocationType(AMap.LOCATION_TYPE_MAP_ROTATE);
            aMap.setTrafficEnabled(false);
            aMap.getUiSettings().setLogoPosition(0);

            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setRotateGesturesEnabled(false);
            // This activity handles map load, custom info windows, info-window taps and marker
            // taps.
            aMap.setOnMapLoadedListener(this);
            aMap.setInfoWindowAdapter(this);
            aMap.setOnInfoWindowClickListener(this);
            aMap.setOnMarkerClickListener(this);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        visibleTime = (int) System.currentTimeMillis();
        mapView.onResume();
        // Fixes arrive in onLocationReceived every 4 seconds. onPause stops both the fixes and the
        // sensor listeners, so nothing updates the map while it is hidden.
        MapRouteLocator.getInstance((Context) this).requestLocationWithInterval(this, 4*1000);
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        visibleTime = (int) System.currentTimeMillis() - visibleTime;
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
        // Cancels any point request still tagged with TAG, so its response is not delivered after
        // the activity is gone.
        RequestQueueHolder.getInstance(this).cancelRequest(TAG);
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onMapLoaded() {
        mapLoaded = true;
        // Skips drawing when the page is empty, which would leave no bounds to fit.
        if (pagePoints != null && pagePoints.size() != 0){
            addMarkers(pagePoints);
        }
    }

    /**
     * Replaces every marker with one per point. The first point gets the green pin and becomes
     * selectedMarker, matching card 0. The camera then fits all points with 20 dp of padding.
     */
    private void addMarkers(ArrayList<BaseLocationInfo> points){
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean isFirst = true;
        markerInfoMap.clear();
        // clear() removes every overlay, including the position marker and accuracy circle. The
        // next onLocationReceived draws them again.
        aMap.clear();

        for(BaseLocationInfo info : points){
            LatLng latLng = new LatLng(info.getLat(), info.getLng());
            builder.include(latLng);
            MarkerOptions markerOptions = new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_pin))
                    .title(info.getName())
                    .snippet(info.getAddress())
                    .anchor(0.5f, 1f)
                    .draggable(false);
            Marker marker = aMap.addMarker(markerOptions);
            markerInfoMap.put(marker, info);
            if(isFirst){
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_pin_green));
                selectedMarker = marker;
                isFirst = false;
            }

        }
        if (points.size() > 0) {
            int padding = DisplayUtil.dpToPx(App.getAppContext(), 20);
            CameraUpdate update = CameraUpdateFactory.newLatLngBounds(builder.build(), padding);
            aMap.animateCamera(update);
            // With one point the bounds collapse to that point, so it is also selected and panned
            // to. Every caller passes pagePoints, so pagePoints.get(0) is that one point.
            if(points.size() == 1){
                selectMarker(markerInfoMap.getKey(pagePoints.get(0)));
            }
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A fresh view is inflated on every call and shows only the title. An empty or null title
        // is set as an empty string. Because this returns a view, getInfoContents is not used.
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
        // Tapping an info window opens the detail screen of the point behind that marker.
        openDetail(markerInfoMap.getValue(marker));
    }

    /**
     * Builds one card per point. Each point is cast to the subclass that pointType implies, so
     * every point must be of that subclass. Spa and hot spring share the hotel layout and differ
     * only in the third SpaItemHolder argument.
     */
    public ArrayList<View> buildPageViews(List<BaseLocationInfo> infos){
        ArrayList<View> views = new ArrayList<View>();
        if(infos != null){
            for(BaseLocationInfo info : infos){
                View view = null;
                switch (pointType){
                    case TYPE_RESTAURANT:
                        view = inflater.inflate(R.layout.restaurant_map_list_item, null);
                        BaseViewHolder holder = new BaseViewHolder(view, 0);
                        holder.bind((RestaurantInfo)info);
                        break;
                    case TYPE_HOTEL:
                        view = inflater.inflate(R.layout.hotel_map_list_item, null);
                        HotelItemViewHolder hotelItemViewHolder = new HotelItemViewHolder(view, 0);
                        hotelItemViewHolder.bindHotel((Hotel.HotelInfo) info);
                        break;
                    case TYPE_KTV:
                        view = inflater.inflate(R.layout.ktv_map_list_item, null);
                        PlaceItemViewHolder ktvItemViewHolder = new PlaceItemViewHolder(view, 0);
                        ktvItemViewHolder.bindKtv((KTVInfo) info);
                        break;
                    case TYPE_SPA:
                        view = inflater.inflate(R.layout.hotel_map_list_item, null);
                        SpaItemHolder spaItemViewHolder = new SpaItemHolder(view, 0, 1);
                        spaItemViewHolder.bindSpa((Spa.SpaInfo) info);
                        break;
                    case TYPE_HOT_SPRING:
                        view = inflater.inflate(R.layout.hotel_map_list_item, null);
                        spaItemViewHolder = new SpaItemHolder(view, 0, 0);
                        spaItemViewHolder.bindSpa((Spa.SpaInfo) info);
                        break;
                }
                // For an unknown pointType no card is added, so the pager holds fewer cards than
                // there are points.
                if(view != null){
                    views.add(view);
                }
            }
        }
        return views;
    }

    @Override
    public void onItemClick(View itemView, BaseInfo info) {

    }

    /**
     * Each case casts the point, skips a null one, and starts the matching detail screen with the
     * point's id and the app's default location. It then records a history entry with that case's
     * type code: 0 for restaurant, 7 for KTV and 3 for the others.
     */
    private void openDetail(BaseLocationInfo info){
        switch (pointType){
            case TYPE_RESTAURANT:
                RestaurantInfo restaurantInfo = (RestaurantInfo) info;
                if(restaurantInfo != null){
                    com.amap.api.maps2d.model.LatLng latLng = App.getDefaultLocation().latLng;
                    RestaurantDetailActivity.start(this, restaurantInfo.getId(), latLng);
                    RecordManager.getInstance(this).addHistoryFromInfo(restaurantInfo, 0);
                }
                break;
            case TYPE_HOTEL:
                Hotel.HotelInfo hotelInfo = (Hotel.HotelInfo) info;
                if(hotelInfo != null){
                    com.amap.api.maps2d.model.LatLng latLng = App.getDefaultLocation().latLng;
                    HotelDetailActivity.start(this, hotelInfo.getId(), latLng);
                    RecordManager.getInstance(this).addHistoryFromInfo(hotelInfo, 3);
                }
                break;
            case TYPE_HOT_SPRING:
                Spa.SpaInfo spaInfo = (Spa.SpaInfo) info;
                if(spaInfo != null){
                    com.amap.api.maps2d.model.LatLng latLng = App.getDefaultLocation().latLng;
                    HotSpringDetailActivity.start(this, spaInfo.getId(), latLng);
                    RecordManager.getInstance(this).addHistoryFromInfo(spaInfo, 3);
                }
                break;
            case TYPE_KTV:
                KTVInfo ktvInfo = (KTVInfo) info;
                if(ktvInfo != null){
                    com.amap.api.maps2d.model.LatLng latLng = App.getDefaultLocation().latLng;
                    KTVDetailActivity.start(this, ktvInfo.getId(), latLng);
                    RecordManager.getInstance(this).addHistoryFromInfo(ktvInfo, 7);
                }
                break;
            case TYPE_SPA:
                spaInfo = (Spa.SpaInfo) info;
                if(spaInfo != null){
                    com.amap.api.maps2d.model.LatLng latLng = App.getDefaultLocation().latLng;
                    SpaDetailActivity.start(this, spaInfo.getId(), latLng);
                    RecordManager.getInstance(this).addHistoryFromInfo(spaInfo, 3);
                }
                break;
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Logger.i(TAG, "onMarkerClick=" + System.currentTimeMillis());
        // A marker with no point, such as the position marker, is consumed without action.
        // Returning true in every case keeps the map's default tap handling from running.
        if(markerInfoMap.getValue(marker) == null){
            return true;
        }
        selectMarker(marker);
        marker.showInfoWindow();
        BaseLocationInfo info = markerInfoMap.getValue(marker);
        // The tapped point's index in the current page equals its card position.
        int index = pagePoints.indexOf(info);
        Logger.i(TAG, "onMarkerClick=" + index);
        // Set only when the pager must move to another card, since onPageSelected is what resets
        // the flag. If no selection callback follows, a stale true would make the next swipe skip
        // its marker.
        fromMarkerClick = index != viewPager.getCurrentItem();
        viewPager.setCurrentItem(index, true);
        return true;
    }

    @Override
    public void onLocationError(int errorCode, String errorMessage) {

    }

    @Override
    public void onLocationReceived(BDLocation location) {
		Logger.i("onLocationChanged", "onLocationChanged=" + location.getDirection());
        // Updates the shared default location that openDetail and more_down read. The city code is
        // translated through cityCodeMap.
        com.amap.api.maps2d.model.LatLng latLng = new com.amap.api.maps2d.model.LatLng(location.getLatitude(), location.getLongitude());
        App.getDefaultLocation().latLng = latLng;
        App.getDefaultLocation().cityCode = MapRouteLocator.cityCodeMap.get(location.getCityCode());
        App.getDefaultLocation().city = location.getCity();
        App.getDefaultLocation().timestamp = System.currentTimeMillis();
        // Removes the previous marker and circle, so at most one position marker and one accuracy
        // circle are drawn.
        if(locationMarker != null){
            locationMarker.remove();
        }
        if(accuracyCircle != null){
            accuracyCircle.remove();
        }
        LatLng llWork = new LatLng(location.getLatitude(), location.getLongitude());
        // Anchored at its center, so the icon sits on the fix itself. The circle's radius is the
        // fix's reported accuracy.
        MarkerOptions markerOptions = new MarkerOptions()
                .position(llWork)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_nav))
                .draggable(false);
        CircleOptions circleOptions = new CircleOptions()
                .center(llWork)
                .radius(location.getRadius())
                .strokeWidth(1)
                .strokeColor(Color.parseColor("#FF7BBBEA"))
                .fillColor(Color.parseColor("#337BBBEA"));
        accuracyCircle = aMap.addCircle(circleOptions);
        locationMarker = aMap.addMarker(markerOptions);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] dst;
        // Routes the event's first three values to that sensor's buffer. Any other sensor type is
        // ignored.
        switch (event.sensor.getType()){
            case Sensor.TYPE_ACCELEROMETER:
                dst = accelerometerValues;

                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                dst = magneticValues;
                break;
            default:
                return;
        }
        for(int i = 0 ; i < 3 ; i++){
            dst[i] = event.values[i];
        }
		// Recomputes the rotation after every event from the latest reading of each sensor, while
		// the marker is turned only on the throttled events.
		SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, accelerometerValues, magneticValues);
		float[] angles = SensorManager.getOrientation(rotationMatrix, orientationAngles);
        float angle = SensorManager.getInclination(inclinationMatrix);
		if(sensorCounter++ > 2){
			sensorCounter = 0;
			Logger.i("Compass", "yaw: " + (int) (angles[0]*57.29578f) + "  pitch: " + (int) (angles[1]*57.29578f) + "  roll: " + (int) (angles[2]*57.29578f) + "  incl: " + (int) (57.29578f*angle) );
            if(locationMarker != null){
                // Converts yaw from radians to degrees (57.29578 is 180/π) and negates it. For a
                // yaw of 0.5 rad: 0.5 × 57.29578 = 28.65, cast to 28, giving a rotate angle of
                // -28.
                locationMarker.setRotateAngle(0 - (int) (angles[0] * 57.29578f));
            }
		}
    }
    /**
     * Computes the azimuth in degrees from gravityValues and geomagneticValues. It turns the
     * marker only when the azimuth differs from the marker's current rotate angle by more than 10
     * degrees. For an azimuth of 25 and a current angle of 10, the difference is 15, so the angle
     * becomes -25.
     */
    private void updateCompass(){
        float[] orientation = new float[3];
        float[] rotationMatrix = new float[9];
        SensorManager.getRotationMatrix(rotationMatrix, null, gravityValues, geomagneticValues);
// Orientation contains azimuth, pitch and roll
        SensorManager.getOrientation(rotationMatrix, orientation);
        orientation[0] = (float)Math.toDegrees(orientation[0]);

        Logger.d(TAG, "" + orientation[0]);
        if(locationMarker != null && Math.abs(orientation[0] - locationMarker.getRotateAngle()) > 10){
            locationMarker.setRotateAngle(0 - orientation[0]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onClick(View v) {
		// The loading dialog is shown for all three buttons. showPoints, onError and onComplete
		// dismiss it.
		showCheckingDialog(getString(R.string.loading_tip));
        switch (v.getId()) {
		case R.id.location_button:
			// Restarts paging around the camera center: it resets the page counters, empties
			// allPoints, enables only more_down and requests page 0. Address resolution runs
			// alongside and ends in onPointPicked.
			centerLatLng = aMap.getCameraPosition().target;
			AddressResolver.resolve(this, new com.amap.api.maps2d.model.LatLng(centerLatLng.latitude, centerLatLng.longitude), this);
			pageIndex = 0;
			maxPageIndex = pageIndex;
	        allPoints.clear();
	        moreUpView.setClickable(false);
	        moreDownView.setClickable(true);
			requestPoints(centerLatLng.latitude, centerLatLng.longitude, pageIndex, "0", "default");
			break;
		case R.id.more_up:
			// Steps back one page, clamped at 0, and disables itself on reaching page 0. Earlier
			// pages always come from allPoints, so no request is sent.
			pageIndex--;
			if(pageIndex <= 0){
				pageIndex = 0;
				moreUpView.setClickable(false);
			}
			if(allPoints.size() > 0){
				loadPage();
			}
			break;
		case R.id.more_down:
			// On the newest fetched page, both counters advance and the next page is requested.
			// Otherwise the page is replayed from allPoints. For example, with pages 0 to 2
			// fetched and page 0 shown, a press moves to page 1 and loadPage shows points 40 to
			// 79.
			if(maxPageIndex <= pageIndex){
				pageIndex++;
				maxPageIndex = pageIndex;
				if(centerLatLng == null){
					requestPoints(App.getDefaultLocation().latLng.latitude, App.getDefaultLocation().latLng.longitude, pageIndex, "0", "default");
				}else{
					requestPoints(centerLatLng.latitude, centerLatLng.longitude, pageIndex, "0", "default");
				}
			}else{
				moreUpView.setClickable(true);
				pageIndex++;
				loadPage();
			}
			break;
		}
    }

	private void loadPage() {
		// Shows the slice from pageIndex*40 up to 40 points, clamped to allPoints. With 95 points
		// and pageIndex 2, start is 80 and end drops from 120 to 95, so 15 points are shown.
		int start = pageIndex * 40;
		int end = start + 40;
		final int maxCount = allPoints.size();
		if(maxCount > start){
			if(maxCount < end){
				end = maxCount;
			}
			ArrayList<BaseLocationInfo> loadedPoints = new ArrayList<BaseLocationInfo>();
			for(int i = start ; i < end ; i ++ ){
				BaseLocationInfo info = allPoints.get(i);
				loadedPoints.add(info);
			}
			// Refilled in place rather than replaced, because card positions and marker lookups
			// use this same list.
			pagePoints.clear();
			pagePoints.addAll(loadedPoints);
			showPoints(pagePoints);
			// Down stays possible when more fetched points follow, or when this is the newest page
			// and it is full, so the server may hold more. In the 95-point example, page 1 enables
			// it (95 > 80) and page 2 disables it (15 is not 40).
			moreDownView.setClickable(maxCount > end || (pageIndex == maxPageIndex && end - start == 40));
		}else{
			// A start past the stored points leaves the page unchanged and blocks moving further
			// up.
			moreUpView.setClickable(false);
		}
	}
    
    /**
     * Fills the server URL template for pointType with position, sort, order, offset pageNum*40,
     * page size 40, the default city code and a fixed "_-1_" field. Hotels add hotelType. Page 3,
     * for example, asks for offset 120. Locale.US keeps a '.' decimal point in the coordinates on
     * every device.
     */
    public void requestPoints(double lat, double lng, int pageNum, String sortBy, String order){
        String requestString = "";
        switch (pointType){
            case TYPE_RESTAURANT:
                requestString = String.format(Locale.US, ApiUrls.buildApiUrl(1002)
                        , lat, lng, sortBy, order, pageNum * 40, 40, App.getDefaultLocation().cityCode, "_-1_");
                break;
            case TYPE_HOTEL:
                requestString = String.format(Locale.US, ApiUrls.buildApiUrl(1011)
                        , lat, lng, sortBy, order, pageNum * 40, 40, App.getDefaultLocation().cityCode, "_-1_", hotelType);
                break;
            case TYPE_KTV:
                requestString = String.format(Locale.US, ApiUrls.buildApiUrl(1036)
                        , lat, lng, sortBy, order, pageNum * 40, 40, App.getDefaultLocation().cityCode, "_-1_");
                break;
            case TYPE_SPA:
                requestString = String.format(Locale.US, ApiUrls.buildApiUrl(1039)
                        , lat, lng, sortBy, order, pageNum * 40, 40, App.getDefaultLocation().cityCode, "_-1_");
                break;
            case TYPE_HOT_SPRING:
                requestString = String.format(Locale.US, ApiUrls.buildApiUrl(1042)
                        , lat, lng, sortBy, order, pageNum * 40, 40, App.getDefaultLocation().cityCode, "_-1_");
                break;
        }
        Logger.d("restaurant request url = " + requestString);
        ConfigRequest request = new ConfigRequest(requestString, MapPointsActivity.this);
        // The tag lets onDestroy cancel the request. The result comes back to onResponse or
        // onError on this activity.
        request.setTag(TAG);
        RequestQueueHolder.getInstance(this).add(request);
    }
    /**
     * Replaces the current page with the parsed points. Spa and hot spring share one parser.
     */
    public void parseResponse(String jsonString) {
        switch (pointType){
            case TYPE_RESTAURANT:
                Restaurant restaurant = Restaurant.fromJsonString(jsonString);
                pagePoints.clear();
                List<RestaurantInfo> restaurantInfos = restaurant.getInfos();
                if(restaurantInfos != null){
                    for(BaseLocationInfo info : restaurantInfos){
                        pagePoints.add(info);
                    }
                }
                break;
            case TYPE_HOTEL:
                Hotel hotel = Hotel.fromJsonString(jsonString);
                pagePoints.clear();
                List<Hotel.HotelInfo> hotelInfos = hotel.getHotels();
                if(hotelInfos != null){
                    for(BaseLocationInfo info : hotelInfos){
                        pagePoints.add(info);
                    }
                }
                break;
            case TYPE_KTV:
                KtvInfoResponse ktvResponse = KtvInfoResponse.fromJson(jsonString);
                pagePoints.clear();
                List<KTVInfo> ktvInfos = ktvResponse.getKtvInfoList();
                if(ktvInfos != null){
                    for(BaseLocationInfo info : ktvInfos){
                        pagePoints.add(info);
                    }
                }
                break;
            case TYPE_SPA:
            case TYPE_HOT_SPRING:
                Spa spa = Spa.fromJsonString(jsonString);
                pagePoints.clear();
                List<Spa.SpaInfo> spaInfos = spa.getSpas();
                if(spaInfos != null){
                    for(BaseLocationInfo info : spaInfos){
                        pagePoints.add(info);
                    }
                }
                break;
        }
        // A page of fewer than 40 points is treated as the last one on the server, so more_down is
        // disabled. A full page may have more behind it.
        if (pagePoints.size() == 0) {
            moreDownView.setClickable(false);
        } else if (pagePoints.size() < 40) {
            moreDownView.setClickable(false);
        } else {
            moreDownView.setClickable(true);
        }
        // Appended on the assumption that this response is page maxPageIndex, which keeps each
        // page at indexes 40n to 40n+39.
        allPoints.addAll(pagePoints);
        // Moving up is possible only past page 0 and only when allPoints holds points.
        if (allPoints.size() == 0 | pageIndex == 0) {
            moreUpView.setClickable(false);
        } else {
            moreUpView.setClickable(true);
        }
    	showPoints(pagePoints);
    }
    
    /**
     * Rebuilds every card with a new adapter, then redraws the markers if the map is loaded.
     * addMarkers highlights the first point, matching card 0.
     */
    private void showPoints(ArrayList<BaseLocationInfo> points){
    	dismissCheckingDialog();
        pageViews = buildPageViews(points);
        pagerAdapter = new ViewListAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        if(mapLoaded){
            addMarkers(pagePoints);
        }
    }

	@Override
	public void onError(VolleyError e) {
		dismissCheckingDialog();
		// When a forward fetch of a new page fails, both counters are rolled back, so the next
		// more_down requests the same page again. Viewing page 1 with max 1, a press moves to 2/2
		// and a failure returns to 1/1. A failed page-0 request changes nothing.
		if(pageIndex > 0 && pageIndex == maxPageIndex){
			pageIndex--;
			maxPageIndex = pageIndex;
		}
	}
	@Override
	public void onProgress(long progress, long total) {
	}

	public void onComplete() {
		dismissCheckingDialog();

	}

	@Override
	public void onPointPicked(String address, String code, String cityCode) {
        switch (pointType){
            case TYPE_RESTAURANT:
                App.removeLocation(0);
                App.LocationInfo manualLocationInfo = new App.LocationInfo();
                manualLocationInfo.city = address;
                manualLocationInfo.address = code;
                manualLocationInfo.latLng = new com.amap.api.maps2d.model.LatLng(centerLatLng.latitude, centerLatLng.longitude);
                manualLocationInfo.cityCode = cityCode;
                App.putLocation(0, manualLocationInfo);
                break;
            case TYPE_HOTEL:
                App.removeLocation(3);
                App.LocationInfo hotelLocationInfo = new App.LocationInfo();
                hotelLocationInfo.city = address;
                hotelLocationInfo.address = code;
                hotelLocationInfo.latLng = new com.amap.api.maps2d.model.LatLng(centerLatLng.latitude, centerLatLng.longitude);
                hotelLocationInfo.cityCode = cityCode;
                App.putLocation(3, hotelLocationInfo);
                break;
            case TYPE_KTV:
                App.removeLocation(7);
                App.LocationInfo KTVLocationInfo = new App.LocationInfo();
                KTVLocationInfo.city = address;
                KTVLocationInfo.address = code;
                KTVLocationInfo.latLng = new com.amap.api.maps2d.model.LatLng(centerLatLng.latitude, centerLatLng.longitude);
                KTVLocationInfo.cityCode = cityCode;
                App.putLocation(7, KTVLocationInfo);
                break;
            case TYPE_SPA:
                App.removeLocation(8);
                App.LocationInfo SPALocationInfo = new App.LocationInfo();
                SPALocationInfo.city = address;
                SPALocationInfo.address = code;
                SPALocationInfo.latLng = new com.amap.api.maps2d.model.LatLng(centerLatLng.latitude, centerLatLng.longitude);
                SPALocationInfo.cityCode = cityCode;
                App.putLocation(8, SPALocationInfo);
                break;
            case TYPE_HOT_SPRING:
                App.removeLocation(8);
                App.LocationInfo HOT_SPRINGLocationInfo = new App.LocationInfo();
                HOT_SPRINGLocationInfo.city = address;
                HOT_SPRINGLocationInfo.address = code;
                HOT_SPRINGLocationInfo.latLng = new com.amap.api.maps2d.model.LatLng(centerLatLng.latitude, centerLatLng.longitude);
                HOT_SPRINGLocationInfo.cityCode = cityCode;
                App.putLocation(8, HOT_SPRINGLocationInfo);
                break;
        }
        // ORs in the bits of the lists that read this slot and keeps bits already set. A stored 4
        // with a KTV pick becomes 4 | 0x20 = 0x24.
        SharedPrefs.putInt("hasChangeLocation", SharedPrefs.getInt("hasChangeLocation", 0) | changedListFlags(pointType));

	}

	/**
	 * The hasChangeLocation bits of the lists that read the slot just written: 4 restaurant,
	 * 1 | 2 short rent and hotel, 0x20 KTV, 0x08 | 0x10 spa and hot spring, which share slot 8.
	 */
	private static int changedListFlags(int type) {
		switch (type) {
			case TYPE_RESTAURANT:
				return 4;
			case TYPE_HOTEL:
				return 1 | 2;
			case TYPE_KTV:
				return 0x20;
			case TYPE_SPA:
			case TYPE_HOT_SPRING:
				return 0x08 | 0x10;
			// An unknown type adds no bits, so the stored flags stay as they were.
			default:
				return 0;
		}
	}
}
