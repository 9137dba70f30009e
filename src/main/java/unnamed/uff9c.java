package unnamed;

import com.umeng.socialize.bean.RequestType;

/**
 * The share entity under the name the post listener's callback gives it.
 */
public class uff9c extends ShareEntity {

    public uff9c(String entityKey, RequestType type) {
        super(entityKey, type);
    }
}
