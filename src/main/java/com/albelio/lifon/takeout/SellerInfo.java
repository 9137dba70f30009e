/*
 * Describes one seller as parsed from a JSON "data" entry: sales, rating, minimum order, delivery
 * time and fee, address, title, web URL, a source type code, a deeplink and a list of benefits.
 * Three fields are marked NotSerialized and carry no JSON key. Sellers.fromJsonString fills the
 * icon URL and source name of each seller by matching its type against the response's icon list.
 * The distance comes only through setDistance, and getDistanceDisplay formats it for display.
 */
package com.albelio.lifon.takeout;

import android.content.Context;

import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.entity.Deeplink;

import java.io.Serializable;
import java.util.ArrayList;

import unnamed.DisplayUtil;
import unnamed.JsonName;
import unnamed.NotSerialized;

public class SellerInfo extends BaseInfo {

    @JsonName(value = "saledMonth")
    private int mSoldCount;

    @JsonName(value = "rating")
    private float mRating;

    @JsonName(value = "minimumOrderAmount")
    private int mMinPrice;

    @JsonName(value = "deliveryTime")
    private int mDeliveryTime;

    @JsonName(value = "deliveryCost")
    private int mDeliveryFee;

    @JsonName(value = "address")
    private String mAddress;

    @JsonName(value = "title")
    private String mTitle;

    @JsonName(value = "webUrl")
    private String mUrl;

    /**
     * This source code is the key that Sellers.fromJsonString matches against IconInfo types to
     * find this seller's icon URL and source name.
     */
    @JsonName(value = "source")
    private int mType;

    /**
     * Has no JSON key and stays 0 until setDistance is called, so getDistanceDisplay formats 0
     * until then.
     */
    @NotSerialized
    private float mDistance;

    /**
     * Set by Sellers.fromJsonString from the matching IconInfo, and null when no icon type
     * matched.
     */
    @NotSerialized
    private String mIconUrl;

    @NotSerialized
    private String mSourceName;

    @JsonName(value = "deeplink")
    private Deeplink mDeeplink;

    /**
     * Can be null when the response has no "benefits" array, so callers should check it before
     * iterating.
     */
    @JsonName(value = "benefits")
    private ArrayList<BenefitInfo> mBenefitInfos;


    public int getDeliveryTime() {
        return mDeliveryTime;
    }

    public void setDeliveryTime(int mDeliveryTime) {
        this.mDeliveryTime = mDeliveryTime;
    }

    public int getMinPrice() {
        return mMinPrice;
    }

    public void setMinPrice(int mMinPrice) {
        this.mMinPrice = mMinPrice;
    }

    public float getRating() {
        return mRating;
    }

    public void setRating(float mRating) {
        this.mRating = mRating;
    }

    public int getDeliveryFee() {
        return mDeliveryFee;
    }

    public void setDeliveryFee(int mDeliveryFee) {
        this.mDeliveryFee = mDeliveryFee;
    }

    public int getSoldCount() {
        return mSoldCount;
    }

    public void setSoldCount(int mSoldCount) {
        this.mSoldCount = mSoldCount;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String mIconUrl) {
        this.mIconUrl = mIconUrl;
    }

    public String getSourceName() {
        return mSourceName;
    }

    public void setSourceName(String mSourceName) {
        this.mSourceName = mSourceName;
    }

    public float getDistance() {
        return mDistance;
    }

    public void setDistance(float mDistance) {
        this.mDistance = mDistance;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    /**
     * Reads and writes the mId field held by BaseInfo, so the id is stored in the base class.
     */
    @Override
    public String getId() {
        return mId;
    }

    @Override
    public void setId(String mId) {
        this.mId = mId;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public Deeplink getDeeplink() {
        return mDeeplink;
    }

    public void setDeeplink(Deeplink mDeeplink) {
        this.mDeeplink = mDeeplink;
    }

    public ArrayList<BenefitInfo> getBenefitInfos() {
        return mBenefitInfos;
    }

    public void setBenefitInfos(ArrayList<BenefitInfo> mBenefitInfos) {
        this.mBenefitInfos = mBenefitInfos;
    }

    /**
     * Formats the distance given through setDistance by passing it and the Context to
     * DisplayUtil.formatDistance.
     */
    public String getDistanceDisplay(Context context) {
        return DisplayUtil.formatDistance(context, mDistance);
    }


    /**
     * One benefit of a seller, with public fields filled straight from the JSON, and Serializable
     * so it can be serialized on its own.
     */
    public static class BenefitInfo implements Serializable {

        @JsonName(value = "msg")
        public String mDesc;

        @JsonName(value = "type")
        public int mType;

        /**
         * The start and end times are kept as raw long values just as they come from the JSON,
         * with no conversion here.
         */
        @JsonName(value = "end_time")
        public long mEndTime;

        @JsonName(value = "start_time")
        public long mStartTime;

    }
}
