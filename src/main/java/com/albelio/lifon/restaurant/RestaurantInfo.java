/*
 * Holds one restaurant parsed from JSON, on top of the location fields from BaseLocationInfo. It
 * covers rating, opening time, mall, category, review and coupon counts, photos, phone, price,
 * services, articles and facility tags. toRecordItem copies a subset into a RecordItem of type 0,
 * using the inherited name and address. Phone, price, photos, services, articles, tags, mall,
 * opening time and counts are left out.
 */
package com.albelio.lifon.restaurant;

import com.albelio.lifon.db.RecordItem;
import com.albelio.lifon.entity.BaseLocationInfo;
import com.albelio.lifon.entity.Deeplink;

import java.util.ArrayList;
import java.util.List;

import unnamed.JsonName;
import unnamed.StarComment;

public class RestaurantInfo extends BaseLocationInfo {

    @JsonName(value = "img")
    private String mPreviewUrl;

    /**
     * Kept as a float, while price is an int.
     */
    @JsonName(value = "rating")
    private float mRating;

    @JsonName(value = "opentime")
    private String mOpentime;

    @JsonName(value = "mall")
    private Mall mMall;

    @JsonName(value = "category")
    private String mCategory;

    @JsonName(value = "reviews")
    private int mReviewCount;

    @JsonName(value = "photos")
    private ArrayList<String> mPhotos;

    @JsonName(value = "totalCoupons")
    private int mGrouponCount;

    @JsonName(value = "phone")
    private String mPhone;

    @JsonName(value = "price")
    private int mPrice;

    @JsonName(value = "u_source")
    private ArrayList<String> mUSource;

    @JsonName(value = "u_category")
    private String mUCategory;

    @JsonName(value = "services")
    private List<Deeplink> mServices;

    /**
     * The only public field here, so callers may read or replace it without an accessor.
     */
    @JsonName(value = "article")
    public List<StarComment> mStarComments;

    /**
     * Has no default, so getTags is null when the JSON lacks "tags".
     */
    @JsonName(value = "tags")
    private Facilities mTags;

    public static class Facilities {
        @JsonName(value = "wifi")
        private boolean wifi;

        @JsonName(value = "card")
        private boolean card;

        @JsonName(value = "parking")
        private boolean parking;

        public boolean isWifi() {
            return wifi;
        }

        public void setWifi(boolean wifi) {
            this.wifi = wifi;
        }

        public boolean isCard() {
            return card;
        }

        public void setCard(boolean card) {
            this.card = card;
        }

        public boolean isParking() {
            return parking;
        }

        public void setParking(boolean parking) {
            this.parking = parking;
        }

        /**
         * True only when all three flags are false, which is also the state of a Facilities whose
         * flags were never set.
         */
        public boolean isNone() {
            return !wifi && !card && !parking;
        }
    }

    /**
     * Only articles and services get empty lists. Photos, source and tags stay null until mapped
     * or set.
     */
    public RestaurantInfo() {
        mStarComments = new ArrayList<>();
        mServices = new ArrayList<>();
    }

    public Facilities getTags() {
        return mTags;
    }

    public void setTags(Facilities facilities) {
        this.mTags = facilities;
    }

    public String getOpentime() {
        return mOpentime;
    }

    public void setOpentime(String opentime) {
        this.mOpentime = opentime;
    }

    public float getRating() {
        return mRating;
    }

    public void setRating(float rating) {
        mRating = rating;
    }

    public Mall getMall() {
        return mMall;
    }

    public void setMall(Mall mall) {
        mMall = mall;
    }

    public String getPreviewUrl() {
        return mPreviewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        mPreviewUrl = previewUrl;
    }

    public int getReviewCount() {
        return mReviewCount;
    }

    public void setReviewCount(int reviewCount) {
        mReviewCount = reviewCount;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public int getPrice() {
        return mPrice;
    }

    public void setPrice(int price) {
        mPrice = price;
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

    public void setGrouponCount(int count) {
        mGrouponCount = count;
    }

    public ArrayList<String> getPhotos() {
        return mPhotos;
    }

    public void setPhotos(ArrayList<String> photos) {
        mPhotos = photos;
    }

    public ArrayList<String> getUSource() {
        return mUSource;
    }

    public void setUSource(ArrayList<String> mUSource) {
        this.mUSource = mUSource;
    }

    public String getUCategory() {
        return mUCategory;
    }

    public void setUCategory(String mUCategory) {
        this.mUCategory = mUCategory;
    }

    public List<Deeplink> getServices() {
        return mServices;
    }

    public void setServices(List<Deeplink> services) {
        mServices = services;
    }

    @Override
    public RecordItem toRecordItem() {
        RecordItem item = new RecordItem();
        item.setType(0);
        item.setFavor(false);
        item.setId(getId());
        item.setName(getName());
        item.setImgUrl(getPreviewUrl());
        item.setCategory(getCategory());
        // The address, not a text description, fills the record's description.
        item.setDesc(getAddress());
        item.setRating(getRating());
        item.setUSource(getUSource());
        item.setUCategory(getUCategory());
        return item;
    }
}
