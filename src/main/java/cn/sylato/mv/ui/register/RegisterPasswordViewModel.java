/*
 * Drives the last registration screen, where the user types a password twice. On submit the view
 * model checks the entries, fetches a temporary token, then sends a register request built from
 * regName, that token, the COUNTRYCODE config and a derived form of the password. Each network
 * stage reports through a JsonHttpResponseHandler: onStart shows a progress dialog, and the later
 * callbacks either dismiss it or show an error. When the result code is zero, the name and
 * password are saved to config, the login screen opens and the three registration screens are
 * closed. Two single-fire events let the view flip each password entry's switch.
 */
package cn.sylato.mv.ui.register;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import cn.sylato.UBell.R;
import cn.sylato.UbiaApplication;
import cn.sylato.activity.register.RegisterNameActivity;
import cn.sylato.bean.json.RegisterJsonBean;
import cn.sylato.mv.app.BaseAbViewModel;
import cn.sylato.mv.data.DemoRepository;
import cn.sylato.mv.ui.login.LoginActivity;
import cn.sylato.mvvm.binding.command.BindingAction;
import cn.sylato.mvvm.binding.command.BindingCommand;
import cn.sylato.mvvm.bus.event.SingleLiveEvent;
import cn.sylato.util.StringUtils;
import cn.sylato.util.UbiaUtil;

import com.blankj.utilcode.util.LogUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import api.Base64Encoder;
import api.CloudApi;
import api.HmacSha1Utils;
import api.UbiaApiClient;

public class RegisterPasswordViewModel extends BaseAbViewModel<DemoRepository> {
    /**
     * 用户名
     */
    public String regName;
    public String validate;

    /**
     * First password entry; it is checked against the login-password rule, hashed for the request
     * and saved to config on success.
     */
    public ObservableField<String> password = new ObservableField<>("");
    /**
     * Confirmation entry; it must equal password exactly (String.equals) before any request is
     * sent.
     */
    public ObservableField<String> password2 = new ObservableField<>("");

    public UIChangeObservable uc = new UIChangeObservable();

    public RegisterPasswordViewModel(@NonNull Application application, DemoRepository demoRepository) {
        super(application, demoRepository);
    }

    public class UIChangeObservable {
        //密码开关观察者
        public SingleLiveEvent<Boolean> pSwitchEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<Boolean> p2SwitchEvent = new SingleLiveEvent<>();
    }

    /**
     * 业务操作
     */
    private CloudApi mHttpClient = CloudApi.getInstance();
    /**
     * Both singletons are fetched once when the view model is built. mHttpClient only transforms
     * the password, while client sends the token and register requests.
     */
    private UbiaApiClient client = UbiaApiClient.getInstance();


    /**
     * Closes the password, code and name screens of the registration flow by their classes.
     */
    private void finishRegisterActivity() {
        finishActivity(RegisterPasswordMvActivity.class);
        finishActivity(RegisterValidateMvActivity.class);
        finishActivity(RegisterNameActivity.class);
    }

    /**
     * The login screen is started first, and the registration screens are closed after it.
     */
    private void gotoLogin() {
        startActivity(LoginActivity.class);
        finishRegisterActivity();
    }

    public BindingCommand passwordShowSwitchOnClickCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            // A null value counts as false, so the first tap emits true and each later tap emits
            // the opposite of the last value: null→true, true→false, false→true.
            uc.pSwitchEvent.setValue(uc.pSwitchEvent.getValue() == null || !uc.pSwitchEvent.getValue());
        }
    });
    public BindingCommand password2ShowSwitchOnClickCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            uc.p2SwitchEvent.setValue(uc.p2SwitchEvent.getValue() == null || !uc.p2SwitchEvent.getValue());
        }
    });
    //点击返回事件
    public BindingCommand backOnClickCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            finish();
        }
    });

    public BindingCommand registerOnClickCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            // Checks run in order and stop at the first failure: the password rule, then the match
            // with the confirmation. Only when both pass does the token request start.
            if (!UbiaUtil.validateLoginPassword(password.get())) {
                getHelper().showMessage(R.string.reset_password_tip);
            } else if (!password.get().equals(password2.get())) {
                getHelper().showMessage(getString(R.string.password_confirm_password_toast));
            } else if (!UbiaUtil.validateLoginPassword(password.get())) {
                getHelper().showMessage(R.string.reset_password_tip);
            } else {
                requestTemporaryTokenAndRegister();
            }
        }
    });


    private void requestTemporaryTokenAndRegister() {
        // First stage of a two-stage chain. Only a 200 success here calls register, so a failed
        // token request never reaches the register endpoint.
        UbiaApiClient.getInstance().getTempToken(getApplication(), "YOUR_APP_ID", new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                LogUtils.dTag("dev..", "requestTemporaryToken response:" + throwable.getMessage() + ".statusCode=" + statusCode);
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onStart() {
                showDialog();
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // The dialog shown in onStart is left open on this path. The register handler's
                // callbacks dismiss it when the second request ends.
                LogUtils.dTag("dev..", "requestTemporaryToken response.statusCode=" + statusCode);
                if (statusCode == 200) {
                    // optString does not throw when Token is absent, so register is still called
                    // in that case.
                    String token = response.optString("Token");
                    register(token);
                }
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                dismissDialog();
                e.printStackTrace();
                getHelper().showMessage(getString(R.string.register_fail) + "：" + e.getMessage());
                LogUtils.dTag("dev..", "TemporaryToken onFailure:," + e.getMessage());
            }

        });
    }

    private void register(String token) {
        RegisterJsonBean registerJsonBean = new RegisterJsonBean();
        registerJsonBean.setAccount(regName);
        registerJsonBean.setTemp_token(token);
        registerJsonBean.setApp("YOUR_APP_ID");
        // Country code comes from the saved COUNTRYCODE config and falls back to the fixed code
        // "E2" when that config is empty.
        registerJsonBean.setLbs_code(StringUtils.isEmpty(getHelper().getConfig("COUNTRYCODE")) ? "E2" : getHelper().getConfig("COUNTRYCODE"));

        // The password is not sent as typed. It becomes HMAC-SHA1 bytes, is Base64-encoded to
        // text, and is then run through the cloud client's encryptPassword.
        byte[] password_sha1 = HmacSha1Utils.hmacSha1Bytes(password.get(), "");
        String temp = new String(Base64Encoder.encode(password_sha1));
        temp = mHttpClient.encryptPassword(temp);
        registerJsonBean.setPassword(temp);
        // Account type is 0 when regName passes the email check and 1 otherwise.
        if (UbiaUtil.validateEmail(regName)) {
            registerJsonBean.setAccount_type(0);
        } else {
            registerJsonBean.setAccount_type(1);
        }
        client.register(getApplication(), registerJsonBean, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, throwable, errorResponse);
                dismissDialog();
                getHelper().showMessage(getString(R.string.register_fail) + "：" + throwable.getMessage());
            }

            @Override
            public void onStart() {
                showDialog();
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                dismissDialog();
                LogUtils.dTag("dev..", "registerUser response:" + response.toString());
                if (response.toString() == null) return;
                int errorCode = response.optInt("code");

                // A code of 0 means the account was created. Any other value is shown to the user
                // after the failure text.
                if (errorCode == 0) {
                    getHelper().showMessage(R.string.register_success);
                    // The name, the typed password and IS_CHECKED=true are stored in config before
                    // the login screen opens.
                    getHelper().saveConfig("LAST_USER_NAME", regName);
                    getHelper().saveConfig("USER_PASSWORD", password.get());
                    getHelper().saveConfig("IS_CHECKED", true);
                    gotoLogin();
                } else {
                    getHelper().showMessage(getString(R.string.register_fail) + "：" + errorCode);
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
