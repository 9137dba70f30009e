// Stand-in for the Umeng social share SDK: the share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, TENCENT, SMS, EMAIL;

    public static SHARE_MEDIA convertToEmun(String name) {
        if (name == null) {
            return null;
        }
        for (SHARE_MEDIA media : values()) {
            if (media.name().equalsIgnoreCase(name.trim())) {
                return media;
            }
        }
        return null;
    }
}
