/*
 * Request interceptor for preemptive Basic authentication. Before each request it looks up
 * credentials for the target host and port in the context's credentials provider. If credentials
 * are found and no auth scheme is chosen yet, it installs BasicScheme with them on the target auth
 * state. The Authorization header can then go out on the first request instead of after a 401
 * challenge.
 */
package unnamed;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.protocol.HttpContext;

public class PreemptiveBasicAuthInterceptor implements HttpRequestInterceptor {

    public void process(HttpRequest httpRequest, HttpContext httpContext) throws HttpException, IOException {

        // All three attributes are read by literal key and must be present in the context. A
        // missing auth state or target host makes the dereferences below throw
        // NullPointerException.
        AuthState authState = (AuthState) httpContext.getAttribute("http.auth.target-scope");
        CredentialsProvider credsProvider = (CredentialsProvider) httpContext.getAttribute("http.auth.credentials-provider");
        HttpHost targetHost = (HttpHost) httpContext.getAttribute("http.target_host");

        // Only acts while no scheme is set, so a scheme already placed on the state is left as it
        // is.
        if (authState.getAuthScheme() == null) {
            // The scope matches on host name and port, e.g. host example.com on port 443 gives
            // AuthScope("example.com", 443). A host with no explicit port reports -1.
            AuthScope authScope = new AuthScope(targetHost.getHostName(), targetHost.getPort());
            Credentials creds = credsProvider.getCredentials(authScope);
            // With no credentials stored for that scope, the request goes out with no auth scheme
            // attached.
            if (creds != null) {
                /* Attach basic credentials up front when no scheme is set yet. */
                authState.setAuthScheme(new BasicScheme());
                authState.setCredentials(creds);
            }
        }
    }
}
