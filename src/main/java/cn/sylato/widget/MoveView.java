/*
 * A RelativeLayout that the user can drag inside its parent, or that can be placed with move(x,
 * y), and that reports its position through ViewCallbackDispatcher. Both paths go through
 * coreMoveLogic, which clamps the requested top-left corner and shifts the view with
 * offsetLeftAndRight/offsetTopAndBottom instead of a new layout. Sizes are cached in mWidth/mHigh
 * and mParentWidth/mParentHigh. noReachParentBorder refreshes the parent sizes before every move.
 * When a target view is set, vertical movement is kept to a band below that target's middle
 * instead of the whole parent.
 */
package cn.sylato.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.LogUtils;

import camera.CameraDevice;

import app.callback.ViewCallbackDispatcher;

public class MoveView extends RelativeLayout {

    private Context context;
    public CameraDevice device;
    private int lastX, lastY;
    private int[] parentPos = new int[2];
    private int[] selfPos = new int[2];
    private int mWidth, mParentWidth, mHigh, mParentHigh;
    public boolean isEnabled=true;

    public MoveView(Context context) {
        super(context);
        init(context);
    }
    public MoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public MoveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    public MoveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(final Context context) {
        this.context = context;
        // Posted so the sizes are read after layout, when getWidth() no longer returns 0. Each
        // value is filled only while it is still 0.
        post(new Runnable() {
            @Override
            public void run() {
                if (mWidth == 0)
                    mWidth = getWidth();
                if (mHigh == 0)
                    mHigh = getHeight();
                if (mParentWidth == 0) {
                    mParentWidth = ((View) getParent()).getWidth();
                    mParentHigh = ((View) getParent()).getHeight();
                }
                LogUtils.eTag("guo..post", mWidth + "--" + mParentWidth);
            }
        });
    }

    /**
     * 手动移动view
     */
    public void move(int x, int y) {
        // With a target, the view is centred horizontally on x and its top goes mHigh below y.
        // Without one, its right edge goes to x and it is centred vertically on y. Example: mWidth
        // 100, mHigh 40, x 300, y 200 gives (250, 240) or (200, 180).
        if (noReachParentBorder()) {
            if (targetView != null) {
                coreMoveLogic(x - mWidth / 2, y + mHigh);
            } else {
                coreMoveLogic(x - mWidth, y - mHigh / 2);
            }
        }

    }

    /**
     * 核心移動view的代碼
     */
    private void coreMoveLogic(int targetLeft, int targetTop) {

        if (this.targetView != null) {
            int mTargetLeft = targetLeft < 0 ? 0 : targetLeft;//left邊界判斷
            int mTargetRight = mWidth + mTargetLeft;//right值

            // The top limit is the target's middle plus half this view's height, and mLastHigh is
            // another half target plus half view lower. Example: target top 100, height 200, mHigh
            // 40 gives 220 and 340, so top stays within 220..300.
            int mInitTop = this.targetView.getTop() + targetView.getHeight() / 2 + mHigh / 2;
            int mTargetTop = targetTop < mInitTop ? mInitTop : targetTop;//top邊界判斷
            int mTargetBottom = mHigh + mTargetTop;//bottom值

            // Right is clamped after left, so a view wider than its parent ends with a negative
            // left.
            if (mTargetRight >= mParentWidth) {//right邊界判斷
                mTargetLeft = mParentWidth - mWidth;
            }
            int mLastHigh = mInitTop + targetView.getHeight() / 2 + mHigh / 2;
            if (mTargetBottom >= mLastHigh) {//bottom边界判断
                mTargetTop = mLastHigh - mHigh;
            }

            // The offset calls shift by a delta, so the distance from the current position is
            // computed here.
            int dx = mTargetLeft - getLeft();//偏移值
            int dy = mTargetTop - getTop();

            offsetLeftAndRight(dx);
            offsetTopAndBottom(dy);
            ViewCallbackDispatcher.getInstance().onUpdateAimLocation(mTargetLeft, mTargetTop);
        } else {
            int mTargetLeft = targetLeft < 0 ? 0 : targetLeft;//left邊界判斷
            int mTargetRight = mTargetLeft + mWidth;//right值

            int mTargetTop = targetTop < 0 ? 0 : targetTop;//top邊界判斷
            int mTargetBottom = mTargetTop + mHigh;//bottom値

            if (mTargetBottom >= mParentHigh) {//bottom邊界判斷
                mTargetTop = mParentHigh - mHigh;
            }

            if (mTargetRight >= mParentWidth) {//right邊界判斷
                mTargetLeft = mParentWidth - mWidth;
            }

            int dx = mTargetLeft - getLeft();//偏移值
            int dy = mTargetTop - getTop();

            offsetLeftAndRight(dx);
            offsetTopAndBottom(dy);

            ViewCallbackDispatcher.getInstance().onUpdateAimLocation(mTargetLeft, mTargetTop);
        }
    }

    /**
     * 检查是否到达父view的border
     */
    public boolean noReachParentBorder() {
        ((View) getParent()).getLocationOnScreen(parentPos);
        mParentWidth = ((View) getParent()).getWidth();
        mParentHigh = ((View) getParent()).getHeight();
        return (mParentWidth + parentPos[0]) >= (selfPos[0] + mWidth);
    }

    private View targetView;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view still consumes the event, but it neither moves nor reports anything.
        if(isEnabled==false){
            return true;
        }
        // getX/getY are relative to this view, and lastX/lastY are set only on DOWN. Because the
        // view moves with the finger, later values measure drift from the grab point, which keeps
        // that point under the finger.
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.eTag("ACTION_DOWN", x + "");
                lastX = x;
                lastY = y;
                ViewCallbackDispatcher.getInstance().onMoveDown();
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = x - lastX;
                int dy = y - lastY;
                if (noReachParentBorder()) {
                    coreMoveLogic(getLeft() + dx, getTop() + dy);
                }
                break;
            case MotionEvent.ACTION_UP:

                if (targetView != null) {
                    int left = getLeft();
                    // Reports the view's centre, with top measured from mHigh below the target's
                    // middle. Example: target top 100, height 200, mHigh 40, getTop() 220 gives
                    // top 0.
                    int top = getTop() - (targetView.getTop() + targetView.getHeight() / 2) - mHigh;
                    left = left + mWidth / 2;
                    top = top + mHigh / 2;
                    ViewCallbackDispatcher.getInstance().onMoveUp(left, top, targetView.getWidth(), targetView.getHeight() / 2);
                } else {
                    int left = getLeft();
                    int top = getTop();
                    ViewCallbackDispatcher.getInstance().onMoveUp(left, top, mParentWidth, mParentHigh);
                }
                break;
            default:
                break;
        }
        return true;
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    @Override
    public void setEnabled(boolean moveEnable) {
        this.isEnabled = moveEnable;
    }
}
