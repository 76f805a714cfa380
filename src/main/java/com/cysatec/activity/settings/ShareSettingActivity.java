/*
 * Lists who a camera is shared with, and adds or cancels shares through UbiaApiClient. Every
 * request answers into an Answer, which passes only code 0 on to its onAnswer and shows the
 * server's msg for any other code. At start the permission list and the share list load side by
 * side. Each add or cancel that succeeds reloads the share list, so the screen follows the server
 * instead of editing rows itself.
 */
package com.cysatec.activity.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

import api.UbiaApiClient;
import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;
import cn.sylato.bean.json.ShareJsonBean;
import cn.sylato.util.StringUtils;
import cn.sylato.util.UbiaUtil;
import cn.sylato.widget.PermissionListAdapter;
import cn.sylato.widget.ShareListAdapter;

/**
 * Sharing the camera given by extra "uid": the accounts it is shared with, each with "Stop
 * sharing", and below, an account and the permissions to give it. The server's refusal (no such
 * account, not the owner) is shown as its message.
 */
public class ShareSettingActivity extends BaseActivity {
    /**
     * Camera id from the "uid" extra, used by every request; getStringExtra gives null when the
     * extra is missing.
     */
    private String uid;
    private ShareListAdapter shareAdapter;
    private PermissionListAdapter permissionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting_share);
        super.onCreate(savedInstanceState);
        uid = getIntent().getStringExtra("uid");
        setTitle("Share camera");
        // Each row's stop button carries its row position as an Integer tag, and that row's
        // to_user_account is what goes to cancelDeviceShare.
        shareAdapter = new ShareListAdapter(this, v -> {
            ShareJsonBean.ShareDeviceUser.Result.Data share =
                    (ShareJsonBean.ShareDeviceUser.Result.Data) shareAdapter.getItem((Integer) v.getTag());
            UbiaApiClient.getInstance().cancelDeviceShare(this, uid, share.getTo_user_account(), new Answer() {
                @Override
                void onAnswer(String json) {
                    loadShares();
                }
            });
        });
        ((ListView) findViewById(R.id.share_list_view)).setAdapter(shareAdapter);
        permissionAdapter = new PermissionListAdapter(this);
        ((ListView) findViewById(R.id.permission_list_view)).setAdapter(permissionAdapter);
        EditText accountEt = findViewById(R.id.share_account_et);
        findViewById(R.id.share_add_btn).setOnClickListener(v -> {
            // Blank input stops here with the reset_account_null message, before any request is
            // made.
            String account = UbiaUtil.lowCaseAccount(accountEt.getText().toString());
            if (StringUtils.isEmpty(account)) {
                getHelper().showMessage(R.string.reset_account_null);
                return;
            }
            // The chosen permission names are joined by commas, so ["a","b"] becomes "a,b", and no
            // choice at all sends an empty string.
            UbiaApiClient.getInstance().addDeviceShare(this, uid, account,
                    TextUtils.join(",", permissionAdapter.getPermission()), new Answer() {
                        @Override
                        void onAnswer(String json) {
                            // The field is cleared only on success, so a refused account stays in
                            // place for correcting.
                            accountEt.setText("");
                            loadShares();
                        }
                    });
        });
        UbiaApiClient.getInstance().getSharePermissions(this, new Answer() {
            @Override
            void onAnswer(String json) {
                permissionAdapter.setData(new Gson().fromJson(json, ShareJsonBean.SharePermission.Result.class).getData(), uid);
            }
        });
        loadShares();
    }

    private void loadShares() {
        UbiaApiClient.getInstance().getDeviceShareUsers(this, uid, new Answer() {
            @Override
            void onAnswer(String json) {
                shareAdapter.setData(new Gson().fromJson(json, ShareJsonBean.ShareDeviceUser.Result.class).getData());
            }
        });
    }

    /** An answer of code 0 goes on; any other shows the server's message. */
    private abstract class Answer extends JsonHttpResponseHandler {
        abstract void onAnswer(String json);

        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            // optInt falls back to 0 when "code" is absent or not a number, so such an answer is
            // also treated as success.
            if (response.optInt("code") == 0) {
                onAnswer(response.toString());
            } else {
                getHelper().showMessage(response.optString("msg"));
            }
        }
    }
}
