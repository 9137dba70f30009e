package com.albelio.lifon.movie;

import static com.albelio.lifon.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.albelio.lifon.R;
import com.albelio.lifon.TestSupport;
import com.albelio.lifon.base.BaseMenuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.BaseLoadMoreAdapter;
import unnamed.RequestQueueHolder;

/** What the movie and hotel tests share. */
public final class Screens {
    private Screens() {
    }

    /** Drops the positions and the locator the app keeps in memory, as a process restart does. */
    public static void restart(double lat, double lng) throws Exception {
        TestSupport.startServer();
        TestSupport.setDevicePosition(lat, lng);
    }

    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The intent started last, which must name the screen. */
    public static Intent started(Class<? extends Activity> type) {
        Intent intent = next();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent + ", not " + type);
        }
        return intent;
    }

    public static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    public static void clickEntrance(int id) throws Exception {
        TestSupport.launch().findViewById(id).performClick();
    }

    /** Taps the view and picks the named entry of the drop-down menu it shows, once the server's entries are in. */
    public static void pick(View button, String name) throws Exception {
        button.performClick();
        final ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        waitFor(() -> entry(menu, name) >= 0);
        int i = entry(menu, name);
        menu.performItemClick(null, i, i);
    }

    private static int entry(ListView menu, String name) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (name.equals(((BaseMenuItem) menu.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        return -1;
    }

    public static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The root view of the list tab whose "type" argument is the given one. */
    public static View tab(FragmentActivity activity, String type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && type.equals(f.getArguments().getString("type"))) {
                return f.getView();
            }
        }
        return null;
    }

    /** The names of the entries a list tab holds, none before the tab exists. */
    public static List<String> names(View tab, Function<Object, String> name) {
        List<String> out = new ArrayList<>();
        if (tab != null) {
            RecyclerView list = (RecyclerView) tab.findViewById(R.id.abl_recycle_view);
            for (Object item : ((BaseLoadMoreAdapter) list.getAdapter()).getItems()) {
                out.add(name.apply(item));
            }
        }
        return out;
    }

    /** The requests queued and not yet delivered (the main looper is paused). */
    public static List<String> pendingUrls(final String part) {
        final List<String> out = new ArrayList<>();
        RequestQueueHolder.getInstance(RuntimeEnvironment.getApplication()).cancelAll(request -> {
            if (request.getUrl().contains(part)) {
                out.add(request.getUrl());
            }
            return false;
        });
        return out;
    }
}
