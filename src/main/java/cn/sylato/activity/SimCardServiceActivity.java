/*
 * Shows a 4G card's remaining data and expiry and lists the plans for it. onCreate reads iccid
 * from the intent, attaches a SimCardServiceListAdapter to the list and calls queryPackages once.
 * That single card query returns both the card state and a packages array, and the array fills the
 * adapter. Tapping a row rewrites the adapter's selection map so no position other than the tapped
 * one stays true, then redraws the list.
 */
package cn.sylato.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;
import cn.sylato.bean.json.Card4GInfo;
import cn.sylato.bean.json.Card4GPackages;
import cn.sylato.widget.SimCardServiceListAdapter;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

import app.dialog.DialogManager;

/**
 * Data plans of a camera's 4G card (extras "uid" and "iccid"). The card query answers the card's
 * state together with the plans that can be bought for it; a tapped plan becomes the selected
 * one.
 */
public class SimCardServiceActivity extends BaseActivity {

    private String uid;
    private String iccid;
    private TextView dataLeftTv;
    private TextView expireTv;
    /**
     * Kept as a field because both the row-click handler and the response callback work on it.
     */
    private SimCardServiceListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sim_card_service);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.setting_4g_recharge));
        uid = getIntent().getStringExtra("uid");
        iccid = getIntent().getStringExtra("iccid");
        ((TextView) findViewById(R.id.sim_iccid_tv)).setText(getString(R.string.sim_card_iccid) + ": " + iccid);
        dataLeftTv = findViewById(R.id.sim_data_left_tv);
        expireTv = findViewById(R.id.sim_expire_tv);
        ListView listView = findViewById(R.id.sim_package_lv);
        adapter = new SimCardServiceListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only keys already in the map are rewritten, each to whether it equals the tapped
                // position. For example, tapping row 2 of three sets 0 and 1 to false and 2 to
                // true; a position absent from the map leaves every entry false.
                for (Integer key : adapter.statusHashMap.keySet()) {
                    adapter.statusHashMap.put(key, key == position);
                }
                // Redraws so every row picks up the new selection state.
                adapter.notifyDataSetChanged();
            }
        });
        queryPackages();
    }

    private void queryPackages() {
        Card4GInfo info = new Card4GInfo();
        info.setIcc_id(iccid);
        info.setToken(getHelper().getConfig("TOKEN"));
        httpClient.query4GCard(this, info, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // The wait dialog opens on start and closes in onFinish, which runs after both
                // success and failure.
                showWaitDialog();
                super.onStart();
            }

            @Override
            public void onFinish() {
                dismissWaitDialog();
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject json) {
                int code = json.optInt("code");
                if (code == 0) {
                    Card4GInfo.Resp.DataBean data = new Gson().fromJson(json.toString(), Card4GInfo.Resp.class).getData();
                    if (data != null) {
                        dataLeftTv.setText(getString(R.string.sim_card_data_left) + ": " + data.getData_left());
                        expireTv.setText(getString(R.string.sim_card_expire) + ": " + data.getExpired_at());
                    }
                    // The plans are read from the raw JSON under data.packages rather than from
                    // the parsed DataBean, then converted by Gson into an array.
                    JSONObject dataJson = json.optJSONObject("data");
                    // A missing data object or packages array leaves the adapter's current rows
                    // untouched.
                    JSONArray packages = dataJson == null ? null : dataJson.optJSONArray("packages");
                    if (packages != null) {
                        Card4GPackages.Resp.DataBean.PackagesBean[] beans = new Gson().fromJson(packages.toString(), Card4GPackages.Resp.DataBean.PackagesBean[].class);
                        // Arrays.asList gives a fixed-size list backed by the parsed array.
                        adapter.setData(Arrays.asList(beans));
                    }
                } else if (code == 10004) {
                    DialogManager.getInstance().showLoginFailDialog(SimCardServiceActivity.this);
                } else {
                    // Other codes mark the card as having none and leave the plan list as it was.
                    dataLeftTv.setText(R.string.sim_card_none);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {
                getHelper().showMessage(R.string.login_neterror);
            }
        });
    }
}
