/*
 * Runs the last step of adding a camera: it shows a QR code and plays a sound carrying the Wi-Fi
 * name, key and add token, listens for WiFiDirectConfig reports and polls the server for the add
 * request's status. Success comes either from the poll reporting status 1, or from the local path,
 * where a config report leads to connecting the camera, sending it the setup command up to three
 * times and, after its type 43 reply, registering it with the server. A 180 s countdown and 15 s
 * runnables on addHandler bound the waits, and uiHandler and StatusHandler show the results.
 */
package cn.sylato.activity.adddevice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylato.UBell.R;
import cn.sylato.UbiaApplication;
import cn.sylato.base.BaseActivity;
import cn.sylato.bean.DeviceInfo;
import cn.sylato.bean.LocalInfo;
import cn.sylato.bean.json.DeviceAddBean;
import cn.sylato.bean.json.DeviceEditBean;
import cn.sylato.bean.json.DeviceListJsonBean;
import cn.sylato.util.ActivityManager;
import cn.sylato.util.ByteUtil;
import cn.sylato.util.DateUtil;
import cn.sylato.util.MD5Util;
import cn.sylato.util.MyVoicePlayer;
import cn.sylato.util.SharedPreferencesMaganger;
import cn.sylato.util.SoundPoolUtil;
import cn.sylato.util.UbiaUtil;

import app.dialog.DialogManager;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.VolumeUtils;
import com.cunoraz.gifview.library.GifView;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.sylato.IOTC.IRegisterUBIAListener;
import com.sylato.IOTC.WiFiDirectConfig;
import com.sylato.alexa.alexaoauth2.AlexaUtil;
import com.sylato.alexa.alexaoauth2.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import camera.CameraDevice;
import dao.DeviceDao;
import manager.DeviceManager;

import org.apache.http.Header;
import org.json.JSONObject;

import app.callback.DeviceLoginCallback;
import app.callback.DeviceLoginDispatcher;
import app.callback.IoCtrlCallback;
import app.callback.IoCtrlDispatcher;

import voice.StringEncoder;
import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;

import api.UbiaApiClient;

/**
 * Receives WiFiDirectConfig reports through IRegisterUBIAListener, camera state changes through
 * DeviceLoginCallback and command replies through IoCtrlCallback. The last two reach this instance
 * only after initCallback sets it as delegate.
 */
public class QrCodeShareInfoActivity extends BaseActivity
        implements OnClickListener, IRegisterUBIAListener, DeviceLoginCallback, IoCtrlCallback {
    /**
     * Alexa flags copied from the add-status poll reply. When alexa_service is 1 and
     * alexa_is_bound is 0, addSuccess offers the Alexa link dialog. Both stay 0 until a poll reply
     * parses them.
     */
    int alexa_service;
    int alexa_is_bound;
    /**
     * Camera made by connectCamera on the local path, or made with only a context in addSuccess
     * when the server path finished first. It is released in onPause.
     */
    private CameraDevice device;
    /**
     * Set when the UID from the config report already has a local database row, so setupDevice and
     * addDeviceToDatabase refresh that entry instead of filling in a new one.
     */
    private boolean isReplaceSetup;
    /**
     * Music-stream level taken on the first onResume and put back by restoreAudioVolume.
     */
    private int lastVolume;
    private boolean lastVolumeSaved;
    /**
     * Values passed in by the earlier screen: the token is appended to the QR and sound payloads,
     * and the request id keys the status poll.
     */
    private String addDeviceTempToken;
    private String addDeviceRequestId;
    /**
     * Assigned on the deSonicConfig thread, so it is null until that thread runs, which is why
     * stopWifiConfig checks it.
     */
    private VoicePlayer player;
    /**
     * What codes for StatusHandler: SETUP_FAIL shows the setup-failure dialog and SETUP_TIMEOUT
     * runs setupTimout.
     */
    private static final int SETUP_FAIL = 191;
    private static final int SETUP_TIMEOUT = 19;
    /**
     * 16-character admin password made in connectCamera, sent to the camera by setupDevice and
     * then to the server as login_pwd.
     */
    private String password;
    /**
     * UID of the camera being added. The config report fills it in, and the server's UID replaces
     * it when the poll reports status 1 or 2.
     */
    private String selectUidStr = "";
    private String ssidStr;
    private String devName;
    /**
     * Limit and counter for setupDevice sends. The counter is never reset, and isConnected lets
     * only the first online report start the sends.
     */
    private int maxSetupCount = 3;
    private int setupCount = 0;
    /**
     * Install mode sent to the camera and stored locally. Nothing in this class changes it from
     * -1.
     */
    private int faceDirection = -1;
    /**
     * Config report whose reason code was above zero. It is kept so failure paths can pass its
     * reason and server codes to AddCameraSearchFailInfoActivity through showFailInfo.
     */
    private DeviceInfo mDevice;
    /**
     * Drives the timeOut countdown. A cancelled java.util.Timer cannot be scheduled again, so any
     * cancel ends the countdown for this screen.
     */
    private Timer timer = new Timer();
    private LocalInfo localInfo;
    /**
     * Lets only the first online report in DeviceStateCallbackToUiInterface start the setup sends.
     */
    private boolean isConnected;
    private ImageView left_iv;
    private TextView title;
    ImageView gifView;
    private GifView addGifView;

    private int DeviceTokenCode = 10016;
    /**
     * Server code for a device that is already bound. The reason branch of the config callback
     * skips reports carrying it, and the server add shows the already-added dialog for it.
     */
    private int DeviceExistCode = 30011; // 设备已经存在

    /**
     * Main-thread handler for polling and the server add. What 0 runs one status query and
     * re-posts itself after 18 s as a fallback; a reply with status 0 replaces that with a 5 s
     * re-poll. What 1 registers the configured camera. It also carries the 15 s watchdog
     * runnables, so removeCallbacksAndMessages(null) stops polling and watchdogs together.
     */
    private Handler addHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    queryAddDevice();
                    // 6 * 3 * 1000 is 18000 ms. queryAddDevice returns before its reply arrives,
                    // so this re-post keeps polling alive if a reply never comes or carries no
                    // data.
                    addHandler.sendEmptyMessageDelayed(0, 6 * 3 * 1000L);
                    break;

                case 1:
                    device.info.viewPassword = password;
                    addDeviceToServer();

                    break;
            }
            return false;
        }
    });
    /**
     * Pixel size of the QR bitmap. createQRImage indexes pixels as y * QR_WIDTH + x, which stays
     * inside the array because width equals height.
     */
    private int QR_WIDTH = 640, QR_HEIGHT = 640;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers with the app's activity stack, which gotoMain uses to close the earlier
        // add-device screens.
        ActivityManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_setting_device_qr);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Carries the zone id, country code, family id and coordinates used by the setup command,
        // the payload token and the server requests, and later steps read it directly.
        localInfo = (LocalInfo) this.getIntent().getSerializableExtra("local");
        devName = this.getIntent().getStringExtra("devName");
        UbiaApplication.isSetupDevice = true;

        UbiaUtil.setMaxScreenBrightness(this);

        setTitle(getResources().getString(R.string.add_device_2));

        qr_code_iv = (ImageView) this.findViewById(R.id.fq_code_iv);
        this.findViewById(R.id.camera_saveqr_rl).setOnClickListener(this);

        findViewById(R.id.left_ll).setOnClickListener(this);

        gifView = (ImageView) findViewById(R.id.gifView);
        addGifView = (GifView) this.findViewById(R.id.add_gifView);
        addGifView.setGifResource(R.drawable.add_wifi);
        try {
            gifView.setVisibility(View.VISIBLE);
            gifView.setBackgroundResource(R.drawable.gif_anim);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The cast requires gif_anim to be an animation-list drawable; starting it runs the frame
        // animation behind gifView.
        AnimationDrawable animationDrawable = (AnimationDrawable) gifView.getBackground();
        animationDrawable.start();

        addDeviceTempToken = this.getIntent().getStringExtra("token");
        addDeviceRequestId = this.getIntent().getStringExtra("requestId");
        ssidStr = this.getIntent().getStringExtra("ssidStr");
        // Wi-Fi key that goes into both payloads and into StartnetConfig.
        key = this.getIntent().getStringExtra("key");

        // Starts at once and fires every 5 s, taking 5 from timeOut each time. 180 reaches 0 on
        // the 36th run, about 175 s after start, which clears addHandler and shows the
        // setup-failure dialog. The check is for exactly 0, so it fires only once.
        timer.schedule(
                new TimerTask() {
                    public void run() {
                        timeOut -= 5;
                        if (timeOut == 0) {
                            addHandler.removeCallbacksAndMessages(null);
                            handler.sendEmptyMessage(SETUP_FAIL);
                        }
                    }
                },
                1000 * 0,
                1000 * 5);

        // The first status poll goes out at once, and case 0 keeps it going.
        addHandler.sendEmptyMessage(0);
        findViewById(R.id.camera_saveqr_rl).setVisibility(View.GONE);
        findViewById(R.id.qr_tip_ll).setVisibility(View.VISIBLE);
        // The QR payload is built on this background thread and handed to a Runnable posted to
        // handler, so createQRImage runs on the main thread.
        new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Starts the config whose source port getSendData waits for.
                                initWiFiDirectConfig();
                                // Mode 1 puts a zone digit before the whole token. getSendData
                                // blocks this background thread until the config socket's source
                                // port is known.
                                final String qrData = getSendData(ssidStr, key, 1);
                                handler.post(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                createQRImage(qrData);
                                            }
                                        });
                            }
                        })
                .start();
        SoundPoolUtil.getInstance().play(this, 7);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * The countdown and all handlers are stopped before the config is torn down, so no queued
     * poll, setup command, dialog or timeout runs afterwards. The volume changed in onResume is
     * restored last.
     */
    @Override
    protected void onDestroy() {
        timer.cancel();
        addHandler.removeCallbacksAndMessages(null);
        setupHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
        unInitWiFiDirectConfig();
        restoreAudioVolume();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Marks the app as backgrounded so onResume can tell a return from the background.
        UbiaApplication.isBackgroundRun = true;

        if (device != null) {
            device.release();
        }
        // Stops the sound playback; onResume starts a new one through deSonicConfig.
        stopWifiConfig();
        SoundPoolUtil.getInstance().stop();
        super.onPause();
    }

    private String key;
    /**
     * Seconds left on the setup countdown. It must be a multiple of 5 for the exact-zero check in
     * the timer task to fire.
     */
    private int timeOut = 180;

    @Override
    protected void onResume() {
        // If the status poll reported success while the screen was in the background, the success
        // dialog is shown again on return. Clearing isAddSuccess first limits this to one replay.
        if (UbiaApplication.isBackgroundRun) {
            if (isAddSuccess) {
                // 从后台切换到前台
                isAddSuccess = false;
                addSuccess(0);
            }
        }
        // Each resume rebuilds and replays the sound payload and sets the music stream to half
        // volume for it.
        deSonicConfig();
        autoSetAudioVolumn();
        UbiaApplication.isBackgroundRun = false;
        super.onResume();
    }

    private void initWiFiDirectConfig() {
        // The listener is registered before the config starts; unInitWiFiDirectConfig stops the
        // config and unregisters the listener.
        WiFiDirectConfig.registerUBICListener(this);
        WiFiDirectConfig.StartnetConfig("", ssidStr, key, 120000, 1);
    }

    @Override
    public void CallbackNetConfigStatus(int state, int reason, DeviceInfo info, int opcode) {
        // Logs the UID, hardware_pkg and bit 0x01000000 of pcb, the two values the first branch
        // below tests.
        LogUtils.dTag("dev..CallbackNet", state + "," + info.UID + "," + info.hardware_pkg + "," + (info.pcb & 0x01000000));
        // Every report overwrites the UID, including reports that end in failure or are ignored.
        selectUidStr = info.UID;

        // hardware_pkg 0 with that pcb bit clear goes straight to local connect and setup, after
        // the countdown is cancelled and the queued poll is dropped. Only when this test fails do
        // state and reason decide.
        if (info.hardware_pkg == 0 && (info.pcb & 0x01000000) == 0) {
            timer.cancel();
            addHandler.removeMessages(0);
            connectAndAddCamera();
        } else if (state == 0) {
            handler.sendEmptyMessage(SETUP_FAIL);
        } else if (reason > 0 && opcode != DeviceExistCode && opcode != 10019) {
            // 有信号的情况
            mDevice = info;
            info.reasoncode = reason;
            info.serverrspcode = opcode;

            if (reason > 20) {
                connectAndAddCamera();
            } else {

                showFailInfo();
            }
        }
    }

    /**
     * Entry to the local path. Delegates are set before connecting so state and command callbacks
     * reach this screen, and the 15 s runnable calls setupTimout unless an online report clears
     * addHandler first.
     */
    private void connectAndAddCamera() {
        initCallback();
        LogUtils.dTag("dev...addCamera", "connectAndAddCamera");
        if (hasExist()) {
            isReplaceSetup = true;
        }

        connectCamera();
        addHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setupTimout();
            }
        }, 15000);
    }

    private void connectCamera() {
        LogUtils.dTag("dev...addCamera", "connectCamera");
        // MD5 of the user name plus a random long, cut to characters 8 to 23 of the digest string,
        // gives a new 16-character password on each connect. The digest string must have at least
        // 24 characters.
        password =
                MD5Util.string2MD5(this.getHelper().getConfig("USER_NAME") + new SecureRandom().nextLong()).substring(8, 24);

        // Connects with the admin login; setupDevice later sends the new password to the camera.
        device = new CameraDevice(this, selectUidStr, "admin");
        device.connect(false, false);
    }

    @Override
    public void CallWifiConfigToAddDevice(int status, Bundle arg1) {
    }

    @Override
    public void DeviceLoginCallbackToUiInterface(String uid, byte[] status, String txt) {
    }

    @Override
    public void DeviceStateCallbackToUiInterface(String uid, int arg) {
        // Only state changes for the camera being added are handled.
        if (uid.equals(selectUidStr) ) {
            switch (arg) {
                // States -2013 and 6 are only logged; the 15 s setupTimout runnable handles a
                // connection that never comes up.
                case -2013:
                case 6:
                    LogUtils.dTag("dev..", "连接超时");
                    break;
                // States 3, 4 and 5 start setup. Clearing addHandler removes the 15 s timeout
                // runnable and any queued poll, and the first setup send follows 2 s later.
                case 3:
                case 4:
                case 5:
                    LogUtils.dTag("dev..", "局域网上线，开始配置设备");
                    if (!isConnected) {
                        isConnected = true;
                        addHandler.removeCallbacksAndMessages(null);
                        setupHandler.sendEmptyMessageDelayed(0, 2000);
                    }
                    break;
            }
        }
    }

    @Override
    public void IOCtrlResultCallback(int uid, int result, int type, byte[] data, int serial) {
        // Type 43 is the setup reply. Pending retries and dialogs are dropped, and registration
        // goes through addHandler what 1, so the server request starts from the main thread.
        if (type == 43) {
            LogUtils.dTag("dev..", "配置设备完成:ICCID=" + device.info.iccid);
            addHandler.removeCallbacksAndMessages(null);
            uiHandler.removeCallbacksAndMessages(null);
            setupHandler.removeCallbacksAndMessages(null);
            device.info.viewPassword = password;
            addHandler.sendEmptyMessage(1);
        }
    }

    private void setupDevice() {
        // The country code is parsed as hex, so "56" gives 86, and text that is not hex throws
        // NumberFormatException. The result and the zone id are cast to short for the command.
        int lbsCode = Integer.parseInt(localInfo.getCountry_code(), 16);

        // An existing local entry only gets its status, counts, type, password and name refreshed.
        // A new one is filled in as an online, owned, non-public device with hardware package 19.
        if (isReplaceSetup) {
            device.info.Status = getString(R.string.status_online);
            device.info.connect_count = 3;
            device.info.type = 1;
            device.info.viewPassword = "admin";
            device.info.nickName = devName;
        } else {
            device.info.Status = getString(R.string.status_online);
            device.info.online = true;
            device.info.UUID = selectUidStr;
            device.info.offline = false;
            device.info.lineing = false;
            device.info.device_connect_state = 3;
            device.info.isPublic = false;
            device.info.installmode = faceDirection;
            device.info.hardware_pkg = 19;
            device.info.nickName = devName;
            device.info.viewPassword = "admin";
            device.info.owner = 1;
            device.info.type = 1;
        }

        LogUtils.dTag("dev...setup", "zoneid=" + localInfo.getZoneId() + ".lbsCode=" + lbsCode);

        String uKid = this.getHelper().getConfig("USER_KUID_3");
        // Called once per setupHandler tick. The camera's type 43 reply in IOCtrlResultCallback
        // ends the retries.
        device.commander.setupDeviceAdmin(
                devName,
                password,
                faceDirection,
                (short) lbsCode,
                (short) localInfo.getZoneId(),
                uKid);
    }

    /**
     * server and isImport come from the edit reply. A replacement setup updates the row by UID. A
     * new device is inserted with fixed values, including the 19 that setupDevice also sets as
     * hardware_pkg, plus the current time offset and daylight flag.
     */
    private void addDeviceToDatabase(int server, boolean isImport) {
        if (isReplaceSetup) {
            new DeviceDao(this)
                    .updateDevice(
                            selectUidStr,
                            devName,
                            password,
                            1,
                            localInfo.getZoneId(),
                            device.info.iccid,
                            device.info.isImport);
        } else {
            new DeviceDao(this)
                    .addDevice(
                            devName,
                            selectUidStr,
                            "",
                            "admin",
                            password,
                            3,
                            faceDirection,
                            19,
                            1,
                            "1",
                            "admin",
                            1,
                            localInfo.getZoneId(),
                            device.info.iccid,
                            device.info.modelNum,
                            localInfo.getId(),
                            server,
                            0L,
                            isImport,
                            0,
                            0,
                            0,
                            1,
                            1,
                            DateUtil.getTimeDiff(),
                            UbiaUtil.isDaylightTime() ? 1 : 0,
                            "",
                            device.info.vrexttype,
                            0.0,
                            0.0,
                            0);
        }
    }

    /**
     * True only when external storage is mounted read-write; MEDIA_MOUNTED excludes read-only
     * mounts.
     */
    private static boolean isSDCardValid() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    private static final int STS_SNAPSHOT_SAVED = 198;
    /**
     * Last QR bitmap drawn by createQRImage; savePhoto writes it out.
     */
    Bitmap bitmap;

    /**
     * Writes the QR bitmap as a JPEG under DCIM/Camera and asks the media scanner to index it. The
     * scan callback posts STS_SNAPSHOT_SAVED so the toast appears through StatusHandler. Nothing
     * happens unless a config report is stored in mDevice.
     */
    private void savePhoto() {
        if (mDevice == null) {
            return;
        }
        if (isSDCardValid()) {

            File galleryfolder = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/DCIM/Camera/");
            LogUtils.wTag("IOTCamera", "Image path:" + galleryfolder.getAbsolutePath());
            if (!galleryfolder.exists()) {
                try {
                    // mkdir creates only the Camera folder itself, not missing parents, and a
                    // SecurityException from it is ignored.
                    galleryfolder.mkdir();
                } catch (SecurityException t) {
                }
            }
            // The name has the form iCamPlus_IMG_yyyyMMdd_HHmmss.jpg, so two saves in the same
            // second use the same path.
            String filePath = galleryfolder.getAbsoluteFile() + "/iCamPlus_" + getFileNameWithTime();
            if (bitmap == null) {
                LogUtils.vTag("IOTCamera",
                        "this.bitmap is  null------------------");
            }

            if (bitmap != null && saveImage(filePath, this.bitmap)) {
                MediaScannerConnection.scanFile(
                        this,
                        new String[]{filePath.toString()},
                        new String[]{"image/*"},
                        new OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                LogUtils.wTag("ExternalStorage", "Scanned " + path + ":");
                                LogUtils.wTag("ExternalStorage", "-> uri=" + uri);
                                Message msg = handler.obtainMessage();
                                msg.what = STS_SNAPSHOT_SAVED;
                                handler.sendMessage(msg);
                            }
                        });

            }

        } else {
            Toast.makeText(
                            this,
                            (this.getText(R.string.page8_page30_tips_no_sdcard)
                                    .toString()),
                            Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Builds IMG_, the date, an underscore, the time and .jpg, padding each field to two digits:
     * month 3 becomes 03 and minute 7 becomes 07.
     */
    private static String getFileNameWithTime() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DATE);
        int h = c.get(Calendar.HOUR_OF_DAY);
        int mi = c.get(Calendar.MINUTE);
        int s = c.get(Calendar.SECOND);
        int ms = c.get(Calendar.MILLISECOND);
        StringBuffer sb = new StringBuffer();
        sb.append("IMG_");
        sb.append(year);
        if (month < 10) {
            sb.append('0');
        }
        sb.append(month);
        if (day < 10) {
            sb.append('0');
        }
        sb.append(day);
        sb.append('_');
        if (h < 10) {
            sb.append('0');
        }
        sb.append(h);
        if (mi < 10) {
            sb.append('0');
        }
        sb.append(mi);
        if (s < 10) {
            sb.append('0');
        }
        sb.append(s);
        return sb.append(".jpg").toString();
    }

    /**
     * Returns false only when the bitmap is already recycled; otherwise it creates the file,
     * writes a JPEG at quality 99 and returns true.
     */
    private boolean saveImage(String filePath, Bitmap bitmap2) {
        LogUtils.wTag("IOTCamera", "fileName:" + filePath);
        Bitmap mBitmap = bitmap2;
        if (mBitmap != null) {
            LogUtils.wTag("IOTCamera", "mBitmap!=null");
        }
        if (mBitmap.isRecycled()) {
            return false;
        }
        File file = new File(filePath);
        try {
            file.createNewFile();
        } catch (IOException e1) {
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (!mBitmap.isRecycled()) {
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 99, out);
            try {
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    private ImageView qr_code_iv;
    RelativeLayout camera_saveqr_rl;

    /**
     * Runs on the main thread through handler.post, and an empty payload hides the image instead
     * of encoding. Each set module becomes a black pixel and each clear one a white pixel, and the
     * result is kept in bitmap for savePhoto.
     */
    public void createQRImage(String url) {
        try {
            // 判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
                qr_code_iv.setVisibility(View.GONE);
                return;
            }
            Hashtable<EncodeHintType, String> hints =
                    new Hashtable<EncodeHintType, String>();
            // The UTF-8 hint encodes a non-ASCII Wi-Fi name as UTF-8 bytes.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix =
                    new QRCodeWriter()
                            .encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < QR_WIDTH; y++) {
                for (int x = 0; x < QR_HEIGHT; x++) {
                    if (bitMatrix.get(x, y)) {
                        // 0xff000000 is opaque black and 0xffffffff is opaque white, so the image
                        // has no transparent pixels.
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }

            // 生成二维码图片的格式，使用ARGB_8888
            bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

            qr_code_iv.setImageBitmap(bitmap);
            qr_code_iv.setVisibility(View.VISIBLE);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将bitmap的透明背景转为白色
     */
    public Bitmap bg2WhiteBitmap(Bitmap mBitmap) {

        int BitWidth;
        if (mBitmap.getWidth() < mBitmap.getHeight()) {
            BitWidth = mBitmap.getWidth();
        } else {
            BitWidth = mBitmap.getHeight();
        }

        Bitmap outBitmap = Bitmap.createBitmap(BitWidth + 10, BitWidth + 10, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.WHITE);
        canvas.drawBitmap(mBitmap, 5, 5, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        canvas.drawRect(0, 0, BitWidth + 10, BitWidth + 10, paint);
        return outBitmap;
    }

    /**
     * Created as a field on the main thread, so QR drawing posted by the payload thread, the scan
     * toast and the timeout and failure dialogs all run on the UI thread. Exceptions are logged
     * rather than thrown.
     */
    private class StatusHandler extends Handler {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case STS_SNAPSHOT_SAVED:
                        Toast.makeText(
                                        QrCodeShareInfoActivity.this,
                                        QrCodeShareInfoActivity.this
                                                .getText(R.string.page30_share_device_qr_hadsaved),
                                        Toast.LENGTH_LONG)
                                .show();
                        break;
                    case SETUP_TIMEOUT:
                        setupTimout();
                        break;
                    case SETUP_FAIL:
                        setupFail();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // 每2秒重发一次配置设备命令，超过最大次数则按超时处理
    Handler setupHandler =
            new Handler(
                    new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            // With maxSetupCount 3, sends go out about 2 s, 4 s and 6 s after the
                            // online report, and the tick near 8 s finds setupCount at 3 and posts
                            // SETUP_TIMEOUT. The hasMessages check stops an extra what 0 from
                            // starting a second chain.
                            if (setupCount < maxSetupCount) {
                                if (!setupHandler.hasMessages(0)) {
                                    setupDevice();
                                    setupHandler.sendEmptyMessageDelayed(0, 2000);
                                    setupCount++;
                                }
                            } else {
                                handler.sendEmptyMessage(SETUP_TIMEOUT);
                            }
                            return false;
                        }
                    });

    private Handler handler = new StatusHandler();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_saveqr_rl:
                savePhoto();
                break;
        }
    }

    private void stopWifiConfig() {
        if (player != null) {
            player.stop();
        }
    }


    /**
     * Builds the text sent as the QR code (mode 1) and as sound (mode 2): a length character and
     * the SSID, a length character and the key, the port and address, then the token part when
     * both a token and localInfo exist. It blocks, so callers run it off the main thread. If the
     * screen finishes first, port 0 is encoded.
     */
    private String getSendData(String ssid, String password, int mode) {
        LogUtils.eTag("getSendData ", ssid);
        short socket_src_port = 0;
        int sourceip = 0;
        // Polls every 200 ms until the port is ready or the screen finishes. Port and address are
        // read on the same pass, so both come from the same check.
        while (socket_src_port == 0 && !isFinishing()) {

            try {
                // 等待配置socket的源端口就绪
                Thread.sleep(200);
            } catch (Exception e) {

            }
            socket_src_port = WiFiDirectConfig.GetSocketSrcPort();
            sourceip = WiFiDirectConfig.GetSocketSrcIPAddr();

            LogUtils.eTag("getSendData ", "socket_src_port.." + socket_src_port + ",,," + sourceip);
        }

        StringBuilder strBuilder = new StringBuilder();
        try {
            String ssid_utf_str = new String(ssid.getBytes(), "UTF-8");
            // Each length becomes one character, '0' + n. SSID "Home" (4 bytes) gives '4' and an
            // 8-character key gives '8', so the text starts "4Home812345678" for key "12345678".
            // Lengths above 9 go past '9': 12 gives '<'. The SSID counts bytes in the platform
            // charset (UTF-8 on Android), and the key counts chars.
            int ssid_len = ssid_utf_str.getBytes().length;
            int pwd_len = password.length();

            strBuilder.append((char) ('0' + ssid_len));
            strBuilder.append(new String(ssid.getBytes(), "UTF-8"));
            strBuilder.append((char) ('0' + pwd_len));
            strBuilder.append(password);
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }

        // %04x and %08x zero-pad the values returned by ByteUtil.htons and ByteUtil.htonl, which
        // give the port and address in network byte order.
        String sendData =
                String.format(
                        "%s%04x%08x",
                        strBuilder.toString(),
                        ByteUtil.htons(socket_src_port),
                        ByteUtil.htonl(sourceip));

        if (addDeviceTempToken != null && localInfo != null) {
            try {
                int countryCodeId = localInfo.getZoneId();
                StringBuilder tokenBuilder = new StringBuilder();
                // Mode 1 example: zone id 3 puts '3' before the full token. Only the low 4 bits
                // are used, so zone 19 also gives '3'.
                if (mode == 1) {
                    tokenBuilder.append((char) ((countryCodeId & 0x0f) + '0'));
                    tokenBuilder.append(addDeviceTempToken);
                } else {
                    // 令牌首字符按十六进制取值，与区域ID合并为一个字符
                    int c = addDeviceTempToken.charAt(0);
                    // Mode 2 example: token "b7…" starts with 'b' (98), which gives 11. With zone
                    // id 2 the merged char is 11 | 2 << 4 = 43, which is '+', followed by the
                    // token from its second character. Lowercase a–f map to 10–15 and digits map
                    // to 0–9.
                    c = c >= 97 ? c + 10 - 97 : c - 48;
                    tokenBuilder.append((char) (c & 0x0f | countryCodeId << 4));
                    tokenBuilder.append(addDeviceTempToken.substring(1));
                }
                sendData += tokenBuilder.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.eTag("token ", "length=" + sendData.length());
        }
        LogUtils.dTag("dev..", "content length=" + sendData.length());
        return sendData;
    }

    // 取消网络配置设备
    private void unInitWiFiDirectConfig() {
        // Also called by setupTimout, setupFail and a failed status poll, so config reports stop
        // before their dialogs appear.
        WiFiDirectConfig.StopConfig();
        WiFiDirectConfig.unregisterUBICListener(this);
    }

    /**
     * Sound path, run on a new thread on each resume. It sets 19 frequencies from 4000 to 6700 in
     * steps of 150, installs a UTF-8 string encoder, builds the mode 2 payload, encodes it and
     * plays it.
     */
    private void deSonicConfig() {
        new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                player = MyVoicePlayer.getInstance();
                                int[] freqs = new int[19];
                                for (int i = 0; i < freqs.length; i++) {
                                    freqs[i] = 4000 + 150 * i;
                                }
                                player.setFreqs(freqs);
                                LogUtils.eTag(
                                        "wifi",
                                        "StartConfigPlay,,,,"
                                                + ssidStr);
                                DataEncoder.setStringEncoder(
                                        new StringEncoder() {
                                            @Override
                                            public byte[] string2Bytes(String s) {
                                                // A conversion failure returns null; Java always
                                                // supports UTF-8, so that branch is not expected to
                                                // run.
                                                byte[] buffer = null;
                                                try {
                                                    buffer = s.getBytes("utf-8");
                                                } catch (UnsupportedEncodingException e) {
                                                }
                                                return buffer;
                                            }

                                            @Override
                                            public String bytes2String(
                                                    byte[] buffer, int offset, int length) {
                                                String s = null;
                                                try {
                                                    s =
                                                            new String(
                                                                    buffer, offset, length, "utf-8");
                                                } catch (UnsupportedEncodingException e) {
                                                }
                                                return s;
                                            }
                                        });

                                String sPasswd =
                                        getSendData(
                                                ssidStr,
                                                key,
                                                2);

                                sPasswd = DataEncoder.encodeString(sPasswd);

                                LogUtils.eTag("wifi", "StartConfigPlay,,,,End");

                                if (!isFinishing()) {
                                    // getSendData can return after the screen has closed, so
                                    // playback starts only while the screen is still active.
                                    player.play(sPasswd, 100, 3000);
                                }
                            }
                        })
                .start();
    }

    /**
     * Edits the device on the server with name, password, location, family id and token. Code 0
     * saves the device locally with the reply's import flag and leaves the flow. Other codes show
     * the bind-failure dialog with the code, and a failed request only runs the default handler.
     */
    private void updateDeviceToServer(String deviceUid, String name, String countryCode, String pwd) {

        UbiaApiClient client = UbiaApiClient.getInstance();
        DeviceEditBean request = new DeviceEditBean();
        request.setName(name);
        request.setLogin_pwd(pwd);
        request.setLocation(countryCode);
        request.setFamily(String.valueOf(localInfo.getId()));
        request.setToken(this.getHelper().getConfig("TOKEN"));
        request.setDevice_uid(deviceUid);
        client.updateDevice(
                this,
                request,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(
                            int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);

                        uiHandler.removeCallbacksAndMessages(null);
                        String response = new String(responseBody);
                        LogUtils.dTag("dev..", "updateDevice response:" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            int code = json.optInt("code");
                            if (code == 0) {
                                JSONObject jsonObject = json.optJSONObject("data");
                                boolean isImport = jsonObject.optBoolean("import");
                                addDeviceToDatabase(1, isImport);
                                gotoMain();
                            } else {
                                Message message = new Message();
                                message.arg1 = code;
                                message.what = 5;
                                uiHandler.sendMessage(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Closes the four earlier add-device screens tracked by ActivityManager, then this one,
     * returning to the screen below them.
     */
    private void gotoMain() {
        ActivityManager.getAppManager().finishActivity(AddCameraWifiActivity.class);
        ActivityManager.getAppManager().finishActivity(AddCarmeraReadyActivity.class);
        ActivityManager.getAppManager().finishActivity(AddCameraInfoActivity.class);
        ActivityManager.getAppManager().finishActivity(AddCameraMainActivity.class);
        this.finish();
    }

    private void initCallback() {
        DeviceLoginDispatcher.getInstance().setDelegate(this);
        IoCtrlDispatcher.getInstance().setDelegate(this);
    }

    /**
     * Local-path timeout, reached from the 15 s runnable or the setup send limit. With a stored
     * config report it opens the failure-info screen. Otherwise it shows a connection-failed
     * dialog whose OK opens AddCameraSearchFailActivity and closes this screen.
     */
    private void setupTimout() {
        unInitWiFiDirectConfig();
        if (mDevice != null) {
            showFailInfo();
        } else {
            DialogManager.getInstance()
                    .showPositionedTextDialog(
                            QrCodeShareInfoActivity.this,
                            (int) context.getResources().getDimension(R.dimen.x200),
                            getString(R.string.connection_fail),
                            getString(R.string.ok),
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setClass(
                                            QrCodeShareInfoActivity.this,
                                            AddCameraSearchFailActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
        }
    }

    /**
     * Routes through uiHandler what 3, which calls setupFail on the main thread.
     */
    private void setupFailed() {
        uiHandler.sendEmptyMessage(3);
    }

    /**
     * Shared failure dialog for the countdown end, a state 0 config report, a failing status reply
     * and queryDevice. Config is stopped before the dialog appears.
     */
    private void setupFail() {
        unInitWiFiDirectConfig();
        DialogManager.getInstance()
                .showPositionedTextDialog(
                        QrCodeShareInfoActivity.this,
                        (int) context.getResources().getDimension(R.dimen.x200),
                        getString(R.string.add_camera_setup_fail),
                        getString(R.string.ok),
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(
                                        QrCodeShareInfoActivity.this,
                                        AddCameraSearchFailActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
    }

    /**
     * The server add gets a 15 s watchdog that runs bindFailed. Any reply or failure handled in
     * addDeviceToServerV2 clears addHandler and so removes it.
     */
    private void addDeviceToServer() {
        addHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        bindFailed();
                    }
                },
                15 * 1000);
        addDeviceToServerV2(
                selectUidStr, devName, localInfo.getCountry_code(), password);
    }

    /**
     * Sends the camera details gathered during setup (firmware and MCU versions, functions, model,
     * and type 2 for VR or 0 otherwise) plus family and location to the add API. It reads device
     * directly and is reached only from addHandler what 1 after the type 43 reply.
     */
    private void addDeviceToServerV2(
            String deviceUid, String name, String countryCode, String pwd) {
        DeviceAddBean bean = new DeviceAddBean();
        bean.setToken(this.getHelper().getConfig("TOKEN"));
        bean.setDevice_uid(deviceUid);
        bean.setName(name);
        bean.setLocation(countryCode);
        bean.setLogin_id("admin");
        bean.setLogin_pwd(pwd);
        bean.setTime_diff(DateUtil.getTimeDiff());
        bean.setVer_mwifi(device.commander.getDeviceIp(this, device.info.fwVer4G, false, deviceUid));
        bean.setVer_mcu("" + device.info.mcuVer);
        bean.setVer_firmware(device.info.firmwareVersion);
        bean.setFamily_id(localInfo.getId());
        bean.setLatitude(localInfo.getLatitude());
        bean.setLongitude(localInfo.getLongitude());
        bean.setDev_func(device.info.dev_func);
        bean.setType(device.info.isVRDevice ? 2 : 0);
        bean.setModel_num(String.valueOf(device.info.modelNum));

        UbiaApiClient client = UbiaApiClient.getInstance();
        client.addDevice(
                this,
                bean,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(
                            int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        LogUtils.dTag("dev..", "addDevice error:" + error.getMessage());

                        // Clearing addHandler removes the 15 s watchdog so bindFailed runs once
                        // here. checkNet then picks the network or service dialog.
                        addHandler.removeCallbacksAndMessages(null);
                        uiHandler.removeCallbacksAndMessages(null);
                        bindFailed();
                    }

                    @Override
                    public void onStart() {
                        QrCodeShareInfoActivity.this.showWaitDialog();
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        QrCodeShareInfoActivity.this.dismissWaitDialog();

                        String response = new String(responseBody);
                        // Any reply stops the countdown, the status polling and the watchdog.
                        timer.cancel();
                        addHandler.removeCallbacksAndMessages(null);
                        LogUtils.dTag("dev..", "registerUser response:" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.toString() != null) {
                                int code = json.optInt("code");

                                // Reply codes: 0 means success, 30011 shows the already-added
                                // dialog and 30012 the family-error dialog. Any other code opens
                                // failure info when a config report is stored, or shows the retry
                                // dialog with the code.
                                if (code == 0) {
                                    addSuccess(0);
                                } else if (code == DeviceExistCode) {
                                    uiHandler.sendEmptyMessage(2);
                                } else if (code == 30012) {
                                    uiHandler.sendEmptyMessage(4);
                                } else {
                                    if (mDevice != null) {
                                        showFailInfo();
                                    } else {
                                        Message message = new Message();
                                        message.what = 5;
                                        message.arg1 = code;
                                        uiHandler.sendMessage(message);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                });
    }

    /**
     * A bind failure is reported according to a network check, not the server code.
     */
    private void bindFailed() {
        checkNet();
    }

    /**
     * Set when the status poll reports success; onResume clears it and replays addSuccess if the
     * app came back from the background.
     */
    private boolean isAddSuccess;
    /**
     * server is passed to setFunc: 0 from the local and queryDevice paths, dev_func from the
     * status poll. On the UI thread it picks the message and sound by long_power (1 uses the
     * simple text and sound 11, otherwise sound 8), stops polling, resets the UID's calibration
     * flag, empties DeviceManager.devices and shows a dialog whose buttons end in gotoMain.
     */
    private void addSuccess(int server) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (device == null) {
                    // On the status-poll path device can still be null, so a bare camera is made
                    // to carry setFunc and long_power.
                    device = new CameraDevice(context);
                }
                device.setFunc(server);
                LogUtils.dTag("dev..", "addSuccess：long_power =" + device.info.long_power);
                String msg = getString(R.string.add_camera_success);
                if (device.info.long_power == 1) {
                    msg = getString(R.string.add_camera_success_simple);
                    SoundPoolUtil.getInstance().play(QrCodeShareInfoActivity.this, 11);
                } else {
                    SoundPoolUtil.getInstance().play(QrCodeShareInfoActivity.this, 8);
                }
                addHandler.removeCallbacksAndMessages(null);
                SharedPreferencesMaganger.setCalibration(context, selectUidStr, false);
                DeviceManager.devices.clear();
                // The Alexa offer appears only when the poll said the service is available (1) and
                // not yet bound (0). The link button logs in on a background thread and opens the
                // Alexa service with the returned login string, while gotoMain runs without
                // waiting for it.
                if (alexa_service == 1 && alexa_is_bound == 0) {
                    DialogManager.getInstance()
                            .showConfirmDialogWithContent(QrCodeShareInfoActivity.this, null,
                                    QrCodeShareInfoActivity.this.getString(R.string.link_alexa),
                                    QrCodeShareInfoActivity.this.getString(R.string.done),
                                    msg + "\n" + QrCodeShareInfoActivity.this.getString(R.string.whether_link_Aelxa),
                                    (new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            DialogManager.getInstance().dismiss2();
                                            DeviceDao dao = new DeviceDao(QrCodeShareInfoActivity.this);
                                            dao.refresh();
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    AlexaUtil alexaUtil = new AlexaUtil();
                                                    // Uses the stored user name and password; a null
                                                    // result skips opening the Alexa service.
                                                    String loginStr = alexaUtil.loginByPost(getHelper().getConfig("USER_NAME"), getHelper().getConfig("USER_PASSWORD"), "icamplus");
                                                    if (loginStr != null) {
                                                        Util util = new Util();
                                                        boolean supportAlexaV2 = alexaUtil.doesAlexaAppSupportAppToApp(QrCodeShareInfoActivity.this);
                                                        util.toAlexaService(QrCodeShareInfoActivity.this, supportAlexaV2, loginStr);
                                                    }

                                                    super.run();
                                                }
                                            }.start();
                                            gotoMain();
                                        }
                                    }), new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            DeviceDao dao = new DeviceDao(QrCodeShareInfoActivity.this);
                                            dao.refresh();
                                            DialogManager.getInstance().dismiss2();
                                            gotoMain();
                                        }
                                    });
                } else {
                    DialogManager.getInstance()
                            .showTextDialog(
                                    QrCodeShareInfoActivity.this,
                                    msg,
                                    QrCodeShareInfoActivity.this.getString(R.string.ok),
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                DialogManager.getInstance().dismiss2();
                                                DeviceDao dao = new DeviceDao(QrCodeShareInfoActivity.this);
                                                dao.refresh();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            gotoMain();
                                        }
                                    });
                }
            }
        });
    }

    /**
     * Result dialogs on the main thread: 2 already added (with the UID), 3 setupFail, 4 family
     * error, 5 bind failure with msg.arg1 as the code, 6 network failure, 7 service failure. Every
     * case except 3 calls gotoMain on OK, and 6 and 7 also drop the wait dialog from the add
     * request.
     */
    Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    DialogManager.getInstance()
                            .showPositionedTextDialog(QrCodeShareInfoActivity.this,
                                    (int) context.getResources().getDimension(R.dimen.x200),
                                    getString(R.string.add_camera_other) + "\nUID:" + selectUidStr,
                                    getString(R.string.ok),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            DialogManager.getInstance().dialog.dismiss();
                                            gotoMain();
                                        }
                                    });
                    break;
                case 3:
                    QrCodeShareInfoActivity.this.setupFail();
                    break;
                case 4:
                    DialogManager.getInstance()
                            .showPositionedTextDialog(QrCodeShareInfoActivity.this,
                                    (int) context.getResources().getDimension(R.dimen.x200),
                                    getString(R.string.add_camera_setup_family_err),
                                    getString(R.string.ok),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            DialogManager.getInstance().dialog.dismiss();
                                            gotoMain();
                                        }
                                    });
                    break;
                case 5:
                    int code = msg.arg1;
                    DialogManager.getInstance()
                            .showPositionedTextDialog(QrCodeShareInfoActivity.this,
                                    (int) context.getResources().getDimension(R.dimen.x200),
                                    getString(R.string.add_camera_bind_fail_retry) + ":" + code,
                                    getString(R.string.ok),
                                    new View.OnClickListener() {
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
                        DialogManager.getInstance()
                                .showPositionedTextDialog(QrCodeShareInfoActivity.this,
                                        (int) context.getResources().getDimension(R.dimen.x200),
                                        getString(R.string.add_camera_bind_fail_network),
                                        getString(R.string.ok),
                                        new View.OnClickListener() {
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
                case 7:
                    dismissWaitDialog();
                    DialogManager.getInstance()
                            .showPositionedTextDialog(QrCodeShareInfoActivity.this,
                                    (int) context.getResources().getDimension(R.dimen.x200),
                                    getString(R.string.add_camera_bind_fail_service),
                                    getString(R.string.ok),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            DialogManager.getInstance().dialog.dismiss();
                                            gotoMain();
                                        }
                                    });
                    break;
            }
            return false;
        }
    });

    /**
     * The result comes as an int array in msg.obj. A missing array or -1 in its first slot counts
     * as no network (6); anything else counts as a service failure (7).
     */
    private void checkNet() {
        UbiaUtil.checkNet(this, 1, 1000, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                int NetResults[] = (int[]) msg.obj;
                if (NetResults != null) {
                    if (NetResults[0] == -1) {
                        uiHandler.sendEmptyMessage(6);
                    } else {
                        uiHandler.sendEmptyMessage(7);
                    }
                } else {
                    uiHandler.sendEmptyMessage(6);
                }
                return false;
            }
        }));
    }

    /**
     * If the stream is still at the half level autoSetAudioVolumn set, it goes back to lastVolume;
     * a level the user changed on this screen is kept. With a maximum of 15, a start level of 10
     * becomes 7 on entry and returns to 10 on exit, while a change to 12 stays at 12.
     */
    public void restoreAudioVolume() {
        int maxVolume = VolumeUtils.getMaxVolume(AudioManager.STREAM_MUSIC);
        int curvolume = VolumeUtils.getVolume(AudioManager.STREAM_MUSIC);
        if (curvolume == (maxVolume / 2)) {
            VolumeUtils.setVolume(AudioManager.STREAM_MUSIC, lastVolume, 0);
        } else if (curvolume != lastVolume) {
            VolumeUtils.setVolume(AudioManager.STREAM_MUSIC, curvolume, 0);
        }
    }

    public void autoSetAudioVolumn() {
        int maxVolume = VolumeUtils.getMaxVolume(AudioManager.STREAM_MUSIC);
        // Runs on every onResume, but lastVolume is taken only on the first run, so it keeps the
        // level the user had before this screen.
        if (!lastVolumeSaved) {
            lastVolume = VolumeUtils.getVolume(AudioManager.STREAM_MUSIC);
            lastVolumeSaved = true;
        }
        // Half the maximum, rounded down: a maximum of 15 gives 7.
        int value = maxVolume / 2;
        Log.d("dev..", "maxvolume=" + maxVolume + ":" + value);
        VolumeUtils.setVolume(AudioManager.STREAM_MUSIC, value, 0);
    }

    private boolean hasExist() {
        DeviceDao dao = new DeviceDao(this);
        return dao.getDevice(selectUidStr) != null;
    }

    /**
     * Polls the add request by its request id. Code 0 with status 0 means still waiting and
     * re-polls in 5 s, and status 1 means the server has the device. With a non-zero code, 10019
     * shows the unsupported dialog, status 2 the already-added dialog and anything else the setup
     * failure. A reply with no data changes nothing, so the 18 s fallback keeps polling.
     */
    private void queryAddDevice() {
        String token = this.getHelper().getConfig("TOKEN");
        UbiaApiClient client = UbiaApiClient.getInstance();
        DeviceAddBean.AddToken request = new DeviceAddBean().new AddToken();
        request.setRequest_id(addDeviceRequestId);
        request.setToken(token);
        client.queryAddDevice(
                this,
                request,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String response = new String(responseBody);
                        LogUtils.dTag("dev..queryAddDevice", "response=" + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            int code = json.optInt("code");
                            DeviceAddBean.AddTokenRequst result =
                                    new Gson()
                                            .fromJson(response, DeviceAddBean.AddTokenRequst.class);
                            if (result.getData() != null) {
                                int status = result.getData().getStatus();
                                try {
                                    // The Alexa values arrive as text and are parsed to ints; a
                                    // bad number is logged and the earlier values are kept.
                                    alexa_is_bound = Integer.valueOf(result.getData().getAlexa_is_bound());
                                    alexa_service = Integer.valueOf(result.getData().getAlexa_service());
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }

                                if (code == 0) {
                                    if (status == 0) {
                                        // Drops the 18 s fallback before posting the 5 s poll, so
                                        // only one poll stays queued.
                                        addHandler.removeMessages(0);
                                        addHandler.sendEmptyMessageDelayed(0, 1000*5);
                                    } else if (status == 1) {
                                        stopWifiConfig();
                                        timer.cancel();
                                        addHandler.removeCallbacksAndMessages(null);
                                        // Marks the success for a replay in onResume. The server's
                                        // UID replaces the one from the config report before
                                        // addSuccess and submitTicket use it.
                                        isAddSuccess = true;
                                        selectUidStr = result.getData().getDevice_uid();
                                        addSuccess(result.getData().getDev_func());
                                        submitTicket();
                                    }
                                } else {
                                    stopWifiConfig();
                                    if (code == 10019) {
                                        addHandler.removeMessages(0);
                                        timer.cancel();
                                        String msg =
                                                String.format(
                                                        getString(R.string.device_appid_nosupport),
                                                        code);
                                        DialogManager.getInstance()
                                                .showTextDialog(
                                                        QrCodeShareInfoActivity.this,
                                                        msg,
                                                        QrCodeShareInfoActivity.this.getString(R.string.ok),
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                gotoMain();
                                                            }
                                                        });
                                    } else {
                                        addHandler.removeMessages(0);
                                        if (status == 2) {
                                            selectUidStr = result.getData().getDevice_uid();
                                            timer.cancel();
                                            uiHandler.sendEmptyMessage(2);
                                        } else {
                                            setupFail();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // A failed poll ends the flow: no more polls, config stopped, and the
                        // network-failure dialog.
                        LogUtils.dTag("dev..", "onFailure=" + error.getMessage() + ":" + statusCode);
                        addHandler.removeMessages(0);
                        unInitWiFiDirectConfig();
                        uiHandler.sendEmptyMessage(6);
                        super.onFailure(statusCode, headers, responseBody, error);
                    }

                });
    }

    /**
     * Uses the connected camera when there is one, otherwise a bare one given only the UID; both
     * submit with the zone id.
     */
    private void submitTicket() {
        if (device != null) {
            device.submitTicket(localInfo.getZoneId(), "");
        } else {
            CameraDevice dev = new CameraDevice(context);
            dev.setUid(selectUidStr);
            dev.submitTicket(localInfo.getZoneId(), "");
        }
    }

    /**
     * Fetches page 1 of the user's devices and checks each listed UID against
     * DeviceManager.devices. The first one not found counts as deleted and shows the setup
     * failure; otherwise addSuccess(0) runs, so an empty list counts as success. A failed request
     * only sleeps 100 ms and runs the default handler.
     */
    private void queryDevice() {
        String token = this.getHelper().getConfig("TOKEN");
        DeviceListJsonBean bean = new DeviceListJsonBean();
        DeviceListJsonBean.DeviceList list = bean.new DeviceList();
        list.setPage(1);
        list.setType(1);
        list.setToken(token);
        httpClient.getMyDeviceList(
                this,
                list,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        int code = response.optInt("code");
                        if (code == 0) {
                            DeviceListJsonBean.DeviceList.Result result =
                                    new Gson()
                                            .fromJson(
                                                    response.toString(),
                                                    DeviceListJsonBean.DeviceList.Result.class);
                            if (result.getData() != null) {
                                boolean isDeleted = false;
                                for (DeviceListJsonBean.DeviceList.Result.DData.DList dList :
                                        result.getData().getList()) {
                                    isDeleted = true;
                                    for (CameraDevice d : DeviceManager.devices) {
                                        if (d.info.UUID.equals(dList.getDevice_uid())) {
                                            isDeleted = false;
                                            break;
                                        }
                                    }
                                    if (isDeleted) {
                                        break;
                                    }
                                }
                                if (isDeleted) {
                                    setupFail();
                                } else {
                                    addSuccess(0);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(
                            int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }
                });
    }

    /**
     * Passes the stored config report to AddCameraSearchFailInfoActivity, with its server and
     * reason codes as extras, then closes the add flow through gotoMain. Callers check mDevice
     * first, except the config callback, which has just set it.
     */
    private void showFailInfo() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        try {
            intent.putExtra("serverrspcode", mDevice.serverrspcode);
            intent.putExtra("reasoncode", mDevice.reasoncode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bundle.putSerializable("info", mDevice);
        intent.putExtras(bundle);
        intent.setClass(this, AddCameraSearchFailInfoActivity.class);
        startActivity(intent);
        gotoMain();
    }
}
