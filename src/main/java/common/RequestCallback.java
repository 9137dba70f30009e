package common;

import com.android.volley.VolleyError;

/**
 * The answer to one bus request: its body on success, the Volley error otherwise. Both steps do
 * nothing unless overridden.
 */
public class RequestCallback<T> {

    public void onSuccess(T response) {
    }

    public void onError(VolleyError error) {
    }
}
