/*
 * Shows the send state of a message with two overlaid children: a spinner for state 1 and the
 * failure icon for state 3.
 */
package cn.sylato.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.sylato.UBell.R;

/**
 * 自己消息旁的发送状态：1 发送中显示进度，2 已发送不显示，3 失败显示失败图标（点击重发）。
 */
public class SendStateView extends FrameLayout {
    private final ProgressBar sending;
    private final ImageView failed;
    private int sendState;

    public SendStateView(Context context) {
        this(context, null);
    }

    public SendStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sending = new ProgressBar(context);
        failed = new ImageView(context);
        failed.setImageResource(R.mipmap.notice);
        addView(sending, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(failed, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Starts in state 2, so a new view is hidden.
        setSendState(2);
    }

    public void setSendState(int state) {
        sendState = state;
        sending.setVisibility(state == 1 ? VISIBLE : GONE);
        failed.setVisibility(state == 3 ? VISIBLE : GONE);
        // INVISIBLE rather than GONE keeps the view's space in the layout. Any state other than 1
        // or 3 hides both children.
        setVisibility(state == 1 || state == 3 ? VISIBLE : INVISIBLE);
    }

    public int getSendState() {
        return sendState;
    }
}
