// Stands in for the OpenIM Android SDK (io.openim:core-sdk, not served): ParamsUtil.
package io.openim.android.sdk.utils;

public class ParamsUtil {
    /** A fresh id for one call, for tracing it in logs. */
    public static String buildOperationID() {
        return String.valueOf(System.nanoTime());
    }
}
