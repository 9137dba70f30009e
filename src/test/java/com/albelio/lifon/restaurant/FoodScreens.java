package com.albelio.lifon.restaurant;

import static com.albelio.lifon.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.albelio.lifon.App;
import com.albelio.lifon.R;
import com.albelio.lifon.TestSupport;
import com.albelio.lifon.base.BaseMenuItem;
import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.ui.activity.MainActivity;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.BaseLoadMoreAdapter;
import unnamed.SharedPrefs;

/** Opens the food and leisure screens as the app reaches them, and reads their lists. */
public final class FoodScreens {
    private FoodScreens() {
    }

    /** Each test starts and ends with no saved places, no cached position and fresh app singletons. */
    public static TestRule fresh() {
        return new ExternalResource() {
            @Override
            protected void before() throws Exception {
                restart();
                TestSupport.setDevicePosition(TestSupport.BEIJING_LAT, TestSupport.BEIJING_LNG);
            }

            @Override
            protected void after() {
                try {
                    restart();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        };
    }

    private static void restart() throws Exception {
        TestSupport.startServer();
        App.getDaoSession().getRecordItemDao().deleteAll();
    }

    public static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Taps an entrance of the home screen and opens the screen it starts. */
    public static ActivityController<? extends Activity> fromEntrance(int entranceId) throws Exception {
        MainActivity main = TestSupport.launch();
        main.findViewById(entranceId).performClick();
        return open(main);
    }

    public static Intent nextStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> open(Activity from) throws Exception {
        Intent intent = nextStarted(from);
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
    }

    /** Waits until the list holds places and returns their names in order. */
    public static List<String> names(final RecyclerView list) throws Exception {
        waitFor(() -> ((BaseLoadMoreAdapter) list.getAdapter()).getDataCount() > 0);
        return shownNames(list);
    }

    public static List<String> shownNames(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (Object item : ((BaseLoadMoreAdapter) list.getAdapter()).getItems()) {
            out.add(((BaseInfo) item).toRecordItem().getName());
        }
        return out;
    }

    /** Opens a menu by its bar entry and picks the choice of the given type once loaded. */
    public static void pick(View menuEntry, String type) throws Exception {
        menuEntry.performClick();
        final ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(() -> menu.getAdapter() != null && entry(menu, type) >= 0);
        choose(menu, type);
    }

    public static void choose(ListView menu, String type) {
        int i = entry(menu, type);
        if (i < 0) {
            throw new AssertionError("no menu item " + type);
        }
        menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
    }

    private static int entry(ListView menu, String type) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (type.equals(((BaseMenuItem) menu.getAdapter().getItem(i)).getType())) {
                return i;
            }
        }
        return -1;
    }

    /** Opens the list's map header, moves the map to the point and asks for the places there. */
    public static void pickOnMap(Activity list, RecyclerView rows, double lat, double lng, final int flag) throws Exception {
        rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.list_map_cover).performClick();
        Activity map = open(list).get();
        ((MapView) map.findViewById(R.id.map)).getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15));
        map.findViewById(R.id.location_button).performClick();
        waitFor(() -> (SharedPrefs.getInt("hasChangeLocation", 0) & flag) == flag);
    }

    /** Waits for a detail screen to load and returns what it shows. */
    public static List<String> detailTexts(final Activity detail) throws Exception {
        waitFor(() -> detail.findViewById(R.id.empty_layout).getVisibility() == View.GONE);
        return TestSupport.texts(detail.getWindow().getDecorView());
    }
}
