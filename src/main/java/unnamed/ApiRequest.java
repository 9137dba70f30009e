package unnamed;

import org.json.JSONObject;

/**
 * A request that may post a JSON body.
 */
public class ApiRequest extends ConfigRequest {
    private final String body;

    public ApiRequest(String url, RequestListener listener) {
        this(Method.GET, url, null, listener);
    }

    public ApiRequest(int method, String url, JSONObject body, RequestListener listener) {
        super(method, url, listener);
        this.body = body == null ? null : body.toString();
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return body == null ? null : body.getBytes(java.nio.charset.Charset.forName("UTF-8"));
    }
}
