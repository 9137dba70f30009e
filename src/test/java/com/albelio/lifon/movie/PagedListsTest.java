package com.albelio.lifon.movie;

import static com.albelio.lifon.TestSupport.texts;
import static com.albelio.lifon.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.albelio.lifon.R;
import com.albelio.lifon.TestSupport;
import com.albelio.lifon.movie.ui.NewsListActivity;
import com.albelio.lifon.movie.ui.ReviewsListActivity;
import com.albelio.lifon.movie.ui.VideoListActivity;
import com.albelio.lifon.movie.ui.WorksListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The paged lists ask 10 entries a page; the server holds 11 news of m3, 11 reviews of m2 and 11
 * videos of p3, and 4 works of p4.
 */
@RunWith(RobolectricTestRunner.class)
public class PagedListsTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /** Opens the list the last started intent names and waits for its first page. */
    static RecyclerView firstPage(Class<? extends Activity> type, int size) throws Exception {
        final RecyclerView list = (RecyclerView) Screens.open(type).findViewById(R.id.container);
        waitFor(() -> list.getAdapter().getItemCount() == size && list.getChildCount() > 0);
        return list;
    }

    static void fetchesTheSecondPage(Class<? extends Activity> type, String path) throws Exception {
        final RecyclerView list = firstPage(type, 10);
        list.scrollBy(0, 100000);
        assertTrue(Screens.pendingUrls(path).toString(), Screens.pendingUrls(path).get(0).endsWith(path + "?from=10&limit=10"));
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        list.scrollBy(0, 100000);
        assertEquals(0, Screens.pendingUrls(path).size());
    }

    @Test
    public void movieNewsPageOnToTheSecondPage() throws Exception {
        NewsListActivity.start(Screens.host(), "m3", true);
        fetchesTheSecondPage(NewsListActivity.class, "/movie/m3/news");
    }

    @Test
    public void reviewsPageOnToTheSecondPage() throws Exception {
        ReviewsListActivity.start(Screens.host(), "m2", true);
        fetchesTheSecondPage(ReviewsListActivity.class, "/movie/m2/reviews");
    }

    @Test
    public void actorVideosPageOnToTheSecondPage() throws Exception {
        VideoListActivity.start(Screens.host(), "p3");
        fetchesTheSecondPage(VideoListActivity.class, "/movie/celebrity/p3/videos");
    }

    @Test
    public void actorWorksShorterThanAPageAskNoSecondPage() throws Exception {
        WorksListActivity.start(Screens.host(), "p4");
        RecyclerView list = firstPage(WorksListActivity.class, 4);
        list.scrollBy(0, 100000);
        assertEquals(0, Screens.pendingUrls("/works").size());
        assertTrue(texts(list).toString(), texts(list).contains("星际归途"));
    }

    @Test
    public void aNextPageThatFailedIsAskedAgainOnATap() throws Exception {
        ReviewsListActivity.start(Screens.host(), "m2", true);
        final RecyclerView list = firstPage(ReviewsListActivity.class, 10);
        Screens.setOnline(false);
        list.scrollBy(0, 100000);
        View empty = ((Activity) list.getContext()).findViewById(R.id.empty_layout);
        assertTrue(texts(empty).contains(list.getContext().getString(R.string.error_view_network_error_click_to_refresh)));

        Screens.setOnline(true);
        empty.findViewById(R.id.rl_state_container).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 11 && empty.getVisibility() == View.GONE);
    }
}
