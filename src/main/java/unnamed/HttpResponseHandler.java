/*
 * Declares the callbacks and settings that one HTTP exchange is driven through: lifecycle notices
 * (start, finish, cancel), success and failure results that carry the status code, headers and
 * body bytes, progress counts, request URI and response header accessors, and processResponse,
 * which is handed an Apache HttpResponse. The interface itself fixes no call order; an
 * implementation decides when each callback fires.
 */
package unnamed;

import java.io.IOException;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public interface HttpResponseHandler
{

    public abstract void onStart();

    public abstract void onFinish();

    public abstract void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error);

    public abstract void onResponseReceived(HttpResponseHandler handler, HttpResponse response);

    public abstract void onResponseSent(HttpResponseHandler handler, HttpResponse response);

    public abstract void onCancel();

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] body);

    public abstract void onProgress(int current, int total);

    public abstract boolean isCancelled();

    public abstract URI getRequestUri();

    public abstract void setRequestUri(URI uri);

    public abstract Header[] getResponseHeaders();

    public abstract void setResponseHeaders(Header[] headers);

    public void setUseSynchronousMode(boolean sync);

    public void setRetryCount(int count);

    /**
     * Declared to throw IOException, so a caller that passes a response in must handle read
     * failures.
     */
    public abstract void processResponse(HttpResponse response)
    throws IOException;
}
