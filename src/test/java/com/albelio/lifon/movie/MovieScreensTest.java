package com.albelio.lifon.movie;

import static com.albelio.lifon.TestSupport.texts;
import static com.albelio.lifon.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.albelio.lifon.R;
import com.albelio.lifon.TestSupport;
import com.albelio.lifon.movie.ui.ActorActivity;
import com.albelio.lifon.movie.ui.MovieActivity;
import com.albelio.lifon.movie.ui.NewsListActivity;
import com.albelio.lifon.movie.ui.ReviewsListActivity;
import com.albelio.lifon.movie.ui.TheaterDetailActivity;
import com.albelio.lifon.movie.ui.TheaterListActivity;
import com.albelio.lifon.movie.ui.VideoListActivity;
import com.albelio.lifon.movie.ui.WorksListActivity;
import com.albelio.lifon.view.TheaterExpandableLayout;
import com.amap.api.maps2d.model.LatLng;

import java.util.Arrays;

import unnamed.BaseLoadMoreAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cinemas showing a movie, a cinema, a movie and an actor, as the screens before them open them. */
@RunWith(RobolectricTestRunner.class)
public class MovieScreensTest {
    private final LatLng device = new LatLng(TestSupport.BEIJING_LAT, TestSupport.BEIJING_LNG);

    @Before
    @After
    public void restart() throws Exception {
        Screens.restart(TestSupport.BEIJING_LAT, TestSupport.BEIJING_LNG);
    }

    static Intent tap(Activity activity, int id, Class<? extends Activity> opens) {
        activity.findViewById(id).performClick();
        return Screens.started(opens);
    }

    static View firstCinema(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof TheaterExpandableLayout) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aCouponWithoutItemsLeavesTheNextCouponsPrices() {
        TheaterDetail detail = TheaterDetail.fromJsonString(
                "{\"coupons\":[{\"items\":[]},{\"items\":[{\"price\":50},{\"price\":0},{\"price\":30}]}]}");
        assertEquals(30f, detail.getCoupons().get(1).getLowesPrice(), 0f);
        assertEquals(50f, detail.getCoupons().get(1).getHighestPrice(), 0f);
    }

    @Test
    public void cinemasShowTheirShowtimesAndOpenTheCinemaAndTheMovie() throws Exception {
        TheaterListActivity.start(Screens.host(), "m3", 1, device);
        TheaterListActivity activity = Screens.open(TheaterListActivity.class);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.abl_recycle_view);
        final BaseLoadMoreAdapter adapter = (BaseLoadMoreAdapter) list.getAdapter();
        waitFor(() -> adapter.getDataCount() == 2);
        assertEquals("王府井影城", ((Theater.TheaterInfo) adapter.getItem(0)).getName());
        assertEquals("中关村星光影院", ((Theater.TheaterInfo) adapter.getItem(1)).getName());
        assertTrue(texts(list).toString(), texts(list).contains("星际归途"));
        assertEquals("m3", tap(activity, R.id.movie_detail, MovieActivity.class).getStringExtra("movie_id"));

        list.scrollToPosition(1);
        waitFor(() -> firstCinema(list) != null
                && ((TabLayout) firstCinema(list).findViewById(R.id.tli_time_tab_layout)).getTabCount() > 0);
        final RecyclerView providers = (RecyclerView) firstCinema(list).findViewById(R.id.movie_actions);
        waitFor(() -> providers.getChildCount() > 1);
        assertTrue(texts(providers).toString(), texts(providers).contains("购票网"));
        providers.getChildAt(providers.getChildCount() - 1).performClick();
        assertEquals("c1", Screens.started(TheaterDetailActivity.class).getStringExtra("theater_id"));
    }

    @Test
    public void offlineTheCinemasShowTheNetworkErrorAndATapRetries() throws Exception {
        Screens.setOnline(false);
        TheaterListActivity.start(Screens.host(), "m3", 1, device);
        final TheaterListActivity activity = Screens.open(TheaterListActivity.class);
        final View empty = activity.findViewById(R.id.empty_layout);
        waitFor(() -> texts(empty).contains(activity.getString(R.string.error_view_network_error_click_to_refresh)));

        Screens.setOnline(true);
        empty.findViewById(R.id.rl_state_container).performClick();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.abl_recycle_view);
        waitFor(() -> ((BaseLoadMoreAdapter) list.getAdapter()).getDataCount() == 2);
    }

    @Test
    public void cinemaDetailShowsTheCinema() throws Exception {
        TheaterDetailActivity.start(Screens.host(), "c1", device);
        final View header = Screens.open(TheaterDetailActivity.class).findViewById(R.id.detail_header);
        waitFor(() -> texts(header).contains("王府井影城"));
        assertTrue(texts(header).toString(), texts(header).contains("010-65280061"));
    }

    @Test
    public void movieShowsItsExtrasAndOpensActorNewsAndReviews() throws Exception {
        MovieActivity.start(Screens.host(), null, "m1", 1);
        MovieActivity activity = Screens.open(MovieActivity.class);
        final View content = activity.findViewById(R.id.container);
        waitFor(() -> texts(content).contains("古城之外的热血"));
        assertTrue(texts(content).toString(), texts(content).containsAll(Arrays.asList(
                "《长城之外》首周票房破亿", "打戏好看！", "周晓岚", "李明远", "王若溪")));

        assertEquals("m1", tap(activity, R.id.news_title_layout, NewsListActivity.class).getStringExtra("id"));
        assertEquals("m1", tap(activity, R.id.movie_review_title_layout, ReviewsListActivity.class).getStringExtra("id"));
        ((RecyclerView) activity.findViewById(R.id.actors_container)).getChildAt(1).performClick();
        assertEquals("p1", Screens.started(ActorActivity.class).getStringExtra("actor_id"));
    }

    @Test
    public void actorShowsTheCelebrityAndOpensWorksVideosAndNews() throws Exception {
        ActorActivity.start(Screens.host(), "p1");
        ActorActivity activity = Screens.open(ActorActivity.class);
        final View content = activity.findViewById(R.id.container);
        waitFor(() -> texts(content).contains("李明远"));
        assertTrue(texts(content).toString(), texts(content).containsAll(Arrays.asList(
                "演员", "李明远谈新片拍摄", "《长城之外》动作训练", "长城之外", "星际归途")));

        assertEquals("p1", tap(activity, R.id.production_title_layout, WorksListActivity.class).getStringExtra("actor_id"));
        assertEquals("p1", tap(activity, R.id.video_title_layout, VideoListActivity.class).getStringExtra("releated_id"));
        Intent news = tap(activity, R.id.news_title_layout, NewsListActivity.class);
        assertEquals("p1", news.getStringExtra("id"));
        assertFalse(news.getBooleanExtra("isMovie", true));
    }
}
