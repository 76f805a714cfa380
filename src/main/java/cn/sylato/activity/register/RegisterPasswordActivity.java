/*
 * Last registration step. It takes the account name and the verification code from the Intent,
 * checks the typed password against its confirmation, and then registers the account. A confirmed
 * click first fetches a temporary token from UbiaApiClient. A successful token response feeds
 * register(), which builds a RegisterJsonBean from the name, the token, a country code and a
 * transformed password. On a zero result code it saves the name and password in config, opens
 * login and finishes the registration screens. Two eye icons each switch their field between
 * masked and plain text.
 */
package cn.sylato.activity.register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sylato.UBell.R;

import cn.sylato.mv.ui.login.LoginActivity;
import cn.sylato.base.BaseActivity;
import cn.sylato.bean.json.RegisterJsonBean;
import cn.sylato.mv.utils.UbiaAppUtils;
import cn.sylato.util.ActivityManager;
import cn.sylato.util.StringUtils;
import cn.sylato.util.UbiaUtil;
import cn.sylato.widget.DialogUtil;

import com.blankj.utilcode.util.LogUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import api.Base64Encoder;
import api.CloudApi;
import api.HmacSha1Utils;
import api.UbiaApiClient;

public class RegisterPasswordActivity extends BaseActivity {
	/**
	 * The verification code from the previous screen, read from the "validate" extra in onCreate.
	 * Only registerUser sends it.
	 */
	private String validate;
    private ProgressDialog progressDialog;
    private ProgressDialog waitProgressDialog;
    /**
     * Hides the dialog only if it exists and is showing, so it does nothing before showWaitDialog
     * has created it.
     */
    @Override
    public void dismissWaitDialog() {
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    /**
     * Builds the dialog once and reuses it. The token request and the register request both call
     * this in onStart, and they show the same dialog rather than stacking two.
     */
    @Override
    public void showWaitDialog() {
        if (progressDialog == null) {
            DialogUtil b = new DialogUtil();
            progressDialog = b.showProgressDialog(this,getString(R.string.com_wait));
        }
        progressDialog.show();
    }
	@BindView(R.id.reg_password_edit)
	public EditText regPasswordEdit;
	@BindView(R.id.reg_repeat_password_edit)
	public EditText regRepeatPasswordEdit;
	@BindView(R.id.register_btn)
	public Button registerBtn;
	@BindView(R.id.eye_img)
	public ImageView eyeImg;
	@BindView(R.id.eye_img_confirm)
	public ImageView eyeImgConfirm;
	/**
	 * Visibility state of each password field, where false means masked. Each eye listener flips
	 * its flag before passing it to toggleShowpsd.
	 */
	private boolean flag_showpsd1 = false;
	private boolean flag_showpsd2 = false;
	private String regName;
	private CloudApi mHttpClient = CloudApi.getInstance();
	private UbiaApiClient client = UbiaApiClient.getInstance();

	/**
	 * Click handler for the register button. The password rule is checked first, then equality
	 * with the confirmation field. Only when both pass does the network flow start. The equality
	 * test compares the untrimmed text, so a trailing space in one field alone counts as a
	 * mismatch.
	 */
	@OnClick
	public void startDoRegister() {
		if(!UbiaUtil.validateLoginPassword(regPasswordEdit.getText().toString())){
			getHelper().showMessage(R.string.reset_password_tip);
		}else if(!regPasswordEdit.getText().toString().equals(regRepeatPasswordEdit.getText().toString())){
			getHelper().showMessage(getString(R.string.password_confirm_password_toast));
		}else if(!UbiaUtil.validateLoginPassword(regPasswordEdit.getText().toString())){
			getHelper().showMessage(R.string.reset_password_tip);
		}else{
			requestTemporaryTokenAndRegister();
		}
	}

	/**
	 * Registers through CloudApi with the verification code instead of a temporary token. The
	 * password is trimmed here, and success needs both state true and reason 0.
	 */
	protected void registerUser() {
		final String name = regName;
		final String password = regPasswordEdit.getText().toString().trim();
		// Sends "0" when the name validates as an email and "1" otherwise, so a name made only of
		// digits gives "1".
		String account_type = (UbiaUtil.validateEmail(name))?"0":"1";
		mHttpClient.registerAccount(name, password, validate, account_type,
				new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Throwable error,
                                          JSONObject response) {
						super.onFailure(statusCode, error, response);
						dismissWaitDialog();
						getHelper().showMessage(
								getString(R.string.register_fail)
										+ "："    + response.optInt("reason"));
					}

					@Override
					public void onStart() {
						showWaitDialog();
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, JSONObject response) {
						super.onSuccess(statusCode, response);
						dismissWaitDialog();
						LogUtils.dTag("dev..",
								"registerUser response:"
										+ response.toString());
						if (response.toString() != null) {
							// optBoolean gives false and optInt gives 0 for missing keys, so a
							// body without "state" is reported as a failure.
							if (response.optBoolean("state") && response.optInt("reason")==0) {
								getHelper().showMessage(
										R.string.register_success);
								getHelper().saveConfig("LAST_USER_NAME",
										name);
								getHelper().saveConfig("USER_PASSWORD",
										password);
								getHelper().saveConfig("IS_CHECKED", true);
								gotoLogin();
							} else {
								getHelper()
										.showMessage(
												getString(R.string.register_fail)
														+ "："
														+ response.optInt("reason"));
							}
						}
					}
				});

	}

	/**
	 * Builds the registration request around the temporary token and posts it with UbiaApiClient.
	 * The wait dialog stays up from the token request until one of this request's callbacks
	 * dismisses it.
	 */
	private void register(String token) {
		RegisterJsonBean item = new RegisterJsonBean();
		item.setAccount(regName);
		item.setTemp_token(token);
		item.setApp("icamplus");
		// The country code comes from the saved COUNTRYCODE config. When that is empty, a fixed
		// default code is sent instead.
		String lbsCode = getHelper().getConfig("COUNTRYCODE");
		if(StringUtils.isEmpty(lbsCode)){
			lbsCode = "E2";
		}else{
            lbsCode = getHelper().getConfig("COUNTRYCODE");
        }
		item.setLbs_code(lbsCode);
		// The typed password is not sent directly: it goes through HmacSha1Utils, is Base64
		// encoded, and is then passed to encodePassword.
		String encryPwd = new String(Base64Encoder.encode(HmacSha1Utils.hmacSha1Bytes(regPasswordEdit.getText().toString(), "")));
		item.setPassword(mHttpClient.encodePassword(encryPwd));
		if (UbiaUtil.validateEmail(regName)) {
			item.setAccount_type(0);
		} else {
			item.setAccount_type(1);
		}
		client.register(this, item, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				showWaitDialog();
				super.onStart();
			}
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				dismissWaitDialog();
				LogUtils.dTag("dev..",
						"registerUser response:" + response.toString());
				if (response.toString() != null) {
					// optInt returns 0 when "code" is absent, so only an explicit non-zero code is
					// reported as a failure, with that code appended to the message.
					int code = response.optInt("code");
					if (code == 0) {
						getHelper().showMessage(
								R.string.register_success);
						// Stores the name, the password as typed and IS_CHECKED=true in config
						// before moving to login.
						getHelper().saveConfig(
								"LAST_USER_NAME", regName);
						getHelper().saveConfig(
								"USER_PASSWORD",
								regPasswordEdit.getText()
										.toString());
						getHelper().saveConfig("IS_CHECKED",
								true);
						gotoLogin();
					} else {
						getHelper()
								.showMessage(
										getString(R.string.register_fail)
												+ "："
												+ code);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error,
                                  JSONObject response) {
				super.onFailure(statusCode, error, response);
				dismissWaitDialog();
				// Appends the exception message, not a response code, to the failure text.
				getHelper().showMessage(
						getString(R.string.register_fail) + "："
								+ error.getMessage());
			}

		});
	}
	
	/**
	 * Closes all three registration screens, this one included, through finishActivity(Class).
	 */
	private void finishRegisterActivity(){
		finishActivity(RegisterPasswordActivity.class);
		finishActivity(RegisterValidateActivity.class);
		finishActivity(RegisterNameActivity.class);		
	}

	/**
	 * Starts the login screen first, then finishes the registration screens.
	 */
	private void gotoLogin(){
		Intent intent = new Intent();
		if(UbiaAppUtils.isXega()){
			intent.setClass(this, LoginActivity.class);
		}else{
			intent.setClass(this, cn.sylato.mv.ui.login.LoginActivity.class);
		}
		startActivity(intent);
		finishRegisterActivity();
	}
	
	View.OnClickListener eyeOnClickListener= new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			flag_showpsd1 = !flag_showpsd1;
			toggleShowpsd(flag_showpsd1,regPasswordEdit,eyeImg);
		}
	};

	View.OnClickListener eyeConfirmOnClickListener= new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			flag_showpsd2 = !flag_showpsd2;
			toggleShowpsd(flag_showpsd2,regRepeatPasswordEdit,eyeImgConfirm);
		}
	};
	
	/**
	 * Shows plain text when flag is true and masks the text otherwise, swapping the eye icon to
	 * match.
	 */
	private void toggleShowpsd(boolean flag,EditText editText,ImageView eyeImg){
		if (flag) {
			// 显示密码
			editText.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			eyeImg.setBackgroundResource(R.mipmap.com_password_show);
		} else {
			// 隐藏密码
			editText.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			eyeImg.setBackgroundResource(R.mipmap.com_password_hidden);
		}
		// 切换后将EditText光标置于末尾
		editText.setSelection(editText.getText().length());
	}

	/**
	 * Registers the activity with ActivityManager and sets the layout before super.onCreate. The
	 * bound eye views are touched only after super.onCreate returns. getStringExtra yields null
	 * for a missing "name" or "validate" extra.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_register_password);
		super.onCreate(savedInstanceState);
		regName = getIntent().getStringExtra("name");
		validate = getIntent().getStringExtra("validate");
		eyeImg.setOnClickListener(eyeOnClickListener);
		eyeImgConfirm.setOnClickListener(eyeConfirmOnClickListener);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	/**
	 * First network step: asks for a temporary token for the "icamplus" app. Only a 200 response
	 * passes its Token field to register(), and optString passes an empty string if that field is
	 * missing.
	 */
	private void requestTemporaryTokenAndRegister() {
		UbiaApiClient.getInstance().getTempToken(this,"icamplus",new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray response) {
				// This overload only logs the failure. The wait dialog is dismissed only in the
				// (Throwable, JSONObject) failure overload below.
				LogUtils.dTag("dev..","requestTemporaryToken response:"+ throwable.getMessage() + ".statusCode=" + statusCode);

				super.onFailure(statusCode, headers, throwable, response);
			}

			@Override
			public void onStart() {
				showWaitDialog();
				super.onStart();
			}
			
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				LogUtils.dTag("dev..","requestTemporaryToken response.statusCode=" + statusCode);
				if(statusCode == 200){
					String token = response.optString("Token");
					register(token);
				}
			}
			
			@Override
			public void onFailure(Throwable throwable, JSONObject error) {
				dismissWaitDialog();
				throwable.printStackTrace();
				getHelper().showMessage(getString(R.string.register_fail) + "："
						+throwable.getMessage());
				LogUtils.dTag("dev..","TemporaryToken onFailure:,"+ throwable.getMessage());
			}
			
		});
	}

}
