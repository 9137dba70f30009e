package com.albelio.lifon.bus;

import static com.albelio.lifon.TestSupport.texts;
import static com.albelio.lifon.TestSupport.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.TestSupport;
import com.albelio.lifon.bus.entity.LineItem;
import com.albelio.lifon.bus.ui.BusActivity;
import com.albelio.lifon.bus.ui.LineDetailActivity;
import com.albelio.lifon.bus.ui.StationDetailActivity;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BusActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
        // beside the station 东单, where line 1 stops in both directions
        TestSupport.setDevicePosition(39.9081, 116.4181);
    }

    @Test
    public void nearbyStationsListTheirLinesAndALineShowsItsBusesInRealTime() throws Exception {
        BusActivity bus = Robolectric.buildActivity(BusActivity.class).setup().get();
        RecyclerView list = (RecyclerView) bus.findViewById(R.id.list_stations);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        List<String> shown = texts(list);
        assertEquals("东单", shown.get(0));
        assertTrue(shown.toString(), shown.containsAll(asList("1路", "开往国贸", "开往王府井", "王府井")));

        Intent toLine = started(bus, list.getChildAt(1), LineDetailActivity.class);
        LineItem item = (LineItem) toLine.getSerializableExtra("station_line");
        // the screen asks as it opens, so the server's buses are read before and after that
        JSONArray before = serverBuses(item.mLine.lineId, item.mTargetStation.order);
        Activity line = Robolectric.buildActivity(LineDetailActivity.class, toLine).setup().get();
        RecyclerView strip = (RecyclerView) line.findViewById(R.id.lines_detail_list);
        waitFor(() -> strip.getAdapter().getItemCount() > 0);
        JSONArray after = serverBuses(item.mLine.lineId, item.mTargetStation.order);

        List<String> card = texts(line.findViewById(R.id.line_detail_card));
        assertTrue(card.toString(), card.containsAll(asList("1路", "首班:05:00 末班:23:00", "距 东单 站")));
        assertEquals(5, strip.getChildCount());
        Set<Integer> marked = new HashSet<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (strip.getChildAt(i).findViewById(R.id.lsi_bus).getVisibility() == View.VISIBLE) {
                marked.add(i + 1);
            }
        }
        // buses move between the two answers, so the strip shows those of one of them
        Set<Integer> both = orders(before);
        both.retainAll(orders(after));
        Set<Integer> either = orders(before);
        either.addAll(orders(after));
        assertTrue(marked + " vs " + before + after, marked.containsAll(both) && either.containsAll(marked));
        // line 1 runs 05:00-23:00 on Beijing's clock, whatever the host's time zone
        int minute = LocalTime.now(ZoneId.of("Asia/Shanghai")).toSecondOfDay() / 60;
        if (minute > 5 * 60 + 30 && minute < 22 * 60 + 30) {
            assertTrue(before.toString(), before.length() > 0);
        }
        // the card's bus is the one nearest to the device, its distance measured from there; none at night
        if ((before.length() == 0) == (after.length() == 0)) {
            assertEquals(card.toString(), before.length() == 0, card.contains("暂无车辆信息"));
        }
        TextView distance = (TextView) line.findViewById(R.id.card_bus_distance);
        if (distance.isShown()) {
            double km = Double.parseDouble(distance.getText().toString());
            double low = Math.min(nearest(before), nearest(after));
            double high = Math.max(nearest(before), nearest(after));
            assertTrue(km + " vs " + low + ".." + high, km > low - 0.05 && km < high + 0.05);
        }
        assertTrue(strip.getChildAt(item.mTargetStation.order - 1).findViewById(R.id.lsi_name).isSelected());
    }

    @Test
    public void aStationListsItsLinesAndOpensOne() throws Exception {
        BusActivity bus = Robolectric.buildActivity(BusActivity.class).setup().get();
        RecyclerView list = (RecyclerView) bus.findViewById(R.id.list_stations);
        waitFor(() -> list.getAdapter().getItemCount() > 0);

        Activity station = open(bus, list.getChildAt(0), StationDetailActivity.class);
        RecyclerView lines = (RecyclerView) station.findViewById(R.id.lines_list);
        waitFor(() -> lines.getAdapter().getItemCount() == 2);
        assertTrue(texts(lines).containsAll(asList("开往国贸", "开往王府井")));
        open(station, lines.getChildAt(0), LineDetailActivity.class);
    }

    @Test
    public void noStationNearbyShowsTheEmptyState() throws Exception {
        TestSupport.setDevicePosition(39.9828, 116.3169);
        BusActivity bus = Robolectric.buildActivity(BusActivity.class).setup().get();
        View empty = bus.findViewById(R.id.bus_empty_layout);
        waitFor(() -> texts(empty).contains("暂无数据"));
        assertEquals(0, ((RecyclerView) bus.findViewById(R.id.list_stations)).getAdapter().getItemCount());
    }

    @Test
    public void theLineReloadsEveryFifteenSecondsWhileAutoRefreshIsOnAndByHand() throws Exception {
        BusActivity bus = Robolectric.buildActivity(BusActivity.class).setup().get();
        RecyclerView list = (RecyclerView) bus.findViewById(R.id.list_stations);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        Activity line = open(bus, list.getChildAt(1), LineDetailActivity.class);
        RecyclerView strip = (RecyclerView) line.findViewById(R.id.lines_detail_list);
        waitFor(() -> strip.getAdapter().getItemCount() > 0);
        int[] reloads = {0};
        strip.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloads[0]++;
            }
        });

        TextView auto = (TextView) line.findViewById(R.id.btn_auto_refresh);
        auto.performClick();
        assertEquals("关闭自动刷新", auto.getText().toString());
        waitFor(() -> reloads[0] == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        waitFor(() -> reloads[0] == 2);
        auto.performClick();
        assertEquals("开启自动刷新", auto.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, reloads[0]);
        line.findViewById(R.id.btn_manual_refresh).performClick();
        waitFor(() -> reloads[0] == 3);
    }

    private static Activity open(Activity from, View row, Class<? extends Activity> screen) {
        return Robolectric.buildActivity(screen, started(from, row, screen)).setup().get();
    }

    private static Intent started(Activity from, View row, Class<? extends Activity> screen) {
        row.performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static JSONArray serverBuses(String lineId, int target) throws Exception {
        URL url = new URL(System.getProperty("lifon.bus.base") + "/bus/line?lineId=" + lineId + "&targetOrder=" + target);
        try (InputStream in = url.openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                    .getJSONObject("jsonr").getJSONObject("data").getJSONArray("buses");
        }
    }

    private static Set<Integer> orders(JSONArray buses) throws Exception {
        Set<Integer> orders = new HashSet<>();
        for (int i = 0; i < buses.length(); i++) {
            orders.add(buses.getJSONObject(i).getInt("order"));
        }
        return orders;
    }

    /** Kilometres from the device to the nearest of the buses. */
    private static double nearest(JSONArray buses) throws Exception {
        double nearest = Double.MAX_VALUE;
        for (int i = 0; i < buses.length(); i++) {
            float[] metres = new float[1];
            Location.distanceBetween(buses.getJSONObject(i).getDouble("lat"), buses.getJSONObject(i).getDouble("lng"),
                    39.9081, 116.4181, metres);
            nearest = Math.min(nearest, metres[0] / 1000);
        }
        return nearest;
    }
}
