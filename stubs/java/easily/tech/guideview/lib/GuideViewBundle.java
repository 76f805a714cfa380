// Stands in for easilycoder GuideView (easily.tech.guideview.lib, not served; the app's fork): GuideViewBundle, one step of a guide.
package easily.tech.guideview.lib;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public class GuideViewBundle {
    /** Where the hint goes relative to the target. */
    public static final int LEFT = 1, TOP = 2, RIGHT = 3, BOTTOM = 4;
    /** Outline of the see-through hole: 1 oval, anything else a rectangle. */
    public static final int OUTLINE_OVAL = 1;

    View targetView;
    View hintView;
    int outlineType;
    int direction = BOTTOM;
    boolean dismissOnClicked = true;
    final int[] hintMargin = new int[4];
    final int[] transparentSpace = new int[4];
    View anchorView;
    int anchorOffset;
    int screenMargin = -1;

    private GuideViewBundle() {
    }

    public static class Builder {
        private final GuideViewBundle bundle = new GuideViewBundle();

        public Builder setTargetView(View target) {
            bundle.targetView = target;
            return this;
        }

        public Builder setOutlineType(int type) {
            bundle.outlineType = type;
            return this;
        }

        /** The hint view; text goes into textView, a TextView inside it. */
        public Builder setHintView(View hint, View textView, String text) {
            ((TextView) textView).setText(text);
            bundle.hintView = hint;
            return this;
        }

        /** True: any tap ends this step; false: only a tap on the target does. */
        public Builder setDismissOnClicked(boolean dismiss) {
            bundle.dismissOnClicked = dismiss;
            return this;
        }

        public Builder setHintViewMargin(int left, int top, int right, int bottom) {
            set(bundle.hintMargin, left, top, right, bottom);
            return this;
        }

        /** Widens the see-through hole around the target on each side. */
        public Builder setTransparentSpace(int left, int top, int right, int bottom) {
            set(bundle.transparentSpace, left, top, right, bottom);
            return this;
        }

        public Builder setHintViewDirection(int direction) {
            bundle.direction = direction;
            return this;
        }

        /** Centres the hint horizontally on anchor, moved by offset (fork addition). */
        public Builder setHintViewAnchor(int offset, View anchor) {
            bundle.anchorOffset = offset;
            bundle.anchorView = anchor;
            return this;
        }

        /** Keeps the hint at least offset away from the screen's left and right edges (fork addition). */
        public Builder setHintViewScreenMargin(Activity activity, int offset) {
            bundle.screenMargin = offset;
            return this;
        }

        public GuideViewBundle build() {
            return bundle;
        }

        private static void set(int[] a, int l, int t, int r, int b) {
            a[0] = l;
            a[1] = t;
            a[2] = r;
            a[3] = b;
        }
    }
}
