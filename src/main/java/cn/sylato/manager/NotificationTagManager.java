/*
 * A lazily created singleton whose only operation clears the stored push alias in a private
 * SharedPreferences file. It clears the alias only when the given value matches the stored one.
 */
package cn.sylato.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.LogUtils;

import cn.sylato.UbiaApplication;

/**
 * 推送别名：账号的 uuid 作为本机推送的别名。厂商推送 SDK 在这里没有，别名只记在本机，
 * 退出登录时解除，本机便不再算作该账号的推送目标。
 */
public class NotificationTagManager {
    private static final String PREFS = "notification_tags";
    private static final String KEY_ALIAS = "alias";
    private static NotificationTagManager instance;

    public static synchronized NotificationTagManager getInstance() {
        if (instance == null) {
            instance = new NotificationTagManager();
        }
        return instance;
    }

    /**
     * 解除本机与该别名的绑定；别名为空或不是当前别名时不做事。
     */
    public void removeAlias(String alias) {
        // The preferences come from the application context, so this can run without a screen.
        SharedPreferences sp = UbiaApplication.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // For example, with "u1" stored, removeAlias("u1") clears it, while removeAlias("u2"),
        // removeAlias(null) or an empty alias leaves "u1" in place.
        if (alias != null && alias.length() > 0 && alias.equals(sp.getString(KEY_ALIAS, null))) {
            // apply drops the key from memory at once and writes to disk in the background.
            sp.edit().remove(KEY_ALIAS).apply();
            LogUtils.dTag("dev..push", "removeAlias " + alias);
        }
    }
}
