package unnamed;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Polls the package on top of the screen and hands it to the started monitors. From Lollipop on
 * the top package is read from the usage events, which need the usage access permission; without
 * it nothing is reported.
 */
public class TopAppCheckManager {
    private static final long CHECK_INTERVAL = 2000L;
    private static final long FIRST_QUERY_SPAN = 10 * 1000L;
    private static TopAppCheckManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<TopAppMonitor> monitors = new ArrayList<>();
    private boolean running;
    private long lastQueryTime;
    private String topPackage;

    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            String current;
            try {
                current = readTopPackage();
            } catch (SecurityException e) {
                Logger.e("TopAppCheckManager", "cannot read the top app", e);
                List<TopAppMonitor> stopped = new ArrayList<>(monitors);
                stop();
                for (TopAppMonitor monitor : stopped) {
                    monitor.onStopped();
                }
                return;
            }
            if (current != null) {
                for (TopAppMonitor monitor : new ArrayList<>(monitors)) {
                    monitor.onTopApp(current);
                }
            }
            if (running) {
                handler.postDelayed(this, CHECK_INTERVAL);
            }
        }
    };

    private TopAppCheckManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TopAppCheckManager getInstance(Context context) {
        if (instance == null) {
            instance = new TopAppCheckManager(context);
        }
        return instance;
    }

    void add(TopAppMonitor monitor) {
        if (!monitors.contains(monitor)) {
            monitors.add(monitor);
        }
        if (!running) {
            running = true;
            handler.postDelayed(checkTask, CHECK_INTERVAL);
        }
    }

    void remove(TopAppMonitor monitor) {
        monitors.remove(monitor);
        if (monitors.isEmpty()) {
            stop();
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(checkTask);
        monitors.clear();
        lastQueryTime = 0;
        topPackage = null;
    }

    private String readTopPackage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService("usagestats");
            if (usm == null) {
                return null;
            }
            long now = System.currentTimeMillis();
            long since = lastQueryTime == 0 ? now - FIRST_QUERY_SPAN : lastQueryTime;
            UsageEvents events = usm.queryEvents(since, now);
            lastQueryTime = now;
            if (events != null) {
                UsageEvents.Event event = new UsageEvents.Event();
                while (events.hasNextEvent()) {
                    events.getNextEvent(event);
                    if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        topPackage = event.getPackageName();
                    }
                }
            }
            return topPackage;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return null;
        }
        topPackage = tasks.get(0).topActivity.getPackageName();
        return topPackage;
    }
}
