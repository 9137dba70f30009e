package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.albelio.lifon.ui.EntranceRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The entrance records, kept in the EntranceRecord table of their own database.
 */
public class EntranceStore {
    private static final String DB_NAME = "entrance-db";
    private final SQLiteOpenHelper helper;

    public EntranceStore(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                EntranceRecord.CREATE_TABLE.create(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public synchronized void save(EntranceRecord record) {
        EntranceRecord.CREATE_TABLE.save(helper.getWritableDatabase(), record);
    }

    public synchronized void save(List<EntranceRecord> records) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (EntranceRecord record : records) {
                EntranceRecord.CREATE_TABLE.save(db, record);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Every stored record, by position.
     */
    public synchronized List<EntranceRecord> load() {
        List<EntranceRecord> records = new ArrayList<EntranceRecord>();
        Cursor cursor = helper.getReadableDatabase().query(EntranceRecord.TABLE_NAME, null, null, null, null, null, "position");
        try {
            while (cursor.moveToNext()) {
                records.add((EntranceRecord) new EntranceRecord().fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return records;
    }
}
