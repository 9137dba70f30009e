package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Process-wide singleton. loadResult blocks its caller until a valid location arrives or the
 * listener stops waiting.
 */
public class ImageLoader2 {
    Context context;
    ResultWorker worker;
    private static ImageLoader2 instance;

    private static HandlerThread loaderThread;
    private Handler loaderHandler;
    private volatile int attempts = 0;
    private boolean firstResultPending = true;
    private final byte[] lock = new byte[1];
    private MapLocation result = new MapLocation();
    private ResultListener resultListener;

    public interface Callback {
        void onResult(MapLocation location);
    }

    /**
     * The first valid result wakes waiting callers. After 3 attempts with no valid result, waiters
     * are released anyway. At 8 attempts loading stops and the result is cleared.
     */
    class ResultListener implements Callback {
        @Override
        public void onResult(MapLocation location) {
            attempts += 1;
            if (location.isValid()) {
                result = location;
                if (firstResultPending) {
                    synchronized (lock) {
                        lock.notifyAll();
                        firstResultPending = false;
                    }
                }
            }
            if (!result.isValid() && attempts >= 3 && firstResultPending) {
                synchronized (lock) {
                    lock.notifyAll();
                    firstResultPending = false;
                }
            }
            if (attempts >= 8) {
                stopLoading();
            }
        }
    }

    private ImageLoader2(Context context) {
        this.context = context;
        worker = new ResultWorker();
    }

    /**
     * Synchronized so concurrent first calls share one instance; the first caller's context is
     * kept.
     */
    public static synchronized ImageLoader2 getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader2(context);
        }
        return instance;
    }

    final void startLoading() {
        if (resultListener == null) {
            resultListener = new ResultListener();
            worker.start(loaderThread.getLooper(), new ResultListener());
        }
    }

    private void stopLoading() {
        if (worker != null) {
            worker.stop();
        }
        resultListener = null;
        result.clear();

        // quitSafely, available from API 18, lets messages already due run before the looper
        // stops; quit drops them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            loaderThread.getLooper().quitSafely();
        } else {
            loaderThread.getLooper().quit();
        }
        loaderThread = null;
        attempts = 0;
    }

    public MapLocation loadResult() {
        attempts = 0;
        synchronized (lock) {
            // The loader thread is created only after a stop has cleared it; later calls reuse the
            // running thread.
            if (loaderThread == null) {
                loaderThread = new HandlerThread(getClass().getName());
                loaderThread.start();
                loaderHandler = new Handler(loaderThread.getLooper());
                loaderHandler.post(new LoadTask(this));
            }

            // wait until a valid result arrives or the listener gives up
            while (!result.isValid() && attempts <= 3) {
                try {
                    // Reset before each wait so the listener sends another notify.
                    firstResultPending = true;
                    // wait releases lock, letting the listener enter its synchronized block to
                    // notify.
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }
    }
}
