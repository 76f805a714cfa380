/*
 * Shows and edits one camera's advanced settings. The screen asks the device for its configuration
 * block, decodes it into the device's shared commander and info objects, and fills the rows from
 * them. Device answers arrive through IOCtrlResultCallback and updateDataToUI and are posted to
 * uiHandler by type, so view changes run on the thread that built the handlers. Rows open pickers
 * whose chosen index comes back through onActivityResult as a setter call on the commander.
 * Firmware updates and restarts are tracked with the updating and restarting flags,
 * connection-state callbacks and delayed uiHandler messages that end in success or failure.
 */
package com.cysatec.activity.settings;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.sylato.UBell.R;
import cn.sylato.UbiaApplication;
import cn.sylato.activity.LiveViewNew;
import cn.sylato.base.BaseActivity;
import cn.sylato.bean.DeviceInfo;
import cn.sylato.bean.json.DeviceEditBean;
import cn.sylato.util.ActivityManager;
import cn.sylato.util.ByteUtil;
import cn.sylato.util.DateUtil;
import cn.sylato.util.SharedPreferencesMaganger;
import cn.sylato.util.ShowDialogCallback;
import cn.sylato.util.StringUtils;
import cn.sylato.util.UbiaUtil;
import cn.sylato.util.WifiAdmin;
import cn.sylato.widget.DialogUtil;
import cn.sylato.widget.MyProgressBar;

import com.cysatec.activity.ViewOfSettingSelect;
import com.cysatec.fragment.MainCameraFragment;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.sylato.IOTC.Packet;

import api.CloudApi;
import api.UbiaApiClient;
import app.callback.DeviceLoginCallback;
import app.callback.DeviceLoginDispatcher;
import app.callback.IoCtrlCallback;
import app.callback.IoCtrlDispatcher;
import app.callback.TimeDispatcher;
import camera.CameraDevice;
import dao.DeviceDao;
import app.device.settings.DeviceSettings;
import app.dialog.DialogManager;
import manager.DeviceManager;

import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Serves as the IO-control and device-login delegate while it is in front. initCallback registers
 * both delegates, onPause clears only the login delegate, and onDestroy clears the IO delegate
 * only if it still points at this instance, because another screen may have taken it over in the
 * meantime.
 */
public class AdvancedSettingActivity extends BaseActivity
        implements View.OnClickListener, IoCtrlCallback, DeviceLoginCallback {

    /**
     * The bound rows below start with whatever visibility the layout gives them. refreshFeatures
     * and initView then show or hide some of them from the device's capability flags, and rows
     * those methods never touch keep the layout's visibility.
     */
    @BindView(R.id.setting_name_rl)
    public RelativeLayout settingNameRl;
    @BindView(R.id.setting_devicename_tv)
    public TextView settingNameTv;
    @BindView(R.id.setting_deviceid_tv)
    public TextView settingIdTv;
    @BindView(R.id.setting_devicemode_tv)
    public TextView settingModeTv;
    @BindView(R.id.setting_sd_rl)
    public RelativeLayout settingSdRl;
    @BindView(R.id.setting_sd_tv)
    public TextView settingSdTv;
    @BindView(R.id.setting_flip_rl)
    public RelativeLayout settingFlipRl;
    @BindView(R.id.setting_flip_tv)
    public TextView settingFlipTv;
    @BindView(R.id.setting_md_rl)
    public RelativeLayout settingMdRl;
    @BindView(R.id.setting_md_tv)
    public TextView settingMdTv;
    @BindView(R.id.setting_alarm_rl)
    public RelativeLayout settingAlarmRl;
    @BindView(R.id.setting_log_rl)
    public RelativeLayout settingLogRl;
    @BindView(R.id.setting_alarm_tv)
    public TextView settingAlarmTv;
    @BindView(R.id.setting_record_rl)
    public RelativeLayout settingRecordModeRl;
    @BindView(R.id.setting_record_duration_rl)
    public RelativeLayout settingRdRl;
    @BindView(R.id.setting_power_rl)
    public RelativeLayout settingPowerRl;
    @BindView(R.id.setting_power_tv)
    public TextView settingPowerTv;
    @BindView(R.id.setting_timezone_rl)
    public RelativeLayout settingTimezoneRl;
    @BindView(R.id.setting_timezone_tv)
    public TextView settingTimezoneTv;
    @BindView(R.id.setting_asytimezone_rl)
    public RelativeLayout settingAsyTimeZoneRl;
    @BindView(R.id.setting_dst_rl)
    public RelativeLayout settingDstRl;
    @BindView(R.id.dst_img)
    public ImageView settingDstImg;
    @BindView(R.id.setting_lighting_rl)
    public RelativeLayout settingLightRl;
    @BindView(R.id.setting_lighting_tv)
    public TextView settingLightTv;
    @BindView(R.id.setting_vol_rl)
    public RelativeLayout settingVolRl;
    @BindView(R.id.setting_checkversion_rl)
    public RelativeLayout settingCheckVersionRl;
    @BindView(R.id.setting_ip_tv)
    public TextView ipTv;
    @BindView(R.id.setting_mac_tv)
    public TextView macTv;
    @BindView(R.id.version_4g)
    public TextView version4gTv;
    @BindView(R.id.setting_asytime_rl)
    public RelativeLayout settingAsyTimeRl;
    @BindView(R.id.setting_wifiname_rl)
    public RelativeLayout settingWifiNameRl;
    @BindView(R.id.setting_deviceproducts_tv)
    public TextView settingProductsTv;
    @BindView(R.id.setting_ip_rl)
    public RelativeLayout settingIpRl;
    @BindView(R.id.setting_ev_rl)
    public RelativeLayout settingEvRl;
    @BindView(R.id.setting_ev_tv)
    public TextView settingEvTv;
    @BindView(R.id.setting_env_rl)
    public RelativeLayout settingEnvRl;
    @BindView(R.id.setting_env_tv)
    public TextView settingEnvTv;
    @BindView(R.id.setting_deviceversion_tv)
    public TextView settingVersionTv;
    @BindView(R.id.setting_mac_rl)
    public RelativeLayout settingMacRl;
    @BindView(R.id.setting_deviceversion_4g_rl)
    public RelativeLayout settingVersion4gRL;
    @BindView(R.id.setting_deviceversion_4g_tv)
    public TextView settingVersion4gTv;
    @BindView(R.id.setting_wifi_rl)
    public RelativeLayout settingWifiRl;
    @BindView(R.id.setting_dt_rl)
    public RelativeLayout settingDtRl;
    @BindView(R.id.setting_dt_tv)
    public TextView settingDtTv;
    @BindView(R.id.setting_dt_title)
    public TextView settingDtTitle;
    @BindView(R.id.setting_record_duration_tv)
    public TextView settingRdTv;
    @BindView(R.id.setting_ir_rl)
    public RelativeLayout settingPirRl;
    @BindView(R.id.setting_ir_tv)
    public TextView settingPirTv;
    @BindView(R.id.setting_record_tv)
    public TextView settingRecordModeTv;
    @BindView(R.id.setting_ap_rl)
    public RelativeLayout settingApRl;
    @BindView(R.id.setting_wifiname_tv)
    public TextView wifiNameTv;
    @BindView(R.id.setting_restart_rl)
    public RelativeLayout settingRestartRl;
    @BindView(R.id.setting_led_rl)
    public RelativeLayout settingLedRl;
    @BindView(R.id.setting_led_tv)
    public TextView settingLedTv;
    @BindView(R.id.lock_pwd_tv)
    public TextView lockPwdTv;
    @BindView(R.id.setting_lockpwd_rl)
    public RelativeLayout settingLockPwdRl;
    @BindView(R.id.setting_piralarm_rl)
    public RelativeLayout settingPirAlarmRl;
    @BindView(R.id.setting_piralarm_tv)
    public TextView pirAlarmTv;
    @BindView(R.id.setting_plugout_rl)
    public RelativeLayout settingPlugoutRl;
    @BindView(R.id.setting_plugout_tv)
    public TextView settingPlugoutTv;
    @BindView(R.id.setting_carrier_rl)
    public RelativeLayout settingCarrierRl;
    @BindView(R.id.setting_carrier_tv)
    public TextView settingCarrierTv;
    @BindView(R.id.setting_mute_rl)
    public RelativeLayout settingMuteRl;
    @BindView(R.id.setting_mute_tv)
    public TextView settingMuteTv;
    @BindView(R.id.setting_retry_rl)
    public RelativeLayout settingRetryRl;
    @BindView(R.id.setting_retry_tv)
    public TextView settingRetryTv;
    @BindView(R.id.setting_sm_rl)
    public RelativeLayout settingSmRl;
    @BindView(R.id.setting_sm_tv)
    public TextView settingSmTv;
    @BindView(R.id.setting_timeout_rl)
    public RelativeLayout settingTimeoutRl;
    @BindView(R.id.setting_timeout_tv)
    public TextView settingTimeoutTv;
    @BindView(R.id.setting_defence_tv)
    public TextView settingDefenceTv;
    @BindView(R.id.setting_defence_rl)
    public RelativeLayout settingDefenceRl;

    /**
     * Shown grey when the device is in AP mode or the user is not the owner, so the update entry
     * looks disabled in those cases.
     */
    @BindView(R.id.update_info_tv)
    public TextView updateInfoTv;
    /**
     * Red dot next to the version row. The 961 refresh makes it visible when the server reports
     * newer firmware and the per-device red flag is not 0. showFirmwareUpdateDialog hides it
     * again.
     */
    @BindView(R.id.setting_checkversion_iv)
    public ImageView redDotImg;
    @BindView(R.id.update_btn)
    public TextView updateBtn;
    private boolean pendingFlag = false;
    /**
     * Device UID read from the "dev_uid" extra. It is the key for finding the device, for the
     * per-device preferences and for every server update request.
     */
    private String deviceUid;
    private String logTag = "guo..Settings";
    /**
     * deviceSettings is cameraDevice.commander and deviceInfo is cameraDevice.info, the device's
     * own objects rather than copies. Every value written to them here therefore stays on the
     * device object after this screen closes.
     */
    private CameraDevice cameraDevice;
    private DeviceSettings deviceSettings;
    private DeviceInfo deviceInfo;
    /**
     * Starts from the "apmode" extra, and refreshFeatures also sets it when the decoded workMode
     * is 3. When it is set, the name row shows the AP SSID, name editing is off, and the version
     * check only reports the latest-version message.
     */
    private boolean apMode = false; // AP模式
    /**
     * Taken from the "update" extra. When true, initView sends a firmware update request as soon
     * as the views are ready, without the user confirming a dialog.
     */
    private boolean updateMode = false; // 直接升级
    /**
     * Battery level passed in by the caller. Values from 1 to 14 block setting changes on newer
     * firmware, and the firmware update dialogs compare it with the application's OTA threshold.
     */
    public int battery = 0;
    private CloudApi appHelper = CloudApi.getInstance();
    private MyProgressBar progressBar;
    /**
     * Set by the first progress packet that raises the shown percentage. It decides how
     * connection-state changes and messages 1 and 2 are handled, and it is cleared when the update
     * ends either way.
     */
    private boolean updating = false; // 升级中
    /**
     * Created on demand by showDialog. Progress packets (type 4630) and the one-second wait
     * counter (uiHandler message 0) both write their percentage into it.
     */
    private ProgressDialog progressDialog; // 升级进度
    /**
     * This flag belongs to the screen and is separate from deviceSettings.waitingResult.
     * openSelectPage sets it to true and onResume sets it back to false.
     */
    private boolean waitingResult = true;
    /**
     * Counts the configuration requests resent by pollHandler. A 961 reply resets it to 0, and so
     * does pollHandler once the count passes 3.
     */
    private int retryCount = 0;
    /**
     * True from the moment a restart is confirmed until message 1 (success) or message 2 (failure,
     * after a 60 second timeout) handles the outcome.
     */
    private boolean restarting;
    /**
     * Highest update percentage shown so far. A progress packet only updates the dialog when its
     * value is above this one, so late or repeated packets never move the display backwards.
     */
    private int updateProgress;
    /**
     * Index i of these labels stands for 1, 2, 4, 8 and 16 hours in turn. The 961 display and
     * onActivityResult code 20 both use this same order.
     */
    String[] retryOptions;
    /**
     * Indexes 0 to 5 stand for 5, 10, 15, 30, 45 and 60 minutes, and index 6 stands for off, which
     * is autoSleepTime 0. The display switch, the picker and onActivityResult code 19 all use this
     * order.
     */
    String[] timeoutOptions;

    boolean stopped = true;
    /**
     * Receives the result of checkFirmwareVersion. msg.what selects the path and msg.arg1 carries
     * the result code.
     */
    Handler updateHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            int result = msg.arg1;
            LogUtils.dTag("guo..", "updateHandler:result=" + result + ",what=" + msg.what);
            switch (msg.what) {
                // When the first check returns result 0 for a device that is 4G or has deviceType
                // 3 or more, a second check is started with model number 0 and the last flag set
                // to true. That second check passes this same handler, so its answer comes back
                // here. In every other case the update dialog opens straight away.
                case 1:
                    if (result == 0 && (deviceInfo.is4GDevice || deviceInfo.deviceType >= 3)) {
                        deviceSettings.checkFirmwareVersion(AdvancedSettingActivity.this,
                                cameraDevice, getHelper().getConfig("TOKEN"),
                                0, deviceInfo.deviceType,
                                deviceSettings.firmwareVersion,
                                deviceSettings.deviceName, true, updateHandler);
                        break;
                    } else {
                        showFirmwareUpdateDialog();
                        break;
                    }
                // A what value of 0 opens the update dialog whatever the arg1 result is.
                case 0:
                    showFirmwareUpdateDialog();
                    break;
            }

            return false;
        }
    });

    /**
     * Posted once, one second after the first configuration request in initData. A 961 reply
     * removes it before it runs, so it only fires when no reply has come in time.
     */
    Handler pollHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // retryCount starts at 0. The first message after launch therefore takes it to 1 and
            // sends the request again.
            int retryCount1 = retryCount + 1;
            retryCount = retryCount1;
            // Once the count goes past 3 the counter returns to 0 and nothing is sent, so a later
            // trigger starts counting from scratch.
            if (retryCount1 <= 3) {
                deviceSettings.sendClearConfig();
            } else {
                retryCount = 0;
            }

            return false;
        }
    });
    /**
     * Posted five seconds after the session drops during an update or restart while the progress
     * dialog is showing, to try the connection again. onPause removes it, and so does a state of
     * 3, 4 or 5 while updating.
     */
    Handler refreshHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 长时间收不到连接消息
            cameraDevice.reconnect();
            return false;
        }
    });
    /**
     * For types posted by updateDataToUI, msg.obj holds the raw reply packet. Messages 0, 1, 2 and
     * 961 are posted empty, so their obj is null and none of those cases reads result.
     */
    Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            byte[] result = (byte[]) msg.obj;
            int res;
            switch (msg.what) {
                // Wait counter that runs after the device reports 100%. Each tick adds 1 to
                // updateWaitProgress and posts itself again one second later, until the value
                // reaches 100 and a reconnect is started. Starting from 0 it takes about 100
                // seconds.
                case 0:
                    if (deviceSettings.updateWaitProgress == 100) {
                        deviceSettings.updateWaitProgress = 0;
                        cameraDevice.reconnect();
                    } else {
                        String allString = getString(R.string.page10_u_firmware_update_toast);
                        progressDialog.setMessage(deviceSettings.updateWaitProgress + "%..." + allString);
                        deviceSettings.updateWaitProgress += 1;
                        uiHandler.sendEmptyMessageDelayed(0, 1000L);
                    }
                    break;
                // Success path, reached from state callbacks or from a changed version found in
                // parseDeviceInfo. The screen is finished even if dismissing the dialogs throws,
                // because finish is outside the try block.
                case 1:
                    if (updating) {
                        try {
                            progressBar.dismiss();
                            getHelper().showMessage(R.string.firmware_update_success);
                            progressDialog.dismiss();
                            updating = false;
                            deviceSettings.updateWaitProgress = 0;
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        // Closing the screen after a successful update means the next time it
                        // opens it asks the device for fresh values.
                        AdvancedSettingActivity.this.finish();
                    }

                    if (restarting) {
                        getHelper().showMessage(R.string.setting_restart_success);
                        AdvancedSettingActivity.this.dismissTextDialog();
                        restarting = false;
                        AdvancedSettingActivity.this.finish();
                    }
                    break;
                // Failure path, reached from the 60 second restart timeout or from parseDeviceInfo
                // finding the same version word as before the update.
                case 2:
                    try {
                        if (updating) {
                            DialogManager.getInstance().showTextDialog(AdvancedSettingActivity.this,
                                    getString(R.string.firmware_update_fail),
                                    AdvancedSettingActivity.this.getString(R.string.ok), null);
                            progressDialog.dismiss();
                            deviceSettings.updateWaitProgress = 0;
                            updating = false;
                        }

                        if (restarting) {
                            getHelper().showMessage(R.string.setting_restart_failed);
                            AdvancedSettingActivity.this.dismissTextDialog();
                            restarting = false;
                            // After a failed restart the live view activity is closed as well as
                            // this screen.
                            ActivityManager.getAppManager().finishActivity(LiveViewNew.class);
                            ActivityManager.getAppManager().finishActivity(LiveViewNew.class);
                            AdvancedSettingActivity.this.finish();
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    break;
                // Sends the current name and password to the server again without any dialog or
                // message.
                case 27:
                    updateDeviceInfo(deviceInfo.nickName, deviceInfo.viewPassword, false, false);
                    break;
                case 41:
                    getHelper().showMessage(R.string.setting_AP_sync_time_success);
                    break;
                // Answer to a lock-password change. Byte 7 equal to 0 means success. The outcome
                // is stored under "isChangeLockPwd" as "True" or "False".
                case 51:
                    if (result[7] == 0) {
                        Toast.makeText(AdvancedSettingActivity.this, R.string.setting_lock_success, Toast.LENGTH_LONG).show();
                        getHelper().saveConfig("isChangeLockPwd", "True");
                    } else {
                        Toast
                                .makeText(AdvancedSettingActivity.this, R.string.page10_tips_old_password_is_wrong,
                                        Toast.LENGTH_LONG)
                                .show();
                        getHelper().saveConfig("isChangeLockPwd", "False");
                    }
                    break;
                // AP tip dialog. Its cancel action opens the phone's Wi-Fi settings when in AP
                // mode and then closes this screen in either case.
                case 53: {
                    DialogUtil dialogUtil = DialogUtil.getInstance();
                    Context context = AdvancedSettingActivity.this;
                    dialogUtil.showAdvancedTextTipDialog(context, context.getString(R.string.setting_AP_tip),
                            AdvancedSettingActivity.this.getString(R.string.ok), new DialogUtil.DialogCallback() {
                                @Override
                                public void commit() {
                                }

                                @Override
                                public void commit(String data) {
                                }

                                @Override
                                public void cancel() {
                                    if (apMode) {
                                        startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                                    }

                                    AdvancedSettingActivity.this.finish();
                                }
                            }, AdvancedSettingActivity.this.getResources().getColor(R.color.text_color_light), Gravity.CENTER);
                    break;
                }
                // Upload-log answer. Only byte 6 is shown, as a raw number in a toast.
                case 283:
                    res = result[6];
                    LogUtils.dTag("guo..", "uploadLog=" + res);
                    getHelper().showMessage("上传日志：result = " + res);
                    break;
                // Starts a server update that reports the password-change success message when it
                // completes.
                case 819:
                    showWaitDialog();
                    updateDeviceInfo(deviceInfo.nickName, deviceInfo.viewPassword, true, true);
                    break;
                // SD format answer, status in byte 5. A value below 100 only sets totalSize to 0
                // and leaves the wait dialog up. Exactly 100 is success. Any other value shows the
                // failure message.
                case 897:
                    if (result == null) {
                        break;
                    }

                    res = result[5];
                    if (res < 100) {
                        deviceSettings.totalSize = 0;
                        break;
                    }

                    // On success the new sizes are read from offsets 8 (total) and 12 (free). If
                    // the SD dialog is still open, its labels are refreshed in place.
                    if (res == 100) {
                        deviceSettings.totalSize = Packet.byteArrayToInt_Little(result, 8);
                        deviceSettings.freeSize = Packet.byteArrayToInt_Little(result, 12);
                        deviceInfo.TfCardIn = 2;
                        getHelper().showMessage(R.string.page10_tips_format_sdcard_success);
                        Dialog dialog = DialogUtil.getInstance().getDialog();

                        if (dialog != null) {
                            TextView freeTv =
                                    (TextView) dialog.getWindow().findViewById(R.id.setting_devicefree_tv);
                            TextView totalTv =
                                    (TextView) dialog.getWindow().findViewById(R.id.setting_devicetotal_tv);

                            if (freeTv != null) {
                                double megabyteToGB;
                                // Percent mode divides free by total. For example, free 3000 and
                                // total 12000 give 0.25, which is shown as 25%. The other mode
                                // divides each size by 1024, so 30720 is shown as "30.00 GB".
                                if (deviceSettings.sdMemoryDisplay == 1) {
                                    megabyteToGB =
                                            (double) deviceSettings.freeSize / deviceSettings.totalSize;
                                    int percent = (int) (megabyteToGB * 100.0);
                                    freeTv.setText(percent + "%");
                                } else {
                                    megabyteToGB = (float) deviceSettings.freeSize / 1024.0F;
                                    float totalSize = (float) deviceSettings.totalSize / 1024.0F;
                                    freeTv.setText("" + String.format("%.2f", megabyteToGB) + " GB");
                                    totalTv.setText("" + String.format("%.2f", totalSize) + " GB");
                                }
                            }
                        }

                        AdvancedSettingActivity.this.dismissWaitDialog();
                        break;
                    }

                    getHelper().showMessage(R.string.page10_tips_format_sdcard_failed);
                    break;
                // Redraws every row from the values parseDeviceInfo has just decoded. Each array
                // lookup is guarded by a range check so that out-of-range device values leave the
                // row's previous text in place.
                case 961:
                    settingModeTv.setText(deviceSettings.deviceMode);
                    settingVersionTv.setText(cameraDevice.info.firmwareVersion);
                    settingProductsTv.setText(deviceSettings.deviceProduct);
                    LogUtils.dTag("guo..", "EvMode=" + deviceInfo.evMode);
                    // evMode is capped at 2 before it is used as a 1-based index, so a device
                    // value of 5 shows ev_mode[1]. A value of 0 leaves the row text untouched.
                    if (deviceInfo.evMode > 0) {
                        if (deviceInfo.evMode > 2) {
                            deviceInfo.evMode = 2;
                        }

                        settingEvTv.setText(getResources().getStringArray(R.array.ev_mode)[
                                deviceInfo.evMode - 1]);
                    }

                    // SD text priority: cloud storage for an owner whose device offers the cloud,
                    // then the not-formatted text when the size is negative or above 128 GB, then
                    // no card when the size is 0, and then free space. For example, totalSize
                    // 262144 divided by 1024 gives 256, which is above 128, so the not-formatted
                    // text is shown.
                    if (deviceSettings.providerCloud == 1 &&
                            cameraDevice.info.owner == 1 &&
                            cameraDevice.info.no_cloud == 0) {
                        settingSdTv.setText(R.string.cloud);
                    } else if (deviceSettings.totalSize / 1024 > 128 ||
                            deviceSettings.totalSize < 0) {
                        settingSdTv.setText(R.string.setting_sdcord_noformat);
                    } else if (deviceSettings.totalSize == 0) {
                        settingSdTv.setText(R.string.page26_btnFormat_noSd);
                    } else if (deviceSettings.sdMemoryDisplay != 1) {
                        float freeGB = (float) deviceSettings.freeSize / 1024.0F;
                        settingSdTv.setText("" + String.format("%.2f", freeGB) + " GB");
                    } else {
                        int freeValue =
                                (int) ((double) deviceSettings.freeSize / deviceSettings.totalSize * 100.0);
                        settingSdTv.setText(freeValue + "%");
                    }
                    // In AP mode the row shows the AP SSID held by the commander instead of the
                    // nickname.
                    if (apMode) {
                        settingNameTv.setText(cameraDevice.commander.apSsid);
                    } else {
                        settingNameTv.setText(deviceInfo.nickName);
                    }

                    settingIdTv.setText(deviceInfo.UID);
                    // Flip values 0 to 3 index video_flip directly.
                    if (deviceSettings.videoFlips >= 0 &&
                            deviceSettings.videoFlips <= 3) {
                        settingFlipTv.setText(
                                getResources().getStringArray(R.array.video_flip)
                                        [deviceSettings.videoFlips]);}

                    // The motion text appears only when motionDetectFlag is 0 and the sensitivity
                    // is 0 to 3. Otherwise the row is blanked.
                    if (deviceSettings.motionSensitivity >= 0 &&
                            deviceSettings.motionSensitivity <= 3 &&
                            deviceSettings.motionDetectFlag == 0) {
                        settingMdTv.setText(
                                getResources().getStringArray(R.array.motion_detection_new)
                                        [deviceSettings.motionSensitivity]);
                    } else {
                        settingMdTv.setText("");
                    }

                    // For these devices the secondary version row shows deviceName, which
                    // parseDeviceInfo derives from the extraFlag word.
                    if (deviceInfo.is4GDevice ||
                            deviceInfo.deviceType >= 3) {
                        settingVersion4gTv.setText(deviceSettings.deviceName);
                    }

                    // Any positive envMode maps to the second entry. For example, the value 2
                    // written by the picker is shown as environment_mode[1].
                    if (deviceSettings.envMode >= 0) {
                        settingEnvTv.setText(getResources().getStringArray(R.array.environment_mode)[
                                deviceSettings.envMode > 0 ? 1 : 0]);
                    }

                    // The device's PIR level is saved to preferences only while the stored value
                    // is still 0. After that the first saved value stays and is not overwritten.
                    if (deviceSettings.pir >= 0 &&
                            deviceSettings.pir <= 3) {
                        if (SharedPreferencesMaganger.getDevicePir(AdvancedSettingActivity.this,
                                deviceUid) == 0) {
                            SharedPreferencesMaganger
                                    .setDevicePir(AdvancedSettingActivity.this,
                                            deviceUid,
                                            deviceSettings.pir);
                        }

                        String quality[] = getResources().getStringArray(R.array.pirmode_quality);
                        // A dormancy time of 255 forces the first PIR label, whatever the PIR
                        // level is.
                        if (deviceSettings.dormancyTime == 255) {
                            settingPirTv.setText(quality[0]);
                        } else {
                            settingPirTv.setText(quality[deviceSettings.pir]);
                            // Devices with hardware_pkg 23 relabel the PIR row with off_on, using
                            // the same pir index.
                            if (deviceInfo.hardware_pkg == 23) {
                                String quality1[] = getResources().getStringArray(R.array.off_on);
                                settingPirTv.setText(
                                        quality1[deviceSettings.pir]);
                            }
                        }
                    }

                    // pirAlarm indexes off_on directly, so it has to be a valid index of that
                    // array.
                    pirAlarmTv.setText(getResources().getStringArray(R.array.off_on)[
                            deviceSettings.pirAlarm]);
                    if (deviceSettings.alarmMode == 0) {
                        settingAlarmTv.setText(R.string.page10_u_off);
                    } else {
                        settingAlarmTv.setText(R.string.page10_u_on);
                    }

                    // Only durations of 5, 10, 20 and 30 have labels. Any other positive value
                    // leaves the text unchanged.
                    if (deviceInfo.recduration > 0) {
                        String time[] = getResources().getStringArray(R.array.record_time);
                        switch (deviceInfo.recduration) {
                            case 5:
                                settingRdTv.setText(time[0]);
                                break;
                            case 10:
                                settingRdTv.setText(time[1]);
                                break;
                            case 20:
                                settingRdTv.setText(time[2]);
                                break;
                            case 30:
                                settingRdTv.setText(time[3]);
                                break;
                            default:
                                break;
                        }
                    }
                    // The third part of the firmware version picks the label set. A version with
                    // fewer parts or a non-numeric part throws, and the whole dormancy block is
                    // skipped.
                    try {
                        if (deviceSettings.dormancyTime > 0) {
                            String time[] = getResources().getStringArray(R.array.dormancytime);
                            if (Integer.parseInt(deviceSettings.firmwareVersion.split("\\.")[2]) >= 11) {
                                time = getResources().getStringArray(R.array.dormancytime_new);
                            }
                            switch (deviceSettings.dormancyTime) {
                                // A value of 1 is labelled 5 s on firmware whose third part is 11
                                // or more, and 1 s on older firmware. Every listed value except
                                // 255 turns the PIR row back on.
                                case 1:
                                    if (Integer.parseInt(deviceSettings.firmwareVersion.split("\\.")[2]) >= 11) {
                                        settingDtTv.setText(R.string.setting_dormancytime_5s);
                                    } else {
                                        settingDtTv.setText(R.string.setting_dormancytime_1s);
                                    }
                                    settingPirTv.setTextColor(getResources().getColor(R.color.color_setting_title));
                                    settingPirRl.setClickable(true);
                                    break;
                                case 15:
                                    settingDtTv.setText(time[0]);
                                    settingPirTv.setTextColor(getResources().getColor(R.color.color_setting_title));
                                    settingPirRl.setClickable(true);
                                    break;
                                case 30:
                                    settingDtTv.setText(time[1]);
                                    settingPirTv.setTextColor(getResources().getColor(R.color.color_setting_title));
                                    settingPirRl.setClickable(true);
                                    break;
                                case 60:
                                    settingDtTv.setText(time[2]);
                                    settingPirTv.setTextColor(getResources().getColor(R.color.color_setting_title));
                                    settingPirRl.setClickable(true);
                                    break;
                                // 255 greys out the PIR row and makes it unclickable, except on
                                // deviceType 13 and 16, where it stays usable.
                                case 255:
                                    settingDtTv.setText(time[3]);
                                    if (deviceInfo.deviceType != 13
                                            && deviceInfo.deviceType != 16) {
                                        settingPirTv.setTextColor(getResources().getColor(R.color.help_button_view));
                                        settingPirRl.setClickable(false);
                                    }
                                    break;
                                default:
                                    settingDtTv.setText("");
                                    break;

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // LED values 0 and 1 index the led array. Other values leave the row text
                    // unchanged.
                    if (deviceSettings.led >= 0 &&
                            deviceSettings.led < 2) {
                        settingLedTv.setText(getResources().getStringArray(R.array.led)[
                                deviceSettings.led]);
                    }

                    // Any nonzero plug-out value shows On.
                    if (deviceSettings.plugOutDetect == 0) {
                        settingPlugoutTv.setText(R.string.page10_u_off);
                    } else {
                        settingPlugoutTv.setText(R.string.page10_u_on);
                    }

                    // Record mode values 0 to 2 index recording_mode.
                    if (deviceSettings.recordMode >= 0 &&
                            deviceSettings.recordMode <= 2) {
                        settingRecordModeTv.setText(getResources().getStringArray(R.array.recording_mode)[
                                deviceSettings.recordMode]);
                    }

                    // The DST switch image is on for any positive enableDST value.
                    if (deviceSettings.enableDST > 0) {
                        settingDstImg.setImageDrawable(getResources().getDrawable(R.mipmap.live_btn_switch_on));
                    } else {
                        settingDstImg.setImageDrawable(
                                getResources().getDrawable(R.mipmap.live_btn_switch_off));}

                    // Power frequency values 0 and 1 index powerfreq.
                    if (deviceSettings.acPowerFreq >= 0 &&
                            deviceSettings.acPowerFreq <= 1) {
                        settingPowerTv.setText(
                                getResources().getStringArray(R.array.powerfreq)
                                        [deviceSettings.acPowerFreq]);}

                    // The Wi-Fi name row is only made visible when an SSID was decoded, which
                    // happens only on newMagic devices.
                    if (!StringUtils.isEmpty(deviceSettings.ssid)) {
                        wifiNameTv.setText(deviceSettings.ssid);
                        settingWifiNameRl.setVisibility(View.VISIBLE);
                    }

                    // The IP row is shown when localipaddr is nonzero, but its text comes from
                    // deviceInfo.ip.
                    if (deviceInfo.localipaddr != 0) {
                        settingIpRl.setVisibility(View.VISIBLE);
                        ipTv.setText(deviceInfo.ip);
                    }

                    if (!StringUtils.isEmpty(deviceInfo.mac)) {
                        settingMacRl.setVisibility(View.VISIBLE);
                        macTv.setText(deviceInfo.mac);
                    }

                    // The defence row label changes when either the info flag or the decoded sleep
                    // mode is 1.
                    if (deviceInfo.sleepMode == 1 ||
                            deviceSettings.sleepMode == 1) {
                        settingDefenceTv.setText(R.string.setting_pir_set_active_time_record);
                    } else {
                        settingDefenceTv.setText(R.string.setting_pir_set_active_time);
                    }

                    // autoSleepTime 0 shows the off label at index 6. Any value that is not listed
                    // leaves the text unchanged.
                    switch (deviceInfo.autoSleepTime) {
                        case 0:
                            settingTimeoutTv.setText(timeoutOptions[6]);
                            break;
                        case 5:
                            settingTimeoutTv.setText(timeoutOptions[0]);
                            break;
                        case 10:
                            settingTimeoutTv.setText(timeoutOptions[1]);
                            break;
                        case 15:
                            settingTimeoutTv.setText(timeoutOptions[2]);
                            break;
                        case 30:
                            settingTimeoutTv.setText(timeoutOptions[3]);
                            break;
                        case 45:
                            settingTimeoutTv.setText(timeoutOptions[4]);
                            break;
                        case 60:
                            settingTimeoutTv.setText(timeoutOptions[5]);
                            break;
                    }

                    // Unknown retry values show the 1-hour label, the same as the default used by
                    // the picker.
                    switch (deviceSettings.simRetry) {
                        case 1:
                            settingRetryTv.setText(retryOptions[0]);
                            break;
                        case 2:
                            settingRetryTv.setText(retryOptions[1]);
                            break;
                        case 4:
                            settingRetryTv.setText(retryOptions[2]);
                            break;
                        case 8:
                            settingRetryTv.setText(retryOptions[3]);
                            break;
                        case 16:
                            settingRetryTv.setText(retryOptions[4]);
                            break;
                        default:
                            settingRetryTv.setText(retryOptions[0]);
                            break;
                    }

                    // Carrier values 1 to 3 index the carrier array from 0, so carrier 2 shows
                    // carrier[1].
                    if (deviceSettings.curCarrier > 0 &&
                            deviceSettings.curCarrier <= 3) {
                        settingCarrierTv.setText(getResources().getStringArray(R.array.carrier)[
                                deviceSettings.curCarrier - 1]);
                    }

                    if (deviceSettings.sleepMode >= 0 &&
                            deviceSettings.sleepMode <= 1) {
                        settingSmTv.setText(getResources().getStringArray(R.array.sleep_mode)[
                                deviceSettings.sleepMode]);
                    }

                    if (deviceSettings.micMute >= 0 &&
                            deviceSettings.micMute <= 1) {
                        settingMuteTv.setText(getResources().getStringArray(R.array.on_off)[
                                deviceSettings.micMute]);
                    }

                    // The red dot needs newer server firmware and a red flag that is not 0. In
                    // addition, the version must either not contain ".0.7." or have a fourth part
                    // of at least 58 that is not 66. For example, ".0.7.60" shows the dot, while
                    // ".0.7.50" and ".0.7.66" do not.
                    if (deviceInfo.serverNewFwVer
                            > deviceInfo.fwVer
                            && SharedPreferencesMaganger.getFwRedFlag(AdvancedSettingActivity.this,
                            deviceUid) != 0) {
                        String ver =
                                cameraDevice.info.firmwareVersion;
                        String[] rver = ver.split("\\.");
                        if (!cameraDevice.info.firmwareVersion
                                .contains(".0.7.")
                                || (Integer.valueOf(rver[3]) >= 58 && Integer.valueOf(rver[3]) != 66)) {
                            redDotImg.setVisibility(View.VISIBLE);
                        }

                    }
                    // Runs after the texts are set so that visibility follows the values just
                    // decoded, including apMode taken from workMode.
                    refreshFeatures();
                    break;
                // Firmware progress. It is taken into account only when a packet is present and
                // deviceSettings.waitingResult is false, which the update confirmation sets. The
                // progress bar is closed and the progress dialog is created if it does not exist
                // yet.
                case 4630:
                    if (result != null) {
                        progressBar.dismiss();
                        if (!deviceSettings.waitingResult) {
                            String allString = getText(R.string.page10_u_firmware_updating).toString();
                            if (progressDialog == null) {
                                showDialog();
                            }

                            // The percentage is a little-endian int at offset 4. Values that are
                            // not above the last one shown are ignored.
                            res = Packet.byteArrayToInt_Little(result, 4);
                            LogUtils.dTag("guo..", "fw update:" + res);
                            if (res > updateProgress) {
                                progressDialog.setMessage(allString + res + "%");
                                updateProgress = res;
                                updating = true;
                                // At 100% the wait counter (message 0) starts three seconds later,
                                // and waitingResult is set so that further progress packets are
                                // ignored.
                                if (res >= 100) {
                                    uiHandler.sendEmptyMessageDelayed(0, 3000L);
                                    deviceSettings.waitingResult = true;
                                }
                            }
                            break;
                        }
                    }
                    break;
                case 4632:
                    AdvancedSettingActivity.this.showDialog();
                    break;
                // Answer after an EV change. The value is capped at 2 and shown from the 1-based
                // index, as in the 961 refresh.
                case 4677:
                    LogUtils.dTag("guo..", "EvMode=" + deviceInfo.evMode);
                    if (deviceInfo.evMode > 2) {
                        deviceInfo.evMode = 2;
                    }

                    settingEvTv.setText(getResources().getStringArray(R.array.ev_mode)[
                            deviceInfo.evMode - 1]);
                    break;
                default:
                    break;
            }

            return false;
        }

    });

    /**
     * Sets row visibility from capability flags. Later checks override earlier ones on the same
     * row. For example, hardware_pkg 23 hides the power row, and pir 0 hides the PIR row even
     * after other checks have touched it. Rows are only changed when a flag matches, so a row
     * shown here is never hidden again by a later call unless one of the GONE checks applies.
     */
    private void refreshFeatures() {
        if (deviceInfo.mic_mute == 1) {
            settingMuteRl.setVisibility(View.VISIBLE);
        }
        if (deviceInfo.sleep_mode == 1) {
            settingSmRl.setVisibility(View.VISIBLE);
        }
        // For deviceType 13 and 16 both the record mode row and the record duration row are shown.
        if (deviceInfo.deviceType == 13 ||
                deviceInfo.deviceType == 16) {
            settingRecordModeRl.setVisibility(View.VISIBLE);
            settingRdRl.setVisibility(View.VISIBLE);
        }
        // Devices with motion sensitivity swap the PIR row for the motion row.
        if (deviceInfo.motion_sensitivity == 1) {
            settingMdRl.setVisibility(View.VISIBLE);
            settingPirRl.setVisibility(View.GONE);
        }
        if (deviceInfo.deviceType == 4
                || deviceInfo.deviceType == 13
                || deviceInfo.deviceType == 16
                || deviceInfo.deviceType == 11) {
            settingDtRl.setVisibility(View.GONE);
        }
        // hardware_pkg 23 shows motion, record mode and alarm, and hides environment and power.
        if (deviceInfo.hardware_pkg == 23) {
            settingMdRl.setVisibility(View.VISIBLE);
            settingRecordModeRl.setVisibility(View.VISIBLE);
            settingEnvRl.setVisibility(View.GONE);
            settingAlarmRl.setVisibility(View.VISIBLE);
            settingPowerRl.setVisibility(View.GONE);
        }
        // Packages below 19 get the motion, time-zone, time-zone sync, record mode and DST rows,
        // and lose the power row.
        if (deviceInfo.hardware_pkg < 19) {
            settingMdRl.setVisibility(View.VISIBLE);
            settingTimezoneRl.setVisibility(View.VISIBLE);
            settingAsyTimeZoneRl.setVisibility(View.VISIBLE);
            settingRecordModeRl.setVisibility(View.VISIBLE);
            settingPowerRl.setVisibility(View.GONE);
            settingDstRl.setVisibility(View.VISIBLE);
        }
        LogUtils.dTag("guo..", "pir=" + deviceInfo.pir);
        if (deviceInfo.audioVolume == 1) {
            settingVolRl.setVisibility(View.VISIBLE);
        }
        if (deviceInfo.evMode == 0) {
            settingEvRl.setVisibility(View.GONE);
        }
        if (deviceInfo.pir == 0) {
            settingPirRl.setVisibility(View.GONE);
        }
        // 4G devices always show the secondary version row. The SIM retry row appears only when
        // isNewerVersion does not accept the firmware against "7.53".
        if (deviceInfo.is4GDevice) {
            settingVersion4gRL.setVisibility(View.VISIBLE);
            if (!deviceSettings.isNewerVersion(deviceSettings.firmwareVersion, "7.53")) {
                settingRetryRl.setVisibility(View.VISIBLE);
            }

        }
        if (cameraDevice.info.autoSleep == 1) {
            settingTimeoutRl.setVisibility(View.VISIBLE);
        }
        if (deviceInfo.wifi == 1) {
            settingWifiRl.setVisibility(View.VISIBLE);
        }
        if (deviceInfo.defence == 1) {
            settingDefenceRl.setVisibility(View.VISIBLE);
        }
        // workMode 3 switches the screen into AP mode here as well, even when the caller did not
        // pass the "apmode" extra. Name editing is disabled by removing the click listener.
        if (deviceSettings.workMode == 3) {
            apMode = true;
            settingAsyTimeRl.setVisibility(View.VISIBLE);
            settingApRl.setVisibility(View.VISIBLE);
            updateInfoTv.setTextColor(getResources().getColor(R.color.img_gary));
            settingNameRl.setOnClickListener(null);
        }
        // Non-4G devices with deviceType 3 or more reuse the secondary version row, relabelled for
        // Wi-Fi.
        if (deviceInfo.deviceType >= 3 && !deviceInfo.is4GDevice) {
            settingVersion4gRL.setVisibility(View.VISIBLE);
            version4gTv.setText(R.string.setting_wifi_ver);

        }

        if (deviceInfo.reset == 1) {
            settingRestartRl.setVisibility(View.VISIBLE);

        }
        if (deviceInfo.newMagic == 1) {
            settingPirAlarmRl.setVisibility(View.VISIBLE);
        }
        if (deviceInfo.plugOutDetect == 1) {
            settingPlugoutRl.setVisibility(View.VISIBLE);
        }
        if (deviceSettings.curCarrier >= 1 && deviceSettings.curCarrier <= 3) {
            settingCarrierRl.setVisibility(View.VISIBLE);
        }
        if (UbiaApplication.isSupportUploadLog) {
            settingLogRl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Decodes the configuration block into deviceSettings and deviceInfo, settles a running
     * firmware update by comparing version words, and then posts 961 so the rows are redrawn. Only
     * NumberFormatException is caught, so a version string that is not numeric stops the decode
     * before 961 is posted.
     */
    private void parseDeviceInfo(byte[] result) {
        // Byte 48 must equal 126. Otherwise the packet is ignored, nothing is updated and 961 is
        // not posted.
        if ((char) result[48] != 126) {
            return;
        }
        try {
            byte[] modeBytes = new byte[16];
            byte[] productBytes = new byte[16];
            byte[] iccidBytes = new byte[24];
            byte[] specialBytes = new byte[32];
            byte[] ssidBytes = new byte[42];
            byte[] pwdBytes = new byte[32];
            // Fixed offsets: mode 0-15, product 16-31, iccid 120-143, the 32 bytes at 144-175, and
            // password 176-207.
            System.arraycopy(result, 0, modeBytes, 0, 16);
            System.arraycopy(result, 16, productBytes, 0, 16);
            System.arraycopy(result, 120, iccidBytes, 0, 24);
            System.arraycopy(result, 144, specialBytes, 0, 32);
            System.arraycopy(result, 176, pwdBytes, 0, 32);
            // The SD display mode byte is only present in packets longer than 256 bytes. Otherwise
            // the previous mode is kept.
            if (result.length > 256) {
                deviceSettings.sdMemoryDisplay = result[256];
            }
            // On newMagic devices the SSID comes from 214-255 and the alarm and SD-video bytes
            // from 212 and 213. If the copy fails, newMagic is cleared, and refreshFeatures then
            // keeps the PIR-alarm row hidden.
            if (cameraDevice.info.newMagic == 1) {
                try {
                    System.arraycopy(result, 214, ssidBytes, 0, 42);
                    deviceSettings.ssid = ByteUtil.getString(ssidBytes);
                    deviceSettings.pirAlarm = result[212];
                    deviceSettings.videoToSd = result[213];
                } catch (Exception e) {
                    cameraDevice.info.newMagic = 0;
                }
            }
            // During an update the new version word is compared with the one stored before the
            // update. This must run before localVersion and extraFlag are overwritten below. An
            // equal word posts failure (2) and a changed word posts success (1). 4G devices and
            // deviceType 3 or more compare offset 116; other devices compare offset 32.
            if (updating) {
                uiHandler.removeMessages(1);
                if (deviceInfo.is4GDevice || deviceInfo.deviceType >= 3) {
                    if (Packet.byteArrayToInt_Little(result, 116) == deviceSettings.extraFlag) {
                        uiHandler.sendEmptyMessage(2);
                    } else {
                        uiHandler.sendEmptyMessage(1);
                    }

                } else {
                    if (Packet.byteArrayToInt_Little(result, 32) == deviceSettings.localVersion) {
                        uiHandler.sendEmptyMessage(2);
                    } else {
                        uiHandler.sendEmptyMessage(1);
                    }
                }

            }
            // These are cleared on every decode. The update dialog only offers an update when they
            // are nonzero, so they have to be filled in again by the next version check.
            deviceSettings.latestVersionCode = 0;
            deviceInfo.lastFwVer = 0;
            deviceSettings.localVersion = Packet.byteArrayToInt_Little(result, 32);
            // With model number and full version known, the info object's version string is used.
            // Otherwise it is built by getDeviceIp from the int at offset 32 and written back to
            // deviceInfo.
            if (deviceInfo.modelNum != 0 && deviceInfo.fullFwVer != 0) {
                deviceSettings.firmwareVersion = cameraDevice.info.firmwareVersion;
                deviceSettings.ipFirstOctet = deviceInfo.modelNum;
            } else {
                deviceSettings.firmwareVersion = deviceSettings
                        .getDeviceIp(this,
                                deviceSettings.localVersion, false, deviceUid);
                deviceInfo.firmwareVersion = deviceSettings.firmwareVersion;
            }
            String[] version = deviceSettings.firmwareVersion.split("\\.");
            deviceInfo.fwVer = (Integer.parseInt(version[1]) << 16) | (Integer.parseInt(version[2]) << 8) | (Integer
                    .parseInt(version[3]) << 0);
            // The secondary firmware word at offset 116 is turned into deviceName by the same
            // getDeviceIp routine, with the flag set to true.
            deviceSettings.extraFlag = Packet.byteArrayToInt_Little(result, 116);
            deviceSettings.deviceName = deviceSettings
                    .getDeviceIp(this,
                            deviceSettings.extraFlag, true, deviceUid);

            // A changed ICCID is written to the info object and sent to the server silently.
            deviceSettings.iccid = ByteUtil.getString(iccidBytes);
            if (!deviceSettings.iccid.equals(deviceInfo.iccid)) {
                deviceInfo.iccid = deviceSettings.iccid;
                updateDeviceInfo(deviceInfo.nickName, deviceInfo.viewPassword, false, false);
            }
            deviceSettings.deviceMode = ByteUtil.getString(modeBytes);
            deviceSettings.deviceProduct = ByteUtil.getString(productBytes);
            deviceSettings.acPowerFreq = result[75];
            deviceSettings.freeSize = Packet.byteArrayToInt_Little(result, 44);
            deviceSettings.totalSize = Packet.byteArrayToInt_Little(result, 40);
            deviceSettings.alarmMode = result[53];
            deviceSettings.audioCodec = result[55];
            deviceSettings.outputVolume = result[58];
            deviceSettings.inputVolume = result[59];
            deviceSettings.country = result[76];
            // Masking makes the byte unsigned, so a raw byte of -1 becomes 255, the value the
            // display and picker treat specially.
            deviceSettings.dormancyTime = result[80] & 0xff;
            deviceSettings.enableDST = result[73];
            deviceSettings.envMode = result[51];
            deviceSettings.led = result[79];
            deviceSettings.motionSensitivity = result[52];
            deviceSettings.osdEnable = result[70];
            deviceSettings.providerCloud = result[77];
            deviceSettings.pir = result[56];
            deviceSettings.delayTime = Packet.byteArrayToShort_Little(result, 208);
            deviceSettings.recordMode = result[54];
            deviceSettings.timeZone = result[69];
            deviceSettings.videoFlips = result[50];
            deviceSettings.videoQuality = result[49];
            deviceSettings.workMode = result[82];
            // The AP SSID is the phone's current Wi-Fi name with quotes removed, not a field of
            // the packet. The password comes from the packet.
            WifiAdmin wifiAdmin = new WifiAdmin(this);
            String connectWifiName = wifiAdmin.getSSID().replace("\"", "");
            deviceSettings.apSsid = connectWifiName;
            deviceSettings.apPassword = ByteUtil.getString(pwdBytes);


            // The extended fields from offset 258 to 272 are read only from packets longer than
            // 257 bytes.
            if (result.length > 257) {
                deviceSettings.plugOutDetect = result[258];
                deviceSettings.simRetry = result[262];
                deviceSettings.motionDetectFlag = result[263];
                deviceSettings.curCarrierSingal = result[264];
                // Carrier codes are capped at 4. For example, a raw 9 is stored as 4, which the
                // display range check (1 to 3) then leaves unshown.
                deviceSettings.curCarrier = Math.min(result[265], 4);
                deviceSettings.optCarrierSingal1 = result[266];
                deviceSettings.optCarrier1 = Math.min(result[267], 4);
                deviceSettings.optCarrierSingal2 = result[268];
                deviceSettings.optCarrier2 = Math.min(result[269], 4);
                deviceSettings.humanTrack = result[270];
                deviceSettings.sleepMode = result[271];
                deviceSettings.micMute = result[272];
            }
            // Posting 961 moves the redraw onto uiHandler, because this method runs on the thread
            // that delivered the IO callback.
            uiHandler.sendEmptyMessage(961);
            LogUtils.dTag(logTag, deviceSettings.toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the generic picker. The same code is used as the bundle "code" and as the request
     * code, so onActivityResult can tell which setting the returned index belongs to.
     */
    private void openSelectPage(String title, String[] items, String text, int code) {
        waitingResult = true;
        Intent intent = new Intent();
        intent.setClass(this, ViewOfSettingSelect.class);
        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putStringArray("item", items);
        bundle.putString("text", text);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        startActivityForResult(intent, code);
    }

    /**
     * Dispatches row taps. Pickers return through onActivityResult, and other rows open dialogs or
     * sub-screens for the same UID.
     */
    @Override
    public void onClick(View v) {
        // Back is handled before the battery check, so it works even at low battery.
        if (v.getId() == R.id.left_ll) {
            finish();
            return;
        }
        // Battery from 1 to 14 on firmware accepted by isNewerVersion against "7.41" blocks every
        // other tap with a low-power tip. A battery of 0 does not block.
        if (battery < 15 && battery > 0
                && deviceSettings.isNewerVersion(deviceSettings.firmwareVersion, "7.41")) {
            DialogUtil.getInstance().showTextTipDialog(AdvancedSettingActivity.this,
                    getString(R.string.live_lowpower_setting),
                    getString(R.string.ok),
                    null);
        } else {
            String title = null;
            String[] items = null;
            String text = null;
            switch (v.getId()) {
                // The picker preselects entry 1 for any positive envMode. The chosen index comes
                // back under code 1.
                case R.id.setting_env_rl:
                    title = getString(R.string.page10_txtEnvironment);
                    items = getResources().getStringArray(R.array.environment_mode);
                    text = items[deviceSettings.envMode > 0 ? 1 : 0];
                    openSelectPage(title, items, text, 1);
                    break;
                // Before opening the PIR screen, the current PIR and motion values are copied onto
                // the device found in DeviceManager, so that screen starts from them. The result
                // returns under code 2.
                case R.id.setting_ir_rl:
                case R.id.setting_md_rl:
                    items = getResources().getStringArray(R.array.pirmode_quality);
                    Intent it = new Intent();
                    it.setClass(this, PirSettingActivity.class);
                    Bundle b = new Bundle();
                    b.putString("uid", deviceUid);
                    it.putExtras(b);
                    CameraDevice device = DeviceManager.getDevice(deviceUid);
                    if (device != null) {
                        device.commander.pir = deviceSettings.pir;
                        device.commander.motionSensitivity = deviceSettings.motionSensitivity;
                    }
                    startActivityForResult(it, 2);
                    break;
                case R.id.setting_flip_rl:
                    title = getString(R.string.page10_txtVideoFlip);
                    items = getResources().getStringArray(R.array.video_flip);
                    // These pickers index their arrays directly with the device value, so the
                    // value must be within the array.
                    text = items[deviceSettings.videoFlips];
                    openSelectPage(title, items, text, 3);
                    break;
                case R.id.setting_alarm_rl:
                    title = getString(R.string.page10_alarm_alert);
                    items = getResources().getStringArray(R.array.off_on);
                    text = items[deviceSettings.alarmMode];
                    openSelectPage(title, items, text, 7);
                    break;
                case R.id.setting_record_rl:
                    title = getString(R.string.page10_txtRecordSetting);
                    items = getResources().getStringArray(R.array.recording_mode);
                    text = items[deviceSettings.recordMode];
                    openSelectPage(title, items, text, 8);
                    break;
                case R.id.setting_power_rl:
                    title = getString(R.string.page10_power);
                    items = getResources().getStringArray(R.array.powerfreq);
                    text = items[deviceSettings.acPowerFreq];
                    openSelectPage(title, items, text, 9);
                    break;
                // An evMode of 0 is promoted to 1 so that the 1-based lookup below stays in range.
                // The change stays on the shared info object.
                case R.id.setting_ev_rl:
                    title = getString(R.string.setting_ev_mode);
                    items = getResources().getStringArray(R.array.ev_mode);
                    if (deviceInfo.evMode == 0) {
                        deviceInfo.evMode = 1;
                    }
                    text = items[deviceInfo.evMode - 1];
                    openSelectPage(title, items, text, 15);
                    break;

                case R.id.setting_sd_rl:
                    showSdInfoDialog();
                    break;

                case R.id.setting_restart_rl:
                    confirmRestart();
                    break;
                case R.id.setting_wifi_rl:
                    Intent mintent;
                    mintent = new Intent(AdvancedSettingActivity.this, WifiSettingActivity.class);
                    mintent.putExtra("uid", deviceUid);
                    startActivity(mintent);
                    break;
                // Dormancy picker. Which label array is used, and how its index maps to device
                // values, depends on the firmware. onActivityResult code 4 repeats the same
                // conditions so it can turn the chosen index back into a value.
                case R.id.setting_dt_rl:
                    title = settingDtTitle.getText().toString();
                    // With no firmware version known, the new labels are used and the first entry
                    // is preselected.
                    if (deviceSettings.firmwareVersion == null) {
                        items = getResources().getStringArray(R.array.dormancytime_new);
                        text = items[0];
                    } else if (Integer.parseInt(deviceSettings.firmwareVersion.split("\\.")[2]) == 12) {
                        items = getResources().getStringArray(R.array.dormancytime_new);
                        switch (deviceSettings.dormancyTime) {
                            case 30:
                                text = items[1];
                                break;
                            case 60:
                                text = items[2];
                                break;
                            case 255:
                                text = items[3];
                                break;
                            default:
                                text = items[0];
                                break;
                        }
                    } else if ((!deviceInfo.is4GDevice
                            || deviceSettings.isNewerVersion(deviceSettings.firmwareVersion, "7.53"))
                            && (deviceSettings.isNewerVersion(deviceSettings.firmwareVersion, "7.53")
                            || deviceInfo.deviceType < 3
                            || deviceSettings.isNewerVersion(deviceSettings.deviceName, "1.29"))) {
                        items = getResources().getStringArray(R.array.dormancytime);
                        switch (deviceSettings.dormancyTime) {
                            case 30:
                                text = items[1];
                                break;
                            case 60:
                                text = items[2];
                                break;
                            case 255:
                                text = items[3];
                                break;
                            default:
                                text = items[0];
                                break;
                        }
                    } else {
                        items = getResources().getStringArray(R.array.dormancytime_now);
                        text = items[0];
                        try {
                            if (Integer.parseInt(deviceSettings.firmwareVersion.split("\\.")[2]) >= 11) {
                                items = getResources().getStringArray(R.array.dormancytime_new_now);
                            }
                            switch (deviceSettings.dormancyTime) {
                                case 15:
                                    text = items[1];
                                    break;
                                case 30:
                                    text = items[2];
                                    break;
                                case 60:
                                    text = items[3];
                                    break;
                                case 255:
                                    text = items[4];
                                    break;
                                default:
                                    text = items[0];
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                    openSelectPage(title, items, text, 4);
                    break;
                // Durations 10, 20 and 30 preselect indexes 1 to 3. Every other value, 5 included,
                // preselects index 0.
                case R.id.setting_record_duration_rl:
                    title = getString(R.string.setting_record_duration);
                    items = getResources().getStringArray(R.array.record_time);
                    switch (deviceInfo.recduration) {
                        case 10:
                            text = items[1];
                            break;
                        case 20:
                            text = items[2];
                            break;
                        case 30:
                            text = items[3];
                            break;
                        default:
                            text = items[0];
                            break;
                    }
                    openSelectPage(title, items, text, 23);
                    break;
                case R.id.setting_ap_rl:
                    showApInfoDialog();
                    break;
                // The lighting picker shares code 9 with the power picker, so its answer is
                // applied through setAcPower.
                case R.id.setting_lighting_rl:
                    title = getString(R.string.setting_lighting_mode);
                    items = getResources().getStringArray(R.array.lighting_mode);
                    text = items[deviceSettings.acPowerFreq];
                    openSelectPage(title, items, text, 9);
                    break;
                case R.id.setting_led_rl:
                    title = getString(R.string.setting_led);
                    items = getResources().getStringArray(R.array.led);
                    text = items[deviceSettings.led > 0 ? 1 : 0];
                    openSelectPage(title, items, text, 5);
                    break;
                // Both the row and the update button go through checkVersion, which skips the
                // server query in AP mode.
                case R.id.setting_checkversion_rl:
                case R.id.update_btn:
                    checkVersion();
                    break;
                // The same dialog is used for lock-password changes with name editing off. The
                // device's answer arrives as type 51.
                case R.id.setting_lockpwd_rl:
                    showNameEditDialog(false);
                    break;
                case R.id.setting_share_rl:
                    startActivity(new Intent(this, ShareSettingActivity.class).putExtra("uid", deviceUid));
                    break;
                case R.id.setting_log_rl:
                    Intent intent = new Intent(this, UploadLogSettingActivity.class);
                    intent.putExtra("uid", deviceUid);
                    startActivity(intent);
                    break;
                case R.id.setting_piralarm_rl:
                    title = this.getString(R.string.pir_alert);
                    items = this.getResources().getStringArray(R.array.off_on);
                    text = items[deviceSettings.pirAlarm];
                    openSelectPage(title, items, text, 17);
                    break;
                case R.id.setting_plugout_rl:
                    title = this.getString(R.string.plug_out_alert);
                    items = this.getResources().getStringArray(R.array.off_on);
                    text = items[deviceSettings.plugOutDetect];
                    openSelectPage(title, items, text, 18);
                    break;
                // The carrier screen gets code 21 and the UID. A non-negative result index i is
                // sent as carrier i+1.
                case R.id.setting_carrier_rl:
                    Intent mintent2;
                    mintent2 = new Intent();
                    mintent2.setClass(this, CarrierSettingActivity.class);
                    Bundle mbundle = new Bundle();
                    mbundle.putInt("code", 21);
                    mbundle.putString("uid", deviceUid);
                    mintent2.putExtras(mbundle);
                    startActivityForResult(mintent2, 21);
                    break;
                case R.id.setting_sm_rl:
                    title = this.getString(R.string.setting_sleep_mode);
                    items = this.getResources().getStringArray(R.array.sleep_mode);
                    text = items[deviceSettings.sleepMode > 0 ? 1 : 0];
                    openSelectPage(title, items, text, 24);
                    break;
                // The off label is preselected unless autoSleepTime matches one of the listed
                // minutes.
                case R.id.setting_timeout_rl:
                    title = this.getString(R.string.setting_online_time);
                    text = timeoutOptions[6];
                    switch (deviceInfo.autoSleepTime) {
                        case 0:
                            text = timeoutOptions[6];
                            break;
                        case 5:
                            text = timeoutOptions[0];
                            break;
                        case 10:
                            text = timeoutOptions[1];
                            break;
                        case 15:
                            text = timeoutOptions[2];
                            break;
                        case 30:
                            text = timeoutOptions[3];
                            break;
                        case 45:
                            text = timeoutOptions[4];
                            break;
                        case 60:
                            text = timeoutOptions[5];
                            break;
                    }
                    openSelectPage(title, timeoutOptions, text, 19);
                    break;
                // The current retry count is mapped back to its label index, with 1 hour as the
                // fallback.
                case R.id.setting_retry_rl:
                    title = this.getString(R.string.setting_sim_retry);
                    switch (deviceSettings.simRetry) {
                        case 1:
                            text = retryOptions[0];
                            break;
                        case 2:
                            text = retryOptions[1];
                            break;
                        case 4:
                            text = retryOptions[2];
                            break;
                        case 8:
                            text = retryOptions[3];
                            break;
                        case 16:
                            text = retryOptions[4];
                            break;
                        default:
                            text = retryOptions[0];
                    }
                    openSelectPage(title, retryOptions, text, 20);
                    break;
                case R.id.setting_name_rl:
                    showNameEditDialog(true);
                    break;
                case R.id.setting_vol_rl:
                    intent = new Intent(this, VolSettingActivity.class);
                    intent.putExtra("uid", deviceUid);
                    startActivity(intent);
                    break;
                case R.id.setting_mute_rl:
                    title = this.getString(R.string.microphone);
                    items = this.getResources().getStringArray(R.array.on_off);
                    text = items[deviceSettings.micMute];
                    openSelectPage(title, items, text, 25);
                    break;
                case R.id.setting_defence_rl:
                    intent = new Intent(this, DefenceSettingActivity.class);
                    intent.putExtra("uid", deviceUid);
                    startActivity(intent);
                    break;
                // Time sync. Chinese locales send the DST state from the phone directly. Other
                // locales ask the user in a dialog whose result string is parsed as the flag. Both
                // paths first send the device record to the server without a message.
                case R.id.setting_asytime_rl:
                    if (UbiaUtil.isCN(this)) {
                        updateDeviceInfo(deviceInfo.nickName, deviceInfo.viewPassword, false, false);
                        deviceSettings.setTimeFormat(this, UbiaUtil.isDaylightTime() ? 1 : 0);
                    } else {
                        DialogUtil.getInstance().daylightDialog(this, new DialogUtil.DialogCallback() {
                            @Override
                            public void commit(String data) {
                                updateDeviceInfo(deviceInfo.nickName, deviceInfo.viewPassword, false, false);
                                deviceSettings.setTimeFormat(AdvancedSettingActivity.this, Integer.parseInt(data));
                            }

                            @Override
                            public void commit() {

                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }

                    break;
                // Sends the phone's time-zone offset, as given by getTimeZoneDiffHor, directly to
                // the device.
                case R.id.setting_asytimezone_rl:
                    int diff = UbiaUtil.getTimeZoneDiffHor();
                    deviceSettings.setTimeZone(diff);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Shows the AP SSID and password. On commit, the new name and password are sent to the device
     * as user credentials, and the name is also stored as the nickname and the shared AP name.
     */
    private void showApInfoDialog() {
        DialogUtil.getInstance()
                .showApInfoDialog(
                        this,
                        deviceSettings.apSsid,
                        deviceSettings.apPassword,
                        new DialogUtil.DialogCallback() {

                            @Override
                            public void commit() {
                            }

                            @Override
                            public void commit(String data) {
                                // The dialog returns "name,pwd" in a single string. Text without a
                                // comma makes the index-1 lookup throw.
                                LogUtils.dTag("guo..ap", data.split(",")[0]);
                                UbiaUtil.apName = data.split(",")[0];
                                settingNameTv.setText(UbiaUtil.apName);
                                deviceInfo.nickName = UbiaUtil.apName;
                                String name = data.split(",")[0];
                                String pwd = data.split(",")[1];
                                cameraDevice.commander.setUserCredentials(name, pwd);
                                LogUtils.dTag("guo..ap", "" + name);
                            }

                            @Override
                            public void cancel() {
                            }
                        });
    }

    /**
     * One dialog with three callbacks: the name, the view password, and the old and new lock
     * passwords. editName decides whether the name field can be edited.
     */
    private void showNameEditDialog(boolean editName) {
        DialogUtil.getInstance().showNamePwdDialog(this, cameraDevice.info.nickName, editName,
                new DialogUtil.DialogCallback() {
                    @Override
                    public void commit(String name) {
                        // An empty name only shows a prompt and an unchanged name does nothing. A
                        // new name is shown at once and sent to the server, and a failed request
                        // puts the old nickname back.
                        if (TextUtils.isEmpty(name)) {
                            getHelper().showMessage(R.string.add_input_name);
                        } else if (!deviceInfo.nickName.equals(name)) {
                            showWaitDialog();
                            updateDeviceInfo(name, deviceInfo.viewPassword, false, true);
                            settingNameTv.setText(name);
                        }
                    }

                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void commit() {
                    }
                }, new DialogUtil.DialogCallback() {
                    @Override
                    public void commit(String viewPassword) {
                        // The view password is changed on the device, and the local copy is
                        // updated straight away without waiting for an answer.
                        if (!deviceInfo.viewPassword.equals(viewPassword)) {
                            showWaitDialog();
                            cameraDevice.commander.changeViewPassword(deviceInfo.viewPassword, viewPassword,
                                    deviceInfo.nickName, cameraDevice.info.location);
                            deviceInfo.viewPassword = viewPassword;
                        }
                    }

                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void commit() {
                    }
                }, new DialogUtil.PasswordDialogCallback() {
                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void commit() {
                    }

                    // The device answers a lock-password change with type 51, which stores the
                    // outcome.
                    @Override
                    public void commit(String oldPassword, String newPassword) {
                        deviceSettings.setAccountInfo(oldPassword, newPassword);
                    }
                });
    }

    /**
     * Sends the name, token, UID, ICCID, time difference and DST flag to the server. On success
     * the info object and the local database are updated. fromServer only chooses which success
     * message showDialog displays.
     */
    private void updateDeviceInfo(final String nkname, final String pwd, boolean fromServer,
                                  boolean showDialog) {
        try {
            UbiaApiClient uac = UbiaApiClient.getInstance();
            DeviceEditBean rb = new DeviceEditBean();
            rb.setName(nkname);
            rb.setToken(getHelper().getConfig("TOKEN"));
            rb.setDevice_uid(deviceUid);
            rb.setIcc_id(deviceInfo.iccid);
            rb.setTime_diff(String.valueOf(DateUtil.getTimeDiff()));
            rb.setEnable_dst(UbiaUtil.isDaylightTime() ? 1 : 0);
            uac.updateDevice(this, rb, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] res) {
                    super.onSuccess(statusCode, headers, res);
                    dismissWaitDialog();
                    String result = new String(res);
                    LogUtils.dTag("guo..", "updateDevice response:" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        // Only a response code of 0 counts. A response that is not 0, or one that
                        // is not JSON, produces no message at all.
                        if (code == 0) {
                            DeviceEditBean.Result r = new Gson().fromJson(result, DeviceEditBean.Result.class);
                            if (r != null) {
                                deviceInfo.viewPassword = pwd;
                                deviceInfo.nickName = nkname;
                                DeviceDao deviceDao = new DeviceDao(AdvancedSettingActivity.this);
                                deviceDao.updateDevice(deviceUid, nkname, pwd,
                                        deviceInfo.status, deviceInfo.zoneid,
                                        deviceInfo.iccid, cameraDevice.info.isImport);
                                // With showDialog set, true fromServer shows the password-changed
                                // text and false shows the name-changed text.
                                if (showDialog) {
                                    if (!fromServer) {
                                        getHelper().showMessage(R.string.page10_success_to_update_device_name);
                                    } else {
                                        getHelper().showMessage(R.string.password_modify_success);
                                    }
                                }
                                DialogUtil.getInstance().getDialog().dismiss();
                            } else {
                                getHelper().showMessage(R.string.fail);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // On failure the name label goes back to the stored nickname, except in AP mode,
                // where the label shows the SSID.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
                                      Throwable e) {
                    super.onFailure(statusCode, headers, errorResponse, e);
                    dismissWaitDialog();
                    if (!apMode) {
                        settingNameTv.setText(deviceInfo.nickName);
                    }
                    if (showDialog) {
                        getHelper().showMessage(R.string.fail);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * In AP mode the latest-version message is shown without asking the server.
     */
    private void checkVersion() {
        if (apMode) {//AP模式
            DialogUtil.getInstance().showAdvancedTextTipDialog(AdvancedSettingActivity.this,
                    getString(R.string.page10_u_firmware_update_lastversion),
                    getString(R.string.ok), null, getResources().getColor(R.color.text_color_light), Gravity.CENTER);
        } else {
            getLastVersion();
        }

    }

    /**
     * The wait dialog stays up until updateHandler calls showFirmwareUpdateDialog, which dismisses
     * it.
     */
    private void getLastVersion() {
        showWaitDialog();
        deviceSettings.checkFirmwareVersion(AdvancedSettingActivity.this,
                cameraDevice, getHelper().getConfig("TOKEN"),
                deviceInfo.modelNum, deviceInfo.deviceType, deviceSettings.firmwareVersion,
                deviceSettings.deviceName, false, updateHandler);
    }

    /**
     * Chooses between the main-firmware offer, the secondary-firmware offer and the up-to-date
     * message, using the values the version check stored. Opening it hides the red dot and records
     * the dialog flag under the current firmware version.
     */
    private void showFirmwareUpdateDialog() {
        try {
            dismissWaitDialog();
            redDotImg.setVisibility(View.GONE);
            SharedPreferencesMaganger
                    .setFwDialogFlag(AdvancedSettingActivity.this, deviceSettings.firmwareVersion, 1);

            LogUtils.dTag("guo..",
                    "lastVersion=" + deviceInfo.lastFwVer + ".localVersion=" + deviceInfo.fwVer);
            // The main offer needs both version ints to be positive, the server version to be
            // higher, and getMinVer to return false for "0.1.18".
            if (deviceInfo.fwVer > 0
                    && deviceInfo.lastFwVer > 0
                    && deviceInfo.lastFwVer > deviceInfo.fwVer
                    && !getHelper().getMinVer(deviceSettings.firmwareVersion, "0.1.18")) {
                String msg =
                        getString(R.string.page10_u_firmware_update_newversion)
                                + deviceSettings.lastVersion
                                + " \n"
                                + deviceSettings.lastFirmwareDescription;
                getHelper()
                        .showDialog(
                                getString(R.string.page10_u_firmware_update_prompt),
                                msg,
                                new ShowDialogCallback() {
                                    @Override
                                    public void callback(boolean confirm) {
                                        if (confirm) {
                                            // An update starts only when the battery is above the
                                            // application's OTA threshold or the device is
                                            // hardware_pkg 23. Clearing waitingResult lets the
                                            // 4630 progress packets through.
                                            if (battery > UbiaApplication.OTABATTERY
                                                    || deviceInfo.hardware_pkg == 23) {
                                                progressBar.show();
                                                redDotImg.setVisibility(View.GONE);
                                                deviceSettings.waitingResult = false;
                                                UbiaApplication.isSetupDevice = true;
                                                if (!deviceSettings.sendFirmwareUpdateReq(false)) {
                                                    progressBar.dismiss();
                                                    getHelper().showMessage(R.string.login_neterror);
                                                }
                                            } else {
                                                // The tip text has its literal "30" replaced with
                                                // the threshold in use.
                                                DialogUtil.getInstance()
                                                        .showTextTipDialog(
                                                                AdvancedSettingActivity.this,
                                                                getString(R.string.live_lowpower_ota)
                                                                        .replace(
                                                                                "30",
                                                                                ""
                                                                                        + UbiaApplication.OTABATTERY),
                                                                getString(R.string.ok), null);
                                            }
                                        } else {
                                            // Declining clears the red flag for this device, so
                                            // the 961 refresh no longer shows the dot.
                                            SharedPreferencesMaganger.setFwRedFlag(
                                                    AdvancedSettingActivity.this,
                                                    cameraDevice.getUid(), 0);
                                            progressBar.dismiss();
                                        }
                                    }
                                });
            } else {
                LogUtils.dTag("guo..", "lastVersion4G=" + deviceSettings.latestVersionCode
                        + ".localVersion4G=" + deviceSettings.extraFlag);
                // The secondary offer compares the server code with the extraFlag word. A code of
                // 0 means no offer.
                if (deviceSettings.latestVersionCode != 0
                        && deviceSettings.latestVersionCode > deviceSettings.extraFlag) {
                    String msg =
                            getString(R.string.page10_u_firmware_update_newversion)
                                    + deviceSettings.latestVersion
                                    + " \n"
                                    + deviceSettings.firmwareDescription;
                    getHelper()
                            .showDialog(
                                    getString(R.string.page10_u_firmware_update_prompt),
                                    msg,
                                    new ShowDialogCallback() {
                                        @Override
                                        public void callback(boolean confirm) {
                                            if (confirm) {
                                                if (battery > UbiaApplication.OTABATTERY || deviceInfo.hardware_pkg == 23) {
                                                    deviceSettings.waitingResult = false;
                                                    progressBar.show();
                                                    if (!deviceSettings.sendFirmwareUpdateReq(true)) {
                                                        progressBar.dismiss();
                                                        getHelper().showMessage(
                                                                R.string.login_neterror);
                                                    }
                                                } else {
                                                    DialogUtil.getInstance()
                                                            .showTextTipDialog(
                                                                    AdvancedSettingActivity.this,
                                                                    getString(
                                                                            R.string.live_lowpower_ota)
                                                                            .replace(
                                                                                    "30",
                                                                                    ""
                                                                                            + UbiaApplication.OTABATTERY),
                                                                    getString(R.string.ok), null);
                                                }
                                            } else {

                                                progressBar.dismiss();
                                            }
                                        }
                                    });
                } else {
                    // No newer version, or version values not yet set, show the latest-version
                    // message.
                    DialogUtil.getInstance().showAdvancedTextTipDialog(AdvancedSettingActivity.this,
                            getString(R.string.page10_u_firmware_update_lastversion),
                            getString(R.string.ok), null, getResources().getColor(R.color.text_color_light), Gravity.CENTER);

                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * After confirmation a 60 second failure timeout (message 2) is armed and a status request is
     * sent. A state of 3, 4 or 5 that comes in earlier cancels the timeout and posts success.
     */
    private void confirmRestart() {
        DialogManager.getInstance().showOkDialog(this, getString(R.string.setting_restart),
                getString(R.string.ok), getString(R.string.setting_restart_tip), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        restarting = true;
                        uiHandler.sendEmptyMessageDelayed(2, 60 * 1000);
                        showTextDialog(getString(R.string.setting_restart_wait));
                        deviceSettings.sendStatusRequest();
                        DialogManager.getInstance().dismiss2();
                    }
                });
    }

    /**
     * The SD dialog gets sizes, display mode and cloud flags. Its cancel action asks the device
     * for configuration again as long as the total size is not negative.
     */
    private void showSdInfoDialog() {
        DialogUtil.getInstance().showSDInfoDialog(
                this,
                cameraDevice,
                deviceSettings.providerCloud,
                getString(R.string.page10_btnSDCard),
                deviceSettings.totalSize,
                deviceSettings.freeSize,
                deviceSettings.ipFirstOctet,
                deviceSettings.videoToSd,
                deviceSettings.sdMemoryDisplay,
                deviceInfo,
                new DialogUtil.DialogCallback() {

                    @Override
                    public void commit() {
                        // Confirming the format shows a wait dialog with 60 as its first argument
                        // and the failure text as its second argument. The 897 answer then
                        // dismisses it.
                        showWaitDialog(60, getString(R.string.fail));
                    }

                    @Override
                    public void commit(String data) {
                    }

                    @Override
                    public void cancel() {
                        if (deviceSettings.totalSize >= 0) {
                            deviceSettings.sendClearConfig();
                        }
                    }
                });
    }

    /**
     * Turns each picker's "result" index into a device setter chosen by request code. A null
     * Intent, for example when the picker is left without choosing, changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            int i = data.getIntExtra("result", 0);
            LogUtils.dTag(logTag, "onActivityResult result=" + i);
            if (requestCode == 25) {
                LogUtils.dTag(logTag, "onActivityResult requestCode = MUTE_CODE");
                deviceSettings.setMicMute(i);
            }
            if (requestCode == 24) {
                LogUtils.dTag(logTag, "onActivityResult requestCode = SLEEP_MODE");
                deviceSettings.setSleepMode(i);
            }
            if (requestCode == 2) {
                LogUtils.dTag(logTag, "onActivityResult requestCode = PIR_CODE");
                deviceSettings.setPirMode(deviceUid, i, this);
            }
            if (requestCode == 1) {
                LogUtils.dTag(logTag, "onActivityResult requestCode = ENV_CODE");
                // Index 1 is sent as mode 2 and every other index as 0. The 961 display reads any
                // positive mode as index 1.
                deviceSettings.setEnvMode(i == 1 ? 2 : 0);
            }
            if (requestCode == 3) {
                LogUtils.dTag(logTag, "onActivityResult requestCode = FLIP_CODE");
                deviceSettings.setFlip(i);
            }
            if (requestCode == 4) {
                LogUtils.dTag(logTag, "onActivityResult requestCode = DT_CODE");
                // This is the same split as the dormancy picker. For the first three label sets,
                // index i is sent as i+1. For the "_now" set, whose first entry comes before 15,
                // the index is sent unchanged.
                if (deviceSettings.firmwareVersion == null
                        || Integer.parseInt(deviceSettings.firmwareVersion.split("\\.")[2]) == 12
                        || ((!deviceInfo.is4GDevice || deviceSettings.isNewerVersion(deviceSettings.firmwareVersion, "7.53"))
                        && (deviceSettings.isNewerVersion(deviceSettings.firmwareVersion, "7.53")
                        || deviceInfo.deviceType < 3
                        || deviceSettings.isNewerVersion(deviceSettings.deviceName, "1.29")))) {
                    try {
                        // Index 3 is the 255 entry in those sets. It asks for confirmation first
                        // on firmware accepted against "11.4" or with third part 12.
                        if ((i == 3) && (deviceSettings.isNewerVersion(deviceInfo.firmwareVersion, "11.4") || (Integer.parseInt(deviceInfo.firmwareVersion.split("\\.")[2]) == 12))) {
                            DialogManager.getInstance().showConfirmIconDialog(this, R.mipmap.notice, getString(R.string.ok), getString(R.string.setting_dormancytime_tip),
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            deviceSettings.setDetectTime(deviceUid, i + 1, AdvancedSettingActivity.this);
                                            DialogManager.getInstance().dismiss2();
                                        }
                                    });
                        } else {
                            deviceSettings.setDetectTime(deviceUid, i + 1, AdvancedSettingActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (i == 4) {
                    DialogManager.getInstance().showConfirmIconDialog(this, R.mipmap.notice, getString(R.string.ok), getString(R.string.setting_dormancytime_tip),
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    deviceSettings.setDetectTime(deviceUid, i, AdvancedSettingActivity.this);
                                    DialogManager.getInstance().dismiss2();
                                }
                            });
                } else {
                    deviceSettings.setDetectTime(deviceUid, i, AdvancedSettingActivity.this);
                }
            }
            if (requestCode == 5) {
                LogUtils.dTag(logTag, "onActivityResult requestCode = LED_CODE");
                deviceSettings.setLed(i);
            }
            if (requestCode == 6) {
                LogUtils.dTag(logTag, "onActivityResult requestCode = MD_CODE");
                deviceSettings.setMotionDetect(i);
            }
            if (requestCode == 9) {
                LogUtils.dTag(logTag, "onActivityResult requestCode = POWER_CODE");
                deviceSettings.setAcPower(i);
            }
            if (requestCode == 7) {
                LogUtils.dTag(logTag, "onActivityResult requestCode = ALARM_CODE");
                deviceSettings.setAlarmMode(i);
            }
            if (requestCode == 8) {
                LogUtils.dTag(logTag, "onActivityResult requestCode = RECORD_CODE");
                deviceSettings.setRecordMode(i);
            }
            // Indexes 0 to 3 become 5, 10, 20 and 30. Any other index sends 0. The value is also
            // stored on the info object so the picker preselects it next time.
            if (requestCode == 23) {
                int duration = 0;
                switch (i) {
                    case 0:
                        duration = 5;
                        break;
                    case 1:
                        duration = 10;
                        break;
                    case 2:
                        duration = 20;
                        break;
                    case 3:
                        duration = 30;
                        break;
                }
                deviceSettings.setRecordDuration(duration);
                deviceInfo.recduration = duration;
            }
            if (requestCode == 9) {
                LogUtils.dTag(logTag, "onActivityResult requestCode = POWER_CODE");
                deviceSettings.setAcPower(i);
            }
            // Index i becomes an hour offset of i minus 12. For example, index 20 becomes +8.
            if (requestCode == 10) {
                LogUtils.dTag(logTag, "onActivityResult requestCode = TIMEZONE_CODE");
                deviceSettings.setTimeZone(i - 12);
            }
            // The picker index is 0-based and the EV mode is 1-based, so index 1 is stored as mode
            // 2.
            if (requestCode == 15) {
                LogUtils.dTag(logTag, "onActivityResult requestCode = EV_CODE");
                deviceSettings.setEvMode(i + 1);
                deviceInfo.evMode = i + 1;
            }
            if (requestCode == 17) {
                LogUtils.dTag(logTag, "onActivityResult requestCode = PIR_ALARM_CODE:" + i);
                deviceSettings.setPirAlarm(i);
            }
            if (requestCode == 18) {
                LogUtils.dTag(logTag, "onActivityResult requestCode = PLUGOUT_CODE:" + i);
                deviceSettings.setPlugOutDetect(i);
            }
            if (requestCode == 21) {
                LogUtils.dTag(logTag, "onActivityResult requestCode = CARRIER_CODE:" + i);
                if (i >= 0) {
                    deviceSettings.setCarrier(i + 1);
                }
            }
            // Indexes 0 to 4 become 1, 2, 4, 8 and 16. Any other index sends 0.
            if (requestCode == 20) {
                int retry = 0;
                switch (i) {
                    case 0:
                        retry = 1;
                        break;
                    case 1:
                        retry = 2;
                        break;
                    case 2:
                        retry = 4;
                        break;
                    case 3:
                        retry = 8;
                        break;
                    case 4:
                        retry = 16;
                        break;
                }
                deviceSettings.setSimRetry(retry);
            }
            // Indexes 0 to 5 become 5 to 60 minutes, and index 6 becomes 0. The count passed to
            // TimeDispatcher is in seconds. For example, index 3 gives 30 minutes, that is 1800.
            if (requestCode == 19) {
                LogUtils.dTag(logTag, "onActivityResult requestCode = TIMEOUT_CODE:" + i);
                int t = 0;
                switch (i) {
                    case 0:
                        t = 5;
                        break;
                    case 1:
                        t = 10;
                        break;
                    case 2:
                        t = 15;
                        break;
                    case 3:
                        t = 30;
                        break;
                    case 4:
                        t = 45;
                        break;
                    case 5:
                        t = 60;
                        break;
                }
                deviceInfo.autoSleepTime = t;
                deviceSettings.setIdleTime(t);
                deviceInfo.autoSleepTimeCount = t * 60;
                TimeDispatcher.getInstance().TimeUTCStatecallback(deviceInfo.autoSleepTimeCount);
            }


        }
    }

    /**
     * The layout is set before super.onCreate. initData must run before initView, because initView
     * dereferences cameraDevice and deviceInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_device_setting);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setTitle(getString(R.string.page10_dialog_AdvancedSetting));
        ActivityManager.getAppManager().addActivity(this);
        initData();
        initView();

    }

    /**
     * Reads the extras, finds the device, and sends the first configuration request with a
     * one-second resend check. It also builds the label arrays that the 961 refresh needs.
     */
    private void initData() {
        Intent it = getIntent();
        if (it != null) {
            Bundle b = it.getExtras();
            if (b != null) {
                deviceUid = b.getString("dev_uid");
                battery = b.getInt("battery");
                apMode = b.getBoolean("apmode");
                updateMode = b.getBoolean("update");
            }
        }
        // The device held by the main camera list is preferred, with the database copy as a
        // fallback. If neither exists, the info and settings stay null.
        cameraDevice = MainCameraFragment.findDeviceByUid(deviceUid);
        if (cameraDevice == null) {
            cameraDevice = new DeviceDao(this).getDevice(deviceUid);
        }
        if (cameraDevice != null) {
            deviceInfo = cameraDevice.info;
            deviceSettings = cameraDevice.commander;
        }
        if (deviceSettings != null) {
            // listening before asking, so an answer that comes before onResume is not lost
            initCallback();
            deviceSettings.sendClearConfig();
            pollHandler.sendEmptyMessageDelayed(0, 1000);
        }

        // The order of these labels fixes the meaning of indexes 0 to 6 used by the display and by
        // result code 19.
        timeoutOptions =
                new String[]{
                        "5" + getString(R.string.minute),
                        "10" + getString(R.string.minute),
                        "15" + getString(R.string.minute),
                        "30" + getString(R.string.minute),
                        "45" + getString(R.string.minute),
                        "60" + getString(R.string.minute),
                        getString(R.string.close)
                };

        // German labels for 2 to 16 hours are fixed strings, while the 1-hour label still uses the
        // resource.
        if (Locale.getDefault().getLanguage().equals("de")) {
            retryOptions = new String[]{
                    "1" + getString(R.string.hour_tip),
                    "2 Stunden",
                    "4 Stunden",
                    "8 Stunden",
                    "16 Stunden"
            };
        } else {
            retryOptions = new String[]{
                    "1" + getString(R.string.hour_tip),
                    "2" + getString(R.string.hour_tip),
                    "4" + getString(R.string.hour_tip),
                    "8" + getString(R.string.hour_tip),
                    "16" + getString(R.string.hour_tip)
            };
        }
    }

    /**
     * Attaches the click listener to the rows and applies the rules for owners, AP mode and
     * firmware. It starts an immediate update when updateMode is set.
     */
    private void initView() {
        setTitle(getString(R.string.page10_dialog_AdvancedSetting));

        settingSdRl.setOnClickListener(this);
        settingRestartRl.setOnClickListener(this);
        settingPirRl.setOnClickListener(this);
        settingTimeoutRl.setOnClickListener(this);
        settingRetryRl.setOnClickListener(this);
        settingEvRl.setOnClickListener(this);
        settingEnvRl.setOnClickListener(this);
        settingFlipRl.setOnClickListener(this);
        settingDtRl.setOnClickListener(this);
        settingRdRl.setOnClickListener(this);
        settingWifiRl.setOnClickListener(this);
        settingDefenceRl.setOnClickListener(this);
        settingLedRl.setOnClickListener(this);
        settingMdRl.setOnClickListener(this);
        settingAlarmRl.setOnClickListener(this);
        settingRecordModeRl.setOnClickListener(this);
        settingPowerRl.setOnClickListener(this);
        settingTimezoneRl.setOnClickListener(this);
        settingAsyTimeZoneRl.setOnClickListener(this);
        settingAsyTimeRl.setOnClickListener(this);
        settingVolRl.setOnClickListener(this);
        settingCarrierRl.setOnClickListener(this);
        settingMuteRl.setOnClickListener(this);
        settingLogRl.setOnClickListener(this);
        settingCheckVersionRl.setOnClickListener(this);
        updateBtn.setOnClickListener(this);
        settingApRl.setOnClickListener(this);
        settingPirAlarmRl.setOnClickListener(this);
        settingPlugoutRl.setOnClickListener(this);
        settingSmRl.setOnClickListener(this);
        // Owners can edit the lock password when function[3] is 1, and can edit the name unless in
        // AP mode. Non-owners see the lock row greyed without a listener, lose the name row and
        // the time-sync row, and see the update text greyed.
        if (cameraDevice.info.owner == 1) {
            if (cameraDevice.info.function[3] == 1) {
                settingLockPwdRl.setVisibility(View.VISIBLE);
                settingLockPwdRl.setOnClickListener(this);
            }
            if (apMode) {
                updateInfoTv.setTextColor(getResources().getColor(R.color.img_gary));
            } else {
                settingNameRl.setOnClickListener(this);
            }
        } else {
            settingAsyTimeRl.setVisibility(View.GONE);
            if (cameraDevice.info.function[3] == 1) {
                settingLockPwdRl.setVisibility(View.VISIBLE);
                lockPwdTv.setTextColor(getResources().getColor(R.color.img_gary));
            }
            updateInfoTv.setTextColor(getResources().getColor(R.color.img_gary));
            settingNameRl.setVisibility(View.GONE);
        }
        findViewById(R.id.left_ll).setOnClickListener(this);
        findViewById(R.id.setting_share_rl).setOnClickListener(this);
        // On firmware whose third part is 11 or more, the dormancy row is retitled with the
        // record-duration text.
        String firmVersion = deviceInfo.firmwareVersion;
        if (firmVersion != null && Integer.parseInt(firmVersion.split("\\.")[2]) >= 11) {
            settingDtTitle.setText(R.string.setting_record_duration);
        }
        progressBar = new MyProgressBar(this, null);
        // The callbacks are registered again before the request so that the progress packets reach
        // this screen. If the request cannot be sent, the progress bar is closed without a
        // message.
        if (updateMode) {
            initCallback();
            progressBar.show();
            deviceSettings.waitingResult = false;
            if (!deviceSettings.sendFirmwareUpdateReq(false)) {
                progressBar.dismiss();
            }
        }
    }

    /**
     * Clears the setup flag and every pending uiHandler message, so no timeout or counter runs
     * after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        UbiaApplication.isSetupDevice = false;
        uiHandler.removeCallbacksAndMessages(null);
        if (IoCtrlDispatcher.getInstance().getDelegate() == this) {
            IoCtrlDispatcher.getInstance().setDelegate(null);
        }
        ActivityManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * onPause cleared the login delegate, so both delegates are registered again here. The
     * live-view markers are also reset because this screen is now in front.
     */
    @Override
    protected void onResume() {
        initCallback();
        waitingResult = false;
        UbiaApplication.currentDeviceLive = "";
        cameraDevice.setLiveFlags(false, false);
        super.onResume();
    }

    @Override
    protected void onStop() {
        stopped = true;
        super.onStop();
    }

    /**
     * Only the login delegate is released here. IO replies keep arriving while the pickers are
     * open, and refreshHandler's pending reconnect is cancelled.
     */
    @Override
    protected void onPause() {
        super.onPause();
        DeviceLoginDispatcher.getInstance().setDelegate(null);
        refreshHandler.removeMessages(0);
    }

    private void initCallback() {
        IoCtrlDispatcher.getInstance().setDelegate(this);
        DeviceLoginDispatcher.getInstance().setDelegate(this);
    }

    /**
     * Reacts to session state changes. A lost session either reconnects at once or, while an
     * update or restart is in progress, drives the wait counter. States 3, 4 and 5 settle a
     * running update or restart.
     */
    @Override
    public void DeviceStateCallbackToUiInterface(String uid, int state) {
        LogUtils.dTag("guo..", "device=" + cameraDevice.getUid() + ".state=" + state
                + ", state == CLI_SESSION_TIMEOUT=" + (state == 6));
        if (cameraDevice != null) {
            switch (state) {
                case -2013:
                case 6:
                    // 长时间收不到连接消息
                    if (!updating && !restarting) {
                        cameraDevice.reconnect();
                    } else {
                        // While the progress dialog is showing, a reconnect is scheduled five
                        // seconds later and the counter starts from 0 unless it is already
                        // running. waitingResult is set so that any further progress packets are
                        // ignored.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            refreshHandler.sendEmptyMessageDelayed(0, 5 * 1000);
                            if (!uiHandler.hasMessages(0)) {
                                deviceSettings.updateWaitProgress = 0;
                                uiHandler.sendEmptyMessage(0);
                            }
                            deviceSettings.waitingResult = true;
                        } else {
                            cameraDevice.reconnect();
                        }
                    }
                    break;
                case 3:
                case 4:
                case 5:
                    // 升级完成
                    LogUtils.dTag(logTag, "升级完成 isUpdating=" + updating);
                    if (updating) {
                        uiHandler.removeMessages(0);
                        refreshHandler.removeMessages(0);
                        // 60*1000/30 is 2000 ms. Success is posted after that delay, and a
                        // configuration request is sent at the same time, so that parseDeviceInfo
                        // can remove message 1 and post the outcome based on the version it finds.
                        uiHandler.sendEmptyMessageDelayed(1, 60 * 1000 / 30);
                        cameraDevice.commander.sendClearConfig();
                    }
                    // For a restart, reaching one of these states counts as success and cancels
                    // the 60 second failure timeout.
                    if (restarting) {
                        uiHandler.removeMessages(2);
                        uiHandler.sendEmptyMessage(1);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Listed types are passed as raw packets to uiHandler. Type 961 is decoded here and cancels
     * the pending resend. Any other type asks the device for configuration again.
     */
    private void updateDataToUI(int type, byte[] data) {
        switch (type) {
            case 41:
            case 51:
            case 53:
            case 283:
            case 819:
            case 897:
            case 4630:
            case 4632:
            case 4677:
                Message msg = uiHandler.obtainMessage();
                msg.what = type;
                msg.obj = data;
                uiHandler.sendMessage(msg);
                break;
            case 961:
                pollHandler.removeMessages(0);
                retryCount = 0;
                parseDeviceInfo(data);
                break;
            default:
                LogUtils.dTag(logTag, "updateDataToUI: default:" + type);
                deviceSettings.sendClearConfig();
                break;
        }
    }

    /**
     * Every IO reply goes through updateDataToUI. The channel arguments and the result code are
     * not used.
     */
    @Override
    public void IOCtrlResultCallback(int sessionChannel, int avChannel, int type, byte[] data, int result) {
        updateDataToUI(type, data);
    }

    @Override
    public void DeviceLoginCallbackToUiInterface(String uid, byte[] result, String nodeId) {

    }

    /**
     * Each call creates a new spinner dialog starting at 0% and replaces the previous reference.
     * It is only shown when the activity is not finishing.
     */
    public void showDialog() {
        LogUtils.eTag("SettingActivity...guo", "showDialog");
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        String allString = getText(R.string.page10_u_firmware_updating).toString();
        progressDialog.setMessage(allString + "0%");
        progressDialog.setCanceledOnTouchOutside(false);
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

}
