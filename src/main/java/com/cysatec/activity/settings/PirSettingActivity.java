package com.cysatec.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.device.settings.DeviceSettings;
import camera.CameraDevice;
import cn.sylato.UBell.databinding.ActivitySettingPirBinding;
import cn.sylato.base.BaseActivity;
import cn.sylato.bean.DeviceInfo;
import manager.DeviceManager;

/**
 * PIR / motion detection settings of the camera given by extra "uid". The settings screen copies
 * the current pir and motion sensitivity onto the registered device before opening this one. The
 * PIR mode (0 off, 1..3 low..high) goes back as extra "result" for the settings screen to send;
 * motion sensitivity and human tracking are sent from here. The area row opens the motion area
 * (cameras with motion sensitivity) or else the detection grid.
 */
public class PirSettingActivity extends BaseActivity {

    private ActivitySettingPirBinding binding;
    private String deviceUid;
    private DeviceInfo deviceInfo;
    private DeviceSettings deviceSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySettingPirBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        deviceUid = getIntent().getStringExtra("uid");
        CameraDevice device = DeviceManager.getDevice(deviceUid);
        if (device == null) {
            finish();
            return;
        }
        deviceInfo = device.info;
        deviceSettings = device.commander;

        binding.pirRl.setVisibility(deviceInfo.pir == 1 ? View.VISIBLE : View.GONE);
        binding.motionRl.setVisibility(deviceInfo.motion_sensitivity == 1 ? View.VISIBLE : View.GONE);
        binding.humanDetectRl.setVisibility(deviceInfo.humanDet == 1 ? View.VISIBLE : View.GONE);
        binding.humanTrackRl.setVisibility(deviceInfo.humanTrace == 1 ? View.VISIBLE : View.GONE);

        binding.pirCb.setChecked(deviceSettings.pir > 0);
        binding.pirLower.setChecked(deviceSettings.pir == 1);
        binding.pirMedium.setChecked(deviceSettings.pir == 2);
        binding.pirHigh.setChecked(deviceSettings.pir == 3);
        binding.pirLl.setVisibility(deviceInfo.pir == 1 && deviceSettings.pir > 0 ? View.VISIBLE : View.GONE);
        binding.motionCb.setChecked(deviceSettings.motionSensitivity > 0);
        binding.motionLower.setChecked(deviceSettings.motionSensitivity == 1);
        binding.motionMedium.setChecked(deviceSettings.motionSensitivity == 2);
        binding.motionHigh.setChecked(deviceSettings.motionSensitivity == 3);
        binding.motionSegmented.setVisibility(deviceSettings.motionSensitivity > 0 ? View.VISIBLE : View.GONE);
        binding.humanTrackCb.setChecked(deviceSettings.humanTrack == 1);

        binding.pirCb.setOnCheckedChangeListener((buttonView, isChecked) -> pirChanged());
        binding.segmented.setOnCheckedChangeListener((group, checkedId) -> pirChanged());
        binding.motionCb.setOnCheckedChangeListener((buttonView, isChecked) -> motionChanged());
        binding.motionSegmented.setOnCheckedChangeListener((group, checkedId) -> motionChanged());
        binding.humanTrackCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            deviceSettings.humanTrack = isChecked ? 1 : 0;
            deviceSettings.setHumanTrack(deviceSettings.humanTrack);
        });
        binding.areaRl.setOnClickListener(v -> {
            Intent intent = new Intent(this, deviceInfo.motion_sensitivity == 1
                    ? RangeSettingActivity.class : RectSettingActivity.class);
            intent.putExtra("dev_uid", deviceUid);
            startActivity(intent);
        });
    }

    /** The PIR mode goes back to the settings screen, which sends and saves it. */
    private void pirChanged() {
        deviceSettings.pir = level(binding.pirCb.isChecked(), binding.pirLower.isChecked(), binding.pirHigh.isChecked());
        binding.pirLl.setVisibility(deviceSettings.pir > 0 ? View.VISIBLE : View.GONE);
        Intent data = new Intent();
        data.putExtra("result", deviceSettings.pir);
        setResult(RESULT_OK, data);
    }

    private void motionChanged() {
        deviceSettings.motionSensitivity = level(binding.motionCb.isChecked(), binding.motionLower.isChecked(), binding.motionHigh.isChecked());
        binding.motionSegmented.setVisibility(deviceSettings.motionSensitivity > 0 ? View.VISIBLE : View.GONE);
        deviceSettings.setMotionDetect(deviceSettings.motionSensitivity);
    }

    /** 0 off, else 1 low, 3 high, 2 medium (also when switched on with no level chosen yet). */
    private static int level(boolean on, boolean lower, boolean high) {
        if (!on) {
            return 0;
        }
        if (lower) {
            return 1;
        }
        return high ? 3 : 2;
    }
}
