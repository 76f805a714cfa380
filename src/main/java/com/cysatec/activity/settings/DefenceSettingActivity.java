package com.cysatec.activity.settings;

import android.os.Bundle;

import cn.sylato.base.BaseActivity;

/** Settings sub-screen for the camera given by extra "uid". */
public class DefenceSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
