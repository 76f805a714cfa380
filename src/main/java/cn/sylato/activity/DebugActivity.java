/*
 * Debug screen with two switches that turn general logging and HTTP logging on or off. Each switch
 * starts from a boolean saved with SPUtils and saves its new state when toggled. It then shows a
 * toast and schedules the app to exit three seconds later, so the setting takes effect on the next
 * start. Only the general-log switch also changes LogUtils settings right away; the HTTP-log
 * switch just stores its flag.
 */
package cn.sylato.activity;

import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ThreadUtils;

public class DebugActivity extends BaseActivity {


    private void closeHttpLog() {
        LogUtils.i("closeHttpLog");
        ToastUtils.showLong("httplog 已关闭 ");
        exitApp();
    }

    /**
     * Turns off only writing logs to file; the console log switch is left as it is.
     */
    private void closeLog() {
        LogUtils.i("closeLog");
        LogUtils.getConfig()
                .setLog2FileSwitch(false)
        ;
        ToastUtils.showLong("log 已关闭 ");
        exitApp();
    }

    private void exitApp() {
        ToastUtils.showShort("3秒后自动关闭App 重启后生效");
        // The 3000 ms delay matches the three seconds promised in the toast, and AppUtils.exitApp
        // then runs on the main thread.
        ThreadUtils.getMainHandler().postDelayed(() -> AppUtils.exitApp(), 3000);
    }

    private void initView() {
        SwitchCompat sw = findViewById(R.id.sw_log);
        // getBoolean returns false for a key that was never saved, so both switches start off the
        // first time.
        sw.setChecked(SPUtils.getInstance().getBoolean("IS_OPEN_LOG"));
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is saved before the open or close call, so the value survives the app
                // exit that follows.
                SPUtils.getInstance().put("IS_OPEN_LOG", isChecked);
                if (isChecked) {
                    openLog();
                } else {
                    closeLog();
                }
            }
        });

        SwitchCompat swHttpLog = findViewById(R.id.sw_http);
        swHttpLog.setChecked(SPUtils.getInstance().getBoolean("IS_OPEN_HTTP_LOG"));
        swHttpLog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.getInstance().put("IS_OPEN_HTTP_LOG", isChecked);
                if (isChecked) {
                    openHttpLog();
                } else {
                    closeHttpLog();
                }
            }
        });
    }

    private void openHttpLog() {
        LogUtils.i("openHttpLog");
        ToastUtils.showLong("httplog 已开启 ");
        exitApp();
    }

    private void openLog() {
        LogUtils.i("openLog");
        LogUtils.getConfig()
                .setLog2FileSwitch(true)
                .setLogSwitch(true)
                .setBorderSwitch(false)
                .setLogHeadSwitch(true)
                .setSaveDays(2)
        ;
        ToastUtils.showLong("log 已开启 储存路径" + LogUtils.getConfig().getDir() + " 储存时间2天 3秒后自动关闭App");
        exitApp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_debug);
        super.onCreate(savedInstanceState);
        setTitle("调试页面");
        initView();
    }
}
