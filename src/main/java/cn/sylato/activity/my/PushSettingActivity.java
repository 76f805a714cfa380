/*
 * Shows whether system notifications are on for this app and opens the system notification
 * settings. The state is read in onResume, so it is current each time the user comes back from
 * settings.
 */
package cn.sylato.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;

/** 推送设置：显示系统通知是否打开，按钮进入系统的通知设置。 */
public class PushSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_setting);
        setTitle(getString(R.string.my_push_setting));
        findViewById(R.id.push_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_APP_NOTIFICATION_SETTINGS with EXTRA_APP_PACKAGE opens this app's own
                // notification page.
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, not once in onCreate, so a change made in system settings shows on
        // return.
        boolean on = NotificationManagerCompat.from(this).areNotificationsEnabled();
        ((TextView) findViewById(R.id.content_tv)).setText(on ? R.string.my_push_on : R.string.my_push_off);
    }
}
