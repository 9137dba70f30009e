/*
 * Entity that carries a place, with fields bound by JsonName to the JSON keys "title", "lat",
 * "lng", "wgs_lat", "wgs_lng", "address" and "distance". It stores two coordinate pairs side by
 * side, the plain lat/lng and the WGS pair, and does no conversion between them. Distance is
 * stored raw and only formatted when getDistanceDisplay is called.
 */
package com.albelio.lifon.entity;

import unnamed.DisplayUtil;
import android.content.Context;

import unnamed.JsonName;

/**
 * Base for entities that carry location information.
 */
public class BaseLocationInfo extends BaseInfo {

    @JsonName("title")
    private String mName;

    @JsonName("lat")
    private float mLat;

    @JsonName("lng")
    private float mLng;
    
    @JsonName("wgs_lat")
    private float mWgsLat;
    
    @JsonName("wgs_lng")
    private float mWgsLng;

    @JsonName("address")
    private String mAddress;
    
    /**
     * Starts at -1, so an object whose distance was never set reports -1 rather than 0.
     */
    @JsonName("distance")
    private float mDistance = -1;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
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

    public float getWgsLat() {
        return mWgsLat;
    }

    public void setWgsLat(float mWgsLat) {
        this.mWgsLat = mWgsLat;
    }

    public float getWgsLng() {
        return mWgsLng;
    }

    public void setWgsLng(float mWgsLng) {
        this.mWgsLng = mWgsLng;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String mAddress) {
        this.mAddress = mAddress;
    }

    public float getDistance() {
        return mDistance;
    }

    public void setDistance(float distance) {
        this.mDistance = distance;
    }

    /**
     * Needs a Context because formatting is delegated to DisplayUtil.formatDistance with the raw
     * value, including the -1 default.
     */
    public String getDistanceDisplay(Context context) {
        return DisplayUtil.formatDistance(context, mDistance);
    }
}
