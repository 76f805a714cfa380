/*
 * Stores small per-device and per-account flags in one app-private preferences file. Each setter
 * and getter prefixes a fixed name to the UID, account, page, model or version, so one key name
 * yields separate values per subject; both sides must use the same prefix. Reads fall back to 0,
 * false or an empty string when nothing was stored, and writes go through apply.
 */
package cn.sylato.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按设备或账号区分的本地标记，存在 SharedPreferences "ubia_settings" 里，键为 名称_设备UID 或 名称_账号。
 */
public class SharedPreferencesMaganger {
    private static final String NAME = "ubia_settings";

    private static SharedPreferences sp(Context context) {
        // Opened on every call; the platform caches SharedPreferences instances per name, so the
        // file is not reread from disk each time.
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** 设备推送开关（1 开 0 关） */
    public static void setPushState(Context context, String uid, int state) {
        // Readers must use the key "PUSH_STATE_" plus the uid.
        sp(context).edit().putInt("PUSH_STATE_" + uid, state).apply();
    }


    /** 某页的新手引导还没显示过 */
    public static boolean isNeedGuile(Context context, String page) {
        // Inverted: returns true until setGuilded stores "GUIDED_" plus the same page.
        return !sp(context).getBoolean("GUIDED_" + page, false);
    }

    public static void setGuilded(Context context, String page) {
        sp(context).edit().putBoolean("GUIDED_" + page, true).apply();
    }

    /** 设备是否已做过校准 */
    public static void setCalibration(Context context, String uid, boolean calibrated) {
        sp(context).edit().putBoolean("CALIBRATION_" + uid, calibrated).apply();
    }


    /** 账号在“我的”页显示红点 */
    public static void setBadge(Context context, String user, boolean show) {
        sp(context).edit().putBoolean("BADGE_" + user, show).apply();
    }

    public static boolean getBadge(Context context, String user) {
        // Defaults to false, so no badge shows until one is set.
        return sp(context).getBoolean("BADGE_" + user, false);
    }

    /** 设备固件有新版本的红点（1 显示 0 不显示） */
    public static void setFwRedFlag(Context context, String uid, int flag) {
        sp(context).edit().putInt("FW_RED_FLAG_" + uid, flag).apply();
    }

    public static int getFwRedFlag(Context context, String uid) {
        // Returns 0 when never set, which is the same as not showing the mark.
        return sp(context).getInt("FW_RED_FLAG_" + uid, 0);
    }

    /** 某固件版本的升级提示已显示过 */
    public static void setFwDialogFlag(Context context, String version, int flag) {
        // Keyed by version rather than by device, so one flag covers every device on that
        // firmware.
        sp(context).edit().putInt("FW_DIALOG_FLAG_" + version, flag).apply();
    }


    /** 服务器上某型号的最新固件版本 */
    public static void setFwVer(Context context, String model, String version) {
        sp(context).edit().putString("FW_VER_" + model, version).apply();
    }


    /** 已提示过的设备固件版本号 */
    public static void setDeviceFwVer(Context context, String uid, int version) {
        sp(context).edit().putInt("DEVICE_FW_VER_" + uid, version).apply();
    }

    public static int getDeviceFwVer(Context context, String uid) {
        return sp(context).getInt("DEVICE_FW_VER_" + uid, 0);
    }

    /** 设备的 PIR 灵敏度档位，0 为未保存 */
    public static void setDevicePir(Context context, String uid, int mode) {
        sp(context).edit().putInt("DEVICE_PIR_" + uid, mode).apply();
    }

    public static int getDevicePir(Context context, String uid) {
        return sp(context).getInt("DEVICE_PIR_" + uid, 0);
    }

    /** 设备的硬件包型号 */
    public static void setDevicePkg(Context context, String uid, int pkg) {
        sp(context).edit().putInt("DEVICE_PKG_" + uid, pkg).apply();
    }


    /** 账号邮箱认证状态（1 已认证） */
    public static void setUserAuth(Context context, String user, int auth) {
        sp(context).edit().putInt("USER_AUTH_" + user, auth).apply();
    }

    public static int getUserAuth(Context context, String user) {
        return sp(context).getInt("USER_AUTH_" + user, 0);
    }

    /** 对讲时是否变声 */
    public static boolean isUseSoundTouch(Context context, String user) {
        return sp(context).getBoolean("SOUND_TOUCH_" + user, false);
    }

    /** 对讲变声：0 原声，1、2 两种变声 */
    public static void setSoundTouchMode(Context context, String user, int mode) {
        // Both keys are written in one edit so the boolean always follows the mode; for example,
        // mode 2 stores true and 2.
        sp(context).edit().putBoolean("SOUND_TOUCH_" + user, mode != 0).putInt("SOUND_TOUCH_MODE_" + user, mode).apply();
    }

    public static int getSoundTouchMode(Context context, String user) {
        return sp(context).getInt("SOUND_TOUCH_MODE_" + user, 0);
    }

    /** 推送令牌待上报 */
    public static void setUpdatePushToken(Context context, boolean update) {
        // A single global key, not split per account.
        sp(context).edit().putBoolean("UPDATE_PUSH_TOKEN", update).apply();
    }

    public static boolean isUpdatePushToken(Context context) {
        return sp(context).getBoolean("UPDATE_PUSH_TOKEN", false);
    }

    /** 各厂商推送的注册号/令牌 */
    public static String getPushRegid(Context context, String key) {
        // key is used as given, without a prefix, so callers pass the full key.
        return sp(context).getString(key, "");
    }

    public static String getHwDeviceToken(Context context) {
        return sp(context).getString("HW_DEVICE_TOKEN", "");
    }

    public static String getDeviceToken(Context context) {
        return sp(context).getString("DEVICE_TOKEN", "");
    }
}
