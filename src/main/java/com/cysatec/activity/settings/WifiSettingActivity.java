package com.cysatec.activity.settings;

import android.os.Bundle;
import android.widget.EditText;

import camera.CameraDevice;
import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;
import cn.sylato.util.WifiAdmin;
import manager.DeviceManager;

/**
 * The Wi-Fi the camera given by extra "uid" joins: its name (the camera's current one shown
 * first) and password go to the camera with setWifiCredentials. The security is the add screens'
 * choice: none without a password, else that of the phone's network.
 */
public class WifiSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting_wifi);
        super.onCreate(savedInstanceState);
        CameraDevice device = DeviceManager.getDevice(getIntent().getStringExtra("uid"));
        if (device == null) {
            finish();
            return;
        }
        setTitle("Wi-Fi");
        EditText ssid = findViewById(R.id.wifi_ssid_et);
        EditText password = findViewById(R.id.wifi_password_et);
        if (device.commander.ssid != null) {
            ssid.setText(device.commander.ssid);
        }
        findViewById(R.id.wifi_save_btn).setOnClickListener(v -> {
            String key = password.getText().toString();
            device.commander.setWifiCredentials(ssid.getText().toString(), key,
                    "".equals(key) ? WifiAdmin.SECURITY_NONE : new WifiAdmin(this).getSecurity());
            getHelper().showMessage(R.string.add_sonic_setupwifi2);
            finish();
        });
    }
}
