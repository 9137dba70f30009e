package com.albelio.lifon.map;

import static com.albelio.lifon.TestSupport.texts;
import static com.albelio.lifon.TestSupport.waitFor;
import static com.albelio.lifon.map.MapTestSupport.overlays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.albelio.lifon.App;
import com.albelio.lifon.R;
import com.albelio.lifon.TestSupport;
import com.albelio.lifon.entity.BaseLocationInfo;
import com.albelio.lifon.ktv.ui.KTVDetailActivity;
import com.albelio.lifon.ktv.ui.KTVListActivity;
import com.albelio.lifon.ui.activity.MapPointsActivity;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.SharedPrefs;

@RunWith(RobolectricTestRunner.class)
public class MapPointsActivityTest {
    private MapPointsActivity points;
    private MapView map;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        TestSupport.setDevicePosition(TestSupport.BEIJING_LAT, TestSupport.BEIJING_LNG);
        KTVListActivity list = Robolectric.buildActivity(KTVListActivity.class).setup().get();
        RecyclerView places = (RecyclerView) list.findViewById(R.id.abl_recycle_view);
        waitFor(() -> places.findViewById(R.id.list_map_cover) != null && places.getAdapter().getItemCount() > 2);
        places.findViewById(R.id.list_map_cover).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        points = Robolectric.buildActivity(MapPointsActivity.class, intent).setup().get();
        map = (MapView) points.findViewById(R.id.map);
        waitFor(() -> overlays(map, "markers").size() >= 2);
    }

    @Test
    public void theListsPlacesArePinsAndCardsAndAPinsWindowOpensTheDetail() throws Exception {
        List<Marker> pins = pins();
        assertEquals(pins.size(), ((android.support.v4.view.InnerCenterViewPager) points.findViewById(R.id.viewpager)).getAdapter().getCount());
        Marker pin = pins.get(1);
        MapTestSupport.tapMarker(map, pin);
        assertEquals(R.drawable.marker_pin_green, pin.getIcon().getResourceId());
        assertTrue(texts(map).contains(pin.getTitle()));
        map.getChildAt(map.getChildCount() - 1).performClick();
        Intent detail = shadowOf(points).getNextStartedActivity();
        assertEquals(KTVDetailActivity.class.getName(), detail.getComponent().getClassName());
        for (Object place : (List<?>) points.getIntent().getSerializableExtra(MapPointsActivity.EXTRA_POINTS)) {
            BaseLocationInfo info = (BaseLocationInfo) place;
            assertEquals(info.getName().equals(pin.getTitle()), info.getId().equals(detail.getStringExtra("ktv_id")));
        }
    }

    @Test
    public void searchHereKeepsTheMapCentreForTheKtvList() throws Exception {
        LatLng centre = map.getMap().getCameraPosition().target;
        App.removeLocation(7);
        SharedPrefs.putInt("hasChangeLocation", 0);
        points.findViewById(R.id.location_button).performClick();
        waitFor(() -> App.getCachedLocation(7, false) != null && App.getCachedLocation(7, false).latLng != null);
        assertEquals(centre.latitude, App.getCachedLocation(7, false).latLng.latitude, 1e-9);
        assertEquals(0x20, SharedPrefs.getInt("hasChangeLocation", 0));
        waitFor(() -> !pins().isEmpty());
    }

    @Test
    public void morePagesComeFromTheServerAndBackFromTheCache() throws Exception {
        int first = pins().size();
        View down = points.findViewById(R.id.more_down);
        down.performClick();
        waitFor(() -> pins().isEmpty());
        assertFalse(down.isClickable());
        points.findViewById(R.id.more_up).performClick();
        waitFor(() -> pins().size() == first);
    }

    private List<Marker> pins() throws Exception {
        List<Marker> pins = overlays(map, "markers");
        pins.removeIf(m -> m.getIcon().getResourceId() == R.drawable.marker_nav);
        return pins;
    }
}
