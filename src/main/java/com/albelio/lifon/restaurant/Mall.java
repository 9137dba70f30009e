package com.albelio.lifon.restaurant;

import com.albelio.lifon.entity.BaseInfo;

import unnamed.JsonName;

/**
 * The shopping mall a restaurant is in, with the number of restaurants it holds.
 */
public class Mall extends BaseInfo {

    @JsonName("title")
    private String mTitle;

    @JsonName("img")
    private String mImg;

    @JsonName("num")
    private int mNum;

    public String getTitle() {
        return mTitle;
    }

    public String getImg() {
        return mImg;
    }

    public int getNum() {
        return mNum;
    }
}
