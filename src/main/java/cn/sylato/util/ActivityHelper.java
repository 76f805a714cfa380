/*
 * Wraps one Context to read and write the private "config" preferences with lenient type
 * conversion, show toasts and a confirm dialog, compare dotted version strings and create an
 * OssService. Reads go through getAll, so a value stored as one type can still be read as another.
 */
package cn.sylato.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;

import com.blankj.utilcode.util.ToastUtils;

import cn.sylato.UBell.R;
import cn.sylato.oss.OssService;

/**
 * 界面共用的小工具：本地配置（登录令牌、账号等，存于 SharedPreferences "config"）、提示和确认框。
 */
public class ActivityHelper {
    private static final String CONFIG = "config";
    private final Context context;

    public ActivityHelper(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        // Goes through the application context, so every helper reads and writes the same file
        // whatever context it holds.
        return context.getApplicationContext().getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
    }

    /**
     * 未保存过的键返回空串。
     */
    public String getConfig(String key) {
        // Any stored type becomes its string form: an int 5 reads as "5", a boolean true as
        // "true".
        Object value = prefs().getAll().get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public int getIntConfig(String key) {
        Object value = prefs().getAll().get(key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        try {
            // Example: a stored "42" gives 42, while "abc", a missing key or a long beyond int
            // range gives 0.
            return value == null ? 0 : Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean getBooleanConfig(String key, boolean defValue) {
        Object value = prefs().getAll().get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // A stored string counts as true only for "true" in any letter case; "yes" or "1" gives
        // false.
        return value == null ? defValue : Boolean.parseBoolean(String.valueOf(value));
    }

    public void saveConfig(String key, String value) {
        // apply writes to disk in the background, but reads in this process see the value at once.
        prefs().edit().putString(key, value).apply();
    }

    public void saveConfig(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void saveConfig(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void showMessage(int resId) {
        ToastUtils.showShort(resId);
    }

    public void showMessage(String msg) {
        ToastUtils.showShort(msg);
    }

    public void showMessageLong(String msg) {
        ToastUtils.showLong(msg);
    }

    public boolean isSDCardValid() {
        // A read-only mount reports a different state and counts as not valid.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 版本号 ver（如 "1.0.17"）是否低于 minVer（如 "0.1.18"），按点分段逐段比较数字。
     */
    public boolean getMinVer(String ver, String minVer) {
        if (ver == null || minVer == null) {
            return false;
        }
        String[] a = ver.trim().split("\\.");
        String[] b = minVer.trim().split("\\.");
        // Missing segments count as 0. Example: "1.2" against "1.2.1" compares 1=1, then 2=2, then
        // 0<1, and returns true; equal versions return false.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    private static int parse(String s) {
        try {
            // Non-digits are stripped first, so "18-beta" gives 18; a segment with no digits, or
            // one too large for int, gives 0.
            return Integer.parseInt(s.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 云存储（cp 为提供方，endPoint、bucketName 为存储位置）的访问对象。
     */
    public OssService initOSS(String endPoint, String bucketName, int cp) {
        return new OssService(context, endPoint, bucketName, cp);
    }

    /**
     * 确认框：确定回调 callback(true)，取消回调 callback(false)。
     */
    public void showDialog(String title, String msg, final ShowDialogCallback callback) {
        // Skipped while the activity is finishing, so no dialog goes to a window that is closing;
        // in that case the callback never runs.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // Not cancelable, so back and outside taps do not close it and the callback is reached
        // only through the two buttons.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.callback(true);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.callback(false);
                        }
                    }
                })
                .show();
    }
}
