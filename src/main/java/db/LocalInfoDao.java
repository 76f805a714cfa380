/*
 * Stores place records from LocalInfo beans in one SQLite table, one row per id. saveLocalInfo
 * maps each bean field to a column and inserts or replaces, getAll rebuilds beans from every row
 * ordered by id, and clear empties the table. The column names in onCreate, saveLocalInfo and
 * getAll must stay in step, since a column missing from the table makes getAll throw.
 */
package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import cn.sylato.bean.LocalInfo;

/**
 * The user's places in the phone's database, keyed by the server's id.
 */
public class LocalInfoDao extends SQLiteOpenHelper {
    private static final String TABLE = "local_info";

    public LocalInfoDao(Context context) {
        super(context, "local_info.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file is first created; id is the primary key, so each id
        // holds at most one row.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, local_name TEXT, country_name TEXT,"
                + " country_code TEXT, division TEXT, province TEXT, city TEXT, addr_1 TEXT, addr_2 TEXT, zip_code TEXT,"
                + " zone_id INTEGER, lbs_code INTEGER, latitude REAL, longitude REAL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores the place, replacing a stored one with the same id.
     */
    public void saveLocalInfo(LocalInfo info) {
        ContentValues values = new ContentValues();
        values.put("id", info.getId());
        values.put("local_name", info.getLocalName());
        values.put("country_name", info.getCountryName());
        values.put("country_code", info.getCountry_code());
        values.put("division", info.getDivision());
        values.put("province", info.getProvince());
        values.put("city", info.getCity());
        values.put("addr_1", info.getAddr_1());
        values.put("addr_2", info.getAddr_2());
        values.put("zip_code", info.getZip_code());
        values.put("zone_id", info.getZoneId());
        values.put("lbs_code", info.getLbsCode());
        values.put("latitude", info.getLatitude());
        values.put("longitude", info.getLongitude());
        // CONFLICT_REPLACE deletes a stored row with the same id and inserts this one, so a repeat
        // save refreshes every column.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<LocalInfo> getAll() {
        List<LocalInfo> list = new ArrayList<>();
        // A null projection selects all columns, and ordering by id gives a stable list order: ids
        // 7, 3 and 5 come back as 3, 5, 7.
        Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "id");
        try {
            while (c.moveToNext()) {
                LocalInfo info = new LocalInfo();
                // getColumnIndexOrThrow throws IllegalArgumentException if the column is absent,
                // rather than returning -1 and reading a wrong column.
                info.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                info.setLocalName(c.getString(c.getColumnIndexOrThrow("local_name")));
                info.setCountryName(c.getString(c.getColumnIndexOrThrow("country_name")));
                info.setCountry_code(c.getString(c.getColumnIndexOrThrow("country_code")));
                info.setDivision(c.getString(c.getColumnIndexOrThrow("division")));
                info.setProvince(c.getString(c.getColumnIndexOrThrow("province")));
                info.setCity(c.getString(c.getColumnIndexOrThrow("city")));
                info.setAddr_1(c.getString(c.getColumnIndexOrThrow("addr_1")));
                info.setAddr_2(c.getString(c.getColumnIndexOrThrow("addr_2")));
                info.setZip_code(c.getString(c.getColumnIndexOrThrow("zip_code")));
                info.setZoneId(c.getInt(c.getColumnIndexOrThrow("zone_id")));
                info.setLbsCode(c.getInt(c.getColumnIndexOrThrow("lbs_code")));
                info.setLatitude(c.getDouble(c.getColumnIndexOrThrow("latitude")));
                info.setLongitude(c.getDouble(c.getColumnIndexOrThrow("longitude")));
                list.add(info);
            }
        } finally {
            c.close();
        }
        // An empty table gives an empty list, never null.
        return list;
    }

    /**
     * Deletes every row but keeps the table, so later saves work without recreating it.
     */
    public void clear() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}
