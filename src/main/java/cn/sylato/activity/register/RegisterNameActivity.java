/*
 * Drives a sign-up screen: the user enters a phone number or email address, picks a country and
 * accepts the terms. The screen then fetches a temporary token and asks the server for either an
 * email captcha image or a phone verification code before opening the next sign-up screen. On
 * creation it also guesses the country from an IP region lookup, which may make one extra fetch of
 * a third-party URL, and stores a hex country code in config. It wires up Amazon and Facebook
 * sign-in through LoginAuthUtil, whose results come back through the callback methods. A separate
 * path from the vsc text view gets guest IM credentials, logs into OpenIM, may open a guest
 * session, and opens FeedbackActivity once IMEvent reports a connection, deferring through the
 * isToFeedback flag when it is not yet connected.
 */
package cn.sylato.activity.register;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sylato.UBell.R;
import cn.sylato.UbiaApplication;
import cn.sylato.activity.CountryListActivity;
import cn.sylato.activity.MainActivity;
import cn.sylato.activity.WebActivity;
import cn.sylato.activity.feedback.Constant;
import cn.sylato.activity.feedback.FeedbackActivity;
import cn.sylato.activity.feedback.IMEvent;
import cn.sylato.base.BaseActivity;
import cn.sylato.bean.json.RegionJsonBean;
import cn.sylato.bean.json.RegisterJsonBean;
import cn.sylato.bean.result.ResultBase;
import cn.sylato.bean.result.ResultImGuestInfo;
import cn.sylato.mv.ui.login.LoginActivity;
import cn.sylato.mv.ui.register.RegisterEmailMvActivity;
import cn.sylato.mv.ui.register.RegisterValidateMvActivity;
import cn.sylato.mv.utils.UbiaAppUtils;
import cn.sylato.mvvm.utils.SPUtils;
import cn.sylato.util.ActivityManager;
import cn.sylato.util.LoginAuthUtil;
import cn.sylato.util.StringUtils;
import cn.sylato.util.UbiaUtil;
import cn.sylato.widget.DialogUtil;

import api.ApiResponseHandler;
import api.CloudApi;
import api.UbiaApiClient;

import com.amazon.identity.auth.device.AuthError;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.sylato.country.Country;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.listener.OnConnListener;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import com.amazon.identity.auth.device.api.workflow.RequestContext;

/**
 * Implements LoginAuthResultCallBack so LoginAuthUtil can report third-party sign-in progress
 * through OnLoginLoadShow and OnLoginLoadDismiss, and the outcome through OnLoginAuthResult.
 */
public class RegisterNameActivity extends BaseActivity implements
        LoginAuthUtil.LoginAuthResultCallBack {

    /**
     * Kept in a field so the dialog's commit(String) callback can dismiss it once the entered
     * contact passes validation.
     */
    Dialog editVcsTipDialog;

    @BindView(R.id.reg_name_edit)
    public EditText regNameEdit;
    @BindView(R.id.reg_login_btn)
    public Button regLoginBtn;
    @BindView(R.id.reg_btn)
    public Button regBtn;
    @BindView(R.id.country_tv)
    public TextView countryTv;
    /**
     * The four spans below are the pieces of the consent sentence that initProtocolText builds and
     * appends to protocolTv.
     */
    private SpannableString spanStringHead;
    private SpannableString spanStringProtocol;
    private SpannableString spanStringPrivacy;
    private SpannableString spanStringSplite;

    @BindView(R.id.protocol_cb)
    public CheckBox protocolCb;

    @BindView(R.id.protocol_tv)
    public TextView protocolTv;
    @BindView(R.id.vsc_tv)
    public TextView vscTv;

    /**
     * Set by readyGetValidCode after normalization, then read again inside the async token and
     * verification callbacks to pick the email or phone flow and to pass the account on.
     */
    private String regName;//注册用户名
    /**
     * Singleton whose tokens are replaced by the temporary token pair before each verification
     * request, so later sign-up screens can reuse it.
     */
    private CloudApi client = CloudApi.getInstance();
    private LoginAuthUtil loginAuthUtil;
    /**
     * Created in initAmazonLoginAuth during onCreate; onResume dereferences it, so that
     * initialization must stay ahead of the first resume.
     */
    private RequestContext requestContext;
    private boolean isHttps;

    @BindView(R.id.webView)
    public WebView webView;

    String login_node;

    /**
     * Created lazily by showWaitDialog and then reused by every flow on this screen, so a single
     * dismissWaitDialog hides whichever flow showed it.
     */
    private ProgressDialog progressDialog;
    private ProgressDialog waitProgressDialog;
    /**
     * The same instance is added in onCreate and removed in onDestroy; a new instance at either
     * point would leave the listener registered after the activity is gone.
     */
    private ImConnectListener myOnConnListener = new ImConnectListener();
    /**
     * Instance name from the guest-info response, compared with Constant.imInstance to decide
     * whether an existing IM login must be logged out and redone.
     */
    String mInstance;
    String userID;
    String tokenIM;
    String group_id;
    /**
     * Null when the stored send_email_phone flag is already set; otherwise it holds the raw text
     * entered in the contact dialog. It is forwarded to FeedbackActivity as an extra.
     */
    String emailPhone;//留资
    /**
     * Set when toFeedback runs before IM is connected; ImConnectListener clears it on both connect
     * success and connect failure, so at most one deferred launch is pending.
     */
    private boolean isToFeedback = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered with the app-wide manager because onKeyDown finishes the screen through
        // ActivityManager rather than through finish().
        ActivityManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_register_name);
        super.onCreate(savedInstanceState);

        login_node = getHelper().getConfig("LOGIN_NODE");
        initProtocolText();
        // Starts the IP region lookup with no third-party data; the null URL is what allows
        // fillCountry to make one follow-up fetch if the server returns only a third-party URL.
        fillCountry(null, null);
        // Must run before onResume, which calls requestContext.onResume().
        initAmazonLoginAuth();
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        // Hides the Amazon and Facebook sign-in buttons when UbiaUtil.isLanguageCns() is true.
        if (UbiaUtil.isLanguageCns()) {//国内版不显示部分控件
            findViewById(R.id.login_with_amazon).setVisibility(View.GONE);
            findViewById(R.id.f_login_button).setVisibility(View.GONE);
        }

        if (countryTv != null) {
            countryTv.setOnClickListener(v -> {
                Intent intent = new Intent(getApplicationContext(), CountryListActivity.class);
                // Request code 111 is the value onActivityResult checks to recognise a country
                // pick.
                startActivityForResult(intent, 111);
            });
        }
        // If the send_email_phone flag is already stored, the contact prompt is skipped and the IM
        // flow starts with emailPhone reset to null; otherwise the dialog collects a contact
        // first.
        vscTv.setOnClickListener(v -> {
            boolean isClicked = SPUtils.getInstance().getBoolean("send_email_phone", false);
            if (isClicked) {
                emailPhone = null;
                getIMGuestInfo();
            } else {
                showEditVcsTipDialog();
            }

        });
        IMEvent.getInstance().addConnListener(myOnConnListener);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the resume to the Amazon RequestContext so that authorization results pending
        // from the browser flow can be delivered to the listener.
        requestContext.onResume();

    }

    @Override
    public void showWaitDialog() {
        if (progressDialog == null)
            progressDialog = new DialogUtil().showProgressDialog(this,
                    getString(R.string.com_wait));
        progressDialog.show();
    }

    @Override
    public void OnLoginLoadShow(String str) {
        showWaitDialog();
    }

    @Override
    public void OnLoginLoadDismiss() {
        dismissWaitDialog();
    }

    @Override
    public void dismissWaitDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * amazon验证
     */
    private void initAmazonLoginAuth() {
        // The callback is attached before either provider is initialized, so any result they
        // report reaches this activity.
        requestContext = RequestContext.create(this);
        this.loginAuthUtil = new LoginAuthUtil();
        this.loginAuthUtil.setLoginAuthResultCallBack(this);
        this.loginAuthUtil.initAmazonLoginAuth(this.getApplicationContext(),
                requestContext);
        this.loginAuthUtil.initFacebookLoginAuth(null, true);
    }

    @OnClick
    public void loginFacebook() {
        // Rapid repeat taps are dropped by the isDoubleClick guard before the Facebook flow
        // starts.
        if (UbiaUtil.isDoubleClick()) {
            return;
        }
        loginAuthUtil.loginFacebook(this);
    }


    @OnClick
    public void loginWithAmazon() {
        // Same repeat-tap guard as loginFacebook, then hands off to the Amazon flow.
        if (UbiaUtil.isDoubleClick()) {
            return;
        }
        loginAuthUtil.loginAmazon();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from request 111 is a country pick. Every other result,
        // including a cancelled pick, is forwarded to the Facebook callback manager.
        if (requestCode == 111 && resultCode == RESULT_OK) {
            Country country = Country.fromJson(data.getStringExtra("country"));
            String countryName = country.name;
            countryTv.setText(countryName);
            // getCountryCode reads the TextView text, so it must run after setText.
            getCountryCode();

        } else {
            loginAuthUtil.getCallbackManager().onActivityResult(requestCode, resultCode,
                    data);
        }
    }

    @Override
    public void OnLoginAuthToken(String token, String tokenSecret) {
    }


    @Override
    protected void onDestroy() {
        // Clears the Country data when the screen goes away, and detaches the IM listener before
        // the base class tears down.
        Country.destroy();
        IMEvent.getInstance().removeConnListener(myOnConnListener);
        super.onDestroy();
    }

    @Override
    public void OnLoginAuthResult(final int result, final AuthError ae) {
        // Any non-negative result counts as a successful sign-in and is passed to MainActivity as
        // the isFormLogin extra. The repeat-tap check runs after the intent is built but before it
        // starts.
        if (result >= 0) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("isFormLogin", result);
            if (UbiaUtil.isDoubleClick()) {
                return;
            }
            startActivity(intent);
        }
        // A failure with an AuthError is posted to the UI thread, so the message is shown from the
        // main thread whatever thread LoginAuthUtil calls back on.
        if (result == LoginAuthUtil.RESULT_FAIL && ae != null) {
            runOnUiThread(() -> {
                LogUtils.dTag("guo..", "OnLoginAuthResult:" + ae.getLocalizedMessage());
                getHelper().showMessageLong(ae.getLocalizedMessage());
            });

        }

    }

    @OnClick
    public void goLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);

        if (UbiaUtil.isDoubleClick()) {
            return;
        }
        startActivity(intent);
        // Opens the login screen and closes this one, so back from login does not return here.
        finishActivity();
    }

    @OnClick
    public void goNextStep() {
        // Checks run in order: consent box first, then a non-empty country, then the account
        // checks in readyGetValidCode. The first failing check shows its message and stops.
        if (!protocolCb.isChecked()) {
            getHelper().showMessage(R.string.register_protocol_tip);
            return;
        }
        if (StringUtils.isEmpty(countryTv.getText().toString())) {
            getHelper().showMessage(R.string.family_add_country_empty);
            return;
        }
        readyGetValidCode();
    }

    private void readyGetValidCode() {
        // The account is normalized through UbiaUtil.lowCaseAccount before it is checked. It is
        // accepted only if it is all digits or passes validateEmail; for example "abc" fails both
        // and shows the format error, while a string of digits passes.
        regName = regNameEdit.getText().toString();
        regName = UbiaUtil.lowCaseAccount(regName);
        if (StringUtils.isEmpty(regName)) {
            getHelper().showMessage(R.string.reset_account_null);
            return;
        }
        if (!StringUtils.isDigital(regName)
                && !UbiaUtil.validateEmail(regName)) {
            getHelper().showMessage(R.string.register_password_format_err);
            return;
        }
        // Valid input moves on to the async token request, which decides between the email and
        // phone paths.
        requestTemporaryTokenAndRegister();
    }

    public void showPrivacy() {
        // The URL comes from a string resource with a placeholder filled by a fixed app
        // identifier; the page title matches the clickable privacy span text.
        String url = String.format(
                getString(R.string.privacy_url), "icamplus");

        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", getString(R.string.register_protocol_title_2));
        if (UbiaUtil.isDoubleClick()) {
            return;
        }
        startActivity(intent);
    }

    public void showTermService() {
        // Same pattern as showPrivacy, using the terms-of-service URL and the title that matches
        // the protocol span.
        String url = String.format(
                getString(R.string.term_service_url), "icamplus");

        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", getString(R.string.register_protocol_title_1));
        if (UbiaUtil.isDoubleClick()) {
            return;
        }
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 改写物理按键-返回的逻辑
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (webView.getVisibility() == View.VISIBLE) {
                webView.setVisibility(View.GONE);
                return false;
            } else {
                // Otherwise the manager finishes the activity before the default back handling
                // runs.
                ActivityManager.getAppManager().finishActivity();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the app as running in the background whenever this screen pauses.
        UbiaApplication.isBackgroundRun = true;
    }

    /**
     * 提示相关协议
     */
    private void initProtocolText() {
        try {
            // The heading, terms link, joining word and privacy link are built as separate
            // SpannableStrings so that only the two link parts carry click spans.
            spanStringHead = new SpannableString(getString(R.string.register_protocol_title));
            spanStringProtocol = new SpannableString(getString(R.string.register_protocol_title_1));
            spanStringSplite = new SpannableString(getString(R.string.register_protocol_title_and));
            spanStringPrivacy = new SpannableString(getString(R.string.register_protocol_title_2));
            // The span covers the whole terms text, so any tap on it opens the terms page.
            // updateDrawState draws it blue without an underline.
            spanStringProtocol.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.BLUE);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    showTermService();
                }
            }, 0, spanStringProtocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Same styling as the terms span, but a tap opens the privacy page.
            spanStringPrivacy.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.BLUE);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    showPrivacy();
                }
            }, 0, spanStringPrivacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // For Japanese the heading goes last, giving the order terms, joining word, privacy,
            // heading; other languages put the heading first.
            if (Locale.getDefault().getLanguage().equals("ja")){//日语顺序要取反
                protocolTv.append(spanStringProtocol);
                protocolTv.append(spanStringSplite);
                protocolTv.append(spanStringPrivacy);
                protocolTv.append(spanStringHead);
            }else{
                protocolTv.append(spanStringHead);
                protocolTv.append(spanStringProtocol);
                protocolTv.append(spanStringSplite);
                protocolTv.append(spanStringPrivacy);
            }
            // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
            protocolTv.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据ip所在的地域填充国家
     */
    private void fillCountry(String data, String thirdPartyUrl) {
        RegionJsonBean regionJsonBean = new RegionJsonBean();
        regionJsonBean.setLang(Locale.getDefault().getLanguage());
        regionJsonBean.setUrl(thirdPartyUrl);
        regionJsonBean.setContent(data);
        // The boolean passed to queryIpRegion is true only on the follow-up call that carries
        // third-party content.
        UbiaApiClient.getInstance().queryIpRegion(this, thirdPartyUrl != null, regionJsonBean, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    LogUtils.dTag("guo..", "ip2region resp:" + response.toString());
                    RegionJsonBean.Resp fromJson = new Gson().fromJson(response.toString(), RegionJsonBean.Resp.class);
                    String countryCode = fromJson.getData().getCountry_code();
                    String respThirdPartyUrl = fromJson.getData().getThird_party_url();
                    // A country code is resolved to a display name by finding its index in
                    // country_code_list and taking the same index in country_name_list; the two
                    // arrays must stay aligned. If no code matches, name stays null and the
                    // country field is cleared.
                    if (!StringUtils.isEmpty(countryCode)) {
                        String[] countrycodelist = getResources().getStringArray(R.array.country_code_list);
                        String[] countrynamelist = getResources().getStringArray(R.array.country_name_list);
                        String name = null;
                        for (int i = 0; i < countrycodelist.length; i++) {
                            if (countryCode.equalsIgnoreCase(countrycodelist[i])) {
                                name = countrynamelist[i];
                                break;
                            }
                        }
                        countryTv.setText(name);
                        getCountryCode();
                    } else if (!StringUtils.isEmpty(respThirdPartyUrl) && thirdPartyUrl == null) {
                        parseRegion(respThirdPartyUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getCountryCode() {
        try {
            // Looks up the displayed name in country_name_list and takes the code at the same
            // index. The code is turned into a number by StringUtils and saved to config as
            // uppercase hex; for example a numeric value of 156 is saved as "9C". With no match
            // nothing is saved and any earlier COUNTRYCODE value stays.
            String[] countrynamelist = getResources().getStringArray(R.array.country_name_list);
            String[] countrycodelist = getResources().getStringArray(R.array.country_code_list);
            String countryIosName = countryTv.getText().toString();
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < countrynamelist.length; i++) {
                if (countrynamelist[i].equals(countryIosName)) {
                    int countryCode = StringUtils.getCurrentLocaltionISOCountryCodeNumber(countrycodelist[i]);
                    stringBuffer.append(Integer.toHexString(countryCode).toUpperCase());
                    getHelper().saveConfig("COUNTRYCODE", stringBuffer.toString());
                    LogUtils.dTag("guo..", "getCountryCode:" + stringBuffer.toString());
                    return;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Completes or abandons the feedback launch that toFeedback deferred while IMEvent was not yet
     * connected.
     */
    private class ImConnectListener implements OnConnListener {
        @Override
        public void onConnecting() {

        }

        @Override
        public void onConnectSuccess() {
            // Runs the deferred launch, then clears the flag.
            if (isToFeedback) {
                toFeedback();
                isToFeedback = false;
            }
        }

        @Override
        public void onConnectFailed(long l, String errMsg) {
            // Drops the pending launch, hides the wait dialog and shows the network error. When
            // nothing is pending, failures are ignored.
            if (isToFeedback) {
                isToFeedback = false;
                dismissWaitDialog();
                getHelper().showMessage(R.string.login_neterror);
            }
        }

        @Override
        public void onUserTokenExpired() {

        }

        @Override
        public void onKickedOffline() {

        }
    }

    private void getIMGuestInfo() {
        // The only parameter is the app device id, sent as guest_id.
        Map<String, String> stringStringMap = new LinkedHashMap<>();
        stringStringMap.put("guest_id", UbiaAppUtils.getDeviceIdByApp());
        Log.d("guo..", "guest_id :" + UbiaAppUtils.getDeviceIdByApp());

        // The wait dialog is shown in onStart and stays up through the IM login steps until
        // toFeedback or an error path dismisses it.
        UbiaApiClient.getInstance().getImGuestInfo(this, stringStringMap, new ApiResponseHandler<ResultImGuestInfo>() {
            @Override
            public void onSuccess(int statusCode, ResultBase<ResultImGuestInfo> response) {
                if (response.getData() != null) {
                    Log.d("guo..", "getIMGuestInfo response:" + response.getData().toString());
                    // Credentials and endpoints go into static Constant fields because loginIM,
                    // GuestSession and FeedbackActivity read them from there.
                    Constant.tokenIM = response.getData().getToken();
                    Constant.userID = response.getData().getOpenim_user_id();
                    Constant.openim_api_url = response.getData().getOpenim_api_url();
                    Constant.openim_ws_url = response.getData().getOpenim_ws_url();
                    mInstance = response.getData().getIm_instance();
                    if (response.getData().getUbia_group_info() != null) {
                        Constant.Guest_Groups_State = response.getData().getUbia_group_info().getState();
                        Constant.groupID = response.getData().getUbia_group_info().getOpenim_group_id();
                    }
                    // When getLoginStatus() is not 3, the SDK is torn down, reinitialized for the
                    // returned instance, and logged in fresh.
                    if (OpenIMClient.getInstance().getLoginStatus() != 3) {
                        OpenIMClient.getInstance().unInit();
                        IMEvent.getInstance().initOpenIM(getApplication(), mInstance);
                        loginIM();
                    } else {
                        //判断是否需要退出登录
                        if (!mInstance.equals(Constant.imInstance)) {
                            retryLogoutIM();
                        } else {
                            toFeedback();
                        }
                    }
                } else {
                    // A response with no data ends the flow and only hides the dialog.
                    dismissWaitDialog();
                }
            }

            @Override
            public void onFailure(String message, Throwable error) {
                Log.d("guo..", "getIMGuestInfo onFailure:" + error);
                dismissWaitDialog();
            }

            @Override
            public void onStart() {
                super.onStart();
                showWaitDialog();
            }
        });
    }

    private void loginIM() {
        // Logs in with the Constant.userID and Constant.tokenIM values stored by getIMGuestInfo,
        // so it must run only after that response has been handled.
        OpenIMClient.getInstance().login(new OnBase<String>() {
            @Override
            public void onError(int code, String error) {
                Log.i("lxw", "Login code = " + code + " error " + error);
                dismissWaitDialog();
            }

            @Override
            public void onSuccess(String data) {
                Log.i("lxw", "loginIM uid = " + OpenIMClient.getInstance().getLoginUserID());
                Log.i("lxw", "loginIM status = " + OpenIMClient.getInstance().getLoginStatus());
                Constant.isUser = false;
                // A guest group in state "created" first needs a session from GuestSession; any
                // other state opens feedback directly.
                if ("created".equals(Constant.Guest_Groups_State)) {
                    GuestSession();
                } else {
                    toFeedback();
                }

            }
        }, Constant.userID, Constant.tokenIM);
    }

    private void GuestSession() {
        Map<String, String> stringStringMap = new LinkedHashMap<>();
        // Sends the COUNTRYCODE value that getCountryCode saved, together with the group and
        // instance stored earlier and the device model.
        stringStringMap.put("country_code", getHelper().getConfig("COUNTRYCODE"));
        stringStringMap.put("group_id", Constant.groupID);
        stringStringMap.put("im_instance", Constant.imInstance);
        stringStringMap.put("mobile_model", DeviceUtils.getModel());
        UbiaApiClient.getInstance().getImGuestSession(this, stringStringMap, new ApiResponseHandler() {
            @Override
            public void onSuccess(int statusCode, ResultBase response) {
                Log.d("guo..", "getIMGuestSession response:" + response);
                // Moves the state off "created", so a later loginIM success goes straight to
                // toFeedback instead of requesting another session.
                Constant.Guest_Groups_State = "service_in_progress";
                toFeedback();
            }

            @Override
            public void onFailure(String message, Throwable error) {
                Log.d("guo..", "getIMGuestSession onFailure:" + error.toString());
                dismissWaitDialog();
            }
        });
    }

    private void toFeedback() {
        // Opens feedback only when connectState is 1; otherwise it sets isToFeedback and leaves
        // the wait dialog up for ImConnectListener to finish.
        if (IMEvent.getInstance().connectState == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("group_id", Constant.groupID);
            bundle.putString("send_email_phone", emailPhone);
            // The extras pass the group id, the optional contact from emailPhone, and kufu fixed
            // at 1.
            bundle.putInt("kufu", 1);
            Intent intent = new Intent(this, FeedbackActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            dismissWaitDialog();
        } else {
            isToFeedback = true;
        }
    }

    private void parseRegion(String url) {
        // Fetches the third-party region URL as raw bytes. The body is decoded with the platform
        // default charset and sent back through fillCountry together with the URL, which blocks
        // any further fetch.
        UbiaApiClient.getInstance().getRaw(this, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String data = new String(responseBody);
                    LogUtils.dTag("guo..", "parseRegion resp:" + data);
                    fillCountry(data, url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    private void requestTemporaryTokenAndRegister() {
        // onStart shows the wait dialog, which the JSONObject failure path or the verification
        // callbacks later dismiss.
        UbiaApiClient.getInstance().getTempToken(this, "icamplus", new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                // This failure overload only logs and defers to the base class; the dialog is not
                // dismissed here.
                LogUtils.dTag("guo..", "requestTemporaryToken response:" + (throwable.getMessage() + ".statusCode=" + statusCode));
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onStart() {
                showWaitDialog();
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                LogUtils.dTag("guo..", "requestTemporaryToken response:" + response + ".statusCode=" + statusCode);
                // optString returns an empty string for a missing key, so a 200 reply without
                // tokens still proceeds with empty values.
                if (statusCode == 200) {
                    String tempToken = response.optString("Token");
                    String tempToken_Secret = response.optString("Token_secret");

                    // regName already passed readyGetValidCode, so a non-email here is all digits
                    // and takes the phone-code path.
                    if (UbiaUtil.validateEmail(regName)) {
                        getCaptchaCode(tempToken, tempToken_Secret, client);//邮箱注册
                    } else {
                        getValidCode(tempToken, tempToken_Secret, client);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject errorResponse) {
                dismissWaitDialog();
                throwable.printStackTrace();


                // The failure text is sorted by substring: certificate errors also report device
                // info, certificate and hostname errors show the network message, and anything
                // else shows the register failure with the raw message.
                if (throwable.getMessage() != null && throwable.getMessage().contains("certificate")) {
                    try {
                        UbiaApiClient.getInstance().reportMobileInfo(RegisterNameActivity.this, "requestTempToken", regName);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    getHelper().showMessage(R.string.login_neterror);
                } else if (throwable.getMessage() != null && throwable.getMessage().contains("hostname")) {

                    getHelper().showMessage(R.string.login_neterror);

                } else {
                    getHelper().showMessage(getString(R.string.register_fail) + "：" + throwable.getMessage());
                }
                LogUtils.dTag("guo..", "TemporaryToken onFailure:," + throwable.getMessage());
            }
        });
    }

    /**
     * 获取邮箱验证码
     */
    private void getCaptchaCode(final String tempToken, String tempToken_Secret, CloudApi client) {
        // The temporary tokens are installed on the shared CloudApi before the request, so later
        // screens call the API with them.
        client.setTokens(tempToken, tempToken_Secret);
        RegisterJsonBean registerJsonBean = new RegisterJsonBean();
        registerJsonBean.setAccount(regName);
        registerJsonBean.setToken(tempToken);
        registerJsonBean.setType(1);
        registerJsonBean.setApp("icamplus");
        // The code field is set to the current time in milliseconds as a string.
        registerJsonBean.setCode(System.currentTimeMillis() + "");
        if (StringUtils.isDigital(regName)) {
            registerJsonBean.setMode(1);

        }
        UbiaApiClient.getInstance().getVerificationImage(this, registerJsonBean, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtils.dTag("guo..", "getMobileVerificationCode onFailure:" + responseString);
                dismissWaitDialog();
                getHelper().showMessage(R.string.login_neterror);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                LogUtils.dTag("guo..", "getMobileVerificationCode response:" + response);
                dismissWaitDialog();
                String resp = response.toString();
                try {
                    // Any code outside 0, 20003, 10005 and 10004 shows nothing. A reply whose JSON
                    // cannot be parsed is caught and also shows nothing, and the dialog has
                    // already been dismissed.
                    int code = new JSONObject(resp).getInt("code");

                    if (code == 0) {
                        RegisterJsonBean.Resp fromJson = new Gson().fromJson(resp, RegisterJsonBean.Resp.class);
                        // The captcha image from the reply is passed to RegisterEmailMvActivity
                        // along with the account and the temporary token.
                        String captcha = fromJson.getData().getImg();

                        Intent intent = new Intent();
                        intent.putExtra("name", regName);
                        intent.putExtra("tempToken", tempToken);
                        intent.putExtra("captcha", captcha);
                        intent.setClass(RegisterNameActivity.this, RegisterEmailMvActivity.class);
                        if (UbiaUtil.isDoubleClick()) {
                            return;
                        }
                        startActivity(intent);
                    }

                    if (code == 20003) {
                        getHelper().showMessage(R.string.register_exist_tip);
                    }
                    if (code == 10005) {
                        getHelper().showMessage(R.string.register_password_format_err);
                    }
                    if (code == 10004) {
                        getHelper().showMessage(R.string.chekcode_send_failure);
                    }


                } catch (Exception e) {
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    /**
     * 获取手机验证码
     */
    private void getValidCode(final String tempToken, String tempToken_Secret, CloudApi client) {
        client.setTokens(tempToken, tempToken_Secret);
        RegisterJsonBean registerJsonBean = new RegisterJsonBean();
        registerJsonBean.setAccount(regName);
        registerJsonBean.setToken(tempToken);
        registerJsonBean.setType(1);
        // Mode starts at 0 but is set to 1 for all-digit names. Every name reaching this method is
        // all digits, so the request is sent with mode 1.
        registerJsonBean.setMode(0);//默认0
        registerJsonBean.setApp("icamplus");
        if (StringUtils.isDigital(regName)) {
            registerJsonBean.setMode(1);

        }
        UbiaApiClient.getInstance().getVerificationCode(this, registerJsonBean, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Throwable throwable, String responseString) {
                dismissWaitDialog();

                // The register failure with the response text is shown first. For non-certificate
                // errors a second message with the throwable text follows, and certificate errors
                // instead report device info.
                getHelper().showMessage(getString(R.string.register_fail) + "：" + responseString);
                if (throwable.getMessage().contains("certificate")) {
                    UbiaApiClient.getInstance().reportMobileInfo(RegisterNameActivity.this, "getValidCode", regName);
                } else {
                    getHelper().showMessage(getString(R.string.register_fail) + "：" + throwable.getMessage());
                }

                LogUtils.dTag("guo..", "getValidCode onFailure:" + responseString + "," + throwable.getMessage() + ",statusCode=" + statusCode);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                LogUtils.dTag("guo..", "getMobileVerificationCode response:" + response);
                dismissWaitDialog();

                if (statusCode == 200) {

                    // optInt returns 0 when code is absent, which takes the same branch as an
                    // explicit 0.
                    int code = response.optInt("code");

                    if (code == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("name", regName);
                        // Only the account is passed on; the temporary tokens stay on the shared
                        // CloudApi.
                        intent.setClass(RegisterNameActivity.this, RegisterValidateMvActivity.class);
                        if (UbiaUtil.isDoubleClick()) {
                            return;
                        }
                        startActivity(intent);
                    } else {
                        // Codes 20000, 20003 and 10012 map to their messages; any other non-zero
                        // code shows nothing.
                        if (code == 20000) {
                            getHelper().showMessage(
                                    R.string.reset_account_null);
                        } else if (code == 20003) {
                            getHelper().showMessage(R.string.register_exist_tip);
                        } else if (code == 10012) {
                            getHelper().showMessage(R.string.register_password_mobile_err);
                        }
                    }
                }

            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    private void retryLogoutIM() {
        // Used when already logged in under a different instance. A successful logout tears down,
        // reinitializes for mInstance and logs in again, while a failed logout only hides the
        // dialog.
        OpenIMClient.getInstance().logout(new OnBase<String>() {
            @Override
            public void onError(int code, String error) {
                Log.i("lxw", "logoutIM logout");
                dismissWaitDialog();
            }

            @Override
            public void onSuccess(String data) {
                Log.i("lxw", "logoutIM onSuccess");
                OpenIMClient.getInstance().unInit();
                IMEvent.getInstance().initOpenIM(getApplication(), mInstance);
                loginIM();
            }

        });
    }

    private void showEditVcsTipDialog() {
        editVcsTipDialog = DialogUtil.getInstance().showEditVcsTipDialog(this, getString(R.string.not_goto_vcs), null, new DialogUtil.DialogCallback() {
            @Override
            public void commit() {
            }

            @Override
            public void cancel() {
            }

            @Override
            public void commit(String s) {
                String s1 = UbiaUtil.lowCaseAccount(s);
                // After normalization the input must be exactly 11 digits or pass validateEmail;
                // for example 10 digits is rejected. The && binds tighter than ||, so the length
                // check applies only to the digit case.
                if (StringUtils.isEmpty(s1) || !(StringUtils.isDigital(s1) && s1.length() == 11 || UbiaUtil.validateEmail(s1))) {
                    getHelper().showMessage(R.string.register_password_format_err);
                    return;
                } else {
                    editVcsTipDialog.dismiss();
                    // The raw input, not the normalized s1, is stored in emailPhone and sent on to
                    // feedback.
                    emailPhone = s;
                    getIMGuestInfo();
                }
            }
        });
    }

}
