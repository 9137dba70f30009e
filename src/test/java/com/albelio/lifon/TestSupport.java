package com.albelio.lifon;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albelio.lifon.bubble.HomeKeyWatcherReceiver;
import com.albelio.lifon.ui.activity.MainActivity;
import com.android.volley.RequestQueue;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import replacement.ReplacementServer;
import unnamed.BubbleManager;
import unnamed.BubbleTopAppHelper;
import unnamed.ContactsManager;
import unnamed.EntranceManager;
import unnamed.MapRouteLocator;
import unnamed.RecordManager;
import unnamed.RequestQueueHolder;
import unnamed.ShareManager;
import unnamed.TaskExecutor;
import unnamed.TopAppCheckManager;

/**
 * The replacement server, started once for the whole run, and what the tests and the start share.
 */
public final class TestSupport {
    public static final double BEIJING_LAT = 39.9087;
    public static final double BEIJING_LNG = 116.3975;

    private TestSupport() {
    }

    /**
     * Starts the replacement server once and points the app's base URLs at it (before the app's
     * classes load), then drops the app's singletons, as a new process would start.
     */
    public static synchronized String startServer() {
        String base = System.getProperty("lifon.api.base");
        if (base == null) {
            base = ReplacementServer.start().baseUrl();
            System.setProperty("lifon.api.base", base);
            System.setProperty("lifon.web.base", base);
            System.setProperty("lifon.bus.base", base.replaceAll("/$", ""));
        }
        try {
            restart();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return base;
    }

    private static void restart() throws ReflectiveOperationException {
        // A request left unanswered by the last test would hold back every later one to the same URL.
        Object requests = field(RequestQueueHolder.class, "instance").get(null);
        if (requests != null) {
            ((RequestQueue) field(RequestQueueHolder.class, "queue").get(requests)).stop();
        }
        // A fix still on its way to the last test's screens reaches none of them.
        Object locator = field(MapRouteLocator.class, "instance").get(null);
        if (locator != null) {
            ((MapRouteLocator) locator).stopRequests();
        }
        // Records the last test still writes on the shared background thread go to its own database.
        try {
            ((ExecutorService) field(TaskExecutor.class, "executor").get(null)).submit(() -> { }).get(10, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            throw new AssertionError(e);
        }
        Class<?>[] singletons = {RequestQueueHolder.class, RecordManager.class, MapRouteLocator.class,
                ContactsManager.class, ShareManager.class, EntranceManager.class, BubbleTopAppHelper.class,
                BubbleManager.class, TopAppCheckManager.class, HomeKeyWatcherReceiver.class};
        for (Class<?> type : singletons) {
            field(type, "instance").set(null, null);
        }
        field(App.class, "daoSession").set(null, null);
        field(HomeKeyWatcherReceiver.class, "registered").set(null, false);
        App.LocationInfo location = App.getDefaultLocation();
        location.latLng = null;
        location.city = location.address = location.cityCode = null;
        App.clearLocations();
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Gives the device a position, as the location provider would.
     */
    public static void setDevicePosition(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(30);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    /**
     * The launcher screen once its home tab has the device's fix and city, as a user finds it.
     */
    public static MainActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        waitFor(() -> App.getDefaultLocation().latLng != null);
        return main;
    }

    /**
     * Runs the main looper until the condition holds, while background threads answer.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /**
     * The texts of the visible text views under a view, in layout order.
     */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
