package com.albelio.lifon.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import unnamed.DaoSession;

/**
 * DAO for table "RECORD_ITEM": one row per history entry or favorite (the FAVOR column tells them
 * apart). Columns follow the order of the 23-argument RecordItem constructor.
 */
public class RecordItemDao extends AbstractDao<RecordItem, Long> {

    public static final String TABLENAME = "RECORD_ITEM";

    /**
     * Properties of entity RecordItem; each ordinal is the column's index in the table.
     */
    public static class Properties {
        public final static Property _ID = new Property(0, Long.class, "_ID", true, "_id");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Type = new Property(2, Integer.class, "type", false, "TYPE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Img_url = new Property(4, String.class, "img_url", false, "IMG_URL");
        public final static Property Rating = new Property(5, Float.class, "rating", false, "RATING");
        public final static Property Desc = new Property(6, String.class, "desc", false, "DESC");
        public final static Property Deeplinks = new Property(7, String.class, "deeplinks", false, "DEEPLINKS");
        public final static Property Favor = new Property(8, Boolean.class, "favor", false, "FAVOR");
        public final static Property Update_time = new Property(9, Long.class, "update_time", false, "UPDATE_TIME");
        public final static Property Web_url = new Property(10, String.class, "web_url", false, "WEB_URL");
        public final static Property Video_url = new Property(11, String.class, "video_url", false, "VIDEO_URL");
        public final static Property Flag = new Property(12, Integer.class, "flag", false, "FLAG");
        public final static Property U_category = new Property(13, String.class, "u_category", false, "U_CATEGORY");
        public final static Property U_source = new Property(14, String.class, "u_source", false, "U_SOURCE");
        public final static Property Reviews = new Property(15, int.class, "reviews", false, "REVIEWS");
        public final static Property Release_date = new Property(16, String.class, "release_date", false, "RELEASE_DATE");
        public final static Property Actors = new Property(17, String.class, "actors", false, "ACTORS");
        public final static Property Category = new Property(18, String.class, "category", false, "CATEGORY");
        public final static Property Price = new Property(19, float.class, "price", false, "PRICE");
        public final static Property DeliveryCost = new Property(20, int.class, "deliveryCost", false, "DELIVERY_COST");
        public final static Property Is3D = new Property(21, boolean.class, "is3D", false, "IS_3D");
        public final static Property IsImax = new Property(22, boolean.class, "isImax", false, "IS_IMAX");
    }

    public RecordItemDao(DaoConfig config) {
        super(config);
    }

    public RecordItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\"ID\" TEXT,"
                + "\"TYPE\" INTEGER,"
                + "\"NAME\" TEXT,"
                + "\"IMG_URL\" TEXT,"
                + "\"RATING\" REAL,"
                + "\"DESC\" TEXT,"
                + "\"DEEPLINKS\" TEXT,"
                + "\"FAVOR\" INTEGER,"
                + "\"UPDATE_TIME\" INTEGER,"
                + "\"WEB_URL\" TEXT,"
                + "\"VIDEO_URL\" TEXT,"
                + "\"FLAG\" INTEGER,"
                + "\"U_CATEGORY\" TEXT,"
                + "\"U_SOURCE\" TEXT,"
                + "\"REVIEWS\" INTEGER NOT NULL,"
                + "\"RELEASE_DATE\" TEXT,"
                + "\"ACTORS\" TEXT,"
                + "\"CATEGORY\" TEXT,"
                + "\"PRICE\" REAL NOT NULL,"
                + "\"DELIVERY_COST\" INTEGER NOT NULL,"
                + "\"IS_3D\" INTEGER NOT NULL,"
                + "\"IS_IMAX\" INTEGER NOT NULL);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, RecordItem entity) {
        stmt.clearBindings();
        Long key = entity.get_ID();
        if (key != null) {
            stmt.bindLong(1, key);
        }
        bindText(stmt, 2, entity.getId());
        stmt.bindLong(3, entity.getType());
        bindText(stmt, 4, entity.getName());
        bindText(stmt, 5, entity.getImgUrl());
        stmt.bindDouble(6, entity.getRating());
        bindText(stmt, 7, entity.getDesc());
        bindText(stmt, 8, entity.getStringDeeplinks());
        stmt.bindLong(9, entity.isFavor() ? 1L : 0L);
        stmt.bindLong(10, entity.getUpdateTime());
        bindText(stmt, 11, entity.getWebUrl());
        bindText(stmt, 12, entity.getVideoUrl());
        Integer flag = entity.getFlag();
        if (flag != null) {
            stmt.bindLong(13, flag);
        }
        bindText(stmt, 14, entity.getUCategory());
        bindText(stmt, 15, entity.getUSourceString());
        stmt.bindLong(16, entity.getReviews());
        bindText(stmt, 17, entity.getReleaseDate());
        bindText(stmt, 18, entity.getActorsString());
        bindText(stmt, 19, entity.getCategory());
        stmt.bindDouble(20, entity.getPrice());
        stmt.bindLong(21, entity.getDeliveryCost());
        stmt.bindLong(22, entity.is3D() ? 1L : 0L);
        stmt.bindLong(23, entity.isImax() ? 1L : 0L);
    }

    private static void bindText(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    /**
     * NULL columns that the constructor unboxes are read as 0 / false. The constructor takes the
     * update time as an Integer, so the full long value is set afterwards.
     */
    @Override
    protected RecordItem readEntity(Cursor cursor, int offset) {
        RecordItem entity = new RecordItem(
                readKey(cursor, offset),
                text(cursor, offset + 1),
                (int) number(cursor, offset + 2),
                text(cursor, offset + 3),
                text(cursor, offset + 4),
                cursor.isNull(offset + 5) ? 0f : cursor.getFloat(offset + 5),
                text(cursor, offset + 6),
                text(cursor, offset + 7),
                number(cursor, offset + 8) != 0,
                0,
                text(cursor, offset + 10),
                text(cursor, offset + 11),
                (int) number(cursor, offset + 12),
                text(cursor, offset + 13),
                text(cursor, offset + 14),
                (int) number(cursor, offset + 15),
                text(cursor, offset + 16),
                text(cursor, offset + 17),
                text(cursor, offset + 18),
                cursor.isNull(offset + 19) ? 0f : cursor.getFloat(offset + 19),
                (int) number(cursor, offset + 20),
                number(cursor, offset + 21) != 0,
                number(cursor, offset + 22) != 0);
        entity.setUpdateTime(number(cursor, offset + 9));
        return entity;
    }

    private static String text(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    private static long number(Cursor cursor, int index) {
        return cursor.isNull(index) ? 0L : cursor.getLong(index);
    }

    /**
     * Reloads the row into an existing entity, by reading a fresh one and copying its state over.
     */
    @Override
    protected void readEntity(Cursor cursor, RecordItem entity, int offset) {
        RecordItem row = readEntity(cursor, offset);
        entity.set_ID(row.get_ID());
        entity.setId(row.getId());
        entity.setType(row.getType());
        entity.setName(row.getName());
        entity.setImgUrl(row.getImgUrl());
        entity.setRating(row.getRating());
        entity.setDesc(row.getDesc());
        entity.setDeeplinks(text(cursor, offset + 7));
        entity.setDeeplinks(row.getDeeplinks());
        entity.setFavor(row.isFavor());
        entity.setUpdateTime(row.getUpdateTime());
        entity.setWebUrl(row.getWebUrl());
        entity.setVideoUrl(text(cursor, offset + 11));
        entity.setVideoInfo(row.getVideoInfo());
        entity.setFlag(row.getFlag());
        entity.setUCategory(row.getUCategory());
        entity.setUSource(new ArrayList<String>());
        entity.setUSourceString(row.getUSourceString());
        entity.setReviews(row.getReviews());
        entity.setReleaseDate(row.getReleaseDate());
        entity.setActors(null);
        entity.setActorsString(row.getActorsString());
        entity.setCategory(row.getCategory());
        entity.setMinimumOrderAmount(row.getMinimumOrderAmount());
        entity.setPrice(row.getPrice());
        entity.setSeldCount(row.getSeldCount());
        entity.setDeliveryCost(row.getDeliveryCost());
        entity.setIs3D(row.is3D());
        entity.setImax(row.isImax());
    }

    @Override
    protected Long updateKeyAfterInsert(RecordItem entity, long rowId) {
        entity.set_ID(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(RecordItem entity) {
        return entity != null ? entity.get_ID() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
