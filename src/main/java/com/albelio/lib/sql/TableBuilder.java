package com.albelio.lib.sql;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * One table's columns, declared by a subclass's initializer through column(), and the writes of
 * records into it. Every table also gets the row id column "_id" that BaseRecord carries.
 */
public class TableBuilder {
    private final String table;
    private final StringBuilder columns = new StringBuilder("_id INTEGER PRIMARY KEY AUTOINCREMENT");

    public TableBuilder(String table) {
        this.table = table;
    }

    protected void column(String name, Column.DataType type) {
        columns.append(", ").append(name).append(' ').append(type.name());
    }

    public void create(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + columns + ")");
    }

    /**
     * Inserts the record, or replaces its row when it already has a row id; the record then holds
     * its row id.
     */
    public void save(SQLiteDatabase db, BaseRecord record) {
        ContentValues values = new ContentValues();
        record.recordToContentValues(values);
        long id = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (id != -1) {
            record._ID = id;
        }
    }
}
