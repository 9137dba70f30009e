package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * A GET request whose body reaches the listener as a String.
 */
public class ConfigRequest extends Request<String> {
    private RequestListener listener;

    public ConfigRequest(String url, RequestListener listener) {
        this(Method.GET, url, listener);
    }

    protected ConfigRequest(int method, String url, RequestListener listener) {
        super(method, url, null);
        this.listener = listener;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String body;
        try {
            body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            body = new String(response.data);
        }
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void deliverResponse(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (listener != null) {
            listener.onError(error);
        }
    }
}
