// Stand-in for the Umeng social share SDK: the share entity that the post listener's callback gives.
package com.umeng.socialize.bean;

import unnamed.ShareEntity;

public class SocializeEntity extends ShareEntity {

    public SocializeEntity(String entityKey, RequestType type) {
        super(entityKey, type);
    }
}
