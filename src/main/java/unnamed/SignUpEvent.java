/*
 * Builds a "signUp" event whose method and success values are stored in the inherited params map.
 * Each setter returns this, so calls can be chained.
 */
package unnamed;

public class SignUpEvent extends BaseEvent<SignUpEvent> {

    static final String EVENT_NAME = "signUp";

    static final String KEY_SUCCESS = "success";
    static final String KEY_METHOD = "method";

    public SignUpEvent setMethod(String method) {
        params.put(KEY_METHOD, method);
        return this;
    }

    public SignUpEvent setSuccess(boolean isSucceed) {
        // The flag is stored as the text "true" or "false".
        params.put(KEY_SUCCESS, Boolean.toString(isSucceed));
        return this;
    }


    @Override
    String getEventName() {
        return EVENT_NAME;
    }

}
