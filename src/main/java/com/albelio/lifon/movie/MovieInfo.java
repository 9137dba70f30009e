package com.albelio.lifon.movie;

import android.text.TextUtils;

import com.albelio.lifon.db.RecordItem;
import com.albelio.lifon.entity.BaseInfo;

import java.util.ArrayList;

import unnamed.JsonName;

/**
 * One movie as listed, suggested, or shown at the head of its cinema list.
 */
public class MovieInfo extends BaseInfo {

    @JsonName("title")
    private String mTitle;

    @JsonName("rating")
    private float mRating;

    @JsonName("category")
    private String mCategory;

    @JsonName("genre")
    private String mGenre;

    @JsonName("img")
    private String mImg;

    @JsonName("actors")
    private ArrayList<String> mActors;

    @JsonName("releasedate")
    private String mReleasedate;

    @JsonName("synopsis")
    private String mSynopsis;

    @JsonName("photos")
    private ArrayList<String> mPhotos;

    /**
     * Id of the movie's own detail page; empty when there is none.
     */
    @JsonName("fid")
    private String mFid;

    @JsonName("is_3d")
    private boolean mIs3D;

    @JsonName("is_imax")
    private boolean mIsImax;

    @JsonName("flag")
    private int mFlag;

    @JsonName("u_source")
    private ArrayList<String> mUSource = new ArrayList<String>();

    @JsonName("u_category")
    private String mUCategory;

    public String getTitle() {
        return mTitle;
    }

    public float getRating() {
        return mRating;
    }

    public String getCategory() {
        return mCategory;
    }

    public String getCategroyByGenre() {
        return mGenre;
    }

    public String getImg() {
        return mImg;
    }

    public ArrayList<String> getActors() {
        return mActors;
    }

    /**
     * The actors joined with "，", as records store them.
     */
    public String getActorsDisplay() {
        if (mActors == null || mActors.isEmpty()) {
            return "";
        }
        return TextUtils.join("，", mActors);
    }

    public String getReleasedate() {
        return mReleasedate;
    }

    public String getSynopsis() {
        return mSynopsis;
    }

    public ArrayList<String> getPhotos() {
        return mPhotos;
    }

    public String getFid() {
        return mFid;
    }

    public boolean isIs3D() {
        return mIs3D;
    }

    public boolean isImax() {
        return mIsImax;
    }

    public int getFlag() {
        return mFlag;
    }

    public ArrayList<String> getUSource() {
        return mUSource;
    }

    public String getUCategory() {
        return mUCategory;
    }

    @Override
    public RecordItem toRecordItem() {
        RecordItem item = new RecordItem();
        item.setType(RecordItem.TYPE_MOVIE);
        item.setFavor(false);
        item.setId(getId());
        item.setName(getTitle());
        item.setImgUrl(getImg());
        item.setRating(getRating());
        item.setFlag(getFlag());
        // Same desc as RecordManager writes on update: category then genre, no separator.
        String desc = TextUtils.isEmpty(getCategory()) ? "" : getCategory();
        if (!TextUtils.isEmpty(getCategroyByGenre())) {
            desc += getCategroyByGenre();
        }
        item.setDesc(desc);
        item.setCategory(getCategory());
        item.setReleaseDate(getReleasedate());
        item.setActors(getActors());
        item.setIs3D(isIs3D());
        item.setImax(isImax());
        item.setUSource(getUSource());
        item.setUCategory(getUCategory());
        return item;
    }
}
