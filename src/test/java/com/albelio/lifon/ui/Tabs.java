package com.albelio.lifon.ui;

import static com.albelio.lifon.TestSupport.waitFor;

import android.app.Application;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.albelio.lifon.App;
import com.albelio.lifon.R;
import com.albelio.lifon.TestSupport;
import com.albelio.lifon.db.RecordItem;
import com.albelio.lifon.db.RecordItemDao;
import com.albelio.lifon.ui.activity.MainActivity;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tab tests share: a process restart (the app's singletons dropped, its files kept), the
 * launch as the launcher does it, a tab chosen as the user does, stored records.
 */
final class Tabs {
    private Tabs() {
    }

    /** Restarts before and after each test, so no test sees another's records or position. */
    static TestRule restarting() {
        return new ExternalResource() {
            @Override
            protected void before() throws Exception {
                restart();
            }

            @Override
            protected void after() {
                try {
                    restart();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        };
    }

    static void restart() throws Exception {
        TestSupport.startServer();
    }

    static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tab(MainActivity main, int index, Class<T> type) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(index).select();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError("no " + type);
    }

    /** Stores a record as RecordManager does, before the app reads its records. */
    static void store(String id, int type, String name, boolean favor, long time) {
        RecordItem item = new RecordItem(id, type);
        item.setName(name);
        item.setFavor(favor);
        item.setUpdateTime(time);
        App.getDaoSession().getRecordItemDao().insert(item);
    }

    static long stored(boolean favor) {
        return App.getDaoSession().getRecordItemDao().queryBuilder()
                .where(RecordItemDao.Properties.Favor.eq(favor)).count();
    }

    static void settle() throws Exception {
        final long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
