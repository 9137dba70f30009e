/*
 * Wraps a JSON reply by passing it to ApiResponse, and adds public extras, data and headers
 * fields.
 */
package unnamed;

import java.util.Map;

import org.json.JSONObject;

public class ShareAddResponse extends ApiResponse {
   public Map<String, String> extras;
   public Map<String, Object> data;
   public Map<String, String> headers;

   public ShareAddResponse(JSONObject json) {
      super(json);
   }
}
