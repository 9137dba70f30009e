// Stand-in for the Umeng social share SDK: one share message (text, wid, location and media).
package com.umeng.socialize.bean;

import com.umeng.socialize.media.UMediaObject;

public class UMShareMsg {
    public String ˏ;
    public String ˋ;
    public String ˎ;
    private final UMediaObject media;

    public UMShareMsg(String text, UMediaObject media) {
        this.ˏ = text;
        this.media = media;
    }

    public UMediaObject ˋ() {
        return media;
    }
}
