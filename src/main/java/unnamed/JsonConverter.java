/*
 * Contract for turning a TimedRecord into a JSON object and parsing one back, with parsing also
 * given a ParserContext.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonConverter {
    JSONObject toJson(TimedRecord tAppDataRecord) throws JSONException;

    TimedRecord parse(ParserContext parserContext, JSONObject jsonObject) throws JSONException;
}
