/*
 * Runs the Wi-Fi configuration and binding step of adding a camera, then sends the user to a
 * result dialog or a follow-up screen. On each resume, ordinary devices get a progress thread and
 * one or more broadcasts of the SSID, key and token: smart config, HiLink and sonic tones. At the
 * same time countdownHandler polls the server every 5 seconds with the request id. Devices on the
 * 4G path (is4G, or pkg 25 or 26) instead log in directly with a default password. Device
 * callbacks lead on to a direct login, a setup command and a server add. The four member handlers
 * pass steps, timeouts and error dialogs between these stages, sharing state through
 * isConfiguring, progressPercent, cameraDevice, deviceUid, directPwd and randomPassword.
 */
package com.cysatec.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.callback.DeviceLoginCallback;
import app.callback.DeviceLoginDispatcher;
import app.callback.IoCtrlCallback;
import app.callback.IoCtrlDispatcher;
import app.dialog.DialogManager;

import cn.sylato.UBell.R;
import cn.sylato.UbiaApplication;
import cn.sylato.activity.adddevice.AddCameraInfoActivity;
import cn.sylato.activity.adddevice.AddCameraMainActivity;
import cn.sylato.activity.adddevice.AddCameraSearchFailActivity;
import cn.sylato.activity.adddevice.AddCameraSearchFailInfoActivity;
import cn.sylato.activity.adddevice.AddCameraWifiActivity;
import cn.sylato.activity.adddevice.AddCarmeraReadyActivity;
import cn.sylato.base.BaseActivity;
import cn.sylato.bean.DeviceInfo;
import cn.sylato.bean.LocalInfo;
import cn.sylato.bean.json.DeviceAddBean;
import cn.sylato.mv.data.busevent.ConstantsEvent;
import cn.sylato.mvvm.bus.RxBus;
import cn.sylato.util.ActivityManager;
import cn.sylato.util.ByteUtil;
import cn.sylato.util.DateUtil;
import cn.sylato.util.MD5Util;
import cn.sylato.util.MyVoicePlayer;
import cn.sylato.util.SoundPoolUtil;
import cn.sylato.util.UbiaUtil;
import cn.sylato.util.WifiAdmin;
import cn.sylato.widget.DialogUtil;

import com.cysatec.fragment.MainCameraFragment;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.VolumeUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hisilicon.hisilinkapi.HisiLibApi;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.sylato.IOTC.IRegisterUBIAListener;
import com.sylato.IOTC.WiFiDirectConfig;
import com.sylato.alexa.alexaoauth2.AlexaUtil;
import com.sylato.alexa.alexaoauth2.Util;

import api.UbiaApiClient;

import java.security.SecureRandom;

import camera.CameraDevice;

import dao.DeviceDao;

import org.apache.http.Header;

import manager.DeviceManager;

import voice.StringEncoder;
import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;

import smartconfig.SmartConfigHelper;

@SuppressLint("LongLogTag")
public class AddCarmeraSearchActivity extends BaseActivity implements IRegisterUBIAListener, DeviceLoginCallback, IoCtrlCallback {
    /**
     * Read from the "pkg" extra with default 0. A value of 25 or 26 sends onResume down the 4G
     * path, and the value is forwarded to AddCameraSetupActivity when mainHandler handles what 1.
     */
    private int pkgId;
    private String deviceUid;
    /**
     * Starts from the "is4G" extra and is forced true by the 4G branch of onResume. It decides
     * which path the progress thread, the login callback and the state callback take.
     */
    private boolean is4G = false;
    private VoicePlayer voicePlayer;
    private WifiAdmin wifiAdmin;
    /**
     * Set only by CallbackNetConfigStatus when the device reports a failed configuration. While it
     * is non-null, later failures open the detailed fail screen through showFailInfo instead of a
     * generic dialog.
     */
    private DeviceInfo failDeviceInfo;
    /**
     * Created by connectCamera or by the 4G branch of onResume, which may also reuse an instance
     * from MainCameraFragment. It is released by stopDeviceClient, and in onPause for devices that
     * are not 4G.
     */
    private CameraDevice cameraDevice;
    private LocalInfo localInfo;
    private String deviceName;
    /**
     * Comes from the intent and is used only by buildSendData to append the token to the broadcast
     * payload. queryAddDevice reads its own token from config instead.
     */
    private String token;
    /**
     * The server polling in countdownHandler keeps rescheduling only while this intent value is
     * non-null.
     */
    private String requestId;
    private SmartConfigHelper smartConfigHelper = null;
    /**
     * Total budget for the server binding poll. The countdown subtracts 5 and falls back to a
     * direct login once it reaches 0 or less. It is never reset in onResume, so the budget is
     * shared across pause and resume.
     */
    private int Interval = 180;//单位s
    /**
     * Regenerated by every connectCamera call. The same value is sent to the device by
     * setupDevice, posted to the server as login_pwd and written to the local database.
     */
    private String randomPassword;
    /**
     * pollHandler calls setupDevice while progressCount is below this limit, so counts 0, 1 and 2
     * run setup and the next message shows the failure dialog.
     */
    private int maxAttempts = 3;
    private int progressCount = 0;
    /**
     * Stays -1 in this class. It is passed unchanged to the device setup command, to the cached
     * device info and to DeviceDao.addDevice.
     */
    private int installMode = -1;
    /**
     * Set by connectAndAddCamera when the local database already holds deviceUid. It makes
     * addDeviceToCloud update instead of insert, and makes setupDevice refresh only a few fields.
     */
    private boolean deviceExists;
    /**
     * One-shot guard, so that repeated connected-state callbacks schedule at most one setup
     * through pollHandler.
     */
    private boolean netConfigStarted;
    /**
     * For 4G devices, "B" starts the login with tempPwd and anything else starts with defaultPwd.
     * A null value is replaced by "A" in onResume.
     */
    private String suffix;
    /**
     * The password used for direct login and passed to the setup command. onResume resets it to
     * defaultPwd each time, and the -2005 handler switches it between the two default passwords.
     */
    private String directPwd;
    private String defaultPwd = "admin";
    private String tempPwd = "iotCam31";

    private int IOTYPE_USER_IPCAM_AUTH_FAIL = 10016;
    /**
     * Server code meaning the device is bound to another account. A server add that returns it
     * shows resultHandler dialog 2, and as a device cmd it stops CallbackNetConfigStatus from
     * recording fail info.
     */
    private int DEVICE_ALREADY_BIND = 30011;
    /**
     * Parsed from the poll response. The Alexa linking prompt appears only when the service value
     * is 1 and the bound value is 0; both keep their previous value, 0 at first, if parsing fails.
     */
    int alexaService, alexaIsBound;

    /**
     * Steps on the UI thread chosen by what: 0 is setup failure, 1 is login complete, so go to
     * setup, 2 is a progress tick, 3 means no device for 4G, 5 means both default passwords were
     * rejected, 6 applies directPwd and 7 is the connection timeout or exhausted setup attempts.
     */
    @SuppressLint("HandlerLeak")
    private Handler mainHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    // Clearing isConfiguring here ends the progress thread's loop, so the
                    // percentage stops while the dialog is shown.
                    isConfiguring = false;
                    DialogManager.getInstance().showTextDialog(AddCarmeraSearchActivity.this, getString(R.string.add_4g_noreset), getString(R.string.ok), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            DialogManager.getInstance().dismiss2();
                            stopDeviceClient();
                            finish();
                        }
                    });
                    break;
                case 0:
                    DialogManager.getInstance().showTextDialog(AddCarmeraSearchActivity.this, getString(R.string.add_camera_setup_fail), getString(R.string.ok), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(AddCarmeraSearchActivity.this, AddCameraSearchFailActivity.class);
                            /**
                             * 防止重复点击
                             */
                            if (UbiaUtil.isDoubleClick())
                                return;

                            startActivity(intent);
                            finish();
                        }
                    });

                    break;
                case 2:
                    // Posted by the progress thread. The value is clamped so the label never shows
                    // more than 100%, even if a tick arrives after the thread's last check.
                    progressPercent++;
                    if (progressPercent > 100) {
                        progressPercent = 100;
                    }
                    progressText.setText(progressPercent + "%");
                    break;

                case 1:
                    // Clears the login delegate before leaving, so later login callbacks no longer
                    // reach this finishing activity. The device is added to DeviceManager.devices
                    // only when its UID is not already there, and the sticky refresh event lets
                    // list screens pick it up.
                    DeviceLoginDispatcher.getInstance().setDelegate(null);
                    if (cameraDevice != null) {
                        CameraDevice tempDev = DeviceManager.getDevice(cameraDevice.getUid());
                        if (null == tempDev) {
                            DeviceManager.devices.add(cameraDevice);
                            RxBus.getDefault().postSticky(ConstantsEvent.FEEDBACK_REFRESH_EVENT);
                        }
                    }

                    // The next screen gets the UID and package id that were used for the login.
                    Intent intent = new Intent();
                    intent.setClass(AddCarmeraSearchActivity.this, AddCameraSetupActivity.class);
                    intent.putExtra("selectUID", deviceUid);
                    intent.putExtra("pkg", pkgId);
                    startActivity(intent);
                    finish();
                    break;
                case 3:
                    // Reached when fix4GAddDevice gets code 0 but a result other than activation
                    // success. The fail screen gets is4G set to true.
                    DialogManager.getInstance().showTextDialog(AddCarmeraSearchActivity.this, getString(R.string.add_camera_findnodevice), getString(R.string.ok), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            stopDeviceClient();
                            Intent intent = new Intent();
                            intent.setClass(AddCarmeraSearchActivity.this, AddCameraSearchFailActivity.class);
                            intent.putExtra("is4G", true);
                            /**
                             * 防止重复点击
                             */
                            if (UbiaUtil.isDoubleClick())
                                return;

                            startActivity(intent);
                            finish();
                        }
                    });
                    break;
                case 6:
                    cameraDevice.setPassword(directPwd);
                    break;
                case 7:
                    // Posted 15 s after connectAndAddCamera and removed once a connected state
                    // arrives. pollHandler also posts it after the setup attempts run out. Stored
                    // fail info takes precedence over the generic dialog.
                    isConfiguring = false;
                    if (failDeviceInfo != null) {
                        showFailInfo();
                    } else {
                        // Only cancel navigates to the fail screen; both commit callbacks do
                        // nothing.
                        DialogUtil.getInstance().showAdvancedTextTipDialog(AddCarmeraSearchActivity.this, getString(R.string.connection_fail), getString(R.string.ok), new DialogUtil.DialogCallback() {

                            @Override
                            public void cancel() {
                                Intent intent = new Intent();
                                intent.setClass(AddCarmeraSearchActivity.this, AddCameraSearchFailActivity.class);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void commit() {
                            }

                            @Override
                            public void commit(String s) {
                            }
                        }, getResources().getColor(R.color.text_color_light), Gravity.CENTER);
                    }
                    break;
            }
            return false;
        }
    });
    /**
     * Incremented only on the UI thread by mainHandler what 2. The progress thread reads it to
     * decide when to stop, and it is not reset between resumes.
     */
    int progressPercent = 0;
    /**
     * Set true by onResume and cleared by stopWifiConfig, by the progress thread at 100%, and by
     * mainHandler cases 5 and 7. The loops in startProgressThread, buildSendData and deSonicConfig
     * all exit once it is false.
     */
    boolean isConfiguring = false;

    /**
     * Poll tick (what 0) and post-setup server add (what 1). bindTimeout and the delayed add from
     * IOCtrlResultCallback are also posted here, so removeCallbacksAndMessages on this handler
     * cancels them too.
     */
    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Example: onResume sends the first tick at once, taking 180 to 175, and each
                    // later tick comes 5 s apart. The 36th tick, about 175 s in, brings it to 0
                    // and switches to a direct login instead of polling again.
                    Interval -= 5;
                    if (Interval <= 0) {
                        //超时未绑上，直接登录连接
                        countdownHandler.removeMessages(0);
                        connectAndAddCamera();
                        break;
                    } else if (requestId != null && countdownHandler != null) {
                        queryAddDevice();
                        countdownHandler.sendEmptyMessageDelayed(0, 5000);
                    }
                    break;
                case 1:
                    // Sent 2 s after setupDevice issues the setup command. The generated password
                    // is recorded as the view password before the device is posted to the server.
                    cameraDevice.info.viewPassword = randomPassword;
                    addDeviceToServer();
                    break;
            }
            return false;
        }
    });

    /**
     * Each message is one setup attempt. progressCount counts every handled message, including the
     * final one that gives up.
     */
    Handler pollHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (progressCount < maxAttempts) {
                setupDevice();
            } else {
                // After the third attempt, the connection-failure step is scheduled 2 s later
                // instead of another setup.
                mainHandler.sendEmptyMessageDelayed(7, 1000 * 2);
            }
            progressCount++;
            return false;
        }
    });

    /**
     * Failure dialogs for binding: 7 when the server failed but the network check passed, 6 for a
     * network failure, 5 for any other server code (carried in arg1), 4 for code 30012, 2 for a
     * device bound elsewhere and 3 for a device that reported a failed configuration.
     */
    @SuppressLint("HandlerLeak")
    Handler resultHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 7:
                    dismissWaitDialog();
                    DialogManager.getInstance().showTextDialog(AddCarmeraSearchActivity.this, getString(R.string.add_camera_bind_fail_service), getString(R.string.ok), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            DialogManager.getInstance().dialog.dismiss();
                            gotoMain();
                        }
                    });
                    break;
                case 6:
                    dismissWaitDialog();
                    try {
                        DialogManager.getInstance().showTextDialog(AddCarmeraSearchActivity.this, getString(R.string.add_camera_bind_fail_network), getString(R.string.ok), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                DialogManager.getInstance().dialog.dismiss();
                                gotoMain();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    int code = msg.arg1;
                    DialogManager.getInstance().showTextDialog(AddCarmeraSearchActivity.this, getString(R.string.add_camera_bind_fail_retry) + ":" + code, getString(R.string.ok), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            gotoMain();
                        }
                    });
                    break;
                case 4:
                    DialogManager.getInstance().showTextDialog(AddCarmeraSearchActivity.this, getString(R.string.add_camera_setup_family_err), getString(R.string.ok), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            gotoMain();
                        }
                    });
                    break;

                case 2:
                    DialogManager.getInstance().showTextDialog(AddCarmeraSearchActivity.this, getString(R.string.add_camera_other) + "\nUID:" + deviceUid, getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoMain();
                        }
                    });
                    break;

                case 3:
                    DialogManager.getInstance().showTextDialog(AddCarmeraSearchActivity.this, getString(R.string.add_camera_setup_fail), getString(R.string.ok), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(AddCarmeraSearchActivity.this, AddCameraSearchFailActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                    break;
            }
            return false;
        }
    });

    /**
     * Called with 1 after a successful server add. The update path keeps the existing row and
     * refreshes its name, password, zone, ICCID and import flag. The insert path passes many fixed
     * literals by position, so any change must follow DeviceDao.addDevice's parameter order;
     * lbsCode is used only there.
     */
    private void addDeviceToCloud(int lbsCode) {
        if (deviceExists) {
            DeviceDao deviceDao = new DeviceDao(this);
            deviceDao.updateDevice(deviceUid, deviceName, randomPassword, 1, localInfo.getZoneId(),
                    cameraDevice.info.iccid, cameraDevice.info.isImport);
        } else {
            DeviceDao deviceDao = new DeviceDao(this);
            DeviceInfo db = cameraDevice.info;
            int zoneId = localInfo.getZoneId();
            deviceDao.addDevice(deviceName, deviceUid, "", "admin", randomPassword, 3, installMode, 19, 1, "1", "admin", 1, zoneId,
                    db.iccid, db.modelNum, localInfo.getId(), lbsCode, 0L, true, 0, 0, 0, 1, 1, DateUtil.getTimeDiff(),
                    UbiaUtil.isDaylightTime() ? 1 : 0, "", cameraDevice.info.vrexttype, localInfo.getLatitude(),
                    localInfo.getLongitude(), cameraDevice.info.dev_ex_func_1);
        }
    }

    /**
     * The security type is 0 when the key is empty and otherwise comes from WifiAdmin. The socket
     * source port is read from WiFiDirectConfig, which startConfigFlow starts just before this
     * call. The SmartConfigHelper broadcast starts afterwards.
     */
    private void startHiLinkConfig(){
        HisiLibApi.setNetworkInfo("".equals(wifiKey)?0:wifiAdmin.getSecurity(),WiFiDirectConfig.GetSocketSrcPort(),1,wifiAdmin.getIPAddress(),ssidStr,wifiKey,"hi1131s随身拍5388");
        startWifiHelper();
    }

    /**
     * Each call replaces the helper, and stopWifiConfig stops only the latest one. The return
     * value is always 0.
     */
    public int startWifiHelper() {
        smartConfigHelper = new SmartConfigHelper(this);
        smartConfigHelper.start();
        return 0;
    }

    /**
     * Does nothing when the SSID or key is missing. Registering this activity as listener is what
     * routes results to CallbackNetConfigStatus. The 180000 ms limit matches the 180 s Interval
     * budget.
     */
    private void startSmartConfig() {
        if (ssidStr != null && wifiKey != null) {
            WiFiDirectConfig.registerUBICListener(this);
            WiFiDirectConfig.StartnetConfig("", ssidStr, wifiKey, 180000, 1);
        }
    }

    /**
     * Payload layout: one length character and the SSID, one length character and the key, then
     * the port as 4 hex digits and the IP as 8, then an optional token. Example: SSID "home" and
     * key "pass1234" start with "4home8pass1234". A length character is '0' plus the length, so a
     * length of 12 becomes '<'.
     */
    private String buildSendData(String ssid, String key) {
        LogUtils.dTag("getSendData ", ssid + ".." + key);
        short socket_src_port = 0;
        int socket_src_ip_addr = 0;
        // Blocks in 200 ms steps until smart config has opened its socket and reports a nonzero
        // source port, or until configuration ends. It must never run on the UI thread.
        while (true) {
            if (socket_src_port != 0 || !isConfiguring) {
                break;
            } else {
                // Sleep 200 MS
                try {
                    Thread.sleep(200);
                } catch (Exception e) {

                }
            }
            socket_src_port = WiFiDirectConfig.GetSocketSrcPort();
            socket_src_ip_addr = WiFiDirectConfig.GetSocketSrcIPAddr();
            LogUtils.dTag("getSendData ", "socket_src_port.." + socket_src_port + ",,," + socket_src_ip_addr);
        }
        StringBuilder sb_ssid = new StringBuilder();
        StringBuilder sb_wifipw = new StringBuilder();
        try {
            // The SSID length counts UTF-8 bytes, so a two-character Chinese SSID counts 6. The
            // key length below counts characters.
            int iwifi_ssid_len = new String(ssid.getBytes(), "UTF-8").getBytes().length;
            int iwifi_pw_len = key.length();
            sb_ssid.append((char) ('0' + iwifi_ssid_len));
            sb_ssid.append(new String(ssid.getBytes(), "UTF-8"));
            sb_wifipw.append((char) ('0' + iwifi_pw_len));
            sb_wifipw.append(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        sb_ssid.append(sb_wifipw);
        // The port and address are converted to network byte order before hex formatting, so the
        // digits follow the wire byte order.
        String str = String.format("%s%04x%08x", sb_ssid.toString(), ByteUtil.htons(socket_src_port),
                ByteUtil.htonl(socket_src_ip_addr));

        if (localInfo != null && token != null) {
            StringBuilder sb_token = new StringBuilder();
            int lbs = localInfo.getZoneId();
            // 首字符按十六进制字符解析
            int tokenDigit = token.charAt(0);
            // The first token character is read as a lowercase hex digit: 'b' gives 11 and '7'
            // gives 7.
            if (tokenDigit >= 'a') {
                tokenDigit = tokenDigit + 10 - 'a';
            } else {
                tokenDigit = tokenDigit - '0';
            }
            String tokenRest = token.substring(1);
            // Because & binds tighter than |, this is (zone << 4) | (digit & 0x0F). Example: zone
            // 2 with token "b3…" gives (2 << 4) | 11 = 43, the character '+', followed by "3…".
            sb_token.append((char) ((lbs << 4) | tokenDigit & 0x0F));
            sb_token.append(tokenRest);
            str += sb_token.toString();
        }
        return str;
    }


    /**
     * Must run before connecting, so that login states and the IO control result reach this
     * activity. mainHandler what 1 later clears the login delegate.
     */
    private void registerListeners() {
        DeviceLoginDispatcher.getInstance().setDelegate(this);
        IoCtrlDispatcher.getInstance().setDelegate(this);
    }

    /**
     * -1 means no earlier level has been captured yet. autoSetAudioVolumn captures one only on its
     * first call, and restoreAudioVolume does nothing while it is still -1.
     */
    private int lastVolume = -1;

    public void autoSetAudioVolumn() {
        int mlastVolume, maxvolume;

        // The sonic tones play on the music stream.
        int streamtype = AudioManager.STREAM_MUSIC;
        maxvolume = VolumeUtils.getMaxVolume(streamtype);
        mlastVolume = VolumeUtils.getVolume(streamtype);
        if (lastVolume < 0) {
            lastVolume = mlastVolume;
        }
        // Half of the maximum volume, for example max 15 gives 7. The level from before the first
        // run is kept in lastVolume so onDestroy can restore it.
        int newAudioValue = maxvolume / 2;
        Log.d("guo..", "maxvolume=" + maxvolume + ":" + newAudioValue + ",mlastVolume=" + mlastVolume);
        VolumeUtils.setVolume(streamtype, newAudioValue, 0);
    }

    /**
     * Each call starts a new background thread that ends when isConfiguring goes false, for
     * example in onPause. With 1800 ms and progress starting at 0, about 100 ticks, roughly 180 s,
     * bring it to 100. Progress carries over between resumes.
     */
    private void startProgressThread(final int delay) {
        final Runnable updateRunnable = new Runnable() {
            public void run() {
                while (true) {
                    if (!isConfiguring) {
                        break;
                    }

                    // The tick only queues the increment on the UI thread, so the check below sees
                    // the count from earlier ticks and may loop once more after 100 is reached.
                    mainHandler.sendEmptyMessage(2);

                    if (progressPercent >= 100) {
                        // Reaching 100% ends configuration. For 4G devices it also asks the server
                        // to repair the add. That call is posted to the UI thread.
                        isConfiguring = false;
                        if (is4G) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    fix4GAddDevice();
                                }
                            });
                        }
                    }

                    try {
                        Thread.sleep(delay); // 进度条更新时间间隔
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        new Thread(updateRunnable).start();
    }

    /**
     * Smart config is always attempted, and HiLink and sonic tones only when UbiaApplication
     * enables them. HiLink is started after smart config because it reads smart config's source
     * port.
     */
    private void startConfigFlow() {
        startProgressThread(1800);
        //串音配网
        startSmartConfig();
        //海思配网
        if (UbiaApplication.isSupportHiLinkConfig) {
            startHiLinkConfig();
        }
        //声波配网
        if (UbiaApplication.isSupportSonicConfig) {
            deSonicConfig();
            autoSetAudioVolumn();
        }
    }

    /**
     * Does nothing when no device was created yet, as when back is pressed before any login
     * starts.
     */
    private void stopDeviceClient() {
        if (null != cameraDevice) {
            cameraDevice.release();
        }
    }

    /**
     * Posted 15 s ahead by addDeviceToServer and removed by either HTTP callback. If neither
     * arrives in time, the network check decides which failure dialog to show.
     */
    private final Runnable bindTimeout = new Runnable() {
        @Override
        public void run() {
            bindFailed();
        }
    };

    /**
     * The timeout is armed before the request, so a slow server still ends in a dialog.
     */
    private void addDeviceToServer() {
        countdownHandler.postDelayed(bindTimeout, 15000);
        this.addDeviceToServerV2(deviceUid, deviceName, localInfo.getCountry_code(), randomPassword);
    }

    /**
     * Builds the add request from the config token, the location data and the device info reported
     * at login. Type is 2 for VR devices and 0 otherwise. The response sorts into local save and
     * success dialog, bound elsewhere, code 30012 failure, or other codes.
     */
    @SuppressWarnings("deprecation")
    private void addDeviceToServerV2(String deviceUid, String name, String rgn, String randomPassword) {
        DeviceAddBean deviceAddBean = new DeviceAddBean();
        deviceAddBean.setToken(getHelper().getConfig("TOKEN"));
        deviceAddBean.setDevice_uid(deviceUid);
        deviceAddBean.setName(name);
        deviceAddBean.setLocation(rgn);
        deviceAddBean.setLogin_id("admin");
        deviceAddBean.setLogin_pwd(randomPassword);
        deviceAddBean.setTime_diff(UbiaUtil.getTimeZoneDiffSec());
        deviceAddBean.setFamily_id(localInfo.getId());
        deviceAddBean.setDev_func(cameraDevice.info.dev_func);
        deviceAddBean.setType(cameraDevice.info.isVRDevice ? 2 : 0);
        deviceAddBean.setModel_num(String.valueOf(cameraDevice.info.modelNum));
        String mwifiVer = cameraDevice.commander.getDeviceIp(this, cameraDevice.info.fwVer4G, false, deviceUid);
        deviceAddBean.setVer_mwifi(mwifiVer);
        deviceAddBean.setVer_mcu(cameraDevice.info.mcuVer + "");
        deviceAddBean.setVer_firmware(cameraDevice.info.firmwareVersion);
        deviceAddBean.setLatitude(localInfo.getLatitude());
        deviceAddBean.setLongitude(localInfo.getLongitude());
        UbiaApiClient.getInstance().addDevice(this, deviceAddBean, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                /* 绑定错误 redo绑定 */
                mainHandler.removeCallbacksAndMessages(null);
                countdownHandler.removeCallbacks(bindTimeout);

                bindFailed();
            }

            @Override
            public void onStart() {
                showWaitDialog();
                super.onStart();
            }

            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] responseBody) {

                super.onSuccess(arg0, headers, responseBody);
                countdownHandler.removeCallbacks(bindTimeout);
                dismissWaitDialog();
                String response = new String(responseBody);
                LogUtils.iTag("guo..", "registerUser response:" + response);
                // Any HTTP response that arrives stops the broadcasts, whatever its code.
                stopWifiConfig();
                try {
                    org.json.JSONObject json = new org.json.JSONObject(response);
                    if (json.toString() != null) {
                        int code = json.optInt("code");
                        // Only code 0 saves the device locally, and it passes 1 as the lbs code.
                        if (code == 0) { //add success
                            SoundPoolUtil.getInstance().play(AddCarmeraSearchActivity.this, 8);
                            addDeviceToCloud(1);//获取成功,加入到本地数据库
                            DialogManager.getInstance().showTextDialog(AddCarmeraSearchActivity.this, getString(R.string.add_camera_success), getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    gotoMain();
                                }
                            });

                        } else if (code == DEVICE_ALREADY_BIND) { //设备已经被别人绑定
                            resultHandler.sendEmptyMessage(2);
                        } else if (code == 30012) { //绑定失败
                            resultHandler.sendEmptyMessage(4);
                        } else {
                            // For any other code, fail info reported by the device takes
                            // precedence; otherwise the server code goes to dialog 5 through arg1.
                            if (failDeviceInfo != null) {
                                showFailInfo();
                            } else {
                                Message msg = new Message();
                                msg.what = 5;
                                msg.arg1 = code;
                                resultHandler.sendMessage(msg);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /* APP登录设备 */
    private void connectAndAddCamera() {
        // Direct-login path, used after the poll budget runs out or when a normal camera reports
        // back. The listeners are registered first, the local database decides deviceExists, and a
        // 15 s failure message is queued that the connected-state callback removes.
        registerListeners();
        LogUtils.iTag("guo...addCamera", "connectAndAddCamera");
        if (hasExist()) {
            deviceExists = true;
        }
        connectCamera();
        mainHandler.sendEmptyMessageDelayed(7, 15000);//连接设备失败提示
    }

    /* 连接到设备 */
    private void connectCamera() {
        // Each call creates a new CameraDevice with the current directPwd. The generated password
        // is 16 characters taken from positions 8 to 23 of the MD5 string of the user name plus a
        // random long.
        LogUtils.iTag("guo...addCamera", "connectCamera：" + deviceUid);
        randomPassword = MD5Util.string2MD5(getHelper().getConfig("USER_NAME") + new SecureRandom().nextLong()).substring(8, 24);
        cameraDevice = new CameraDevice(this, deviceUid, directPwd);
        cameraDevice.connect(false, false);
    }

    /**
     * 声波配网
     */
    private void deSonicConfig() {
        // Runs off the UI thread because buildSendData blocks until smart config reports a port.
        // Tones use 19 frequencies from 4000 Hz up to 4000 + 150 × 18 = 6700 Hz. The encoder
        // converts with UTF-8 and returns null if conversion fails. Playback starts only if
        // configuration is still running once the payload is ready.
        new Thread(new Runnable() {
            public void run() {
                voicePlayer = MyVoicePlayer.getInstance();
                int[] freqs = new int[19];
                for (int i = 0; i < 19; i++) {
                    freqs[i] = 4000 + 150 * i;
                }
                voicePlayer.setFreqs(freqs);

                LogUtils.dTag("wifi", "StartConfigPlay,,,," + ssidStr + "[" + wifiKey + "]");
                DataEncoder.setStringEncoder(new StringEncoder() {

                    public String bytes2String(byte[] in, int offset, int length) {
                        String ret = null;
                        try {
                            ret = new String(in, offset, length, "utf-8");
                        } catch (Exception e) {
                        }
                        return ret;
                    }

                    public byte[] string2Bytes(String in) {
                        byte[] ret = null;
                        try {
                            ret = in.getBytes("utf-8");
                        } catch (Exception e) {
                        }
                        return ret;
                    }
                });

                String data = DataEncoder.encodeString(buildSendData(ssidStr, wifiKey));
                LogUtils.dTag("wifi", "StartConfigPlay,,,,End");
                if (isConfiguring) {
                    voicePlayer.play(data, 100, 3000);
                }
            }
        }).start();
    }

    /**
     * Finishes the earlier add-device screens held by ActivityManager and then this one, so the
     * user returns below the whole add flow.
     */
    private void gotoMain() {
        ActivityManager.getAppManager().finishActivity(AddCameraWifiActivity.class);
        ActivityManager.getAppManager().finishActivity(AddCarmeraReadyActivity.class);
        ActivityManager.getAppManager().finishActivity(AddCameraInfoActivity.class);
        ActivityManager.getAppManager().finishActivity(AddCameraMainActivity.class);

        finish();
    }

    /**
     * Releases any device connection before leaving, the same way the hardware back key does in
     * onKeyDown.
     */
    @Override
    public void back(View view) {
        stopDeviceClient();
        finish();
    }

    static {
        // Runs once when the class is first loaded. If the native library is missing, an
        // UnsatisfiedLinkError is thrown and the activity cannot start.
        System.loadLibrary("voiceRecog");
    }

    private AnimationDrawable animRotate;
    ImageView animImage;
    TextView progressText;
    String ssidStr;
    String wifiKey;

    /**
     * Needs an intent with extras, because extras is dereferenced without a check. Configuration
     * does not start here; onResume starts it, so every return to the screen restarts the flow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_add_sonic_two);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.add_device_2));
        animImage = findViewById(R.id.iv_configure_anim);
        animImage.setBackgroundResource(R.drawable.send_sound_wave);
        progressText = (TextView) findViewById(R.id.ivRotateCircleProcess);
        localInfo = (LocalInfo) getIntent().getSerializableExtra("local");
        deviceName = getIntent().getStringExtra("devName");
        token = getIntent().getStringExtra("token");
        requestId = getIntent().getStringExtra("requestId");
        Bundle extras = getIntent().getExtras();
        ssidStr = extras.getString("ssidStr");
        wifiKey = extras.getString("key");
        wifiAdmin = new WifiAdmin(this);
        pkgId = getIntent().getIntExtra("pkg", 0);
        is4G = getIntent().getBooleanExtra("is4G", false);
        suffix = extras.getString("suffix");
        // The animation comes from the background set above and is stopped by stopWifiConfig.
        animRotate = (AnimationDrawable) animImage.getBackground();
        animRotate.start();
    }

    /**
     * Restores the music volume and clears the four member handlers, so delayed steps such as
     * timeouts, polls and server adds cannot run after destruction.
     */
    @Override
    protected void onDestroy() {
        restoreAudioVolume();
        LogUtils.wTag("wifi", "WiFiDirectConfig.unregisterUBICListener(this).......");
        mainHandler.removeCallbacksAndMessages(null);
        countdownHandler.removeCallbacksAndMessages(null);
        resultHandler.removeCallbacksAndMessages(null);
        pollHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The device is released before the default key handling, which finishes the activity on back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopDeviceClient();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops every broadcast method, and by clearing isConfiguring also ends the progress, payload
     * and sonic threads. It uses animRotate, so it relies on onCreate having run.
     */
    private void stopWifiConfig() {
        isConfiguring = false;
        if (smartConfigHelper != null) {
            smartConfigHelper.stop();
        }

        if (voicePlayer != null) {
            voicePlayer.stop();
        }

        WiFiDirectConfig.StopConfig();
        WiFiDirectConfig.unregisterUBICListener(this);
        isConfiguring = false;
        animRotate.stop();

    }

    /**
     * Stopping the broadcasts and poll ticks here means onResume restarts them. 4G devices keep
     * their connection across a pause, while other devices are released.
     */
    @Override
    protected void onPause() {
        stopWifiConfig();
        countdownHandler.removeMessages(0);

        if (cameraDevice != null && !cameraDevice.info.is4GDevice) {
            cameraDevice.release();
        }

        super.onPause();
    }

    /**
     * Both paths set isConfiguring before starting threads that check it.
     */
    @Override
    public void onResume() {
        super.onResume();
        isConfiguring = true;
        LogUtils.iTag("guo..", "key=" + wifiKey + "..ssidStr=" + ssidStr + "..is4G=" + is4G);

        // The password is reset on every resume. pkgId 25 or 26 counts as 4G even without the
        // extra, and is4G is then forced true so later callbacks take the 4G paths.
        directPwd = defaultPwd;
        /* 4G相关UI设置 */
        if (is4G || pkgId == 25 || pkgId == 26) {
            setTitle(getString(R.string.add_sonic_setupwifi_connecting));
            ((TextView) findViewById(R.id.textView_1)).setText(R.string.add_sonic_setupwifi2);
            ((TextView) findViewById(R.id.textView_2)).setText(R.string.add_setup_network_4g);
            ((ImageView) findViewById(R.id.imageView_2)).setImageResource(R.mipmap.com_connection_4g);
            TextView textView3 = (TextView) findViewById(R.id.textView_3);

            textView3.setText(R.string.add_device_2);
            textView3.setTextColor(getResources().getColor(R.color.color_text_color_tip));
            ((ImageView) findViewById(R.id.imageView_3)).setImageResource(R.mipmap.com_connection_search_gray);

            if (suffix == null)
                suffix = "A";
            // Only "B" starts with tempPwd. Any other suffix starts with defaultPwd, and the -2005
            // handler can switch to the other one once.
            if (suffix.equals("B")) {
                directPwd = tempPwd;
            }
            is4G = true;
            // Without a UID the 4G branch starts nothing but still returns, so the progress bar
            // stays still.
            deviceUid = getIntent().getStringExtra("selectUID");
            if (deviceUid != null) {
                CameraDevice dev = MainCameraFragment.findDeviceByUid(deviceUid);
                if (dev != null) {
                    cameraDevice = dev;
                    // A device already known to MainCameraFragment only gets the password updated
                    // and is not reconnected. A new device is marked as owned and connects right
                    // away.
                    cameraDevice.setPassword(directPwd);
                } else {
                    cameraDevice = new CameraDevice(this, deviceUid, directPwd);
                    cameraDevice.info.owner = 1;
                    cameraDevice.connect(false, false);
                }
                /* 开始显示进度条 */
                startProgressThread(1800);
                registerListeners();
            }
            return;
        }

        /* 开始配网 */
        startConfigFlow();
        // The first poll tick runs at once, and countdownHandler reschedules each later tick
        // itself.
        countdownHandler.sendEmptyMessage(0);
    }

    /**
     * Restores the earlier level only when one was captured and the stream is still at half of
     * max. Example: with max 15 the flow set 7; if the user moved it to 10, it is left alone.
     */
    public void restoreAudioVolume() {
        int streamtype = AudioManager.STREAM_MUSIC;
        int maxvolume = 0, currVolume = 0;
        maxvolume = VolumeUtils.getMaxVolume(streamtype);
        currVolume = VolumeUtils.getVolume(streamtype);
        int newAudioValue = maxvolume / 2;
        Log.d("guo..", "currVolume=" + currVolume + ",lastVolume=" + lastVolume);
        if (lastVolume >= 0 && currVolume == newAudioValue) {
            Log.d("guo..", "restoreAudioVolume=" + currVolume);
            VolumeUtils.setVolume(streamtype, lastVolume, 0);
        }
    }

    /**
     * Only type 43 is handled. It clears every pending message on the three handlers, including a
     * what-1 add from setupDevice that is still queued. The server add then runs once, 5 s later.
     */
    @Override
    public void IOCtrlResultCallback(int devHandle, int result, int type, byte[] msgBuf, int msgSize) {
        switch (type) {
            case 43:
                LogUtils.iTag("guo..", "配置设备完成:ICCID=" + cameraDevice.info.iccid);
                countdownHandler.removeCallbacksAndMessages(null);
                resultHandler.removeCallbacksAndMessages(null);
                mainHandler.removeCallbacksAndMessages(null);
                cameraDevice.info.viewPassword = randomPassword;
                countdownHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addDeviceToServer();
                    }
                }, 5000);
                break;
        }
    }

    /**
     * Delivered through WiFiDirectConfig's listener. The UID is recorded before any branch. Normal
     * cameras report hardware_pkg 0 with bit 24 (0x1000000) of pcb clear, which stops polling and
     * starts a direct login.
     */
    @Override
    public void CallbackNetConfigStatus(int status, int result, DeviceInfo deviceInfo, int cmd) {
        LogUtils.iTag("guo..CallbackNet", status + "," + deviceInfo.UID + "," + deviceInfo.hardware_pkg + "," + (deviceInfo.pcb & (1 << 24)));
        deviceUid = deviceInfo.UID;
        try {
            if ((deviceInfo.hardware_pkg == 0) && ((deviceInfo.pcb & (1 << 24)) == 0)) {
                //camera 正常绑定流程
                countdownHandler.removeMessages(0);
                connectAndAddCamera();
            } else {
                // A status of 0 from any other device shows the setup-failure dialog.
                if (status == 0) {
                    resultHandler.sendEmptyMessage(3);
                } else {
                    // When result is 0 or negative, or cmd is 30011 or 10019, nothing is done and
                    // polling continues. Otherwise the fail info is kept. A result above 20 still
                    // tries a direct login, and later failures then show the fail info; a result
                    // of 20 or less shows it at once.
                    if (result > 0 && cmd != DEVICE_ALREADY_BIND && cmd != 10019)
                    {
                        failDeviceInfo = deviceInfo;
                        failDeviceInfo.reasoncode = result;
                        failDeviceInfo.serverrspcode = cmd;
                        if (result > 20) {
                            connectAndAddCamera();
                        } else {
                            showFailInfo();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The codes are sent both as extras and inside the serialized DeviceInfo. gotoMain runs after
     * the fail screen starts, so only that new screen stays above the main screen.
     */
    private void showFailInfo() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        try {
            intent.putExtra("serverrspcode", failDeviceInfo.serverrspcode);
            intent.putExtra("reasoncode", failDeviceInfo.reasoncode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bundle.putSerializable("info", failDeviceInfo);
        intent.putExtras(bundle);
        intent.setClass(this, AddCameraSearchFailInfoActivity.class);
        startActivity(intent);
        gotoMain();
    }

    @Override
    public void CallWifiConfigToAddDevice(int configType, Bundle arg1) {
    }


    /* 查询设备绑定状态 */
    private void queryAddDevice() {
        // Uses the config token, not the intent's. Any HTTP failure stops polling and the
        // broadcasts and shows the network dialog 6.
        String token = getHelper().getConfig("TOKEN");
        DeviceAddBean.AddToken addToken = new DeviceAddBean().new AddToken();
        addToken.setRequest_id(requestId);
        addToken.setToken(token);
        UbiaApiClient.getInstance().queryAddDevice(this, addToken,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                        LogUtils.iTag("guo..", "onFailure=" + throwable.getMessage() + ":" + statusCode);
                        countdownHandler.removeMessages(0);
                        stopWifiConfig();
                        resultHandler.sendEmptyMessage(6);
                        super.onFailure(statusCode, headers, responseBody, throwable);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();

                    }

                    @Override
                    public void onSuccess(int statusCode, org.json.JSONObject response) {
                        String tokenAddResponse = response.toString();
                        LogUtils.iTag("guo..queryAddDevice", "response=" + tokenAddResponse);
                        try {
                            Gson gson = new Gson();
                            DeviceAddBean.AddTokenRequst data = gson.fromJson(tokenAddResponse, DeviceAddBean.AddTokenRequst.class);
                            // Status 0 means still pending, and the already scheduled tick polls
                            // again. Any nonzero status stops the broadcasts, but polling stops
                            // only for 1, 2 or a top-level code of 10019.
                            int code = data.getData().getStatus();
                            try {
                                alexaIsBound = Integer.valueOf(data.getData().getAlexa_is_bound());
                                alexaService = Integer.valueOf(data.getData().getAlexa_service());
                            }catch (NumberFormatException e){
                                e.printStackTrace();
                            }

                            if (code != 0) {//处理流程异常
                                stopWifiConfig();
                                // This code is read from the raw response's top level, not from
                                // the status inside data.
                                if (response.optInt("code") == 10019) {
                                    countdownHandler.removeMessages(0);
                                    DialogManager.getInstance().showTextDialog(AddCarmeraSearchActivity.this, getString(R.string.device_appid_nosupport), getString(R.string.ok), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            gotoMain();
                                        }
                                    });
                                } else {
                                    // When the server has bound the device, nothing is written
                                    // locally here. The in-memory list is cleared and the database
                                    // is asked to refresh.
                                    if (code == 1) {//绑定成功
                                        deviceUid = data.getData().getDevice_uid();
                                        countdownHandler.removeMessages(0);
                                        SoundPoolUtil.getInstance().play(AddCarmeraSearchActivity.this, 8);
                                        DeviceManager.devices.clear();
                                        DeviceDao deviceDao = new DeviceDao(AddCarmeraSearchActivity.this);
                                        deviceDao.refresh();
                                        //判断是否需要链接Alex提示
                                        if(alexaService == 1 && alexaIsBound == 0){
                                            // The prompt appears only when the Alexa service is
                                            // available and not yet bound; otherwise the plain
                                            // success dialog is shown.
                                            DialogManager.getInstance().showConfirmDialogWithContent(AddCarmeraSearchActivity.this,
                                                    null,getString(R.string.link_alexa), getString(R.string.done) ,getString(R.string.add_camera_success)+"\n"+getString(R.string.whether_link_Aelxa),
                                                    new View.OnClickListener(){
                                                @Override
                                                public void onClick(View v) {
                                                    DialogManager.getInstance().dismiss2();
                                                    // The Alexa login runs on a background thread
                                                    // because it is a network call. gotoMain runs at
                                                    // once without waiting for it.
                                                    new Thread(){
                                                        @Override
                                                        public void run() {
                                                            AlexaUtil alexaUtil=new AlexaUtil();
                                                            String code=alexaUtil.loginByPost(getHelper().getConfig("USER_NAME"),
                                                                    getHelper().getConfig("USER_PASSWORD"),"icamplus");
                                                            if (code!=null)
                                                            {
                                                                Util util=new Util();
                                                                util.toAlexaService(AddCarmeraSearchActivity.this,alexaUtil.doesAlexaAppSupportAppToApp(AddCarmeraSearchActivity.this),code);
                                                            }
                                                            super.run();
                                                        }
                                                    }.start();

                                                    gotoMain();
                                                }
                                            }, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    DialogManager.getInstance().dismiss2();
                                                    gotoMain();
                                                }
                                            });
                                        }else {
                                            DialogManager.getInstance().showTextDialog(AddCarmeraSearchActivity.this,
                                                    getString(R.string.add_camera_success), getString(R.string.ok), new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            gotoMain();
                                                        }
                                                    });
                                        }

                                    }
                                    // Status 2 takes the UID from the server and shows the
                                    // bound-elsewhere dialog.
                                    if (code == 2) {//设备已经被绑定
                                        deviceUid = data.getData().getDevice_uid();
                                        countdownHandler.removeMessages(0);
                                        resultHandler.sendEmptyMessage(2);
                                    }
                                }
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Only 4G devices record the ICCID given at login. addDeviceToCloud later stores it.
     */
    @Override
    public void DeviceLoginCallbackToUiInterface(String did, byte[] data, String iccid) {
        if (is4G) {
            cameraDevice.info.iccid = iccid;
        }
    }

    private void setupDevice() {
        // The country code is parsed as hex, so "1a" gives 26. A non-hex code throws
        // NumberFormatException out of this method. The result is narrowed to short for the setup
        // command.
        int lbsCode = Integer.parseInt(localInfo.getCountry_code(), 16);
        // An existing device only refreshes its status, type, password and name. A new device gets
        // its full online state and ownership set.
        if (deviceExists) {
            cameraDevice.info.Status = getString(R.string.status_online);
            cameraDevice.info.connect_count = 3;
            cameraDevice.info.type = 1;
            cameraDevice.info.viewPassword = directPwd;
            cameraDevice.info.nickName = deviceName;
        } else {
            cameraDevice.info.Status = getString(R.string.status_online);
            cameraDevice.info.online = true;
            cameraDevice.info.UUID = deviceUid;
            cameraDevice.info.offline = false;
            cameraDevice.info.lineing = false;
            cameraDevice.info.device_connect_state = 3;
            cameraDevice.info.isPublic = false;
            cameraDevice.info.installmode = installMode;
            cameraDevice.info.hardware_pkg = 19;
            cameraDevice.info.nickName = deviceName;
            cameraDevice.info.viewPassword = directPwd;
            cameraDevice.info.owner = 1;
            cameraDevice.info.type = 1;
        }

        LogUtils.iTag("guo...setup", "zoneid=" + localInfo.getZoneId() + ".lbsCode=" + lbsCode);
        String kuid = getHelper().getConfig("USER_KUID_3");
        // Sends the current login password together with the new generated one. Then what 1 is
        // scheduled 2 s later, which records that password and posts the device to the server.
        cameraDevice.commander.setupDevice(deviceName, directPwd, randomPassword, installMode, (short) lbsCode, (short) localInfo.getZoneId(), kuid);

        countdownHandler.sendEmptyMessageDelayed(1, 2000);
    }

    /**
     * States 3, 4 and 5 count as connected; -2005 means the password was rejected; -2013, -2004
     * and 6 trigger a reconnect. Other states are ignored.
     */
    @Override
    public void DeviceStateCallbackToUiInterface(String did, int state) {

        switch (state) {
            case 3:
            case 4:
            case 5:
                if (is4G) {
                    // On the 4G path at most one what-1 step is queued, so repeated connected
                    // states do not open the setup screen twice.
                    if (!mainHandler.hasMessages(1)) {
                        mainHandler.sendEmptyMessageDelayed(1, 2000); // 2S后发起绑定
                    }
                    LogUtils.iTag("guo..4G", "CONNSTATUS_STARTDEVICECLIENT_4G");
                    break;
                }
                if (!netConfigStarted) {//确保只发送一次
                    netConfigStarted = true;
                    mainHandler.removeMessages(7); //成功了就删除绑定失败通知
                    // The first connected state removes the 15 s timeout and schedules setup 2 s
                    // later, unless a setup-failure message is already queued.
                    if (!mainHandler.hasMessages(0)) {
                        pollHandler.sendEmptyMessageDelayed(0, 2000);
                    }
                    LogUtils.iTag("guo..", "CONNSTATUS_STARTDEVICECLIENT");
                }
                break;
            case -2005:
                try {
                    LogUtils.iTag("guo..", "suffix=" + suffix + ",defaultPwd=" + directPwd);
                    if (is4G) {
                        // Each suffix starts from one default password and switches once to the
                        // other. If the second one is also rejected, mainHandler what 5 ends
                        // configuration with the reset dialog.
                        if (suffix.equals("A")) {
                            if (directPwd.equals(defaultPwd)) {
                                // 换用另一个默认密码重新登录
                                directPwd = tempPwd;
                                // The connection is released before the password changes, so the
                                // next login uses the new value.
                                cameraDevice.release();
                                cameraDevice.setPassword(directPwd);
                            } else {
                                mainHandler.sendEmptyMessage(5);
                            }
                        } else {
                            if (directPwd.equals(tempPwd)) {
                                // 换用另一个默认密码重新登录
                                directPwd = defaultPwd;
                                cameraDevice.release();
                                cameraDevice.setPassword(directPwd);
                            } else {
                                mainHandler.sendEmptyMessage(5);
                            }
                        }
                    } else {
                        mainHandler.sendEmptyMessage(5);
                    }
                } catch (Exception e) {
                    mainHandler.sendEmptyMessage(5);
                    e.printStackTrace();
                }
                break;
            case -2013:
            case -2004:
            case 6:
                cameraDevice.reconnect();
                break;
            default:
                break;
        }
    }

    /**
     * Called once progress reaches 100 on the 4G path. Only code 0 leads to a dialog: the recharge
     * tip for "1_activate_success" and the no-device dialog otherwise. Any other code, or an HTTP
     * failure, shows nothing.
     */
    private void fix4GAddDevice() {
        UbiaApiClient.getInstance().tryFixFor4GDevice(deviceUid, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String str = new String(response);
                LogUtils.iTag("guo..", "fix4GAddDevice response:" + str);
                try {
                    org.json.JSONObject result = new org.json.JSONObject(str);
                    int code = result.getInt("code");
                    if (code == 0) { //add success

                        org.json.JSONObject data = result.getJSONObject("data");
                        String postConfig = data.optString("result");

                        if (postConfig.equals("1_activate_success")) {
                            DialogManager.getInstance().showTextDialog(AddCarmeraSearchActivity.this, getString(R.string.add_4g_try_recharge_tip), getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogManager.getInstance().getDialog().dismiss();
                                    gotoMain();
                                }
                            });
                        } else {
                            mainHandler.sendEmptyMessage(3);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }
        });
    }

    /**
     * Reached from bindTimeout or an HTTP failure of the add request. It decides which failure
     * dialog to show.
     */
    private void bindFailed() {
       checkNet();
    }


    /**
     * The reply handler reads an int array. A null array or -1 in its first element is treated as
     * no network and shows dialog 6; any other value shows dialog 7.
     */
    private void checkNet() {
        UbiaUtil.checkNet(this,1,1000, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                int[] state = (int[])msg.obj;
                if(state!=null){
                    if(state[0]==-1){
                        resultHandler.sendEmptyMessage(6);
                    }else {
                        resultHandler.sendEmptyMessage(7);
                    }
                }else {
                    resultHandler.sendEmptyMessage(6);
                }
                return false;
            }
        }) );
    }

    //检查设备是否存在
    private boolean hasExist() {
        // Looks up the local database only, not the server or the in-memory list.
        DeviceDao deviceDao = new DeviceDao(this);
        return deviceDao.getDevice(deviceUid) != null;
    }
}
