/*
 * Copies each top-level key of the parsed JSONObject into the target map, storing each value as
 * the string optString returns for it.
 */
package unnamed;

import com.sdu.didi.openapi.DIOpenSDK;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class JsonMapCallback extends BaseJsonModel {
    final DIOpenSDK sdk;
    final Map target;

    public JsonMapCallback(DIOpenSDK sdk, Map target) {
        this.sdk = sdk;
        this.target = target;
    }

    @Override
    protected void parseJson(JSONObject json) {
        Iterator<String> itr = json.keys();
        while (itr.hasNext()) {
            String key = itr.next();
            target.put(key, json.optString(key));
        }
    }

}
