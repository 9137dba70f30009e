package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Page and event statistics. The analytics service can't be had here, so events are kept in
 * memory and nothing is sent.
 */
public class PageTracker {
    private static final List<String> events = new ArrayList<>();
    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        PageTracker.enabled = enabled;
    }

    public static void startTracking(Context context) {
        record("session_start", context.getClass().getSimpleName());
    }

    public static void stopTracking(Context context) {
        record("session_end", context.getClass().getSimpleName());
    }

    public static void pageStart(String page) {
        record("page_start", page);
    }

    public static void pageEnd(String page) {
        record("page_end", page);
    }

    public static void onResume(Context context) {
        record("resume", context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("pause", context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String event) {
        record("event", event);
    }

    public static void onEventValue(Context context, String event, Map<String, String> map, int value) {
        record("event", event + map + value);
    }

    public static List<String> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    private static void record(String kind, String name) {
        if (!enabled) {
            return;
        }
        synchronized (events) {
            events.add(kind + ":" + name);
        }
    }
}
