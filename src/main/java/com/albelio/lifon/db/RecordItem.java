/*
 * RecordItem holds one listed entry, such as a restaurant, takeout shop, movie or hotel, with JSON
 * field names given by annotations and a row id `_ID` inherited from BaseRecord. The long
 * constructor rebuilds an item from flat values: it parses deep-link JSON, splits joined strings
 * into lists and derives takeout and movie fields from `desc`. Source tags and actors are each
 * kept both as a list and as a joined string, and getters and setters convert between the two.
 * Deep links are capped at two per item, and equality and hashing use only `type` and `id`.
 */
package com.albelio.lifon.db;

import android.text.TextUtils;

import com.albelio.lib.sql.BaseRecord;
import com.albelio.lifon.entity.DeepLinks;
import com.albelio.lifon.entity.Deeplink;
import com.albelio.lifon.restaurant.RecipeInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.JsonMapper;
import unnamed.JsonName;
import unnamed.NotSerialized;

/**
 * Two items with the same type and id count as equal even when every other field differs, so
 * collections and lists of these items treat them as one entry.
 */
public class RecordItem extends BaseRecord {

    /**
     * Kind codes stored in `type`; the constructor's switch gives special handling only to
     * TYPE_TAKEOUT and TYPE_MOVIE.
     */
    public static final int TYPE_TIP = -2;
    public static final int TYPE_RESTAURANT = 0;
    public static final int TYPE_TAKEOUT = 1;
    public static final int TYPE_MOVIE = 2;
    public static final int TYPE_HOTEL = 3;
    public static final int TYPE_THEATER = 4;//演出
    public static final int TYPE_RECIPE = 5;
    public static final int TYPE_ACTOR = 6;
    public static final int TYPE_KTV = 7;
    public static final int TYPE_SPA = 8;
    public static final int TYPE_HOT_SPRING = 9;

    public static final int TOTAL_TYPE_COUNT = 9;

    @JsonName("id")
    private String id;
    @JsonName("type")
    private int type;
    @JsonName("name")
    private String name;
    @JsonName("img")
    private String img_url;
    @JsonName("rating")
    private float rating;
    @JsonName("msg")
    private String desc;
    @NotSerialized
    private boolean favor;
    @NotSerialized
    private long update_time;
    @JsonName("webUrl")
    private String web_url;

    @NotSerialized
    private String video_url;
    /**
     * Starts as a fresh DeepLinks, so `addDeepLink` and `appendDeepLink` can call it before any
     * setter; `deeplinks` holds its JSON text form.
     */
    @NotSerialized
    private DeepLinks mDeeplinks = new DeepLinks();
    @NotSerialized
    private String deeplinks;

    @NotSerialized
    private RecipeInfo.VideoInfo mVideoInfo;
    @NotSerialized
    private boolean isHistoryInFavor = false;

    /**
     * Paired with `mUSourceString`, the same tags joined by ASCII commas; each form can be rebuilt
     * from the other.
     */
    @JsonName("u_source")
    private ArrayList<String> mUSource = new ArrayList<String>();
    @JsonName("u_category")
    private String mUCategory;
    @NotSerialized
    private String mUSourceString = "";
    @JsonName("minimumOrderAmount")
    private int mMinimumOrderAmount;

    /**
     * Stays -1 unless the takeout parsing in the constructor or `setSeldCount` supplies a count.
     */
    @JsonName("saledMonth")
    private int mSeldCount = -1;        //销量
    @JsonName("deliveryCost")
    public int mDeliveryCost;
    @JsonName("reviews")
    private int mReviews;
    @JsonName("releasedate")
    private String mReleaseDate;
    @JsonName("actors")
    private ArrayList<String> mActors;
    /**
     * Actors joined by the full-width comma "，", not the ASCII comma used for source tags.
     */
    @NotSerialized
    private String mActorsString = "";

    // 电影的标签
    @JsonName("category")
    private String mCategory;

    @JsonName("price")
    private float mPrice;
    @JsonName("is_3d")
    private boolean mIs3D;
    @JsonName("is_imax")
    private boolean mIsImax;

    @JsonName("flag")
    public int flag;

    public RecordItem() {
        super();
    }

    public RecordItem(Long id) {
        super();
        this._ID = id;
    }

    /**
     * Rebuilds an item from flat stored values; `type`, `rating`, `favor`, `update_time` and
     * `flag` are unboxed into primitives, so a null for any of them throws NullPointerException.
     */
    public RecordItem(Long _ID, String id, Integer type, String name, String img_url, Float rating, String desc,
        String deeplinks,
        Boolean favor, Integer update_time, String web_url, String video_url, Integer flag, String u_category, String u_source,
        int reviews, String release_date, String actors, String category, float price, int deliveryCost,
        boolean is3D, boolean isImax) {
        super();
        this._ID = _ID;
        this.id = id;
        this.type = type;
        this.name = name;
        this.img_url = img_url;
        this.rating = rating;
        this.desc = desc;
        this.deeplinks = deeplinks;
        this.favor = favor;
        this.update_time = update_time;
        this.web_url = web_url;
        this.video_url = video_url;

        // `fromJsonString` may return null, and the fallback keeps `mDeeplinks` non-null for the
        // deep-link methods.
        mDeeplinks = DeepLinks.fromJsonString(deeplinks);
        if (mDeeplinks == null)
            mDeeplinks = new DeepLinks();

        if (!TextUtils.isEmpty(video_url)) {
            // The video URL is also wrapped in a VideoInfo because `getVideoUrl` reads only
            // `mVideoInfo`; VideoInfo is an inner class, so it needs an enclosing RecipeInfo
            // instance.
            mVideoInfo = new RecipeInfo().new VideoInfo();
            mVideoInfo.url = video_url;
            this.video_url = video_url;
        }

        this.flag = flag;
        this.mUCategory = u_category;
        mUSourceString = u_source;
        // Adds to the list the field initializer already created, e.g. "a,b" gives [a, b].
        if (!TextUtils.isEmpty(u_source)) {
            stringArrayToArray(mUSourceString.split(","), mUSource);
        }

        this.mReviews = reviews;
        this.mReleaseDate = release_date;
        this.mActorsString = actors;
        if (!TextUtils.isEmpty(mActorsString)) {
            // Splits only on "，", so "A，B" gives [A, B] while "A,B" stays one entry.
            mActors = new ArrayList<String>();
            stringArrayToArray(mActorsString.split("，"), mActors);
        }
        this.mCategory = category;

        this.mPrice = price;
        this.mDeliveryCost = deliveryCost;
        switch (type) {
            case TYPE_TAKEOUT:
                if (!TextUtils.isEmpty(desc)) {
                    // For takeout, the first run of digits in `desc` becomes the sales count, e.g.
                    // "sold 123 this month" gives 123; a run too long for an int makes
                    // Integer.valueOf throw NumberFormatException.
                    Pattern pattern = Pattern.compile("([0-9]+)");
                    Matcher matcher = pattern.matcher(desc);
                    if (matcher.find()) {
                        String temp = matcher.group();
                        if (TextUtils.isDigitsOnly(temp)) {
                            mSeldCount = Integer.valueOf(temp);
                        }
                    }
                    // Takeout reuses price as the minimum order, truncated, so 20.9 becomes 20;
                    // this only happens when `desc` is non-empty.
                    mMinimumOrderAmount = (int) mPrice;
                }
                break;
            case RecordItem.TYPE_MOVIE:
                // For movies the category comes from `desc`, replacing the `category` argument
                // assigned above.
                this.mCategory = desc;
                break;
            default:
                break;
        }
        this.mIs3D = is3D;
        this.mIsImax = isImax;
    }

    public RecordItem(String id, int type) {
        this.id = id;
        this.type = type;
    }

    /**
     * Builds the joined string from the list only when the string is empty, then caches it: [a, b]
     * becomes "a,b," and the last character is cut to give "a,b".
     */
    public String getUSourceString() {
        if (TextUtils.isEmpty(mUSourceString) && mUSource != null && mUSource.size() > 0) {
            mUSourceString = "";
            Iterator<String> iter = mUSource.iterator();
            while (iter.hasNext()) {
                mUSourceString = mUSourceString + iter.next() + ",";
            }
            mUSourceString = mUSourceString.substring(0, mUSourceString.length() - 1);
        }
        return mUSourceString;
    }

    /**
     * Adds the split parts to the current list without clearing it; `getUSource` rebuilds a fresh
     * list from the string anyway.
     */
    public void setUSourceString(String u_source) {
        mUSourceString = u_source;
        if (!TextUtils.isEmpty(mUSourceString)) {
            stringArrayToArray(mUSourceString.split(","), mUSource);
        }
    }

    public ArrayList<String> getActors() {
        return mActors;
    }

    /**
     * Each name plus "，" is appended onto the current `mActorsString`, and the final separator is
     * cut off; starting from "", [A, B] gives "A，B".
     */
    public void setActors(ArrayList<String> actors) {
        this.mActors = actors;
        if (mActors != null && mActors.size() > 0) {
            Iterator<String> iter = actors.iterator();
            while (iter.hasNext()) {
                mActorsString = mActorsString + iter.next() + "，";
            }
            mActorsString = mActorsString.substring(0, mActorsString.length() - 1);
        }
    }

    public String getActorsString() {
        return mActorsString;
    }

    public void setActorsString(String actorsString) {
        this.mActorsString = actorsString;
        if (!TextUtils.isEmpty(mActorsString)) {
            mActors = new ArrayList<String>();
            stringArrayToArray(mActorsString.split("，"), mActors);
        }
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }

    public String getReleaseDate() {
        return mReleaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.mReleaseDate = releaseDate;
    }

    public int getSeldCount() {
        return mSeldCount;
    }

    public void setSeldCount(int seldCount) {
        this.mSeldCount = seldCount;
    }
    public int getReviews() {
        return mReviews;
    }

    public void setReviews(int reviews) {
        this.mReviews = reviews;
    }

    public int getDeliveryCost() {
        return mDeliveryCost;
    }

    public void setDeliveryCost(int deliveryCost) {
        this.mDeliveryCost = deliveryCost;
    }

    public float getPrice() {
        return mPrice;
    }

    public void setPrice(float price) {
        this.mPrice = price;
    }

    /**
     * Whenever the joined string is non-empty, the list is replaced by a new one split from it, so
     * changes made only to the old list are dropped.
     */
    public ArrayList<String> getUSource() {
        if (TextUtils.isEmpty(mUSourceString) == false) {
            mUSource = new ArrayList<String>();
            stringArrayToArray(mUSourceString.split(","), mUSource);
        }
        return mUSource;
    }

    public void setUSource(ArrayList<String> source) {
        this.mUSource = source;
    }

    public boolean is3D() {
        return mIs3D;
    }

    public void setIs3D(boolean is3D) {
        this.mIs3D = is3D;
    }

    public boolean isImax() {
        return mIsImax;
    }

    public void setImax(boolean isImax) {
        this.mIsImax = isImax;
    }

    public int getMinimumOrderAmount() {
        return mMinimumOrderAmount;
    }

    /**
     * Also sets price, keeping the same link between the two that the takeout constructor path
     * sets up.
     */
    public void setMinimumOrderAmount(int amount) {
        mMinimumOrderAmount = amount;
        mPrice = amount;
    }

    public String getUCategory() {
        return mUCategory;
    }

    public void setUCategory(String ucategory) {
        mUCategory = ucategory;
    }

    public Long get_ID() {
        return this._ID;
    }

    public void set_ID(Long _ID) {
        this._ID = _ID;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return this.type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return this.img_url;
    }

    public void setImgUrl(String img_url) {
        this.img_url = img_url;
    }

    public float getRating() {
        return this.rating;
    }

    public void setRating(Float rating) {
        this.rating = rating;
    }

    public long getUpdateTime() {
        return this.update_time;
    }

    public void setUpdateTime(long update_time) {
        this.update_time = update_time;
    }

    public String getDesc() {
        return this.desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isFavor() {
        return this.favor;
    }

    public void setFavor(Boolean favor) {
        this.favor = favor;
    }

    /**
     * Reads `mVideoInfo`, not `video_url`, so `setVideoUrl` alone does not change what this
     * returns.
     */
    public String getVideoUrl() {
        return mVideoInfo == null ? null : mVideoInfo.url;
    }

    public void setVideoUrl(String video_url) {
        this.video_url = video_url;
    }

    public void setDeeplinks(String deeplinks) {
        this.deeplinks = deeplinks;
    }

    public void setDeeplinks(DeepLinks deeplinks) {
        mDeeplinks = deeplinks;
    }

    /**
     * Serializes `mDeeplinks` into `deeplinks` only when it holds entries; otherwise, or on an
     * IOException, the previously stored string is returned unchanged.
     */
    public String getStringDeeplinks() {
        try {
            if (mDeeplinks != null && mDeeplinks.getDeepLinks() != null &&
                    mDeeplinks.getDeepLinks().size() > 0) {
                deeplinks = JsonMapper.getInstance().getMapper().writeValueAsString(mDeeplinks);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return deeplinks;
    }

    public DeepLinks getDeeplinks() {
        return mDeeplinks;
    }

    public String getWebUrl() {
        return web_url;
    }

    public void setWebUrl(String webUrl) {
        this.web_url = webUrl;
    }

    public void setVideoInfo(RecipeInfo.VideoInfo videoInfo) {
        mVideoInfo = videoInfo;
    }

    public RecipeInfo.VideoInfo getVideoInfo() {
        return mVideoInfo;
    }

    public boolean isHistoryInFavor() {
        return isHistoryInFavor;
    }

    public void setHistoryInFavor(boolean isHistoryInFavor) {
        this.isHistoryInFavor = isHistoryInFavor;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    /**
     * Appends every element of `source` to `target` in order; a null target is ignored, but
     * `source` must not be null.
     */
    private void stringArrayToArray(final String[] source, final ArrayList<String> target) {
        if (target == null)
            return;

        for (int i = 0; i < source.length; i++) {
            target.add(source[i]);
        }
    }

    //clone不了集合了, 我会在此函数中clone
    @Override
    public RecordItem clone() {
        // Copies through the setters into a new item; the deep-link, source and actor lists are
        // copied, while the Deeplink objects and `mVideoInfo` are shared with the original.
        RecordItem item = new RecordItem();

        item.setId(id);
        item.setType(type);
        item.setCategory(mCategory);
        item.setName(name);
        // Adds into the new item's own DeepLinks list so the two items do not share one list.
        if (mDeeplinks != null && mDeeplinks.getDeepLinks() != null)
            item.getDeeplinks().getDeepLinks().addAll(mDeeplinks.getDeepLinks());
        else
            item.setDeeplinks(mDeeplinks);
        item.setDesc(desc);
        item.setFavor(favor);
        item.setUpdateTime(update_time);
        item.setVideoInfo(mVideoInfo);
        item.setVideoUrl(video_url);
        item.setImgUrl(img_url);
        item.setRating(rating);
        item.setHistoryInFavor(isHistoryInFavor);
        item.setWebUrl(web_url);
        item.setFlag(flag);

        item.setUCategory(mUCategory);
        if (mUSource != null)              //未初始化 NPE
            item.setUSource(new ArrayList<String>(mUSource));
        item.setPrice(mPrice);
        item.setSeldCount(mSeldCount);
        item.setDeliveryCost(mDeliveryCost);

        item.setReviews(mReviews);
        item.setReleaseDate(mReleaseDate);
        // The copy goes through `setActors`, which also rebuilds the joined actors string from the
        // new item's initial "".
        if (mActors != null)
            item.setActors(new ArrayList<String>(mActors));
        item.setIs3D(mIs3D);
        item.setImax(mIsImax);
        // Set on the field: setMinimumOrderAmount would also overwrite the price copied above.
        item.mMinimumOrderAmount = mMinimumOrderAmount;

        return item;
    }

    /**
     * Ignored once two links are held; a new link goes to the front, and a duplicate, found by the
     * link's `equals`, is skipped.
     */
    public void addDeepLink(Deeplink deeplink) {
        if (mDeeplinks.getDeepLinks().size() >= 2)
            return;
        if (mDeeplinks.getDeepLinks().contains(deeplink) == false) {
            mDeeplinks.getDeepLinks().add(0, deeplink);
        }
    }

    /**
     * Adds links at the end in their given order until two are held, e.g. with one held and [x, y]
     * incoming, x is added and the loop returns before y.
     */
    public void appendDeepLink(DeepLinks deeplinks) {
        int size = deeplinks.getDeepLinks().size();
        for(int index = 0; index < size; index++) {
            Deeplink d = (Deeplink) deeplinks.getDeepLinks().get(index);
            if (mDeeplinks.getDeepLinks().size() >= 2)
                return;
            if (mDeeplinks.getDeepLinks().contains(d) == false) {
                mDeeplinks.getDeepLinks().add(d);
            }
        }
    }

    /**
     * Compares only `type` and `id`, with two null ids counting as equal; this matches `hashCode`.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;

        if (!(object instanceof RecordItem))
            return false;

        final RecordItem item = (RecordItem) object;
        if (type != item.type) {
            return false;
        }

        if (this.id != null ? !this.id.equals(item.id) : item.id != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        // Combines the id hash with `type`, e.g. a null id with type 2 gives 31 * 0 + 2 = 2.
        result = 31 * result + type;

        return result;
    }

    @Override
    public String toString() {
        // Shows only id, type, name and the two favor flags.
        return "RecordItem{" +
                "mId='" + id + '\'' +
                ", mType=" + type +
                ", mName='" + name + '\'' +
                ", isHistoryInFavor=" + isHistoryInFavor +
                ", isFavor=" + favor +
                '}';
    }
}
