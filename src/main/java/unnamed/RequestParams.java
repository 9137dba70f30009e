/*
 * Gathers request parameters in a concurrent map and renders them as a JSON object string.
 * putString and putNumber store an entry only when the validator finds neither the key nor the
 * value invalid. They sanitize the key and, for strings, the value as well. put then drops the
 * entry when exceedsLimit is true. All rejections are silent.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

class RequestParams {
    final RequestValidator validator;

    final Map<String, Object> params;

    public RequestParams(RequestValidator requestValidator) {
        this.params = new ConcurrentHashMap<>();
        this.validator = requestValidator;
    }

    void putString(String key, String value) {
        if (!validator.isInvalid(key, "key") && !validator.isInvalid(value, "value")) {
            put(validator.sanitize(key), validator.sanitize(value));
        }
    }

    void putNumber(String key, Number value) {
        if (!validator.isInvalid(key, "key") && !validator.isInvalid(value, "value")) {
            put(validator.sanitize(key), value);
        }
    }

    void put(String key, Object value) {
        if (!validator.exceedsLimit(params, key)) {
            params.put(key, value);
        }
    }

    @Override
    public String toString() {
        return new JSONObject(params).toString();
    }
}
