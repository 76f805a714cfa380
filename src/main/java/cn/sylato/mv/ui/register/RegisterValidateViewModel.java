/*
 * Runs the verification-code step of registration. Creating the view model already starts a
 * 60-second countdown that disables the send control. Tapping send restarts the countdown and
 * makes two chained requests: first a temporary token, then a code request whose mode depends on
 * regName. Tapping next submits the typed code with the token read from the shared CloudApi
 * instance, and a zero result opens the password screen with the name and code in a Bundle. A
 * Handler ticks the countdown once per second, and its pending ticks are removed in onDestroy.
 */
package cn.sylato.mv.ui.register;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import cn.sylato.UBell.R;
import cn.sylato.bean.json.RegisterJsonBean;
import cn.sylato.mv.app.BaseAbViewModel;
import cn.sylato.mv.data.DemoRepository;
import cn.sylato.mvvm.binding.command.BindingAction;
import cn.sylato.mvvm.binding.command.BindingCommand;
import cn.sylato.mvvm.bus.event.SingleLiveEvent;
import cn.sylato.util.StringUtils;

import com.blankj.utilcode.util.LogUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

import api.CloudApi;
import api.UbiaApiClient;

public class RegisterValidateViewModel extends BaseAbViewModel<DemoRepository> {

    public String regName;
    public UIChangeObservable uc = new UIChangeObservable();

    /**
     * Label of the send control, showing either the send text or the countdown string.
     */
    public ObservableField<String> validCodeTxt = new ObservableField<>("");
    /**
     * Hint filled in onCreate by inserting regName into the send-tip format.
     */
    public ObservableField<String> validCodeTxtTip = new ObservableField<>("");

    public ObservableField<String> validCode = new ObservableField<>("");

    /**
     * Starts false and becomes true only when the countdown reaches zero.
     */
    public ObservableBoolean validCodeEnabled = new ObservableBoolean(false);

    public RegisterValidateViewModel(@NonNull Application application, DemoRepository demoRepository) {
        super(application, demoRepository);
        // The label is set and the countdown starts at once, so the send control stays disabled
        // for the first 60 seconds, before any code has been requested.
        validCodeTxt.set(getString(R.string.register_validate_send));
        updateSendButton();
    }

    public class UIChangeObservable {
        //密码开关观察者
        public SingleLiveEvent<Boolean> pSwitchEvent = new SingleLiveEvent<>();
    }

    /**
     * 业务操作
     */
    private CloudApi client = CloudApi.getInstance();

    //返回事件
    public BindingCommand backOnClickCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            finish();
        }
    });

    //下一步事件
    public BindingCommand nextOnClickCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            validVerificationCode();
        }
    });
    //获取验证码事件
    public BindingCommand validateOnClickCommand = new BindingCommand<>(new BindingAction() {
        @Override
        public void call() {
            readyGetValidCode();
        }
    });

    /**
     * Seconds left. updateSendButton resets it to 60, and each handled tick decrements it by one.
     */
    private int count = 60;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Each tick shows the current count and posts the next tick one second later. At count
            // 0 that next tick is removed, the control is enabled and the send label is restored.
            // Trace: the first tick shows 60 and the 61st shows 0, after which count is -1 and no
            // message is left.
            validCodeTxt.set(String.format(getString(R.string.register_validate_count), count));
            handler.sendEmptyMessageDelayed(0, 1000);
            if (count == 0) {
                validCodeEnabled.set(true);
                validCodeTxt.set(getString(R.string.register_validate_send));
                handler.removeMessages(0);
            }
            count--;
            // Returning false lets Handler.handleMessage run as well, and that method is empty for
            // a plain Handler.
            return false;
        }
    });

    /**
     * 开始获取验证码
     */
    private void readyGetValidCode() {
        // The countdown restarts before the request, so the control is disabled while the request
        // runs.
        updateSendButton();

        requestTemporaryTokenAndRegister();
    }

    private void updateSendButton() {
        count = 60;
        validCodeTxt.set(String.format(getString(R.string.register_validate_count), count));
        validCodeEnabled.set(false);
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Passes the name and the typed code onward under the keys "name" and "validate".
     */
    public void goNextStep() {
        Bundle bundle = new Bundle();
        bundle.putString("name", regName);
        bundle.putString("validate", validCode.get());
        startActivity(RegisterPasswordMvActivity.class, bundle);
    }

    private void getValidCode(String token, String token_secret, CloudApi client) {
        // Stores the token and secret on the shared CloudApi. validVerificationCode later reads
        // the token back from it with getToken.
        client.setTokenAndSecret(token, token_secret);
        RegisterJsonBean registerJsonBean = new RegisterJsonBean();
        registerJsonBean.setAccount(regName);
        registerJsonBean.setToken(token);
        registerJsonBean.setType(1);
        registerJsonBean.setMode(0);
        registerJsonBean.setApp("YOUR_APP_ID");
        // Mode defaults to 0 and becomes 1 when StringUtils.isDigital accepts regName.
        if (StringUtils.isDigital(regName)) {
            registerJsonBean.setMode(1);
        }

        UbiaApiClient.getInstance().getVerificationCode(getApplication(), registerJsonBean, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                LogUtils.dTag("dev..", "getMobileVerificationCode response:" + response);
                // On any success callback the server's msg text is shown, whatever code it
                // carries.
                getHelper().showMessage(response.optString("msg"));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                LogUtils.dTag("dev..", "getMobileVerificationCode onFailure:" + errorResponse);
                getHelper().showMessage(R.string.login_neterror);
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    private void requestTemporaryTokenAndRegister() {

        UbiaApiClient.getInstance().getTempToken(getApplication(), "YOUR_APP_ID", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                LogUtils.dTag("dev..", "requestTemporaryToken response.statusCode=" + statusCode);
                // Only a 200 success goes on to the code request, passing both Token and
                // Token_secret from the response.
                if (statusCode == 200) {
                    String token = response.optString("Token");
                    String token_secret = response.optString("Token_secret");
                    getValidCode(token, token_secret, client);
                }

            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                e.printStackTrace();
                dismissDialog();
                // A null body, or a message that mentions hostname, is reported as a network
                // error. Otherwise the reason field is appended to the fixed prefix.
                if (errorResponse == null || e.getMessage() != null && e.getMessage().contains("hostname")) {
                    getHelper().showMessage(R.string.login_neterror);
                } else
                    getHelper().showMessage("2131822112：" + errorResponse.optInt("reason"));
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        validCodeTxtTip.set(String.format(getString(R.string.register_validate_send_tip), regName));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending ticks so the Handler no longer updates the fields after the view model
        // is destroyed.
        handler.removeMessages(0);
    }


    public void validVerificationCode() {

        String code = validCode.get();
        // An empty or null code is rejected locally, and no request is sent.
        if (TextUtils.isEmpty(code)) {
            getHelper().showMessage(R.string.reset_ver_code_null);
            return;
        }

        RegisterJsonBean registerJsonBean = new RegisterJsonBean();
        registerJsonBean.setAccount(regName);
        // Reads the token from the CloudApi instance on which getValidCode called
        // setTokenAndSecret.
        registerJsonBean.setToken(client.getToken());
        registerJsonBean.setCode(code);
        registerJsonBean.setType(1);
        registerJsonBean.setApp("YOUR_APP_ID");

        UbiaApiClient.getInstance().validVerificationCode(getApplication(), registerJsonBean, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                dismissDialog();
                LogUtils.dTag("dev..", "validVerificationCode response:" + response + ".statusCode=" + statusCode);
                // Only a 200 response is examined. A non-zero code goes to showErrorToast, and
                // code 0 moves on to the password step.
                if (statusCode == 200) {
                    int errorCode = response.optInt("code");
                    if (errorCode != 0) {
                        UbiaApiClient.showErrorToast(getApplication(), errorCode);
                    } else {
                        goNextStep();
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                e.printStackTrace();
                dismissDialog();
                getHelper().showMessage("2131822112：" + e.getMessage());
            }

            @Override
            public void onStart() {
                showDialog();
                super.onStart();
            }

        });
    }
}
