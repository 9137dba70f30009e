/*
 * Wraps the inherited helpers so that most operations first check isAvailable(context). When that
 * check fails, callback methods report -104 to the listener, with errorInfo or an empty map.
 * Value-returning overrides instead fall back to null, an empty string, -102, or a ShareContent
 * built with -104. When it passes, the call goes unchanged to a helper or the superclass.
 * authorize, fetchUserInfo, logout, postComment, setLogEnabled and fetchComments skip the check
 * and delegate directly.
 */
package unnamed;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UMComment;
import com.umeng.socialize.controller.listener.SocializeListeners.FetchCommetsListener;
import com.umeng.socialize.controller.listener.SocializeListeners.MulStatusListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMediaObject;

import java.util.HashMap;

public class SocialServiceWrapper extends SocializeBase {

    public SocialServiceWrapper(ShareEntity shareEntiey) {
        super(shareEntiey);
    }

    /**
     * Delegates with no availability check, unlike the share and data methods below.
     */
    protected void authorize(Context context, SocializeClientListener listener) {
        accountHandler.authorize(context, listener);
    }

    protected void fetchUserInfo(Context context, SocializeClientListener listener) {
        accountHandler.fetchUserInfo(context, listener);
    }

    protected void logout(Context context, SocializeClientListener listener) {
        accountHandler.logout(context, listener);
    }

    /**
     * listener must be non-null, because on the unavailable path it is called directly with -104
     * and errorInfo. The same holds for fetchPlatformInfo, shareMedia and uploadImage.
     */
    protected void verifyMediaOauth(Context context, SHARE_MEDIA media, SocializeClientListener listener) {
        if(isAvailable(context)) {
            shareHelper.verifyMediaOauth(context, media, listener);
        } else {
            listener.onComplete(-104, errorInfo);
        }

    }

    protected void fetchPlatformInfo(Context context, SocializeClientListener listener) {
        if (isAvailable(context)) {
            shareHelper.fetchPlatformInfo(context, listener);
        } else {
            listener.onComplete(-104, errorInfo);
        }
    }

    public void postComment(Context context, UMComment comment, MulStatusListener listener, SHARE_MEDIA... platforms) {
        commentHelper.postComment(context, comment, listener, platforms);
    }

    protected void setLogEnabled(Context context, boolean enable) {
        commentHelper.setLogEnabled(context, enable);
    }

    protected void shareMedia(Context context, ShareRequest shareRequest, SocializeClientListener listener) {
        if(isAvailable(context)) {
            shareHelper.shareMedia(context, shareRequest, listener);
        } else {
            listener.onComplete(-104, errorInfo);
        }
    }

    /**
     * There are two fallbacks with different codes. Unavailable gives ShareContent(-104).
     * Available but a null result from the superclass gives ShareContent(-102). Either way,
     * callers always receive a non-null object.
     */
    @Override
    public ShareContent getShareContent(Context context, OAuthBase platform, String... desc) {
        if(isAvailable(context)) {
            ShareContent shareContent = super.getShareContent(context, platform, desc);
            if(shareContent == null) {
                shareContent = new ShareContent(-102);
            }

            return shareContent;
        }

        return new ShareContent(-104);
    }

    /**
     * Unlike most listener methods here, a null listener is tolerated and simply receives no
     * callback when unavailable.
     */
    protected void removeOauth(Context context, SHARE_MEDIA platform, SocializeClientListener listener) {
        if(isAvailable(context)) {
            dataHelper.removeOauth(context, platform, listener);
        } else {
            if(listener != null) {
                listener.onComplete(-104, errorInfo);
            }
        }

    }

    /**
     * Returns null instead of throwing when unavailable; SocializeException can still come from
     * the superclass call.
     */
    @Override
    public SocializeConfig getSocializeConfig(Context context) throws SocializeException {
        if(isAvailable(context)) {
            return super.getSocializeConfig(context);
        }

        return null;
    }

    /**
     * The helper takes lastId after the listener, the reverse of this method's parameter order.
     */
    protected void fetchComments(Context context, long lastId, FetchCommetsListener listener) throws SocializeException {
            commentHelper.fetchComments(context, listener, lastId);
    }

    @Override
    public OauthResult getOauthInfo(Context context, SHARE_MEDIA platform, String app) throws SocializeException {

        if(isAvailable(context)) {
            return super.getOauthInfo(context, platform, app);
        }

        return null;
    }

    @Override
    public UserProfileResult getUserProfile(Context context, OAuthBase platform) {

        if(isAvailable(context)) {
            return super.getUserProfile(context, platform);
        }

        return null;
    }

    /**
     * Reports -104 with a fresh empty map rather than errorInfo, matching the map-shaped callback.
     * The listener must be non-null on that path.
     */
    public void fetchData(Context context, UMDataListener listener) {
        if(isAvailable(context)) {
            dataHelper.fetchData(context, listener);
        } else {
            listener.onComplete(-104, new HashMap<>());
        }

    }

    public void uploadImage(Context context, OAuthInfo oAuthInfo, SocializeClientListener listener) {
        if(isAvailable(context)) {
            dataHelper.uploadImage(context, oAuthInfo, listener);
        } else {
            listener.onComplete(-104, errorInfo);
        }

    }

    /**
     * An empty string, not null, marks the unavailable case here.
     */
    @Override
    public String getUploadedUrl(Context context, UMediaObject media, String appKey) {

        if(isAvailable(context)) {
            return super.getUploadedUrl(context, media, appKey);
        }

        return "";
    }

    /**
     * Falls back to -102 when unavailable, the same value getStatusCode returns.
     */
    @Override
    public int getPlatformCode(Context context) {
        if(isAvailable(context)) {
            return super.getPlatformCode(context);
        }

        return -102;
    }

    /**
     * A null listener is skipped here, as in removeOauth.
     */
    public void fetchMediaData(Context context, SHARE_MEDIA[] platforms, UMDataListener listener) {
            // When unavailable, the listener receives -104 with an empty map, as in fetchData.
            if(isAvailable(context)) {
                dataHelper.fetchMediaData(context, platforms, listener);
            } else if(listener != null) {
                listener.onComplete(-104, new HashMap<>());
            }

    }

    @Override
    public int getStatusCode(Context context) {
        if(isAvailable(context)) {
            return super.getStatusCode(context);
        }

        return -102;
    }
}
