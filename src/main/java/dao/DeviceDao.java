/*
 * Stores the user's cameras in an SQLite table keyed by a unique uid, and pictures in a second
 * table keyed by text; both tables are created on first open. Writers build ContentValues through
 * basicValues and putDetails. They then either insert with replace-on-conflict, which swaps out
 * the whole row for that uid, or update only the listed columns of an existing row. Readers run a
 * query and map each row to a CameraDevice through toDevice, and every reader closes its cursor in
 * a finally block. refresh feeds the stored cameras into DeviceManager.devices.
 */
package dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import camera.CameraDevice;
import cn.sylato.bean.DeviceInfo;
import manager.DeviceManager;

/**
 * The user's cameras in the phone's database, and the pictures kept for them (camera and event
 * thumbnails, preset pictures, downloaded cloud pictures), each under a key.
 */
public class DeviceDao extends SQLiteOpenHelper {
    private static final String DB_NAME = "device.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the database file. A higher value
     * makes it call onUpgrade for an existing file; onCreate runs only for a new one.
     */
    private static final int DB_VERSION = 1;
    private static final String DEVICE = "device";
    private static final String THUMBNAIL = "thumbnail";

    /**
     * Kept so toDevice can build each CameraDevice.
     */
    private final Context context;

    public DeviceDao(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE uid lets insertWithOnConflict with CONFLICT_REPLACE act as one row per
        // camera, and lets every update and delete select a single row by uid. AUTOINCREMENT means
        // an _id is never handed out twice, even after a delete.
        db.execSQL("CREATE TABLE " + DEVICE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT UNIQUE, name TEXT,"
                + " belong TEXT, view_account TEXT, view_password TEXT, channel INTEGER, install_mode INTEGER,"
                + " hardware_pkg INTEGER, owner INTEGER, permissions TEXT, role_name TEXT, status INTEGER, zone_id INTEGER,"
                + " iccid TEXT, model_num INTEGER, family INTEGER, flag INTEGER, dev_func INTEGER, is_import INTEGER,"
                + " work_mode_cur INTEGER, work_mode_new INTEGER, alexa_status INTEGER, our_sim INTEGER, notice INTEGER,"
                + " time_diff INTEGER, enable_dst INTEGER, product_id TEXT, device_type INTEGER, traffic_remain REAL,"
                + " traffic_end REAL, dev_func_ex INTEGER, location TEXT, first_octet INTEGER)");
        // Pictures of every kind share this table and only the key tells them apart, so two uses
        // of the same key overwrite each other.
        db.execSQL("CREATE TABLE " + THUMBNAIL + " (key TEXT PRIMARY KEY, data BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Fills the sixteen basic columns plus enable_dst only. CONFLICT_REPLACE deletes any row with
     * the same uid before inserting, so columns not set here (flag, dev_func, location,
     * first_octet and the rest) come back empty rather than keeping old values. The row also gets
     * a new _id.
     */
    public void addDevice(String name, String uid, String belong, String viewAccount, String viewPassword, int channel,
                          int installMode, int hardwarePkg, int owner, String permissions, String roleName, int status,
                          int zoneId, String iccid, int modelNum, int family, int enableDst) {
        ContentValues values = basicValues(name, uid, belong, viewAccount, viewPassword, channel, installMode, hardwarePkg,
                owner, permissions, roleName, status, zoneId, iccid, modelNum, family);
        values.put("enable_dst", enableDst);
        getWritableDatabase().insertWithOnConflict(DEVICE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void addDevice(String name, String uid, String belong, String viewAccount, String viewPassword, int channel,
                          int installMode, int hardwarePkg, int owner, String permissions, String roleName, int status,
                          int zoneId, String iccid, int modelNum, int family, long devFunc, boolean isImport,
                          int workModeCur, int workModeNew, int alexaStatus, int ourSim, int notice, int timeDiff,
                          int enableDst, String productId, int deviceType, double trafficRemain, double trafficEnd,
                          int devFuncEx) {
        // Same as the fullest overload, with flag fixed at 0.
        addDevice(name, uid, belong, viewAccount, viewPassword, channel, installMode, hardwarePkg, owner, permissions,
                roleName, status, zoneId, iccid, modelNum, family, 0, devFunc, isImport, workModeCur, workModeNew,
                alexaStatus, ourSim, notice, timeDiff, enableDst, productId, deviceType, trafficRemain, trafficEnd, devFuncEx);
    }

    /**
     * The fullest insert writes every column except _id, location and first_octet. After a
     * replace, those two stay empty until updateBasicInfo or saveFirstOctet writes them again.
     */
    public void addDevice(String name, String uid, String belong, String viewAccount, String viewPassword, int channel,
                          int installMode, int hardwarePkg, int owner, String permissions, String roleName, int status,
                          int zoneId, String iccid, int modelNum, int family, int flag, long devFunc, boolean isImport,
                          int workModeCur, int workModeNew, int alexaStatus, int ourSim, int notice, int timeDiff,
                          int enableDst, String productId, int deviceType, double trafficRemain, double trafficEnd,
                          int devFuncEx) {
        ContentValues values = basicValues(name, uid, belong, viewAccount, viewPassword, channel, installMode, hardwarePkg,
                owner, permissions, roleName, status, zoneId, iccid, modelNum, family);
        putDetails(values, flag, devFunc, isImport, workModeCur, workModeNew, alexaStatus, ourSim, notice, timeDiff,
                enableDst, productId, deviceType, trafficRemain, trafficEnd);
        values.put("dev_func_ex", devFuncEx);
        getWritableDatabase().insertWithOnConflict(DEVICE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Changes six columns of the row with this uid and leaves the others untouched. When no row
     * has the uid, nothing is written and no row is created.
     */
    public void updateDevice(String uid, String name, String viewPassword, int status, int zoneId, String iccid,
                             boolean isImport) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("view_password", viewPassword);
        values.put("status", status);
        values.put("zone_id", zoneId);
        values.put("iccid", iccid);
        values.put("is_import", isImport ? 1 : 0);
        getWritableDatabase().update(DEVICE, values, "uid=?", new String[]{uid});
    }

    /**
     * Rewrites the basic and detail columns of the row found by uid; uid itself is written back
     * with the same value. dev_func_ex, location and first_octet keep their stored values. Unlike
     * the short overload, name comes before uid here, and the int devFunc is widened to long by
     * putDetails.
     */
    public void updateDevice(String name, String uid, String belong, String viewAccount, String viewPassword, int channel,
                             int installMode, int hardwarePkg, int owner, String permissions, String roleName, int status,
                             int zoneId, String iccid, int modelNum, int family, int flag, int devFunc,
                             boolean isImport, int workModeCur, int workModeNew, int alexaStatus, int ourSim, int notice,
                             int timeDiff, int enableDst, String productId, int deviceType, double trafficRemain,
                             double trafficEnd) {
        ContentValues values = basicValues(name, uid, belong, viewAccount, viewPassword, channel, installMode, hardwarePkg,
                owner, permissions, roleName, status, zoneId, iccid, modelNum, family);
        putDetails(values, flag, devFunc, isImport, workModeCur, workModeNew, alexaStatus, ourSim, notice, timeDiff,
                enableDst, productId, deviceType, trafficRemain, trafficEnd);
        getWritableDatabase().update(DEVICE, values, "uid=?", new String[]{uid});
    }

    /**
     * Touches only these five columns, and is the only method here that writes location.
     */
    public void updateBasicInfo(String name, String uid, String viewPassword, String location, int zoneId, int family) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("view_password", viewPassword);
        values.put("location", location);
        values.put("zone_id", zoneId);
        values.put("family", family);
        getWritableDatabase().update(DEVICE, values, "uid=?", new String[]{uid});
    }

    /**
     * Writes first_octet alone; nothing happens when the uid is not stored.
     */
    public void saveFirstOctet(String uid, int firstOctet) {
        ContentValues values = new ContentValues();
        values.put("first_octet", firstOctet);
        getWritableDatabase().update(DEVICE, values, "uid=?", new String[]{uid});
    }

    /**
     * The camera stored under this uid, or null.
     */
    public CameraDevice getDevice(String uid) {
        // Null columns selects every column, which toDevice needs because it looks each one up by
        // name.
        Cursor c = getReadableDatabase().query(DEVICE, null, "uid=?", new String[]{uid}, null, null, null);
        // The finally block runs after the return value is computed, so the cursor is closed
        // whichever branch is taken.
        try {
            return c.moveToFirst() ? toDevice(c) : null;
        } finally {
            c.close();
        }
    }

    public List<CameraDevice> getAllDevices() {
        List<CameraDevice> devices = new ArrayList<>();
        // Ordering by _id gives insertion order. A camera re-added through a replace gets a new,
        // higher id and moves to the end of the list.
        Cursor c = getReadableDatabase().query(DEVICE, null, null, null, null, null, "_id");
        try {
            while (c.moveToNext()) {
                devices.add(toDevice(c));
            }
        } finally {
            c.close();
        }
        return devices;
    }

    /**
     * The row id of the camera, or 0 when it is not stored.
     */
    public long getDbId(String uid) {
        Cursor c = getReadableDatabase().query(DEVICE, new String[]{"_id"}, "uid=?", new String[]{uid}, null, null, null);
        try {
            // 0 cannot be a real row id, because AUTOINCREMENT ids start at 1.
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * Adds every stored camera to DeviceManager.devices.
     */
    public void refresh() {
        // Appends without clearing the list first, so a second call adds each camera again unless
        // the list was emptied in between.
        DeviceManager.devices.addAll(getAllDevices());
    }

    public void deleteDevice(String uid) {
        // Removes only the camera row; the picture table has no uid column, so its pictures stay.
        getWritableDatabase().delete(DEVICE, "uid=?", new String[]{uid});
    }

    public void deleteAll() {
        // Empties the camera table but leaves the picture table; clearRecords does the reverse.
        getWritableDatabase().delete(DEVICE, null, null);
    }

    /**
     * Deletes every stored picture.
     */
    public void clearRecords() {
        getWritableDatabase().delete(THUMBNAIL, null, null);
    }

    public void saveThumbnail(String key, byte[] data) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("data", data);
        // Replacing on the primary key overwrites any older picture stored under the same key.
        getWritableDatabase().insertWithOnConflict(THUMBNAIL, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The picture stored under key, or null.
     */
    public byte[] getThumbnail(String key) {
        Cursor c = getReadableDatabase().query(THUMBNAIL, new String[]{"data"}, "key=?", new String[]{key}, null, null, null);
        try {
            return c.moveToFirst() ? c.getBlob(0) : null;
        } finally {
            c.close();
        }
    }

    /**
     * Shared by both full inserts and the long update, so these sixteen columns are keyed
     * identically in all three.
     */
    private static ContentValues basicValues(String name, String uid, String belong, String viewAccount,
                                             String viewPassword, int channel, int installMode, int hardwarePkg,
                                             int owner, String permissions, String roleName, int status, int zoneId,
                                             String iccid, int modelNum, int family) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("uid", uid);
        values.put("belong", belong);
        values.put("view_account", viewAccount);
        values.put("view_password", viewPassword);
        values.put("channel", channel);
        values.put("install_mode", installMode);
        values.put("hardware_pkg", hardwarePkg);
        values.put("owner", owner);
        values.put("permissions", permissions);
        values.put("role_name", roleName);
        values.put("status", status);
        values.put("zone_id", zoneId);
        values.put("iccid", iccid);
        values.put("model_num", modelNum);
        values.put("family", family);
        return values;
    }

    /**
     * Adds the fourteen detail columns. isImport is stored as 1 or 0 because SQLite has no boolean
     * type, and toDevice reads it back as true only for 1.
     */
    private static void putDetails(ContentValues values, int flag, long devFunc, boolean isImport, int workModeCur,
                                   int workModeNew, int alexaStatus, int ourSim, int notice, int timeDiff, int enableDst,
                                   String productId, int deviceType, double trafficRemain, double trafficEnd) {
        values.put("flag", flag);
        values.put("dev_func", devFunc);
        values.put("is_import", isImport ? 1 : 0);
        values.put("work_mode_cur", workModeCur);
        values.put("work_mode_new", workModeNew);
        values.put("alexa_status", alexaStatus);
        values.put("our_sim", ourSim);
        values.put("notice", notice);
        values.put("time_diff", timeDiff);
        values.put("enable_dst", enableDst);
        values.put("product_id", productId);
        values.put("device_type", deviceType);
        values.put("traffic_remain", trafficRemain);
        values.put("traffic_end", trafficEnd);
    }

    private CameraDevice toDevice(Cursor c) {
        // The uid and password go to the constructor; the other stored values are copied onto
        // device.info afterwards.
        CameraDevice device = new CameraDevice(context, text(c, "uid"), text(c, "view_password"));
        DeviceInfo info = device.info;
        // DBID is the row's _id, the same number getDbId returns.
        info.DBID = c.getLong(c.getColumnIndexOrThrow("_id"));
        info.nickName = text(c, "name");
        info.belong = text(c, "belong");
        info.viewAccount = text(c, "view_account");
        info.installmode = number(c, "install_mode");
        info.hardware_pkg = number(c, "hardware_pkg");
        info.owner = number(c, "owner");
        info.permissions = text(c, "permissions");
        info.status = number(c, "status");
        info.zoneid = number(c, "zone_id");
        info.iccid = text(c, "iccid");
        info.modelNum = number(c, "model_num");
        info.familyId = number(c, "family");
        info.dev_func = number(c, "dev_func");
        info.isImport = number(c, "is_import") == 1;
        info.uConWorkModeCur = number(c, "work_mode_cur");
        info.uConWorkModeNew = number(c, "work_mode_new");
        info.alexaStatus = number(c, "alexa_status");
        info.ourSim = number(c, "our_sim");
        info.notice = number(c, "notice");
        info.timeDiff = number(c, "time_diff");
        info.enableDST = number(c, "enable_dst");
        info.productId = text(c, "product_id");
        info.vrexttype = number(c, "device_type");
        info.dev_ex_func_1 = number(c, "dev_func_ex");
        info.location = text(c, "location");
        // Traffic figures are doubles in the table but strings on DeviceInfo, so they are
        // converted below.
        double trafficRemain = c.getDouble(c.getColumnIndexOrThrow("traffic_remain"));
        double trafficEnd = c.getDouble(c.getColumnIndexOrThrow("traffic_end"));
        // 0 means unknown; the lists treat a missing value as "not a 4G card"
        if (trafficRemain != 0) {
            // The remaining traffic keeps its fraction: 12.5 becomes "12.5" and 3 becomes "3.0".
            info.traffic_remain = String.valueOf(trafficRemain);
        }
        if (trafficEnd != 0) {
            // Cast to long first so a whole-number value prints without a decimal or an exponent.
            // String.valueOf(1.7E9) gives "1.7E9", while the long 1700000000 gives "1700000000".
            info.traffic_end = String.valueOf((long) trafficEnd);
        }
        return device;
    }

    private static String text(Cursor c, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the column is absent, so a
        // query that omits a column fails here instead of reading the wrong one.
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    private static int number(Cursor c, String column) {
        return c.getInt(c.getColumnIndexOrThrow(column));
    }
}
