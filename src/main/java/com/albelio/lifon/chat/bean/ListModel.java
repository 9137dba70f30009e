/*
 * A list item inside a bot message, bound from JSON with a type string, a data payload, nested
 * actions and one action. getTypeCode maps the six type strings to codes and returns -1 for
 * anything else. As a Parcelable it writes and reads only the type and the data payload, in that
 * order, so mActions and mAction do not survive a trip through a Parcel. Data holds the place,
 * shop and price fields and parcels them one by one.
 */
package com.albelio.lifon.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.albelio.lifon.entity.BaseInfo;

import java.util.List;

import unnamed.JsonName;

public class ListModel extends BaseInfo implements Parcelable {

    public static final String LIST_LOCATION = "v_list_location";
    public static final String LIST_GROUPON = "v_list_groupon";
    public static final String LIST_PHONE = "v_list_phone";
    public static final String LIST_SHOP = "v_list_shop";
    public static final String LIST_RECIPE = "v_list_recipe";
    public static final String LIST_MORE = "v_list_more";

    /**
     * The codes do not follow the order of the string constants. Only getTypeCode links each
     * string to its code.
     */
    public static final int TYPE_LIST_LOCATION = 1;
    public static final int TYPE_LIST_PHONE = 2;
    public static final int TYPE_LIST_MORE = 3;
    public static final int TYPE_LIST_RECIPE = 4;
    public static final int TYPE_LIST_GROUPON = 5;
    public static final int TYPE_LIST_SHOP = 6;

    @JsonName("type")
    public String mType;
    @JsonName("data")
    public Data mData;
    @JsonName("list")
    public List<ActionInfo> mActions;
    @JsonName("action")
    public ActionInfo.Action mAction;

    public int getTypeCode() {
        if (LIST_LOCATION.equals(mType)) {
            return TYPE_LIST_LOCATION;
        }
        if (LIST_GROUPON.equals(mType)) {
            return TYPE_LIST_GROUPON;
        }
        if (LIST_PHONE.equals(mType)) {
            return TYPE_LIST_PHONE;
        }
        if (LIST_SHOP.equals(mType)) {
            return TYPE_LIST_SHOP;
        }
        if (LIST_RECIPE.equals(mType)) {
            return TYPE_LIST_RECIPE;
        }
        if (LIST_MORE.equals(mType)) {
            return TYPE_LIST_MORE;
        }
        // Returned for a null mType or any string not listed above.
        return -1;
    }

    public static final Creator<ListModel> CREATOR = new Creator<ListModel>() {
        @Override
        public ListModel createFromParcel(Parcel in) {
            return new ListModel(in);
        }

        @Override
        public ListModel[] newArray(int size) {
            return new ListModel[size];
        }
    };

    public ListModel() {
    }

    /**
     * Must read in the same order that writeToParcel writes: the type, then the data.
     */
    protected ListModel(Parcel in) {
        mType = in.readString();
        // Data's class loader is passed so the nested Parcelable can be unmarshalled.
        mData = in.readParcelable(Data.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mType);
        dest.writeParcelable(mData, flags);
    }

    public static class Data implements Parcelable {

        @JsonName("name")
        public String name;
        @JsonName("address")
        public String address;
        /**
         * Stays -1 when the JSON omits distance, and the value is carried through parceling
         * unchanged.
         */
        @JsonName("distance")
        public float distance = -1;
        @JsonName("rating")
        public float rating;
        @JsonName("category")
        public String category;
        @JsonName("totalCoupons")
        public int totalCoupons;
        @JsonName("img")
        public String imageUrl;
        @JsonName("icon")
        public String iconUrl;
        @JsonName("phone")
        public String phone;
        @JsonName("origin_price")
        public int originPrice;
        @JsonName("price")
        public int price;

        public Data() {
        }

        /**
         * The read order must match writeToParcel exactly. Note that price comes before
         * originPrice and phone before iconUrl, which differs from the declaration order, so a new
         * field must be added at the same position in both methods.
         */
        protected Data(Parcel in) {
            name = in.readString();
            address = in.readString();
            distance = in.readFloat();
            rating = in.readFloat();
            category = in.readString();
            totalCoupons = in.readInt();
            price = in.readInt();
            originPrice = in.readInt();
            imageUrl = in.readString();
            phone = in.readString();
            iconUrl = in.readString();
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Mirrors the read order in the Parcel constructor. Reordering either method alone
            // shifts every later field.
            dest.writeString(name);
            dest.writeString(address);
            dest.writeFloat(distance);
            dest.writeFloat(rating);
            dest.writeString(category);
            dest.writeInt(totalCoupons);
            dest.writeInt(price);
            dest.writeInt(originPrice);
            dest.writeString(imageUrl);
            dest.writeString(phone);
            dest.writeString(iconUrl);
        }
    }
}
