package com.albelio.lifon.movie;

import static com.albelio.lifon.TestSupport.texts;
import static com.albelio.lifon.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.TestSupport;
import com.albelio.lifon.movie.ui.MovieTabListActivity;
import com.albelio.lifon.movie.ui.TheaterListActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MovieTabsTest {
    private MovieTabListActivity activity;

    @Before
    @After
    public void restart() throws Exception {
        Screens.restart(TestSupport.BEIJING_LAT, TestSupport.BEIJING_LNG);
    }

    private View tab(String type) {
        return Screens.tab(activity, type);
    }

    private List<String> titles(String type) {
        return Screens.names(tab(type), item -> ((MovieInfo) item).getTitle());
    }

    @Test
    public void entranceOpensTabsWithTheServersMovies() throws Exception {
        Screens.clickEntrance(R.id.entrance_movie);
        activity = Screens.open(MovieTabListActivity.class);
        waitFor(() -> titles("opening").size() == 3 && titles("coming").size() == 1);
        assertEquals(Arrays.asList("星际归途", "小城之春日", "长城之外"), titles("opening"));
        assertEquals(Arrays.asList("熊猫奇遇记"), titles("coming"));

        RecyclerView opening = (RecyclerView) tab("opening").findViewById(R.id.abl_recycle_view);
        assertEquals("星际归途", texts(opening.getChildAt(0)).get(0));
        opening.getChildAt(0).performClick();
        assertEquals("m3", Screens.started(TheaterListActivity.class).getStringExtra("movie_id"));
    }

    @Test
    public void aGenreFromTheServersFilterNarrowsTheTab() throws Exception {
        Screens.clickEntrance(R.id.entrance_movie);
        activity = Screens.open(MovieTabListActivity.class);
        waitFor(() -> titles("opening").size() == 3);
        Screens.pick(tab("opening").findViewById(R.id.fm_filter_layout), "科幻");
        waitFor(() -> titles("opening").equals(Arrays.asList("星际归途")));
        assertEquals("科幻", ((TextView) tab("opening").findViewById(R.id.fm_filter_text)).getText().toString());
    }

    @Test
    public void offlineATabShowsTheNetworkErrorAndATapRetries() throws Exception {
        Screens.clickEntrance(R.id.entrance_movie);
        Screens.setOnline(false);
        activity = Screens.open(MovieTabListActivity.class);
        final String offline = activity.getString(R.string.error_view_network_error_click_to_refresh);
        waitFor(() -> tab("coming") != null && texts(tab("coming").findViewById(R.id.empty_layout)).contains(offline));

        Screens.setOnline(true);
        tab("coming").findViewById(R.id.rl_state_container).performClick();
        waitFor(() -> titles("coming").equals(Arrays.asList("熊猫奇遇记")));
    }
}
