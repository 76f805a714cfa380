// Stands in for a status-bar helper library (statusbar.StatusBarUtils, not served): the status bar's height.
package statusbar;

import android.content.Context;

public class StatusBarUtils {

    /** The system's status_bar_height in pixels, 0 when the system has none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
