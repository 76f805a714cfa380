/*
 * Keeps the motion-detection region as a bit array and draws it as a grid of cells scaled to the
 * view's size. init loads the grid size and the record. Touches, fillArea and clearArea change
 * bits and redraw. getRectData hands back a copy for saving. Until init gives nonzero columns and
 * rows, nothing is drawn and touches are not consumed.
 */
package cn.sylato.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The motion-detection grid drawn over the live picture: numGrid columns by flags rows of cells.
 * A cell is on when its bit is set in the region record (cell i = bit i%8 of byte i/8); touching
 * a cell turns it on, or off in erase mode (isRemoveStates).
 */
public class RectView extends View {
    public int currRectIndex;
    public boolean isRemoveStates;
    private int columns;
    private int rows;
    private byte[] data = new byte[292 + 4 * 3];
    private final Paint on = new Paint();
    private final Paint line = new Paint();

    public RectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        on.setColor(Color.argb(120, 255, 64, 64));
        line.setColor(Color.WHITE);
        line.setStyle(Paint.Style.STROKE);
    }

    public void init(int isVerticalScreen, int numGrid, int flags, int gridHeight, int gridWidth, int count, byte[] resp) {
        columns = numGrid;
        rows = flags;
        // A fresh zeroed array of fixed size: a shorter response leaves the tail zero, and a
        // longer one is cut off.
        data = new byte[292 + 4 * 3];
        System.arraycopy(resp, 0, data, 0, Math.min(resp.length, data.length));
        invalidate();
    }

    public void update() {
        invalidate();
    }

    public void fillArea() {
        for (int i = 0; i < columns * rows; i++) {
            setCell(i, true);
        }
        invalidate();
    }

    public void clearArea() {
        for (int i = 0; i < columns * rows; i++) {
            setCell(i, false);
        }
        invalidate();
    }

    public byte[] getRectData() {
        // Returns a copy, so the caller cannot change the bits behind the view.
        return data.clone();
    }

    private boolean isCell(int i) {
        // Cell 13, for example, is bit 5 of byte 1.
        return (data[i / 8] & (1 << (i % 8))) != 0;
    }

    private void setCell(int i, boolean set) {
        if (set) {
            data[i / 8] |= (byte) (1 << (i % 8));
        } else {
            data[i / 8] &= (byte) ~(1 << (i % 8));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (columns == 0 || rows == 0) {
            return false;
        }
        // Maps the touch to a cell by proportion: width 320 with 16 columns puts x = 100 in column
        // 5. Every event is consumed, so dragging paints or erases each cell passed over. Points
        // beyond the right or bottom edge fall out of range and are skipped.
        int col = (int) (event.getX() * columns / getWidth());
        int row = (int) (event.getY() * rows / getHeight());
        if (col >= 0 && col < columns && row >= 0 && row < rows) {
            // Cells are numbered row by row, so row 2, column 5 of a 16-column grid is cell 37.
            setCell(row * columns + col, !isRemoveStates);
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (columns == 0 || rows == 0) {
            return;
        }
        float w = getWidth() / (float) columns;
        float h = getHeight() / (float) rows;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                if (isCell(r * columns + c)) {
                    // The fill is drawn before the outline so the white grid line stays visible on
                    // top of it.
                    canvas.drawRect(c * w, r * h, (c + 1) * w, (r + 1) * h, on);
                }
                canvas.drawRect(c * w, r * h, (c + 1) * w, (r + 1) * h, line);
            }
        }
    }
}
