package ble;

import android.util.Log;

/**
 * Debug log of the BLE exchange.
 */
public class LogUtil {
    public static boolean enabled = true;

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}
