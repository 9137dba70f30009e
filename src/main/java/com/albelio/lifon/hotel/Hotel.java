/*
 * Holds hotel list data parsed from JSON. Hotel wraps the list found under the "data" key, and
 * each HotelInfo entry adds one hotel's display fields to the inherited location info.
 * fromJsonString turns a response string into a Hotel through the shared mapper, and toRecordItem
 * copies part of an entry into a RecordItem. HotelDetail also uses HotelInfo for its "poi" and
 * "recommends" keys, so the annotated keys must fit both payloads.
 */
package com.albelio.lifon.hotel;

import com.albelio.lifon.db.RecordItem;
import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.entity.BaseLocationInfo;
import com.albelio.lifon.entity.Deeplink;
import com.albelio.lifon.restaurant.RestaurantInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.JsonName;
import unnamed.Logger;
import unnamed.JsonMapper;

public class Hotel extends BaseInfo {

    /**
     * Has no default, so it is null unless the parsed data or setHotels supplies a list.
     */
    @JsonName(value = "data")
    private List<HotelInfo> mHotels;

    public List<HotelInfo> getHotels() {
        return mHotels;
    }

    public void setHotels(List<HotelInfo> mHotels) {
        this.mHotels = mHotels;
    }

    /**
     * Any exception, from malformed JSON or from mapping, is caught and logged under the "Hotel"
     * tag, and null is returned, so callers must check for null rather than catch.
     */
    public static Hotel fromJsonString(String jsonStr) {
        Hotel hotel = null;
        try {
            JsonMapper objectMapper = JsonMapper.getInstance();
            hotel = objectMapper.getMapper().readValue(jsonStr, Hotel.class);
        } catch (Exception e) {
            Logger.e("Hotel", "parse json error" + e.getMessage());
        }
        return hotel;
    }

    /**
     * Each field is bound to the JSON key in its annotation, so renaming a field does not change
     * the key it reads, but changing a key changes what is parsed.
     */
    public static class HotelInfo extends BaseLocationInfo {
        @JsonName(value = "u_category")
        private String mUCategory;
        /**
         * Starts as an empty list, so getUSource returns a list rather than null unless parsing or
         * setUSource replaces it.
         */
        @JsonName(value = "u_source")
        private ArrayList<String> mUSource = new ArrayList<>();
        @JsonName(value = "name")
        private String mName;
        @JsonName(value = "img")
        private String mImageUrl;
        /**
         * The count comes from the "totalCoupons" key.
         */
        @JsonName(value = "totalCoupons")
        private int mGrouponCount;
        @JsonName(value = "category")
        private String mCategory;
        @JsonName(value = "photos")
        private ArrayList<String> mPhotos;
        @JsonName(value = "price")
        private int mPrice;
        /**
         * HotelDetailActivity.refreshData checks this for 1; a value of 1 makes the map title use
         * the address instead of the name.
         */
        @JsonName(value = "type")
        private int type;
        @JsonName(value = "deeplink")
        private Deeplink mDeepLink;
        @JsonName(value = "opentime")
        private String mOpentime;
        @JsonName(value = "rating")
        private float mRating;
        @JsonName(value = "rank")
        private int mRank;
        @JsonName(value = "phone")
        private String mPhone;
        @JsonName(value = "reviews")
        private String mReviews;
        @JsonName(value = "tags")
        private RestaurantInfo.Facilities mTags;

        public String getReviews() {
            return mReviews;
        }

        public void setReviews(String reviews) {
            mReviews = reviews;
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

        public float getRating() {
            return mRating;
        }

        public void setRating(float rating) {
            mRating = rating;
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
            this.mTags = tags;
        }

        public int getRank() {
            return mRank;
        }

        public void setRank(int rank) {
            mRank = rank;
        }

        public String getPhone() {
            return mPhone;
        }

        public void setPhone(String phone) {
            mPhone = phone;
        }

        public Deeplink getDeepLink() {
            return mDeepLink;
        }

        public void setDeepLink(Deeplink deepLink) {
            mDeepLink = deepLink;
        }

        /**
         * Overrides the inherited name accessors so the name comes from the "name" key kept in
         * mName.
         */
        @Override
        public String getName() {
            return mName;
        }

        @Override
        public void setName(String name) {
            mName = name;
        }

        public String getImageUrl() {
            return mImageUrl;
        }

        public void setImageUrl(String imageUrl) {
            mImageUrl = imageUrl;
        }

        public int getGrouponCount() {
            return mGrouponCount;
        }

        public void setGrouponCount(int grouponCount) {
            mGrouponCount = grouponCount;
        }

        public String getCategory() {
            return mCategory;
        }

        public void setCategory(String category) {
            mCategory = category;
        }

        public ArrayList<String> getPhotos() {
            return mPhotos;
        }

        public void setPhotos(ArrayList<String> photos) {
            mPhotos = photos;
        }

        public int getPrice() {
            return mPrice;
        }

        public void setPrice(int price) {
            mPrice = price;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Builds a new record on each call. Favor is always false and the type is always 3, the
         * same value HotelDetailActivity uses as TYPE. The address becomes the description.
         * Photos, phone, tags, rank and deeplink are not copied, so a caller that needs a favorite
         * flag, as HotelDetailActivity.loadData does, must set it afterwards.
         */
        @Override
        public RecordItem toRecordItem() {
            RecordItem item = new RecordItem();
            item.setFavor(false);
            item.setId(getId());
            item.setName(getName());
            item.setType(3);
            item.setImgUrl(getImageUrl());
            item.setRating(getRating());
            item.setPrice(getPrice());
            item.setDesc(getAddress());
            item.setCategory(getCategory());
            item.setUCategory(getUCategory());
            item.setUSource(getUSource());
            return item;
        }
    }
}
