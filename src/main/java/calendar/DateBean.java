package calendar;

import java.util.Calendar;

/**
 * The day picked in the calendar dialog: year, month (1-12) and day. It starts on today.
 */
public class DateBean {
    private int[] date = new int[3];

    public DateBean() {
        Calendar today = Calendar.getInstance();
        setDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
    }

    public void setDate(int year, int month, int day) {
        date[0] = year;
        date[1] = month;
        date[2] = day;
    }

    /**
     * {year, month, day}
     */
    public int[] getDate() {
        return date;
    }
}
