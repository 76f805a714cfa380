// Stands in for easilycoder GuideView (easily.tech.guideview.lib, not served; the app's fork): GuideViewFragment, the step-by-step guide overlay.
package easily.tech.guideview.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * In this stub the whole guide is one translucent full-screen dialog: showStep puts each bundle
 * into a GuideLayout that dims the screen, cuts a hole over the target and places the hint beside
 * it. A finger lifted anywhere moves to the next bundle, or only one lifted inside the hole when
 * dismissOnClicked is false. After the last bundle the dialog closes, and it closes at once if no
 * bundle was added.
 */
public class GuideViewFragment extends DialogFragment {
    private final List<GuideViewBundle> bundles = new ArrayList<>();
    private int current;
    private GuideLayout layout;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        layout = new GuideLayout(requireActivity());
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        showStep(0);
        return dialog;
    }

    private void showStep(int index) {
        current = index;
        if (index >= bundles.size()) {
            dismissAllowingStateLoss();
            return;
        }
        layout.setBundle(bundles.get(index));
    }

    private void onTap(boolean onTarget) {
        if (current < bundles.size() && (bundles.get(current).dismissOnClicked || onTarget)) {
            showStep(current + 1);
        }
    }

    public static class Builder {
        private final GuideViewFragment fragment = new GuideViewFragment();

        public Builder addGuidViewBundle(GuideViewBundle bundle) {
            fragment.bundles.add(bundle);
            return this;
        }

        /** Whether the back key may close the guide. */
        public Builder setCancelable(boolean cancelable) {
            fragment.setCancelable(cancelable);
            return this;
        }

        public GuideViewFragment build() {
            return fragment;
        }
    }

    /** Draws the dim layer with a hole over the target and places the hint beside it. */
    private class GuideLayout extends FrameLayout {
        private final Paint mask = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final RectF hole = new RectF();
        private GuideViewBundle bundle;

        GuideLayout(Context context) {
            super(context);
            setWillNotDraw(false);
            mask.setColor(0xB2000000);
        }

        void setBundle(GuideViewBundle b) {
            removeAllViews();
            bundle = b;
            if (b.hintView != null) {
                if (b.hintView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) b.hintView.getParent()).removeView(b.hintView);
                }
                addView(b.hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            requestLayout();
            invalidate();
        }

        private void computeHole() {
            int[] me = new int[2];
            getLocationOnScreen(me);
            int[] at = new int[2];
            View t = bundle.targetView;
            t.getLocationOnScreen(at);
            int[] s = bundle.transparentSpace;
            hole.set(at[0] - me[0] - s[0], at[1] - me[1] - s[1],
                    at[0] - me[0] + t.getWidth() + s[2], at[1] - me[1] + t.getHeight() + s[3]);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            // A bundle without a target or hint view is not positioned here, so its hint stays
            // where FrameLayout put it, at the top left.
            if (bundle == null || bundle.targetView == null || bundle.hintView == null) {
                return;
            }
            computeHole();
            View hint = bundle.hintView;
            int w = hint.getMeasuredWidth();
            int h = hint.getMeasuredHeight();
            int[] m = bundle.hintMargin;
            int x;
            int y;
            switch (bundle.direction) {
                case GuideViewBundle.LEFT:
                    x = (int) hole.left - w - m[2];
                    y = (int) hole.top + m[1];
                    break;
                case GuideViewBundle.TOP:
                    x = (int) hole.left + m[0];
                    y = (int) hole.top - h - m[3];
                    break;
                case GuideViewBundle.RIGHT:
                    x = (int) hole.right + m[0];
                    y = (int) hole.top + m[1];
                    break;
                default:
                    x = (int) hole.left + m[0];
                    y = (int) hole.bottom + m[1];
                    break;
            }
            if (bundle.anchorView != null) {
                int[] me = new int[2];
                getLocationOnScreen(me);
                int[] an = new int[2];
                bundle.anchorView.getLocationOnScreen(an);
                x = an[0] - me[0] + (bundle.anchorView.getWidth() - w) / 2 + bundle.anchorOffset;
            }
            if (bundle.screenMargin >= 0) {
                x = Math.max(bundle.screenMargin, Math.min(x, getWidth() - bundle.screenMargin - w));
            }
            hint.layout(x, y, x + w, y + h);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (bundle != null && bundle.targetView != null) {
                computeHole();
                if (bundle.outlineType == GuideViewBundle.OUTLINE_OVAL) {
                    path.addOval(hole, Path.Direction.CW);
                } else {
                    path.addRect(hole, Path.Direction.CW);
                }
            }
            canvas.drawPath(path, mask);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                onTap(hole.contains(event.getX(), event.getY()));
            }
            return true;
        }
    }
}
