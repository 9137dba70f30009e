package com.albelio.lifon.uber;

import java.io.Serializable;

import unnamed.JsonName;

/**
 * One ride product of the "products" list.
 */
public class Product implements Serializable {

    @JsonName("product_id")
    private String mProductId;

    @JsonName("display_name")
    private String mDisplayName;

    @JsonName("description")
    private String mDescription;

    @JsonName("capacity")
    private int mCapacity;

    @JsonName("image")
    private String mImage;

    @Override
    public String toString() {
        return mDisplayName + "(" + mProductId + ")";
    }
}
