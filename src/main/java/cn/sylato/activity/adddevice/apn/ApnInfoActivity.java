/*
 * Collects an APN name, user name, password and auth type, encodes them, and delivers them to a
 * device in one of two ways, chosen by BleUtil.isBle. Without BLE, the encoded text goes to
 * QrCodeAPNActivity to be shown as a QR code. With BLE, the add button starts a scan and
 * advertises a frame holding the data. The device then answers through onScanResult with 0xfd
 * frames that either ask for a segment by index or report a final status. apnSeg, segnum and seq
 * carry the transfer state between these callbacks, and the static lastData drops repeated
 * replies.
 */
package cn.sylato.activity.adddevice.apn;

import common.BleSender;
import common.HexUtil;
import common.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import cn.sylato.UBell.R;
import cn.sylato.activity.adddevice.AddCameraInfoActivity;
import cn.sylato.base.BaseActivity;
import cn.sylato.interfaceManager.BleResultCallbackInterface;
import cn.sylato.interfaceManager.BleResultCallbackInterface_Manager;
import cn.sylato.util.ActivityManager;
import cn.sylato.util.BleUtil;
import cn.sylato.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ApnInfoActivity extends BaseActivity implements View.OnClickListener,
        BleResultCallbackInterface {

    /**
     * Last 0xfd frame acted on. Because it is static, it outlives this screen, so a reply
     * identical to one already handled is dropped even after the screen is reopened.
     */
    public static byte[] lastData;
    @BindView(R.id.set_apn_name_et)
    public EditText apnNameEt;
    @BindView(R.id.set_apn_username_et)
    public EditText apnUserNameEt;
    @BindView(R.id.set_apn_password_et)
    public EditText apnPwdEt;
    @BindView(R.id.set_apn_auth_et)
    public TextView apnAuthEt;
    @BindView(R.id.add_btn)
    public Button okBtn;

    private String uid;
    private String devPwd;
    private int pkg;
    private String user;

    /**
     * Cached 16-byte slices of the encoded APN info. getApnSeg builds them once, and they are
     * reused until the add button or a failure status sets this back to null.
     */
    private List<byte[]> apnSeg;
    private String apn;
    /**
     * Counter written into byte 8 of every advertised frame; it is never reset, and the byte cast
     * keeps only its low 8 bits.
     */
    private int seq = 0;

    /**
     * Index of the segment to send. It is set from byte 13 of a device request and written into
     * byte 10 of the frame.
     */
    private int segnum = 0;

    public final int dismissWaitDialogCode = 1;
    public final int showToastCode = 2;
    /**
     * Enables the add button only while the edited text is non-empty, and swaps its background
     * between grey and theme to match.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (StringUtils.isEmpty(editable.toString())) {
                okBtn.setBackgroundResource(R.drawable.semicircle_button_gary_backgroud);
                okBtn.setEnabled(false);
            } else {
                okBtn.setBackgroundResource(R.drawable.semicircle_button_theme_backgroud);
                okBtn.setEnabled(true);
            }
        }
    };

    /**
     * 回到到Ui线程,更新Ui
     */
    Handler uiHandler = new Handler(new Handler.Callback() {
        // Messages are handled on the looper of the thread that built the activity, so
        // onReceiveData hides the wait dialog or shows the failure toast through sendEmptyMessage
        // rather than directly.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case dismissWaitDialogCode:
                    dismissWaitDialog();
                    break;
                case showToastCode:
                    ToastUtil.show(getString(R.string.fail));
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_apn_info);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.add_4g_set_apn));
        // initData must run first, because initView reads apn, uid and the other extras it loads.
        initData();
        initView();
        if (BleUtil.isBle) {
            // Registers this activity as the callback for BLE results; onDestroy sets it back to
            // null.
            initBle();
        }
    }

    private void initData() {
        uid = getIntent().getStringExtra("selectUID");
        devPwd = getIntent().getStringExtra("devpwd");
        pkg = getIntent().getIntExtra("pkg", 0);
        user = getIntent().getStringExtra("user");
        apn = getIntent().getStringExtra("apn");
    }

    private void initView() {
        okBtn.setOnClickListener(this);
        apnAuthEt.setOnClickListener(this);
        findViewById(R.id.auth_ll).setOnClickListener(this);
        // An "apn" extra pre-fills the name field and jumps straight to the QR screen with
        // hasApnInfo set, without waiting for the add button.
        if (apn != null) {
            apnNameEt.setText(apn);
            Intent intent = new Intent();
            intent.putExtra("selectUID", uid);
            intent.putExtra("devpwd", devPwd);
            intent.putExtra("pkg", pkg);
            intent.putExtra("user", user);
            intent.putExtra("apnInfo", new String(getApnInfo()));
            intent.putExtra("hasApnInfo", true);
            intent.setClass(getApplicationContext(), QrCodeAPNActivity.class);
            startActivity(intent);
        }
    }

    private void initBle() {
        BleResultCallbackInterface_Manager.getInstance().setCallback(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onScanResult(int type, byte[] data) {
        onReceiveData(type, data);
    }

    @Override
    public void onScanStatus(String status, int code) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BleResultCallbackInterface_Manager.getInstance().setCallback(null);
        if (BleUtil.isBle) {
            BleUtil.stopAdvertising();
            BleUtil.stopScanBle();
        }
    }

    /**
     * Handles a device reply. Byte 12 is the status, and 0 ends the transfer. In that case byte 11
     * reports success (1: go on to AddCameraInfoActivity) or failure (2: reset the device link,
     * clear the segment state and show a toast). Any other status asks for the segment whose index
     * is in byte 13, and the answer is a newly advertised frame.
     */
    private void onReceiveData(int type, byte[] data) {
        if (type == BleUtil.PREFIX_RECEIVE_FD) {
            if (data == null || data.length < 13) {
                return;
            }
            // Skips a frame equal byte for byte to the last one handled, so a repeated reply does
            // not trigger a second send or a second navigation.
            if (HexUtil.toHexString(data).equals(HexUtil.toHexString(lastData))) {
                return;
            }
            lastData = data;
            byte status = data[12];
            byte apnStatus = data[11];
            Log.d("dev..receive", "onReceiveData type = 0xfd,status=" + status + ",apnStatus=" + apnStatus);
            if (status == 0) {
                uiHandler.sendEmptyMessage(dismissWaitDialogCode);
                BleUtil.stopAdvertising();
                BleUtil.stopScanBle();
                if (apnStatus == 1) {
                    Intent intent = new Intent();
                    intent.setClass(this, AddCameraInfoActivity.class);
                    startActivity(intent);
                    finish();
                } else if (apnStatus == 2) {
                    BleUtil.bleReset(BleUtil.currUidPrefix);
                    // Clearing the cache and the index makes the next attempt re-encode the fields
                    // and start again from segment 0.
                    apnSeg = null;
                    segnum = 0;
                    uiHandler.sendEmptyMessage(showToastCode);
                }

            } else {
                // the device asks for the segment whose index is in byte 13
                if (data.length < 14 || data[13] < 0) {
                    return;
                }
                // Negative bytes are rejected above. The index is bounds-checked again in
                // getApnAdvertisingData.
                segnum = data[13];
                byte[] advertisingData = getApnAdvertisingData();
                Log.d("dev..", "advertisingData=" + HexUtil.toHexString(advertisingData) + ",length=" + advertisingData.length);
                BleSender.getInstance().sendAdvertising(advertisingData);
            }
        }
    }

    /**
     * Builds one advertising frame. Byte 0 is 0xfc, byte 1 is 0x01, bytes 2-7 are the first six
     * bytes of BleUtil.currUidPrefix, byte 8 is seq, byte 9 is the total encoded length and byte
     * 10 is segnum; the payload starts at byte 11. Info of up to 16 bytes is sent whole in a frame
     * of 11 plus its length. Longer info goes in a 27-byte frame carrying the 16-byte segment
     * segnum. Returns null when no uid prefix is set.
     */
    private byte[] getApnAdvertisingData() {
        if (BleUtil.currUidPrefix != null) {
            byte[] apnInfoBytes = getApnInfo();
            byte[] data;
            Log.d("dev..", "apnInfoBytes length=" + apnInfoBytes.length);
            if (apnInfoBytes.length > 16) {
                data = new byte[27];
                getApnSeg(apnInfoBytes);
                // An out-of-range segnum leaves the payload bytes zero, while byte 10 of the
                // header still names that index.
                if (apnSeg != null && segnum >= 0 && segnum < apnSeg.size()) {
                    byte[] apnSegBytes = apnSeg.get(segnum);
                    System.arraycopy(apnSegBytes, 0, data, 11, apnSegBytes.length);
                    Log.d("dev..", "apnSeg=" + HexUtil.toHexString(apnSegBytes) + ",length=" + apnSegBytes.length);
                }
            } else {
                data = new byte[11 + apnInfoBytes.length];
                System.arraycopy(apnInfoBytes, 0, data, 11, apnInfoBytes.length);
            }
            data[0] = (byte) 0xfc;
            data[1] = (byte) 0x01;
            // uid prefix occupies bytes 2-7
            byte[] uidPrefixBytes = BleUtil.currUidPrefix.getBytes();
            // The prefix must have at least six bytes, or arraycopy throws
            // IndexOutOfBoundsException.
            System.arraycopy(uidPrefixBytes, 0, data, 2, 6);
            data[8] = (byte) (seq++);
            data[9] = (byte) apnInfoBytes.length;
            data[10] = (byte) (segnum);
            return data;
        }
        return null;
    }

    /**
     * Encodes the fields. With a user name or password, BLE mode writes name, user, password and
     * auth in that order, each as a length byte followed by its bytes: "cmnet", "u", "p", "PAP"
     * give 14 bytes, 5 cmnet 1 u 1 p 3 PAP. Without BLE it builds "apn:…,auth:…,user:…,passwd:…".
     * With neither user nor password, only the name is sent. In BLE mode that is the decimal
     * length text followed by the name, so "cmnet" becomes "5cmnet". An empty name gives "0" or
     * "apn:null".
     */
    private byte[] getApnInfo() {
        String apnNameStr = apnNameEt.getText().toString();
        // Strips the picker's cancel label so it is never encoded as an auth type.
        String apnAuthStr = apnAuthEt.getText().toString().replace(getString(R.string.cancel), "");
        String apnUserNameStr = apnUserNameEt.getText().toString();
        String apnPwdStr = apnPwdEt.getText().toString();

        if (!StringUtils.isEmpty(apnUserNameStr) || !StringUtils.isEmpty(apnPwdStr)) {
            StringBuilder info = new StringBuilder();
            byte[] values;
            if (BleUtil.isBle) {
                // each field is written as a length byte followed by its bytes
                values = new byte[1 + apnNameStr.getBytes().length
                        + 1 + apnUserNameStr.getBytes().length
                        + 1 + apnPwdStr.getBytes().length
                        + 1 + apnAuthStr.getBytes().length];
                values[0] = (byte) apnNameStr.getBytes().length;
                System.arraycopy(apnNameStr.getBytes(), 0, values, 1, apnNameStr.getBytes().length);
                values[1 + apnNameStr.getBytes().length] = (byte) apnUserNameStr.getBytes().length;
                System.arraycopy(apnUserNameStr.getBytes(), 0, values, 1 + apnNameStr.getBytes().length + 1, apnUserNameStr.getBytes().length);
                values[1 + apnNameStr.getBytes().length + 1 + apnUserNameStr.getBytes().length] = (byte) apnPwdStr.getBytes().length;
                System.arraycopy(apnPwdStr.getBytes(), 0, values, 1 + apnNameStr.getBytes().length + 1 + apnUserNameStr.getBytes().length + 1, apnPwdStr.getBytes().length);
                values[1 + apnNameStr.getBytes().length + 1 + apnUserNameStr.getBytes().length + 1 + apnPwdStr.getBytes().length] = (byte) apnAuthStr.getBytes().length;
                System.arraycopy(apnAuthStr.getBytes(), 0, values, 1 + apnNameStr.getBytes().length + 1 + apnUserNameStr.getBytes().length + 1 + apnPwdStr.getBytes().length + 1, apnAuthStr.getBytes().length);
            } else {
                values = info.append("apn:").append(apnNameStr)
                        .append(",")
                        .append("auth:")
                        .append(apnAuthStr)
                        .append(",")
                        .append("user:")
                        .append(apnUserNameStr)
                        .append(",")
                        .append("passwd:")
                        .append(apnPwdStr)
                        .toString()
                        .getBytes();
            }
            return values;
        } else {
            if (StringUtils.isEmpty(apnNameStr)) {
                if (BleUtil.isBle)
                    return "0".getBytes();
                else
                    return ("apn:null").getBytes();
            }
            if (BleUtil.isBle)
                return (apnNameStr.getBytes().length + apnNameStr).getBytes();
            return ("apn:" + apnNameEt.getText().toString()).getBytes();
        }
    }

    /**
     * Splits value into 16-byte slices, zero-padding the last one, and does nothing while apnSeg
     * is already built. It makes value.length / 16 + 1 slices: 20 bytes give two (16 bytes, then 4
     * bytes plus 12 zeros), and 32 bytes give three, the last all zeros.
     */
    private void getApnSeg(byte[] value) {
        if (value != null && apnSeg == null) {
            apnSeg = new ArrayList<>();
            for (int i = 0; i < value.length / 16 + 1; i++) {
                byte[] segByte = new byte[16];
                int length = value.length - i * 16 <= 16 ? value.length - i * 16 : 16;
                System.arraycopy(value, i * 16, segByte, 0, length);
                apnSeg.add(segByte);
            }
        }
    }

    /**
     * Shows PAP, CHAP and cancel in a focusable popup under the auth field. Cancel (index 2)
     * clears the field; the others write their label into it.
     */
    private void showAreaDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_area, null);
        PopupWindow popupWindow = new PopupWindow(view, (int) getResources().getDimension(R.dimen.x800), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setContentView(view);
        ListView familyLv = (ListView) view.findViewById(R.id.family_lv);
        String[] items = new String[]{"PAP", "CHAP", getString(R.string.cancel)};
        familyLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 2) {
                    apnAuthEt.setText("");
                } else {
                    apnAuthEt.setText(items[i]);
                }
                popupWindow.dismiss();
            }
        });
        familyLv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
        popupWindow.showAsDropDown(findViewById(R.id.set_apn_auth_et));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_btn:
                // The user name and password must be both filled or both empty; if exactly one is
                // filled, the completion tip is shown and nothing is sent.
                if ((StringUtils.isEmpty(apnPwdEt.getText().toString()) || StringUtils.isEmpty(apnPwdEt.getText().toString())
                        || StringUtils.isEmpty(apnUserNameEt.getText().toString())) && !(StringUtils.isEmpty(apnPwdEt.getText().toString()) && StringUtils.isEmpty(apnPwdEt.getText().toString()) && StringUtils.isEmpty(apnUserNameEt.getText().toString()))) {
                    getHelper().showMessage(R.string.add_4g_apn_user_input_complete_tip);
                    return;
                }

                if (BleUtil.isBle) {
                    // The wait dialog is dismissed through uiHandler once the device reports a
                    // final status.
                    showWaitDialog(20, getString(R.string.fail));
                    // Each new attempt rebuilds the segments from the current fields.
                    apnSeg = null;
                    segnum = 0;
                    // Scanning starts here so the device's 0xfd replies can arrive; the first
                    // frame carries segment 0.
                    BleUtil.startScanBle();
                    byte[] advertisingData = getApnAdvertisingData();
                    Log.d("dev..", "advertisingData=" + HexUtil.toHexString(advertisingData) + ",length=" + advertisingData.length);
                    BleSender.getInstance().sendAdvertising(advertisingData);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("selectUID", uid);
                    intent.putExtra("devpwd", devPwd);
                    intent.putExtra("pkg", pkg);
                    intent.putExtra("user", user);
                    // Without BLE, the text form from getApnInfo is passed on for QR display along
                    // with the device extras.
                    intent.putExtra("apnInfo", new String(getApnInfo()));
                    intent.setClass(getApplicationContext(), QrCodeAPNActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.set_apn_auth_et:
            case R.id.auth_ll:
                showAreaDialog();
                break;
        }
    }
}
