package com.cysatec.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import camera.CameraDevice;
import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;
import manager.DeviceManager;

/**
 * Carrier of the 4G camera given by extra "uid": the carriers listed with the camera's current one
 * checked; the chosen index (carrier code - 1) goes back as extra "result" for the "code" the
 * settings screen asked with, and the settings screen sends it.
 */
public class CarrierSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);
        CameraDevice device = DeviceManager.getDevice(getIntent().getStringExtra("uid"));
        if (device == null) {
            finish();
            return;
        }
        String[] carriers = getResources().getStringArray(R.array.carrier);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, carriers));
        if (device.commander.curCarrier >= 1 && device.commander.curCarrier <= carriers.length) {
            list.setItemChecked(device.commander.curCarrier - 1, true);
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("result", position);
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
