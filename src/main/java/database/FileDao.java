/*
 * Keeps one saved path per key in a single SQLite table; saveFilePath writes or overwrites the row
 * and getFilePath reads it back, with SQLiteOpenHelper creating the table on first open.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Where files downloaded from a camera's memory card were saved, keyed by the event's start time.
 */
public class FileDao extends SQLiteOpenHelper {
    private static final String TABLE = "file_path";

    public FileDao(Context context) {
        super(context, "file.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (key TEXT PRIMARY KEY, path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveFilePath(String key, String path) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("path", path);
        // CONFLICT_REPLACE makes a repeat save under an existing key overwrite its path instead of
        // failing on the primary key.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The saved path, or null.
     */
    public String getFilePath(String key) {
        Cursor c = getReadableDatabase().query(TABLE, new String[]{"path"}, "key=?", new String[]{key}, null, null, null);
        try {
            // When no row matches, moveToFirst is false, so an unknown key yields null.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
