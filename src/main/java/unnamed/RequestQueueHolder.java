package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's one Volley queue, and file downloads.
 */
public class RequestQueueHolder {
    private static RequestQueueHolder instance;
    private final RequestQueue queue;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private RequestQueueHolder(Context context) {
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized RequestQueueHolder getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueueHolder(context);
        }
        return instance;
    }

    public <T> Request<T> add(Request<T> request) {
        return queue.add(request);
    }

    /**
     * Sends the request to the network at once: it is neither answered from the cache nor held
     * back behind a request in flight for the same URL.
     */
    public <T> Request<T> addForce(Request<T> request) {
        request.setShouldCache(false);
        return queue.add(request);
    }

    public <T> Request<T> addRequest(Request<T> request, boolean force) {
        return force ? addForce(request) : add(request);
    }

    public void cancelAll(RequestQueue.RequestFilter filter) {
        queue.cancelAll(filter);
    }

    public void cancelRequest(Object tag) {
        queue.cancelAll(tag);
    }

    public void download(final String path, final String url, final ResponseCallback<Void> callback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    final long total = connection.getContentLength();
                    InputStream in = null;
                    OutputStream out = null;
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int n;
                    try {
                        in = connection.getInputStream();
                        out = new FileOutputStream(path);
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            final long progress = done;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProgress(total, progress);
                                }
                            });
                        }
                    } finally {
                        if (in != null) in.close();
                        if (out != null) out.close();
                        connection.disconnect();
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(null);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(new NetworkError(e));
                        }
                    });
                }
            }
        });
    }
}
