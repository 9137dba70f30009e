package com.albelio.lifon.ui;

import static com.albelio.lifon.TestSupport.texts;
import static com.albelio.lifon.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.albelio.lifon.App;
import com.albelio.lifon.R;
import com.albelio.lifon.TestSupport;
import com.albelio.lifon.db.RecordItem;
import com.albelio.lifon.hotel.ui.HotelTabListActivity;
import com.albelio.lifon.ktv.ui.KTVListActivity;
import com.albelio.lifon.movie.ui.MovieTabListActivity;
import com.albelio.lifon.restaurant.ui.RestaurantDetailActivity;
import com.albelio.lifon.restaurant.ui.RestaurantListActivity;
import com.albelio.lifon.search.ui.SearchActivity;
import com.albelio.lifon.spa.ui.SpaTabListActivity;
import com.albelio.lifon.takeout.ui.TakeOutListActivity;
import com.albelio.lifon.ui.activity.MainActivity;
import com.albelio.lifon.view.swipe.SwipeLayout;

import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.RecordListAdapter;
import unnamed.RecordManager;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule restart = Tabs.restarting();

    private static RecyclerView list(MainActivity main) {
        return (RecyclerView) main.findViewById(R.id.recycleview);
    }

    @Test
    public void takesThePositionResolvesItsAddressAndStoresTheRecommendations() throws Exception {
        TestSupport.setDevicePosition(TestSupport.BEIJING_LAT, TestSupport.BEIJING_LNG);
        final RecyclerView list = list(Tabs.launch());
        final App.LocationInfo here = App.getDefaultLocation();
        waitFor(() -> list.getAdapter().getItemCount() > 1 && !TextUtils.isEmpty(here.address));
        assertEquals(TestSupport.BEIJING_LNG, here.latLng.longitude, 1e-6);
        RecordListAdapter adapter = (RecordListAdapter) list.getAdapter();
        assertEquals(RecordItem.TYPE_TIP, adapter.getItem(0).getType());
        list.scrollToPosition(0);
        waitFor(() -> texts(list).contains(app.getString(R.string.recommend_tip)));
        final int shown = adapter.getItemCount();
        waitFor(() -> Tabs.stored(false) == shown);
    }

    @Test
    public void historyIsShownAndPullToRefreshBringsRecommendationsOnceItIsGone() throws Exception {
        Tabs.store("r-history", RecordItem.TYPE_RESTAURANT, "老街炸酱面", false, 1000);
        TestSupport.setDevicePosition(TestSupport.BEIJING_LAT, TestSupport.BEIJING_LNG);
        MainActivity main = Tabs.launch();
        final RecyclerView list = list(main);
        waitFor(() -> texts(list).contains("老街炸酱面"));
        Tabs.settle();
        assertEquals(1, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0 && Tabs.stored(false) == 0);

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.main_layout_refresh_layout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        assertEquals(RecordItem.TYPE_TIP, ((RecordListAdapter) list.getAdapter()).getItem(0).getType());
        final int shown = list.getAdapter().getItemCount();
        waitFor(() -> Tabs.stored(false) == shown);
    }

    @Test
    public void entranceBarOpensSearchAndTheSixLists() throws Exception {
        MainActivity main = Tabs.launch();
        main.findViewById(R.id.top_search_layout).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        int[] ids = {R.id.entrance_restaurant, R.id.entrance_takeout, R.id.entrance_movie, R.id.entrance_hotel,
                R.id.entrance_ktv, R.id.entrance_spa};
        Class<?>[] screens = {RestaurantListActivity.class, TakeOutListActivity.class, MovieTabListActivity.class,
                HotelTabListActivity.class, KTVListActivity.class, SpaTabListActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void rowSavesSharesOpensAndIsDeleted() throws Exception {
        TestSupport.setDevicePosition(TestSupport.BEIJING_LAT, TestSupport.BEIJING_LNG);
        MainActivity main = Tabs.launch();
        final RecyclerView list = list(main);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        final RecordItem item = ((RecordListAdapter) list.getAdapter()).getItem(1);
        assertEquals(RecordItem.TYPE_RESTAURANT, item.getType());
        View row = list.findViewHolderForAdapterPosition(1).itemView;

        row.findViewById(R.id.save).performClick();
        waitFor(() -> Tabs.stored(true) == 1);
        assertEquals(item.getId(), RecordManager.getInstance(app).getFavorites().get(0).getId());

        row.findViewById(R.id.share).performClick();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());

        ((SwipeLayout) row.findViewById(R.id.swipe)).getSurfaceView().performClick();
        assertEquals(RestaurantDetailActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        row.findViewById(R.id.delete).performClick();
        waitFor(() -> !texts(list).contains(item.getName()));
        assertFalse(RecordManager.getInstance(app).getHistory().contains(item));
    }

    @Test
    public void withoutAFixTheErrorShowsAndRetryLoads() throws Exception {
        MainActivity main = Tabs.launch();
        final View empty = main.findViewById(R.id.empty_layout);
        waitFor(() -> texts(empty).contains(app.getString(R.string.location_error_click_retry)));

        TestSupport.setDevicePosition(TestSupport.BEIJING_LAT, TestSupport.BEIJING_LNG);
        empty.findViewById(R.id.rl_state_container).performClick();
        final RecyclerView list = list(main);
        waitFor(() -> list.getAdapter().getItemCount() > 1 && empty.getVisibility() != View.VISIBLE);
    }

    @Test
    public void withoutNetworkTheErrorShowsAndRetryLoads() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        TestSupport.setDevicePosition(TestSupport.BEIJING_LAT, TestSupport.BEIJING_LNG);
        MainActivity main = Tabs.launch();
        final View empty = main.findViewById(R.id.empty_layout);
        waitFor(() -> texts(empty).contains(app.getString(R.string.error_view_network_error_click_to_refresh)));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        empty.findViewById(R.id.rl_state_container).performClick();
        final RecyclerView list = list(main);
        waitFor(() -> list.getAdapter().getItemCount() > 1 && empty.getVisibility() != View.VISIBLE);
    }
}
