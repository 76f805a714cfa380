/*
 * Answers two install questions: whether the package name contains xega, and which per-install id
 * is stored in private shared preferences.
 */
package cn.sylato.mv.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import cn.sylato.UbiaApplication;

/**
 * 与品牌/安装相关的判断。
 */
public class UbiaAppUtils {
    private static final String PREFS = "app_install";
    private static final String KEY_DEVICE_ID = "DEVICE_ID";

    /**
     * 是否 Xega 品牌的包（用老的注册流程）；本应用 cn.sylato.icamplus 不是。
     */
    public static boolean isXega() {
        // Returns false while the application context is not set.
        return UbiaApplication.context != null && UbiaApplication.context.getPackageName().contains("xega");
    }

    /**
     * 本次安装的标识（首次调用时生成的 UUID，之后不变），用作访客身份。
     */
    public static synchronized String getDeviceIdByApp() {
        SharedPreferences sp = UbiaApplication.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_DEVICE_ID, null);
        // The id is missing only on first use, and synchronized stops two threads from storing
        // different ids. Removing the 4 hyphens turns the 36-character UUID into 32 hex
        // characters.
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }
}
