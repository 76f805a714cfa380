package com.cysatec.activity.settings;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Collections;
import java.util.Locale;

import app.dialog.DialogManager;
import camera.CameraDevice;
import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;
import cn.sylato.bean.PirTime;
import manager.DeviceManager;

/**
 * Active time of the camera given by extra "uid": detection on or off and the one time range
 * (picked in DialogManager's time range dialog, the whole day at first) in which it is active,
 * sent with setPirSchedule as day 0, segment 0.
 */
public class DefenceSettingActivity extends BaseActivity {

    private final PirTime time = new PirTime();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting_defence);
        super.onCreate(savedInstanceState);
        CameraDevice device = DeviceManager.getDevice(getIntent().getStringExtra("uid"));
        if (device == null) {
            finish();
            return;
        }
        // titled as the settings row reads: a recording schedule on cameras with sleep mode
        setTitle(getString(device.info.sleepMode == 1 || device.commander.sleepMode == 1
                ? R.string.setting_pir_set_active_time_record : R.string.setting_pir_set_active_time));
        CheckBox enabled = findViewById(R.id.defence_cb);
        TextView range = findViewById(R.id.defence_time_tv);
        time.endHour = 24;
        time.valid = 1;
        range.setText(text(time));
        findViewById(R.id.defence_time_rl).setOnClickListener(v -> DialogManager.getInstance().showTimeRangeDialog(this, 0,
                time.startHour, time.startMin, time.endHour, time.endMin, (index, startHour, startMinute, endHour, endMinute) -> {
                    time.startHour = startHour;
                    time.startMin = startMinute;
                    time.endHour = endHour;
                    time.endMin = endMinute;
                    range.setText(text(time));
                }));
        findViewById(R.id.defence_save_btn).setOnClickListener(v -> {
            device.commander.setPirSchedule(0, 0, enabled.isChecked() ? 1 : 0, Collections.singletonList(time));
            finish();
        });
    }

    private static String text(PirTime t) {
        return String.format(Locale.US, "%02d:%02d - %02d:%02d", t.startHour, t.startMin, t.endHour, t.endMin);
    }
}
