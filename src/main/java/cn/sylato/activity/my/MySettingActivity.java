/*
 * Shows the account name (USER_NAME from the local config) and the app's version name in one
 * formatted text.
 */
package cn.sylato.activity.my;

import android.os.Bundle;
import android.widget.TextView;

import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;

import com.blankj.utilcode.util.AppUtils;

/** 设置：当前账号与应用版本。 */
public class MySettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);
        setTitle(getString(R.string.my_setting));
        ((TextView) findViewById(R.id.content_tv)).setText(getString(R.string.my_setting_tip,
                getHelper().getConfig("USER_NAME"), AppUtils.getAppVersionName()));
    }
}
