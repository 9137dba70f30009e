package com.albelio.lifon.ui;

import static com.albelio.lifon.TestSupport.texts;
import static com.albelio.lifon.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.albelio.lifon.R;
import com.albelio.lifon.TestSupport;
import com.albelio.lifon.db.RecordItem;
import com.albelio.lifon.ui.activity.MainActivity;

import unnamed.RecordListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.setDevicePosition(TestSupport.BEIJING_LAT, TestSupport.BEIJING_LNG);
    }

    @Test
    public void launcherOpensThreeTabsWithRecommendationsNearTheDevice() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.albelio.lifon");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycleview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        RecordListAdapter adapter = (RecordListAdapter) list.getAdapter();
        assertEquals(RecordItem.TYPE_TIP, adapter.getItem(0).getType());
        assertTrue(texts(list).toString(), texts(list).contains(adapter.getItem(1).getName()));
    }
}
