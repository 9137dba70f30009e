package com.albelio.lifon.cityselect;

import static com.albelio.lifon.TestSupport.texts;
import static com.albelio.lifon.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.TestSupport;
import com.albelio.lifon.cityselect.citylist.CityListActivity;
import com.albelio.lifon.trainticket.TrainTicketActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.City;

@RunWith(RobolectricTestRunner.class)
public class CityListActivityTest {
    private TrainTicketActivity ticket;

    @Before
    public void setUp() {
        TestSupport.startServer();
        ticket = Robolectric.buildActivity(TrainTicketActivity.class).setup().get();
    }

    @Test
    public void aCityFoundByItsPinyinBecomesTheTicketsStartStation() throws Exception {
        Intent open = pick(R.id.station_start_layout);
        CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, open).setup().get();
        EditText input = (EditText) cities.findViewById(R.id.input);
        waitFor(input::isEnabled);
        input.setText("shangh");
        ListView found = (ListView) cities.findViewById(R.id.searchresult);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, found.getAdapter().getCount());
        // named as the city list of the server or of the database has it
        assertTrue(texts(found).get(0).startsWith("上海"));
        found.performItemClick(found.getChildAt(0), 0, 0);

        Intent result = shadowOf(cities).getResultIntent();
        assertEquals("021", result.getStringExtra(CityListActivity.EXTRA_CITY_CODE));
        shadowOf(ticket).receiveResult(open, Activity.RESULT_OK, result);
        assertTrue(((TextView) ticket.findViewById(R.id.tv_station_start)).getText().toString().startsWith("上海"));
        ticket.findViewById(R.id.query_btn).performClick();
        assertTrue(shadowOf(ticket).getNextStartedActivity().getStringExtra("WebActivity:url").contains("trainsearch-shanghai-shanghai.html"));
    }

    @Test
    public void aHotCityAndALetterOfTheIndexLeadToTheirCities() throws Exception {
        CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, pick(R.id.station_start_layout)).setup().get();
        GridView hot = (GridView) cities.findViewById(R.id.public_hotcity_list);
        for (int i = 0; i < hot.getChildCount(); i++) {
            if (texts(hot.getChildAt(i)).contains("上海")) {
                hot.performItemClick(hot.getChildAt(i), i, i);
            }
        }
        assertEquals("上海", shadowOf(cities).getResultIntent().getStringExtra(CityListActivity.EXTRA_CITY));
        assertEquals("shanghai", shadowOf(cities).getResultIntent().getStringExtra(CityListActivity.EXTRA_PINYIN));

        cities = Robolectric.buildActivity(CityListActivity.class, pick(R.id.station_start_layout)).setup().get();
        ListView list = (ListView) cities.findViewById(R.id.public_allcity_list);
        View index = cities.findViewById(R.id.cityLetterListView);
        // "T", the 22nd of the 28 labels
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, index.getHeight() * 21.5f / 28, 0));
        shadowOf(Looper.getMainLooper()).idle();
        int first = list.getFirstVisiblePosition();
        City city = (City) list.getItemAtPosition(first);
        assertEquals("T", city.getNameSort());
        list.performItemClick(list.getChildAt(0), first, first);
        assertEquals(city.getName(), shadowOf(cities).getResultIntent().getStringExtra(CityListActivity.EXTRA_CITY));
    }

    private Intent pick(int station) {
        ticket.findViewById(station).performClick();
        Intent open = shadowOf(ticket).getNextStartedActivity();
        assertEquals(CityListActivity.class.getName(), open.getComponent().getClassName());
        return open;
    }
}
