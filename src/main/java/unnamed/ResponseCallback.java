package unnamed;

import com.android.volley.VolleyError;

/**
 * A request listener whose steps all do nothing unless overridden.
 */
public class ResponseCallback<T> implements RequestListener<T> {

    @Override
    public void onResponse(T response) {
    }

    @Override
    public void onError(VolleyError error) {
    }

    @Override
    public void onProgress(long transferred, long total) {
    }

    public void onCancel() {
    }
}
