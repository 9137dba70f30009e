/*
 * Runs a background task on the executor each time the lifecycle monitor reports that an activity
 * has started, but only if shouldRun() allows it. The executor is assigned before the listener is
 * registered, so any callback finds it set. isEnabled() always returns true.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

import java.util.concurrent.ExecutorService;

/**
 * A task that is submitted to the executor whenever the lifecycle monitor
 * reports an activity event and the task should run.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ActivityResumeTask extends BackgroundTask {

    private final ActivityLifecycleMonitor.LifecycleListener activityCallbacks =
            new ActivityLifecycleMonitor.LifecycleListener() {

                @Override
                public void onStarted(Activity activity) {
                    // The check runs inside the lifecycle callback. Only the runTask() call is
                    // handed to the executor.
                    if (shouldRun()) {
                        executor.submit(new Runnable() {

                            @Override
                            public void run() {
                                runTask();
                            }
                        });
                    }
                }
            };
    private final ExecutorService executor;

    public ActivityResumeTask(final ActivityLifecycleMonitor lifecycleMonitor,
                              ExecutorService executor) {
        this.executor = executor;
        // The listener field is initialized before this constructor body runs, so a non-null
        // listener is registered.
        lifecycleMonitor.register(activityCallbacks);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
