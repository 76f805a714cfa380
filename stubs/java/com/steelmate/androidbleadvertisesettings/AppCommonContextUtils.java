// Stands in for the Steelmate BLE-advertise module's AppCommonContextUtils (not served): hands out the application context.
package com.steelmate.androidbleadvertisesettings;

import android.annotation.SuppressLint;
import android.content.Context;

public class AppCommonContextUtils {
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    /** The running application, found through the framework when nobody set it. */
    public static Context getContext() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no application context", e);
            }
        }
        return context;
    }
}
