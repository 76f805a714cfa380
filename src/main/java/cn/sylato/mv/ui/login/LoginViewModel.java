/*
 * Drives the login screen. login validates the account and password and sends a transformed
 * password. On code 0 it saves tokens, account and password through getHelper, then opens
 * MainActivity; code 20005 also locks the button with a countdown. The guest support path runs
 * getIMGuestInfo, initialises and logs in to OpenIM when needed (again when the instance changes)
 * and may open a guest session. It ends in toFeedback, which waits for the IM connection through
 * ImConnectListener if the connection is not up yet. The listener is registered in the constructor
 * and removed in onDestroy.
 */
package cn.sylato.mv.ui.login;

import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import androidx.databinding.ObservableField;

import api.ApiResponseHandler;
import api.Base64Encoder;
import api.CloudApi;
import api.HmacSha1Utils;
import api.UbiaApiClient;
import cn.sylato.UBell.R;
import cn.sylato.UbiaApplication;
import cn.sylato.activity.MainActivity;
import cn.sylato.activity.feedback.Constant;
import cn.sylato.activity.feedback.FeedbackActivity;
import cn.sylato.activity.feedback.IMEvent;
import cn.sylato.activity.register.RegisterNameActivity;
import cn.sylato.activity.resetPassword.ResetPasswordMainActivity;
import cn.sylato.bean.json.LoginJsonBean;
import cn.sylato.bean.result.ResultBase;
import cn.sylato.bean.result.ResultImGuestInfo;
import cn.sylato.mv.app.BaseAbViewModel;
import cn.sylato.mv.data.DemoRepository;
import cn.sylato.mv.utils.UbiaAppUtils;
import cn.sylato.mvvm.binding.command.BindingAction;
import cn.sylato.mvvm.binding.command.BindingCommand;
import cn.sylato.mvvm.bus.event.SingleLiveEvent;
import cn.sylato.mvvm.utils.SPUtils;
import cn.sylato.util.StringUtils;
import cn.sylato.util.UbiaUtil;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.listener.OnConnListener;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 账号密码登录：校验输入，以加密后的密码调用 api/account/login，成功后保存令牌和账号并进入主界面。
 * 另有注册、找回密码入口，以及未登录时以访客身份进入客服。
 */
public class LoginViewModel extends BaseAbViewModel<DemoRepository> {
    /** 密码错误后登录按钮锁定的秒数 */
    private static final int RETRY_SECONDS = 5;

    /**
     * Two-way bound to the inputs; login reads their current values.
     */
    public ObservableField<String> userName = new ObservableField<>("");
    public ObservableField<String> password = new ObservableField<>("");
    /** 访客留下的邮箱或手机号，没有留时为 null */
    public String emailPhone;

    public UIChangeObservable uc = new UIChangeObservable();

    /**
     * Holds at most one running countdown; it is restarted on each lock and cancelled in
     * onDestroy.
     */
    private CountDownTimer retryTimer;
    /**
     * The IM instance from the last guest info answer, compared with Constant.imInstance to decide
     * whether to log in again.
     */
    private String mInstance;
    /**
     * Set when toFeedback ran before the IM connection was up; the connect listener uses it once,
     * on success or on failure.
     */
    private boolean isToFeedback;
    /**
     * A single instance, so the object removed in onDestroy is the one that was added.
     */
    private final OnConnListener imConnListener = new ImConnectListener();

    public class UIChangeObservable {
        //密码开关观察者
        public SingleLiveEvent<Boolean> pSwitchEvent = new SingleLiveEvent<>();
        //客服前先留邮箱或手机号
        public SingleLiveEvent<Void> showNotVcsEvent = new SingleLiveEvent<>();
        //登录按钮倒计时，0 为恢复
        public SingleLiveEvent<Integer> loginRetryEvent = new SingleLiveEvent<>();
    }

    public LoginViewModel(Application application, DemoRepository repository) {
        super(application, repository);
        // 上次登录的账号，记住了密码时连密码一起填上
        userName.set(getHelper().getConfig("LAST_USER_NAME"));
        if (getHelper().getBooleanConfig("IS_CHECKED", false)) {
            password.set(getHelper().getConfig("USER_PASSWORD"));
        }
        // Registered for the whole life of the view model so that a deferred toFeedback can finish
        // once IM connects.
        IMEvent.getInstance().addConnListener(imConnListener);
    }

    public BindingCommand passwordShowSwitchOnClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            // A null value counts as hidden, so the first tap posts true and each later tap flips
            // the previous value.
            uc.pSwitchEvent.setValue(uc.pSwitchEvent.getValue() == null ? true : !uc.pSwitchEvent.getValue());
        }
    });

    public BindingCommand loginOnClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            login();
        }
    });

    public BindingCommand registerOnClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            startActivity(RegisterNameActivity.class);
        }
    });

    public BindingCommand forgetOnClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            startActivity(ResetPasswordMainActivity.class);
        }
    });

    /**
     * 客服：已留过联系方式时直接进入，否则先让界面弹框留邮箱或手机号。
     */
    public BindingCommand vcsOnClickCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            // Once contact details were sent, emailPhone is reset so FeedbackActivity receives
            // null for send_email_phone.
            if (SPUtils.getInstance().getBoolean("send_email_phone", false)) {
                emailPhone = null;
                getIMGuestInfo();
            } else {
                uc.showNotVcsEvent.call();
            }
        }
    });

    private void login() {
        // Checks run on the lower-cased account and in order: empty account, then empty password,
        // then format, each with its own toast.
        final String account = UbiaUtil.lowCaseAccount(userName.get());
        final String pwd = password.get();
        if (TextUtils.isEmpty(account)) {
            showToast(R.string.reset_account_null);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showToast(R.string.password_null);
            return;
        }
        // 11 位手机号或邮箱
        if (!((StringUtils.isDigital(account) && account.length() == 11) || UbiaUtil.validateEmail(account))) {
            // For example, "12345678901" passes as eleven digits, while "1234567" fails unless it
            // is a valid email.
            showToast(R.string.register_password_format_err);
            return;
        }
        LoginJsonBean bean = new LoginJsonBean();
        bean.setAccount(account);
        // The server receives only the output of hmacSha1Bytes, Base64 and CloudApi.encrypt; the
        // typed pwd is kept only for saveLogin.
        bean.setPassword(CloudApi.getInstance().encrypt(new String(Base64Encoder.encode(HmacSha1Utils.hmacSha1Bytes(pwd, "")))));
        bean.setApp("icamplus");
        bean.setLang(Locale.getDefault().getLanguage());
        bean.setMobile_info(Build.MANUFACTURER + " - " + Build.MODEL);
        UbiaApiClient.getInstance().login(getApplication(), bean, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                dismissDialog();
                LogUtils.dTag("guo..", "login response:" + response);
                // A missing code reads as -1 and so takes the error branch.
                int code = response.optInt("code", -1);
                if (code == 0) {
                    LoginJsonBean.Resp resp = new Gson().fromJson(response.toString(), LoginJsonBean.Resp.class);
                    saveLogin(resp.getData(), pwd);
                    // Passing 0 makes gotoMain put isFormLogin false.
                    gotoMain(0);
                } else {
                    // Every non-zero code shows a toast first; only 20005 also starts the lock
                    // countdown.
                    UbiaApiClient.showErrorToast(getApplication(), code);
                    if (code == 20005) {
                        startRetryCountdown();
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                dismissDialog();
                showToast(R.string.login_neterror);
            }

            @Override
            public void onFailure(Throwable e, String content) {
                dismissDialog();
                showToast(R.string.login_neterror);
            }
        });
    }

    /**
     * Saves the typed password with IS_CHECKED true, so the next constructor fills the password
     * field again. setTokens also hands the new token pair to CloudApi.
     */
    private void saveLogin(LoginJsonBean.Resp.Data data, String pwd) {
        getHelper().saveConfig("TOKEN", data.getToken());
        getHelper().saveConfig("TOKEN_SECRET", data.getToken_secret());
        getHelper().saveConfig("USER_NAME", data.getAccount());
        getHelper().saveConfig("LAST_USER_NAME", data.getAccount());
        getHelper().saveConfig("USER_PASSWORD", pwd);
        getHelper().saveConfig("IS_CHECKED", true);
        getHelper().saveConfig("USER_UUID", data.getUuid());
        getHelper().saveConfig("USER_NICKNAME", data.getNick_name());
        getHelper().saveConfig("LOGIN_NODE", data.getLogin_node());
        getHelper().saveConfig("AUTH_ACCESS_SOURCE", "");
        CloudApi.getInstance().setTokens(data.getToken(), data.getToken_secret());
    }

    /**
     * 密码错误后锁定登录按钮 RETRY_SECONDS 秒，按钮上显示倒计时。
     */
    private void startRetryCountdown() {
        // Cancelling the earlier timer stops two timers from posting counts to the same event.
        if (retryTimer != null) {
            retryTimer.cancel();
        }
        // Posts 5 at once, so the button shows the count before the first tick arrives.
        uc.loginRetryEvent.setValue(RETRY_SECONDS);
        retryTimer = new CountDownTimer(RETRY_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, so 4300 ms left shows 5 and 800 ms shows 1; the button never shows 0
                // before onFinish.
                uc.loginRetryEvent.setValue((int) Math.ceil(millisUntilFinished / 1000.0));
            }

            @Override
            public void onFinish() {
                // Posts 0, which the view reads as the signal to restore the button.
                uc.loginRetryEvent.setValue(0);
            }
        }.start();
    }

    /**
     * 登录完成后进入主界面，设备列表从服务器重新获取。result 为第三方登录的结果：1 表示新建的账号，
     * 主界面会请用户为它设一个密码。
     */
    public void gotoMain(int result) {
        UbiaApplication.isGetDeviceList = true;
        Bundle bundle = new Bundle();
        // isFormLogin is true only for result 1; any other value, including the 0 from login,
        // gives false.
        bundle.putBoolean("isFormLogin", result == 1);
        startActivity(MainActivity.class, bundle);
        // Finishing removes the login screen, so Back from the main screen does not return here.
        finish();
    }

    /**
     * 以访客身份（本机标识）取客服 IM 账号，登录 IM 后进入客服会话。
     */
    public void getIMGuestInfo() {
        Map<String, String> params = new LinkedHashMap<>();
        // The guest is identified by UbiaAppUtils.getDeviceIdByApp, so the same install gets the
        // same guest account.
        params.put("guest_id", UbiaAppUtils.getDeviceIdByApp());
        UbiaApiClient.getInstance().getImGuestInfo(getApplication(), params, new ApiResponseHandler<ResultImGuestInfo>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onSuccess(int statusCode, ResultBase<ResultImGuestInfo> response) {
                ResultImGuestInfo data = response.getData();
                // With no data the dialog closes and nothing else happens; no toast is shown.
                if (data == null) {
                    dismissDialog();
                    return;
                }
                // These Constant statics are what loginIM and openGuestSession read later in this
                // chain.
                Constant.tokenIM = data.getToken();
                Constant.userID = data.getOpenim_user_id();
                Constant.openim_api_url = data.getOpenim_api_url();
                Constant.openim_ws_url = data.getOpenim_ws_url();
                mInstance = data.getIm_instance();
                if (data.getUbia_group_info() != null) {
                    Constant.Guest_Groups_State = data.getUbia_group_info().getState();
                    Constant.groupID = data.getUbia_group_info().getOpenim_group_id();
                }
                // 3 为已登录：实例变了要先退出再登录，否则直接进客服
                if (OpenIMClient.getInstance().getLoginStatus() != 3) {
                    // Not logged in: unInit clears any earlier SDK setup before initOpenIM runs
                    // with the new instance.
                    OpenIMClient.getInstance().unInit();
                    IMEvent.getInstance().initOpenIM(getApplication(), mInstance);
                    loginIM();
                } else if (!mInstance.equals(Constant.imInstance)) {
                    relogin();
                } else {
                    toFeedback();
                }
            }

            @Override
            public void onFailure(String message, Throwable error) {
                LogUtils.dTag("guo..", "getIMGuestInfo onFailure:" + error);
                dismissDialog();
                showToast(R.string.login_neterror);
            }
        });
    }

    private void relogin() {
        // Logs out first, then repeats the fresh path; a logout error only closes the dialog and
        // stops the chain.
        OpenIMClient.getInstance().logout(new OnBase<String>() {
            @Override
            public void onError(int code, String error) {
                LogUtils.dTag("guo..", "logoutIM error " + code + " " + error);
                dismissDialog();
            }

            @Override
            public void onSuccess(String data) {
                OpenIMClient.getInstance().unInit();
                IMEvent.getInstance().initOpenIM(getApplication(), mInstance);
                loginIM();
            }
        });
    }

    private void loginIM() {
        // Signs in with the user id and token that getIMGuestInfo just stored in Constant.
        OpenIMClient.getInstance().login(new OnBase<String>() {
            @Override
            public void onError(int code, String error) {
                LogUtils.dTag("guo..", "loginIM error " + code + " " + error);
                dismissDialog();
            }

            @Override
            public void onSuccess(String data) {
                // 以访客身份登录的 IM
                Constant.isUser = false;
                // A group in the "created" state gets a session opened first; any other state goes
                // straight to the chat.
                if ("created".equals(Constant.Guest_Groups_State)) {
                    openGuestSession();
                } else {
                    toFeedback();
                }
            }
        }, Constant.userID, Constant.tokenIM);
    }

    private void openGuestSession() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("country_code", getHelper().getConfig("COUNTRYCODE"));
        params.put("group_id", Constant.groupID);
        // Reads Constant.imInstance, not mInstance.
        params.put("im_instance", Constant.imInstance);
        params.put("mobile_model", DeviceUtils.getModel());
        UbiaApiClient.getInstance().getImGuestSession(getApplication(), params, new ApiResponseHandler() {
            @Override
            public void onSuccess(int statusCode, ResultBase response) {
                // Keeps the local state in line with the opened session until the next guest info
                // answer overwrites it.
                Constant.Guest_Groups_State = "service_in_progress";
                toFeedback();
            }

            @Override
            public void onFailure(String message, Throwable error) {
                LogUtils.dTag("guo..", "getImGuestSession onFailure:" + error);
                dismissDialog();
            }
        });
    }

    /**
     * IM 已连上时进入客服；否则等连上后（ImConnectListener）再进。
     */
    private void toFeedback() {
        // Only when connected does it open FeedbackActivity with the group id, the contact (null
        // when already sent) and kufu 1.
        if (IMEvent.getInstance().connectState == IMEvent.STATE_CONNECTED) {
            Bundle bundle = new Bundle();
            bundle.putString("group_id", Constant.groupID);
            bundle.putString("send_email_phone", emailPhone);
            bundle.putInt("kufu", 1);
            dismissDialog();
            startActivity(FeedbackActivity.class, bundle);
        } else {
            // The dialog stays open while the chain waits for ImConnectListener.
            isToFeedback = true;
        }
    }

    private class ImConnectListener implements OnConnListener {
        @Override
        public void onConnecting() {
        }

        @Override
        public void onConnectSuccess() {
            // The flag is cleared before retrying, so a later connection does not open the chat a
            // second time.
            if (isToFeedback) {
                isToFeedback = false;
                toFeedback();
            }
        }

        @Override
        public void onConnectFailed(long code, String error) {
            // A failed connection only matters if a chat was waiting; the wait then ends with a
            // network error toast.
            if (isToFeedback) {
                isToFeedback = false;
                dismissDialog();
                showToast(R.string.login_neterror);
            }
        }

        @Override
        public void onUserTokenExpired() {
        }

        @Override
        public void onKickedOffline() {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any running countdown so it does not post to the event after the view model is
        // gone.
        if (retryTimer != null) {
            retryTimer.cancel();
        }
        // Removes the same listener instance registered in the constructor.
        IMEvent.getInstance().removeConnListener(imConnListener);
    }
}
