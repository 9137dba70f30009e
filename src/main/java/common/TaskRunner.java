package common;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs refresh tasks on the main thread, at once or after a delay, and drops pending ones.
 */
public class TaskRunner {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(RefreshTask task) {
        handler.post(task);
    }

    public static void postDelayed(RefreshTask task, int delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public static void removeCallbacks(RefreshTask task) {
        handler.removeCallbacks(task);
    }
}
