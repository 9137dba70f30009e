package com.albelio.lifon.takeout;

import static com.albelio.lifon.restaurant.FoodScreens.detailTexts;
import static com.albelio.lifon.restaurant.FoodScreens.names;
import static com.albelio.lifon.restaurant.FoodScreens.open;
import static com.albelio.lifon.restaurant.FoodScreens.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.albelio.lifon.R;
import com.albelio.lifon.restaurant.FoodScreens;
import com.albelio.lifon.takeout.ui.TakeOutDetailActivity;
import com.albelio.lifon.ui.activity.PathActivity;
import com.albelio.lifon.widget.WebActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TakeOutTest {
    @Rule
    public final TestRule fresh = FoodScreens.fresh();

    private static Activity openFirstShop() throws Exception {
        Activity list = FoodScreens.fromEntrance(R.id.entrance_takeout).get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.abl_recycle_view);
        assertEquals(Arrays.asList("国贸便当速递", "学院路麻辣烫"), names(rows));
        rows.getLayoutManager().findViewByPosition(0).performClick();
        return open(list).get();
    }

    @Test
    public void theAddressOpensNothingBeforeTheShopHasLoaded() throws Exception {
        Activity list = FoodScreens.fromEntrance(R.id.entrance_takeout).get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.abl_recycle_view);
        names(rows);
        rows.getLayoutManager().findViewByPosition(0).performClick();
        FoodScreens.setOnline(false);
        Activity detail = open(list).get();
        detail.findViewById(R.id.detail_address).performClick();
        assertNull(FoodScreens.nextStarted(detail));
    }

    @Test
    public void entranceListsNearbyShopsAndRowOpensDetail() throws Exception {
        Activity detail = openFirstShop();
        assertTrue(detail instanceof TakeOutDetailActivity);
        List<String> shown = detailTexts(detail);
        for (String section : new String[]{"国贸便当速递", "10:00-21:00", "010-65050011", "乐享外卖", "快送", "送得快，饭菜还是热的。"}) {
            assertTrue(section + " in " + shown, shown.contains(section));
        }
        // the address opens the route to the shop
        detail.findViewById(R.id.detail_address).performClick();
        assertEquals(PathActivity.class.getName(), FoodScreens.nextStarted(detail).getComponent().getClassName());
    }

    @Test
    public void sellerTabShowsThatPlatformAndItsPageOpensThePlatformLink() throws Exception {
        Activity detail = openFirstShop();
        detailTexts(detail);
        ((ViewGroup) detail.findViewById(R.id.tabs_container)).getChildAt(1).performClick();
        ViewPager pages = (ViewPager) detail.findViewById(R.id.takeout_viewpager);
        assertEquals(1, pages.getCurrentItem());

        pages.findViewWithTag(1).performClick();
        Intent link = FoodScreens.nextStarted(detail);
        assertEquals(WebActivity.class.getName(), link.getComponent().getClassName());
        assertTrue(link.getStringExtra(WebActivity.URL_KEY), link.getStringExtra(WebActivity.URL_KEY).endsWith("?seller=2"));
    }

    @Test
    public void sortAndBenefitFilterChangeTheList() throws Exception {
        Activity list = FoodScreens.fromEntrance(R.id.entrance_takeout).get();
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.abl_recycle_view);
        names(rows);
        pick(list.findViewById(R.id.fto_sort_layout), "deliveryTime");
        assertEquals(Arrays.asList("学院路麻辣烫", "国贸便当速递"), names(rows));
        pick(list.findViewById(R.id.fto_benefits_layout), "3");
        assertEquals(Arrays.asList("国贸便当速递"), names(rows));
    }
}
