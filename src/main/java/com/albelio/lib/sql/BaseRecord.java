package com.albelio.lib.sql;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Base of a record stored as one table row. _ID is the row id ("_id" column); it is null until the
 * record has been stored.
 */
public class BaseRecord {

    protected Long _ID;

    /**
     * Writes the record's columns into values. The base writes only "_id", and only when set.
     */
    protected void recordToContentValues(ContentValues values) {
        if (_ID != null) {
            values.put("_id", _ID);
        }
    }

    /**
     * Fills the record from the cursor's current row and returns it. The base reads only "_id".
     */
    public BaseRecord fromCursor(Cursor cursor) {
        int index = cursor.getColumnIndex("_id");
        if (index >= 0) {
            _ID = cursor.isNull(index) ? null : cursor.getLong(index);
        }
        return this;
    }
}
