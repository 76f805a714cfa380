/*
 * A Dialog whose window is pinned to the bottom edge, full width and as tall as its content, with
 * the content behind it dimmed. The chainable setters only store values that show and dismiss use
 * later. When an in-duration is set, show slides the content up from one full height below. When
 * an out-duration is set, dismiss slides the content back down and closes the dialog only in the
 * animation's end action. The dismissing flag makes dismiss ignore repeat calls while that slide
 * is running.
 */
package bottomdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Interpolator;

/**
 * 从屏幕底部滑出的弹框（支付方式、PayPal 按钮、指示灯状态等）。设置项可链式调用：
 * contentView(view).inDuration(ms).outDuration(ms).inInterpolator(..).outInterpolator(..)
 * .cancelable(b).show()。内容从底边滑入，关闭时滑出后再消失。
 */
public class BottomPayDialog extends Dialog {
    private View contentView;
    private int inDuration;
    private int outDuration;
    private Interpolator inInterpolator;
    private Interpolator outInterpolator;
    private boolean dismissing;

    public BottomPayDialog(Context context) {
        super(context);
        // Window features must be requested before any content is set, so this runs in the
        // constructor, ahead of contentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public BottomPayDialog contentView(View view) {
        contentView = view;
        // show makes the window background transparent, so a view without a background of its own
        // gets white, which keeps the panel from being see-through.
        if (view.getBackground() == null) {
            view.setBackgroundColor(Color.WHITE);
        }
        setContentView(view);
        return this;
    }

    public BottomPayDialog inDuration(int duration) {
        inDuration = duration;
        return this;
    }

    public BottomPayDialog outDuration(int duration) {
        outDuration = duration;
        return this;
    }

    public BottomPayDialog inInterpolator(Interpolator interpolator) {
        inInterpolator = interpolator;
        return this;
    }

    public BottomPayDialog outInterpolator(Interpolator interpolator) {
        outInterpolator = interpolator;
        return this;
    }

    public BottomPayDialog cancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public BottomPayDialog canceledOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // Cleared on every show, so a dialog that was dismissed and then reopened can animate out
        // again.
        dismissing = false;
        super.show();
        if (contentView != null && inDuration > 0) {
            final View view = contentView;
            // Posted so that it runs after layout, when getHeight is no longer 0; for example, a
            // 400 px view starts at translationY 400 and moves to 0.
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setTranslationY(view.getHeight());
                    view.animate().translationY(0).setDuration(inDuration).setInterpolator(inInterpolator).start();
                }
            });
        }
    }

    /**
     * 有退出动画时先滑出再关闭。
     */
    @Override
    public void dismiss() {
        // Closes at once when there is no view to move, outDuration is 0 or less, or the dialog is
        // not showing.
        if (contentView == null || outDuration <= 0 || !isShowing()) {
            super.dismiss();
            return;
        }
        // A second dismiss call during the slide-out returns here instead of starting another
        // animation.
        if (dismissing) {
            return;
        }
        dismissing = true;
        contentView.animate().translationY(contentView.getHeight()).setDuration(outDuration).setInterpolator(outInterpolator)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Calls Dialog.dismiss directly, because calling this class's dismiss
                        // again would hit the dismissing check and return without closing.
                        BottomPayDialog.super.dismiss();
                    }
                }).start();
    }
}
