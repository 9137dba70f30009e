/*
 * Holds a movie's theater listing as read from JSON: the movie, a provider string, links,
 * play-source deeplinks and a list of TheaterInfo entries. fromJsonString is the entry point. It
 * maps a whole JSON string onto this class and, when mapping throws, logs the error and returns
 * null. Each TheaterInfo adds showtimes, contact, price, rating and photo data to its base
 * location fields. It screens out-of-range prices in getPrice and converts itself into a type 4
 * RecordItem for the record store. Link is a small holder for a url, a text label and an icon,
 * used by the links list.
 */
package com.albelio.lifon.movie;

import com.albelio.lifon.db.RecordItem;
import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.entity.BaseLocationInfo;
import com.albelio.lifon.entity.Deeplink;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.JsonMapper;
import unnamed.JsonName;
import unnamed.Logger;
import unnamed.NotSerialized;

public class Theater extends BaseInfo {

    @JsonName(value = "movie") private MovieInfo mMovieInfo;
    @JsonName(value = "provider") private String mProvider;
    //电影院链接
    @JsonName(value = "links") private List<Link> mLinks;
    //电影院列表
    @JsonName(value = "cinemas") private List<TheaterInfo> mTheaterInfos;
    /**
     * Starts as an empty list rather than null, unlike mLinks and mTheaterInfos, which start null.
     */
    @JsonName(value = "play_source") private ArrayList<Deeplink> playSource = new ArrayList<>();

    public List<Link> getLinks() { return mLinks; }


    public void setLinks(List<Link> links) { this.mLinks = links; }


    public List<TheaterInfo> getTheaterInfos() { return mTheaterInfos; }


    public void setTheaterInfos(List<TheaterInfo> theaterInfos) { this.mTheaterInfos = theaterInfos; }


    public MovieInfo getMovieInfo() { return mMovieInfo; }


    public void setMovieInfo(MovieInfo movieInfo) { this.mMovieInfo = movieInfo; }

    public String getProvider() { return mProvider; }


    public void setProvider(String provider) { this.mProvider = provider; }

    public ArrayList<Deeplink> getPlaySource() {
        return playSource;
    }

    public void setPlaySource(ArrayList<Deeplink> playSource) {
        this.playSource = playSource;
    }

    /**
     * Returns null instead of throwing when the mapper throws, so every caller must null-check the
     * result; only the exception message survives, in the log.
     */
    public static Theater fromJsonString(String json) {
        Theater theater = null;
        try {
            theater = JsonMapper.getInstance().getMapper().readValue(json, Theater.class);
        } catch (Exception e) {
            Logger.e("Theater", "parse json error" + e.getMessage());
        }
        return theater;
    }

    /**
     * One theater entry; the getId, getName and getAddress calls in toRecordItem come from
     * BaseLocationInfo.
     */
    public static class TheaterInfo extends BaseLocationInfo {
        /**
         * Showtime lists grouped under string keys, taken as they appear in the JSON object.
         */
        @JsonName(value = "showtimes") private Map<String, List<ShowTimeInfo>> mShowTimeInfos;
        @JsonName(value = "phone") private String mPhone;
        @JsonName(value = "u_category") private String mUCategory;
        @JsonName(value = "u_source") private ArrayList<String> mUSource = new ArrayList<>();
        @JsonName(value = "img") private String mImage;
        @JsonName(value = "price") private float mPrice;
        @JsonName(value = "rating") private float mRating;
        @JsonName(value = "totalCoupons") private int mGrouponCount;
        @JsonName(value = "photos") private ArrayList<String> mPhotos;

        @NotSerialized public boolean isBinded;
        @NotSerialized private boolean isOpen;

        public boolean isOpen() {
            return isOpen;
        }

        public void setOpen(boolean open) {
            isOpen = open;
        }

        public String getImage() {
            return mImage;
        }

        public void setImage(String image) {
            this.mImage = image;
        }

        public String getPhone() {
            return mPhone;
        }
        public void setPhone(String phone) {
            this.mPhone = phone;
        }

        public Map<String, List<ShowTimeInfo>> getShowTimeInfos() {
            return mShowTimeInfos;
        }

        public void setShowTimeInfos(Map<String, List<ShowTimeInfo>> showTimeInfos) {
            this.mShowTimeInfos = showTimeInfos;
        }
        public String getUCategory() {
            return mUCategory;
        }

        public void setUCategory(String UCategory) {
            this.mUCategory = UCategory;
        }

        public ArrayList<String> getUSource() {
            return mUSource;
        }

        public void setUSource(ArrayList<String> USource) {
            this.mUSource = USource;
        }

        public float getPrice() {
            // The price is rounded up to an int only for the range test. The raw float comes back
            // when the rounded value is 1..9999, otherwise -1. For example, 0.3 rounds to 1 and
            // returns 0.3; 0 gives -1; -2.5 rounds to -2 and gives -1; 9999.5 rounds to 10000 and
            // gives -1.
            int price = (int)Math.ceil(mPrice);
            return price > 0 && price < 10000 ? mPrice : -1;
        }

        public void setPrice(float price) {
            this.mPrice = price;
        }

        public float getRating() {
            return mRating;
        }

        public void setRating(float rating) {
            this.mRating = rating;
        }

        public int getGrouponCount() {
            return mGrouponCount;
        }

        public void setGrouponCount(int grouponCount) {
            this.mGrouponCount = grouponCount;
        }

        public ArrayList<String> getPhotos() {
            return mPhotos;
        }

        public void setPhotos(ArrayList<String> photos) {
            this.mPhotos = photos;
        }

        /**
         * Builds a non-favorite record of type 4 that describes the theater by its address. Rating
         * is copied raw, while price, phone and showtimes are not carried over.
         */
        @Override public RecordItem toRecordItem() {
            RecordItem recordItem = new RecordItem();
            recordItem.setType(4);
            recordItem.setFavor(false);
            recordItem.setId(getId());
            recordItem.setName(getName());
            recordItem.setImgUrl(getImage());
            recordItem.setRating(getRating());
            recordItem.setDesc(getAddress());
            recordItem.setUCategory(getUCategory());
            recordItem.setUSource(getUSource());
            return recordItem;
        }
    }

    /**
     * Link entry for the theater list: url is the target, text the label and icon an image url.
     */
    public static class Link extends BaseInfo {
        @JsonName(value = "url") private String mUrl;
        @JsonName(value = "text") private String mDisplayName;
        @JsonName(value = "icon") private String mIconUrl;

        public String getUrl() {
            return mUrl;
        }

        public void setUrl(String url) {
            this.mUrl = url;
        }

        public String getDisplayName() {
            return mDisplayName;
        }

        public void setDisplayName(String displayName) {
            this.mDisplayName = displayName;
        }

        public String getIconUrl() {
            return mIconUrl;
        }

        public void setIconUrl(String url) {
            this.mIconUrl = url;
        }
    }
}
