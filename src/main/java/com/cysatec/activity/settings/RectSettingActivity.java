/*
 * Lets the user edit a grid-shaped area over a landscape live camera preview, and move the camera
 * while doing so. onCreate resolves the CameraDevice from the intent's uid and attaches it to both
 * GL views. onResume registers this activity as the IoCtrlDispatcher delegate, lays out the views
 * and starts the stream; onPause stops the stream and clears the delegates. Replies arrive in
 * IOCtrlResultCallback: one reply type fills rectView from the response buffer, and another closes
 * the wait dialog. Arrow buttons send direction codes either once per tap through onClick, or
 * repeatedly through ptzTouchListener and ptzHandler while a button is held.
 */
package com.cysatec.activity.settings;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import butterknife.BindView;

import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;
import cn.sylato.bean.DeviceInfo;
import cn.sylato.util.ActivityManager;
import cn.sylato.util.PermissionUtil;
import cn.sylato.widget.RectView;

import com.cysatec.fragment.MainCameraFragment;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.sylato.IOTC.Packet;
import com.sylato.vr.GLView;
import com.sylato.vr.GLViewVertical;

import java.util.Arrays;

import app.dialog.DialogManager;
import app.device.settings.DeviceSettings;
import app.callback.DecoderCallback;
import app.callback.DeviceLoginDispatcher;
import app.callback.IoCtrlCallback;
import app.callback.IoCtrlDispatcher;

import camera.CameraDevice;
import dao.DeviceDao;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Screen for editing a grid-shaped area over a live camera preview. It loads the device's grid
 * through IoCtrlDispatcher, edits it in rectView and sends it back with sendRawPayload.
 * Decoded frames arrive through updateYUV.
 */
public class RectSettingActivity extends BaseActivity implements IoCtrlCallback, OnClickListener, DecoderCallback {

    private String logTag = "guo..RectSettingActivity";
    /**
     * Read from the "dev_uid" intent extra in initData and used only to look the device up.
     */
    private String deviceUid;
    /**
     * Resolved once in initData and may stay null if neither lookup finds the uid. In that case
     * onResume skips view setup and streaming, and setupMonitor returns early.
     */
    private CameraDevice device;
    @BindView(R.id.iv_photo)
    public ImageView photoView;
    @BindView(R.id.back_btn)
    public RelativeLayout backBtn;

    @BindView(R.id.rv)
    public RectView rectView;
    @BindView(R.id.monitorLayout)
    public GLView monitor;
    @BindView(R.id.land_monitorLayout)
    public GLViewVertical monitorVertical;
    @BindView(R.id.remove_btn)
    public RelativeLayout removeBtn;
    @BindView(R.id.remove_img)
    public ImageView removeImg;
    @BindView(R.id.clear_btn)
    public RelativeLayout clearBtn;
    @BindView(R.id.fill_btn)
    public RelativeLayout fillBtn;
    @BindView(R.id.yes_btn)
    public RelativeLayout yesBtn;

    @BindView(R.id.ptz_btn)
    public RelativeLayout ptzBtn;

    @BindView(R.id.ptz_ll)
    public LinearLayout ptzLl;
    @BindView(R.id.switch_btn)
    public RelativeLayout switchBtn;

    @BindView(R.id.land_right_ll)
    public LinearLayout rightLl;

    /**
     * Both are set in initData from device.info and device.commander. Most of the class reads
     * device.info and device.commander directly; controller is used only for the network status
     * request in onResume.
     */
    private DeviceInfo deviceInfo;
    private DeviceSettings controller;
    /**
     * Milliseconds between repeated direction commands while an arrow is held. For ptztype 4 it is
     * also the cut-off below which a release counts as a tap.
     */
    int ptzDelay = 300;

    /**
     * Attached to both GL views. It stays null when no device was found, which makes setupMonitor
     * return without attaching anything.
     */
    private DeviceInfo monitorDevice = null;

    /**
     * Drives hold-to-move and is attached only when speedLevel is nonzero. On press it records the
     * time, checks the PTZ permission, highlights the arrow and schedules a repeat through
     * ptzHandler. For ptztype 0 it also sends the first command at once; for other types the first
     * command comes from the handler after ptzDelay. Example for ptztype 0 with ptzDelay 300:
     * holding up sends code 1 at 0, 300, 600 ms and so on until release.
     */
    OnTouchListener ptzTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ptzHandler.removeMessages(1);
                    lastTouchTime = System.currentTimeMillis();
                    if (PermissionUtil.checkPermission(RectSettingActivity.this,
                            device.info, PermissionUtil.permission_ptz)) {
                        switch (v.getId()) {
                            case R.id.ptz_up_btn:
                                v.setBackgroundResource(R.mipmap.ptz_up_highlight);
                                LogUtils.dTag("guo..", "ptz up,level=" + device.info.speedLevel + ",direction=1");
                                ptzHandler.sendEmptyMessageDelayed(1, ptzDelay);
                                if (device.info.ptztype == 0) {
                                    device.commander.setStorageConfig(1, device.info.speedLevel);
                                }
                                break;
                            case R.id.ptz_down_btn:
                                v.setBackgroundResource(R.mipmap.ptz_down_highlight);
                                LogUtils.dTag("guo..", "ptz down,level=" + device.info.speedLevel + ",direction=2");
                                ptzHandler.sendEmptyMessageDelayed(2, ptzDelay);
                                if (device.info.ptztype == 0) {
                                    device.commander.setStorageConfig(2, device.info.speedLevel);
                                }
                                break;
                            case R.id.ptz_left_btn:
                                LogUtils.dTag("guo..", "ptz left,level=" + device.info.speedLevel + ",direction=6");
                                v.setBackgroundResource(R.mipmap.ptz_left_highlight);
                                ptzHandler.sendEmptyMessageDelayed(6, ptzDelay);
                                if (device.info.ptztype == 0) {
                                    device.commander.setStorageConfig(6, device.info.speedLevel);
                                }
                                break;
                            case R.id.ptz_right_btn:
                                LogUtils.dTag("guo..", "ptz right,level=" + device.info.speedLevel + ",direction=3");
                                v.setBackgroundResource(R.mipmap.ptz_right_highlight);
                                ptzHandler.sendEmptyMessageDelayed(3, ptzDelay);
                                if (device.info.ptztype == 0) {
                                    device.commander.setStorageConfig(3, device.info.speedLevel);
                                }
                                break;
                        }
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    break;


                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Drops every pending message, including direction repeats and any delayed
                    // stop from an earlier release, before the stop logic below runs.
                    ptzHandler.removeCallbacksAndMessages(null);
                    switch (v.getId()) {
                        case R.id.ptz_up_btn:
                            LogUtils.dTag("guo..", "ptz up stop");
                            v.setBackgroundResource(R.mipmap.ptz_up);
                            break;
                        case R.id.ptz_down_btn:
                            LogUtils.dTag("guo..", "ptz down stop");
                            v.setBackgroundResource(R.mipmap.ptz_down);
                            break;
                        case R.id.ptz_left_btn:
                            LogUtils.dTag("guo..", "ptz left stop");
                            v.setBackgroundResource(R.mipmap.ptz_left);
                            break;
                        case R.id.ptz_right_btn:
                            LogUtils.dTag("guo..", "ptz right stop");
                            v.setBackgroundResource(R.mipmap.ptz_right);
                            break;

                    }

                    // For types other than 4, a release within 1000 ms of the press delays the
                    // stop by 500 ms through message 0; a longer hold stops at once. Example:
                    // press at 0 and release at 400, and stop code 0 is sent at about 900 ms.
                    if (device.info.ptztype != 4) {
                        long tms = System.currentTimeMillis();
                        if (tms - lastTouchTime < 1000) {
                            ptzHandler.sendEmptyMessageDelayed(0, 500);
                        } else {
                            device.commander.setStorageConfig(0, device.info.speedLevel);
                        }

                    } else {
                        long tms = System.currentTimeMillis();
                        // a short tap sends the direction code plus 40 instead of a stop
                        if (tms - lastTouchTime < ptzDelay) {
                            switch (v.getId()) {
                                case R.id.ptz_up_btn:
                                case R.id.land_ptz_up_btn:
                                    device.commander.setStorageConfig(41, device.info.speedLevel);
                                    break;
                                case R.id.ptz_down_btn:
                                case R.id.land_ptz_down_btn:
                                    device.commander.setStorageConfig(42, device.info.speedLevel);
                                    break;
                                case R.id.ptz_left_btn:
                                case R.id.land_ptz_left_btn:
                                    device.commander.setStorageConfig(44, device.info.speedLevel);
                                    break;
                                case R.id.ptz_right_btn:
                                case R.id.land_ptz_right_btn:
                                    device.commander.setStorageConfig(43, device.info.speedLevel);
                                    break;
                            }

                        } else {
                            // Held for at least ptzDelay ms, so a plain stop code 0 is sent.
                            device.commander.setStorageConfig(0, device.info.speedLevel);
                        }
                    }
                    break;
            }

            // Consuming every event, including ACTION_DOWN, keeps the following MOVE, UP and
            // CANCEL events coming to this listener for the same gesture.
            return true;
        }
    };
    /**
     * Time of the last ACTION_DOWN in ms. UP and CANCEL subtract it to measure how long the arrow
     * was held.
     */
    long lastTouchTime;

    /**
     * Bound to the looper of the thread that builds the activity. Each direction message resends
     * its own code and reschedules itself after ptzDelay, so it repeats until the touch listener
     * removes all messages on release. Message 0 sends a single stop. Returning false also lets
     * the Handler's own handleMessage run.
     */
    public Handler ptzHandler = new Handler(new Handler.Callback() {

        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1: //ptz up
                case 2: //ptz down
                case 3: //ptz right
                case 6: //ptz left
                    device.commander.setStorageConfig(msg.what, device.info.speedLevel);
                    ptzHandler.sendEmptyMessageDelayed(msg.what, ptzDelay);
                    break;
                case 0:
                    device.commander.setStorageConfig(0, device.info.speedLevel);
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting_area);
        super.onCreate(savedInstanceState);
        ActivityManager.getAppManager().addActivity(RectSettingActivity.this);
        initData();
        // Runs after initData, so device and monitorDevice are already resolved; before that it
        // would take its early return.
        setupMonitor(false);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;


    }

    private void initData() {
        // Looks in the fragment's device list first and falls back to the stored copy in
        // DeviceDao.
        deviceUid = getIntent().getStringExtra("dev_uid");
        device = MainCameraFragment.findDeviceByUid(deviceUid);
        if (device == null) {
            device = new DeviceDao(RectSettingActivity.this).getDevice(deviceUid);
        }
        if (device != null) {
            deviceInfo = device.info;
            controller = device.commander;
            monitorDevice = deviceInfo;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this activity, which setupMonitor set as the device's callback, so a destroyed
        // activity receives no more calls.
        if (device != null) {
            device.setCallback(null);
        }
    }

    /**
     * Called from onResume on every resume, so listeners and layout params are applied again each
     * time. The thumbnail skips Glide's disk cache, and the camera_thumbnail image is shown while
     * it loads or if loading fails.
     */
    private void initView() {

        Glide.with(this).load(new DeviceDao(this).getThumbnail(device.getUid()))
                .error(R.mipmap.camera_thumbnail).placeholder(R.mipmap.camera_thumbnail)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(photoView);


        removeBtn.setOnClickListener(this);
        fillBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        yesBtn.setOnClickListener(this);
        ptzBtn.setOnClickListener(this);
        switchBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);

        // With speedLevel 0, arrows work by tap through onClick (setMemoryMode). Otherwise they
        // work by press-and-hold through ptzTouchListener (setStorageConfig).
        if (device.info.speedLevel == 0) {
            findViewById(R.id.ptz_up_btn).setOnClickListener(this);
            findViewById(R.id.ptz_down_btn).setOnClickListener(this);
            findViewById(R.id.ptz_right_btn).setOnClickListener(this);
            findViewById(R.id.ptz_left_btn).setOnClickListener(this);
        } else {
            findViewById(R.id.ptz_up_btn).setOnTouchListener(ptzTouchListener);
            findViewById(R.id.ptz_down_btn).setOnTouchListener(ptzTouchListener);
            findViewById(R.id.ptz_right_btn).setOnTouchListener(ptzTouchListener);
            findViewById(R.id.ptz_left_btn).setOnTouchListener(ptzTouchListener);
        }

        // The PTZ toggle is made visible only for ptz > 0; otherwise it keeps whatever visibility
        // the layout gives it.
        if (device.info.ptz > 0) {
            ptzBtn.setVisibility(View.VISIBLE);
        }
        // Views are sized to 16:9, with ScreenUtils.getScreenHeight() as the height. Division happens before
        // multiplication: 1080 gives a width of 120*16=1920, and 1000 gives 111*16=1776.
        LayoutParams relativeParams = (LayoutParams) photoView.getLayoutParams();
        relativeParams.height = ScreenUtils.getScreenHeight();
        relativeParams.width = ScreenUtils.getScreenHeight() / 9 * 16;
        relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        LayoutParams relativeParamsRec = (LayoutParams) rectView.getLayoutParams();
        relativeParamsRec.height = ScreenUtils.getScreenHeight();
        relativeParamsRec.width = ScreenUtils.getScreenHeight() / 9 * 16;
        relativeParamsRec.addRule(RelativeLayout.CENTER_IN_PARENT);
        LayoutParams r = (LayoutParams) monitor.getLayoutParams();
        r.height = ScreenUtils.getScreenHeight();
        r.width = ScreenUtils.getScreenHeight() / 9 * 16;
        r.addRule(RelativeLayout.CENTER_IN_PARENT);
        LayoutParams land = (LayoutParams) monitorVertical.getLayoutParams();
        // Twice the screen height at the same width, so only half of this view fits on screen.
        // toggleMonitorLayout picks which half shows by adding or removing ALIGN_PARENT_BOTTOM.
        land.height = ScreenUtils.getScreenHeight() * 2;
        land.width = ScreenUtils.getScreenHeight() / 9 * 16;
        monitorVertical.setLayoutParams(land);

        // vrexttype 4 swaps the normal preview for the tall one and shows the switch button.
        // initRectView checks the same value to pass isVerticalScreen 1.
        if (device.info.vrexttype == 4) {
            switchBtn.setVisibility(View.VISIBLE);
            monitor.setVisibility(View.GONE);
            monitorVertical.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 0 or 1, flipped by each switch press. It is mirrored into rectView.currRectIndex so the grid
     * view redraws for the half of monitorVertical that is aligned.
     */
    private int rectIndex;

    private void toggleMonitorLayout() {
        if (rectIndex == 0) {
            rectIndex = 1;
            LayoutParams land = (LayoutParams) monitorVertical.getLayoutParams();
            land.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            monitorVertical.setLayoutParams(land);
        } else {
            rectIndex = 0;
            LayoutParams land = (LayoutParams) monitorVertical.getLayoutParams();
            land.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            monitorVertical.setLayoutParams(land);

        }
        rectView.currRectIndex = rectIndex;
        rectView.update();

    }


    /**
     * Registers this activity as the device callback and configures both GL views with the same
     * device, info, put model, hardware package and orientation flag. It returns monitor in every
     * case, including the early return when device, monitor or monitorDevice is null.
     */
    public GLView setupMonitor(boolean isHorizontal) {


        LogUtils.wTag("guo..", "setUpMonitor 重新加载 device:" + device);

        if (device == null || monitor == null || monitorDevice == null) {
            LogUtils.wTag("guo..black", "setUpMonitor :monitor=" + monitor);
            return monitor;
        }
        device.setCallback(this);
        monitor.attachDevice(monitorDevice);
        monitorVertical.attachDevice(monitorDevice);

        monitor.setDevice(device);
        monitorVertical.setDevice(device);

        monitor.setCameraPutModel(2);
        monitorVertical.setCameraPutModel(2);

        monitor.setCameraHardware_pkg(monitorDevice.hardware_pkg);
        monitorVertical.setCameraHardware_pkg(monitorDevice.hardware_pkg);

        monitor.setHorizontal(isHorizontal);
        monitorVertical.setHorizontal(isHorizontal);


        return monitor;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // The IoCtrl delegate is registered before the stream starts, so replies to requests sent
        // from here reach IOCtrlResultCallback.
        initCallback();
        if (device != null) {
            initView();
            device.setStreamMode(0);
            device.startStream(true, true);
            controller.requestNetworkStatus();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (device != null) {
            device.stopStream();
        }
        // Both delegates are cleared here. The IoCtrlDispatcher delegate is set again on
        // each resume by initCallback.
        DeviceLoginDispatcher.getInstance().setDelegate(null);
        IoCtrlDispatcher.getInstance().setDelegate(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Each decoded frame is passed only to a GL view that is currently visible; a hidden view
     * skips rendering.
     */
    @Override
    public void updateYUV(int width, int height, byte[] yuv, int timestamp) {
        if (monitor.getVisibility() == View.VISIBLE) {
            monitor.getRenderer().update(width, height, yuv, 19);
        }
        if (monitorVertical.getVisibility() == View.VISIBLE) {
            monitorVertical.getRenderer().update(width, height, yuv, 19);
        }
    }

    @Override
    public boolean interceptDecode() {
        return false;
    }

    private void initCallback() {
        IoCtrlDispatcher.getInstance().setDelegate(this);
    }

    /**
     * Baseline for isRectChanged. initRectView fills it with a 304-byte buffer whose first 288
     * bytes come from the response; after the user saves, it holds the rectView.getRectData()
     * result.
     */
    private byte[] rectBackup;

    /**
     * Dispatches on ioType only, and other types are ignored. The grid reply goes to initRectView,
     * which moves to the UI thread itself.
     */
    @Override
    public void IOCtrlResultCallback(int iSessionID, int messageId, int ioType, byte[] resp, int respSize) {
        switch (ioType) {
            case 8499:
                initRectView(resp);
                break;
            case 8501:
                // Closes the wait dialog that the yes button opens and shows a success toast, on
                // the UI thread because both touch views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissWaitDialog();

                        ToastUtils.showLong(R.string.success);
                    }
                });
                break;
        }
    }

    @Override
    public void showError(String info) {

    }

    /**
     * Reads grid parameters from fixed offsets in the response: shorts at 288 and 290 go to
     * numGrid and flags, and little-endian ints at 292 and 296 go to gridHeight and gridWidth. The
     * whole buffer is then handed to rectView.init. Any exception from parsing or init is only
     * printed; rectBackup may already be replaced while rectView keeps its earlier state.
     */
    private void initRectView(final byte[] resp) {
        runOnUiThread(new Runnable() {
            public void run() {

                try {
                    int gridHeight = Packet.byteArrayToInt_Little(resp, 292);
                    int gridWidth = Packet.byteArrayToInt_Little(resp, 296);
                    LogUtils.dTag("guo..Ivs", gridHeight, gridWidth);

                    short numGrid = Packet.byteArrayToShort_Little(resp,
                            288);
                    short flags = Packet.byteArrayToShort_Little(resp, 290);
                    // The product of two shorts always fits in an int. Example: numGrid 22 and
                    // flags 18 give count 396.
                    int count = numGrid * flags;
                    LogUtils.dTag("guo..count", numGrid, flags, count);

                    int isVerticalScreen = device.info.vrexttype == 4 ? 1 : 0;

                    // 292 + 4 * 3 = 304 bytes, of which only bytes 0 to 287 are copied here.
                    rectBackup = new byte[292 + 4 * 3];
                    System.arraycopy(resp, 0, rectBackup, 0, 288);

                    rectView.init(isVerticalScreen, numGrid, flags, gridHeight, gridWidth, count,resp);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Buttons are matched by identity in a fixed order. Only a view matching none of them reaches
     * the PTZ tap branch, and then only if the PTZ permission check passes.
     */
    @Override
    public void onClick(View v) {
        if (removeBtn.equals(v)) {
            // Remove toggles rectView's erase flag and swaps the icon to match. Fill turns the
            // flag on before filling, and clear turns it off before clearing.
            if (rectView.isRemoveStates) {
                rectView.isRemoveStates = false;
                removeImg.setBackgroundResource(R.mipmap.xiangpi);
            } else {
                rectView.isRemoveStates = true;
                removeImg.setBackgroundResource(R.mipmap.xiangpi_s);
            }
        } else if (fillBtn.equals(v)) {
            rectView.isRemoveStates = true;
            removeImg.setBackgroundResource(R.mipmap.xiangpi_s);
            rectView.fillArea();
        } else if (clearBtn.equals(v)) {
            rectView.isRemoveStates = false;
            removeImg.setBackgroundResource(R.mipmap.xiangpi);
            rectView.clearArea();
        } else if (yesBtn.equals(v)) {
            showWaitDialog();
            // The snapshot is taken before sending, so going back without further edits leaves
            // without the confirm dialog, as long as getRectData returns equal bytes on each call.
            rectBackup = rectView.getRectData();
            device.commander.sendRawPayload(rectView.getRectData());
        } else if (ptzBtn.equals(v)) {
            if (ptzLl.getVisibility() == View.VISIBLE) {
                ptzLl.setVisibility(View.GONE);
            } else {
                ptzLl.setVisibility(View.VISIBLE);
            }
        } else if (switchBtn.equals(v)) {
            toggleMonitorLayout();
        } else if (backBtn.equals(v)) {
            // With no change it leaves at once. Otherwise both dialog listeners dismiss and
            // finish; one of them also sends the current grid.
            if (!isRectChanged()) {
                ActivityManager.getAppManager().finishActivity();
            } else {
                DialogManager.getInstance().showSwappedConfirmDialog(this,
                        getString(R.string.setting_alarm_area_change_tip),
                        getString(R.string.ok), null, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogManager.getInstance().dismiss2();
                                finishActivity();
                            }
                        }, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogManager.getInstance().dismiss2();
                                finishActivity();
                                device.commander.sendRawPayload(rectView.getRectData());
                            }
                        }
                );

            }

        } else if (PermissionUtil.checkPermission(this, device.info, PermissionUtil.permission_ptz)) {
            // Speed level 0: each tap on an arrow moves the camera one step.
            if (v.getId() == R.id.ptz_up_btn) {
                device.commander.setMemoryMode(1);
            } else if (v.getId() == R.id.ptz_down_btn) {
                device.commander.setMemoryMode(2);
            } else if (v.getId() == R.id.ptz_left_btn) {
                device.commander.setMemoryMode(6);
            } else if (v.getId() == R.id.ptz_right_btn) {
                device.commander.setMemoryMode(3);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled like the title back button: with unsaved grid changes it asks
        // whether to save before leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onClick(backBtn);
            // Consuming the key stops the default back handling, which would otherwise finish the
            // activity without the change check.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A byte-by-byte comparison. If no grid reply has arrived, rectBackup is null, so any non-null
     * grid data counts as changed.
     */
    private boolean isRectChanged() {
        return !Arrays.equals(rectView.getRectData(), rectBackup);
    }


}
