/*
 * Declares a Volley retry policy: a timeout, a retry count, and an error hook that may rethrow.
 */
package unnamed;

import com.android.volley.VolleyError;

public interface RetryStrategy {

    public int getTimeoutMs();

    public int getRetryCount();

    public void retryOnError(VolleyError error) throws VolleyError;

}
