/*
 * Runs the email registration step: it shows a captcha image, checks the new password and sends
 * the registration request. The account name, the first captcha image URL and a temporary token
 * arrive as Intent extras. Tapping the captcha image calls getValidCode(), which fetches a fresh
 * temporary token and then a new captcha image into codeImg; the new token replaces tempToken. The
 * register button calls goNextStep(), which validates the two password fields before register()
 * posts the account, tempToken, encoded password and typed captcha. On a success code (0) the user
 * confirms a dialog, the login details are saved, and the app moves to login and closes the
 * registration activities.
 */
package cn.sylato.activity.register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

import api.Base64Encoder;
import api.CloudApi;
import api.HmacSha1Utils;
import api.UbiaApiClient;
import app.dialog.DialogManager;

public class RegisterEmailActivity extends BaseActivity {
    private long lastTime;
    /**
     * Minimum gap in milliseconds between two captcha refresh requests, checked in getValidCode().
     */
    private int retryTime = 2000;
    @BindView(R.id.reg_password_edit)
    public EditText regPasswordEdit;
    @BindView(R.id.reg_repeat_password_edit)
    public EditText regRepeatPasswordEdit;
    @BindView(R.id.reg_validate_edit)
    public EditText regValidateEdit;
    @BindView(R.id.refresh_tv)
    public TextView refreshBtn;
    @BindView(R.id.code_img)
    public ImageView codeImg;
    @BindView(R.id.eye_img)
    public ImageView eyeImg;
    @BindView(R.id.eye_img_confirm)
    public ImageView eyeImgConfirm;
    private Drawable showpsdOn1;
    private Drawable showpsdOff1;
    private Drawable showpsdOn2;
    private Drawable showpsdOff2;
    /**
     * Shared CloudApi instance; the private getValidCode sets the fresh token and secret on it
     * before asking for a captcha image.
     */
    private CloudApi client = CloudApi.getInstance();
    private String url;
    private String regName;
    /**
     * Starts as the "tempToken" extra and is overwritten by each token that
     * requestTemporaryTokenAndRegister receives, so register() sends the token that went with the
     * most recent captcha request.
     */
    private String tempToken;
    private ProgressDialog progressDialog;
    private ProgressDialog waitProgressDialog;
    View.OnClickListener eyeOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The flag is flipped before toggleShowpsd, so it always holds the state now on
            // screen.
            flag_showpsd1 = !flag_showpsd1;
            toggleShowpsd(flag_showpsd1, regPasswordEdit, eyeImg);
        }
    };
    View.OnClickListener eyeConfirmOnClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    flag_showpsd2 = !flag_showpsd2;
                    toggleShowpsd(flag_showpsd2, regRepeatPasswordEdit, eyeImgConfirm);
                }
            };
    /**
     * Both flags start false, so the first tap on an eye icon passes true and shows the text. The
     * listeners above read these flags only when clicked, so declaring them later in the class
     * does not matter.
     */
    private boolean flag_showpsd1 = false;
    private boolean flag_showpsd2 = false;

    @Override
    protected void onCreate(Bundle paramBundle) {
        ActivityManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_register_emil);
        super.onCreate(paramBundle);
        // The extras are read before initView(), because initView() loads url into codeImg.
        regName = getIntent().getStringExtra("name");
        url = getIntent().getStringExtra("captcha");
        tempToken = getIntent().getStringExtra("tempToken");
        initView();
    }

    private void gotoLogin() {
        Intent intent = new Intent();
        if (UbiaAppUtils.isXega()) {
            intent.setClass(this, LoginActivity.class);
        } else {
            intent.setClass(this, cn.sylato.mv.ui.login.LoginActivity.class);
        }
        startActivity(intent);
        // Closes every registration step activity, this one included, so Back from the login
        // screen does not return to the registration flow.
        finishRegisterActivity();
    }

    private void finishRegisterActivity() {
        finishActivity(RegisterPasswordActivity.class);
        finishActivity(RegisterValidateActivity.class);
        finishActivity(RegisterNameActivity.class);
        finishActivity(RegisterEmailActivity.class);
    }

    private void initView() {
        final ImageView eyeImg1 = eyeImg;
        final ImageView eyeImgConfirm1 = eyeImgConfirm;
        eyeImg1.setOnClickListener(eyeOnClickListener);
        eyeImgConfirm1.setOnClickListener(eyeConfirmOnClickListener);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Shows the captcha image passed in the Intent until the user asks for a new one.
        Glide.with(this).load(url).into(codeImg);
    }

    @OnClick
    public void getValidCode() {
        long currentTime = System.currentTimeMillis();
        // lastTime starts at 0, so the first tap always passes. For example, after a request at
        // 10000 ms, a tap at 11500 ms gives 1500, which is not > 2000, and is ignored. A tap at
        // 12001 ms passes. A gap of exactly 2000 ms is also ignored because the test is strict.
        if ((currentTime - lastTime) > retryTime) {
            requestTemporaryTokenAndRegister();
            // lastTime is updated only when a request is sent, so ignored taps do not push the
            // next allowed time further back.
            lastTime = currentTime;
        }

    }

    @OnClick
    public void goNextStep() {
        // Password rule first, then the match with the repeat field; register() runs only when
        // both checks pass, and each failure shows its own message.
        if (!UbiaUtil.validateLoginPassword(regPasswordEdit.getText().toString())) {
            getHelper().showMessage(R.string.reset_password_tip);
        } else if (!regPasswordEdit.getText().toString().equals(regRepeatPasswordEdit.getText().toString())) {
            getHelper().showMessage(getString(R.string.password_confirm_password_toast));
        } else {
            register();
        }
    }

    private void register() {
        RegisterJsonBean registerJsonBean = new RegisterJsonBean();
        registerJsonBean.setAccount(regName);
        registerJsonBean.setTemp_token(tempToken);
        // Uses "E2" as the location code when StringUtils.isEmpty reports the saved COUNTRYCODE
        // config as empty.
        registerJsonBean.setLbs_code(StringUtils.isEmpty(getHelper().getConfig("COUNTRYCODE")) ? "E2" : getHelper().getConfig("COUNTRYCODE"));
        registerJsonBean.setApp("icamplus");
        // The typed password goes through HmacSha1Utils, then Base64, then CloudApi.encodePassword
        // before it is placed in the request.
        registerJsonBean.setPassword(CloudApi.getInstance().encodePassword(new String(Base64Encoder.encode(HmacSha1Utils.hmacSha1Bytes(regPasswordEdit.getText().toString(), "")))));
        registerJsonBean.setCaptcha(regValidateEdit.getText().toString());
        UbiaApiClient.getInstance().registerV3(this, registerJsonBean, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, throwable, errorResponse);
                dismissWaitDialog();
                getHelper().showMessage(getString(R.string.register_fail) + "：" + throwable.getMessage());
            }

            @Override
            public void onStart() {
                // onStart shows the wait dialog; both onSuccess and onFailure dismiss it before
                // showing any message.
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
                    int code = response.optInt("code");
                    try {
                        // Code 0 is success, 10008 is shown through UbiaApiClient.showErrorToast,
                        // and any other code is appended to the failure text.
                        if (code == 0) {
                            String msg = getString(R.string.register_success) +
                                    String.format(getString(R.string.register_success_mail), regName);
                            DialogManager.getInstance().showTextDialog(RegisterEmailActivity.this, msg, getString(R.string.ok), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    DialogManager.getInstance().dialog.dismiss();
                                    // The name, password and IS_CHECKED flag are saved only after
                                    // the user taps OK, just before gotoLogin() leaves the flow.
                                    getHelper().saveConfig("LAST_USER_NAME", regName);
                                    getHelper().saveConfig("USER_PASSWORD", regPasswordEdit.getText().toString());
                                    getHelper().saveConfig("IS_CHECKED", true);
                                    gotoLogin();
                                }
                            });
                        } else if (code == 10008) {
                            UbiaApiClient.showErrorToast(RegisterEmailActivity.this, code);
                        } else {
                            getHelper().showMessage(getString(R.string.register_fail) + "：" + code);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void showWaitDialog() {
        // The dialog is built once and reused on later calls.
        if (progressDialog == null) {
            DialogUtil dialogUtil = new DialogUtil();
            progressDialog = dialogUtil.showProgressDialog(this, getString(R.string.com_wait));
        }
        progressDialog.show();
    }

    @Override
    public void dismissWaitDialog() {
        try {
            // Dismisses only a dialog that exists and is showing, so it can be called whether or
            // not showWaitDialog ran.
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step of a captcha refresh, called only from requestTemporaryTokenAndRegister with the
     * token it just received. It asks for a new verification image and loads the returned image
     * URL into codeImg.
     */
    private void getValidCode(final String Token, String Token_secret, CloudApi client) {
        client.setToken(Token, Token_secret);
        RegisterJsonBean registerJsonBean = new RegisterJsonBean();
        registerJsonBean.setAccount(regName);
        registerJsonBean.setToken(Token);
        registerJsonBean.setType(1);
        registerJsonBean.setApp("icamplus");
        registerJsonBean.setCode("" + System.currentTimeMillis());
        // mode 1 is set only when StringUtils.isDigital accepts the account name; otherwise mode
        // is left unset.
        if (StringUtils.isDigital(regName)) {
            registerJsonBean.setMode(1);
        }
        UbiaApiClient.getInstance().getVerificationImage(this, registerJsonBean, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                LogUtils.dTag("dev..", "getMobileVerificationCode response:" + response);
                String res = response.toString();
                try {
                    JSONObject res1 = new JSONObject(res);
                    // getInt throws if "code" is missing, and the catch below swallows it, so
                    // codeImg simply keeps its old image.
                    int code = res1.getInt("code");
                    if (code == 0) {
                        Gson gson = new Gson();
                        // Gson maps the same response text onto RegisterJsonBean.Resp, and
                        // data.img is used as the image URL.
                        String captcha = gson.fromJson(res, RegisterJsonBean.Resp.class).getData().getImg();
                        Glide.with(RegisterEmailActivity.this).load(captcha).into(codeImg);
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, String response) {
                LogUtils.dTag("dev..", "getMobileVerificationCode onFailure:" + response);
            }
        });
    }


    private void requestTemporaryTokenAndRegister() {
        UbiaApiClient.getInstance().getTempToken(this, "icamplus", new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                LogUtils.dTag("dev..", "requestTemporaryToken response:" + response + ".statusCode=" + statusCode);
                String Token;
                String Token_secret;
                // Only HTTP 200 continues to the captcha request; any other status ends the
                // refresh silently.
                if (statusCode == 200) {
                    Token = response.optString("Token");
                    Token_secret = response.optString("Token_secret");
                    getValidCode(Token, Token_secret, client);
                    // The new token is stored after the image request has been issued, and
                    // register() reads it later.
                    tempToken = Token;
                }
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                throwable.printStackTrace();
                dismissWaitDialog();
                // A message containing "hostname" gets the network error text. Otherwise the
                // server's "reason" is shown when there is an error body (optInt gives 0 if it is
                // absent), and the exception message when there is none.
                if (throwable.getMessage() != null && throwable.getMessage().contains("hostname")) {
                    getHelper().showMessage(R.string.login_neterror);
                } else if (errorResponse != null) {
                    getHelper().showMessage(getString(R.string.register_fail) + "：" + errorResponse.optInt("reason"));
                } else {
                    getHelper().showMessage(getString(R.string.register_fail) + "：" + throwable.getMessage());
                }
            }
        });
    }

    private void toggleShowpsd(boolean isShowpsd, EditText editText, ImageView eye) {
        if (isShowpsd) {
            // true shows the plain text with the "show" icon; false masks it with the "hidden"
            // icon.
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            eye.setBackgroundResource(R.mipmap.com_password_show);
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            eye.setBackgroundResource(R.mipmap.com_password_hidden);
        }
        // Puts the cursor after the last character so typing continues at the end after the
        // display change.
        editText.setSelection(editText.getText().length());
    }

}
