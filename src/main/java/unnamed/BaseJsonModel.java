package unnamed;

import org.json.JSONObject;

/**
 * A model filled from a JSON object by its subclass.
 */
public abstract class BaseJsonModel {

    protected abstract void parseJson(JSONObject json);
}
