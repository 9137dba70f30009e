package unnamed;

import com.umeng.socialize.bean.RequestType;

/**
 * One share service's state, kept by SocialService under its key and type: the content the next
 * share sends.
 */
public class ShareEntity {
    public final String entityKey;
    public final RequestType type;
    String title;
    String content;
    String targetUrl;
    String imageUrl;
    int requestCode = -1;

    public ShareEntity(String entityKey, RequestType type) {
        this.entityKey = entityKey;
        this.type = type;
    }

    public static ShareEntity copyWithType(ShareEntity entity, RequestType type) {
        ShareEntity copy = new ShareEntity(entity.entityKey, type);
        copy.title = entity.title;
        copy.content = entity.content;
        copy.targetUrl = entity.targetUrl;
        copy.imageUrl = entity.imageUrl;
        copy.requestCode = entity.requestCode;
        return copy;
    }
}
