/*
 * Formats and parses dates and times with SimpleDateFormat, building a new formatter on each call
 * so no formatter state is shared between threads. Parsed results are Unix seconds, formatted
 * inputs are millisecond timestamps, and the device's default zone applies unless one is given.
 */
package cn.sylato.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间的格式化与解析。日期串为 yyyy-MM-dd，按本地时区。
 */
public class DateUtil {

    /**
     * 本地时区相对 UTC 的偏移（秒，不含夏令时）。
     */
    public static int getTimeDiff() {
        // getRawOffset is in milliseconds, so dividing by 1000 gives seconds; UTC+8 gives 28800.
        return TimeZone.getDefault().getRawOffset() / 1000;
    }

    /**
     * yyyy-MM-dd 日期串当天零点的时间戳（秒），解析不了时为 0。
     */
    public static long formatToCloudSaveDateStyleMs(String date) {
        // The result is seconds since the epoch, even though the name ends in Ms.
        return formatToEventDateStyleMs(date, "yyyy-MM-dd");
    }

    /**
     * 按 pattern 解析日期串，得到时间戳（秒），解析不了时为 0。
     */
    public static long formatToEventDateStyleMs(String date, String pattern) {
        try {
            // Locale.US keeps digits stable whatever the device language; the default zone
            // applies, so the result is local midnight for date-only patterns.
            Date d = new SimpleDateFormat(pattern, Locale.US).parse(date);
            return d == null ? 0 : d.getTime() / 1000;
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 毫秒时间戳的日期 yyyy-MM-dd。
     */
    public static String formatToEventDateStyle(long timeMs) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(timeMs));
    }

    /**
     * 时区 timeZone（如 "GMT+08:00"）中今天的日期 yyyy-MM-dd。
     */
    public static String formatToEventDateStyleGMT(String timeZone) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // TimeZone.getTimeZone returns GMT for an ID it does not recognise, so a malformed name
        // gives the GMT date.
        format.setTimeZone(TimeZone.getTimeZone(timeZone));
        return format.format(new Date());
    }

    /**
     * 毫秒时间戳的时刻，按系统的 12/24 小时制：HH:mm:ss 或 hh:mm:ss a。
     */
    public static String formatToEventTimeStyle(Context context, long timeMs) {
        // A null context falls back to the 24-hour pattern.
        String pattern = context != null && !DateFormat.is24HourFormat(context) ? "hh:mm:ss a" : "HH:mm:ss";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMs));
    }

    /**
     * 毫秒时间戳作文件名：yyyyMMddHHmmss。
     */
    public static String formatToEventFileName(long timeMs) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(timeMs));
    }

    /**
     * 毫秒时间戳：yyyy-MM-dd HH:mm:ss。
     */
    public static String formatToNormalStyle(long timeMs) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeMs));
    }

    /**
     * 秒数转成 HH:mm（如 28800 为 "08:00"），用来拼 GMT 时区名。
     */
    public static String secondToTime(int seconds) {
        // The sign is dropped, so -28800 also gives "08:00" and the caller must add plus or minus;
        // hours are not capped at 23.
        int minutes = Math.abs(seconds) / 60;
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }
}
