package com.albelio.lifon.restaurant;

import static com.albelio.lifon.TestSupport.texts;
import static com.albelio.lifon.TestSupport.waitFor;
import static com.albelio.lifon.restaurant.FoodScreens.detailTexts;
import static com.albelio.lifon.restaurant.FoodScreens.names;
import static com.albelio.lifon.restaurant.FoodScreens.pick;
import static com.albelio.lifon.restaurant.FoodScreens.shownNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.albelio.lifon.R;
import com.albelio.lifon.TestSupport;
import com.albelio.lifon.base.BaseMenuItem;
import com.albelio.lifon.restaurant.ui.RestaurantDetailActivity;
import com.albelio.lifon.restaurant.ui.RestaurantListActivity;
import com.albelio.lifon.restaurant.ui.RestaurantMallActivity;
import com.albelio.lifon.ui.activity.MainActivity;
import com.amap.api.maps2d.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.BaseLoadMoreAdapter;
import unnamed.SharedPrefs;

@RunWith(RobolectricTestRunner.class)
public class RestaurantTest {
    @Rule
    public final TestRule fresh = FoodScreens.fresh();
    private static final List<String> BEIJING = Arrays.asList("四合院烤鸭馆", "老胡同涮肉", "川味小馆", "园区轻食餐厅");
    private ActivityController<? extends Activity> list;
    private RecyclerView rows;

    /** The restaurant list with pages small enough for the server's few places. */
    public static class ThreePerPage extends RestaurantListActivity {
        @Override
        protected int getPageSize() {
            return 3;
        }
    }

    @Before
    public void setUp() throws Exception {
        list = FoodScreens.fromEntrance(R.id.entrance_restaurant);
        rows = (RecyclerView) list.get().findViewById(R.id.abl_recycle_view);
    }

    private View find(int id) {
        return list.get().findViewById(id);
    }

    private static Activity detail(String id) {
        RestaurantDetailActivity.start(RuntimeEnvironment.getApplication(), id,
                new LatLng(TestSupport.BEIJING_LAT, TestSupport.BEIJING_LNG));
        return Robolectric.buildActivity(RestaurantDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    @Test
    public void entranceListsNearbyRestaurantsAndRowOpensDetailWithSections() throws Exception {
        assertEquals(BEIJING, names(rows));
        assertEquals(View.GONE, find(R.id.empty_layout).getVisibility());

        rows.getLayoutManager().findViewByPosition(1).performClick();
        Activity detail = FoodScreens.open(list.get()).get();
        assertTrue(detail instanceof RestaurantDetailActivity);
        List<String> shown = detailTexts(detail);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("四合院烤鸭馆", "010-65120001", "烤鸭双人套餐",
                "招牌烤鸭", "鸭皮酥脆，服务也很周到。", "王府井商城")));
    }

    @Test
    public void sortAndFilterChangeTheListAfterLoadingAndAnEmptyResultEndsWithATip() throws Exception {
        names(rows);
        pick(find(R.id.fr_sort_layout), "priceAsc");
        assertEquals(View.VISIBLE, find(R.id.rl_loading_container).getVisibility());
        assertEquals(Arrays.asList("园区轻食餐厅", "川味小馆", "老胡同涮肉", "四合院烤鸭馆"), names(rows));
        pick(find(R.id.fr_filter_layout), "3");
        waitFor(() -> shownNames(rows).equals(Arrays.asList("老胡同涮肉")));
        assertEquals(Arrays.asList("火锅"), texts(find(R.id.fr_filter_text)));

        pick(find(R.id.fr_filter_layout), "5");
        waitFor(() -> list.get().getString(R.string.no_result).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, find(R.id.empty_layout).getVisibility());
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void offlineLoadShowsAnErrorWhoseTapRetries() throws Exception {
        names(rows);
        FoodScreens.setOnline(false);
        pick(find(R.id.fr_sort_layout), "rating");
        assertTrue(texts(find(R.id.empty_layout)).contains(list.get().getString(R.string.error_view_network_error_click_to_refresh)));
        FoodScreens.setOnline(true);
        find(R.id.rl_state_container).performClick();
        // the retry's loading spinner runs
        assertTrue(((AnimationDrawable) ((ImageView) find(R.id.iv_loading_inner)).getDrawable()).isRunning());
        assertEquals(BEIJING, names(rows));
    }

    @Test
    public void scrollingToTheEndFetchesTheNextPage() throws Exception {
        final RecyclerView paged = (RecyclerView) Robolectric.buildActivity(ThreePerPage.class).setup().get()
                .findViewById(R.id.abl_recycle_view);
        assertEquals(BEIJING.subList(0, 3), names(paged));
        assertEquals(BaseLoadMoreAdapter.STATE_LOADING, ((BaseLoadMoreAdapter) paged.getAdapter()).getState());
        // a next page that could not be asked for offline is the one asked for once back online
        FoodScreens.setOnline(false);
        paged.scrollBy(0, 2000);
        FoodScreens.setOnline(true);
        paged.scrollBy(0, -2000);
        paged.scrollBy(0, 2000);
        waitFor(() -> shownNames(paged).equals(BEIJING));
        assertEquals(BaseLoadMoreAdapter.STATE_NO_MORE, ((BaseLoadMoreAdapter) paged.getAdapter()).getState());
    }

    @Test
    public void theAreaPickerListsTheAreasOfTheFixsCityAndAnAreaNarrowsTheList() throws Exception {
        names(rows);
        ListView districts = areaPicker(list.get());
        assertTrue(areas(districts).toString(), areas(districts).containsAll(Arrays.asList("东城区", "朝阳区", "海淀区")));
        tap(districts, "东城区");
        tap((ListView) districts.getRootView().findViewById(R.id.childcategory), "东直门");
        waitFor(() -> shownNames(rows).equals(Arrays.asList("老胡同涮肉")));

        // in Shanghai the picker lists Shanghai's areas
        TestSupport.startServer();
        TestSupport.setDevicePosition(31.2304, 121.4737);
        Activity shanghai = FoodScreens.fromEntrance(R.id.entrance_restaurant).get();
        names((RecyclerView) shanghai.findViewById(R.id.abl_recycle_view));
        List<String> shown = areas(areaPicker(shanghai));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("黄浦区", "徐汇区")) && !shown.contains("东城区"));
    }

    private static ListView areaPicker(Activity list) throws Exception {
        list.findViewById(R.id.fr_locate_layout).performClick();
        final ListView districts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.rootcategory);
        waitFor(() -> districts.getAdapter() != null && districts.getAdapter().getCount() > 1);
        return districts;
    }

    private static void tap(ListView list, String area) {
        int i = areas(list).indexOf(area);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    private static List<String> areas(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((BaseMenuItem) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void locationPickedOnTheMapScreenResetsTheList() throws Exception {
        names(rows);
        FoodScreens.pickOnMap(list.get(), rows, 31.2375, 121.4795, 4);
        list.pause().resume();
        waitFor(() -> shownNames(rows).contains("弄堂本帮菜"));
        assertTrue(!shownNames(rows).contains("四合院烤鸭馆"));
        assertEquals(0, SharedPrefs.getInt("hasChangeLocation", 0) & 4);
    }

    @Test
    public void favouriteSetOnTheDetailAppearsInTheSavedTab() throws Exception {
        Activity detail = detail("r2");
        detailTexts(detail);
        detail.findViewById(R.id.search_icon).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        final View saved = main.findViewById(R.id.saved_recycle_view);
        waitFor(() -> texts(saved).contains("川味小馆"));
    }

    @Test
    public void mallCardOpensTheRestaurantsOfThatMall() throws Exception {
        Activity detail = detail("r1");
        detailTexts(detail);
        detail.findViewById(R.id.detail_market_layout).performClick();
        final Activity mall = FoodScreens.open(detail).get();
        assertTrue(mall instanceof RestaurantMallActivity);
        waitFor(() -> texts(mall.findViewById(R.id.content_recycle)).contains("四合院烤鸭馆"));
        assertTrue(!texts(mall.findViewById(R.id.content_recycle)).contains("川味小馆"));
    }

    @Test
    public void detailWithoutTakeoutsOpensAndAnUnknownIdShowsARetryableError() throws Exception {
        Activity plain = detail("r3");
        assertTrue(detailTexts(plain).contains("老胡同涮肉"));
        assertEquals(View.GONE, plain.findViewById(R.id.takeout_layout).getVisibility());

        final Activity missing = detail("r404");
        final View error = missing.findViewById(R.id.empty_layout);
        waitFor(() -> texts(error).contains(missing.getString(R.string.error_view_load_error_click_to_refresh)));
        FoodScreens.setOnline(false);
        error.findViewById(R.id.rl_state_container).performClick();
        assertTrue(texts(error).contains(missing.getString(R.string.error_view_network_error_click_to_refresh)));
    }
}
