/*
 * Saved record of a typed item (id, type, name, image, rating, description, deep links, web link)
 * stored in the SavedRecord table. CREATE_TABLE describes the columns, recordToContentValues
 * writes a row, and fromCursor fills this instance from one, with deep links kept as a JSON text
 * column. equals and hashCode use only the pair of id and type. addDeepLink and appendDeepLink
 * both cap the deep-link list at two entries.
 */
package com.albelio.lifon.save;

import android.content.ContentValues;
import android.database.Cursor;

import com.albelio.lib.sql.BaseRecord;
import com.albelio.lib.sql.Column;
import com.albelio.lifon.entity.DeepLinks;
import com.albelio.lifon.entity.Deeplink;

import java.io.IOException;

import util.ColumnName;
import util.Ignored;
import util.JsonMapper;
import util.Logger;
import util.TableBuilder;

public class RecordItem extends BaseRecord implements Cloneable {

    @ColumnName(name = "id")
    private String mId;
    @ColumnName(name = "type")
    private int mType;
    @ColumnName(name = "name")
    private String mName;
    @ColumnName(name = "img")
    private String mImgUrl;
    @ColumnName(name = "rating")
    private float mRating;
    @ColumnName(name = "msg")
    private String mDesc;
    @Ignored
    private DeepLinks mDeeplinks = new DeepLinks();


    @Ignored
    private boolean isFavor;

    @Ignored
    private boolean isHistoryInFavor = false;
    private long mUpdateTime;
    @ColumnName(name = "webUrl")
    private String mWebUrl;

    public final static int TYPE_TIP = -2;
    public final static int TYPE_RESTAURANT = 0;
    public final static int TYPE_TAKEOUT = 1;
    public final static int TYPE_MOVIE = 2;
    public final static int TYPE_HOTEL = 3;
    public final static int TYPE_THEATER = 4;
    public final static int TYPE_RECIPE = 5;

    public final static int TOTAL_TYPE_COUNT = 5;
    public final static String TABLE_NAME = "SavedRecord";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_IMAGE = "img_url";
    public static final String COLUMN_RATING = "rating";
    public static final String COLUMN_DESC = "desc";
    public static final String COLUMN_DEEPLINKS = "deeplinks";
    public static final String COLUMN_FAVOR = "favor";
    public static final String COLUMN_UPDATE_TIME = "update_time";
    public static final String COLUMN_WEB_URL = "web_url";

    /**
     * Anonymous TableBuilder whose instance initializer registers the columns in this order.
     * Rating is declared DOUBLE, while the field is a float and is read back with getFloat.
     */
    private static TableBuilder CREATE_TABLE = new TableBuilder(TABLE_NAME) {
        {
            addColumn(COLUMN_ID, Column.DataType.TEXT);
            addColumn(COLUMN_TYPE, Column.DataType.INTEGER);
            addColumn(COLUMN_NAME, Column.DataType.TEXT);
            addColumn(COLUMN_IMAGE, Column.DataType.TEXT);
            addColumn(COLUMN_RATING, Column.DataType.DOUBLE);
            addColumn(COLUMN_DESC, Column.DataType.TEXT);
            addColumn(COLUMN_DEEPLINKS, Column.DataType.TEXT);
            addColumn(COLUMN_FAVOR, Column.DataType.INTEGER);
            addColumn(COLUMN_UPDATE_TIME, Column.DataType.INTEGER);
            addColumn(COLUMN_WEB_URL, Column.DataType.TEXT);
        }
    };

    @Override
    public void recordToContentValues(ContentValues contentValues) {
        // _ID comes from BaseRecord and is written alongside the record's own columns.
        contentValues.put("_id", _ID);
        contentValues.put(COLUMN_ID, mId);
        contentValues.put(COLUMN_TYPE, mType);
        contentValues.put(COLUMN_NAME, mName);
        contentValues.put(COLUMN_IMAGE, mImgUrl);
        contentValues.put(COLUMN_RATING, mRating);
        contentValues.put(COLUMN_DESC, mDesc);
        // Deep links are stored as JSON text. If serialization throws IOException, the stack trace
        // is printed and the deeplinks column is left out of the values.
        try {
            contentValues.put(COLUMN_DEEPLINKS, JsonMapper.instance().serializer().serialize(mDeeplinks));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Booleans are stored as INTEGER 1 or 0.
        contentValues.put(COLUMN_FAVOR, isFavor ? 1 : 0);
        contentValues.put(COLUMN_UPDATE_TIME, mUpdateTime);
        contentValues.put(COLUMN_WEB_URL, mWebUrl);
    }

    @Override
    public BaseRecord fromCursor(Cursor cursor) {
        // Columns are looked up by name, so their order in the query does not matter. This
        // instance is overwritten and returned; no new record is created.
        _ID = cursor.getLong(cursor.getColumnIndex("_id"));
        mId = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
        mType = cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE));
        mName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
        mImgUrl = cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE));
        mRating = cursor.getFloat(cursor.getColumnIndex(COLUMN_RATING));
        mDesc = cursor.getString(cursor.getColumnIndex(COLUMN_DESC));
        String deeplinksJson = cursor.getString(cursor.getColumnIndex(COLUMN_DEEPLINKS));
        Logger.d("deeplinks", "deeplinks=" + deeplinksJson);
        // Rebuilds the deep-link list from the JSON that recordToContentValues wrote.
        mDeeplinks = DeepLinks.fromJsonString(deeplinksJson);
        // Only a stored 1 reads back as favourite; any other value reads as false.
        isFavor = cursor.getInt(cursor.getColumnIndex(COLUMN_FAVOR)) == 1;
        mUpdateTime = cursor.getLong(cursor.getColumnIndex(COLUMN_UPDATE_TIME));
        mWebUrl = cursor.getString(cursor.getColumnIndex(COLUMN_WEB_URL));
        return this;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getImgUrl() {
        return mImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        mImgUrl = imgUrl;
    }

    public float getRating() {
        return mRating;
    }

    public void setRating(float rating) {
        mRating = rating;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public DeepLinks getDeeplinks() {
        return mDeeplinks;
    }

    public void setDeeplinks(DeepLinks deeplinks) {
        mDeeplinks = deeplinks;
    }

    public boolean isFavor() {
        return isFavor;
    }

    public void setFavor(boolean favor) {
        isFavor = favor;
    }

    public boolean isHistoryInFavor() {
        return isHistoryInFavor;
    }

    public void setHistoryInFavor(boolean historyInFavor) {
        isHistoryInFavor = historyInFavor;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(long updateTime) {
        mUpdateTime = updateTime;
    }

    public String getWebUrl() {
        return mWebUrl;
    }

    public void setWebUrl(String webUrl) {
        mWebUrl = webUrl;
    }

    /**
     * Two records are equal when type and id match, and two null ids count as equal. Name, rating,
     * links and flags are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RecordItem)) return false;

        RecordItem that = (RecordItem) o;

        if (mType != that.mType) return false;
        if (mId != null ? !mId.equals(that.mId) : that.mId != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals uses, so equal records hash alike: id hash h
        // and type 2 give 31*h + 2.
        int result = mId != null ? mId.hashCode() : 0;
        result = 31 * result + mType;
        return result;
    }

    /**
     * Inserts at the front, so the newest link comes first. It does nothing when two links are
     * already held or an equal link is present. Example: [a] plus b gives [b, a], and a further
     * add of c leaves [b, a].
     */
    public void addDeepLink(Deeplink dl) {
        if (mDeeplinks.getDeepLinks().size() >= 2) {
            return;
        }
        if (!mDeeplinks.getDeepLinks().contains(dl)) {
            mDeeplinks.getDeepLinks().add(0, dl);
        }
    }

    /**
     * Appends links from dls in their order, skipping ones already present and stopping once two
     * are held. Example: current [a] and dls [a, b, c] skips a, appends b to make [a, b], then
     * stops before c.
     */
    public void appendDeepLink(DeepLinks dls) {
        int size = dls.getDeepLinks().size();
        for (int i = 0; i < size; i++) {
            Deeplink dl = dls.getDeepLinks().get(i);
            if (mDeeplinks.getDeepLinks().size() >= 2) {
                break;
            }
            if (!mDeeplinks.getDeepLinks().contains(dl)) {
                mDeeplinks.getDeepLinks().add(dl);
            }
        }
    }

    @Override
    public RecordItem clone() {
        RecordItem r = new RecordItem();
        r.setId(mId);
        r.setType(mType);
        r.setDeeplinks(mDeeplinks);
        r.setDesc(mDesc);
        r.setImgUrl(mImgUrl);
        r.setName(mName);
        r.setRating(mRating);
        r.setWebUrl(mWebUrl);
        return r;
    }

    @Override
    public String toString() {
        // Includes only the id, the type and the two favour flags.
        return "RecordItem{" +
                "mId='" + mId + '\'' +
                ", mType=" + mType +
                ", mName='" + mName + '\'' +
                ", isHistoryInFavor=" + isHistoryInFavor +
                ", isFavor=" + isFavor +
                '}';
    }

}
