/*
 * Passes Android's application-wide activity lifecycle callbacks on to LifecycleListener
 * subclasses. The constructor takes the application object from the given context and creates the
 * nested registry only on API level 14 or higher. On older levels the registry stays null, so
 * register returns false and unregisterAll does nothing. Each register call wraps the listener in
 * a new ActivityLifecycleCallbacks adapter, registers that adapter with the application and
 * records it in a set. unregisterAll then walks that set to detach the adapters. Every base
 * listener method is empty, so subclasses override only the events they need.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * Forwards the activity lifecycle events of the whole application to registered listeners.
 */
public class ActivityLifecycleMonitor {

    /**
     * Comes from getApplicationContext and is cast, so a context whose application context is not
     * an Application throws ClassCastException in the constructor.
     */
    private final Application application;

    /**
     * Null below API 14; register and unregisterAll both check for null before using it.
     */
    private LifecycleCallbackRegistry lifecycleRegistry;

    public ActivityLifecycleMonitor(Context context) {
        application = (Application) context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            lifecycleRegistry = new LifecycleCallbackRegistry(application);
        }
    }

    /**
     * Registers a listener for activity lifecycle events; returns false where that
     * is not supported.
     */
    public boolean register(LifecycleListener lifecycleListener) {
        // Short-circuits to false when no registry exists; otherwise the registry's own result is
        // returned.
        return lifecycleRegistry != null && lifecycleRegistry.registerCallbacks(lifecycleListener);
    }

    /**
     * Unregisters all callbacks registered through this monitor.
     */
    public void unregisterAll() {
        if (lifecycleRegistry != null) {
            lifecycleRegistry.unregisterCallbacks();
        }
    }

    private static class LifecycleCallbackRegistry {

        /**
         * Holds the adapters, not the listeners, because only the adapter objects can be passed to
         * unregisterActivityLifecycleCallbacks. Each adapter is a fresh anonymous instance, so
         * registering one listener twice gives two entries and two deliveries per event.
         */
        private final Set<Application.ActivityLifecycleCallbacks> callbacks = new HashSet<>();
        private final Application application;


        LifecycleCallbackRegistry(Application application) {
            this.application = application;
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private void unregisterCallbacks() {
            // Walks every adapter recorded by registerCallbacks; the set itself is left unchanged.
            for (Application.ActivityLifecycleCallbacks callback : callbacks) {
                application.unregisterActivityLifecycleCallbacks(callback);
            }
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private boolean registerCallbacks(final LifecycleListener listener) {
            // A null application makes this return false without creating or recording an adapter.
            if (application != null) {
                Application.ActivityLifecycleCallbacks callback =
                        new Application.ActivityLifecycleCallbacks() {
                            // Each framework callback forwards its arguments unchanged to the
                            // matching listener method; onActivitySaveInstanceState maps to
                            // onSaveState.
                            @Override
                            public void onActivityCreated(Activity activity, Bundle bundle) {
                                listener.onCreated(activity, bundle);
                            }

                            @Override
                            public void onActivityStarted(Activity activity) {
                                listener.onStarted(activity);
                            }

                            @Override
                            public void onActivityResumed(Activity activity) {
                                listener.onResumed(activity);
                            }

                            @Override
                            public void onActivityPaused(Activity activity) {
                                listener.onPaused(activity);
                            }

                            @Override
                            public void onActivityStopped(Activity activity) {
                                listener.onStopped(activity);
                            }

                            @Override
                            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                                listener.onSaveState(activity, bundle);
                            }

                            @Override
                            public void onActivityDestroyed(Activity activity) {
                                listener.onDestroyed(activity);
                            }
                        };
                // The adapter is added to the set only after it is registered, so the set holds
                // just the adapters the application actually received.
                application.registerActivityLifecycleCallbacks(callback);
                callbacks.add(callback);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Notify when activity lifecycle event changes.
     */
    public abstract static class LifecycleListener {

        public void onCreated(Activity activity, Bundle bundle) {
        }

        public void onStarted(Activity activity) {
        }

        public void onResumed(Activity activity) {
        }

        public void onPaused(Activity activity) {
        }

        public void onStopped(Activity activity) {
        }

        public void onSaveState(Activity activity, Bundle bundle) {
        }

        public void onDestroyed(Activity activity) {
        }
    }
}
