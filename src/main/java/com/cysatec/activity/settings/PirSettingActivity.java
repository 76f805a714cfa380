package com.cysatec.activity.settings;

import android.os.Bundle;

import cn.sylato.UBell.databinding.ActivitySettingPirBinding;
import cn.sylato.base.BaseActivity;

/** PIR / motion detection settings of the camera given by extra "uid". */
public class PirSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySettingPirBinding binding = ActivitySettingPirBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }
}
