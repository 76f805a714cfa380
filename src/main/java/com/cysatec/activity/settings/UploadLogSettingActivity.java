package com.cysatec.activity.settings;

import android.os.Bundle;

import camera.CameraDevice;
import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;
import manager.DeviceManager;

/**
 * Asks the camera given by extra "uid" to upload its log: IO type 0x11A, which DeviceSettings
 * sends as setAudioOutput. The settings screen below shows the camera's answer (283).
 */
public class UploadLogSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting_upload_log);
        super.onCreate(savedInstanceState);
        CameraDevice device = DeviceManager.getDevice(getIntent().getStringExtra("uid"));
        if (device == null) {
            finish();
            return;
        }
        setTitle("Upload log");
        findViewById(R.id.upload_log_btn).setOnClickListener(v -> {
            device.commander.setAudioOutput(1);
            finish();
        });
    }
}
