/*
 * Verification-code step of registration for the account name passed in the Intent. A send-code
 * click restarts a 60-second countdown on the send button and requests a temporary token. That
 * token and its secret are set on the shared CloudApi and used to ask UbiaApiClient to send a
 * code. The confirm click submits the typed code with CloudApi's token. A zero result code opens
 * RegisterPasswordActivity with the name and the code. The countdown is driven by a Handler that
 * reschedules itself every second.
 */
package cn.sylato.activity.register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;
import cn.sylato.bean.json.RegisterJsonBean;
import cn.sylato.util.ActivityManager;
import cn.sylato.util.StringUtils;
import cn.sylato.util.UbiaUtil;

import com.blankj.utilcode.util.LogUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

import api.CloudApi;
import api.UbiaApiClient;

public class RegisterValidateActivity extends BaseActivity {
	private ProgressDialog progressDialog;

	@BindView(R.id.reg_validate_btn)
	public Button validBtn;
	@BindView(R.id.reg_validate_tip_tv)
	public TextView mValidCode;
	@BindView(R.id.reg_validate_edit)
	public EditText regValidateEdit;
	@BindView(R.id.send_valid_btn)
	public Button sendValidBtn;
	
	private String regName;
	private String tempToken;
	/**
	 * Seconds left on the send button. updateSendButton resets it to 60, and each handler message
	 * lowers it by one.
	 */
	private int count = 60;
	private CloudApi client = CloudApi.getInstance();
	
	/**
	 * Each message shows count, queues the next tick one second later, then decrements. Starting
	 * from 60, the button reads 60 for two seconds (once from updateSendButton, once on the first
	 * tick), then 59 down to 1. On the tick where count is 0, the button is re-enabled and the
	 * tick just queued is removed, so the removal has to come after the send.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			sendValidBtn.setText(String.format(getString(R.string.register_validate_count), count));
			handler.sendEmptyMessageDelayed(0, 1000);
			if (count == 0) {
				sendValidBtn.setEnabled(true);
				sendValidBtn.setText(R.string.register_validate_send);
				handler.removeMessages(0);
			}
			count--;
			return false;
		}
	});

	/**
	 * Rejects an empty code locally. Otherwise it sends the account, the code, type 1 and the
	 * token currently returned by CloudApi.getToken.
	 */
	@OnClick
	public void validVerificationCode() {
		if (TextUtils.isEmpty(regValidateEdit.getText().toString())) {
			getHelper().showMessage(R.string.reset_ver_code_null);
		} else {
			RegisterJsonBean bean = new RegisterJsonBean();
			bean.setAccount(regName);
			bean.setToken(client.getToken());
			bean.setCode(regValidateEdit.getText().toString());
			bean.setType(1);
			bean.setApp("icamplus");
			UbiaApiClient.getInstance().validVerificationCode(this,bean,new JsonHttpResponseHandler() {
						
						@Override
						public void onFailure(Throwable throwable, JSONObject error) {
							throwable.printStackTrace();
							dismissWaitDialog();
							getHelper().showMessage(
									"2131822112："
											+ throwable.getMessage());
						}
						
						@Override
						public void onSuccess(int statusCode, JSONObject json) {
							
							dismissWaitDialog();
							LogUtils.dTag("dev..","validVerificationCode response:" + json + ".statusCode=" + statusCode);
							// Only a 200 response with code 0 moves on. Any other code goes to
							// UbiaApiClient.showErrorToast.
							if(statusCode == 200){
								int code = json.optInt("code");
								if(code == 0){
									goNextStep();
								}else{
									UbiaApiClient.showErrorToast(RegisterValidateActivity.this, code);
								}
							}
						}
						
						@Override
						public void onStart() {
							showWaitDialog();
							super.onStart();
						}
					});
		}
	}

	@OnClick
	public void getVerificationCode() {
		readyGetValidCode();
	}

	/**
	 * Sets token and secret on the given CloudApi before building the request. Mode starts at 0
	 * and becomes 1 when StringUtils.isDigital accepts the name.
	 */
	private void getValidCode(String token, String secret, CloudApi client) {
		client.setToken(token, secret);
		RegisterJsonBean item = new RegisterJsonBean();
		item.setAccount(regName);
		item.setToken(token);
		item.setType(1);
		item.setMode(0);
		item.setApp("icamplus");
		if(StringUtils.isDigital(regName)){
			item.setMode(1);
		}
		UbiaApiClient.getInstance().getVerificationCode(this, item,new JsonHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			// On failure the countdown is cancelled and the send button re-enabled, so the user
			// can retry at once.
			@Override
			public void onFailure(int statusCode, Header[] headers, String response,
                                  Throwable error) {
				LogUtils.dTag("dev..", "getMobileVerificationCode onFailure:" + response);
				handler.removeMessages(0);
				sendValidBtn.setEnabled(true);
				sendValidBtn.setText(R.string.register_validate_send);
				getHelper().showMessage(R.string.login_neterror);
			}

			@Override
			public void onSuccess(int statusCode, JSONObject json) {
				LogUtils.dTag("dev..", "getMobileVerificationCode response:" + json);
				// Shows the server's msg text as is, with no check of a result code.
				String msg = json.optString("msg");
				getHelper().showMessage(msg);
			}
		});
	}

	/**
	 * Passes the name and the typed code on as "name" and "validate", which
	 * RegisterPasswordActivity reads in onCreate. When UbiaUtil.isDoubleClick returns true,
	 * nothing is started.
	 */
	public void goNextStep(){
		Intent intent = new Intent();
		intent.putExtra("name", regName);
		intent.putExtra("validate", regValidateEdit.getText().toString());
		intent.setClass(RegisterValidateActivity.this, RegisterPasswordActivity.class);
		if (UbiaUtil.isDoubleClick()) {
			return;
		}
		startActivity(intent);
	}
	
	/**
	 * The countdown starts before the token request, so the button stays disabled while the
	 * request is in flight.
	 */
	private void readyGetValidCode(){
		updateSendButton();
		requestTemporaryTokenAndRegister();
	}
	
	private void updateSendButton(){
		count = 60;
		sendValidBtn.setText(String.format(getString(R.string.register_validate_count), count));
		sendValidBtn.setEnabled(false);
		handler.sendEmptyMessageDelayed(0, 1000);
	}
	
	/**
	 * Fetches a temporary token and secret. On a 200 response both go to getValidCode, and the
	 * token is also kept in tempToken.
	 */
	private void requestTemporaryTokenAndRegister() {
		UbiaApiClient.getInstance().getTempToken(this,"icamplus",new JsonHttpResponseHandler() {
			
			@Override
			public void onFailure(Throwable throwable, JSONObject error) {
				throwable.printStackTrace();
				dismissWaitDialog();
				// A message mentioning "hostname" is shown as a network error. Otherwise the
				// server's reason is shown only when an error body exists, so a failure with
				// neither shows no message.
				if (throwable.getMessage() != null && throwable.getMessage().contains("hostname")) {
					getHelper().showMessage(R.string.login_neterror);
				} else if (error != null) {
					getHelper().showMessage(
							"2131822112："
									+ error.optInt("reason"));
				}
			}
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				LogUtils.dTag("dev..","requestTemporaryToken response.statusCode=" + statusCode);
				if(statusCode == 200){
					String token = response.optString("Token");
					String secret = response.optString("Token_secret");
					getValidCode(token, secret, client);
					tempToken = token;
				}
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_register_validate);
		super.onCreate(savedInstanceState);
		regName = getIntent().getStringExtra("name");
		mValidCode.setText(String.format(getString(R.string.register_validate_send_tip),
				regName));
		// The countdown starts as soon as the screen opens, without a code request from this
		// method.
		updateSendButton();
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Drops pending ticks, so the handler no longer updates sendValidBtn after the activity is
		// destroyed.
		handler.removeMessages(0);
		super.onDestroy();
	}
}
