package com.albelio.lifon.map;

import static com.albelio.lifon.TestSupport.texts;
import static com.albelio.lifon.TestSupport.waitFor;
import static com.albelio.lifon.map.MapTestSupport.overlays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.albelio.lifon.App;
import com.albelio.lifon.R;
import com.albelio.lifon.TestSupport;
import com.albelio.lifon.ktv.ui.KTVDetailActivity;
import com.albelio.lifon.ui.activity.PathActivity;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.MapRouteLocator;

@RunWith(RobolectricTestRunner.class)
public class PathActivityTest {
    // the KTV k1 of the data, 国贸欢唱KTV
    private static final LatLng KTV = new LatLng(39.9095, 116.4622);
    private static final LatLng NEAR = new LatLng(39.9090, 116.4560);

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void theDetailsNavigateButtonPlansAndDrawsTheRouteInEachMode() throws Exception {
        // the list that led here has located the device a few hundred metres away
        TestSupport.setDevicePosition(NEAR.latitude, NEAR.longitude);
        App.getDefaultLocation().latLng = new com.amap.api.maps2d.model.LatLng(NEAR.latitude, NEAR.longitude);
        Activity detail = Robolectric.buildActivity(KTVDetailActivity.class, new Intent().putExtra("ktv_id", "k1")
                .putExtra("base_lat_lng", App.getDefaultLocation().latLng)).setup().get();
        waitFor(() -> texts(detail.findViewById(R.id.detail_header)).contains("国贸欢唱KTV"));
        detail.findViewById(R.id.address_layout).performClick();
        Intent navigate = shadowOf(detail).getNextStartedActivity();
        PathActivity path = Robolectric.buildActivity(PathActivity.class, navigate).setup().get();
        MapView map = (MapView) path.findViewById(R.id.map);
        TabLayout tabs = (TabLayout) path.findViewById(R.id.route_tab);

        // a walk, drawn from the device to the place
        waitFor(() -> !overlays(map, "polylines").isEmpty());
        assertEquals(2, tabs.getSelectedTabPosition());
        assertRoute(map, NEAR);
        List<Marker> markers = overlays(map, "markers");
        assertTrue(texts(map).contains("国贸欢唱KTV"));
        assertTrue(markers.stream().anyMatch(m -> "end".equals(m.getObject()) && near(m.getPosition(), KTV)));
        assertTrue(markers.stream().anyMatch(m -> m.getIcon() != null && m.getIcon().getResourceId() == R.drawable.marker_nav));
        LatLng centre = map.getMap().getCameraPosition().target;
        assertTrue(near(new LatLng((NEAR.latitude + KTV.latitude) / 2, (NEAR.longitude + KTV.longitude) / 2), centre, 1e-4));

        // the driving line replaces the walking one
        tabs.getTabAt(0).select();
        waitFor(() -> overlays(map, "polylines").size() == 1 && ((Polyline) overlays(map, "polylines").get(0)).getColor() == 0xFF537EDC);
        assertRoute(map, NEAR);

        tabs.getTabAt(1).select();
        // the first bus plan, its stops marked as nodes; the pager of plans stays hidden
        waitFor(() -> overlays(map, "markers").stream().anyMatch(m -> "node".equals(((Marker) m).getObject())));
        assertEquals(View.GONE, path.findViewById(R.id.viewpager).getVisibility());
        assertRoute(map, NEAR);
    }

    @Test
    public void theModeFollowsTheDistance() throws Exception {
        TestSupport.setDevicePosition(TestSupport.BEIJING_LAT, TestSupport.BEIJING_LNG);
        PathActivity drive = open();
        MapView map = (MapView) drive.findViewById(R.id.map);
        waitFor(() -> !overlays(map, "polylines").isEmpty());
        assertEquals(0, ((TabLayout) drive.findViewById(R.id.route_tab)).getSelectedTabPosition());

        // leaving the screen stops its fixes; beyond 20 km nothing is planned: the camera shows the place
        MapRouteLocator.getInstance(drive).stopRequests();
        TestSupport.setDevicePosition(31.2304, 121.4737);
        App.getDefaultLocation().latLng = new com.amap.api.maps2d.model.LatLng(31.2304, 121.4737);
        PathActivity far = open();
        MapView farMap = (MapView) far.findViewById(R.id.map);
        waitFor(() -> overlays(farMap, "markers").size() == 2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(overlays(farMap, "polylines").isEmpty());
        assertTrue(near(KTV, farMap.getMap().getCameraPosition().target));
        assertEquals(14f, farMap.getMap().getCameraPosition().zoom, 0f);
    }

    @Test
    public void theMapButtonHandsTheRouteToAnotherMapApp() throws Exception {
        TestSupport.setDevicePosition(TestSupport.BEIJING_LAT, TestSupport.BEIJING_LNG);
        PathActivity path = open();
        waitFor(() -> App.getDefaultLocation().latLng != null);
        path.findViewById(R.id.other_bitmap_btn).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.gaode_map).performClick();
        Intent handOff = shadowOf(path).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", handOff.getPackage());
        assertTrue(handOff.getDataString(), handOff.getDataString().contains("dlat=39.909500&dlon=116.462200"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theMapButtonWaitsForAFix() {
        PathActivity path = open();
        path.findViewById(R.id.other_bitmap_btn).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.gaode_map).performClick();
        assertEquals("正在定位，请稍后再试", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(path).getNextStartedActivity());
    }

    private static PathActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PathActivity.start(host, KTV.latitude, KTV.longitude, "国贸欢唱KTV", "建国门外大街");
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(PathActivity.class, intent).setup().get();
    }

    private static void assertRoute(MapView map, LatLng from) throws Exception {
        List<Polyline> lines = overlays(map, "polylines");
        List<LatLng> points = lines.get(lines.size() - 1).getPoints();
        assertTrue(near(from, points.get(0)) && near(KTV, points.get(points.size() - 1)));
    }

    private static boolean near(LatLng a, LatLng b) {
        return near(a, b, 1e-5);
    }

    private static boolean near(LatLng a, LatLng b, double degrees) {
        return Math.abs(a.latitude - b.latitude) < degrees && Math.abs(a.longitude - b.longitude) < degrees;
    }
}
