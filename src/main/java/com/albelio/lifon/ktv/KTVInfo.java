/*
 * Holds one KTV venue as parsed from JSON, with each field bound to its JSON key by @JsonName.
 * These sit on top of the id, name, address and coordinates inherited from BaseLocationInfo.
 * toRecordItem copies part of this data into a RecordItem of type 7, which is how
 * KTVDetailActivity builds the record it stores through RecordManager.
 */
package com.albelio.lifon.ktv;

import com.albelio.lifon.db.RecordItem;
import com.albelio.lifon.entity.BaseLocationInfo;
import com.albelio.lifon.restaurant.RestaurantInfo;

import java.util.ArrayList;

import unnamed.JsonName;

public class KTVInfo extends BaseLocationInfo {
    @JsonName(value = "rating")
    private float mRating;
    @JsonName(value = "category")
    private String mCategory;
    @JsonName(value = "img")
    private String mPreviewUrl;
    @JsonName(value = "reviews")
    private int mReviewCount;
    @JsonName(value = "price")
    private int mPrice;
    @JsonName(value = "phone")
    private String mPhone;
    @JsonName(value = "photos")
    private ArrayList<String> mPhotos;
    /**
     * The JSON key "totalCoupons" fills the groupon count.
     */
    @JsonName(value = "totalCoupons")
    private int mGrouponCount;
    @JsonName(value = "opentime")
    private String mOpentime;
    /**
     * The tags reuse the restaurant Facilities type instead of a KTV-specific one.
     */
    @JsonName(value = "tags")
    private RestaurantInfo.Facilities mTags;
    /**
     * This list is passed unchanged into the record item by toRecordItem.
     */
    @JsonName(value = "u_source")
    private ArrayList<String> mUSource;
    @JsonName(value = "u_category")
    private String mUCategory;
    public float getRating() {
        return mRating;
    }

    public void setRating(float rating) {
        this.mRating = rating;
    }

    public String getPreviewUrl() {
        return mPreviewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.mPreviewUrl = previewUrl;
    }

    public int getReviewCount() {
        return mReviewCount;
    }

    public void setReviewCount(int reviewCount) {
        this.mReviewCount = reviewCount;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }

    public int getPrice() {
        return mPrice;
    }

    public void setPrice(int price) {
        this.mPrice = price;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public int getGrouponCount() {
        return mGrouponCount;
    }

    public void setGrouponCount(int grouponCount) {
        this.mGrouponCount = grouponCount;
    }


    /**
     * Returns the stored list itself, not a copy. KTVDetailActivity hands it on directly as the
     * image and share lists.
     */
    public ArrayList<String> getPhotos() {
        return mPhotos;
    }

    public void setPhotos(ArrayList<String> photos) {
        this.mPhotos = photos;
    }

    public String getOpentime() {
        return mOpentime;
    }

    public void setOpentime(String opentime) {
        mOpentime = opentime;
    }

    public RestaurantInfo.Facilities getTags() {
        return mTags;
    }

    public void setTags(RestaurantInfo.Facilities tags) {
        mTags = tags;
    }


    public ArrayList<String> getUSource() {
        return mUSource;
    }

    public void setUSource(ArrayList<String> USource) {
        mUSource = USource;
    }

    public String getUCategory() {
        return mUCategory;
    }

    public void setUCategory(String UCategory) {
        mUCategory = UCategory;
    }

    /**
     * Builds a new record on each call, always with favor set to false. Callers must restore the
     * favourite flag themselves, as KTVDetailActivity.loadData does. The record's description is
     * filled from the venue's address, and type 7 matches the type that
     * KTVDetailActivity.onRefresh uses for its lookup record.
     */
    @Override
    public RecordItem toRecordItem() {
        RecordItem recordItem = new RecordItem();
        recordItem.setType(7);
        recordItem.setFavor(false);
        recordItem.setId(getId());
        recordItem.setName(getName());
        recordItem.setImgUrl(getPreviewUrl());
        recordItem.setCategory(getCategory());
        recordItem.setDesc(getAddress());
        recordItem.setRating(getRating());
        recordItem.setUSource(getUSource());
        recordItem.setUCategory(getUCategory());
        return recordItem;
    }
}
