// Stands in for com.xujiaji:happy-bubble (not served): BubbleDialog, a dialog shown as a bubble next to the view that opened it.
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class BubbleDialog extends Dialog {

    public enum Position {
        LEFT, TOP, RIGHT, BOTTOM
    }

    private View contentView;
    private View clickedView;
    private Position position = Position.TOP;
    private int offsetY;
    private boolean transparentBackground;
    private boolean calBar;

    public BubbleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public BubbleDialog addContentView(View view) {
        this.contentView = view;
        return this;
    }

    /** The view the bubble points at. */
    public BubbleDialog setClickedView(View view) {
        this.clickedView = view;
        return this;
    }

    /** No dimming behind the bubble. */
    public BubbleDialog setTransParentBackground() {
        this.transparentBackground = true;
        return this;
    }

    public BubbleDialog setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    /** Which side of the clicked view the bubble goes to. */
    public BubbleDialog setPosition(Position position) {
        this.position = position;
        return this;
    }

    /** Whether positions are measured below the status bar (screen y minus its height). */
    public BubbleDialog calBar(boolean cal) {
        this.calBar = cal;
        return this;
    }

    @Override
    public void show() {
        if (contentView != null && contentView.getParent() == null) {
            // The bubble is a plain white rounded box with no arrow toward the clicked view,
            // unlike the library's BubbleLayout, which draws one.
            FrameLayout bubble = new FrameLayout(getContext());
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            float dp = getContext().getResources().getDisplayMetrics().density;
            bg.setCornerRadius(8 * dp);
            bubble.setBackground(bg);
            int pad = (int) (8 * dp);
            bubble.setPadding(pad, pad, pad, pad);
            bubble.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            setContentView(bubble);
        }
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (transparentBackground) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        if (clickedView != null) {
            int[] at = new int[2];
            clickedView.getLocationOnScreen(at);
            if (calBar) {
                int id = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
                at[1] -= id > 0 ? getContext().getResources().getDimensionPixelSize(id) : 0;
            }
            View bubble = window.getDecorView();
            bubble.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int w = bubble.getMeasuredWidth();
            int h = bubble.getMeasuredHeight();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.TOP | Gravity.START;
            switch (position) {
                case BOTTOM:
                    lp.x = at[0];
                    lp.y = at[1] + clickedView.getHeight() + offsetY;
                    break;
                case TOP:
                    lp.x = at[0];
                    lp.y = Math.max(0, at[1] - h) + offsetY;
                    break;
                case LEFT:
                    lp.x = Math.max(0, at[0] - w);
                    lp.y = at[1] + offsetY;
                    break;
                default:
                    lp.x = at[0] + clickedView.getWidth();
                    lp.y = at[1] + offsetY;
                    break;
            }
            window.setAttributes(lp);
        }
        super.show();
    }
}
