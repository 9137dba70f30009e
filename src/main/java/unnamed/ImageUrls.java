/*
 * Adds large_url and small_url to the base response parsing; absent keys get optString's default
 * rather than null, and nothing is read when jsonObject is null.
 */
package unnamed;

import org.json.JSONObject;

public class ImageUrls extends ApiResponse {

    public String largeUrl;

    public String smallUrl;

    public ImageUrls(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public void parseJson() {
        super.parseJson();

        if (jsonObject != null) {

            largeUrl = jsonObject.optString("large_url");
            smallUrl = jsonObject.optString("small_url");

        }
    }
}
