// Stands in for com.github.warkiz.widget:indicatorseekbar (not served): IndicatorSeekBar, a seek bar with ticks and the value over the thumb.
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class IndicatorSeekBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float max = 100f;
    private float progress;
    private int tickCount;
    private boolean hideThumbText;
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    /**
     * Layout attributes reach only View here, so max, ticks and thumb text always start at their
     * field defaults, unlike the library, which reads its own isb_ attributes from XML.
     */
    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        trackPaint.setStrokeWidth(3 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public float getProgressFloat() {
        return progress;
    }

    public void setProgress(float progress) {
        setProgressInternal(progress, false);
    }

    /** The top of the range (the bottom is 0); the progress is kept inside it. */
    public void setMax(float max) {
        this.max = max;
        if (progress > max) {
            setProgressInternal(max, false);
        }
        invalidate();
    }

    /** Tick marks evenly spread over the range, ends included (0 or 1: none). */
    public void setTickCount(int tickCount) {
        this.tickCount = tickCount;
        invalidate();
    }

    public void hideThumbText(boolean hide) {
        this.hideThumbText = hide;
        invalidate();
    }

    private void setProgressInternal(float value, boolean fromUser) {
        // The bottom of the range is fixed at 0 in this stub, while the library lets it be set
        // with setMin.
        value = Math.max(0f, Math.min(value, max));
        if (value == progress) {
            return;
        }
        progress = value;
        invalidate();
        if (listener != null) {
            SeekParams params = new SeekParams(this);
            params.progressFloat = progress;
            params.progress = Math.round(progress);
            params.fromUser = fromUser;
            listener.onSeeking(params);
        }
    }

    private float left() {
        return getPaddingLeft() + 10 * density;
    }

    private float right() {
        return getWidth() - getPaddingRight() - 10 * density;
    }

    private float valueAt(float x) {
        float w = right() - left();
        return w <= 0 ? 0 : (x - left()) / w * max;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                setProgressInternal(valueAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgressInternal(valueAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tickCount > 1) {
                    float step = max / (tickCount - 1);
                    setProgressInternal(Math.round(progress / step) * step, true);
                }
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int want = (int) (48 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(want, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() * 0.65f;
        float l = left();
        float r = right();
        float thumbX = max <= 0 ? l : l + (r - l) * progress / max;
        int accent = isEnabled() ? Color.rgb(0x33, 0xb5, 0xe5) : Color.GRAY;
        trackPaint.setColor(Color.LTGRAY);
        canvas.drawLine(l, cy, r, cy, trackPaint);
        trackPaint.setColor(accent);
        canvas.drawLine(l, cy, thumbX, cy, trackPaint);
        if (tickCount > 1) {
            for (int i = 0; i < tickCount; i++) {
                float x = l + (r - l) * i / (tickCount - 1);
                trackPaint.setColor(x <= thumbX ? accent : Color.LTGRAY);
                canvas.drawCircle(x, cy, 3 * density, trackPaint);
            }
        }
        trackPaint.setColor(accent);
        canvas.drawCircle(thumbX, cy, 8 * density, trackPaint);
        if (!hideThumbText) {
            textPaint.setColor(accent);
            String text = progress == Math.round(progress) ? String.valueOf(Math.round(progress))
                    : String.format(java.util.Locale.US, "%.1f", progress);
            canvas.drawText(text, thumbX, cy - 14 * density, textPaint);
        }
    }
}
