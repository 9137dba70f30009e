package com.albelio.lifon.search;

import static com.albelio.lifon.TestSupport.texts;
import static com.albelio.lifon.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.albelio.lifon.R;
import com.albelio.lifon.TestSupport;
import com.albelio.lifon.chat.ui.ChatActivity;
import com.albelio.lifon.restaurant.ui.RestaurantDetailActivity;
import com.albelio.lifon.search.ui.SearchActivity;
import com.albelio.lifon.ui.activity.MainActivity;
import com.albelio.lifon.ui.activity.MapSearchActivity;
import com.android.volley.RequestQueue;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.ApiUrls;
import unnamed.MapRouteLocator;
import unnamed.RequestQueueHolder;
import unnamed.SearchResult2;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private String base;

    @Before
    public void setUp() {
        base = TestSupport.startServer();
        TestSupport.setDevicePosition(TestSupport.BEIJING_LAT, TestSupport.BEIJING_LNG);
        // Screens of earlier tests were never left, so their location requests are still open.
        MapRouteLocator.getInstance(RuntimeEnvironment.getApplication()).stopRequests();
    }

    @Test
    public void searchFromHomeShowsSuggestionsResultsAndOpensTheDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = TestSupport.launch();
        main.findViewById(R.id.top_search_layout).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        final ListView suggestions = (ListView) search.findViewById(R.id.suggestion_list_view);
        type(search, "烤鸭");
        waitFor(() -> suggestions.getVisibility() == View.VISIBLE && suggestions.getAdapter().getCount() > 0);
        assertEquals("四合院烤鸭馆", ((SearchResult2.Item) suggestions.getAdapter().getItem(0)).name);

        ((EditText) search.findViewById(R.id.search_input)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = results(search, "四合院烤鸭馆");
        results.getChildAt(0).performClick();
        assertEquals(RestaurantDetailActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void typeTabAndFilterNarrowTheResultsAndTheMapShowsThem() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        type(search, "美食");
        ((EditText) search.findViewById(R.id.search_input)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(4, results(search, "四合院烤鸭馆").getAdapter().getItemCount());

        ((TabLayout) search.findViewById(R.id.tab_layout)).getTabAt(1).select();
        final View mapButton = search.findViewById(R.id.search_map);
        waitFor(() -> mapButton.getVisibility() == View.VISIBLE);
        search.findViewById(R.id.fs_filter_layout).performClick();
        final ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        final int[] chuan = {-1};
        waitFor(() -> {
            for (int i = 0; i < menu.getAdapter().getCount(); i++) {
                if ("川菜".equals(((com.albelio.lifon.base.BaseMenuItem) menu.getAdapter().getItem(i)).getName())) {
                    chuan[0] = i;
                }
            }
            return chuan[0] >= 0;
        });
        menu.performItemClick(null, chuan[0], chuan[0]);
        final RecyclerView results = (RecyclerView) search.findViewById(R.id.search_recycler_view);
        waitFor(() -> results.getAdapter().getItemCount() == 1 && texts(results).contains("川味小馆"));

        mapButton.performClick();
        MapSearchActivity map = Robolectric.buildActivity(MapSearchActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        ViewPager cards = (ViewPager) map.findViewById(R.id.viewpager);
        assertEquals(1, cards.getAdapter().getCount());
        assertTrue(texts(cards).contains("川味小馆"));

        // another type starts from all its categories: the filter goes with its label
        ((TabLayout) search.findViewById(R.id.tab_layout)).getTabAt(4).select();
        results(search, "没有找到相关结果");
        type(search, "王府井");
        ((EditText) search.findViewById(R.id.search_input)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        results(search, "王府井花园酒店");
    }

    @Test
    public void emptyAndFailedSearchesShowTheirStatesAndRetryLoads() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        type(search, "没有这种店");
        ((EditText) search.findViewById(R.id.search_input)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        results(search, search.getString(R.string.search_no_data));

        final View empty = search.findViewById(R.id.empty_layout);
        type(search, "火锅");
        setApiBase(base + "gone/v4");
        try {
            ((EditText) search.findViewById(R.id.search_input)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitFor(() -> texts(empty).contains(search.getString(R.string.error_view_load_error_click_to_refresh)));
        } finally {
            setApiBase(base + "v4");
        }
        empty.performClick();
        results(search, "老胡同涮肉");
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void theCallersTextIsSearchedAndANewIntentSearchesItsText() throws Exception {
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                        .putExtra(ChatActivity.VOICE_INPUT_KEY, "火锅")).setup();
        waitFor(() -> chat.get().findViewById(R.id.chat_recycle_view) != null
                && texts(chat.get().findViewById(R.id.chat_recycle_view)).contains("火锅"));
        chat.get().findViewById(R.id.search_icon).performClick();
        Intent fromChat = shadowOf(chat.get()).getNextStartedActivity();
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class, fromChat).setup();
        results(search.get(), "老胡同涮肉");
        // the screen's tab, chosen 100 ms after it opens, searches the first text once more; that answer comes first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> inFlight() == 0);

        search.newIntent(new Intent(fromChat).putExtra("extra_search_content", "烤鸭"));
        RecyclerView results = results(search.get(), "四合院烤鸭馆");
        waitFor(() -> !texts(results).contains("老胡同涮肉"));
        assertEquals("烤鸭", ((EditText) search.get().findViewById(R.id.search_input)).getText().toString());
    }

    private static void type(SearchActivity search, String text) throws Exception {
        final EditText input = (EditText) search.findViewById(R.id.search_input);
        waitFor(() -> input.requestFocus());
        input.setText(text);
    }

    private static RecyclerView results(SearchActivity search, String... shown) throws Exception {
        final RecyclerView list = (RecyclerView) search.findViewById(R.id.search_recycler_view);
        try {
            waitFor(() -> texts(list).containsAll(Arrays.asList(shown)));
        } catch (AssertionError e) {
            throw new AssertionError("shown: " + texts(list));
        }
        return list;
    }

    private static int inFlight() throws Exception {
        Field queue = RequestQueueHolder.class.getDeclaredField("queue");
        queue.setAccessible(true);
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        return ((Set<?>) current.get(queue.get(RequestQueueHolder.getInstance(RuntimeEnvironment.getApplication())))).size();
    }

    private static void setApiBase(String v4) throws Exception {
        Field field = ApiUrls.class.getDeclaredField("API_BASE_URL_V4");
        field.setAccessible(true);
        field.set(null, v4);
    }
}
