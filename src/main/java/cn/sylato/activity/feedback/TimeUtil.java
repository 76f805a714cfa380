/*
 * Chooses a date pattern by comparing the timestamp with the current time in the device's time
 * zone.
 */
package cn.sylato.activity.feedback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天消息的时间文字：今天只显示时分，今年显示月日时分，更早的带年份。
 */
public class TimeUtil {

    public static String getTimeString(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        String pattern;
        // The year is checked first, so the same day of the year in a different year still gets
        // the full date. Example: a time from the 5th of March last year shows "yyyy-MM-dd HH:mm",
        // not "HH:mm".
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) != time.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
