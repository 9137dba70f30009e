/*
 * Holds a comment response: the "data" key maps to the comment entries and "deeplinks" to their
 * links. Each getter returns the stored list itself, which stays null until set or mapped.
 */
package com.albelio.lifon.restaurant;

import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.entity.Deeplink;
import com.albelio.lifon.restaurant.ui.CommentInfo;

import java.util.ArrayList;

import unnamed.JsonName;

public class Comments extends BaseInfo {

    @JsonName(value = "data")
    ArrayList<CommentInfo> mCommentInfos;

    @JsonName(value = "deeplinks")
    ArrayList<Deeplink> mCommentLinks;


    public ArrayList<CommentInfo> getCommentInfos() {
        return mCommentInfos;
    }

    public void setCommentInfos(ArrayList<CommentInfo> commentInfos) {
        this.mCommentInfos = commentInfos;
    }

    public ArrayList<Deeplink> getCommentLinks() {
        return mCommentLinks;
    }

    public void setCommentLinks(ArrayList<Deeplink> commentLinks) {
        this.mCommentLinks = commentLinks;
    }

}
