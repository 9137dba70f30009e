/*
 * Returns a new SocialService for an SDK name and request type, reusing the ShareEntity cached in
 * SocialService.services under the key sdkName + type when present. A null type means SOCIAL. An
 * ANALYTICS request with no entry of its own derives its entity from the cached SOCIAL one through
 * ShareEntity.copyWithType; otherwise a fresh entity is built. The factory only reads that map and
 * never writes to it.
 */
package unnamed;

import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMSocialService;

public abstract class SocialServiceFactory {

    @Deprecated
    public static UMSocialService getSocialService(String sdkName, RequestType type) {
        if (type == null) {
            type = RequestType.SOCIAL;
        }

        // The key joins the name with the type's string form, so SOCIAL and ANALYTICS requests for
        // one SDK use different entries.
        String descriptor = sdkName + type;
        if (SocialService.services.containsKey(descriptor)) {
            // use cache
            ShareEntity ReqShareEntity = SocialService.services.get(descriptor);
            return new SocialService(ReqShareEntity);
        }

        // 检测是否有获得过SOCIAL服务
        String socialDescriptor = sdkName + RequestType.SOCIAL;
        ShareEntity ReqShareEntity;
        if (type == RequestType.ANALYTICS && SocialService.services.containsKey(socialDescriptor)) {
            ReqShareEntity = ShareEntity.copyWithType(SocialService.services.get(socialDescriptor), type);
        } else {
            ReqShareEntity = new ShareEntity(sdkName, type);
        }

        return new SocialService(ReqShareEntity);
    }

    public static UMSocialService getDefaultSocialService(String sdkName) {
        return getSocialService(sdkName, null);
    }

}
