package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text of one dictation result segment: {"sn":1,"ls":false,"ws":[{"cw":[{"w":"..."}]}, ...]}. The
 * first candidate of every word is taken.
 */
public class ResultParser {

    public static String parseText(String resultJson) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(resultJson).optJSONArray("ws");
            if (words != null) {
                for (int i = 0; i < words.length(); i++) {
                    JSONArray candidates = words.getJSONObject(i).optJSONArray("cw");
                    if (candidates != null && candidates.length() > 0) {
                        text.append(candidates.getJSONObject(0).optString("w"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
