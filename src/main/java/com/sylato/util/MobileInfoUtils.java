package com.sylato.util;

import android.os.Build;

/**
 * Facts about the phone that decide which push-permission tip fits it.
 */
public class MobileInfoUtils {

    /**
     * The maker as the phone reports it, e.g. "Xiaomi", "samsung", "HUAWEI".
     */
    public static String getMobileType() {
        return Build.MANUFACTURER;
    }
}
