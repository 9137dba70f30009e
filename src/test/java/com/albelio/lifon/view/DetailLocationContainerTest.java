package com.albelio.lifon.view;

import static com.albelio.lifon.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.TestSupport;
import com.albelio.lifon.ktv.ui.KTVDetailActivity;
import com.albelio.lifon.ui.activity.PathActivity;
import com.amap.api.maps2d.model.LatLng;
import com.sdu.didi.openapi.DIOpenSDK;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.TimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class DetailLocationContainerTest {
    // the device, and the KTV k1 of the data about 5 km east
    private static final LatLng FROM = new LatLng(TestSupport.BEIJING_LAT, TestSupport.BEIJING_LNG);
    private static final double TO_LAT = 39.9095;
    private static final double TO_LNG = 116.4622;

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.setDevicePosition(FROM.latitude, FROM.longitude);
    }

    @Test
    public void theRideRowsShowTheEstimatesBetweenTheDeviceAndThePlace() throws Exception {
        KTVDetailActivity detail = Robolectric.buildActivity(KTVDetailActivity.class,
                new Intent().putExtra("ktv_id", "k1").putExtra("base_lat_lng", FROM)).setup().get();
        ViewGroup rides = (ViewGroup) detail.findViewById(R.id.location_container).findViewById(R.id.container);
        waitFor(() -> !text(rides, 0, R.id.taxi_source_price).isEmpty() && !text(rides, 1, R.id.taxi_source_price).isEmpty()
                && !text(rides, 0, R.id.taxi_source_time).isEmpty() && !text(rides, 1, R.id.taxi_source_time).isEmpty());

        Map<String, String> didiPrice = didi("getEstimatePrice", true);
        assertEquals(String.format(Locale.ENGLISH, "预计%s元", new JSONArray(didiPrice.get("price")).getJSONObject(0).getInt("estimate_price") / 100f),
                text(rides, 0, R.id.taxi_source_price));
        int didiEta = new JSONObject(didi("getEstimateTime", false).get("eta")).getInt("estimate_eta");
        assertEquals("最快" + TimeFormatter.format(didiEta) + "接驾", text(rides, 0, R.id.taxi_source_time));

        JSONObject uberPrice = web(String.format(Locale.US, "v1/estimates/price?start_latitude=%f&start_longitude=%f&end_latitude=%f&end_longitude=%f",
                FROM.latitude, FROM.longitude, TO_LAT, TO_LNG)).getJSONArray("prices").getJSONObject(0);
        assertEquals("预计" + uberPrice.getString("estimate").replace("CN¥", "") + "元", text(rides, 1, R.id.taxi_source_price));
        JSONObject uberTime = web(String.format(Locale.US, "v1/estimates/time?start_latitude=%f&start_longitude=%f",
                FROM.latitude, FROM.longitude)).getJSONArray("times").getJSONObject(0);
        assertEquals("最快" + TimeFormatter.format(uberTime.getInt("estimate")) + "接驾", text(rides, 1, R.id.taxi_source_time));

        // the ride row opens the ride app at the place
        int asked = DIOpenSDK.RIDE_REQUESTS.size();
        rides.getChildAt(0).performClick();
        assertEquals(asked + 1, DIOpenSDK.RIDE_REQUESTS.size());
        Map<String, String> ride = DIOpenSDK.RIDE_REQUESTS.get(asked);
        assertEquals(TO_LAT, Double.parseDouble(ride.get("tolat")), 0.01);
        assertEquals(TO_LNG, Double.parseDouble(ride.get("tolng")), 0.01);

        // the container itself opens the route to the place
        detail.findViewById(R.id.location_container).performClick();
        assertEquals(PathActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    private static String text(ViewGroup rides, int row, int id) {
        return ((TextView) rides.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** What the ride SDK answers for the same trip, or for the same start alone. */
    private static Map<String, String> didi(String method, boolean trip) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("fromlat", String.valueOf(FROM.latitude));
        params.put("fromlng", String.valueOf(FROM.longitude));
        if (trip) {
            params.put("tolat", String.valueOf(TO_LAT));
            params.put("tolng", String.valueOf(TO_LNG));
        }
        Map<String, String> answer = new HashMap<>();
        DIOpenSDK.ˊ(RuntimeEnvironment.getApplication(), method, params, answer::putAll);
        waitFor(() -> !answer.isEmpty());
        assertEquals(answer.toString(), "0", answer.get("errno"));
        return answer;
    }

    private static JSONObject web(String path) throws Exception {
        try (InputStream in = new URL(System.getProperty("lifon.web.base") + path).openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }
}
