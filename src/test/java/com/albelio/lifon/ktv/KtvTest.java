package com.albelio.lifon.ktv;

import static com.albelio.lifon.TestSupport.texts;
import static com.albelio.lifon.TestSupport.waitFor;
import static com.albelio.lifon.restaurant.FoodScreens.names;
import static com.albelio.lifon.restaurant.FoodScreens.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.albelio.lifon.R;
import com.albelio.lifon.ktv.ui.KTVDetailActivity;
import com.albelio.lifon.restaurant.FoodScreens;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KtvTest {
    @Rule
    public final TestRule fresh = FoodScreens.fresh();
    private Activity list;
    private RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        list = FoodScreens.fromEntrance(R.id.entrance_ktv).get();
        rows = (RecyclerView) list.findViewById(R.id.abl_recycle_view);
    }

    @Test
    public void entranceListsNearbyKtvAndRowOpensDetail() throws Exception {
        assertEquals(Arrays.asList("国贸欢唱KTV", "五道口量贩KTV"), names(rows));
        rows.getLayoutManager().findViewByPosition(1).performClick();
        Activity detail = FoodScreens.open(list).get();
        assertTrue(detail instanceof KTVDetailActivity);
        List<String> shown = FoodScreens.detailTexts(detail);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("国贸欢唱KTV", "010-65010031", "小包欢唱3小时",
                "音响效果好，曲库新。", "五道口量贩KTV")));
    }

    @Test
    public void sortAndFilterChangeTheList() throws Exception {
        names(rows);
        pick(list.findViewById(R.id.fr_sort_layout), "priceAsc");
        assertEquals(Arrays.asList("五道口量贩KTV", "国贸欢唱KTV"), names(rows));
        pick(list.findViewById(R.id.fr_sort_layout), "environment");
        assertEquals(Arrays.asList("国贸欢唱KTV", "五道口量贩KTV"), names(rows));
        pick(list.findViewById(R.id.fr_sort_layout), "service");
        assertEquals(Arrays.asList("五道口量贩KTV", "国贸欢唱KTV"), names(rows));
        pick(list.findViewById(R.id.fr_filter_layout), "2");
        waitFor(() -> list.getString(R.string.no_result).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("主题式"), texts(list.findViewById(R.id.fr_filter_text)));
        assertEquals(0, FoodScreens.shownNames(rows).size());
    }
}
