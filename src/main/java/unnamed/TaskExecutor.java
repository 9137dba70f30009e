package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work in order on one background thread, or on the main thread.
 */
public class TaskExecutor {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void execute(Runnable task) {
        executor.execute(task);
    }

    public static void post(Runnable task) {
        handler.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public static <T> void execute(final TaskCallback<T> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Object result = callback.doInBackground();
                handler.post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        callback.onPostExecute((T) result);
                    }
                });
            }
        });
    }

    public static abstract class TaskCallback<T> {
        public abstract Object doInBackground();

        public void onPostExecute(T result) {
        }
    }
}
