/*
 * Shows one camera's 4G card and links to its recharge screen. onCreate reads uid and iccid from
 * the intent, fills the fixed labels and wires the recharge button. It then calls queryCard once,
 * and the server's answer later fills the data-left and expiry labels from the response callback.
 */
package cn.sylato.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;
import cn.sylato.bean.json.Card4GInfo;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

import app.dialog.DialogManager;

/**
 * The 4G card of a camera (extras "uid" and "iccid"): data left and expiry as the server reports
 * them, and the way to its data plans in SimCardServiceActivity.
 */
public class SimCardInfoActivity extends BaseActivity {

    private String uid;
    private String iccid;
    private TextView dataLeftTv;
    private TextView expireTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sim_card_info);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.sim_card_info));
        uid = getIntent().getStringExtra("uid");
        iccid = getIntent().getStringExtra("iccid");
        ((TextView) findViewById(R.id.sim_uid_tv)).setText(getString(R.string.sim_card_uid) + ": " + uid);
        ((TextView) findViewById(R.id.sim_iccid_tv)).setText(getString(R.string.sim_card_iccid) + ": " + iccid);
        dataLeftTv = findViewById(R.id.sim_data_left_tv);
        expireTv = findViewById(R.id.sim_expire_tv);
        // Passes the same uid and iccid on, so the plan screen queries the same card.
        findViewById(R.id.sim_recharge_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SimCardInfoActivity.this, SimCardServiceActivity.class);
                intent.putExtra("uid", uid);
                intent.putExtra("iccid", iccid);
                startActivity(intent);
            }
        });
        queryCard();
    }

    private void queryCard() {
        Card4GInfo info = new Card4GInfo();
        info.setIcc_id(iccid);
        // The request carries the login token from config TOKEN next to the card id.
        info.setToken(getHelper().getConfig("TOKEN"));
        httpClient.query4GCard(this, info, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject json) {
                int code = json.optInt("code");
                // On code 0 the whole body is parsed again with Gson; when its data part is null,
                // the two labels keep their layout text.
                if (code == 0) {
                    Card4GInfo.Resp.DataBean data = new Gson().fromJson(json.toString(), Card4GInfo.Resp.class).getData();
                    if (data != null) {
                        dataLeftTv.setText(getString(R.string.sim_card_data_left) + ": " + data.getData_left());
                        expireTv.setText(getString(R.string.sim_card_expire) + ": " + data.getExpired_at());
                    }
                } else if (code == 10004) {
                    DialogManager.getInstance().showLoginFailDialog(SimCardInfoActivity.this);
                } else {
                    dataLeftTv.setText(R.string.sim_card_none);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {
                // A transport failure only shows a network error; the labels keep whatever they
                // held.
                getHelper().showMessage(R.string.login_neterror);
            }
        });
    }
}
