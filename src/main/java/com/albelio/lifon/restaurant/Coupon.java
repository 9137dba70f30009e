/*
 * Holds a coupon entry with an image, a source and a list of deal items. It also carries a lowest
 * and highest price that have no JSON key.
 */
package com.albelio.lifon.restaurant;

import com.albelio.lifon.entity.BaseInfo;

import java.util.ArrayList;

import unnamed.JsonName;
import unnamed.DealItem;

public class Coupon extends BaseInfo {

    @JsonName(value = "img")
    private String mImg;

    @JsonName(value = "source")
    private String mSource;

    /**
     * Starts as an empty list, so getItems is non-null until setItems stores something else.
     */
    @JsonName(value = "items")
    private ArrayList<DealItem> mItems = new ArrayList<>();


    private float mLowesPrice;
    private float mHighestPrice;

    public String getImg() {
        return mImg;
    }

    public void setImg(String img) {
        mImg = img;
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        mSource = source;
    }

    public ArrayList<DealItem> getItems() {
        return mItems;
    }

    public void setItems(ArrayList<DealItem> items) {
        mItems = items;
    }

    public float getLowesPrice() {
        return mLowesPrice;
    }

    public void setLowesPrice(float lowesPrice) {
        mLowesPrice = lowesPrice;
    }

    public float getHighestPrice() {
        return mHighestPrice;
    }

    public void setHighestPrice(float highestPrice) {
        mHighestPrice = highestPrice;
    }
}
