/*
 * Creates an HTTP request that uses the PUT method, passing the context, URL, client id and
 * listener straight to the base request.
 */
package unnamed;

import io.fabric.sdk.android.services.network.HttpMethod;

public class HttpPutRequest extends HttpRequestBase {

    public HttpPutRequest(ServiceContext context, String url, String clientId,
                          RequestListener2 responseListener) {
        super(context, url, clientId, responseListener, HttpMethod.PUT);
    }

}
