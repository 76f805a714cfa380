package com.cysatec.activity.settings;

import android.os.Bundle;
import android.widget.SeekBar;

import camera.CameraDevice;
import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;
import manager.DeviceManager;

/**
 * Speaker volume of the camera given by extra "uid", starting from the output volume of its
 * configuration record; the level chosen goes to the camera with setSpeakerMode.
 */
public class VolSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting_vol);
        super.onCreate(savedInstanceState);
        CameraDevice device = DeviceManager.getDevice(getIntent().getStringExtra("uid"));
        if (device == null) {
            finish();
            return;
        }
        setTitle("Volume");
        SeekBar volume = findViewById(R.id.vol_seekbar);
        volume.setProgress(device.commander.outputVolume);
        findViewById(R.id.vol_save_btn).setOnClickListener(v -> {
            device.commander.setSpeakerMode(volume.getProgress());
            finish();
        });
    }
}
