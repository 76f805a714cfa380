/*
 * Guides the user through troubleshooting after a camera setup search fails. In Wi-Fi mode it maps
 * the current signal strength to a level from 1 to 4 and shows the SSID with the password saved
 * under it. It then steps through tips and LED animations as the user answers with btnYes and
 * btnNo, all indexed by tipIndex. In 4G mode it shows the SIM panel, and the APN button either
 * scans a QR code (request 100) or opens ApnInfoActivity directly. The chat buttons scan a code
 * (request 200), then report a bind timeout, fetch support info and open an IM group chat.
 */
package cn.sylato.activity.adddevice;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sylato.UBell.R;
import cn.sylato.activity.ContactActivity;
import cn.sylato.activity.WebActivity;
import cn.sylato.activity.adddevice.apn.ApnInfoActivity;
import cn.sylato.activity.feedback.IMUtil;
import cn.sylato.base.BaseActivity;
import cn.sylato.bean.json.ApnInfoJsonBean;
import cn.sylato.bean.json.OamBindInfoBean;
import cn.sylato.bean.json.sobot.ProductInfo;
import cn.sylato.bean.result.ResultBase;
import cn.sylato.bean.result.ResultImUserInfos;
import cn.sylato.util.ActivityManager;
import cn.sylato.util.PreferenceUtil;
import cn.sylato.util.StringUtils;
import cn.sylato.util.UbiaUtil;
import cn.sylato.util.WifiAdmin;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.LogUtils;
import com.cunoraz.gifview.library.GifView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiResponseHandler;
import api.OamApiClient;
import api.UbiaApiClient;
import app.dialog.DialogManager;

public class AddCameraSearchFailActivity extends BaseActivity implements View.OnClickListener {
    private TextView wifiNameTv;
    private TextView wifiPwdTv;
    private ImageView wifiImg;
    private TextView contentTv;
    private GifView gifView;
    private TextView tvKefu;

    /**
     * failContent and ledState hold six entries each and are read in step at the same tipIndex;
     * failTip holds five and is read only by showTipDialog.
     */
    private int[] failContent;
    private int[] failTip;
    private int[] ledState;
    /**
     * Holds the raw RSSI in dBm first, then the level 1 to 4 set by getWifiSingle; values that
     * match no range keep their raw dBm.
     */
    private int wifiRssi;
    /**
     * Starts at 0 and only moves forward: btnYes advances it from 0, btnNo advances it from any
     * later tip.
     */
    private int tipIndex;
    private WifiAdmin wifiAdmin;
    private ImageView back;
    /**
     * Request code for the QR scan started by btnapn; it must equal the case 100 branch in
     * onActivityResult.
     */
    private int apnCode = 100;
    private boolean is4G;
    private String uid;
    private String devPwd;
    private String pkg;
    private String user;
    /**
     * Filled from the "devName" extra and sent only as tmp_token in the bind-error report.
     */
    private String tempToken;
    private SpannableString spanStringText;
    private SpannableString spanStringHref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers this screen in the app-wide activity list, which finishAll uses to close other
        // screens of the add flow by class.
        ActivityManager.getAppManager().addActivity(AddCameraSearchFailActivity.this);
        setContentView(R.layout.activity_add_search_fail);
        super.onCreate(savedInstanceState);
        this.contentTv = (TextView) findViewById(R.id.content_text);
        this.wifiImg = (ImageView) findViewById(R.id.wifi_img);
        this.wifiNameTv = (TextView) findViewById(R.id.wifi_tv);
        this.wifiPwdTv = (TextView) findViewById(R.id.wifi_pwd_tv);
        this.gifView = (GifView) findViewById(R.id.image_led_status);
        this.tvKefu = (TextView) findViewById(R.id.tv_kefu);
        // Only this flag decides between the SIM panel and the Wi-Fi tip flow below.
        is4G = getIntent().getBooleanExtra("is4G", false);
        tempToken = getIntent().getStringExtra("devName");
        // A null selectUID makes btnapn scan a QR code instead of opening the APN screen with
        // these extras.
        uid = getIntent().getStringExtra("selectUID");
        devPwd = getIntent().getStringExtra("devpwd");
        pkg = getIntent().getStringExtra("pkg");
        user = getIntent().getStringExtra("user");

        findViewById(R.id.btnNo).setOnClickListener(this);
        findViewById(R.id.btnYes).setOnClickListener(this);
        findViewById(R.id.btnOK).setOnClickListener(this);
        findViewById(R.id.btnOK2).setOnClickListener(this);
        findViewById(R.id.btnapn).setOnClickListener(this);
        setTitle(getString(R.string.add_sonic_setupwifi_connecting));
        findViewById(R.id.btnChat2).setOnClickListener(this);
        findViewById(R.id.btnChat).setOnClickListener(this);
        setTitle(getString(R.string.add_sonic_setupwifi_connecting));
        // The 4G branch never calls getWifiSingle or initText, so wifiAdmin and the tip arrays
        // stay null in this mode.
        if (is4G) {
            contentTv.setText(R.string.add_4g_tip_note);
            contentTv.setLineSpacing(0f, 2f);
            tvKefu.append(getString(R.string.add_4g_kefu_tip));
            findViewById(R.id.wifi_ll).setVisibility(View.GONE);
            findViewById(R.id.sim_ll).setVisibility(View.VISIBLE);
        } else {
            // Must run before initText, which reads wifiAdmin and the level that this call stores
            // in wifiRssi.
            getWifiSingle();
            LogUtils.dTag("trace..", "wifi rssi = " + wifiRssi);
            initText();
        }

    }

    private void initText() {
        // Appends to the layout's label text, so the SSID appears after a colon.
        wifiNameTv.append(":" + wifiAdmin.getSSID());
        // The password shown is whatever string was saved in preferences with the SSID as its key.
        wifiPwdTv.append(":" + PreferenceUtil.getInstance().getString(wifiAdmin.getSSID()));

        failContent = new int[]{R.string.wifi_device_set_tip_1, R.string.wifi_device_set_tip_2, R.string.wifi_device_set_tip_3,
                R.string.wifi_device_set_tip_4, R.string.wifi_device_set_tip_5, R.string.wifi_device_set_tip_6,};
        failTip = new int[]{R.string.wifi_device_detail_set_tip_1, R.string.wifi_device_detail_set_tip_2, R.string.wifi_device_detail_set_tip_3,
                R.string.wifi_device_detail_set_tip_4, R.string.wifi_device_detail_set_tip_5,};

        ledState = new int[]{R.drawable.led_status_4, R.drawable.led_status_2, R.drawable.led_status_1,
                R.drawable.red_and_blue_always_on, R.drawable.led_status_8, R.drawable.led_status_6};

        // tipIndex is still 0 here, so the first tip and the first LED animation are shown.
        contentTv.setText(failContent[tipIndex]);
        // Levels 1 and 2 show the wifi_text view, and so do unmatched raw values such as 0 or -50,
        // because they are also at most 2.
        if (wifiRssi <= 2) {
            findViewById(R.id.wifi_text).setVisibility(View.VISIBLE);
        }

        gifView.setGifResource(ledState[tipIndex]);
    }

    /**
     * Turns the connection's RSSI into an icon and a level, leaving both unchanged when no range
     * matches.
     */
    private void getWifiSingle() {
        wifiAdmin = new WifiAdmin(this);
        int rssi = wifiAdmin.getWifiInfo().getRssi();
        wifiRssi = rssi;
        // All bounds are strict, so -50, -70, -80, 0 and anything at or below -100 match no
        // branch. For example, -65 falls in the second range and gives level 3 with wifi_white3.
        if (rssi > -50 && rssi < 0) {
            wifiImg.setBackgroundResource(R.mipmap.wifi_white4);
            wifiRssi = 4;
        } else if (rssi > -70 && rssi < -50) {
            wifiImg.setBackgroundResource(R.mipmap.wifi_white3);
            wifiRssi = 3;

        } else if (rssi > -80 && rssi < -70) {
            wifiImg.setBackgroundResource(R.mipmap.wifi_white2);
            wifiRssi = 2;

        } else if (rssi > -100 && rssi < -80) {
            wifiImg.setBackgroundResource(R.mipmap.wifi_white1);
            wifiRssi = 1;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // At the first tip "No" ends the flow in the tip dialog. At later tips it advances to
            // the next tip.
            case R.id.btnNo: {
                if (tipIndex == 0) {
                    showTipDialog();
                    break;
                }
                // Example: going from index 4 to 5 reaches the last entry (length minus 1). That
                // hides the animation and the yes/no row, shows the chat and OK buttons, and makes
                // the text open the pairing page. Presses past the last entry only raise the index
                // and change nothing.
                tipIndex++;
                if (tipIndex < failContent.length) {
                    contentTv.setText(failContent[tipIndex]);
                    gifView.setGifResource(ledState[tipIndex]);
                    if (tipIndex == failContent.length - 1) {
                        gifView.setVisibility(View.GONE);
                        findViewById(R.id.btnLl).setVisibility(View.GONE);
                        findViewById(R.id.btnChat).setVisibility(View.VISIBLE);
                        findViewById(R.id.btnOK).setVisibility(View.VISIBLE);
                        contentTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showTermService();
                            }
                        });
                    }
                }
                break;
            }
            // "Yes" at the first tip moves to tip 1. At any later tip it shows the dialog text for
            // the current index.
            case R.id.btnYes: {
                if (tipIndex == 0) {
                    contentTv.setText(failContent[++tipIndex]);
                    gifView.setGifResource(ledState[tipIndex]);
                } else {
                    showTipDialog();
                }
                break;
            }
            case R.id.btnOK: // finish
            case R.id.btnOK2: // finish
                finish();
                break;
            case R.id.btnapn: {
                // Without a UID from the previous screen, the device must be identified by
                // scanning. The is4G flag is passed to the scanner.
                if (uid == null) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), CaptureActivity.class);
                    intent.putExtra("is4G", true);
                    // The double-click guard is checked after the intent is built but before the
                    // scanner starts, so a rapid second tap starts nothing.
                    if (UbiaUtil.isDoubleClick()) {
                        return;
                    }
                    startActivityForResult(intent, apnCode);
                } else {
                    // The array follows the scanned-code layout read by goApnInfo: UID, user,
                    // password, a fourth field that is never read, then the package number. A null
                    // or non-numeric pkg stops in goApnInfo's parse.
                    goApnInfo(new String[]{uid, user, devPwd, "2", pkg}, null);
                }
                break;
            }
            // Both chat buttons scan with request code 200 and the setupFail flag, so the UID for
            // support comes from a QR code.
            case R.id.btnChat2:
            case R.id.btnChat: {//联系客服
                Intent intent = new Intent();
                intent.putExtra("setupFail", true);
                intent.setClass(getApplicationContext(), CaptureActivity.class);
                if (UbiaUtil.isDoubleClick()) {
                    return;
                }
                startActivityForResult(intent, 200);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtils.dTag("trace..", "intent=" + intent);
        String scanResult = null;
        String[] scanResultString = null;
        // A cancelled scan with no result intent is ignored for both request codes.
        if (intent != null) {
            scanResult = intent.getStringExtra("SCAN_RESULT");
            LogUtils.dTag("trace..", "scanResult=" + scanResult);
            Bundle bundle = intent.getExtras();
            switch (requestCode) {
                case 100:
                    LogUtils.eTag("qrscan", "finished");
                    // The text comes from "SCAN_RESULT", else from the "result" extra with spaces
                    // and line breaks stripped; it is split on ':'.
                    if (scanResult == null && bundle != null) {
                        scanResult = StringUtils.replaceNewLine(bundle.getString("result").replace(" ", ""));
                    }
                    if (scanResult != null) {
                        scanResultString = scanResult.split(":");
                        LogUtils.dTag("trace..4G", scanResultString.length + "." + scanResultString[0] + ".");
                        // Codes with fewer than five colon-separated fields are rejected as not
                        // 4G.
                        if (scanResultString.length < 5) {
                            Toast.makeText(this, R.string.add_4g_no, Toast.LENGTH_LONG).show();
                        } else if (scanResultString.length == 5) {
                            if ((scanResultString[0].equals("UBIA") && scanResultString[3].equals("M"))
                                    || (scanResultString[0].length() == 20 && RegexUtils.isMatch("[a-zA-Z0-9]+", scanResultString[0]))) {
                                getApnInfo(scanResultString);
                            } else {
                                ToastUtils.showShort(R.string.add_4g_no_support_apn);
                            }
                        } else {
                            getApnInfo(scanResultString);
                        }
                    }
                    break;
                // A 20-character result is used whole as the UID. Otherwise the first of at least
                // five colon-separated fields is used.
                case 200:
                    if (scanResult == null && bundle != null) {
                        scanResult = StringUtils.replaceNewLine(bundle.getString("result").replace(" ", ""));
                    }
                    if (scanResult != null) {
                        if (scanResult.length() == 20) {
                            getSobotInfo(scanResult);
                        } else {
                            scanResultString = scanResult.split(":");
                            if (scanResultString.length >= 5) {
                                getSobotInfo(scanResultString[0]);
                            } else {
                                Toast.makeText(AddCameraSearchFailActivity.this, R.string.add_qrcode_scan_alarm_photo, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                default:
                    break;
            }

        }
    }

    /**
     * Looks up the device's stored APN and always ends in goApnInfo when a request is made,
     * passing the APN only when the lookup and parsing succeed.
     */
    private void getApnInfo(final String[] scanResultString) {
        // Fewer than five fields return silently with no message.
        if (scanResultString.length >= 5) {
            String uid = scanResultString[0];
            // In "UBIA"-prefixed codes the UID is the third field, matching the choice made in
            // goApnInfo.
            if (uid.equals("UBIA")) {
                uid = scanResultString[2];
            }
            // Only 20-character UIDs are sent to the server; any other length shows the scan tip.
            if (uid.length() == 20) {
                UbiaApiClient.getInstance().getDeviceApnInfo(this, uid, new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        super.onFailure(i, headers, bytes, throwable);
                        goApnInfo(scanResultString, null);

                    }

                    @Override
                    public void onFinish() {
                        // Closes the wait dialog opened in onStart, whether the request succeeded
                        // or failed.
                        dismissWaitDialog();
                        super.onFinish();
                    }

                    @Override
                    public void onStart() {
                        showWaitDialog();
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        try {
                            String response = new String(bytes);
                            Log.d("trace..", "getApnInfo response:" + response);
                            JSONObject jb = new JSONObject(response);
                            int code = jb.getInt("code");
                            // A non-zero code means there is no stored APN, and the screen opens
                            // empty.
                            if (code == 0) {
                                try {
                                    // Gson解析json
                                    Gson gson = new Gson();
                                    ApnInfoJsonBean.Resp apnInfoResp = gson.fromJson(response, ApnInfoJsonBean.Resp.class);
                                    // apn_info is itself a JSON string, so it is parsed a second
                                    // time and only its "apn" member is passed on.
                                    String errorMsg = apnInfoResp.getData().getApn_info();
                                    String apnJsonStr = new JSONObject(errorMsg).getString("apn");
                                    goApnInfo(scanResultString, apnJsonStr);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    goApnInfo(scanResultString, null);
                                }
                            } else {
                                goApnInfo(scanResultString, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            goApnInfo(scanResultString, null);
                        }
                        super.onSuccess(i, headers, bytes);
                    }
                });
            } else {
                ToastUtils.showShort(R.string.add_qrcode_scan_alarm_photo);
            }
        }

    }

    /**
     * Expects at least five fields. The fourth is never read, and a non-numeric fifth field shows
     * the scan tip and opens nothing.
     */
    private void goApnInfo(String[] scanResultString, String apn) {
        // When the first field is "UBIA", the third field serves as both the UID here and the
        // password in str3.
        String str1 = "UBIA".equals(scanResultString[0]) ? scanResultString[2] : scanResultString[0];
        String str2 = scanResultString[1];
        String str3 = scanResultString[2];
        String str4 = scanResultString[3];
        String str5 = scanResultString[4];
        int pkgNum;
        try {
            pkgNum = Integer.parseInt(str5);
        } catch (NumberFormatException e) {
            ToastUtils.showShort(R.string.add_qrcode_scan_alarm_photo);
            return;
        }
        Intent apnInfoIntent = new Intent();
        apnInfoIntent.putExtra("selectUID", str1);
        apnInfoIntent.putExtra("devpwd", str3);
        apnInfoIntent.putExtra("pkg", pkgNum);
        apnInfoIntent.putExtra("user", str2);
        // The apn extra is left out for null or empty values, so ApnInfoActivity gets it only
        // after a successful lookup.
        if (!StringUtils.isEmpty(apn))
            apnInfoIntent.putExtra("apn", apn);
        apnInfoIntent.setClass(getApplicationContext(), ApnInfoActivity.class);
        startActivity(apnInfoIntent);
        // Closes this screen so going back from the APN screen does not return to the failure
        // tips.
        finish();
    }

    private void getSobotInfo(final String deviceUid) {
        ProductInfo productInfo = new ProductInfo();
        productInfo.setDevice_uid(deviceUid);
        // The request is signed with the TOKEN value stored in the app config.
        productInfo.setToken(getHelper().getConfig("TOKEN"));
        UbiaApiClient.getInstance().getSobotInfo(this, productInfo, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                LogUtils.dTag("trace..", "getSobotInfo onFailure=" + throwable.getMessage());
                dismissWaitDialog();
                super.onFailure(i, headers, bytes, throwable);
            }

            @Override
            public void onStart() {
                showWaitDialog();
                super.onStart();
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dismissWaitDialog();
                try {
                    // The bind-timeout report is sent on every successful response, before the
                    // body is parsed.
                    bindInfo(deviceUid);
                    LogUtils.dTag("trace..", "getSobotInfo response=" + new String(bytes));
                    JSONObject jsonObject = new JSONObject(new String(bytes));
                    String ticketId;
                    int resultCode = jsonObject.optInt("code");
                    Intent intent = new Intent(AddCameraSearchFailActivity.this, ContactActivity.class);
                    // The ticket fields are read only when the code is 0 and a data object is
                    // present; getString and getInt throw JSONException if either key is missing.
                    if (resultCode == 0 && jsonObject.optJSONObject("data") != null) {
                        ticketId = jsonObject.optJSONObject("data").getString("ticket_id");
                        LogUtils.dTag("trace..getSobotInfo", " ticketId=" + ticketId);
                        intent.putExtra("ticketId", ticketId);
                        intent.putExtra("function", jsonObject.optJSONObject("data").getInt("function"));
                    }
                    intent.putExtra("isSetupFail", true);
                    intent.putExtra("uid", deviceUid);
                    // The UID is used both as the device id and as the chat group name. The JSON
                    // error path below makes the same call, so any success response leads to the
                    // group lookup.
                    getIMGroup(deviceUid, "" + deviceUid, "AfterSales");
                } catch (JSONException e) {
                    e.printStackTrace();
                    getIMGroup(deviceUid, "" + deviceUid, "AfterSales");
                }
                super.onSuccess(i, headers, bytes);
            }
        });

    }

    private void getIMGroup(final String deviceId, final String groupName, String groupType) {
        //在有些条件下不应该进行get_group的请求
        if (!TextUtils.isEmpty(deviceId) && deviceId.length() > 2 && "89".equals(deviceId.substring(0, 2))) {
            // For these UIDs the scan tip is shown instead of a request.
            ToastUtils.showShort(R.string.add_qrcode_scan_alarm_photo);
            return;
        }

        // The insertion order device_uid then group_type is kept in the request parameters.
        final Map<String, String> params = new LinkedHashMap<>();
        params.put("device_uid", deviceId);
        params.put("group_type", groupType);

        UbiaApiClient.getInstance().getImGroup(AddCameraSearchFailActivity.this, params, new ApiResponseHandler<ResultImUserInfos>() {
            @Override
            public void onSuccess(int statusCode, ResultBase<ResultImUserInfos> response) {
                // The chat opens only when the response carries group info. The last argument is
                // true when no issue has been submitted yet.
                if (response.getData() != null && response.getData().getUbia_group_info() != null) {
                    Log.i("chat", "getIMGroup onSuccess");
                    IMUtil.goToChat(AddCameraSearchFailActivity.this,
                            deviceId, ((response.getData().getUbia_group_info().getOpenim_group_id())),
                            groupName,
                            !response.getData().getUbia_group_info().isIs_submitted_issue());
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                showWaitDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissWaitDialog();
            }

            @Override
            public void onFailure(String responseString, Throwable throwable) {
                // Failures are only logged; the user sees no message.
                Log.i("chat", "onFailure Throwable " + throwable.toString());
            }
        });
    }

    /**
     * Sends a fire-and-forget bind-error event for the given UID; the result is only logged and
     * never affects the screen.
     */
    private void bindInfo(String uid) {
        OamBindInfoBean bindInfoBean = new OamBindInfoBean();
        bindInfoBean.setEvent_type("bind_timeout");
        bindInfoBean.setUid(uid);
        // Builds the app name directly followed by the local version name, then "/Android-" and
        // the OS release string.
        bindInfoBean.setApp_version(getString(cn.sylato.mvvm.R.string.app_name) + UbiaUtil.getLocalVersionName(context) + "/Android-" + android.os.Build.VERSION.RELEASE);
        bindInfoBean.setAccount(getHelper().getConfig("USER_NAME"));
        bindInfoBean.setTmp_token(tempToken);
        bindInfoBean.setApp_platform("Android");
        bindInfoBean.setChannel("app");
        // A fixed error message goes with every report from this screen, whatever the actual
        // failure.
        bindInfoBean.setErr_msg("配置超时");
        OamApiClient.getInstance().reportBindError(this, bindInfoBean, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                LogUtils.dTag("trace..", "bindInfo response:" + new String(bytes));
                super.onSuccess(i, headers, bytes);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
            }
        });
    }


    /**
     * Closes AddCameraWifiActivity and AddCameraInfoActivity, then this screen, ending the
     * add-device flow.
     */
    private void finishAll() {
        ActivityManager.getAppManager().finishActivity(AddCameraWifiActivity.class);
        ActivityManager.getAppManager().finishActivity(AddCameraInfoActivity.class);
        finish();
    }


    private void showTipDialog() {
        // The message comes from failTip at the current tipIndex, so the dialog explains the tip
        // the user just answered.
        DialogManager.getInstance().showTextDialog(AddCameraSearchFailActivity.this, getString(failTip[tipIndex]),
                getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The OK button both dismisses the dialog and ends the whole add flow.
                        DialogManager.getInstance().dismiss2();
                        finishAll();
                    }
                });
    }

    public void showTermService() {

        // Opens the pairing help page in the in-app web view under the same title as this screen.
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", getString(R.string.pairing_url));
        intent.putExtra("title", getString(R.string.add_sonic_setupwifi_connecting));
        // The double-click guard is checked after the intent is built but before the page opens,
        // so a rapid second tap opens nothing.
        if (UbiaUtil.isDoubleClick()) {
            return;
        }
        startActivity(intent);
    }
}
