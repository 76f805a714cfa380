/*
 * Runs on the UI thread when a BaseActivity wait dialog times out. It cancels the activity's
 * requests, shows the task's message or the default network-error toast if asked, and closes the
 * dialog.
 */
package cn.sylato.base;

import cn.sylato.UBell.R;

import com.blankj.utilcode.util.ToastUtils;

import api.UbiaApiClient;

public class TimeoutRunnable implements Runnable {
    final BaseActivity.WaitDialogTimeoutTask task;

    TimeoutRunnable(BaseActivity.WaitDialogTimeoutTask task) {
        this.task = task;
    }

    public void run() {
        try {
            // A delay of zero or less skips all of this, leaving the dialog and requests as they
            // are; any exception is swallowed.
            if (this.task.seconds > 0) {
                UbiaApiClient.getInstance().client.cancelRequests(this.task.activity.context, true);
                if (this.task.showToast) {
                    if(task.message==null){
                        ToastUtils.showShort(
                                R.string.login_neterror);
                    }else{
                        ToastUtils.showShort(task.message);
                    }
                }
                // dismissWaitDialog sets the timer to null before dismissing, so the dismiss
                // listener cancels nothing; that is why requests were cancelled above.
                this.task.activity.dismissWaitDialog();
            }
        } catch (Exception e) {
        }
    }
}
