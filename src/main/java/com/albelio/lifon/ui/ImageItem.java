package com.albelio.lifon.ui;

import com.albelio.lifon.entity.BaseInfo;

import unnamed.JsonName;

/**
 * One picture of a gallery; it travels in the preview screen's intent.
 */
public class ImageItem extends BaseInfo {

    @JsonName("img")
    private String mImageUrl;

    public ImageItem(String id, String imageUrl) {
        setId(id);
        mImageUrl = imageUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }
}
