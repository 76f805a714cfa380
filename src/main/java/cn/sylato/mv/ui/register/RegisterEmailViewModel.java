/*
 * Drives the final registration step. It validates the two password fields, can fetch a fresh
 * temporary token and captcha image, and submits the account with a hashed, encrypted password and
 * the captcha text. The captcha flow runs getTempToken and then getValidCode with the returned
 * token and secret; it stores the token in tempToken and the image URL in validCodeImgUrl.
 * register() reads regName, tempToken, password and validateCode, so the activity must set regName
 * and tempToken first. Results reach the view only through the SingleLiveEvent fields in uc: the
 * two visibility toggles and the success dialog.
 */
package cn.sylato.mv.ui.register;

import android.app.Application;
import android.text.TextUtils;

import androidx.databinding.ObservableField;

import api.Base64Encoder;
import api.CloudApi;
import api.HmacSha1Utils;
import api.UbiaApiClient;
import cn.sylato.UBell.R;
import cn.sylato.bean.json.RegisterJsonBean;
import cn.sylato.mv.app.BaseAbViewModel;
import cn.sylato.mv.data.DemoRepository;
import cn.sylato.mvvm.binding.command.BindingAction;
import cn.sylato.mvvm.binding.command.BindingCommand;
import cn.sylato.mvvm.bus.event.SingleLiveEvent;
import cn.sylato.util.StringUtils;
import cn.sylato.util.UbiaUtil;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

public class RegisterEmailViewModel extends BaseAbViewModel<DemoRepository> {
    public ObservableField<String> password = new ObservableField<>("");
    public ObservableField<String> password2 = new ObservableField<>("");
    public ObservableField<String> validateCode = new ObservableField<>("");
    public ObservableField<String> validCodeImgUrl = new ObservableField<>("");
    public String tempToken;

    public String regName;

    public UIChangeObservable uc = new UIChangeObservable();
    // 点击时间
    private long lastTime;

    /**
     * Minimum gap in milliseconds between captcha refreshes accepted by validCodeOnClickCommand.
     */
    private int retryTime =2000;

    private CloudApi client = CloudApi.getInstance();

    /**
     * 发送验证码
     */
    private void getValidCode(String token, String secret, CloudApi client) {

        // The token and secret are stored on the shared CloudApi instance before the image request
        // is made.
        client.setToken(token, secret);

        RegisterJsonBean bean = new RegisterJsonBean();
        bean.setAccount(regName);
        bean.setToken(token);
        bean.setType(1);
        bean.setApp("icamplus");
        // The code field carries the current time in milliseconds as a decimal string.
        bean.setCode(System.currentTimeMillis() + "");
        // Mode 1 is set only when StringUtils.isDigital accepts the account name; otherwise the
        // bean keeps its default mode.
        if (StringUtils.isDigital(regName)) {
            bean.setMode(1);
        }
        UbiaApiClient.getInstance().getVerificationImage(getApplication(), bean, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Throwable e, String responseString) {
                LogUtils.dTag("guo..",  "getMobileVerificationCode onFailure:" + responseString);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                     LogUtils.dTag("guo..", "getMobileVerificationCode response:" + response);

                    String responseText = response.toString();
                    // The response text is parsed again so Gson can map the same JSON onto
                    // RegisterJsonBean.Resp. A non-zero code leaves the previous image URL in
                    // place, and any exception shows the send-failure toast.
                    JSONObject jsonObject = new JSONObject(responseText);
                    if (jsonObject.getInt("code") == 0) {
                        RegisterJsonBean.Resp resp = new Gson().fromJson(responseText, RegisterJsonBean.Resp.class);
                        validCodeImgUrl.set(resp.getData().getImg());

                    }

                } catch (Exception e) {
                    showToast(R.string.chekcode_send_failure);
                }
            }

        });
    }


    /**
     * When nothing has been posted yet, the toggle posts true, so the view's first tap reveals the
     * password.
     */
    public BindingCommand passwordShowSwitchOnClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            //值取反后通知出去，由view切换密码显示
            uc.pSwitchEvent.setValue(uc.pSwitchEvent.getValue() == null ? true : !uc.pSwitchEvent.getValue());
        }
    });

    public BindingCommand password2ShowSwitchOnClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            //值取反后通知出去，由view切换密码显示
            uc.p2SwitchEvent.setValue(uc.p2SwitchEvent.getValue() == null ? true : !uc.p2SwitchEvent.getValue());
        }
    });

    /**
     * Three checks run in order: both fields are non-empty, the first passes
     * UbiaUtil.validateLoginPassword, and the two are equal. register() runs only when all three
     * hold; the first check that fails shows its toast and stops.
     */
    public BindingCommand registerOnClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            //密码输入内容为空判断
            if (TextUtils.isEmpty(password.get()) || TextUtils.isEmpty(password2.get())) {
                showToast(R.string.reset_password_tip);
            }  else {
                if (!UbiaUtil.validateLoginPassword(password.get())) {
                    showToast(R.string.reset_password_tip);
                } else {
                    if (!password.get().equals(password2.get())) {
                        showToast(getString(R.string.password_confirm_password_toast));
                    } else {
                        register();
                    }
                }
            }
        }
    });

    public BindingCommand validCodeOnClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            // Taps are debounced. With retryTime 2000, a tap 1500 ms after the last accepted one
            // gives 1500 > 2000, which is false, so it is ignored, while a tap 2500 ms later
            // passes. lastTime starts at 0, so the first tap passes, and ignored taps do not move
            // lastTime.
            long currentTime = System.currentTimeMillis();
            int time = retryTime;
            if (currentTime - lastTime > time) {
                requestTemporaryTokenAndRegister();
                lastTime = currentTime;
            }
        }
    });


    /**
     * 封装一个界面发生改变的观察者
     */
    public class UIChangeObservable {
        //密码开关观察者
        public SingleLiveEvent<Boolean> pSwitchEvent = new SingleLiveEvent<>();
        //密码2开关观察者
        public SingleLiveEvent<Boolean> p2SwitchEvent = new SingleLiveEvent<>();

        //注册成功弹框观察者
        public SingleLiveEvent<Boolean> showDialogEvent = new SingleLiveEvent<>();

    }

    private void register() {

        RegisterJsonBean bean = new RegisterJsonBean();
        bean.setAccount(regName);
        bean.setTemp_token(tempToken);
        // Falls back to "E2" when no COUNTRYCODE config is stored.
        bean.setLbs_code(StringUtils.isEmpty(getHelper().getConfig("COUNTRYCODE")) ? "E2" : getHelper().getConfig("COUNTRYCODE"));
        bean.setApp("icamplus");
        // The password is HMAC-SHA1 hashed, Base64 encoded and then passed through
        // CloudApi.encrypt; only this derived value goes into the bean.
        bean.setPassword(CloudApi.getInstance().encrypt(new String(Base64Encoder.encode(HmacSha1Utils.hmacSha1Bytes(password.get(), "")))));
        bean.setCaptcha(validateCode.get());

        UbiaApiClient.getInstance().registerV3(getApplication(), bean, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                // The progress dialog opened here is closed in both onSuccess and onFailure.
                showDialog();
                super.onStart();

            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                dismissDialog();
                LogUtils.dTag("guo..",  "registerUser response:" + response.toString());
                if (response.toString()!= null) {
                    int code = response.optInt("code");

                    try {
                        // On code 0 the account name, plain password and checked flag are saved to
                        // config, then showDialogEvent tells the activity to show the success
                        // dialog. Code 10008 gets UbiaApiClient's error toast, and any other code
                        // is shown as a number after the failure text.
                        if (code == 0) {

                            getHelper().saveConfig("LAST_USER_NAME", regName );
                            getHelper().saveConfig("USER_PASSWORD", password.get());
                            getHelper().saveConfig("IS_CHECKED", true);
                            uc.showDialogEvent.setValue(true);
                        } else if( code == 10008) {

                            UbiaApiClient.showErrorToast(getApplication(), code);
                        } else {
                            showToast(getApplication().getString(R.string.register_fail)+ "："+code);
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable e, JSONObject response) {
                super.onFailure(statusCode, e, response);
                dismissDialog();

                showToast(getString(R.string.register_fail)+ "："+e.getMessage());
            };



        });
    }

    /**
     * Only fetches a temporary token and captcha image. Registration itself happens later, through
     * registerOnClickCommand.
     */
    private void requestTemporaryTokenAndRegister() {
        UbiaApiClient.getInstance().getTempToken(getApplication(), "icamplus", new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                LogUtils.dTag("guo..", "requestTemporaryToken statusCode=" + statusCode);
                // Only HTTP 200 is handled. tempToken is replaced so the next register() uses the
                // token that came with the captcha fetched here.
                if (statusCode == 200) {
                    String token = response.optString("Token");
                    String secret = response.optString("Token_secret");
                    getValidCode(token, secret, client);
                    tempToken = token;
                }
            }

            @Override
            public void onFailure(Throwable e, JSONObject response) {
                e.printStackTrace();
                // A message containing "hostname" shows the network-error toast. Otherwise the
                // toast shows the response's "reason" integer, or the exception message when no
                // body came back.
                if (e.getMessage() != null && e.getMessage().contains("hostname")) {
                    showToast((R.string.login_neterror));
                } else {
                    if (response != null) {
                        showToast(getString(R.string.register_fail)+ "："+response.optInt("reason"));
                    } else {
                        showToast(getString(R.string.register_fail)+ "："+e.getMessage());
                    }

                }
            }
        });
    }

    public RegisterEmailViewModel(Application application, DemoRepository repository) {
        super(application, repository);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
