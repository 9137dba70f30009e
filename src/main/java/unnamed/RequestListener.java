package unnamed;

import com.android.volley.VolleyError;

/**
 * Receives the answer of a request.
 */
public interface RequestListener<T> {
    void onResponse(T response);

    void onError(VolleyError error);

    void onProgress(long transferred, long total);
}
