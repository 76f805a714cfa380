/*
 * Turns a finger lift on the left or right compound drawable of an edit field into a call on the
 * listener set through setDrawableListener. Until a listener is set, every touch goes to the
 * normal editing handling.
 */
package cn.sylato.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 输入框：点击左侧或右侧的 compound drawable（如密码框的眼睛图标）时通知 DrawableListener。
 */
public class EditTextDrawable extends AppCompatEditText {

    public interface DrawableListener {
        void onRight();

        void onLeft();
    }

    private DrawableListener drawableListener;

    public EditTextDrawable(Context context) {
        super(context);
    }

    public EditTextDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextDrawable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableListener(DrawableListener drawableListener) {
        this.drawableListener = drawableListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release is tested, so the press and any moves still reach the normal handling.
        // A hit returns true without passing the release to the superclass.
        if (drawableListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            Drawable left = getCompoundDrawables()[0];
            Drawable right = getCompoundDrawables()[2];
            // The hit zone runs from the drawable's left edge to the view's right edge, padding
            // included. For example, width 600, right padding 20 and icon width 48 give x ≥ 532.
            // Right is tested first, so it wins where the two zones overlap.
            if (right != null && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
                drawableListener.onRight();
                return true;
            }
            if (left != null && event.getX() <= getPaddingLeft() + left.getBounds().width()) {
                drawableListener.onLeft();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
