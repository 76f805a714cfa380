/*
 * Drives Bluetooth LE camera setup. A scan callback registered in initBle passes the raw bytes of
 * each scan result that has a record into perData, which reads a type byte. New devices (F1, and
 * F5 when nothing is selected) are recorded, while packets for the selected device go to
 * BleResultCallbackInterface_Manager. showDialog lists the collected devices, and selectDevice
 * routes the committed choice to a setup screen or a tip based on its advertised status. Reset and
 * device-info requests go out through BleSender; the info reply arrives in segments gathered into
 * a shared buffer. All state is static, so initBle must run first to set the context.
 */
package cn.sylato.util;

import common.BleSender;
import common.HexUtil;
import ble.LogUtil;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import api.ApiResponseHandler;
import api.UbiaApiClient;
import app.dialog.DialogManager;

import cn.sylato.UBell.R;
import cn.sylato.activity.adddevice.AddCameraBleSearchActivity;
import cn.sylato.activity.adddevice.AddCameraInfoActivity;
import cn.sylato.activity.adddevice.apn.ApnInfoActivity;
import cn.sylato.bean.result.ResultBase;
import cn.sylato.bean.result.ResultDeviceAddInfo;
import cn.sylato.interfaceManager.BleResultCallbackInterface_Manager;
import cn.sylato.widget.DialogUtil;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.LogUtils;
import com.sylato.IOTC.Packet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import camera.CameraDevice;

/**
 * Every member is static, so all callers share one selection, one device list and one progress
 * dialog; a second setup flow would overwrite the first one's state.
 */
public class BleUtil {

    /**
     * UID prefix of the device being set up. Null means nothing is selected: F3, F7, FD and FF
     * packets are then ignored, and F5 packets register a device instead of being forwarded.
     */
    public static String currUidPrefix = null;
    /**
     * Devices seen in F1 or F5 advertisements, in discovery order. hasExist searches this list by
     * UID, and the chooser dialog shows it with index 0 preselected by showDialog.
     */
    public static List<CameraDevice> devices = new ArrayList<>();
    public static CameraDevice currDevice;

    private static ProgressDialog progressDialog;

    /**
     * Acts as the wait-dialog timeout. showWaitDialog queues message 0 with a 20000 ms delay. If
     * getDeviceInfo or the dismiss listener has not removed it by then, the dialog is closed and a
     * failure toast appears. Returning false lets the Handler's own handleMessage run as well.
     */
    private static Handler UIHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (getProgressDialog() != null) {

                getProgressDialog().dismiss();
                ToastUtils.showLong(R.string.fail);

            }

            return false;
        }
    });
    /**
     * Counter stamped into each device-info request; the byte cast makes it wrap every 256
     * requests.
     */
    private static int seq;

    /**
     * Only flips the scanner's flag when it is off, so a repeated call changes nothing.
     */
    public static void startScanBle() {
        LogUtil.log("dev..", "startScanBle!!!" + BleSender.getInstance().getScanner().isScanning());
        if (!BleSender.getInstance().getScanner().isScanning()) {
            BleSender.getInstance().getScanner().setScanning(true);
        }
    }

    public static void stopScanBle() {
        if (BleSender.getInstance().getScanner().isScanning()) {
            BleSender.getInstance().getScanner().setScanning(false);
        }
    }

    /**
     * Forgets the selection and every discovered device; the scanner and the context are left as
     * they are.
     */
    public static void clearBle() {
        currUidPrefix = null;
        currDevice = null;
        devices.clear();
    }


    /**
     * Must run before any packet is handled, because perData builds CameraDevice objects and
     * dialogs from the context stored here. isBle is reset until selectDevice sets it again.
     */
    public static void initBle(Context context) {
        LogUtil.log("dev..", "initBle scan");
        BleUtil.context = context;
        BleUtil.isBle = false;
        BleSender.getInstance().init(context,BleSender.serviceUuid,BleSender.serviceDataUuid,0xfff6);
        // Only single results are acted on; batch results and scan failures do nothing beyond the
        // superclass call.
        BleSender.getInstance().startScan(new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                super.onScanResult(callbackType, result);
                dispatchScanResult(result);
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                super.onBatchScanResults(results);
            }

            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
            }
        });
    }

    private static void dispatchScanResult(ScanResult result) {

        onReceiveData(result);
    }


    /**
     * Clears the selection, drops the stored context and cancels a pending wait-dialog timeout, so
     * that message no longer fires after this.
     */
    public static void onDestroy() {
        clearBle();
        context = null;
        UIHandler.removeMessages(0);
    }


    /**
     * Skips results that lack a device or scan record. The full raw advertisement goes to perData.
     * Any exception while reading or decoding, such as an index past the end of a short packet, is
     * caught and dropped, so that advertisement is ignored.
     */
    private static void onReceiveData(ScanResult result) {
        BluetoothDevice ble = result.getDevice();
        ScanRecord record = result.getScanRecord();
        if(record==null)
            return;
        if(ble==null)
            return;
        try
        {
            String AdvertiseData = HexUtil.toHexString(record.getBytes());
            String ServiceData = HexUtil.toHexString(record.getServiceData(BleSender.serviceDataUuid));
            String manufacturerData = HexUtil.logPair(0xfff6, 2);
            String manufacturerSpecificData = HexUtil.toHexString(record.getManufacturerSpecificData(0xfff6));
            String deviceName = record.getDeviceName();
             perData(record.getBytes());

        }catch (Exception e){
        }

    }

    /**
     * Type codes read from byte 2 of an incoming advertisement (RECEIVE) or written as byte 0 of
     * an outgoing packet. perData compares them with the unsigned value of that byte.
     */
    public static int PREFIX_SEND_F2 = 0xf2;
    public static int PREFIX_SEND_F4 = 0xf4;
    public static int PREFIX_SEND_F6 = 0xf6;
    public static int PREFIX_SEND_F8 = 0xf8;
    public static int PREFIX_SEND_F9 = 0x0f;
    public static int PREFIX_SEND_FA = 0xfa;
    public static int PREFIX_SEND_FE = 0xfe;//get info
    public static int PREFIX_RECEIVE_F1 = 0xf1;
    public static int PREFIX_RECEIVE_F3 = 0xf3;
    public static int PREFIX_RECEIVE_F5 = 0xf5;
    public static int PREFIX_RECEIVE_F7 = 0xf7;
    public static int PREFIX_RECEIVE_FD = 0xfd;
    public static int PREFIX_RECEIVE_FF = 0xff;//device info

    /**
     * An F1 packet is accepted only when the big-endian int at offset 10 equals this value; other
     * F1 packets are dropped.
     */
    public static int MIGICWORD = 0x7E6D915F;

    /**
     * Status codes advertised in byte 18 of an F1 packet. The Wi-Fi and 4G sets reuse the same
     * numbers (0 is both WIFI_OK and 4G_CONNECT_SUCC), so selectDevice reads a status only
     * together with is4GDevice.
     */
    public static final int BLE_WIFI_OK = 0;
    public static final int BLE_WIFI_NO_UID = 1;
    public static final int BLE_WIFI_UID_FFF = 2;
    public static final int BLE_4G_CONNECT_SUCC = 0;
    public static final int BLE_4G_DEV_ERR = 1;
    public static final int BLE_4G_P4P_OK = 2;
    public static final int BLE_4G_NET_OK = 3;
    public static final int BLE_4G_P4P_ERR = 4;
    public static final int BLE_4G_PAIRED = 5;
    public static final int BLE_4G_SRV_ERR = 6;
    public static final int BLE_4G_APN_FAILED = 7;
    public static final int BLE_4G_APNING = 8;
    public static final int BLE_4G_RSRP_WEAK = 9;
    public static final int BLE_4G_NO_FEE = 10;
    public static final int BLE_4G_SETALIVE_OK = 11;
    public static final int BLE_4G_AS_UNREACHABLE = 12;
    public static final int BLE_4G_NO_CARD = 13;
    public static final int BLE_4G_HOST_DISCONNECT = 14;
    public static final int BLE_4G_HOST_CONNECTING = 15;
    public static final int BLE_4G_NO_UID = 16;
    public static final int BLE_4G_UID_FFF = 17;

    /**
     * Set by selectDevice when the user commits a device, and reset by initBle.
     */
    public static boolean isBle;

    /**
     * Context used for dialogs, activity launches and new CameraDevice objects. It is set by
     * initBle and showDialog and cleared by onDestroy.
     */
    public static Context context;

    /**
     * Asks the API for the add-device help document of this device's model, sent as a one-element
     * list under model_nums. On success, the first item's image and demo video URLs are copied
     * onto the device and the chooser dialog is refreshed. An empty item list or a failure leaves
     * the device unchanged.
     */
    public static void getDeviceImg(final CameraDevice device) {
        Map<String, Object> params = new LinkedHashMap<>();
        List<String> list = new ArrayList<>();
        list.add(String.valueOf(device.info.modelNum));

        params.put("model_nums", list);
        UbiaApiClient.getInstance().getDevAddHelpDoc(params, new ApiResponseHandler<ResultDeviceAddInfo>() {
            @Override
            public void onSuccess(int statusCode, ResultBase<ResultDeviceAddInfo> resultBase) {
                if (resultBase.getData().getItems().isEmpty())
                    return;
                device.info.imgUrl = resultBase.getData().getItems().get(0).getImg_url();
                device.info.videoUrl = resultBase.getData().getItems().get(0).getDemo_video_url();
                DialogUtil.getInstance().updateChoseListDialog(context,device);
            }

            @Override
            public void onFailure(String error_code, Throwable throwable) {

            }
        });

    }

    /**
     * Decodes one raw advertisement. The type byte is turned into hex text and parsed base 16 to
     * get its unsigned value. For example, byte 0xF1 reads as -15 in Java but parses here to 241,
     * which equals PREFIX_RECEIVE_F1. Only one branch below can match, since type holds a single
     * value.
     */
    private static void perData(byte[] value) {

        // byte 2 holds the packet type, bytes 4..9 the uid prefix
        String temp = HexUtil.byteToHex(value[2]);
        int type = Integer.parseInt(temp, 16);

        // Only status 0 in byte 17 goes further. The model number is then read as a short at
        // offset 14, the device type at 16 and the device status at 18.
        if (type == PREFIX_RECEIVE_F1 && Packet.byteArrayToInt_Big(value, 10) == MIGICWORD) {
            byte status = value[17];

            LogUtils.dTag("dev..", "status=" + status);
            if (status == 0) {
                byte[] temv = new byte[6];
                System.arraycopy(value, 4, temv, 0, 6);
                String uidPrefix = HexUtil.bytesToUid(temv);
                short modelnum = Packet.byteArrayToShort(value, 14);
                byte deviceType = value[16];
                byte workStatus = value[17];
                byte deviceStatus = value[18];
                LogUtils.dTag("dev..perData", "temp = " + temp + ".currUidPrefix=" + uidPrefix + ",devices=" + devices.size());
                // For a known UID, hasExist only refreshes its status (when non-zero), and the
                // status callback is told with a null payload.
                if (!hasExist(uidPrefix, deviceStatus)) {

                    final CameraDevice device = new CameraDevice(uidPrefix, context);
                    device.info.status = deviceStatus;
                    device.info.modelNum = modelnum;
                    device.info.deviceType = deviceType;

                    // These device type codes are the ones treated as 4G; every other code is
                    // handled as Wi-Fi by selectDevice.
                    device.info.is4GDevice = deviceType == 0x01 || deviceType == 0x02 || deviceType == 0x0a
                            || deviceType == 0x06 || deviceType == 0x08 || deviceType == 0x05 || deviceType == 0x0e
                            || deviceType == 0x0c|| deviceType == 0x10;
                    Log.d("dev..perData", "type = " + type + ".currUidPrefix=" + uidPrefix + ",deviceStatus=" + deviceStatus + ".workStatus=" + workStatus+".is4GDevice="+device.info.is4GDevice);
                    if(workStatus==0x00 || deviceStatus!=0x00) {

                        // The list add and dialog refresh are posted to a Handler on the calling
                        // thread's looper, so they run after this callback returns. getDeviceImg
                        // starts at once and may finish before or after that post.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                devices.add(device);
                                DialogUtil.getInstance().updateChoseListDialog(context, device);
                            }
                        });
                        getDeviceImg(device);
                    }
                    // Listeners hear about every new device, including ones that were not added to
                    // the list above.
                    BleResultCallbackInterface_Manager.getInstance().onScanResult(PREFIX_RECEIVE_F1, value);
                }
                else {
                    BleResultCallbackInterface_Manager.getInstance().onScanStatus(null, deviceStatus);
                }
            }
        }
        // F3, F7 and FD packets are forwarded only when their UID prefix equals the selected one;
        // with nothing selected they are dropped.
        if (type == PREFIX_RECEIVE_F3) {

            byte[] temv = new byte[6];
            System.arraycopy(value, 4, temv, 0, 6);
            String uidPrefix = HexUtil.bytesToUid(temv);
            if (currUidPrefix == null) {
                return;
            } else {
                if (uidPrefix.equals(currUidPrefix)) {
                    BleResultCallbackInterface_Manager.getInstance().onScanResult(PREFIX_RECEIVE_F3, value);
                }
            }
        }
        // With nothing selected, an F5 packet resets that device, stops advertising and registers
        // the device if it is new, reporting it to listeners as an F1 result. Once a device is
        // selected, only its own F5 packets are forwarded.
        if (type == PREFIX_RECEIVE_F5) {
            LogUtils.dTag("dev..perData", "temp = " + temp + ",currUidPrefix=" + currUidPrefix);
            byte[] temv = new byte[6];
            System.arraycopy(value, 4, temv, 0, 6);
            String uidPrefix = HexUtil.bytesToUid(temv);
            if (currUidPrefix == null) {
                bleReset(uidPrefix);
                stopAdvertising();
                if(!hasExist(uidPrefix,0x00)){
                    CameraDevice device = new CameraDevice(uidPrefix, context);
                    devices.add(device);
                    BleResultCallbackInterface_Manager.getInstance().onScanResult(PREFIX_RECEIVE_F1, value);
                }
            } else {
                if (uidPrefix.equals(currUidPrefix)) {
                    BleResultCallbackInterface_Manager.getInstance().onScanResult(PREFIX_RECEIVE_F5, value);
                }
            }
        }
        if (type == PREFIX_RECEIVE_F7) {
            LogUtils.dTag("dev..receive", "type = 0xf7.." + value[10]);
            byte[] temv = new byte[6];
            System.arraycopy(value, 4, temv, 0, 6);
            String uidPrefix = HexUtil.bytesToUid(temv);

            if (uidPrefix.equals(currUidPrefix)) {
                BleResultCallbackInterface_Manager.getInstance().onScanResult(PREFIX_RECEIVE_F7, value);
            }
        }

        if (type == PREFIX_RECEIVE_FD) {
            Log.d("dev..receive", "type = 0xfd");
            {
                byte[] temv = new byte[6];
                System.arraycopy(value, 4, temv, 0, 6);
                if (HexUtil.bytesToUid(temv).equals(currUidPrefix)) {

                    BleResultCallbackInterface_Manager.getInstance().onScanResult(PREFIX_RECEIVE_FD, value);
                }
            }
        }

        /**
         * Device info arrives in 16-byte segments; request the next one until all are collected
         */
        if (type == PREFIX_RECEIVE_FF) {

            Log.d("dev..receive", "type = 0xff");
            byte[] temv = new byte[6];
            System.arraycopy(value, 4, temv, 0, 6);
            String uidPrefix = HexUtil.bytesToUid(temv);

            Log.d("dev..receive", "type = 0xff,uidPrefix=" + uidPrefix + ".currUidPrefix=" + currUidPrefix);
            if (uidPrefix.equals(currUidPrefix)) {

                // Byte 11 holds the total info length and byte 12 the segment index; the 16
                // payload bytes start at offset 13.
                byte totalLen = value[11];
                byte senNum = value[12];
                Log.d("dev..receive", "totalLen = " + totalLen);
                Log.d("dev..receive", "senNum =" + senNum);
                // The buffer holds three 16-byte segments. It is allocated on first use and kept
                // between requests rather than cleared.
                if (infobytes == null)
                    infobytes = new byte[48];

                // Rejects segment indexes outside 0 to 2 and packets shorter than 29 bytes, so the
                // copy below stays inside both arrays.
                if (senNum < 0 || senNum * 16 + 16 > infobytes.length || value.length < 13 + 16)
                    return;

                System.arraycopy(value, 13, infobytes, senNum * 16, 16);

                // Requests the next segment while senNum is below totalLen/16. Example: totalLen
                // 40 gives 40/16 = 2, so segments 0 and 1 each trigger a request and segment 2
                // ends the exchange. totalLen is a signed byte, so a value of 128 or more is
                // negative and the first segment ends the exchange.
                if (senNum < totalLen / 16) {
                    getDeviceInfoAdvertising(senNum + 1);

                } else {
                    // On completion, scanning and advertising stop before the buffer is parsed.
                    stopScanBle();
                    stopAdvertising();
                    getDeviceInfo();
                    segNum = 0;
                }
            }
        }
    }

    private static byte[] infobytes;
    private static int segNum;

    /**
     * Linear search by UID. On a match, a non-zero status overwrites the stored one and zero
     * leaves it, so the F5 path, which passes 0, never changes a status.
     */
    private static boolean hasExist(String uid,int deviceStatus) {
        for (CameraDevice devs : devices) {
            if (devs.getUid().equals(uid)) {
                if(deviceStatus!=0x00)
                    devs.info.status = deviceStatus;
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the 16-byte request for info segment segNumb: type 0xFE, a 1, the first 6 bytes of
     * currUidPrefix in the platform default charset, the sequence byte, a 2, the codes
     * INFO_UID_CODE and INFO_ICCID_CODE, then the segment number. Bytes 13 to 15 stay zero.
     * currUidPrefix must be set and encode to at least 6 bytes, or the copy throws.
     */
    public static void getDeviceInfoAdvertising(int segNumb) {
        byte[] topat = new byte[16];
        topat[0] = (byte) 0xfe;
        topat[1] = (byte) 1;
        System.arraycopy(currUidPrefix.getBytes(), 0, topat, 2, 6);
        topat[8] = (byte) seq++;
        topat[9] = (byte) 2;
        topat[10] = (byte) 0xb1;
        topat[11] = (byte) 0xb2;
        topat[12] = (byte) segNumb;
        LogUtils.iTag("dev..", "getDeviceInfoAdvertising=" + HexUtil.toHexString(topat));
        BleSender.getInstance().sendData(topat);
    }

    public static final int INFO_UID_CODE = 0xB1;
    public static final int INFO_ICCID_CODE = 0xB2;

    /**
     * Parses the collected buffer. Byte 1 is the UID length, with the UID from byte 2; byte 23 is
     * the ICCID length, with the ICCID from byte 24. For example, a UID length of 20 fills bytes 2
     * to 21 and an ICCID length of 20 fills bytes 24 to 43. A length reaching past 48 bytes aborts
     * without a report.
     */
    public static void getDeviceInfo() {
        if (infobytes == null)
            return;
        byte uidLen = infobytes[1];
        if (uidLen < 0 || 2 + uidLen > infobytes.length)
            return;
        byte[] uidBytes = new byte[uidLen];
        System.arraycopy(infobytes, 2, uidBytes, 0, uidLen);
        String uid = new String(uidBytes);
        LogUtils.dTag("dev..receive", "getDeviceInfo uid=" + uid);
        byte iccidLen = infobytes[23];
        if (iccidLen < 0 || 24 + iccidLen > infobytes.length)
            return;
        byte[] iccidBytes = new byte[iccidLen];
        System.arraycopy(infobytes, 24, iccidBytes, 0, iccidLen);
        String iccid = new String(iccidBytes);
        LogUtils.dTag("dev..receive", "getDeviceInfo iccid=" + iccid);
        // Expects progressDialog to have been created by showWaitDialog, and removes the timeout
        // message so it cannot fire afterwards. The literal status 10 equals BLE_4G_NO_FEE, and
        // the payload is the UID and ICCID joined by a comma.
        progressDialog.dismiss();
        UIHandler.removeMessages(0);

        BleResultCallbackInterface_Manager.getInstance().onScanStatus(uid + "," + iccid, 10);

    }

    /**
     * Shows the chooser only when at least one device was found, preselecting the first one; the
     * tip switches to the plural string when there are several. Cancelling starts finalIntent with
     * request code 200, which needs context to be an Activity, and clears the selection.
     * Committing hands over to selectDevice.
     */
    public static void showDialog(final Context context, final Intent finalIntent) {

        BleUtil.context = context;
        String tip = context.getString(R.string.ble_setup_a_device_tip);
        if (devices.size() > 1)
            tip = context.getString(R.string.ble_setup_device_tip);
        if (devices.size() > 0) {
            currUidPrefix = devices.get(0).getUid();
            currDevice = devices.get(0);
            try {
                DialogUtil.getInstance().showChoseListDialog(context, devices, 0, tip, new DialogUtil.DialogChooseUidscallback() {
                    @Override
                    public void cancel() {
                        if (finalIntent != null) {
                            ((Activity) context).startActivityForResult(finalIntent, 200);
                            SoundPoolUtil.getInstance().play(context, 10);
                        }
                        BleUtil.currUidPrefix = null;
                        BleUtil.currDevice = null;
                    }

                    @Override
                    public void chooseItem(int pos) {
                        currUidPrefix = devices.get(pos).getUid();
                        currDevice = devices.get(pos);
                    }

                    @Override
                    public void commit() {
                        commitSelectedDevice();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static void commitSelectedDevice() {
        selectDevice();
    }

    /**
     * Sends an 8-byte reset packet: 0xFB, a 1, then the first 6 bytes of the UID prefix. A null
     * prefix sends nothing.
     */
    public static void bleReset(String uidPrefix) {
        if (uidPrefix != null) {
            byte[] topat = new byte[8];
            topat[0] = (byte) 0xfb;
            topat[1] = (byte) 1;
            System.arraycopy(uidPrefix.getBytes(), 0, topat, 2, 6);
            BleSender.getInstance().sendData(topat);
        }
    }


    /**
     * Routes the committed device by its advertised status; currDevice must be non-null, which
     * showDialog ensures by preselecting the first device. Every branch stops scanning except 4G
     * RSRP_WEAK, NO_CARD and NO_FEE and unknown Wi-Fi statuses. Those leave scanning on, where
     * hasExist can still refresh the stored status from new advertisements.
     */
    private static void selectDevice() {
        isBle = true;
        if (BleUtil.currDevice.info.is4GDevice) {
            switch (BleUtil.currDevice.info.status) {
                case BleUtil.BLE_4G_CONNECT_SUCC:
                    stopScanBle();
                    Intent intentP2p = new Intent(context, AddCameraInfoActivity.class);
                    context.startActivity(intentP2p);
                    break;
                case BleUtil.BLE_4G_P4P_OK:
                    Intent intent = new Intent(context, AddCameraInfoActivity.class);
                    context.startActivity(intent);
                    stopScanBle();
                    break;
                case BleUtil.BLE_4G_SRV_ERR:
                    showBleTip(StringUtils.getString(R.string.ble_4g_svr_err), context);
                    stopScanBle();
                    break;
                case BleUtil.BLE_4G_RSRP_WEAK:
                    showBleTip(StringUtils.getString(R.string.ble_4g_rsrp_weak), context);
                    break;
                case BleUtil.BLE_4G_NO_CARD://nosim card
                    showBleTip(StringUtils.getString(R.string.ble_4g_no_card), context);
                    break;
                case BleUtil.BLE_4G_NO_FEE:
                    showNoFeeDialog();
                    break;
                case BleUtil.BLE_4G_DEV_ERR:
                    showBleTip(StringUtils.getString(R.string.ble_4g_dev_err), context);
                    stopScanBle();
                    break;
                case BleUtil.BLE_4G_APN_FAILED:
                    Intent intentApn = new Intent(context, ApnInfoActivity.class);
                    context.startActivity(intentApn);
                    stopScanBle();
                    break;
                case BleUtil.BLE_4G_HOST_DISCONNECT:
                    showBleTip(StringUtils.getString(R.string.ble_4g_host_disconnect), context);
                    stopScanBle();
                    break;
                case BleUtil.BLE_4G_NO_UID:
                    showBleTip(StringUtils.getString(R.string.ble_4g_no_uid), context);
                    stopScanBle();
                    break;
                case BleUtil.BLE_4G_UID_FFF:
                    showBleTip(StringUtils.getString(R.string.ble_4g_uid_fff), context);
                    stopScanBle();
                    break;
                // Any other 4G status, such as NET_OK or APNING, opens the search screen with
                // connecting set to true.
                default:
                    stopScanBle();
                    Intent intent5 = new Intent(context, AddCameraBleSearchActivity.class);
                    intent5.putExtra("connecting", true);
                    context.startActivity(intent5);
                    break;
            }
        } else {
            switch (BleUtil.currDevice.info.status) {
                case BleUtil.BLE_WIFI_OK:
                    stopScanBle();
                    Intent intent = new Intent(context, AddCameraInfoActivity.class);
                    context.startActivity(intent);
                    break;
                case BleUtil.BLE_WIFI_NO_UID:
                    showBleTip(StringUtils.getString(R.string.ble_4g_no_uid), context);
                    stopScanBle();
                    break;
                case BleUtil.BLE_WIFI_UID_FFF:
                    showBleTip(StringUtils.getString(R.string.ble_4g_uid_fff), context);
                    stopScanBle();
                    break;
                // Unknown Wi-Fi statuses do nothing.
                default:
                    break;
            }
        }
    }

    private static Handler getUIHandler() {
        return UIHandler;
    }

    /**
     * Offers a recharge when the data plan has expired. Confirming shows the wait dialog first, so
     * getDeviceInfo has a dialog to dismiss later. It then requests info segment 0, which starts
     * the FF exchange that ends with the UID and ICCID report.
     */
    public static void showNoFeeDialog() {
        DialogManager.getInstance().showConfirmDialogWithContent(context, context.getString(R.string.flow_has_expired), context.getString(R.string.setting_4g_recharge),
                context.getString(R.string.cancel), null, new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        showWaitDialog();
                        DialogManager.getInstance().dismiss2();
                        getDeviceInfoAdvertising(0);
                    }
                }, null);

    }

    private static ProgressDialog getProgressDialog() {

        return progressDialog;
    }

    /**
     * Creates a new spinner dialog on the stored context on each call, replacing the reference to
     * any earlier one, and arms the 20-second timeout. Dismissing the dialog in any way cancels
     * that timeout.
     */
    public static void showWaitDialog() {
        LogUtils.eTag("SettingActivity...dev", "showDialog");
        progressDialog = new ProgressDialog(context);

        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        String title = StringUtils.getString(R.string.com_wait);
        progressDialog.setMessage(title);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                getUIHandler().removeMessages(0);
            }
        });
        getUIHandler().sendEmptyMessageDelayed(0, 1000 * 20);
    }

    /**
     * Closes the chooser dialog held by DialogUtil, if there is one.
     */
    public static void dismissDialog() {

        Dialog dialog = DialogUtil.getInstance().getDialog();

        if (null != dialog) {
            dialog.dismiss();
        }
    }

    /**
     * Shows a one-button text dialog whose OK closes DialogManager's current dialog. Exceptions
     * while showing it are printed and swallowed.
     */
    public static void showBleTip(String tip, Context contextActivity) {
        try {
            DialogManager.getInstance().showTextDialog(contextActivity, tip, StringUtils.getString(R.string.ok), new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    DialogManager.getInstance().getDialog().dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the BleSender advertisement; called after an F5 reset and when the info exchange ends.
     */
    public static void stopAdvertising() {
        BleSender.getInstance().stopAdvertising();
    }


}
