/*
 * Holds a recipe parsed from JSON and builds display text from its cook time, steps and favor
 * count. toRecordItem copies it into a RecordItem of type 5, wrapping its single deeplink in a
 * DeepLinks list.
 */
package com.albelio.lifon.restaurant;

import android.text.TextUtils;

import com.albelio.lifon.db.RecordItem;
import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.entity.DeepLinks;
import com.albelio.lifon.entity.Deeplink;

import java.util.ArrayList;

import unnamed.JsonName;

public class RecipeInfo extends BaseInfo {
    @JsonName(value = "favor_count")
    private String favorCount;
    @JsonName(value = "cooktime")
    private String cookTime;
    @JsonName(value = "steps")
    private String steps;
    @JsonName(value = "video_info")
    private VideoInfo videoInfo;
    @JsonName(value = "img")
    private String recipeImg;
    @JsonName(value = "name")
    private String recipeName;
    @JsonName(value = "deeplink")
    private Deeplink deeplink;

    @JsonName(value = "u_source")
    private ArrayList<String> mUSource = new ArrayList<>();
    @JsonName(value = "u_category")
    private String mUCategory;

    public String getUCategory() {
        return mUCategory;
    }

    public void setUCategory(String mUCategory) {
        this.mUCategory = mUCategory;
    }

    public ArrayList<String> getUSource() {
        return mUSource;
    }

    public void setUSource(ArrayList<String> mUSource) {
        this.mUSource = mUSource;
    }

    public String getRecipeName() {
        return recipeName;
    }

    public void setRecipeName(String recipeName) {
        this.recipeName = recipeName;
    }

    public String getRecipeImg() {
        return recipeImg;
    }

    public void setRecipeImg(String recipeImg) {
        this.recipeImg = recipeImg;
    }

    public String getRecipeMsg() {
        return getDesc() + "@@" + favorCount;
    }

    public String getFavorCount() {
        return favorCount;
    }

    public void setFavorCount(String favorCount) {
        this.favorCount = favorCount;
    }

    public String getCookTime() {
        return cookTime;
    }

    public void setCookTime(String cookTime) {
        this.cookTime = cookTime;
    }

    public String getSteps() {
        return steps;
    }

    public void setSteps(String steps) {
        this.steps = steps;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public Deeplink getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(Deeplink deeplink) {
        this.deeplink = deeplink;
    }

    /**
     * A non-empty cook time is joined to steps with two spaces, even if steps is null, which then
     * reads "null". Without a cook time, steps is returned, or "" when steps is empty.
     */
    public String getDesc() {
        if (!TextUtils.isEmpty(cookTime)) {
            return cookTime + "  " + steps;
        }
        return TextUtils.isEmpty(steps) ? "" : steps;
    }

    @Override
    public RecordItem toRecordItem() {
        RecordItem item = new RecordItem();
        item.setType(5);
        item.setFavor(false);
        item.setId(getId());
        item.setName(getRecipeName());
        item.setImgUrl(getRecipeImg());
        item.setDesc(getRecipeMsg());
        DeepLinks deepLinks = new DeepLinks();
        ArrayList<Deeplink> links = new ArrayList<>();
        links.add(getDeeplink());
        deepLinks.setDeepLinks(links);
        item.setDeeplinks(deepLinks);
        item.setVideoInfo(getVideoInfo());
        item.setUCategory(getUCategory());
        item.setUSource(getUSource());
        return item;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing RecipeInfo.
     */
    public class VideoInfo extends BaseInfo {
        @JsonName(value = "url")
        public String url;
    }

}
