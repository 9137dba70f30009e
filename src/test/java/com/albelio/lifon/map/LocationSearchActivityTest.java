package com.albelio.lifon.map;

import static com.albelio.lifon.TestSupport.texts;
import static com.albelio.lifon.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.albelio.lifon.App;
import com.albelio.lifon.R;
import com.albelio.lifon.TestSupport;
import com.albelio.lifon.base.LocationSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.SharedPrefs;

@RunWith(RobolectricTestRunner.class)
public class LocationSearchActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void aSuggestedPlaceIsReturnedAndKeptInTheHistory() throws Exception {
        ActivityController<LocationSearchActivity> search = Robolectric.buildActivity(LocationSearchActivity.class).setup();
        ListView results = (ListView) search.get().findViewById(R.id.results);
        ((EditText) search.get().findViewById(R.id.right_input)).setText("王府井影城");
        waitFor(() -> results.getAdapter().getCount() > 0);
        assertTrue(texts(results).contains("王府井影城"));
        results.performItemClick(results.getChildAt(0), 0, 0);
        assertPicked(search.get());
        search.pause().stop().destroy();
        waitFor(() -> SharedPrefs.getString("location_pick_history").startsWith("王府井影城|"));

        LocationSearchActivity again = Robolectric.buildActivity(LocationSearchActivity.class).setup().get();
        ListView history = (ListView) again.findViewById(R.id.al_history_list);
        waitFor(() -> history.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, again.findViewById(R.id.history).getVisibility());
        history.performItemClick(history.getChildAt(0), 0, 0);
        assertPicked(again);
    }

    @Test
    public void anUnknownPlaceShowsNoResult() throws Exception {
        LocationSearchActivity search = Robolectric.buildActivity(LocationSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.right_input)).setText("无此地方");
        waitFor(() -> search.findViewById(R.id.text_noresult).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) search.findViewById(R.id.results)).getAdapter().getCount());
    }

    /** The cinema of the data, back in the map's coordinates from the suggestion's Baidu ones. */
    private static void assertPicked(LocationSearchActivity search) {
        assertTrue(search.isFinishing());
        App.LocationInfo picked = shadowOf(search).getResultIntent().getParcelableExtra("location");
        assertEquals(LocationSearchActivity.RESULT_OTHER, shadowOf(search).getResultCode());
        assertEquals("王府井影城", picked.address);
        assertEquals(39.914, picked.latLng.latitude, 1e-4);
        assertEquals(116.4115, picked.latLng.longitude, 1e-4);
    }
}
