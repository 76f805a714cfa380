/*
 * Stores and reads boolean settings in the private "spUtils" SharedPreferences file through one
 * shared, lazily created instance.
 */
package cn.sylato.mvvm.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.sylato.UbiaApplication;

/**
 * Key/value settings in SharedPreferences ("spUtils").
 */
public class SPUtils {
    private static SPUtils instance;
    private final SharedPreferences sp;

    private SPUtils() {
        // UbiaApplication.context must be set before the first getInstance call, or this line
        // fails.
        sp = UbiaApplication.context.getSharedPreferences("spUtils", Context.MODE_PRIVATE);
    }

    public static synchronized SPUtils getInstance() {
        if (instance == null) {
            instance = new SPUtils();
        }
        return instance;
    }

    public void put(String key, boolean value) {
        // apply updates the in-memory value at once and writes to disk in the background.
        sp.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }
}
