/*
 * Runs on the host activity's UI thread when a BaseFragment wait dialog times out. It cancels that
 * activity's requests, shows a long network-error toast if asked, and closes the fragment's
 * dialog.
 */
package cn.sylato.base;

import android.widget.Toast;

import cn.sylato.UBell.R;

import api.UbiaApiClient;

public class TimeoutToastRunnable implements Runnable {
    final BaseFragment.FragmentWaitTimeoutTask task;

    TimeoutToastRunnable(BaseFragment.FragmentWaitTimeoutTask task) {
        this.task = task;
    }

    public void run() {
        try {
            // Cancelled here because dismissWaitDialog sets the timer to null before dismissing,
            // so the dismiss listener will not cancel them.
            UbiaApiClient.getInstance().client.cancelRequests(this.task.activity, true);
            if (this.task.showToast) {
                Toast.makeText(this.task.activity, R.string.login_neterror, Toast.LENGTH_LONG).show();;
            }
            task.fragment.dismissWaitDialog(this.task.activity);
        } catch (Exception e) {
        }
    }
}
