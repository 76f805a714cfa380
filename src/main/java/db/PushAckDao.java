/*
 * Holds push records in one SQLite table and hands them back as PushRecord beans in insertion
 * order; deleteAll then empties the table.
 */
package db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import cn.sylato.bean.json.OamPushAckBean;

/**
 * Pushes received on this phone that the server has not yet been told about.
 */
public class PushAckDao extends SQLiteOpenHelper {
    private static final String TABLE = "push_ack";

    public PushAckDao(Context context) {
        super(context, "push_ack.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT makes _id grow with each insert and never reuse a deleted value, so
        // sorting by it gives insertion order.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, device_uid TEXT, channel TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<OamPushAckBean.PushRecord> getPushRecords() {
        List<OamPushAckBean.PushRecord> records = new ArrayList<>();
        Cursor c = getReadableDatabase().query(TABLE, new String[]{"device_uid", "channel"}, null, null, null, null, "_id");
        try {
            while (c.moveToNext()) {
                OamPushAckBean.PushRecord record = new OamPushAckBean.PushRecord();
                // Indexes 0 and 1 follow the projection order device_uid, channel, so the two must
                // change together.
                record.setDevice_uid(c.getString(0));
                record.setChannel(c.getString(1));
                records.add(record);
            }
        } finally {
            c.close();
        }
        return records;
    }

    public void deleteAll() {
        // Removes every row; AUTOINCREMENT keeps counting, so new rows continue after the highest
        // _id used.
        getWritableDatabase().delete(TABLE, null, null);
    }
}
