package com.albelio.lifon.spa;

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
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.albelio.lifon.R;
import com.albelio.lifon.restaurant.FoodScreens;
import com.albelio.lifon.spa.ui.HotSpringDetailActivity;
import com.albelio.lifon.spa.ui.SpaDetailActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.SharedPrefs;

@RunWith(RobolectricTestRunner.class)
public class SpaTest {
    @Rule
    public final TestRule fresh = FoodScreens.fresh();
    private ActivityController<? extends Activity> tabs;
    private View spa;
    private View hotSpring;

    @Before
    public void setUp() throws Exception {
        tabs = FoodScreens.fromEntrance(R.id.entrance_spa);
        for (Fragment page : ((AppCompatActivity) tabs.get()).getSupportFragmentManager().getFragments()) {
            if ("spa".equals(page.getArguments().getString("type"))) {
                spa = page.getView();
            } else {
                hotSpring = page.getView();
            }
        }
    }

    private static RecyclerView rows(View page) {
        return (RecyclerView) page.findViewById(R.id.abl_recycle_view);
    }

    private List<String> openRow(View page, Class<?> detailType) throws Exception {
        rows(page).getLayoutManager().findViewByPosition(1).performClick();
        Activity detail = FoodScreens.open(tabs.get()).get();
        assertEquals(detailType, detail.getClass());
        return detailTexts(detail);
    }

    @Test
    public void entranceShowsSpaAndHotSpringTabsWhoseRowsOpenTheirDetails() throws Exception {
        assertEquals(Arrays.asList("三里屯泰式按摩", "东直门足道馆"), names(rows(spa)));
        assertEquals(Arrays.asList("小汤山温泉度假村"), names(rows(hotSpring)));
        List<String> shown = openRow(spa, SpaDetailActivity.class);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("三里屯泰式按摩", "010-64620042", "东直门足道馆")));
        shown = openRow(hotSpring, HotSpringDetailActivity.class);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("小汤山温泉度假村", "010-61780051", "冬天泡温泉很舒服。")));
    }

    @Test
    public void sortAndFilterChangeTheirTab() throws Exception {
        names(rows(spa));
        pick(spa.findViewById(R.id.fh_sort_layout), "distance");
        assertEquals(Arrays.asList("东直门足道馆", "三里屯泰式按摩"), names(rows(spa)));
        pick(spa.findViewById(R.id.fh_filter_layout), "2");
        assertEquals(Arrays.asList("三里屯泰式按摩"), names(rows(spa)));
        pick(hotSpring.findViewById(R.id.fh_filter_layout), "2");
        assertEquals(Arrays.asList("小汤山温泉度假村"), names(rows(hotSpring)));
        assertEquals(Arrays.asList("露天温泉"), texts(hotSpring.findViewById(R.id.fh_filter_text)));
    }

    @Test
    public void districtPickedOnOneTabAppliesToBoth() throws Exception {
        names(rows(hotSpring));
        // both tabs name the device's place before another is picked
        final String locating = tabs.get().getString(R.string.locating_tip);
        waitFor(() -> Arrays.asList(spa, hotSpring).stream().map(page -> texts(page.findViewById(R.id.fh_locate_text)))
                .allMatch(label -> !label.isEmpty() && !label.contains(locating)));
        spa.findViewById(R.id.fh_locate_layout).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The location stand-in gives no city code, so the city is chosen on the city list first.
        popup.findViewById(R.id.switch_city).performClick();
        shadowOf(tabs.get()).receiveResult(FoodScreens.nextStarted(tabs.get()), Activity.RESULT_OK,
                new Intent().putExtra("city", "北京").putExtra("city_code", "010"));
        final ListView districts = (ListView) popup.findViewById(R.id.rootcategory);
        waitFor(() -> districts.getAdapter() != null);
        FoodScreens.choose(districts, "010_2_-1");
        FoodScreens.choose((ListView) popup.findViewById(R.id.childcategory), "010_2_1");

        assertEquals(Arrays.asList("三里屯泰式按摩"), names(rows(spa)));
        assertEquals(Arrays.asList("三里屯"), texts(hotSpring.findViewById(R.id.fh_locate_text)));
        waitFor(() -> tabs.get().getString(R.string.no_result).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shownNames(rows(hotSpring)).isEmpty());
    }

    @Test
    public void locationPickedOnTheMapScreenResetsBothTabs() throws Exception {
        names(rows(spa));
        FoodScreens.pickOnMap(tabs.get(), rows(spa), 31.2058, 121.4463, 0x18);
        tabs.pause().resume();
        waitFor(() -> shownNames(rows(spa)).contains("衡山路水疗会所") && shownNames(rows(hotSpring)).contains("佘山温泉会所"));
        assertEquals(0, SharedPrefs.getInt("hasChangeLocation", 0) & 0x18);
    }
}
