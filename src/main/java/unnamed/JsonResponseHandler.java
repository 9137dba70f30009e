package unnamed;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Receives a JSON object answer together with its status code and headers.
 */
public class JsonResponseHandler {

    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    }
}
