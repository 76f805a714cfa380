package com.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.util.Calendar;

import note.NoteCallback;
import note.NoteInfoData;
import note.NoteListener;

/**
 * 时间轴: a day of 24 hours on a ruler that scrolls sideways. The moment under the centre line is
 * the current time of the line; minutes with a recording on the memory card are drawn in the event
 * colour. When the user lets go, the line reports the moment to play (NoteListener) or, past now,
 * goes back to now (NoteCallback).
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    public TimeRuler timeRuler;
    private NoteListener playCallback;
    private NoteCallback rollBackCallback;
    private final Paint centerPaint = new Paint();
    /** Seconds of the midnight that starts the shown day. */
    private int dayStartTime;

    public MyHorizontalScrollView(Context context) {
        this(context, null);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        centerPaint.setColor(Color.RED);
        centerPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        timeRuler = new TimeRuler(context);
        addView(timeRuler);
        resetTimeLine();
    }

    /** The moment under the centre line, in seconds. */
    public int getCurrentTime() {
        return dayStartTime + getScrollX() * timeRuler.getTimeUnit();
    }

    public void setTimeLinePlayCallBackInterface(NoteListener callback) {
        this.playCallback = callback;
    }

    public void setRollBackToCurrentTimeCallbackInterface(NoteCallback callback) {
        this.rollBackCallback = callback;
    }

    public void setEventColor(int colorRes) {
        timeRuler.eventPaint.setColor(getResources().getColor(colorRes));
        timeRuler.invalidate();
    }

    /** Shows the day starting at startTime (seconds), from its first minute. */
    public void setTodayStartTime(int startTime) {
        dayStartTime = startTime;
        scrollToTime(startTime);
    }

    /** Back to today, with now under the centre line. */
    public void resetTimeLine() {
        Calendar calendar = Calendar.getInstance();
        int now = (int) (calendar.getTimeInMillis() / 1000);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        dayStartTime = (int) (calendar.getTimeInMillis() / 1000);
        scrollToTime(now);
    }

    public void setNoteInfoData(NoteInfoData data) {
        timeRuler.noteInfoData = data;
        timeRuler.postInvalidate();
    }

    /** Shows the recordings of the given day, from its first minute. */
    public void setNoteInfoDataForDay(NoteInfoData data, Calendar day) {
        Calendar calendar = (Calendar) day.clone();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        dayStartTime = (int) (calendar.getTimeInMillis() / 1000);
        setNoteInfoData(data);
        scrollToTime(dayStartTime);
    }

    private void scrollToTime(final int time) {
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo((time - dayStartTime) / timeRuler.getTimeUnit(), 0);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            int time = getCurrentTime();
            int now = (int) (System.currentTimeMillis() / 1000);
            if (time > now) {
                scrollToTime(now);
                if (rollBackCallback != null) {
                    rollBackCallback.RollBackToCurrentTimecallback(now);
                }
            } else if (playCallback != null) {
                playCallback.TimeLinePlayStatecallback(time);
            }
        }
        return handled;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The ruler's margins are half this view's width.
        timeRuler.requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getScrollX() + getWidth() / 2f;
        canvas.drawLine(x, 0, x, getHeight(), centerPaint);
    }

    /**
     * The ruler: 24 hours, one pixel per timeUnit seconds, with half the view's width before
     * midnight and after the end of the day so every minute can reach the centre line.
     */
    public class TimeRuler extends View {
        private static final int MINUTES = 24 * 60;
        private final Paint linePaint = new Paint();
        private final Paint textPaint = new Paint();
        final Paint eventPaint = new Paint();
        NoteInfoData noteInfoData;
        private final int minuteWidth;

        TimeRuler(Context context) {
            super(context);
            float density = getResources().getDisplayMetrics().density;
            minuteWidth = Math.max(1, Math.round(2 * density));
            linePaint.setColor(Color.GRAY);
            textPaint.setColor(Color.DKGRAY);
            textPaint.setTextSize(10 * density);
            eventPaint.setColor(Color.BLUE);
        }

        /** Seconds one pixel of the ruler stands for. */
        public int getTimeUnit() {
            int unit = 60 / minuteWidth == 0 ? 1 : 60 / minuteWidth;
            while (60 % unit != 0) {
                unit++;
            }
            return unit;
        }

        private int pixelsPerMinute() {
            return 60 / getTimeUnit();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int side = MyHorizontalScrollView.this.getWidth();
            setMeasuredDimension(MINUTES * pixelsPerMinute() + side, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float left = MyHorizontalScrollView.this.getWidth() / 2f;
            int perMinute = pixelsPerMinute();
            int height = getHeight();
            if (noteInfoData != null) {
                for (int m = 0; m < MINUTES; m++) {
                    if (noteInfoData.isRecorded(m) || noteInfoData.eventMinutes.containsKey(m)) {
                        canvas.drawRect(left + m * perMinute, height / 2f, left + (m + 1) * perMinute, height, eventPaint);
                    }
                }
            }
            for (int h = 0; h <= 24; h++) {
                float x = left + h * 60 * perMinute;
                canvas.drawLine(x, height * 0.6f, x, height, linePaint);
                canvas.drawText(String.format("%02d:00", h % 24), x + 2, textPaint.getTextSize(), textPaint);
            }
        }
    }
}
