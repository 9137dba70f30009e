package com.albelio.lifon.search;

import android.text.TextUtils;

import com.albelio.lifon.db.RecordItem;
import com.albelio.lifon.entity.BaseLocationInfo;

import java.util.ArrayList;

import unnamed.JsonName;

/**
 * One row of a search result; one shape for every kind of place and for movies.
 */
public class SearchItemInfo extends BaseLocationInfo {

    @JsonName("type")
    private int mType;

    @JsonName("img")
    private String mImg;

    @JsonName("rating")
    private float mRating;

    @JsonName("reviews")
    private int mReviews;

    @JsonName("category")
    private String mCategory;

    @JsonName("price")
    private int mPrice;

    @JsonName("u_source")
    private ArrayList<String> mUSource = new ArrayList<String>();

    @JsonName("u_category")
    private String mUCategory;

    @JsonName("saledMonth")
    private int mSaledMonth;

    @JsonName("deliveryTime")
    private int mDeliveryTime;

    @JsonName("deliveryCost")
    private int mDeliveryCost;

    @JsonName("is_3d")
    private boolean mIs3d;

    @JsonName("is_imax")
    private boolean mIsImax;

    @JsonName("actors")
    private ArrayList<String> mActors;

    @JsonName("releasedate")
    private String mReleasedate;

    @JsonName("flag")
    public int flag;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getTitle() {
        return getName();
    }

    public String getImg() {
        return mImg;
    }

    public float getRating() {
        return mRating;
    }

    public int getReviews() {
        return mReviews;
    }

    public String getCategory() {
        return mCategory;
    }

    public int getPrice() {
        return mPrice;
    }

    public ArrayList<String> getuSource() {
        return mUSource;
    }

    public String getuCategory() {
        return mUCategory;
    }

    public int getSaledMonth() {
        return mSaledMonth;
    }

    public int getDeliveryTime() {
        return mDeliveryTime;
    }

    public int getDeliveryCost() {
        return mDeliveryCost;
    }

    public boolean is3d() {
        return mIs3d;
    }

    public boolean isImax() {
        return mIsImax;
    }

    public String getActorsDisplay() {
        if (mActors == null || mActors.isEmpty()) {
            return "";
        }
        return TextUtils.join("，", mActors);
    }

    public String getReleasedate() {
        return mReleasedate;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * The record takes the current type, so a caller that files the row under another kind sets
     * the type first.
     */
    @Override
    public RecordItem toRecordItem() {
        RecordItem item = new RecordItem();
        item.setType(getType());
        item.setFavor(false);
        item.setId(getId());
        item.setName(getTitle());
        item.setImgUrl(getImg());
        item.setRating(getRating());
        item.setCategory(getCategory());
        item.setDesc(getType() == RecordItem.TYPE_MOVIE ? getCategory() : getAddress());
        item.setPrice(getPrice());
        item.setReviews(getReviews());
        item.setSeldCount(getSaledMonth());
        item.setDeliveryCost(getDeliveryCost());
        item.setReleaseDate(getReleasedate());
        item.setActors(mActors);
        item.setIs3D(is3d());
        item.setImax(isImax());
        item.setFlag(getFlag());
        item.setUSource(getuSource());
        item.setUCategory(getuCategory());
        return item;
    }
}
