/*
 * Runs the step that asks the user to confirm a camera is ready before adding it, in one of two
 * modes chosen by the "is4G" intent extra. In the default mode a one-second timer counts the Yes
 * button down from 3 before enabling it and showing a BLE dialog; in 4G mode a checkbox gates Yes,
 * which opens a QR scanner. onActivityResult parses the scanned code, getApnInfo fetches the
 * device's APN over HTTP, and goto4GNext opens the APN or search screen with the parsed fields.
 * While resumed with no current BLE device, the activity scans over BLE and reacts to scan-status
 * callbacks.
 */
package cn.sylato.activity.adddevice;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import api.UbiaApiClient;
import cn.sylato.UBell.R;
import cn.sylato.activity.SimCardServiceActivity;
import cn.sylato.activity.adddevice.apn.ApnInfoActivity;
import cn.sylato.base.BaseActivity;
import cn.sylato.bean.json.ApnInfoJsonBean;
import cn.sylato.interfaceManager.BleResultCallbackInterface;
import cn.sylato.interfaceManager.BleResultCallbackInterface_Manager;
import cn.sylato.util.ActivityManager;
import cn.sylato.util.BleUtil;
import cn.sylato.util.SoundPoolUtil;
import cn.sylato.util.StringUtils;
import cn.sylato.util.UbiaUtil;

import com.cysatec.activity.AddCarmeraSearchActivity;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cunoraz.gifview.library.GifView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;

public class AddCarmeraReadyActivity extends BaseActivity implements android.view.View.OnClickListener, BleResultCallbackInterface {

    @BindView(R.id.btnYes)
    public Button yesBtn;
    @BindView(R.id.setup_img)
    public ImageView setupImg;
    @BindView(R.id.device_4g)
    public GifView setup4GImg;

    @BindView(R.id.btnNo)
    public Button noBtn;
    @BindView(R.id.textNo)
    public TextView textNo;
    @BindView(R.id.tipp)
    public TextView tipTv;
    @BindView(R.id.gifView)
    public GifView gifView;

    @BindView(cn.sylato.mvvm.R.id.checkbox)
    public CheckBox checkBox;
    @BindView(R.id.ll_checkbox)
    public LinearLayout checkBoxLl;
    @BindView(R.id.tv_checkbox)
    public TextView checkBoxTv;

    /**
     * Read once from the "is4G" extra in onCreate; it picks the layout set up there and the
     * branches taken in onClick and in the timer tick.
     */
    private boolean is4GDevice;

    public AddCarmeraReadyActivity() {
    }

    private Timer timer = new Timer();
    /**
     * Seconds left on the countdown. onCreate shows 3, then each tick decrements before
     * displaying, so the button reads 2 after one second, 1 after two, and is enabled after three.
     */
    private int time = 3;
    /**
     * TimerTask runs on the Timer's own thread, so each tick posts its work to the UI thread
     * before touching views.
     */
    TimerTask task = new TimerTask() {

        public void run() {

            runOnUiThread(new Runnable() { // UI thread
                @Override
                public void run() {
                    // onDestroy cancels and nulls the timer; a tick already queued on the UI
                    // thread then returns here instead of calling cancel on null.
                    if (timer == null) {
                        return;
                    }
                    time--;
                    if (!is4GDevice) {
                        yesBtn.setText(String.valueOf(time));// 显示
                    }

                    // Reached on the third tick. The button is enabled in both modes, so in 4G
                    // mode it can become clickable without the checkbox, which is why onClick
                    // checks the checkbox again.
                    if (time <= 0) {
                        yesBtn.setEnabled(true);
                        timer.cancel();
                        if (!is4GDevice) {
                            BleUtil.showDialog(AddCarmeraReadyActivity.this, null);
                            yesBtn.setText(R.string.yes);
                        }
                    }
                }
            });
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnYes:
                if (is4GDevice) {
                    // In 4G mode Yes does nothing unless the confirmation checkbox is ticked.
                    if (checkBox.isChecked()) {
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), CaptureActivity.class);
                        intent.putExtra("is4G", true);

                        // When BleUtil already holds found devices, the scanner intent is handed
                        // to the BLE dialog instead of being started directly.
                        if (BleUtil.devices.size() > 0) {
                            BleUtil.showDialog(this, intent);
                            return;
                        }

                        // The double-click check runs after the intent is built but before
                        // anything is launched, so a fast second tap starts no second activity.
                        if (UbiaUtil.isDoubleClick()) {
                            return;
                        }
                        // Request code 200 routes the scanner's result to the QR parsing branch in
                        // onActivityResult.
                        startActivityForResult(intent, 200);
                        SoundPoolUtil.getInstance().play(this, 10);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, AddCameraInfoActivity.class);
                    if (UbiaUtil.isDoubleClick()) {
                        return;
                    }
                    // Request code 999 makes onActivityResult set result 99 when this screen
                    // returns.
                    startActivityForResult(intent, 999);
                }
                break;
            case R.id.btnNo:

                if (is4GDevice) {

                    Intent intent = new Intent();
                    intent.setClass(this, AddCameraSearchFailActivity.class);
                    intent.putExtra("is4G", true);
                    if (UbiaUtil.isDoubleClick()) {
                        return;
                    }
                    startActivity(intent);
                } else {
                    // In the default mode No does not leave the screen; it swaps the ready panel
                    // for the reset-tip panel, which the back handling below reverses.
                    SoundPoolUtil.getInstance().play(this, 5);
                    setTitle(getString(R.string.add_camera_reset_title));
                    findViewById(R.id.reset_tip_ll).setVisibility(View.VISIBLE);
                    findViewById(R.id.ready_ll).setVisibility(View.GONE);
                }
                break;

            case R.id.left_ll:
            case R.id.back:
                // Back first closes the reset-tip panel if it is showing, stopping its sound and
                // restoring the title; only a back press on the ready panel finishes the activity.
                if (findViewById(R.id.reset_tip_ll).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.reset_tip_ll).setVisibility(View.GONE);
                    findViewById(R.id.ready_ll).setVisibility(View.VISIBLE);
                    SoundPoolUtil.getInstance().stop();
                    setTitle(getString(R.string.add_find));

                } else {
                    finish();
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_add_sonic_ready);
        super.onCreate(savedInstanceState);
        yesBtn.setOnClickListener(this);
        noBtn.setOnClickListener(this);
        setTitle(getString(R.string.add_find));
        findViewById(R.id.left_ll).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        gifView.setGifResource(R.drawable.reset_tip);

        setupImg.setBackgroundResource(R.drawable.blue_anim);
        AnimationDrawable aDrawable = (AnimationDrawable) setupImg.getBackground();
        aDrawable.start();

        // Scheduled before is4GDevice is read below; the first tick runs one second later on the
        // UI thread, after onCreate has set the flag.
        timer.schedule(task, 1000, 1000); // delay
        // in
        // milliseconds

        is4GDevice = getIntent().getBooleanExtra("is4G", false); //是否4G设备
        if (is4GDevice) {
            yesBtn.setText(R.string.next);
            textNo.setVisibility(View.VISIBLE);
            // LinkMovementMethod lets links inside textNo's text respond to taps; the click
            // listener below also opens the search-fail screen for the whole view.
            textNo.setMovementMethod(LinkMovementMethod.getInstance());
            yesBtn.setBackgroundResource(R.drawable.semicircle_button_gary_backgroud);
            textNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(AddCarmeraReadyActivity.this, AddCameraSearchFailActivity.class);
                    intent.putExtra("is4G", true);
                    if (UbiaUtil.isDoubleClick()) {
                        return;
                    }
                    startActivity(intent);
                }
            });
            noBtn.setVisibility(View.GONE);
            checkBoxLl.setVisibility(View.VISIBLE);
            setupImg.setVisibility(View.GONE);
            setup4GImg.setVisibility(View.VISIBLE);
            setup4GImg.setGifResource(R.drawable.setup4g);

            tipTv.setText(R.string.add_4g_ready_tip);
            textNo.setTextColor(getResources().getColor(R.color.red));
            noBtn.setText(R.string.add_4g_noblue);
            SoundPoolUtil.getInstance().play(this, 9);
        } else {
            yesBtn.setText(String.valueOf(time));
            // Stays disabled until the countdown reaches zero and the tick enables it.
            yesBtn.setEnabled(false); // 倒计时结束前不可点击

            SoundPoolUtil.getInstance().play(this, 3);
        }
        // In 4G mode the checkbox drives both the enabled state and the colour of Yes; unticking
        // disables it again.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    yesBtn.setEnabled(true);
                    yesBtn.setBackgroundResource(R.drawable.semicircle_button_theme_backgroud);
                } else {
                    yesBtn.setEnabled(false);
                    yesBtn.setBackgroundResource(R.drawable.semicircle_button_gary_backgroud);
                }
            }
        });
        // Tapping the label toggles the checkbox, which then fires the listener above.
        checkBoxTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        LogUtils.wTag("wifi", "AddCarmeraFragmentYesOrNoActivity onActivityResult:" + requestCode + "," + resultCode);
        // Results for request codes -1 and 100 are passed back to this screen's caller as
        // RESULT_OK, and this screen closes.
        if (requestCode == -1 || requestCode == 100) { // 结果还传回去
            setResult(RESULT_OK, intent);
            finish();
        } else if (requestCode == 200) { // 4g
            if (intent != null) {
                //获取返回的二维码信息
                String uuid = intent.getStringExtra("SCAN_RESULT");
                String info = null;
                Bundle b = intent.getExtras();
                if(uuid == null && b != null ){
                    info = b.getString("result");
                    info = StringUtils.replaceNewLine(info.replace(" ", ""));
                }  else {
                    info = uuid;
                }
                String[] alarmsStrings = null;

                if(info != null){
                    // Example: "UBIA:u:ABCDEFGHIJ0123456789:X:1" splits into five parts; with
                    // first part "UBIA" it goes to newQr.
                    alarmsStrings = info.split(":");
                    Log.d("guo..4G", alarmsStrings.length + "." + alarmsStrings[0] + ".");
                    // Fewer than five parts is rejected. Exactly five with a first part that is
                    // not "UBIA" must be a 20-character alphanumeric UID; more than five parts go
                    // straight to the APN lookup.
                    if (alarmsStrings.length < 5) {
                        Toast.makeText(this, R.string.add_4g_no, Toast.LENGTH_LONG).show();
                    } else if (alarmsStrings.length == 5) {
                        if (alarmsStrings[0].equals("UBIA")) {
                            newQr(alarmsStrings);
                        } else {
                            if (alarmsStrings[0].length() == 20 && RegexUtils.isMatch("[a-zA-Z0-9]+", alarmsStrings[0])) {
                                getApnInfo(alarmsStrings, intent);
                            } else {
                                ToastUtils.showShort(R.string.add_qrcode_scan_alarm_photo);
                            }
                        }
                    } else {
                        getApnInfo(alarmsStrings, intent);
                    }
                }
            }

        } else if (requestCode == 999) {
            // Result 99 is set for the caller but this screen stays open.
            setResult(99, null);
        }

    }

    /**
     * 新二维码
     */
    private void newQr(String[] alarmsStrings) {
        // In the "UBIA" layout the fourth part chooses the flow: "W" opens the Wi-Fi info screen
        // with request code 999, anything else takes the 4G APN path.
        if (alarmsStrings[3].equals("W")) {
            goAddWifiDevice();
        } else {
            getApnInfo(alarmsStrings, null);
        }

    }

    private void goAddWifiDevice() {
        Intent intent = new Intent();
        intent.setClass(this, AddCameraInfoActivity.class);
        startActivityForResult(intent, 999);
    }

    /**
     * 获取APN配置
     *
     * @param as   二维码内容
     * @param data 回传的Intent
     */
    private void getApnInfo(String[] as, final Intent data) {
        // Arrays shorter than five parts are ignored without feedback.
        if (as.length >= 5) {
            String camera_uid = as[0];
            // For the "UBIA" layout the UID is the third part instead of the first.
            if (camera_uid.equals("UBIA")) {
                camera_uid = as[2];
            }

            // Only a 20-character UID is sent to the server; any other length shows the photo-scan
            // toast.
            if (camera_uid.length() == 20) {

                final String[] ss = as;
                UbiaApiClient.getInstance()
                        .getDeviceApnInfo(this, camera_uid, new AsyncHttpResponseHandler() {

                            @Override
                            public void onStart() {
                                // onStart shows the wait dialog and onFinish dismisses it, so the
                                // dialog covers the whole request whether it succeeds or fails.
                                showWaitDialog();
                                super.onStart();
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                                // http status = 200
                                try {
                                    String resultString = new String(response);
                                    Log.d("guo..", "getApnInfo response:" + resultString);
                                    org.json.JSONObject jsonObject2 = new org.json.JSONObject(resultString);
                                    int code = jsonObject2.getInt("code");
                                    // A response code other than 0 still continues the flow, only
                                    // without an APN.
                                    if (code == 0) {
                                        try {
                                            Gson gson = new Gson();
                                            ApnInfoJsonBean.Resp respBean = gson.fromJson(resultString, ApnInfoJsonBean.Resp.class);
                                            // The apn_info field is itself a JSON string, so it is
                                            // parsed a second time to read "apn".
                                            String data = respBean.getData().getApn_info();

                                            org.json.JSONObject jsonObject = new org.json.JSONObject(data);
                                            String apn = jsonObject.getString("apn");
                                            goto4GNext(ss, apn);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            // Every failure (bad JSON, non-zero code, any
                                            // exception, or an HTTP failure) calls goto4GNext with
                                            // a null APN, so the user always moves on to the
                                            // search screen instead of stalling.
                                            goto4GNext(ss, null);
                                        }

                                    } else {
                                        goto4GNext(ss, null);
                                    }
                                } catch (Exception e) {
                                    goto4GNext(ss, null);
                                    e.printStackTrace();
                                }

                                super.onSuccess(statusCode, headers, response);
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                super.onFailure(statusCode, headers, responseBody, error);
                                goto4GNext(ss, null);
                            }

                            @Override
                            public void onFinish() {
                                dismissWaitDialog();

                                super.onFinish();
                            }

                        });
            } else {
                Toast.makeText(this, R.string.add_qrcode_scan_alarm_photo, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void goto4GNext(String[] as, String apn) {

        try {
            String UID;
            // The UID is the first part, or the third for "UBIA" codes; user, password and package
            // are always parts 1, 2 and 4, so in a "UBIA" code the third part fills both UID and
            // password.
            UID = as[0];
            if (UID.equals("UBIA")) {
                UID = as[2];
            }
            String userName = as[1];
            String passWord = as[2];
            String type = as[3];
            String pkg = as[4];

            Intent intent = new Intent();
            intent.putExtra("selectUID", UID);
            intent.putExtra("devpwd", passWord);
            // A non-numeric fifth part throws NumberFormatException here, caught below, and then
            // no screen is opened.
            intent.putExtra("pkg", Integer.valueOf(pkg));
            intent.putExtra("user", userName);

            // With an APN the user goes to the APN screen; with an empty or null APN the search
            // screen opens in 4G mode.
            if (!StringUtils.isEmpty(apn)) {
                intent.putExtra("apn", apn);
                intent.setClass(getApplicationContext(), ApnInfoActivity.class);
                startActivity(intent);
            } else {
                intent.putExtra("is4G", true);
                intent.setClass(this, AddCarmeraSearchActivity.class);
                startActivity(intent);
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    //onResume是完全待命状态了。无论是新建 和 退出 回来，都要调用此函数
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Scanning starts only when BleUtil has no current device; the callback is registered
            // first so scan results reach onScanStatus.
            if (BleUtil.currDevice == null) {
                BleResultCallbackInterface_Manager.getInstance().setCallback(this);
                BleUtil.startScanBle() ;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {

        // Scanning stops and the callback is cleared on every pause, so no scan status reaches
        // this activity while it is in the background; onResume restarts both.
        BleUtil.stopScanBle();

        BleResultCallbackInterface_Manager.getInstance().setCallback(null);
        SoundPoolUtil.getInstance().stop(); //停止声音
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onScanResult(int i, byte[] bytes) {

    }

    @Override
    public void onScanStatus(String uid, int result) {
        // Only status 10 with a non-null value is acted on; the value is expected as "hw,iccid",
        // which opens the SIM card service screen for that device and closes this one.
        if (result ==10 && uid != null) {
            String hw = uid.split(",")[0];
            String iccid = uid.split(",")[1];

            Intent intent = new Intent(this, SimCardServiceActivity.class);
            intent.putExtra("uid", hw);
            intent.putExtra("iccid", iccid);
            intent.putExtra("isNoAdd", true);
            startActivity(intent);
            finish();
        }
    }
}
