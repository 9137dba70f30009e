/*
 * Models one launcher entrance as a row in a local SQL table and as a JSON object. It carries an
 * id, grid position, state bit flags, name, image reference, url, version and a control value.
 * recordToContentValues and fromCursor map the same eight columns plus "_id" in the same order, so
 * a column added to CREATE_TABLE must be added to both. The state bits drive enabling and
 * removability. Equality and hashing use only the id, so records from different sources match by
 * id alone.
 */
package com.albelio.lifon.ui;

import android.content.ContentValues;
import android.database.Cursor;

import com.albelio.lib.sql.BaseRecord;
import com.albelio.lib.sql.Column;
import com.albelio.lib.sql.TableBuilder;

import unnamed.NotSerialized;
import unnamed.JsonName;

public class EntranceRecord extends BaseRecord {

    /**
     * Bit 0 of mState; setEnabled and isEnabled read and write only this bit.
     */
    public static final int ENABLED = 0x01;
    public static final int ENABLED_MASK = 0x01;
    /**
     * Bit 1 of mState marks a predefined entrance; canRemove returns false while it is set.
     */
    public static final int PREDEFINE_MASK = 0x02;
    /**
     * Both flags set, value 0x03: a predefined entrance that is also enabled.
     */
    public static final int PREDEFINE_ENABLED = ENABLED | PREDEFINE_MASK;

    public static final int DISABLE = 0;
    public static final String TABLE_NAME = "EntranceRecord";

    /**
     * Reserved id for the "More" entrance, tested by isMore; kept far above the ordinary ids.
     */
    public static final int ID_MORE = 10000;
    public static final int ID_TAKEOUT = 2;
    public static final int ID_TICKETS = 7;
    public static final int ID_HOTEL = 4;
    public static final int ID_TRAIN_TICKET = 5;
    public static final int ID_TAKE_A_CAR = 8;
    public static final int ID_SUBWAY = 9;
    public static final int ID_STOCK = 10;
    public static final int ID_EXCHANGE = 11;
    public static final int ID_REPAIR = 12;
    public static final int ID_CAKE = 14;
    public static final int ID_FLOWER = 15;
    public static final int ID_GIFT = 16;
    public static final int ID_DAIJIA = 17;
    public static final int ID_CAIPIAO = 18;
    public static final int ID_WASHING = 19;
    public static final int ID_CHA_KUAIDI = 20;
    public static final int ID_CHA_GONGJIAO = 22;

    public static final int ID_AIR_PLANE_TICKET = 6;
    public static final int ID_RESTAURANT = 1;
    public static final int ID_MOVIE = 3;
    public static final int ID_JI_KUAIDI = 21;
    public static final int ID_HOUSEKEEPING = 23;
    public static final int ID_BEAUTY = 24;
    public static final int ID_BUY_MEDICINE = 25;
    public static final int ID_JIA_ZHAO = 26;
    public static final int ID_ZHUCHE = 27;
    public static final int ID_GUAHAO = 28;
    public static final int ID_QINZI = 29;
    public static final int ID_ZHOUMO_QU_NA_WAN = 31;
    public static final int ID_SHIPU = 30;
    public static final int ID_SHI_SHI_GONG_JIAO = 32;



    public static final int MODE_NORMAL = 0;
    public static final int MODE_EDIT = 1;
    /**
     * UI-only flag, MODE_NORMAL or MODE_EDIT, set by the grid screen and excluded from JSON.
     */
    @NotSerialized
    public int mMode;


    private static final String COLUMN_ID = "id";
    private static final String COLUMN_POSITION = "position";
    private static final String COLUMN_STATE = "state";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_IMG_RES = "img_res";
    private static final String COLUMN_URL = "url";
    private static final String COLUMN_VERSION = "version";
    private static final String COLUMN_CONTROL = "control";

    public EntranceRecord() {
    }

    /**
     * The url and control fields are not set here and keep their defaults of null and 0.
     */
    public EntranceRecord(int id, int position, int state, String name, String imageRes, int version) {
        mId = id;
        mPosition = position;
        mState = state;
        mName = name;
        mImageRes = imageRes;
        mVersion = version;
    }

    @JsonName(value = COLUMN_ID)
    private int mId;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    /**
     * Left out of JSON but still written to and read from the "position" column.
     */
    @NotSerialized
    private int mPosition;

    @NotSerialized
    public int getPosition() {
        return mPosition;
    }

    @NotSerialized
    public void setPosition(int position) {
        mPosition = position;
    }


    @JsonName(value = COLUMN_STATE)
    private int mState;

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    @JsonName(value = COLUMN_NAME)
    private String mName;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * JSON uses "imageRes" while the database column is "img_res".
     */
    @JsonName(value = "imageRes")
    private String mImageRes;

    public String getImageRes() {
        return mImageRes;
    }

    public void setImageRes(String imageRes) {
        mImageRes = imageRes;
    }

    @JsonName(value = COLUMN_VERSION)
    private int mVersion;

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        mVersion = version;
    }

    @JsonName(value = COLUMN_CONTROL)
    private int mControl;

    /**
     * Widens the stored int to long.
     */
    public long getControl() {
        return mControl;
    }

    public void setControl(int control) {
        mControl = control;
    }

    /**
     * Anonymous subclass whose instance initializer declares the columns in order; the "_id"
     * column written and read below is not among them.
     */
    public static TableBuilder CREATE_TABLE = new TableBuilder(TABLE_NAME) {
        {
            column(COLUMN_ID, Column.DataType.INTEGER);
            column(COLUMN_POSITION, Column.DataType.INTEGER);
            column(COLUMN_STATE, Column.DataType.INTEGER);
            column(COLUMN_NAME, Column.DataType.TEXT);
            column(COLUMN_IMG_RES, Column.DataType.TEXT);
            column(COLUMN_URL, Column.DataType.TEXT);
            column(COLUMN_VERSION, Column.DataType.INTEGER);
            column(COLUMN_CONTROL, Column.DataType.INTEGER);
        }
    };

    @Override
    protected void recordToContentValues(ContentValues values) {
        // _ID comes from BaseRecord and is restored first in fromCursor.
        values.put("_id", _ID);
        values.put(COLUMN_ID, mId);
        values.put(COLUMN_POSITION, mPosition);
        values.put(COLUMN_STATE, mState);
        values.put(COLUMN_NAME, mName);
        values.put(COLUMN_IMG_RES, mImageRes);
        values.put(COLUMN_URL, mUrl);
        values.put(COLUMN_VERSION, mVersion);
        values.put(COLUMN_CONTROL, mControl);
    }

    @Override
    public BaseRecord fromCursor(Cursor c) {
        _ID = c.getLong(c.getColumnIndex("_id"));
        mId = c.getInt(c.getColumnIndex(COLUMN_ID));
        mPosition = c.getInt(c.getColumnIndex(COLUMN_POSITION));
        mState = c.getInt(c.getColumnIndex(COLUMN_STATE));
        mName = c.getString(c.getColumnIndex(COLUMN_NAME));
        mImageRes = c.getString(c.getColumnIndex(COLUMN_IMG_RES));
        mUrl = c.getString(c.getColumnIndex(COLUMN_URL));
        mVersion = c.getInt(c.getColumnIndex(COLUMN_VERSION));
        mControl = c.getInt(c.getColumnIndex(COLUMN_CONTROL));
        return this;
    }

    @NotSerialized
    public void setEnabled(boolean enabled) {
        if (enabled) {
            mState |= ENABLED;
        } else {
            mState &= (~ENABLED);
        }
    }

    @JsonName(value = COLUMN_URL)
    private String mUrl;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    @NotSerialized
    public boolean isEnabled() {
        return (mState & ENABLED) > 0;
    }

    @NotSerialized
    public boolean isMore() {
        return mId == ID_MORE;
    }

    /**
     * Predefined records (bit 1 set, as in 0x02 or 0x03) cannot be removed; state 0 or 1 can.
     */
    public boolean canRemove() {
        return (mState & PREDEFINE_MASK) == 0;
    }

    @Override
    public int hashCode() {
        // Matches equals, which also compares only mId, so equal records share a hash.
        return mId;
    }

    @Override
    public boolean equals(Object o) {
        if (! (o instanceof EntranceRecord)) {
            return false;
        }

        EntranceRecord that = (EntranceRecord) o;
        return mId == that.mId;
    }
}
