/*
 * Keeps pooled HTTP connections alive for 30000 ms when the parent strategy finds no timeout in
 * the response and returns -1; a timeout the response does give is used as it is.
 */
package unnamed;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.protocol.HttpContext;

final class KeepAliveStrategy extends DefaultConnectionKeepAliveStrategy {
    final HttpClientConfig owner;

    KeepAliveStrategy(HttpClientConfig owner) {
        this.owner = owner;
    }

    @Override
    public final long getKeepAliveDuration(HttpResponse response, HttpContext context) {
        long duration = super.getKeepAliveDuration(response, context);
        return duration == -1 ? 30000 : duration;
    }
}
