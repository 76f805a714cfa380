/*
 * Collects the Wi-Fi network name and password that a camera will join, fetches a temporary
 * add-device token from the server, and then starts one of three setup screens. onCreate reads the
 * "local" and "devName" extras, initView wires the buttons, and checkPermission decides whether to
 * ask for location access before fillSsid reads the connected SSID, prefills the saved password
 * and may start a Bluetooth scan. Each button press goes through getInfo for validation, then
 * getTempToken, which retries through retryGetToken using the shared counter reTryCount. Bluetooth
 * scan results and the chosen device live in static BleUtil fields that this screen reads and
 * writes.
 */
package cn.sylato.activity.adddevice;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.sylato.UBell.R;
import cn.sylato.UBell.databinding.ActivityAddSonicOneBinding;
import cn.sylato.UbiaApplication;
import cn.sylato.base.BaseActivity;
import cn.sylato.base.Constants;
import cn.sylato.bean.LocalInfo;
import cn.sylato.bean.json.DeviceAddBean;
import cn.sylato.util.ActivityManager;
import cn.sylato.util.BleUtil;
import cn.sylato.util.PreferenceUtil;
import cn.sylato.util.SoundPoolUtil;
import cn.sylato.util.StringUtils;
import cn.sylato.util.UbiaUtil;
import cn.sylato.util.WifiAdmin;
import cn.sylato.widget.DialogUtil;

import com.cysatec.activity.AddCarmeraSearchActivity;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.lang.reflect.Method;

import org.apache.http.Header;
import org.json.JSONObject;

import api.UbiaApiClient;
import app.dialog.DialogManager;

/**
 * Screen state is kept in the fields below; the Bluetooth selection is held outside the class in
 * BleUtil.
 */
@SuppressLint("ShowToast")
public class AddCameraWifiActivity extends BaseActivity {
    private ActivityAddSonicOneBinding binding;
    private LocalInfo localInfo;
    private PreferenceUtil mPreferenceUtil;
    /**
     * Connected SSID with the surrounding quotes removed; it is also the preference key under
     * which the password is loaded and saved.
     */
    private String mUserSelectedWifiSsid;
    /**
     * Created in fillSsid, or lazily in getInfo if still null; isOn5G dereferences it.
     */
    private WifiAdmin wifiAdmin;
    /**
     * Token request attempts left; retryGetToken decrements it, and it is reset to 3 on success or
     * when attempts run out.
     */
    int reTryCount = 3;
    /**
     * Visibility state of the two password fields; false means masked, and each eye click flips
     * its own flag.
     */
    private boolean flag_showpsd = false;
    private boolean flag_showpsd_confirm = false;
    private String devName;
    /**
     * Set once a Bluetooth scan permission request is denied, so fillSsid stops asking again.
     */
    private boolean isGetPermission;
    /**
     * Bounds for these drawables are set in initView; toggleShowpsd sets background resources
     * directly instead.
     */
    private Drawable showpsdOn;
    private Drawable showpsdOff;

    /**
     * Without location permission, asks once through a dialog unless the user earlier declined;
     * every other path goes straight to fillSsid. Accepting requests the permission, and
     * onRequestPermissionsResult then calls fillSsid.
     */
    private void checkPermission(){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Stored flag, false by default, meaning the user has not yet declined the explanation
            // dialog.
            boolean permissionDenied = getHelper().getBooleanConfig(Constants.PERMISSIONDENY,false);
            if (!permissionDenied){
                DialogUtil.getInstance().showYesOrNoDialog(this, getString(R.string.wifi_location_tip), null, new DialogUtil.DialogCallback() {
                    @Override
                    public void cancel() {
                        // Saving true makes later visits skip the dialog; the SSID is still
                        // filled, though it may come back unreadable.
                        getHelper().saveConfig(Constants.PERMISSIONDENY,true);
                        fillSsid();
                    }

                    @Override
                    public void commit(String info) {

                    }

                    @Override
                    public void commit() {
                        // Request code 1 is shared with the Bluetooth request;
                        // onRequestPermissionsResult tells them apart by the permission name.
                        ActivityCompat.requestPermissions(AddCameraWifiActivity.this, new String[]{Manifest.permission
                                .ACCESS_FINE_LOCATION}, 1);
                    }
                });
            }else {
                fillSsid();
            }
        } else {
            fillSsid();
        }
    }

    /**
     * Reads the current network into the SSID field, locks or clears the field depending on what
     * was read, warns about 5 GHz, and prefills both password fields from preferences.
     */
    private void fillSsid(){
        // On Android 12 and later, asks for scan permission unless a denial was already recorded.
        // The request is asynchronous, so the check below skips scanning this time;
        // onRequestPermissionsResult starts the scan once permission is granted.
        if (!isGetPermission  && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && ContextCompat.checkSelfPermission
                (this,Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.BLUETOOTH_SCAN
            }, 1);
        }
        // Scanning starts only while no Bluetooth device has been chosen and, from Android 12,
        // the permission is already held.
        if (!BleUtil.isBle && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || ContextCompat.checkSelfPermission(this, Manifest.permission
                .BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED)) {
            startBleScan();
        }

        // getSSID is read before the quote stripping below.
        wifiAdmin = new WifiAdmin(this);
        mUserSelectedWifiSsid = wifiAdmin.getSSID();
        wifiAdmin.getConfiguration();

        // Android reports SSIDs wrapped in double quotes, so a value read with quotes, such as
        // Home, becomes Home without them. A value of just two quotes has length 2 and is left as
        // it is.
        if (mUserSelectedWifiSsid != null && mUserSelectedWifiSsid.startsWith("\"") && mUserSelectedWifiSsid.length() > 2) {
            mUserSelectedWifiSsid = mUserSelectedWifiSsid.substring(1, mUserSelectedWifiSsid.length()-1);
        }
        LogUtils.dTag("guo..", "mUserSelectedWifiSsid="+mUserSelectedWifiSsid );
        binding.edtSSID.setText(mUserSelectedWifiSsid);
        // With the phone's own hotspot on there is no connected SSID, so the field is cleared and
        // left editable for manual entry.
        if (isWifiApEnabled()){
            binding.edtSSID.setText("");
            binding.edtSSID.setHint(R.string.add_sonic_setupwifi_name);
        }else if (mUserSelectedWifiSsid.equals("<unknown ssid>") ||
                mUserSelectedWifiSsid.equals("NULL")) {
            // "<unknown ssid>" is what Android returns when the name cannot be read, for example
            // without location access.
            binding.edtSSID.setText("");
            binding.edtSSID.setHint(R.string.add_sonic_setupwifi_name);
            // Connected but unnamed: show the location tip and return early, skipping the 5 GHz
            // check and password prefill. Not connected: offer the Wi-Fi settings screen.
            if (isWiFiActive(this)) {
                ToastUtils.showShort(R.string.wifi_location_tip);
                return;
            } else {
                DialogManager.getInstance().showOkDialog(AddCameraWifiActivity.this, null,
                        getString(R.string.notify_tip_yes), getString(R.string.add_wifi_disconnect),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogManager.getInstance().dismiss2();
                                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                            }
                        });
            }
        } else {
            // A readable SSID locks the field, so the name that is sent always matches the
            // connected network.
            binding.edtSSID.setEnabled(false);
            binding.edtSSID.setFocusable(false);
            binding.edtSSID.setKeyListener(null);
        }
        // On a 5 GHz network the user may continue or switch networks.
        if(isOn5G()){
            DialogManager.getInstance().showConfirmDialogWithContent(AddCameraWifiActivity.this, null,
                    getString(R.string.goon), getString(R.string.add_wifi_switch),
                    getString(R.string.add_sonic_config_5g_tip), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogManager.getInstance().dismiss2();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogManager.getInstance().dismiss2();
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        }
                    });
        }
        // Focus goes to the password while the soft keyboard stays hidden until the user taps.
        binding.editKey.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // getTempToken saves the password under the SSID after a successful token request, so
        // returning to the same network prefills both fields.
        String psd = mPreferenceUtil.getString(mUserSelectedWifiSsid);
        binding.editKey.setText(psd);
        binding.edtKeyConfirm.setText(psd);
        // Plays sound 6 from SoundPoolUtil; onPause stops playback.
        SoundPoolUtil.getInstance().play(this, 6);
    }


    /**
     * Each eye icon flips only its own field, so the password and its confirmation can be shown
     * independently.
     */
    View.OnClickListener eyeOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            flag_showpsd = !flag_showpsd;
            toggleShowpsd(flag_showpsd,binding.editKey,binding.eyeImg);
        }
    };
    View.OnClickListener eyeConfirmOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            flag_showpsd_confirm = !flag_showpsd_confirm;
            toggleShowpsd(flag_showpsd_confirm,binding.edtKeyConfirm,binding.eyeImgConfirm);
        }
    };

    /**
     * Validates the inputs, then maps the pressed button to a setup type. btnQr sends 2 if a
     * Bluetooth device was chosen and 0 otherwise; btnSonic sends 1. Any exception is printed and
     * the press is ignored.
     */
    private void getInfo(final View button){
        try {
            // Ignores rapid repeat taps so only one token request starts.
            if (UbiaUtil.isDoubleClick()) return;
            // Requires a Wi-Fi connection with an IP address or an enabled hotspot.
            if(!(isWiFiActive(this) || isWifiApEnabled())){
                DialogUtil.getInstance().showAdvancedTextTipDialog(this, getString(R.string.add_wifi_disconnect),  getString(R.string.ok), null
                        ,getResources().getColor(R.color.text_color_light),Gravity.CENTER);
            }else{
                if(wifiAdmin==null){
                    wifiAdmin = new WifiAdmin(this);
                }
                final String key = binding.editKey.getText().toString();
                final String ssid = binding.edtSSID.getText().toString();
                if(!ssid.equals("")){
                    // An empty key (open network), a 5-character key or a key of 8 or more
                    // characters passes. For example, "abc" is rejected while "12345" and
                    // "abcdefgh" pass.
                    if(key.length()<8 && key.length()!=5&&!key.equals("")) {
                        DialogUtil.getInstance().showTextTipDialog(this, getString(R.string.add_sonic_wifi_password_tip), getString(R.string.finish),  null);
                    } else if(key.length()+ssid.getBytes().length>50){
                        getHelper().showMessage(R.string.add_sonic_ssid_key_tip);
                    } else if(!binding.edtKeyConfirm.getText().toString().equals(binding.editKey.getText().toString())){
                        getHelper().showMessage(R.string.password_confirm_password_toast);
                    } else{
                        // Continue proceeds with the same dispatch as below; switching opens Wi-Fi
                        // settings and closes this screen.
                        if(isOn5G()) {
                            DialogManager.getInstance().showConfirmDialogWithContent(AddCameraWifiActivity.this, null,
                                    getString(R.string.goon), getString(R.string.add_wifi_switch),
                                    getString(R.string.add_sonic_config_5g_tip), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            DialogManager.getInstance().dismiss2();
                                            switch(button.getId()){
                                                case R.id.btnQr: //扫描二维码
                                                    getTempToken(ssid,key,BleUtil.isBle? 2:0);
                                                    break;
                                                case R.id.btnSonic:  //声波配置
                                                    getTempToken(ssid,key,1);
                                                    break;
                                            }
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            DialogManager.getInstance().dismiss2();
                                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                            finish();
                                        }
                                    });
                        }else {
                            switch (button.getId()) {
                                case R.id.btnQr: //扫描二维码
                                    getTempToken(ssid, key, BleUtil.isBle ? 2 : 0);
                                    break;
                                case R.id.btnSonic:  //声波配置
                                    getTempToken(ssid, key, 1);
                                    break;
                            }
                        }
                    }
                } else {
                    DialogUtil.getInstance().showTextTipDialog(this, getString(R.string.add_sonic_getssid_fail), getString(R.string.ok), null);
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Builds the add-token request from localInfo, the stored login TOKEN, devName, the time zone
     * offset in seconds and a daylight-saving flag, then acts on the response code. On success,
     * setup_type picks the next screen, and the network details, the temporary token and the
     * request id go along as extras.
     */
    private void getTempToken(final String ssidStr, final String key, final int setup_type){
        final String token = getHelper().getConfig("TOKEN");
        DeviceAddBean.AddToken addTokenBean = new DeviceAddBean().new AddToken();
        addTokenBean.setFamily_id(localInfo.getId());
        addTokenBean.setToken(token);
        // A coordinate of exactly 0 is treated as unset and left out of the request.
        if(localInfo.getLatitude() != 0){
            addTokenBean.setLatitude(String.valueOf(localInfo.getLatitude()));
        }
        if(localInfo.getLongitude() != 0) {
            addTokenBean.setLongitude(String.valueOf(localInfo.getLongitude()));
        }
        addTokenBean.setName(devName);
        addTokenBean.setTime_diff(UbiaUtil.getTimeZoneDiffSec());
        addTokenBean.setSummer_time(UbiaUtil.isDaylightTime()? 1:0);
        UbiaApiClient.getInstance().addDeviceToken(this, addTokenBean, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int arg0, JSONObject arg1) {
                // The wait dialog shown in onStart is closed as soon as any response body arrives.
                dismissWaitDialog();
                String response = arg1.toString();
                LogUtils.dTag("guo..getTempToken","response="+response);
                try{
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if(code==0){
                        DeviceAddBean.AddTokenRequst addToken = new Gson().fromJson(response, DeviceAddBean.AddTokenRequst.class);
                        String tempToken = addToken.getData().getTemp_token();
                        String requestId = addToken.getData().getRequest_id();
                        // A success code with an empty temp_token counts as a failed attempt and
                        // uses up a retry.
                        if(StringUtils.isEmpty(tempToken)){
                            retryGetToken(ssidStr,key,setup_type);
                            return;
                        }
                        reTryCount = 3;
                        Intent intent = null;
                        // Type 0 stops the Bluetooth scan before opening the QR screen; type 2
                        // opens the Bluetooth search screen and type 1 opens the sonic search
                        // screen.
                        if(setup_type == 0) {
                            BleUtil.stopScanBle();
                            intent = new Intent(AddCameraWifiActivity.this, QrCodeShareInfoActivity.class);
                        }else if(setup_type == 2){
                            intent = new Intent(AddCameraWifiActivity.this, AddCameraBleSearchActivity.class);
                        }else{
                            intent = new Intent(AddCameraWifiActivity.this, AddCarmeraSearchActivity.class);
                        }
                        LogUtils.wTag("wifitest","ssidStr:"+ssidStr);
                        if(localInfo!=null){
                            // The zone id from the response is copied into localInfo before it is
                            // serialized into the extras, so the next screen receives it.
                            localInfo.setZoneId(addToken.getData().getZone_id());
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("local", AddCameraWifiActivity.this.localInfo);
                            intent.putExtras(bundle);
                        }
                        if(devName!=null){
                            intent.putExtra("devName", devName);
                        }
                        intent.putExtra("ssidStr", ssidStr);
                        intent.putExtra("key", key);
                        intent.putExtra("token", tempToken);
                        intent.putExtra("requestId", requestId);
                        // Stores the password under the SSID, which fillSsid reads on later
                        // visits.
                        mPreferenceUtil.putString(ssidStr, key);
                        startActivity(intent);
                    } else if (code == 10004) {
                        DialogManager.getInstance().showLoginFailDialog(AddCameraWifiActivity.this);
                    }else if(code == 10002){
                        // Code 10002 retries, like an empty token or a network failure.
                        retryGetToken(ssidStr,key,setup_type);
                    }else if(code == 30012){
                        getHelper().showMessage(getString(R.string.add_camera_setup_family_err));
                    } else {
                        // Other codes show the generic failure text followed by the code, for
                        // example ":123".
                        getHelper().showMessage(getString(R.string.add_camera_setup_fail) + ":" + code);
                    }
                }catch(Exception e){

                }
            }

            @Override
            public void onStart() {
                try {
                    // Runs before each attempt, including retries, so every attempt shows the wait
                    // dialog again.
                    showWaitDialog();
                }catch(Exception e){
                    e.printStackTrace();
                }
                super.onStart();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Network failures retry through the shared counter, the same path as code 10002.
                retryGetToken(ssidStr,key,setup_type);
                LogUtils.dTag("guo..","onFailure:"+throwable.getMessage());
                super.onFailure(i, headers, s, throwable);
            }
        });

    }
    /**
     * Starting from 3, the first failure leaves 2 and retries, the second leaves 1 and retries,
     * and the third reaches 0 and stops. That is three requests in all before the error is shown
     * and the counter is reset for the next press.
     */
    private void retryGetToken(String ssidStr, String key, int setup_type){
        reTryCount--;
        if (reTryCount == 0){
            reTryCount = 3;
            dismissWaitDialog();
            getHelper().showMessage(R.string.add_camera_gettoken_fail);
        } else {
            getTempToken(ssidStr, key, setup_type);
        }
    }


    /**
     * Wires the buttons and the eye icons; any exception is printed and setup continues.
     */
    private void initView(){
        try {
            binding.moreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(UbiaUtil.isDoubleClick())return;
                    startActivity(new Intent(AddCameraWifiActivity.this,AddCameraMoreActivity.class));
                }
            });
            setTitle(getString(R.string.add_wifi));
            binding.btnQr.setText(R.string.configuring_devices);
            showpsdOn = getResources().getDrawable(R.mipmap.com_eye);
            showpsdOff = getResources().getDrawable(R.mipmap.com_eye_gray);
            showpsdOn.setBounds(0, 0, showpsdOn.getIntrinsicWidth(), showpsdOn.getIntrinsicHeight());
            showpsdOff.setBounds(0, 0, showpsdOff.getIntrinsicWidth(), showpsdOff.getIntrinsicHeight());
            binding.eyeImgConfirm.setOnClickListener(eyeConfirmOnClickListener);
            binding.eyeImg.setOnClickListener(eyeOnClickListener);
            binding.btnSonic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getInfo(view);
                }
            });
            binding.btnQr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When the scan has found devices but none is chosen yet, a chooser appears
                    // first. Otherwise the press goes straight to validation.
                    if (BleUtil.devices.size() > 0) {
                        if (!BleUtil.isBle) {//未选中蓝牙设备
                            showDeviceDialog();
                        } else {//已选中蓝牙设备
                            getInfo(view);
                        }
                    } else {//不存在蓝牙设备
                        getInfo(view);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Offers the scanned Bluetooth devices, with singular or plural wording by count. The first
     * device is preselected, so confirming without picking one uses index 0.
     */
    private void showDeviceDialog() {
        String string = getString(R.string.ble_setup_a_device_tip);
        if (BleUtil.devices.size() > 1) {
            string = getString(R.string.ble_setup_device_tip);
        }
        if (BleUtil.devices.size() >0){
            BleUtil.currUidPrefix = BleUtil.devices.get(0).getUid();
            BleUtil.currDevice = BleUtil.devices.get(0);
        }
        DialogUtil.getInstance().showChoseListDialog(this,
                BleUtil.devices,
                0,
                string, new DialogUtil.DialogChooseUidscallback() {
                    @Override
                    public void cancel() {
                        // Cancelling continues with QR setup: BleUtil.isBle stays false, so
                        // getInfo sends type 0, and the preselection is then cleared.
                        getInfo(binding.btnQr);
                        BleUtil.currUidPrefix = null;
                        BleUtil.currDevice = null;
                    }

                    @Override
                    public void chooseItem(int position) {
                        BleUtil.currUidPrefix = BleUtil.devices.get(position).getUid();
                        BleUtil.currDevice = BleUtil.devices.get(position);
                    }

                    @Override
                    public void commit() {
                        // Marking Bluetooth as chosen makes getInfo send type 2, and later btnQr
                        // presses skip this dialog.
                        BleUtil.isBle = true;
                        getInfo(binding.btnQr);
                    }
                });
    }

    /**
     * true shows plain text and false masks it. The cursor is moved to the end because changing
     * the transformation resets the selection.
     */
    private void toggleShowpsd(boolean showpsd,EditText editText,ImageView edtImageView){
        if(showpsd){
            edtImageView.setBackgroundResource(R.mipmap.com_eye);
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        else{
            edtImageView.setBackgroundResource(R.mipmap.com_eye_gray);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        editText.setSelection(editText.getText().length());
    }

    /**
     * true only when Wi-Fi is enabled and the connection reports a non-zero IPv4 address; 0 means
     * no address has been assigned.
     */
    public boolean isWiFiActive(Context inContext) {
        Context context = inContext.getApplicationContext();
        WifiManager wifiManager;
        wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        int ipAddress = 0;
        if (info != null) {
            ipAddress = info.getIpAddress();
        }

        if (wifiManager.isWifiEnabled() && (ipAddress != 0)) {
            return true;
        }

        return false;

    }
    /**
     * Calls WifiManager's hidden isWifiApEnabled method by reflection; any failure, including a
     * missing method, returns false.
     */
    public  boolean isWifiApEnabled() {
        try {
            WifiManager mWifiManager = (WifiManager) getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            Method method = mWifiManager.getClass().getMethod("isWifiApEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(mWifiManager);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Order matters: the binding and mPreferenceUtil must exist before checkPermission, because
     * fillSsid writes into the views and reads the saved password.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityManager.getAppManager().addActivity(this);
        super.onCreate(savedInstanceState);
        binding = ActivityAddSonicOneBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        localInfo = (LocalInfo) getIntent().getSerializableExtra("local");
        devName = getIntent().getStringExtra("devName");
        mPreferenceUtil = PreferenceUtil.getInstance();
        mPreferenceUtil.init(this);
        // Global flag set while this setup flow is open.
        UbiaApplication.isSetupDevice = true;
        initView();
        checkPermission();
    }

    /**
     * Stops sound playback and calls BaseActivity's finishActivity each time the screen is paused.
     */
    @Override
    public void onPause() {
        SoundPoolUtil.getInstance().stop();
        finishActivity();
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /** An SSID with "_5G" or "-5G" in any case, or a 5 GHz link. */
    private boolean isOn5G() {
        String upperSsid = binding.edtSSID.getText().toString().toUpperCase();
        // A name match needs no 5 GHz link; for example, "Office-5g" uppercases to "OFFICE-5G" and
        // matches even on 2.4 GHz.
        return upperSsid.contains("_5G") || upperSsid.contains("-5G") || wifiAdmin.isWifi5G(AddCameraWifiActivity.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogUtils.dTag("guo..","onRequestPermissionsResult:"+requestCode);
        // Only the first result is checked. A location result fills the SSID; a Bluetooth denial
        // marks the request as done so fillSsid does not ask again.
        if (permissions.length > 0 && Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[0])) {
            fillSsid();
        } else if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            isGetPermission = true;
        } else if (grantResults.length > 0 && !BleUtil.isBle) {
            // A granted scan permission starts the scan that fillSsid skipped while the request
            // was pending.
            startBleScan();
        }
    }

    /**
     * Starts a Bluetooth scan; showDeviceDialog then offers the devices found in BleUtil.devices.
     */
    private void startBleScan(){
        BleUtil.startScanBle();
    }


}
