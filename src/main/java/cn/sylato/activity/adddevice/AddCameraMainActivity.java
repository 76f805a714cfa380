/*
 * Entry screen for adding a device: each of three button pairs opens a setup flow, a 4G variant of
 * that flow, or a repeater box flow, and a successful setup result is parsed into a UID and
 * credentials that go to the search screen. On each resume it prepares BLE, asks the user to turn
 * Bluetooth on if it is off, and, when no BLE device is current, schedules a scan that shows a
 * dialog and registers this activity as the shared BLE result callback. onPause undoes each of
 * those steps. A BLE status at progress 10 carries a UID and an ICCID and opens the SIM card
 * service screen.
 */
package cn.sylato.activity.adddevice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.dialog.DialogManager;

import cn.sylato.UBell.R;
import cn.sylato.activity.SimCardServiceActivity;
import cn.sylato.activity.adddevice.box.BoxMain;
import cn.sylato.base.BaseActivity;
import cn.sylato.interfaceManager.BleResultCallbackInterface;
import cn.sylato.interfaceManager.BleResultCallbackInterface_Manager;
import cn.sylato.util.ActivityManager;
import cn.sylato.util.BleUtil;
import cn.sylato.util.StringUtils;
import cn.sylato.util.UbiaUtil;

import com.cysatec.activity.AddCarmeraSearchActivity;
import com.blankj.utilcode.util.LogUtils;
import com.steelmate.androidbleadvertisesettings.AppCommonContextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AddCameraMainActivity extends BaseActivity implements View.OnClickListener, BleResultCallbackInterface {
    /**
     * One-shot timer that starts the BLE scan; onPause cancels it so a pending scan cannot start
     * after the screen has left the foreground.
     */
    private Timer timeoutTimer;
    private TextView title;
    private List<String> mPerms = new ArrayList<>();
    /**
     * Set when the 4G button is chosen and cleared when a scanned code is rejected; in this class
     * it is otherwise only logged.
     */
    private boolean isAdd4G = false;
    /**
     * Request codes for startActivityForResult; onActivityResult acts on ADD, BOX and BLE.
     */
    public static int QRESULT = 100;
    public static int ADD = 101;
    public static int BOX = 102;
    public static int BLE = 103;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityManager.getAppManager().addActivity(this);
        setContentView(R.layout.setup_camera_config);
        super.onCreate(savedInstanceState);
        findViewById(R.id.btnSetup).setOnClickListener(this);
        findViewById(R.id.btnSetup_ll).setOnClickListener(this);
        findViewById(R.id.btnRepeater).setOnClickListener(this);
        findViewById(R.id.btn_repeater_ll).setOnClickListener(this);
        findViewById(R.id.btn4GSearch).setOnClickListener(this);
        findViewById(R.id.btn4GSearch_ll).setOnClickListener(this);
        this.title = (TextView) findViewById(cn.sylato.mvvm.R.id.title);
        this.title.setText(getString(R.string.add_connect));
        // The permission check runs here only when Bluetooth is already on; if it is off, openBle
        // in onResume prompts the user first.
        if (isEnableBle()) {
            checkPermission();
        }
    }

    /**
     * Returns false when the system has no Bluetooth manager or the adapter is disabled.
     */
    private boolean isEnableBle() {
        BluetoothManager bluetoothManager = (BluetoothManager) AppCommonContextUtils.getContext().getSystemService("bluetooth");
        if (bluetoothManager == null) {
            return false;
        }
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        LogUtils.dTag("guo..openBle", "isEnabled=" + bluetoothAdapter.isEnabled());
        if (!bluetoothAdapter.isEnabled()) {
            return false;
        }
        return true;
    }

    /**
     * Returns true only when Bluetooth is already on; otherwise it always returns false, so
     * onResume skips the scan until the user comes back with Bluetooth enabled.
     */
    private boolean openBle() {
        if (isEnableBle()) {
            return true;
        }
        // A result of 0 is PackageManager.PERMISSION_GRANTED. On API 31 and above, a missing
        // BLUETOOTH_CONNECT is requested with code 2 instead of showing the enable dialog.
        if (ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH_CONNECT") != 0) {
            if (Build.VERSION.SDK_INT >= 31) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.BLUETOOTH_CONNECT"}, 2);
                return false;
            }
        }
        DialogManager.getInstance().showOkDialog(this, getString(R.string.ble_open_tip), getString(R.string.page10_u_on), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().getDialog().dismiss();
                // The system enable request returns through onActivityResult with request code
                // BLE.
                Intent i = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                AddCameraMainActivity.this.startActivityForResult(i, AddCameraMainActivity.BLE);
            }
        });
        return false;
    }

    /**
     * Fine location is always checked; on API 31 and above the scan and advertise permissions are
     * checked too, in order, stopping at the first one not granted. If any is missing, the whole
     * set is requested with code 1 and the method returns false.
     */
    private boolean checkPermission() {
        int per = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION");
        LogUtils.dTag("guo..checkPermission", "per=" + per);
        if (Build.VERSION.SDK_INT >= 31) {
            if (per == 0) {
                per = checkSelfPermission("android.permission.BLUETOOTH_SCAN");
            }
            if (per == 0) {
                per = checkSelfPermission("android.permission.BLUETOOTH_ADVERTISE");
            }
        }
        if (per != 0) {
            if (Build.VERSION.SDK_INT >= 31) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_ADVERTISE"}, 1);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 1);
            }
            return false;
        }
        return true;
    }

    class ScanTimerTask extends TimerTask {
        @Override
        public void run() {
            // TimerTask.run executes on the timer's thread, so the dialog and the scan are moved
            // to the UI thread.
            AddCameraMainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BleUtil.showDialog(AddCameraMainActivity.this, null);
                    // The callback is registered before the scan starts, so early results already
                    // reach onScanStatus.
                    BleResultCallbackInterface_Manager.getInstance().setCallback(AddCameraMainActivity.this);
                    BleUtil.startScanBle();
                }
            });
        }
    }

    /**
     * No scan is started below API 23, and on API 31 and above only when BLUETOOTH_SCAN is
     * granted; each call replaces timeoutTimer with a new timer that fires after 50 ms.
     */
    private void startScanBle() {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        if (Build.VERSION.SDK_INT < 31 || checkSelfPermission("android.permission.BLUETOOTH_SCAN") == 0) {
            this.timeoutTimer = new Timer();
            this.timeoutTimer.schedule(new ScanTimerTask(), 50L);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BleUtil.initBle(this);
        if (!openBle()) {
            return;
        }
        // A scan starts only when BleUtil has no current device.
        if (BleUtil.currDevice == null) {
            startScanBle();
        }
    }

    @Override
    protected void onPause() {
        BleUtil.stopScanBle();
        BleUtil.dismissDialog();
        // Unregistering stops BLE results from reaching this activity while it is paused.
        BleResultCallbackInterface_Manager.getInstance().setCallback(null);
        Timer timer = this.timeoutTimer;
        if (timer != null) {
            timer.cancel();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        BleUtil.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.dTag("guo..", "onRequestPermissionsResult:" + requestCode + ",grantResults=" + grantResults.length);
        // The block runs only when the first permission was denied; an empty grantResults array
        // skips it.
        if (grantResults.length > 0 && grantResults[0] != 0) {
            HashMap<String, Integer> perm = new HashMap<>();
            for (int i = 0; i < permissions.length; i++) {
                perm.put(permissions[i], Integer.valueOf(grantResults[i]));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.eTag("AddCam++", "AddCameraFragmentActivity onActivityResult:" + requestCode + "," + resultCode);
        // -1 is Activity.RESULT_OK; after Bluetooth is turned on, the wait dialog appears only if
        // every required permission is already granted.
        if (requestCode == BLE && resultCode == -1) {
            if (checkPermission()) {
                Log.d("guo...", ":showWaitDialog");
                showWaitDialog(3, false);
            }
        }
        // A completed box flow also closes this screen.
        if (requestCode == BOX && resultCode == -1) {
            finish();
        }
        String[] parr = null;
        if (requestCode == ADD && resultCode == -1) {
            if (data == null) {
                return;
            }
            try {
                LogUtils.eTag("qrscan", "finished");
                String result = data.getStringExtra("SCAN_RESULT");
                if (result == null) {
                    // When SCAN_RESULT is absent, the code comes from the "result" extra, with
                    // spaces removed and then passed through replaceNewLine.
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        result = bundle.getString("result");
                        result = StringUtils.replaceNewLine(result.replace(" ", ""));
                    }
                }
                if (result != null) {
                    // Example: "ABCDEFGHIJ0123456789:admin:pw:x:19:a" gives a 20-character UID,
                    // user "admin", password "pw", extra "x", package 19 and suffix "A".
                    parr = result.split(":");
                    LogUtils.dTag("guo..4G", parr.length + "." + parr[0] + "." + this.isAdd4G);
                    // Expected fields: uid:user:password:extra:pkg[:suffix]
                    if (parr.length >= 5 && parr[0].length() == 20) {
                        String userString = parr[1];
                        // The index steps read the password from parr[2], the extra from parr[3]
                        // and the package from parr[4]; the extra is not put into the intent.
                        int index = 1 + 1;
                        String pwdString = parr[index];
                        int index2 = index + 1;
                        String strExtra = parr[index2];
                        // A non-numeric package field throws NumberFormatException, which the
                        // catch below turns into the scan-alarm toast.
                        int gpk = Integer.valueOf(parr[index2 + 1]);
                        Intent intent = new Intent();
                        intent.putExtra("selectUID", parr[0]);
                        intent.putExtra("devpwd", pwdString);
                        intent.putExtra("pkg", gpk);
                        intent.putExtra("user", userString);
                        if (parr.length >= 6) {
                            intent.putExtra("suffix", parr[5].toUpperCase());
                        }
                        intent.setClass(getApplicationContext(), AddCarmeraSearchActivity.class);
                        // The double-click guard is checked after the intent is built, so a second
                        // result that arrives too soon starts nothing.
                        if (UbiaUtil.isDoubleClick()) {
                            return;
                        }
                        startActivity(intent);
                    } else {
                        // Reached when a code has fewer than five fields or a first field that is
                        // not 20 characters long.
                        Toast qrScanToast1 = Toast.makeText(this, R.string.add_4g_no, Toast.LENGTH_LONG);
                        qrScanToast1.show();
                        this.isAdd4G = false;
                    }
                }
            } catch (Exception e) {
                Toast qrScanToast = Toast.makeText(this, R.string.add_qrcode_scan_alarm_photo, Toast.LENGTH_LONG);
                qrScanToast.show();
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each button shares a case with its surrounding layout, so tapping either one starts the
        // same flow.
        switch (v.getId()) {
            case R.id.back:
            case R.id.left_ll:
                finish();
                return;
            case R.id.btnSetup:
            case R.id.btnSetup_ll:
                Intent intent1 = new Intent();
                intent1.setClass(this, AddCarmeraReadyActivity.class);
                // An empty selectUID starts the setup flow without a preselected device.
                intent1.putExtra("selectUID", "");
                if (UbiaUtil.isDoubleClick()) {
                    return;
                }
                startActivityForResult(intent1, ADD);
                return;
            case R.id.btnRepeater:
            case R.id.btn_repeater_ll:
                Intent intent3 = new Intent();
                intent3.setClass(this, BoxMain.class);
                if (UbiaUtil.isDoubleClick()) {
                    return;
                }
                startActivityForResult(intent3, BOX);
                return;
            case R.id.btn4GSearch:
            case R.id.btn4GSearch_ll:
                Intent intent2 = new Intent();
                intent2.setClass(this, AddCarmeraReadyActivity.class);
                // The 4G choice is marked both in the field and in the "is4G" extra; it uses the
                // ADD code, so its result is parsed like the normal setup.
                this.isAdd4G = true;
                intent2.putExtra("is4G", true);
                if (UbiaUtil.isDoubleClick()) {
                    return;
                }
                startActivityForResult(intent2, ADD);
                return;
            default:
                return;
        }
    }

    @Override
    public void onScanResult(int type, byte[] data) {
    }

    /**
     * At progress 10 the status must hold at least "uid,iccid" separated by a comma; for example,
     * "U1,C1" opens the SIM card service with uid "U1", iccid "C1" and isNoAdd set.
     */
    @Override
    public void onScanStatus(String status, int precent) {
        if (precent == 10 && status != null) {
            String uidString = status.split(",")[0];
            String iccid = status.split(",")[1];
            Intent i = new Intent(this, SimCardServiceActivity.class);
            i.putExtra("uid", uidString);
            i.putExtra("iccid", iccid);
            i.putExtra("isNoAdd", true);
            startActivity(i);
        }
    }
}
