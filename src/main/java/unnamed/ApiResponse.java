package unnamed;

import org.json.JSONObject;

/**
 * Base of the share server's answers: keeps the answer's JSON and lets the subclass read its
 * fields from it when built.
 */
public class ApiResponse {
    protected JSONObject jsonObject;

    public ApiResponse(JSONObject json) {
        this.jsonObject = json;
        parseJson();
    }

    public void parseJson() {
    }
}
