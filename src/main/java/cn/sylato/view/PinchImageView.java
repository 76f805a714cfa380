/*
 * Zooms the drawn image with a Matrix that onDraw applies over the normal drawing. A
 * ScaleGestureDetector sees every touch and updates scale and the matrix, while the base view gets
 * touches only while one finger is down and the image is at 1x.
 */
package cn.sylato.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可双指缩放的全屏图片（1 到 4 倍，以手势中心缩放）；未缩放时的单击交给点击监听。
 */
public class PinchImageView extends AppCompatImageView {
    private final Matrix zoom = new Matrix();
    private float scale = 1f;
    private final ScaleGestureDetector detector;
    private boolean multiTouch;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Clamps the total scale to 1–4 and applies only the ratio still allowed: at scale
                // 3.5 a gesture factor of 1.5 gives next 4 and a factor of about 1.14.
                float next = Math.max(1f, Math.min(4f, scale * d.getScaleFactor()));
                float factor = next / scale;
                scale = next;
                zoom.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                if (scale == 1f) {
                    // Back at 1x the matrix is reset, so translation left over from scaling about
                    // the focus point does not shift the image.
                    zoom.reset();
                }
                invalidate();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            multiTouch = false;
        }
        if (event.getPointerCount() > 1 && !multiTouch) {
            multiTouch = true;
            // A copy set to ACTION_CANCEL makes the base view drop the pending press, so a pinch
            // never ends as a click. The copy is recycled afterwards.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (multiTouch || detector.isInProgress() || scale > 1f) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        canvas.save();
        canvas.concat(zoom);
        super.onDraw(canvas);
        canvas.restore();
    }
}
