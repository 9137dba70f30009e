/*
 * Parses an object whose top-level keys are ids, each mapped to a nested object, into statusMap
 * from id to the nested "st" value. Keys whose value is not an object throw JSONException and are
 * skipped, so they are absent from the map.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusJsonParser extends ApiResponse {

    public Map<String, Integer> statusMap;

    public StatusJsonParser(JSONObject json) {
        super(json);
    }

    @Override
    public void parseJson()
    {
        super.parseJson();
        this.statusMap = new HashMap<>();
        Iterator<String> iterator = this.jsonObject.keys();
        while (iterator.hasNext()) {
            String guid = iterator.next();
            try {
                JSONObject statusJson = this.jsonObject.getJSONObject(guid);
                int st = -102;
                if (statusJson != null) {
                    // optInt falls back to -102 when "st" is missing or not numeric, e.g.
                    // {"a":{"st":3},"b":{}} gives a→3 and b→-102.
                    st = statusJson.optInt("st", -102);
                }
                this.statusMap.put(guid, st);
            } catch (JSONException e) {
            }
        }
    }
}
