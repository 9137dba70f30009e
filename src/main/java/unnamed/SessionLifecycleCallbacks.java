package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.crashlytics.android.answers.SessionEvent;

/**
 * Forwards activity start, resume, pause and stop to analytics. Created, saved-state and destroyed
 * events are ignored.
 */
class SessionLifecycleCallbacks extends ActivityLifecycleMonitor.LifecycleListener {
    private final SessionMonitor sessionMonitor;

    //处理用户使用统计
    private final SessionEventTracker analytics;

    public SessionLifecycleCallbacks(SessionEventTracker analytics, SessionMonitor sessionMonitor) {
        this.analytics = analytics;
        this.sessionMonitor = sessionMonitor;
    }

    @Override
    public void onCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onStarted(Activity activity) {
        analytics.track(activity, SessionEvent.Type.START);
    }

    @Override
    public void onResumed(Activity activity) {
        // The event is tracked before the session monitor is told, for both resume and pause.
        analytics.track(activity, SessionEvent.Type.RESUME);
        sessionMonitor.onResume();

    }

    @Override
    public void onPaused(Activity activity) {
        analytics.track(activity, SessionEvent.Type.PAUSE);
        sessionMonitor.onPause();
    }

    @Override
    public void onStopped(Activity activity) {
        analytics.track(activity, SessionEvent.Type.STOP);

    }

    @Override
    public void onSaveState(Activity activity, Bundle outState) {
    }

    @Override
    public void onDestroyed(Activity activity) {

    }
}
