/*
 * Base fragment that gives fragments the same permission requests, permission tip and timed wait
 * dialog as BaseActivity. Its dialog calls take the host Activity as a parameter, but the wait
 * dialog and timer belong to the fragment. showWaitDialog schedules a FragmentWaitTimeoutTask,
 * whose TimeoutToastRunnable cancels the activity's requests and calls dismissWaitDialog. When an
 * answer arrives first, dismissWaitDialog is called directly instead. In onDestroy the
 * subscriptions added through addSubscribe are cleared and the timer and dialog are released.
 */
package cn.sylato.base;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.dialog.DialogManager;

import cn.sylato.mvvm.R;
import cn.sylato.util.ActivityHelper;
import cn.sylato.util.IntentUtils;
import cn.sylato.widget.DialogUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Timer;
import java.util.TimerTask;

import api.UbiaApiClient;

public class BaseFragment extends Fragment {
    /**
     * Pending timeout; while it is non-null, the dismiss listener treats cleanup as still due.
     */
    public Timer timer;
    private ProgressDialog progressDialog;
    /**
     * Collects subscriptions in a composite created on first use; onDestroy clears it, disposing
     * every one added.
     */
    protected void addSubscribe(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }
    private CompositeDisposable mCompositeDisposable;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    private ActivityHelper mHelper;

    /**
     * Built on the first call from the activity the fragment is attached to at that moment, then
     * reused.
     */
    public ActivityHelper getHelper() {
        if (mHelper == null) {
            mHelper = new ActivityHelper(getActivity());
        }
        return mHelper;
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 解除注册
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
        // Stops a pending timeout and closes a showing dialog so neither outlives the fragment.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Works like BaseActivity.requestPermission with the same codes: true only if the permission
     * is already granted, otherwise a request and false. The request is made on the host activity,
     * so the answer goes to that activity's onRequestPermissionsResult.
     */
    public boolean requestPermission(int requestCode) {
        if (requestCode == BaseActivity.CODE_FOR_RECORD_AUDIO_PERMISSION) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    BaseActivity.CODE_FOR_RECORD_AUDIO_PERMISSION);
        }
        if (requestCode == BaseActivity.CODE_FOR_WRITE_PERMISSION) {
            // From Android 13 only READ_MEDIA_IMAGES is asked for.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                            BaseActivity.CODE_FOR_WRITE_PERMISSION);
                }
            }else {
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            BaseActivity.CODE_FOR_WRITE_PERMISSION);
                }
            }
        }
        if (requestCode == BaseActivity.CODE_FOR_CAMREA_PERMISSION) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.CAMERA},
                        BaseActivity.CODE_FOR_CAMREA_PERMISSION);
            }
        }

        if (requestCode == BaseActivity.CODE_FOR_LOCATION_PERMISSION) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }else{
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        BaseActivity.CODE_FOR_LOCATION_PERMISSION);
            }
        }

        return false;
    }
    /**
     * A null view is ignored; the view must contain the title id from the cn.sylato.mvvm resources.
     */
    public void setTitle(String  title,View view) {
        if(view!=null) {
            ((TextView) view.findViewById(R.id.title)).setText(title);
        }
    }
    /**
     * Same OK dialog as BaseActivity, shown on the host activity with the button text from the
     * UBell resources.
     */
    public void showPermissionTip(String msg){
        DialogManager.getInstance().showOkDialog(getActivity(), msg
                , getString(cn.sylato.UBell.R.string.notify_tip_yes), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogManager.getInstance().dismiss2();
                        IntentUtils intentUtils = new IntentUtils(getActivity());
                        intentUtils.jumpPermissionPage();
                    }
                });
    }
    /**
     * A null activity is ignored; otherwise this sets a 20-second timeout with the network-error
     * toast.
     */
    public void showWaitDialog(Activity activity) {
        if(activity!=null){
            showWaitDialog(activity ,20);
        }
    }

    public void showWaitDialog(Activity activity,int second) {
        showWaitDialog(activity,second, true);
    }


    /**
     * The dialog and its dismiss listener are built with the activity of the first call and kept
     * until dismissWaitDialog sets the dialog to null. Until then the listener cancels requests
     * for that first activity. There is no message option; the timeout toast is always
     * login_neterror.
     */
    public void showWaitDialog(Activity activity,int second, boolean showToast) {
        if (progressDialog == null) {
            timer = new Timer();
            progressDialog = new DialogUtil().showProgressDialog(activity, getString(cn.sylato.UBell.R.string.com_wait));
            try {
                // A dismissal by the user or the timeout cancels requests for the activity
                // captured when the dialog was created, and stops the timer.
                progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (timer != null) {
                            UbiaApiClient.getInstance().client.cancelRequests(activity, true);
                            timer.cancel();
                            timer = null;
                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Only a dialog not yet showing gets a new timer. Any old one is cancelled and a
        // FragmentWaitTimeoutTask for the current activity is scheduled, for example after 20000
        // ms for second 20.
        if(progressDialog!=null&&!progressDialog.isShowing()) {

            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            try {
                timer.schedule(new FragmentWaitTimeoutTask(this, activity, showToast), second * 1000);
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                // The show is posted to the activity's UI thread and skipped if that activity is
                // finishing.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!activity.isFinishing()) {
                                progressDialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the Timer thread and passes the timeout work, as a TimeoutToastRunnable, to the
     * activity's UI thread.
     */
    public class FragmentWaitTimeoutTask extends TimerTask {
        Activity activity;
        BaseFragment fragment;
        boolean showToast;
        public FragmentWaitTimeoutTask(BaseFragment fragment,Activity activity, boolean showToast){
            this.activity = activity;
            this.showToast=showToast;
            this.fragment = fragment;
        }

        @Override
        public void run() {
            TimeoutToastRunnable timeoutToastRunnable = new TimeoutToastRunnable(this);
            activity.runOnUiThread(timeoutToastRunnable);
        }
    }

    /**
     * Finishes the whole host activity, not just this fragment.
     */
    public void back(View view) {
        getActivity().finish();
    }

    /**
     * A null activity is ignored. Otherwise this runs on its UI thread and does nothing unless the
     * dialog is showing; setting the dialog to null makes the next showWaitDialog build a new one.
     */
    public void dismissWaitDialog(Activity activity) {
        if(activity!=null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                // an answer closed it: the timer stops here, so the screen's other requests go on
                                if (timer != null) { timer.cancel(); timer = null; }
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }



}
