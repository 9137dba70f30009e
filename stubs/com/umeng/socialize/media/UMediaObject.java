// Stand-in for the Umeng social share SDK: base of shared media.
package com.umeng.socialize.media;

public abstract class UMediaObject {
    // True when the media is already hosted at a URL.
    public abstract boolean ˊ();
}
