/*
 * Edits either the signed-in user's own display name or a friend's remark name from a single text
 * field, depending on whether the launching intent carried a "uuid" extra. onCreate reads that
 * extra and hands save-button taps to onClick, which checks the text and then calls one of two
 * request methods. Each request shows a wait dialog when it starts and dismisses it on success or
 * failure. The screen closes only when the response "code" is 0.
 */
package cn.sylato.activity.my.account;

import android.os.Bundle;
import android.view.View;

import cn.sylato.UBell.R;
import cn.sylato.UBell.databinding.ActivityMyAccountUpdateBinding;
import cn.sylato.base.BaseActivity;
import cn.sylato.bean.json.UpdateRemarkJsonBean;
import cn.sylato.bean.json.UpdateUserInfoJsonBean;
import cn.sylato.manager.UserManager;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.LogUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;

import api.UbiaApiClient;

public class MyAccountActivityUpdate extends BaseActivity implements View.OnClickListener {
    private ActivityMyAccountUpdateBinding binding;
    /**
     * Friend's uuid from the intent. Null means the screen edits the user's own nickname;
     * otherwise it is sent as friends_uuid when saving a remark.
     */
    private String uuid;

    /**
     * Sends the field text as display_name. On code 0 it also writes the same text into the cached
     * user from UserManager, so that copy matches the server, then finishes.
     */
    private void updateNickname() {
        UpdateUserInfoJsonBean data = new UpdateUserInfoJsonBean();
        data.setDisplay_name(binding.nicknameEt.getText().toString());
        UbiaApiClient.getInstance().updateUserInfo(this, data, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                showWaitDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissWaitDialog();
                LogUtils.dTag("guo..", "updateNickname onFailure:" + throwable.getMessage());
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onSuccess(int statusCode, org.json.JSONObject response) {
                dismissWaitDialog();
                // optInt returns 0 when "code" is absent, so a reply without that key takes the
                // success branch.
                int code = response.optInt("code");
                LogUtils.dTag("guo..", "updateNickname response:" + response.toString());
                if (code == 0) {
                    // The text is read from the field again at response time rather than from
                    // data.
                    UserManager.getInstance().getUser().setUserNickName(binding.nicknameEt.getText().toString());
                    getHelper().showMessage(R.string.success);
                    finish();
                } else {
                    // The message is the literal prefix, a colon and the code; for example, code 5
                    // ends in ":5".
                    getHelper().showMessage("2131821046:" + code);
                }
                super.onSuccess(statusCode, response);
            }
        });
    }


    /**
     * Sends the field text as the friend's remark name together with uuid. Unlike updateNickname,
     * nothing local is updated on success, and a non-zero code shows the server's "msg" text.
     */
    private void updateRemark() {
        UpdateRemarkJsonBean data = new UpdateRemarkJsonBean();
        data.setFriend_remark_name(binding.nicknameEt.getText().toString());
        data.setFriends_uuid(uuid);
        UbiaApiClient.getInstance().updateFriendRemark(this, data, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                showWaitDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dismissWaitDialog();
                LogUtils.dTag("guo..", "updateNickname onFailure:" + throwable.getMessage());
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onSuccess(int statusCode, org.json.JSONObject response) {
                dismissWaitDialog();
                int code = response.optInt("code");
                LogUtils.dTag("guo..", "updateRemark response:" + response.toString());
                if (code == 0) {
                    getHelper().showMessage(R.string.success);
                    finish();
                } else {
                    // optString gives an empty string when "msg" is missing, so the shown message
                    // can be blank.
                    String msg = response.optString("msg");
                    getHelper().showMessage(msg);
                }
                super.onSuccess(statusCode, response);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // A null uuid selects own-nickname mode. Input that StringUtils.isTrimEmpty rejects gets a mode-specific
        // toast and sends no request.
        if (uuid == null) {
            if (StringUtils.isTrimEmpty(binding.nicknameEt.getText().toString())) {
                ToastUtils.showLong(R.string.username_nil);
                return;
            }
            updateNickname();
        } else {
            if (StringUtils.isTrimEmpty(binding.nicknameEt.getText().toString())) {
                ToastUtils.showLong(R.string.remark_nil);
                return;
            }
            updateRemark();
        }
    }

    /**
     * binding must be assigned before the click listener is attached, because onClick and both
     * request methods read binding.nicknameEt.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_account_update);
        super.onCreate(savedInstanceState);
        setContentView( (binding =ActivityMyAccountUpdateBinding.inflate(getLayoutInflater())).getRoot());
        // Read only here, so the mode is fixed for the life of the activity.
        uuid = getIntent().getStringExtra("uuid");
        binding.saveBtn.setOnClickListener(this);
        setTitle(getString(R.string.my_account));
    }

}
