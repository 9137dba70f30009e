package com.albelio.lifon.hotel;

import static com.albelio.lifon.TestSupport.texts;
import static com.albelio.lifon.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.TestSupport;
import com.albelio.lifon.hotel.ui.HotelDetailActivity;
import com.albelio.lifon.hotel.ui.HotelTabListActivity;
import com.albelio.lifon.movie.Screens;
import com.amap.api.maps2d.model.LatLng;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HotelTest {
    private HotelTabListActivity activity;

    @Before
    @After
    public void restart() throws Exception {
        Screens.restart(TestSupport.BEIJING_LAT, TestSupport.BEIJING_LNG);
    }

    /** Opens the tabs from the home entrance with the device at the given position. */
    private void openAt(double lat, double lng) throws Exception {
        Screens.restart(lat, lng);
        Screens.clickEntrance(R.id.entrance_hotel);
        activity = Screens.open(HotelTabListActivity.class);
    }

    private View tab(String type) {
        return Screens.tab(activity, type);
    }

    private RecyclerView list(String type) {
        return (RecyclerView) tab(type).findViewById(R.id.abl_recycle_view);
    }

    private List<String> names(String type) {
        return Screens.names(tab(type), item -> ((Hotel.HotelInfo) item).getName());
    }

    private void tapRow(String type, String name) {
        for (int i = 0; i < list(type).getChildCount(); i++) {
            TextView title = (TextView) list(type).getChildAt(i).findViewById(R.id.hli_name);
            if (title != null && name.equals(title.getText().toString())) {
                list(type).getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void entranceListsHotelsAndShortRentsNearTheDeviceAndOpensADetail() throws Exception {
        openAt(TestSupport.BEIJING_LAT, TestSupport.BEIJING_LNG);
        waitFor(() -> names("hotel").size() == 2 && names("shortrent").size() == 1);
        assertEquals(Arrays.asList("王府井花园酒店", "中关村快捷酒店"), names("hotel"));
        assertEquals(Arrays.asList("三里屯公寓整租"), names("shortrent"));
        assertNotNull(list("hotel").findViewById(R.id.list_map));
        // each row shows the icons of its sources, loaded from the server
        final ViewGroup sources = (ViewGroup) list("hotel").findViewById(R.id.apps_layout);
        waitFor(() -> sources.getChildCount() > 0 && ((ImageView) sources.getChildAt(0)).getDrawable() != null
                && "PicassoDrawable".equals(((ImageView) sources.getChildAt(0)).getDrawable().getClass().getSimpleName()));

        tapRow("hotel", "王府井花园酒店");
        assertEquals("0,h1", Screens.started(HotelDetailActivity.class).getStringExtra("hotel_id"));
        tapRow("shortrent", "三里屯公寓整租");
        assertEquals("1,h3", Screens.started(HotelDetailActivity.class).getStringExtra("hotel_id"));
    }

    @Test
    public void sortAndFilterChangeTheListAndAnEmptyResultSaysSoWithoutTheMapHeader() throws Exception {
        openAt(39.9815, 116.3132);
        waitFor(() -> names("hotel").size() == 2);
        assertEquals(Arrays.asList("中关村快捷酒店", "王府井花园酒店"), names("hotel"));

        Screens.pick(tab("hotel").findViewById(R.id.fh_sort_layout), "评分最高");
        waitFor(() -> names("hotel").equals(Arrays.asList("王府井花园酒店", "中关村快捷酒店")));
        assertEquals("评分最高", ((TextView) tab("hotel").findViewById(R.id.fh_sort_text)).getText().toString());

        Screens.pick(tab("hotel").findViewById(R.id.fh_filter_layout), "经济型");
        waitFor(() -> names("hotel").equals(Arrays.asList("中关村快捷酒店")));
        assertEquals("经济型", ((TextView) tab("hotel").findViewById(R.id.fh_filter_text)).getText().toString());

        Screens.pick(tab("hotel").findViewById(R.id.fh_filter_layout), "豪华型");
        waitFor(() -> names("hotel").isEmpty() && activity.getString(R.string.no_result).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(list("hotel").findViewById(R.id.list_map));
        assertEquals(View.GONE, tab("hotel").findViewById(R.id.empty_layout).getVisibility());

        // the short-rent tab has its own filter menu
        waitFor(() -> names("shortrent").size() == 1);
        Screens.pick(tab("shortrent").findViewById(R.id.fh_filter_layout), "单间");
        waitFor(() -> names("shortrent").isEmpty());
    }

    @Test
    public void offlineTheListShowsTheNetworkErrorAndATapRetries() throws Exception {
        Screens.setOnline(false);
        openAt(TestSupport.BEIJING_LAT, TestSupport.BEIJING_LNG);
        final String offline = activity.getString(R.string.error_view_network_error_click_to_refresh);
        waitFor(() -> tab("hotel") != null && texts(tab("hotel").findViewById(R.id.empty_layout)).contains(offline));
        assertNull(list("hotel").findViewById(R.id.list_map));

        Screens.setOnline(true);
        tab("hotel").findViewById(R.id.rl_state_container).performClick();
        waitFor(() -> names("hotel").size() == 2);
        assertNotNull(list("hotel").findViewById(R.id.list_map));
    }

    @Test
    public void detailShowsTheHotelItsCommentsAndBookingLinks() throws Exception {
        HotelDetailActivity.start(Screens.host(), "0,h1", new LatLng(TestSupport.BEIJING_LAT, TestSupport.BEIJING_LNG));
        HotelDetailActivity activity = Screens.open(HotelDetailActivity.class);
        final View content = activity.findViewById(R.id.scroll_content);
        waitFor(() -> texts(content).contains("王府井花园酒店"));
        assertTrue(texts(content).toString(), texts(content).containsAll(Arrays.asList(
                "010-65230021", "1.3km | 东城区金鱼胡同8号", "位置方便，房间安静。")));
        assertEquals(activity.getString(R.string.hotel_links),
                ((TextView) activity.findViewById(R.id.hotel_link_title)).getText().toString());
    }

    @Test
    public void anUnknownHotelShowsTheErrorStateAndATapAsksAgain() throws Exception {
        HotelDetailActivity.start(Screens.host(), "0,h404", new LatLng(TestSupport.BEIJING_LAT, TestSupport.BEIJING_LNG));
        HotelDetailActivity activity = Screens.open(HotelDetailActivity.class);
        final View empty = activity.findViewById(R.id.empty_layout);
        final String failed = activity.getString(R.string.error_view_load_error_click_to_refresh);
        waitFor(() -> texts(empty).contains(failed));
        empty.findViewById(R.id.rl_state_container).performClick();
        assertEquals(1, Screens.pendingUrls("/hotel/details/0,h404").size());
    }
}
