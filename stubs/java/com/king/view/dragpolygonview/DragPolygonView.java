// Stands in for com.king.view:dragpolygonview (not served): DragPolygonView, which draws polygons whose corners or whole shapes can be dragged and which are selected by a tap.
package com.king.view.dragpolygonview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DragPolygonView extends View {

    public interface OnChangeListener {
        void onStopTrackingTouch(int position, int pointIndex, float x, float y);

        void onSelectedChanged(int position, boolean selected);

        void onChanging(int position, int pointIndex, float x, float y);

        void onStartTrackingTouch(int position);
    }

    public static class Polygon {
        private PointF[] points;
        private boolean selected;

        public Polygon(PointF... points) {
            setPoints(Arrays.asList(points));
        }

        /** A copy of the corners, in order. */
        public PointF[] getPoints() {
            PointF[] copy = new PointF[points.length];
            for (int i = 0; i < points.length; i++) {
                copy[i] = new PointF(points[i].x, points[i].y);
            }
            return copy;
        }

        public void setPoints(List<PointF> points) {
            this.points = new PointF[points.size()];
            for (int i = 0; i < this.points.length; i++) {
                this.points[i] = new PointF(points.get(i).x, points.get(i).y);
            }
        }

        boolean contains(float x, float y) {
            Path path = path();
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            Region region = new Region();
            region.setPath(path, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right + 1, (int) bounds.bottom + 1));
            return region.contains((int) x, (int) y);
        }

        Path path() {
            Path path = new Path();
            for (int i = 0; i < points.length; i++) {
                if (i == 0) {
                    path.moveTo(points[i].x, points[i].y);
                } else {
                    path.lineTo(points[i].x, points[i].y);
                }
            }
            path.close();
            return path;
        }
    }

    private final List<Polygon> polygons = new ArrayList<>();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchRadius;
    private final int touchSlop;
    private boolean dragEnabled = true;
    private boolean clickToggleSelected = true;
    private boolean multipleSelection;
    private OnChangeListener listener;
    private int trackPolygon = -1;
    private int trackPoint = -1;
    private float lastX, lastY, downX, downY;
    private boolean moved;

    public DragPolygonView(Context context) {
        this(context, null);
    }

    public DragPolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchRadius = 16 * getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void addPolygon(PointF... points) {
        polygons.add(new Polygon(points));
        invalidate();
    }

    public List<Polygon> getPolygons() {
        return polygons;
    }

    public Polygon getPolygon(int index) {
        return polygons.get(index);
    }

    public void updatePolygon(int index, Polygon polygon) {
        polygons.set(index, polygon);
        invalidate();
    }

    public void removePolygon(int index) {
        polygons.remove(index);
        invalidate();
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setClickToggleSelected(boolean clickToggleSelected) {
        this.clickToggleSelected = clickToggleSelected;
    }

    public void setMultipleSelection(boolean multipleSelection) {
        this.multipleSelection = multipleSelection;
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                findTarget(x, y);
                if (trackPolygon < 0) {
                    return false;
                }
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                if (listener != null) {
                    listener.onStartTrackingTouch(trackPolygon);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (trackPolygon < 0) {
                    return false;
                }
                if (!moved && Math.hypot(x - downX, y - downY) < touchSlop) {
                    return true;
                }
                moved = true;
                if (dragEnabled) {
                    Polygon p = polygons.get(trackPolygon);
                    if (trackPoint >= 0) {
                        p.points[trackPoint].set(clamp(x, getWidth()), clamp(y, getHeight()));
                    } else {
                        float dx = x - lastX;
                        float dy = y - lastY;
                        for (PointF pt : p.points) {
                            dx = Math.max(-pt.x, Math.min(dx, getWidth() - pt.x));
                            dy = Math.max(-pt.y, Math.min(dy, getHeight() - pt.y));
                        }
                        for (PointF pt : p.points) {
                            pt.offset(dx, dy);
                        }
                    }
                    invalidate();
                    if (listener != null) {
                        listener.onChanging(trackPolygon, trackPoint, x, y);
                    }
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (trackPolygon < 0) {
                    return false;
                }
                int position = trackPolygon;
                if (!moved && clickToggleSelected && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    toggleSelected(position);
                }
                trackPolygon = -1;
                if (listener != null) {
                    listener.onStopTrackingTouch(position, trackPoint, x, y);
                }
                trackPoint = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private static float clamp(float v, int max) {
        return Math.max(0, Math.min(v, max));
    }

    /** A corner near (x, y) wins over a polygon containing it; the last drawn (topmost) first. */
    private void findTarget(float x, float y) {
        trackPolygon = -1;
        trackPoint = -1;
        for (int i = polygons.size() - 1; i >= 0; i--) {
            PointF[] pts = polygons.get(i).points;
            for (int j = 0; j < pts.length; j++) {
                if (Math.hypot(pts[j].x - x, pts[j].y - y) <= touchRadius) {
                    trackPolygon = i;
                    trackPoint = j;
                    return;
                }
            }
        }
        for (int i = polygons.size() - 1; i >= 0; i--) {
            if (polygons.get(i).contains(x, y)) {
                trackPolygon = i;
                return;
            }
        }
    }

    private void toggleSelected(int position) {
        Polygon p = polygons.get(position);
        p.selected = !p.selected;
        if (p.selected && !multipleSelection) {
            for (int i = 0; i < polygons.size(); i++) {
                if (i != position && polygons.get(i).selected) {
                    polygons.get(i).selected = false;
                    if (listener != null) {
                        listener.onSelectedChanged(i, false);
                    }
                }
            }
        }
        invalidate();
        if (listener != null) {
            listener.onSelectedChanged(position, p.selected);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Polygon p : polygons) {
            int color = p.selected ? Color.rgb(0xff, 0x88, 0x00) : Color.rgb(0x33, 0xb5, 0xe5);
            fillPaint.setColor(color);
            fillPaint.setAlpha(60);
            strokePaint.setColor(color);
            Path path = p.path();
            canvas.drawPath(path, fillPaint);
            canvas.drawPath(path, strokePaint);
            fillPaint.setAlpha(255);
            for (PointF pt : p.points) {
                canvas.drawCircle(pt.x, pt.y, touchRadius / 2, fillPaint);
            }
        }
    }
}
