/*
 * Converts dp lengths to pixels.
 */
package cn.sylato.mvvm.utils;

import android.content.res.Resources;

/**
 * Unit conversions.
 */
public class ConvertUtils {

    public static int dp2px(float dpValue) {
        // Adding 0.5 before truncating rounds: 10 dp at density 2.75 gives 28.
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
