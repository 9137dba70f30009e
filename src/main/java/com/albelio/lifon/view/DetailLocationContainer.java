/*
 * Shows two ride options for a route, each with a pickup-time estimate, a price estimate and an
 * icon, title and click action from a deeplink. onFinishInflate adds two rows to the inner
 * container. Slot 0 is filled by the Didi SDK calls and the first deeplink, and slot 1 by the Uber
 * client and the second deeplink. setRoute stores the route and starts the requests, whose
 * callbacks write straight into the slot text views. Location updates only replace the stored
 * origin, and showDeeplinks reads pickup and the place names, so setRoute must run before it.
 */
package com.albelio.lifon.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.baidu.location.BDLocation;
import com.albelio.lifon.App;
import com.albelio.lifon.R;
import com.albelio.lifon.entity.Deeplink;
import com.albelio.lifon.ui.activity.PathActivity;
import com.sdu.didi.openapi.DIOpenSDK;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

import unnamed.DisplayMode;
import unnamed.DidiEtaResponse;
import unnamed.EtaInfo;
import unnamed.ItemList;
import unnamed.JsonResponseHandler;
import unnamed.Logger;
import unnamed.MapParams;
import unnamed.MapRouteLocator;
import unnamed.PriceEstimate;
import unnamed.ProductInfo;
import unnamed.StringCallback2;
import unnamed.TimeFormatter;
import unnamed.UberApiClient;
import unnamed.UberPriceEstimate;
import unnamed.UberPriceResponse;
import unnamed.UberTimeResponse;

public class DetailLocationContainer extends LinearLayout implements MapRouteLocator.LocationCallback, View.OnClickListener {
    /**
     * Straight-line limit in meters, as returned by Location.distanceBetween. Price estimates are
     * only requested for trips shorter than 50 km, while time estimates are requested regardless.
     */
    private static final float MAX_ESTIMATE_DISTANCE = 50000;
    private LatLng destination;
    private LatLng pickup;
    private LatLng origin;
    private float distanceMeters;
    private String lastCity;
    private String currentCity;
    private String startName;
    private String endName;
    /**
     * Parallel per-slot arrays of length two, filled by inflateItems. Index 0 holds the Didi row
     * and index 1 the Uber row.
     */
    private View[] itemViews = new View[2];
    private ImageView[] iconViews = new ImageView[2];
    private TextView[] titleViews = new TextView[2];
    private TextView[] timeViews = new TextView[2];
    private TextView[] priceViews = new TextView[2];
    private LinearLayout container;

    public DetailLocationContainer(Context context) {
        super(context);
    }

    public DetailLocationContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailLocationContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DetailLocationContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Stops earlier requests before registering this view as the location callback.
        // startLocationUpdates repeats the same pair of calls.
        MapRouteLocator.getInstance(getContext()).stopRequests();
        MapRouteLocator.getInstance(getContext()).requestLocation(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MapRouteLocator.getInstance(getContext()).stopRequests();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The container child only exists once the layout has been inflated, so the rows are added
        // here.
        container = (LinearLayout) findViewById(R.id.container);
        inflateItems();
    }

    private void inflateItems() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int count = 0; count < 2; ++count) {
            // With attachToRoot false, inflate returns the row itself rather than the container,
            // so its sub-views can be looked up and stored before addView.
            View child = inflater.inflate(R.layout.location_deep_link, container, false);
            itemViews[count] = child;
            iconViews[count] = (ImageView) child.findViewById(R.id.taxi_source_img);
            titleViews[count] = (TextView) child.findViewById(R.id.taxi_source_txt);
            timeViews[count] = (TextView) child.findViewById(R.id.taxi_source_time);
            priceViews[count] = (TextView) child.findViewById(R.id.taxi_source_price);

            container.addView(child);
            // Only the first row makes its dash line visible.
            if (count == 0) {
                child.findViewById(R.id.dash_line).setVisibility(View.VISIBLE);
            }
        }
    }

    public void setRoute(LatLng origin, LatLng destination, LatLng pickup, String startName, String endName, String distance) {
        // Uses marker_pin as the default marker.
        setRoute(origin, destination, pickup, startName, endName, distance, R.drawable.marker_pin);
    }

    public void setRoute(LatLng origin, LatLng destination, LatLng pickup, String startName, String endName, String distance, int marker) {
        // When the app has a default location, its address becomes the current city text.
        App.LocationInfo info = App.getDefaultLocation();
        if (info != null) {
            currentCity = info.address;
            lastCity = currentCity;
        }

        // The origin argument is stored as given, even when null. In that case updateEstimates
        // falls back to the default location's coordinates.
        this.origin = origin;
        this.pickup = pickup;
        this.destination = destination;
        this.startName = startName;
        this.endName = endName;
        updateEstimates(origin,startName, endName);
    }

    private void updateEstimates(LatLng origin,String startName, String endName) {
        // Without a destination nothing is requested, and the slot texts keep whatever they showed
        // before.
        if (destination == null) {
            return;
        }

        if(origin == null) {
            this.origin = App.getDefaultLocation().latLng;
        }
        // No fix yet: there is nothing to estimate from.
        if (this.origin == null) {
            return;
        }

        // Didi is requested before Uber. Each callback writes only into its own slot.
        requestDidiEstimates();
        requestUberEstimates();
    }

    private void requestUberEstimates() {
        float[] results = new float[2];
        Location.distanceBetween(origin.latitude, origin.longitude, destination.latitude, destination.longitude, results);
        if (results[0] < MAX_ESTIMATE_DISTANCE) {//过远不请求
            UberApiClient.getInstance().requestPriceEstimates(origin.latitude, origin.longitude, destination.latitude, destination.longitude,
                    new JsonResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            UberPriceResponse priceResponse = UberPriceResponse.parse(response.toString());
                            if (priceResponse != null) {
                                UberPriceEstimate lowestPrice = priceResponse.getEstimate();
                                if (lowestPrice != null) {
                                    Logger.d("uber lowestPrice", lowestPrice.price);
                                    // Characters other than digits, dots and minus signs are
                                    // stripped, so a price text such as ¥12-15 appears as 12-15
                                    // inside the label.
                                    priceViews[1].setText(String.format(Locale.ENGLISH, "预计%s元", lowestPrice.price.replaceAll("[^\\d.-]", "")));
                                }
                            }
                            Logger.d("uber getEstimatesPrice", response.toString());
                        }
                    });
        }

        // The pickup-time request needs only the origin, so it is sent whatever the trip length.
        UberApiClient.getInstance().requestTimeEstimates(origin.latitude, origin.longitude, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                UberTimeResponse timeResponse = UberTimeResponse.parse(response.toString());
                if (timeResponse != null) {
                    ProductInfo fastestTime = timeResponse.getProduct();
                    if (fastestTime != null) {
                        Logger.d("uber fastestTime", TimeFormatter.format(fastestTime.estimate));
                        timeViews[1].setText(String.format(Locale.ENGLISH, "最快%s接驾", TimeFormatter.format(fastestTime.estimate)));
                    }
                }
                Logger.d("uber getEstimatesTime", response.toString());
            }
        });
    }

    private void requestDidiEstimates() {
        // One map serves both Didi calls. It first carries the start coordinates, map type and
        // business type.
        Map<String, String> params = new HashMap<>();
        if (origin != null) {
            params.put("fromlat", String.valueOf(origin.latitude));
            params.put("fromlng", String.valueOf(origin.longitude));
        }
        params.put("maptype", MapParams.MapType.value);
        params.put("biz", String.valueOf(MapParams.BizType.value));
        DIOpenSDK.ˊ(getContext(), "getEstimateTime", params, new DIOpenSDK.If() {
            @Override
            public void ˊ(Map<String, String> map) {
                Logger.d("didi getEstimateTime", map.toString());
                // errno 0 is the success case. Any other value leaves the time text unchanged.
                if (Integer.valueOf(map.get("errno")) == 0) {
                    DidiEtaResponse etaResponse = DidiEtaResponse.parse(map.get("eta"));
                    if (etaResponse != null) {
                        EtaInfo etaInfo = etaResponse.getEtaInfo();
                        Logger.d("didi getEstimateTime fastestTime", TimeFormatter.format(etaInfo.estimateEta));
                        timeViews[0].setText(String.format(Locale.ENGLISH, "最快%s接驾", TimeFormatter.format(etaInfo.estimateEta)));
                    }
                }
            }
        });
        // The destination coordinates are put into the shared map only after the time request has
        // been issued.
        if (destination != null) {
            params.put("tolat", String.valueOf(destination.latitude));
            params.put("tolng", String.valueOf(destination.longitude));
            float[] results = new float[2];
            Location.distanceBetween(origin.latitude, origin.longitude, destination.latitude, destination.longitude, results);
            if (results[0] < MAX_ESTIMATE_DISTANCE) {//过远不请求
                DIOpenSDK.ˊ(getContext(), "getEstimatePrice", params, new DIOpenSDK.If() {
                    @Override
                    public void ˊ(Map<String, String> map) {
                        int errorNo = Integer.valueOf(map.get("errno"));
                        Logger.d("didi getEstimatePrice", map.toString());

                        if (errorNo == 0) {
                            ItemList priceEstimates = ItemList.parse(map.get("price"));
                            if (priceEstimates != null) {
                                // Only the first entry of the parsed price list is shown.
                                PriceEstimate priceEstimate = priceEstimates.first();
                                // estimatePrice is divided by 100 before display, so 2350 is shown
                                // as 23.5 in the 元 label.
                                priceViews[0].setText(String.format(Locale.ENGLISH, "预计%s元", priceEstimate.estimatePrice / 100f));
                                Logger.d("didi getEstimatePrice lowestPrice", (priceEstimate.estimatePrice / 100f) + "元");
                            }
                        }
                    }
                });
            }
        }
    }

    public void reset() {

    }

    @Override
    public void onLocationReceived(BDLocation bdLocation) {
        Logger.d("DetailLocationContainer onLocationChanged");
        // Only the stored origin changes here, and no estimates are re-requested. The next
        // setRoute replaces origin with its own argument.
        origin = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
    }

    @Override
    public void onLocationError(int errorCode, String errorMessage) {

    }

    public void startLocationUpdates() {
        MapRouteLocator.getInstance(getContext()).stopRequests();
        MapRouteLocator.getInstance(getContext()).requestLocation(this);
    }

    public void stopLocationUpdates() {
        MapRouteLocator.getInstance(getContext()).stopRequests();
    }

    @Override
    public void onClick(View view) {
        // Clicks before a destination is set do nothing.
        if (destination != null) {
            PathActivity.start(getContext(), destination.latitude, destination.longitude, startName, endName);
        }
    }

    public void showDeeplinks(List<Deeplink> deeplinks, final DisplayMode displayMode, final StringCallback2 listener) {
        // The list must hold at least two entries, and pickup must already be set by setRoute,
        // because both are read unconditionally.
        final Deeplink first = deeplinks.get(0);
        Picasso.with(getContext())
                .load(first.getIcon())
                .into(iconViews[0]);
        titleViews[0].setText(first.getDisplayName());
        String deeplink = first.getDeeplink();
        String pml = String.valueOf(pickup.latitude);
        String pmlg = String.valueOf(pickup.longitude);
        String passName = endName;
        String oName = startName;
        deeplink += "@" + pml + "@" + pmlg + "@" + passName + "@" + oName;
        first.setDeeplink(deeplink);
        itemViews[0].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click opens the link with an empty second argument and then reports the chosen
                // link to the display mode.
                first.open(getContext(), "", listener);
                displayMode.onDeeplink(first);
            }
        });
        final Deeplink secondLink = deeplinks.get(1);
        Picasso.with(getContext())
                .load(secondLink.getIcon())
                .into(iconViews[1]);
        titleViews[1].setText(secondLink.getDisplayName());
        // The second link is used as given, with no pickup fields appended.
        itemViews[1].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                secondLink.open(getContext(), "", listener);
                displayMode.onDeeplink(secondLink);
            }
        });
    }
}
