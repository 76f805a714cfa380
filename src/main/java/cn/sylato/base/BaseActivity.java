/*
 * Base activity that subclasses extend. It fixes font scale and orientation, binds views, and
 * watches a bus for network-loss events. It also offers permission requests, title setters and two
 * kinds of progress dialog. The wait dialog, its Timer and WaitDialogTimeoutTask work together:
 * showWaitDialog shows the dialog and schedules a timeout. If an answer arrives first,
 * dismissWaitDialog closes the dialog. Otherwise the timeout runs TimeoutRunnable on the UI
 * thread, which cancels this context's requests and then calls dismissWaitDialog. In AP mode
 * onResume sends most screens to LiveViewNew.
 */
package cn.sylato.base;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.dialog.DialogManager;

import butterknife.ButterKnife;

import cn.sylato.UBell.R;
import cn.sylato.UbiaApplication;
import cn.sylato.activity.LiveViewNew;
import cn.sylato.activity.SplashActivity;
import cn.sylato.mv.data.busevent.ConstantsEvent;
import cn.sylato.mvvm.bus.RxBus;
import cn.sylato.mvvm.bus.RxSubscriptions;
import cn.sylato.util.ActivityHelper;
import cn.sylato.util.ActivityManager;
import cn.sylato.util.IntentUtils;
import cn.sylato.util.UbiaUtil;
import cn.sylato.widget.DialogUtil;

import com.cysatec.activity.ViewOfSettingSelect;
import com.cysatec.activity.settings.AdvancedSettingActivity;
import com.cysatec.activity.settings.CarrierSettingActivity;
import com.cysatec.activity.settings.DefenceSettingActivity;
import com.cysatec.activity.settings.PirSettingActivity;
import com.cysatec.activity.settings.RangeSettingActivity;
import com.cysatec.activity.settings.RectSettingActivity;
import com.cysatec.activity.settings.VolSettingActivity;
import com.cysatec.activity.settings.WifiSettingActivity;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;
import com.keeplife.FrontService;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Timer;
import java.util.TimerTask;

import api.UbiaApiClient;

public class BaseActivity extends AppCompatActivity {
    /**
     * Request codes 1 to 4 that requestPermission takes to pick a permission. Each is passed to
     * the system, so the answer reaches onRequestPermissionsResult under the same code;
     * BaseFragment reuses them.
     */
    public static  int CODE_FOR_RECORD_AUDIO_PERMISSION = 1;
    public static  int CODE_FOR_WRITE_PERMISSION = 2;
    public static  int CODE_FOR_CAMREA_PERMISSION = 3;
    public static  int CODE_FOR_LOCATION_PERMISSION = 4;
    /**
     * Timer for the current wait-dialog timeout. While it is non-null the dialog's cleanup has not
     * run yet, and the dismiss listener checks this before cancelling requests.
     */
    public Timer timer;
    /**
     * Wait dialog built on first use and set back to null once dismissed, so the next
     * showWaitDialog builds a fresh one.
     */
    private ProgressDialog progressDialog;
    /**
     * Spinner dialog of showTextDialog; it has no timeout, and from code only dismissTextDialog
     * closes it.
     */
    private ProgressDialog textProgressDialog;
    /**
     * Set to this in onCreate; it is the key under which requests are cancelled on timeout or when
     * the user dismisses the dialog.
     */
    public Context context;
    /**
     * Network-event subscription made in registerRxBus and disposed in onDestroy.
     */
    private Disposable mSubscription;
    /**
     * True only when ButterKnife.bind in onCreate returned without throwing.
     */
    public  boolean isInitButterKnife;
    public UbiaApiClient httpClient;
    /**
     * True between onStart and onStop, while the screen is visible; only then does a network-loss
     * event show anything.
     */
    private boolean isActivityRunning = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // A subclass that returns false from isTypefaceScale keeps the system font scale.
        // Otherwise the context built from the changed configuration is attached in place of
        // newBase.
        if (isTypefaceScale()) {
            //字体大小不跟随系统字体大小调节
            Configuration configuration = newBase.getResources().getConfiguration();
            configuration.fontScale = 1;  //固定为 1，不随系统字体缩放
            //调用createConfigurationContext(configuration)
            Context context = newBase.createConfigurationContext(configuration);
            //把含有字体设置信息的context传下去，这样所有继承该方法的context都不会跟随系统字体调节
            super.attachBaseContext(context);
        } else {
            super.attachBaseContext(newBase);
        }
    }

    /**
     * Hook read in attachBaseContext, which runs before onCreate, so an override must not depend
     * on fields set in onCreate.
     */
    public boolean isTypefaceScale(){
        return true;
    }

    /**
     * These delegate to the ActivityManager returned by getAppManager, which decides which
     * activities are closed.
     */
    public void finishActivity() {
        ActivityManager.getAppManager().finishActivity();
    }

    public void finishActivity(Class<?> cls) {
        ActivityManager.getAppManager().finishActivity(cls);
    }

    public void finishAllActivity() {
        ActivityManager.getAppManager().finishAllActivity();
    }
    private ActivityHelper mHelper;

    /**
     * Created on the first call, bound to this activity, and reused afterwards.
     */
    public ActivityHelper getHelper() {
        if (mHelper == null) {
            mHelper = new ActivityHelper(this);
        }
        return mHelper;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is stored so nested callbacks and TimeoutRunnable can name this activity
        // when cancelling requests; httpClient is the shared UbiaApiClient instance.
        context=this;
        httpClient = UbiaApiClient.getInstance();
        // Every screen has a locked orientation: portrait unless UbiaApplication.isSupportPad is
        // set, and landscape when it is.
        if (!UbiaApplication.isSupportPad){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // A failed bind is printed and skipped, which leaves isInitButterKnife false so subclasses
        // can tell.
        try {
            ButterKnife.bind(this);
            isInitButterKnife = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        registerRxBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the subscription made in registerRxBus. It then stops any pending timeout and
        // closes a showing wait dialog, so neither outlives the activity.
        mSubscription.dispose();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogUtils.dTag("dev..", "onRequestPermissionsResult:" + requestCode);
        // Only the first permission and its result are checked, and an empty result array is
        // ignored. A denied READ_MEDIA_IMAGES on Android 13 and later, or a denied
        // WRITE_EXTERNAL_STORAGE before it, shows a tip leading to the permission settings. Other
        // denials show nothing here.
        if(grantResults.length>0&&grantResults[0] != PackageManager.PERMISSION_GRANTED){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if(permissions[0].equals(Manifest.permission.READ_MEDIA_IMAGES)) {
                    showPermissionTip(getString(R.string.permission_tip_write));
                }
            } else {
                if(permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showPermissionTip(getString(R.string.permission_tip_write));
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stops FrontService every time the screen returns to the foreground, before the AP-mode
        // check.
        FrontService.stopFrontService(this);
        // In AP mode only live-view, splash and device-setting screens may stay. Any other screen
        // opens LiveViewNew for the current AP and finishes itself.
        if (UbiaUtil.isAPMode(this)) {
            if(this instanceof LiveViewNew
                    ||this instanceof SplashActivity
                    ||this instanceof AdvancedSettingActivity
                    ||this instanceof DefenceSettingActivity
                    ||this instanceof CarrierSettingActivity
                    ||this instanceof PirSettingActivity
                    ||this instanceof RangeSettingActivity
                    ||this instanceof VolSettingActivity
                    ||this instanceof RectSettingActivity
                    ||this instanceof WifiSettingActivity
                    ||this instanceof ViewOfSettingSelect) {
                Log.d("dev..", "MainActivity onResume!!");

            }else{
                Log.d("dev..", "MainActivity onResume!!AP");
                // 跳到前台 如果是AP模式跳到LiveViewNew
                Intent intent = new Intent(this, LiveViewNew.class);
                // UbiaUtil.apName goes along as the "ap_name" extra. The finish that follows
                // removes the redirected screen, so going back from LiveViewNew does not reach it
                // again.
                intent.putExtra("ap_name", UbiaUtil.apName);
                startActivity(intent);
                finish();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActivityRunning = true ;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActivityRunning = false ;
    }

    /**
     * Listens for Integer events from RxBus on the main thread and handles only
     * ConstantsEvent.NETWORK_NOT_EVENT. Even that counts only while the screen is visible and
     * Wi-Fi is not connected. The subscription is also registered with RxSubscriptions.
     */
    public void registerRxBus(){
        mSubscription = RxBus.getDefault().toObservableSticky(Integer.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer event) throws Exception {
                        if(ConstantsEvent.NETWORK_NOT_EVENT==event){
                            if(isActivityRunning) {
                                if (!NetworkUtils.isWifiConnected()) {
                                    showNotNetDialog();
                                }
                            }
                        }
                    }
                });
        RxSubscriptions.add(mSubscription);
    }
    /**
     * Shows a toast, not a dialog. The text is no_network when there is no connection at all, and
     * no_wifi when connected some other way, for example over mobile data.
     */
    public void showNotNetDialog(){
        LogUtils.dTag("dev..", "showNotNetDialog");
        if (!NetworkUtils.isConnected())
            ToastUtils.showShort(R.string.no_network);
        else
            ToastUtils.showShort(R.string.no_wifi);
    }
    /**
     * Exceptions from showing the privacy dialog are printed and dropped.
     */
    public void showAgree(DialogManager.PrivacyCallback callback) {
        try {
            DialogManager.getInstance().showPrivacyDialog(this,callback);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the permission for requestCode is already granted. Otherwise it asks
     * the system and returns false, and the answer comes later to onRequestPermissionsResult.
     * Codes other than 1 to 4 return false without asking. Example: CODE_FOR_CAMREA_PERMISSION
     * with the camera denied requests CAMERA and returns false.
     */
    public boolean requestPermission(int requestCode) {
        if (requestCode == CODE_FOR_RECORD_AUDIO_PERMISSION) {
            if (ContextCompat.checkSelfPermission(getApplication(),
                    Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    CODE_FOR_RECORD_AUDIO_PERMISSION);
        }
        if (requestCode == CODE_FOR_WRITE_PERMISSION) {
            // From Android 13 the request asks for READ_MEDIA_IMAGES together with
            // WRITE_EXTERNAL_STORAGE, but only READ_MEDIA_IMAGES decides whether true is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(getApplication(),
                        Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            CODE_FOR_WRITE_PERMISSION);
                }
            }else {
                if (ContextCompat.checkSelfPermission(getApplication(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            CODE_FOR_WRITE_PERMISSION);
                }
            }


        }
        if (requestCode == CODE_FOR_CAMREA_PERMISSION) {
            if (ContextCompat.checkSelfPermission(getApplication(),
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        CODE_FOR_CAMREA_PERMISSION);
            }
        }
        if (requestCode == CODE_FOR_LOCATION_PERMISSION) {
            if (ContextCompat.checkSelfPermission(getApplication(),
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        CODE_FOR_LOCATION_PERMISSION);
            }
        }

        return false;
    }
    /**
     * Needs a TextView with id right_tv in the current layout; the view is made visible before its
     * text is set.
     */
    public void setRightTitle(String right){
        ((TextView) findViewById(R.id.right_tv)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.right_tv)).setText(right);
    }
    /**
     * The title id comes from the cn.sylato.mvvm resources, not the app's own R.
     */
    public void setTitle(String  title) {
        ((TextView) findViewById(cn.sylato.mvvm.R.id.title)).setText(title);
    }
    /**
     * Shows an OK dialog with msg. Tapping OK closes it via dismiss2 and opens the permission
     * settings page through IntentUtils.
     */
    public void showPermissionTip(String msg){
        DialogManager.getInstance().showOkDialog(this, msg
                , getString(R.string.notify_tip_yes), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogManager.getInstance().dismiss2();
                        IntentUtils intentUtils = new IntentUtils(BaseActivity.this);
                        intentUtils.jumpPermissionPage();
                    }
                });
    }
    /**
     * The overload chain fills in defaults: showWaitDialog() becomes (20, null, true), a 20-second
     * timeout with the default network-error toast.
     */
    public void showWaitDialog() {
        showWaitDialog(20);
    }

    public void showWaitDialog(int second) {
        showWaitDialog(second, true);
    }

    public void showWaitDialog(int second, boolean showToast) {
        showWaitDialog(second, null, showToast);
    }

    public void showWaitDialog(int second, String message) {
        showWaitDialog(second, message, true);
    }
    /**
     * The message is only the toast shown on timeout; the dialog itself always shows com_wait. If
     * the dialog is already showing, the call does nothing, so an earlier timeout is not extended.
     */
    public void showWaitDialog(final int second, final String message, final boolean showToast) {
        // The dialog is built once and kept until dismissWaitDialog sets it to null, so the
        // dismiss listener is attached only when it is created.
        if (progressDialog == null) {
            timer = new Timer();
            progressDialog = new DialogUtil().showProgressDialog(this, getString(R.string.com_wait));
            // A dismissal by the user cancels requests for this context and stops the timer (a
            // timeout cancels them itself; dismissWaitDialog stops the timer first, so an answer
            // cancels nothing). Nulling timer keeps the cleanup to once per timer.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (timer != null) {
                        UbiaApiClient.getInstance().client.cancelRequests(context, true);
                        timer.cancel();
                        timer = null;
                    }
                }
            });
        }

        // Each new showing cancels any old timer and schedules a fresh WaitDialogTimeoutTask. For
        // example, second 20 fires after 20000 ms on the Timer's own thread.
        if(!progressDialog.isShowing()){

            if (timer != null) timer.cancel();
            timer = new Timer();
            timer.schedule(new WaitDialogTimeoutTask(this, second, showToast, message), second*1000);

            // The show is posted to the UI thread, so showWaitDialog can be called from a
            // background thread; a failed show is printed and ignored.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        progressDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Holds the values TimeoutRunnable reads. When the Timer fires on its background thread, it
     * hands the work to this activity's UI thread.
     */
    public class WaitDialogTimeoutTask extends TimerTask {
        int seconds;
        BaseActivity activity;
        boolean showToast;
        String message;
        public WaitDialogTimeoutTask(final BaseActivity activity,final int second, final boolean showToast, final String message){
            this.activity = activity;
            this.seconds=second;
            this.showToast=showToast;
            this.message=message;
        }

        @Override
        public void run() {
            TimeoutRunnable timeoutRunnable = new TimeoutRunnable(this);
            runOnUiThread(timeoutRunnable);
        }
    }

    /**
     * Reuses one spinner dialog that a touch outside cannot close, and updates its message on each
     * call. show is called directly, so callers must be on the UI thread.
     */
    public void showTextDialog(String message) {
        if (textProgressDialog == null) {
            textProgressDialog = new ProgressDialog(BaseActivity.this);
            textProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            textProgressDialog.setCanceledOnTouchOutside(false);
        }
        textProgressDialog.setMessage(message);
        textProgressDialog.show();
    }

    /**
     * Takes a View so it can serve as a click handler; it finishes only this activity.
     */
    public void back(View view) {
        finish();
    }

    /**
     * Posted to the UI thread, and does nothing if the dialog is not showing. Setting
     * progressDialog to null makes the next showWaitDialog build a new dialog and listener.
     */
    public void dismissWaitDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    try {
                        if (progressDialog.isShowing()) {
                            // an answer closed it: the timer stops here, so the screen's other requests go on
                            if (timer != null) { timer.cancel(); timer = null; }
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Closes the text dialog on the UI thread and drops it, so showTextDialog builds a new one
     * next time.
     */
    public void dismissTextDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (textProgressDialog != null) {
                    if (textProgressDialog.isShowing()) {
                        textProgressDialog.dismiss();
                        textProgressDialog = null;
                    }
                }
            }
        });
    }
}
