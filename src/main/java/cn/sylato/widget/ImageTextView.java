/*
 * A text view whose left icon can be swapped at run time from a resource id.
 */
package cn.sylato.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 左边带图标的文字行，图标可随时换（如权限是否全开）。
 */
public class ImageTextView extends AppCompatTextView {

    public ImageTextView(Context context) {
        super(context);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableLeft(int resId) {
        // Zero for the other three sides removes any drawable there, and the icon takes its
        // intrinsic size.
        setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }
}
