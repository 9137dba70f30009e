package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.albelio.lifon.App;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the Uber estimate API for the price of a trip and the pickup time at a point.
 */
public class UberApiClient {
    private static final String PRICE_URL = ApiUrls.web("https://api.uber.com/v1/estimates/price?start_latitude=%f&start_longitude=%f&end_latitude=%f&end_longitude=%f");
    private static final String TIME_URL = ApiUrls.web("https://api.uber.com/v1/estimates/time?start_latitude=%f&start_longitude=%f");
    private static UberApiClient instance;

    public static synchronized UberApiClient getInstance() {
        if (instance == null) {
            instance = new UberApiClient();
        }
        return instance;
    }

    public void requestPriceEstimates(double startLat, double startLng, double endLat, double endLng, JsonResponseHandler handler) {
        send(String.format(Locale.US, PRICE_URL, startLat, startLng, endLat, endLng), handler);
    }

    public void requestTimeEstimates(double startLat, double startLng, JsonResponseHandler handler) {
        send(String.format(Locale.US, TIME_URL, startLat, startLng), handler);
    }

    private void send(String url, JsonResponseHandler handler) {
        RequestQueueHolder.getInstance(App.getAppContext()).add(new JsonRequest(url, handler));
    }

    private static class JsonRequest extends Request<JSONObject> {
        private final JsonResponseHandler handler;
        private int statusCode;
        private Header[] headers;

        JsonRequest(String url, JsonResponseHandler handler) {
            super(Method.GET, url, null);
            this.handler = handler;
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            statusCode = response.statusCode;
            List<Header> list = new ArrayList<>();
            if (response.headers != null) {
                for (Map.Entry<String, String> entry : response.headers.entrySet()) {
                    list.add(new BasicHeader(entry.getKey(), entry.getValue()));
                }
            }
            headers = list.toArray(new Header[list.size()]);
            try {
                String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                return Response.success(new JSONObject(body), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException | JSONException e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(JSONObject response) {
            handler.onSuccess(statusCode, headers, response);
        }

        @Override
        public void deliverError(VolleyError error) {
            Logger.e("UberApiClient", String.valueOf(error));
        }
    }
}
