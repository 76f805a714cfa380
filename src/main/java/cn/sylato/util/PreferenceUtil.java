/*
 * Wraps one app-private SharedPreferences file behind a lazily created singleton. init may be
 * called early with any context; if it was not, the first access initialises from the
 * application's static context. Writes use apply, so they are asynchronous.
 */
package cn.sylato.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.sylato.UbiaApplication;

/**
 * 简单的键值存储（SharedPreferences "preference_util"），如各 Wi-Fi 的密码、通知提示是否忽略。
 */
public class PreferenceUtil {
    private static final String NAME = "preference_util";
    private static PreferenceUtil instance;
    private SharedPreferences sp;

    public static synchronized PreferenceUtil getInstance() {
        if (instance == null) {
            instance = new PreferenceUtil();
        }
        return instance;
    }

    public void init(Context context) {
        // The application context is used so no activity is held.
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferences sp() {
        if (sp == null) {
            init(UbiaApplication.context);
        }
        return sp;
    }

    public String getString(String key) {
        // A missing key reads as an empty string, not null.
        return sp().getString(key, "");
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }


    public void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}
