/*
 * Holds OAuth credentials for one social platform, on top of the platform name and uid inherited
 * from OAuthBase, and decides whether they are complete enough to use. Instances come only from
 * the two static factories, which copy the name and uid from an existing OAuthBase and set the app
 * id; the second factory also sets an access token. All other fields start null and are filled
 * through setters afterwards.
 */
package unnamed;

import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class OAuthInfo extends OAuthBase {
    private String userId;
    private String openId;
    private String appId;
    private String accessToken;
    private String appSecret;
    private String userName;
    private String platform;
    private String redirectUri;

    /**
     * Private, so creation has to go through create or createWithAccessToken.
     */
    private OAuthInfo(String platformName, String uid) {
        super(platformName, uid);
    }

    public String getAppId() {
        return this.appId;
    }

    public void setAppId(String newAppId) {
        this.appId = newAppId;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public void setAccessToken(String newAccessToken) {
        this.accessToken = newAccessToken;
    }

    public String getOpenId() {
        return this.openId;
    }

    public void setOpenId(String newOpenId) {
        this.openId = newOpenId;
    }

    public String getPlatform() {
        return this.platform;
    }

    public void setPlatform(String newPlatform) {
        this.platform = newPlatform;
    }

    public String getAppSecret() {
        return this.appSecret;
    }

    public void setAppSecret(String newAppSecret) {
        this.appSecret = newAppSecret;
    }

    public void setRedirectUri(String url) {
        this.redirectUri = url;
    }

    public String getRedirectUri() {
        return this.redirectUri;
    }

    public void setUserName(String newUserName) {
        this.userName = newUserName;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserId(String newUserId) {
        this.userId = newUserId;
    }

    public String getUserId() {
        return this.userId;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty. For example, a QZONE entry with app id
     * and uid but no token gives false, while the same data for any other platform gives true.
     */
    public boolean isValid() {
        boolean result;
        if (!TextUtils.isEmpty(getAppId()) && !TextUtils.isEmpty(platformName) && !TextUtils.isEmpty(uid)) {
            // QZone and Tencent additionally need an access token
            if (platformName.equals(SHARE_MEDIA.QZONE.toString()) || platformName.equals(SHARE_MEDIA.TENCENT.toString())) {
                result = !TextUtils.isEmpty(getAccessToken());
            } else {
                result = true;
            }
        } else {
            result = false;
        }
        return result;
    }

    public static OAuthInfo create(OAuthBase oauthBase, String aId) {
        OAuthInfo oauthInfo = new OAuthInfo(oauthBase.platformName, oauthBase.uid);
        oauthInfo.setAppId(aId);
        return oauthInfo;
    }

    /**
     * Same as create but also stores the token, which QZone and Tencent entries need to pass
     * isValid.
     */
    public static OAuthInfo createWithAccessToken(OAuthBase oAuthData, String aId, String aToken) {
        OAuthInfo oauthInfo = new OAuthInfo(oAuthData.platformName, oAuthData.uid);
        oauthInfo.setAppId(aId);
        oauthInfo.setAccessToken(aToken);
        return oauthInfo;
    }
}
