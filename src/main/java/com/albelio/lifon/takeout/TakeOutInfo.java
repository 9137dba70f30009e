/*
 * Holds one takeout place parsed from JSON: image, title, coordinates, minimum order, delivery
 * time, distance, rating, sales, delivery cost, source and activity codes, address, phone, opening
 * time and photos. TakeOut.fromJsonString fills its icon list after parsing. It formats its
 * distance for display and turns itself into a RecordItem, copying a fixed subset of fields.
 */
package com.albelio.lifon.takeout;

import android.content.Context;

import com.albelio.lifon.db.RecordItem;
import com.albelio.lifon.entity.BaseInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.DisplayUtil;
import unnamed.JsonName;
import unnamed.NotSerialized;

public class TakeOutInfo extends BaseInfo {

    @JsonName(value = "img")
    private String mImageUrl;

    @JsonName(value = "title")
    private String mTitle;

    @JsonName(value = "lat")
    private float mLat;

    @JsonName(value = "lng")
    private float mLng;

    @JsonName(value = "minimumOrderAmount")
    private int mPriceMin;

    @JsonName(value = "deliveryTime")
    private int mTimeMin;

    /**
     * The only distance field: setAverDistance and setDistance both write it, and
     * getDistanceDisplay reads it.
     */
    @JsonName(value = "distance")
    private float mAverDistance;

    @JsonName(value = "rating")
    private float mAverageRating;

    @JsonName(value = "saledMonth")
    private int mSoldCount;

    @JsonName(value = "deliveryCost")
    private int mMinDeliveryFee;

    /**
     * This list and the two below start empty, so their getters give empty lists instead of null
     * unless the mapper or a setter puts null in.
     */
    @JsonName(value = "sources")
    private ArrayList<Integer> mSources = new ArrayList<>();

    @JsonName(value = "activity")
    private List<Integer> mActivities = new ArrayList<>();

    @JsonName(value = "u_source")
    private ArrayList<String> mUSource = new ArrayList<>();

    @JsonName(value = "u_category")
    private String mUCategory;

    /**
     * Carries no JSON key and is set after parsing by TakeOut.fromJsonString. The list is shared
     * by every place from the same response, so it is null for a TakeOutInfo that did not come
     * through that path.
     */
    @NotSerialized
    private ArrayList<IconInfo> mIconInfos;

    @JsonName(value = "address")
    private String mAddress;

    @JsonName(value = "phone")
    private String mPhone;

    @JsonName(value = "opentime")
    private String mOpentime;

    /**
     * Unlike the source and activity lists, this has no initial value, so getPhotos gives null
     * when the JSON has no "photos" array.
     */
    @JsonName(value = "photos")
    private ArrayList<String> mPhotos;

    public String getOpentime() {
        return mOpentime;
    }

    public void setOpentime(String mOpentime) {
        this.mOpentime = mOpentime;
    }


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


    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public float getLat() {
        return mLat;
    }

    public void setLat(float mLat) {
        this.mLat = mLat;
    }

    public float getLng() {
        return mLng;
    }

    public void setLng(float mLng) {
        this.mLng = mLng;
    }

    public int getPriceMin() {
        return mPriceMin;
    }

    public void setPriceMin(int mPriceMin) {
        this.mPriceMin = mPriceMin;
    }

    public int getTimeMin() {
        return mTimeMin;
    }

    public void setTimeMin(int mTimeMin) {
        this.mTimeMin = mTimeMin;
    }


    public float getAverDistance() {
        return mAverDistance;
    }

    public void setAverDistance(float mAverDistance) {
        this.mAverDistance = mAverDistance;
    }

    public float getAverageRating() {
        return mAverageRating;
    }

    public void setAverageRating(float mAverageRating) {
        this.mAverageRating = mAverageRating;
    }

    public int getSoldCount() {
        return mSoldCount;
    }

    public void setSoldCount(int mSoldCount) {
        this.mSoldCount = mSoldCount;
    }

    public int getMinDeliveryFee() {
        return mMinDeliveryFee;
    }

    public void setMinDeliveryFee(int mMinDeliveryFee) {
        this.mMinDeliveryFee = mMinDeliveryFee;
    }

    public ArrayList<Integer> getSources() {
        return mSources;
    }

    public void setSources(ArrayList<Integer> mSources) {
        this.mSources = mSources;
    }

    public List<Integer> getActivities() {
        return mActivities;
    }

    public void setActivities(List<Integer> mActivities) {
        this.mActivities = mActivities;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    /**
     * Formats mAverDistance, whether it came from the JSON "distance" key or from setDistance,
     * through DisplayUtil with the caller's Context.
     */
    public String getDistanceDisplay(Context context) {
        return DisplayUtil.formatDistance(context, mAverDistance);
    }

    public ArrayList<IconInfo> getIconInfos() {
        return mIconInfos;
    }

    public void setIconInfos(ArrayList<IconInfo> mIconInfos) {
        this.mIconInfos = mIconInfos;
    }

    /**
     * Another name for setAverDistance, so either call replaces the value parsed from "distance".
     */
    public void setDistance(float mDistance) {
        this.mAverDistance = mDistance;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String mPhone) {
        this.mPhone = mPhone;
    }


    public ArrayList<String> getPhotos() {
        return mPhotos;
    }

    public void setPhotos(ArrayList<String> mPhotos) {
        this.mPhotos = mPhotos;
    }

    /**
     * Builds a new RecordItem on each call. The address, phone, opening time, photos, coordinates,
     * sources, activities and icons are not copied.
     */
    @Override
    public RecordItem toRecordItem() {
        RecordItem item = new RecordItem();
        // Every takeout record is stored with type 1 and starts as not a favourite, whatever was
        // saved before.
        item.setType(1);
        item.setFavor(false);
        item.setId(getId());
        item.setName(getTitle());
        item.setImgUrl(getImageUrl());
        // The description holds the sales count as text, so 120 sales give "120" and 0 gives "0".
        item.setDesc("" + getSoldCount());
        item.setRating(getAverageRating());
        item.setMinimumOrderAmount(getPriceMin());
        item.setDeliveryCost(getMinDeliveryFee());
        // Passes the list reference itself, so the record and this object share the same u_source
        // list.
        item.setUSource(getUSource());
        item.setUCategory(getUCategory());
        return item;
    }
}
