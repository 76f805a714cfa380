/*
 * Converts dp to pixels using the display density; for example, 10 dp at density 3 gives 30 px.
 */
package cn.sylato.util;

import android.content.Context;

/**
 * 屏幕尺寸换算。
 */
public class ScreenUtil {

    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
