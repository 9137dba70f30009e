package unnamed;

import android.content.Context;

/**
 * Reports the package on top at each check of TopAppCheckManager, with the one reported before it.
 */
public class TopAppMonitor {

    public interface Listener {
        void onTopAppChanged(String lastPackageName, String currentPackageName);

        void onStopped();
    }

    private final Context context;
    private Listener listener;
    private String lastPackage;

    public TopAppMonitor(Context context, Listener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void start() {
        TopAppCheckManager.getInstance(context).add(this);
    }

    public void reset() {
        TopAppCheckManager.getInstance(context).remove(this);
        lastPackage = null;
    }

    void onTopApp(String packageName) {
        String last = lastPackage;
        lastPackage = packageName;
        if (listener != null) {
            listener.onTopAppChanged(last, packageName);
        }
    }

    void onStopped() {
        if (listener != null) {
            listener.onStopped();
        }
    }
}
