package com.albelio.lifon.ui;

import static com.albelio.lifon.TestSupport.texts;
import static com.albelio.lifon.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.TestSupport;
import com.albelio.lifon.db.RecordItem;
import com.albelio.lifon.hotel.ui.HotelDetailActivity;
import com.albelio.lifon.ui.activity.MainActivity;
import com.albelio.lifon.ui.fragment.SavedFragment;
import com.albelio.lifon.view.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.RecordListAdapter;
import unnamed.RecordListAdapter2;

@RunWith(RobolectricTestRunner.class)
public class SavedTabTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule restart = Tabs.restarting();

    private static RecyclerView savedList(MainActivity main) throws Exception {
        return (RecyclerView) Tabs.tab(main, 1, SavedFragment.class).getView().findViewById(R.id.saved_recycle_view);
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Object item : ((RecordListAdapter2) list.getAdapter()).getItems()) {
            names.add(((RecordItem) item).getName());
        }
        return names;
    }

    @Test
    public void typeMenuCountsEachTypeAndFiltersTheList() throws Exception {
        Tabs.store("r1", RecordItem.TYPE_RESTAURANT, "川味小馆", true, 1);
        Tabs.store("r2", RecordItem.TYPE_RESTAURANT, "四合院烤鸭馆", true, 2);
        Tabs.store("0,h1", RecordItem.TYPE_HOTEL, "王府井花园酒店", true, 3);
        Tabs.store("w1", RecordItem.TYPE_HOT_SPRING, "小汤山温泉", true, 4);
        MainActivity main = Tabs.launch();
        final RecyclerView list = savedList(main);
        waitFor(() -> names(list).size() == 4);

        main.findViewById(R.id.fs_filter_layout).performClick();
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            rows.addAll(texts(menu.getAdapter().getView(i, null, menu)));
        }
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("全部（4）", "餐厅（2）", "酒店（1）", "温泉（1）")));

        menu.performItemClick(null, rows.indexOf("酒店（1）"), 0);
        waitFor(() -> names(list).equals(Collections.singletonList("王府井花园酒店")));
        assertEquals("酒店", ((TextView) main.findViewById(R.id.fs_filter_text)).getText().toString());
    }

    @Test
    public void removingTheLastFavouriteShowsTheEmptyState() throws Exception {
        Tabs.store("r1", RecordItem.TYPE_RESTAURANT, "川味小馆", true, 1);
        MainActivity main = Tabs.launch();
        final RecyclerView list = savedList(main);
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.save).performClick();
        final View empty = main.findViewById(R.id.saved_empty_layout);
        waitFor(() -> texts(empty).contains(app.getString(R.string.error_view_no_data)) && Tabs.stored(true) == 0);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void tappingAFavouriteOpensItsDetail() throws Exception {
        Tabs.store("0,h1", RecordItem.TYPE_HOTEL, "王府井花园酒店", true, 1);
        final RecyclerView list = savedList(Tabs.launch());
        waitFor(() -> list.getChildCount() == 1);
        ((SwipeLayout) list.getChildAt(0).findViewById(R.id.swipe)).getSurfaceView().performClick();
        assertEquals(HotelDetailActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void favouritesSavedOnHomeKeepPriceAndActorsAfterARestart() throws Exception {
        TestSupport.setDevicePosition(TestSupport.BEIJING_LAT, TestSupport.BEIJING_LNG);
        final RecyclerView home = (RecyclerView) Tabs.launch().findViewById(R.id.recycleview);
        waitFor(() -> home.getAdapter().getItemCount() > 1);
        Map<Integer, RecordItem> saved = new HashMap<>();
        for (int i = 0; i < home.getAdapter().getItemCount(); i++) {
            RecordItem item = ((RecordListAdapter) home.getAdapter()).getItem(i);
            if (item.getType() == RecordItem.TYPE_HOTEL || item.getType() == RecordItem.TYPE_MOVIE) {
                home.scrollToPosition(i);
                Tabs.settle();
                home.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.save).performClick();
                saved.put(item.getType(), item);
            }
        }
        waitFor(() -> Tabs.stored(true) == 2);

        Tabs.restart();
        final RecyclerView list = savedList(Tabs.launch());
        waitFor(() -> names(list).size() == 2);
        for (Object item : ((RecordListAdapter2) list.getAdapter()).getItems()) {
            RecordItem now = (RecordItem) item;
            RecordItem before = saved.get(now.getType());
            assertEquals(before.getName(), now.getName());
            assertEquals(before.getPrice(), now.getPrice(), 0.01);
            assertEquals(before.getActorsString(), now.getActorsString());
        }
        assertTrue(saved.get(RecordItem.TYPE_HOTEL).getPrice() > 0);
        assertTrue(saved.get(RecordItem.TYPE_MOVIE).getActorsString().length() > 0);
    }
}
