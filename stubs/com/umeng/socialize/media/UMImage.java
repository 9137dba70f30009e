// Stand-in for the Umeng social share SDK: an image given by URL or by local file path.
package com.umeng.socialize.media;

import java.io.File;

public class UMImage extends UMediaObject {
    private final String source;

    public UMImage(String source) {
        this.source = source;
    }

    @Override
    public boolean ˊ() {
        return source != null && (source.startsWith("http://") || source.startsWith("https://"));
    }

    public File ॱˋ() {
        return source == null || ˊ() ? null : new File(source);
    }

    @Override
    public String toString() {
        return String.valueOf(source);
    }
}
