// Stands in for com.haibin:calendarview (not served): CalendarView, a month grid that is swiped or scrolled month by month, marks the days given to setSchemeDate and reports a tapped day.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CalendarView extends View {
    private static final String[] WEEK = {"S", "M", "T", "W", "T", "F", "S"};
    private static final int ROWS = 6;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private final Set<Integer> schemes = new HashSet<>();
    /** The current date (today, or what setCurDate gave). */
    private int curYear, curMonth, curDay;
    /** The month on screen. */
    private int showYear, showMonth;
    /** The selected day, 0 when none. */
    private int selYear, selMonth, selDay;
    private OnDateChangeListener dateChangeListener;
    private OnDateSelectedListener dateSelectedListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        markPaint.setColor(Color.rgb(0x33, 0xb5, 0xe5));
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (Math.abs(vx) > Math.abs(vy)) {
                    showMonth(showYear, showMonth + (vx < 0 ? 1 : -1));
                    return true;
                }
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int day = dayAt(e.getX(), e.getY());
                if (day > 0) {
                    selYear = showYear;
                    selMonth = showMonth;
                    selDay = day;
                    invalidate();
                    if (dateSelectedListener != null) {
                        // The lunar argument is always an empty string in this stub, whereas the
                        // library fills it with the Chinese lunar date of the tapped day.
                        dateSelectedListener.onDateSelected(showYear, showMonth, day, "", schemeText(showYear, showMonth, day));
                    }
                }
                return true;
            }
        });
        java.util.Calendar now = java.util.Calendar.getInstance();
        setCur(now);
    }

    private void setCur(java.util.Calendar c) {
        curYear = c.get(java.util.Calendar.YEAR);
        curMonth = c.get(java.util.Calendar.MONTH) + 1;
        curDay = c.get(java.util.Calendar.DAY_OF_MONTH);
        showYear = curYear;
        showMonth = curMonth;
        selYear = curYear;
        selMonth = curMonth;
        selDay = curDay;
        invalidate();
    }

    /** Makes the day of the given time (seconds since 1970) the current and selected one, and shows its month. */
    public void setCurDate(long seconds) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(seconds * 1000);
        setCur(c);
    }

    public int getCurYear() {
        return curYear;
    }

    public int getCurMonth() {
        return curMonth;
    }

    /** Shows month number month of the current year (13 is January of the next, 0 December of the last). */
    public void scrollToMonth(int month) {
        showMonth(curYear, month);
    }

    /** Marks these days (null clears the marks). */
    public void setSchemeDate(List<Calendar> dates) {
        schemes.clear();
        if (dates != null) {
            for (Calendar c : dates) {
                schemes.add(key(c.getYear(), c.getMonth(), c.getDay()));
            }
        }
        invalidate();
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        this.dateChangeListener = listener;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.dateSelectedListener = listener;
    }

    private void showMonth(int year, int month) {
        int index = year * 12 + (month - 1);
        int newYear = Math.floorDiv(index, 12);
        int newMonth = Math.floorMod(index, 12) + 1;
        boolean yearChanged = newYear != showYear;
        showYear = newYear;
        showMonth = newMonth;
        invalidate();
        if (dateChangeListener != null) {
            if (yearChanged) {
                dateChangeListener.onYearChange(newYear);
            }
            int day = (selYear == newYear && selMonth == newMonth) ? selDay : 1;
            dateChangeListener.onDateChange(newYear, newMonth, day, "", schemeText(newYear, newMonth, day));
        }
    }

    private static int key(int y, int m, int d) {
        return (y * 100 + m) * 100 + d;
    }

    private String schemeText(int y, int m, int d) {
        // Any marked day gives "1" here, because key keeps only year, month and day and drops the
        // Calendar's own scheme text, which the library passes on to its listeners.
        return schemes.contains(key(y, m, d)) ? "1" : "";
    }

    private int firstWeekday() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(showYear, showMonth - 1, 1);
        return c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(showYear, showMonth - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    /** The day under (x, y), 0 outside the month's days. */
    private int dayAt(float x, float y) {
        float cellW = getWidth() / 7f;
        float cellH = getHeight() / (float) (ROWS + 1);
        int row = (int) (y / cellH) - 1;
        int col = (int) (x / cellW);
        if (row < 0 || col < 0 || col > 6) {
            return 0;
        }
        int day = row * 7 + col - firstWeekday() + 1;
        return day >= 1 && day <= daysInMonth() ? day : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int want = (int) (w / 7f * 0.8f * (ROWS + 1));
        setMeasuredDimension(w, resolveSize(want, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 7f;
        float cellH = getHeight() / (float) (ROWS + 1);
        float radius = Math.min(cellW, cellH) * 0.4f;
        textPaint.setTextSize(radius * 0.9f);
        float textOffset = -(textPaint.descent() + textPaint.ascent()) / 2f;
        textPaint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cellW * (i + 0.5f), cellH * 0.5f + textOffset, textPaint);
        }
        int first = firstWeekday();
        int days = daysInMonth();
        for (int day = 1; day <= days; day++) {
            int cell = first + day - 1;
            float cx = cellW * (cell % 7 + 0.5f);
            float cy = cellH * (cell / 7 + 1.5f);
            boolean selected = selYear == showYear && selMonth == showMonth && selDay == day;
            if (selected) {
                canvas.drawCircle(cx, cy, radius, markPaint);
            }
            boolean today = curYear == showYear && curMonth == showMonth && curDay == day;
            textPaint.setColor(selected ? Color.WHITE : today ? markPaint.getColor() : Color.DKGRAY);
            canvas.drawText(String.valueOf(day), cx, cy + textOffset, textPaint);
            if (schemes.contains(key(showYear, showMonth, day))) {
                canvas.drawCircle(cx, cy + radius * 0.75f, radius * 0.12f, selected ? textPaint : markPaint);
            }
        }
    }

    public interface OnDateChangeListener {
        void onYearChange(int year);

        void onDateChange(int year, int month, int day, String lunar, String scheme);
    }

    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day, String lunar, String scheme);
    }
}
