package com.albelio.lifon.restaurant.ui;

import com.albelio.lifon.entity.BaseInfo;

import unnamed.JsonName;

/**
 * One user comment of a detail screen's "comments" block.
 */
public class CommentInfo extends BaseInfo {

    @JsonName("name")
    private String mName;

    @JsonName("score")
    private float mScore;

    @JsonName("time")
    private String mTime;

    @JsonName("text")
    private String mText;

    public String getName() {
        return mName;
    }

    public float getScore() {
        return mScore;
    }

    public String getTime() {
        return mTime;
    }

    public String getText() {
        return mText;
    }
}
