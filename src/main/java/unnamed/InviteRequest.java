/*
 * Builds an event of type "invite"; setMethod stores the method under "method" in the inherited
 * params and returns this for chaining.
 */
package unnamed;

public class InviteRequest extends BaseEvent<InviteRequest> {

    static final String INVITE_TYPE = "invite";
    static final String METHOD_KEY = "method";

    public InviteRequest setMethod(String method) {
        params.put(METHOD_KEY, method);
        return this;
    }

    @Override
    String getType() {
        return INVITE_TYPE;
    }

}
