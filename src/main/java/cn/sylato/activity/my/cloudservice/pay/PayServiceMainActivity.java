/*
 * Hosts the one-time and subscription purchase fragments in one container and switches between
 * them with two tab texts; the title-bar right text opens PayHistoryActivity for the device's uid.
 * onCreate reads the extras, then reuses any fragments the manager already restored or creates
 * them with a copy of the extras. It then wires the tabs and shows the one-time tab. showTab keeps
 * the tabs' selected state in step with which fragment is visible.
 */
package cn.sylato.activity.my.cloudservice.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;
import cn.sylato.bean.json.DeviceServiceJsonBean;
import cn.sylato.util.ActivityManager;
import cn.sylato.util.UbiaUtil;

/**
 * 支持订阅时的购买页：上方两个标签切换一次性购买（PayServiceOneFragment）与订阅
 * （PayServiceSubFragment），两者都拿到启动本页的 extras（"slist"，或 "uid" 与 "name"）。
 * 右上角进入该设备的订单记录。
 */
public class PayServiceMainActivity extends BaseActivity {
    private Fragment oneFragment;
    private Fragment subFragment;
    private TextView oneTab;
    private TextView subTab;
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_service_main);
        super.onCreate(savedInstanceState);
        ActivityManager.getAppManager().addActivity(this);
        setTitle(getString(R.string.my_cloud));
        setRightTitle(getString(R.string.my_cloud_pay_record));

        Bundle extras = getIntent().getExtras();
        DeviceServiceJsonBean.Data.SList sList = (DeviceServiceJsonBean.Data.SList) extras.getSerializable("slist");
        // The uid comes from the "slist" item when one was passed, otherwise from the plain "uid"
        // extra; it is only used for the history screen.
        uid = sList != null ? sList.getUid() : extras.getString("uid");

        // After the activity is recreated, the manager already holds the restored fragments;
        // picking them up avoids adding a second copy of each.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof PayServiceOneFragment) oneFragment = f;
            else if (f instanceof PayServiceSubFragment) subFragment = f;
        }
        if (oneFragment == null) {
            oneFragment = new PayServiceOneFragment();
            // Each fragment gets its own Bundle copy, so changing one's arguments leaves the
            // other's alone.
            oneFragment.setArguments(new Bundle(extras));
        }
        if (subFragment == null) {
            subFragment = new PayServiceSubFragment();
            subFragment.setArguments(new Bundle(extras));
        }

        oneTab = findViewById(R.id.pay_tab_one);
        subTab = findViewById(R.id.pay_tab_sub);
        oneTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(oneFragment, subFragment);
            }
        });
        subTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(subFragment, oneFragment);
            }
        });
        findViewById(R.id.right_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PayServiceMainActivity.this, PayHistoryActivity.class);
                intent.putExtra("uid", uid);
                // The intent is built first, but a tap judged a double click returns before
                // startActivity.
                if (UbiaUtil.isDoubleClick()) return;
                startActivity(intent);
            }
        });
        showTab(oneFragment, subFragment);
    }

    /**
     * 显示一个标签页（第一次显示时才加入），隐藏另一个。
     */
    private void showTab(Fragment show, Fragment hide) {
        oneTab.setSelected(show == oneFragment);
        subTab.setSelected(show == subFragment);
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment is added only on its first showing; later switches just show and hide it, so
        // each keeps its views and state.
        if (!show.isAdded()) {
            transaction.add(R.id.pay_fragment_container, show);
        }
        transaction.show(show);
        // Skipped when the other tab was never added, e.g. on a fresh start the first call hides
        // nothing.
        if (hide.isAdded()) {
            transaction.hide(hide);
        }
        transaction.commit();
    }
}
