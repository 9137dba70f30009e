package com.albelio.lifon.ui;

import static com.albelio.lifon.TestSupport.texts;
import static com.albelio.lifon.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.albelio.lifon.R;
import com.albelio.lifon.restaurant.ui.RestaurantListActivity;
import com.albelio.lifon.trainticket.TrainTicketActivity;
import com.albelio.lifon.ui.activity.AddEntranceActivity;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.EntranceStore;

@RunWith(RobolectricTestRunner.class)
public class EntranceGridTest {
    @Rule
    public final TestRule restart = Tabs.restarting();

    @Test
    public void gridShowsTheServersEntrancesStoresThemAndOpensOne() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final GridView grid = grid();
        assertEquals(Arrays.asList("美食", "外卖", "电影", "酒店", "打车", "实时公交", "火车票", "查公交"), texts(grid));
        assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.ei_image)).getDrawable());
        waitFor(() -> new EntranceStore(app).load().size() == 8);

        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(RestaurantListActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        grid.performItemClick(grid.getChildAt(6), 6, 6);
        assertEquals(TrainTicketActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOfferedEntranceIsAddedByItsButtonAndStoredAsOn() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final GridView grid = grid();
        waitFor(() -> new EntranceStore(app).load().size() == 8);
        View train = grid.getChildAt(6);
        grid.getOnItemLongClickListener().onItemLongClick(grid, train, 6, 6);
        View add = train.findViewById(R.id.ei_status_img);
        assertEquals(View.VISIBLE, add.getVisibility());

        add.performClick();
        assertEquals(View.GONE, add.getVisibility());
        assertEquals(Arrays.asList("美食", "外卖", "电影", "酒店", "打车", "实时公交", "火车票", "查公交"), texts(grid));
        waitFor(() -> new EntranceStore(app).load().stream().anyMatch(e -> "火车票".equals(e.getName()) && e.isEnabled()));
    }

    private static GridView grid() throws Exception {
        final GridView grid = (GridView) Robolectric.buildActivity(AddEntranceActivity.class).setup().get()
                .findViewById(R.id.ael_grid);
        waitFor(() -> grid.getChildCount() == 8);
        return grid;
    }
}
