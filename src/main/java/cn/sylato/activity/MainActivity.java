/*
 * Hosts the app's main screen: a four-page pager driven by a bottom tab bar, with camera, cloud
 * video, feedback and personal pages. onCreate binds the views and builds the tabs. It then starts
 * background jobs: push SDK token checks, a weekly app version check, a firmware version range
 * refresh, a location code cache fill and an exit-error log report. onResume makes this activity
 * the share callback delegate and sends stored push acknowledgements. It then reloads the badge
 * flag and handles the launch intent's "event" extra, which can open an IM chat or a share
 * verification. Static helpers give same-package code access to the fragments, the push DAO and
 * logout cleanup.
 */
package cn.sylato.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sylato.UBell.R;
import cn.sylato.UbiaApplication;
import cn.sylato.activity.adddevice.CaptureActivity;
import cn.sylato.activity.feedback.IMUtil;
import cn.sylato.base.BaseActivity;
import cn.sylato.base.Constants;
import cn.sylato.bean.User;
import cn.sylato.bean.json.AppConfigJsonBean;
import cn.sylato.bean.json.LocalCodeInfo;
import cn.sylato.bean.json.OamPushAckBean;
import cn.sylato.bean.json.VersionCheck;
import cn.sylato.bean.result.ResultBase;
import cn.sylato.bean.result.ResultImGroupsItem;
import cn.sylato.bean.result.ResultImGuestInfos;
import cn.sylato.fragment.FeedbackListFragment;
import cn.sylato.fragment.MyFragment;
import cn.sylato.manager.NotificationTagManager;
import cn.sylato.manager.UserManager;
import cn.sylato.mv.data.busevent.ConstantsEvent;
import cn.sylato.mv.ui.main.LiveCloudListMvFragment;
import cn.sylato.mv.ui.main.PhotoMvFragment;
import cn.sylato.mvvm.bus.RxBus;
import cn.sylato.ubox.wxapi.WxModule;
import cn.sylato.util.ActivityHelper;
import cn.sylato.util.ActivityManager;
import cn.sylato.util.LoginAuthUtil;
import cn.sylato.util.SharedPreferencesMaganger;
import cn.sylato.util.StringUtils;
import cn.sylato.util.UbiaUtil;
import cn.sylato.widget.MainTabAdapter;
import cn.sylato.widget.NoScrollViewPager;

import com.cysatec.fragment.MainCameraFragment;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jpeng.jptabbar.JPTabBar;
import com.jpeng.jptabbar.OnTabSelectListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import api.ApiResponseHandler;
import api.OamApiClient;
import api.UbiaApiClient;

import app.callback.ShareCallback;
import app.callback.ShareDispatcher;
import app.dialog.DialogManager;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import http.HttpCall;
import http.HttpCallback;
import http.HttpResponse;

import camera.CameraDevice;

import dao.DeviceDao;
import db.LocalInfoDao;
import db.PushAckDao;

import org.apache.http.Header;
import org.json.JSONObject;

import manager.DeviceManager;

public class MainActivity extends BaseActivity implements OnTabSelectListener, ShareCallback {

    /**
     * Tag returned by getLogTag and used by the IM callbacks below.
     */
    private static String TAG = "dev..MainActivity";
    @BindView(R.id.mPager)
    public NoScrollViewPager mPager;
    @BindView(R.id.tabbar)
    public JPTabBar mTabBar;
    public boolean isBackgroundRunning;
    private MainCameraFragment mainCameraFragment;
    public LiveCloudListMvFragment cloudSaveVideoListFragment;
    public PhotoMvFragment photoFragment;
    private MyFragment myFragment;
    private FeedbackListFragment feedbackListFragment;
    private ActivityHelper mHelper;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. Compared against the
     * next press to decide whether to finish.
     */
    private long firstTime = 0;
    private PushAckDao pushDB;
    /**
     * Event code from the most recent intent handled by getShareDevice. It becomes "" when the
     * intent has neither a string nor a 201 int extra.
     */
    private String event;
    /**
     * Pager pages in tab order. Position i must match index i of mTitles, mSeleIcons and
     * mNormalIcons.
     */
    private List<Fragment> list = new ArrayList<>();
    /**
     * Loaded from preferences on each resume and set by OnDeviceFriendCallback. When true,
     * getShareDevice runs the share verification even without event 201.
     */
    public boolean isShowBadge;
    private boolean isFormNotice;
    /**
     * Three parallel arrays indexed by tab position. Index 2 is the tab whose circle badge follows
     * the IM unread count, and index 3 is the tab badged by OnDeviceFriendCallback.
     */
    private static final int[] mTitles = {R.string.camera, R.string.cloud_video,  R.string.kefu,R.string.tab_my_tip};
    private static final int[] mSeleIcons = {R.mipmap.tab1_selected,
            R.mipmap.tab2_selected, R.mipmap.tab_im_selected,R.mipmap.tab4_selected};
    private static final int[] mNormalIcons = {R.mipmap.tab1_normal,
            R.mipmap.tab2_normal,R.mipmap.tab_im,R.mipmap.tab4_normal};

    /**
     * Reads the "event" extra and acts on it. 6003 opens the device's IM chat at once. 6002 first
     * asks the server for the group state. 201, or a pending badge, runs share verification on the
     * camera fragment. The device nickname is used as the chat title when the device is stored
     * locally; otherwise the uid itself is used.
     */
    private void getShareDevice(Intent intent) {
        event = intent.getStringExtra("event");
        if(event == null) {
            // Some senders put the event as an int, so a missing string extra falls back to the
            // int 201, normalised to "201".
            if(intent.getIntExtra("event", 0) == 201) {
                event = "201";
                LogUtils.wTag("dev..MainActivity", "onNewIntent   event int=" + event);
            } else {
                event = "";
            }
        }
        if ("6003".equals(event)) {
            String imUid = intent.getStringExtra("device_uid");
            String imGroundID = intent.getStringExtra("openim_group_id");
            LogUtils.wTag("dev..MainActivity", "onNewIntent .imUid=" + imUid + ",imGroundID="+imGroundID);
            CameraDevice cameraDevice = new DeviceDao(MainActivity.this).getDevice(imUid);
            String nick_name = imUid;
            if (cameraDevice != null && cameraDevice.info != null) {
                nick_name = cameraDevice.info.nickName;
            }
            IMUtil.goToChat(MainActivity.this, imUid, imGroundID, nick_name, false, true);
        } else if("6002".equals(event)) {
            String imUid = intent.getStringExtra("device_uid");
            String imGroundID = intent.getStringExtra("openim_group_id");
            CameraDevice cameraDevice = new DeviceDao(MainActivity.this).getDevice(imUid);
            String nick_name = imUid;
            if (cameraDevice != null && cameraDevice.info != null) {
                nick_name = cameraDevice.info.nickName;
            }
            getIMGroupInfo(imUid,imGroundID,nick_name);
        } else if (isShowBadge || "201".equals(event)) {
            LogUtils.wTag("dev..MainActivity", "getVerifyShareDevice..");
            // Verification runs 500 ms later on a Handler created on the calling thread.
            // mainCameraFragment is set in initTabBar from onCreate.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mainCameraFragment.checkVerifyShare(MainActivity.this);
                }
            }, 500);
        }
        // Removes the extra from getIntent(), not from the passed intent. onResume re-reads
        // getIntent() every time, so without this the same event would be acted on at each resume.
        getIntent().removeExtra("event");
    }

    /**
     * Runs at most once per week. It sends the local app version, OS, language and app name, then
     * offers an update dialog when the server reports a newer version.
     */
    private void checkNweVer() {

        // Despite its name this is the elapsed seconds since the stored check time. A check 8 days
        // ago gives 691200, which exceeds 604800 (7 × 86400), so the request is sent.
        long lastCheckVerTime = System.currentTimeMillis()/1000 - getHelper().getIntConfig(Constants.CHECKVERTIME);
        //一周间隔
        if(lastCheckVerTime > 60*60*24*7) {
            VersionCheck versionCheck = new VersionCheck();
            versionCheck.setApp_version(UbiaUtil.getLocalVersionName(MainActivity.this));
            versionCheck.setOs("android");
            versionCheck.setOs_version(Build.VERSION.RELEASE);
            versionCheck.setApp_lang(Locale.getDefault().getLanguage());
            versionCheck.setApp(getString(cn.sylato.mvvm.R.string.app_name));
            UbiaApiClient.getInstance().checkNewVersion(MainActivity.this, versionCheck, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(JSONObject response) {
                    // The timestamp is saved on any successful HTTP response before the code is
                    // checked, so a non-zero code also postpones the next check by a week.
                    getHelper().saveConfig(Constants.CHECKVERTIME, (int) (System.currentTimeMillis() / 1000));
                    int errorCode = response.optInt("code");
                    LogUtils.dTag("dev..checkNweVer", "response=" + response.toString());
                    if (errorCode == 0) {
                        String data = response.toString();
                        Gson gson = new Gson();
                        VersionCheck.Resp resp = gson.fromJson(data, VersionCheck.Resp.class);
                        final String version = resp.getData().getNew_version();
                        String info = resp.getData().getRelease_info();
                        if (!StringUtils.isEmpty(version)) {
                            if (compareAppVer(UbiaUtil.getLocalVersionName(MainActivity.this), version)) {
                                //未提示过
                                if (getHelper().getConfig(Constants.CHECKVERNAME) == null || !getHelper().getConfig(Constants.CHECKVERNAME).equals(version)) {
                                    DialogManager.getInstance().showConfirmDialogWithContent(MainActivity.this, getString(R.string.has_new_app_version), getString(R.string.firmware_update), getString(R.string.cancel), (version + "\n" + info), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            DialogManager.getInstance().dismiss2();
                                            // Confirming does not record the version, so the
                                            // prompt can appear again at the next weekly check if
                                            // the app is still older.
                                            gotoNewVerPage();
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            DialogManager.getInstance().dismiss2();
                                            getHelper().saveConfig(Constants.CHECKVERNAME, version);
                                        }
                                    });
                                }
                            }
                        }
                    }
                    super.onSuccess(response);
                }

                @Override
                public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                }

            });
        }

    }

    /**
     * For each push SDK whose stored token is empty, the SDK is initialised again. The pending
     * update flag is cleared before updatePushToken runs, so each set flag causes one update call.
     */
    private void checkPushToken() {
        if (UbiaApplication.isSupportVivoPushSDK(this) && StringUtils.isEmpty(SharedPreferencesMaganger.getPushRegid(context,"PUSH_REGID_VIVO"))) {
            UbiaApplication.initVivo();
        }
        if (UbiaApplication.isHuaWei() && StringUtils.isEmpty(SharedPreferencesMaganger.getHwDeviceToken(this))) {
            UbiaApplication.initHwPush();
        }
        if (UbiaApplication.isOppo() && StringUtils.isEmpty(SharedPreferencesMaganger.getDeviceToken(this))) {
            UbiaApplication.initOppoPush();
        }
        if(SharedPreferencesMaganger.isUpdatePushToken(UbiaApplication.context)) {
            SharedPreferencesMaganger.setUpdatePushToken(UbiaApplication.context, false);
            UbiaApplication.updatePushToken();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityManager.getAppManager().addActivity(this);
        setContentView(R.layout.content_frame);
        // Views must be bound before initTabBar, which uses mTabBar and mPager.
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        initTabBar();
        WxModule.getInstance().initWxAPI(this);
        //初始化vivo、华为、oppo等第三方push sdk
        checkPushToken();
        checkNweVer();
        checkFwVerRange();
        getLocalCode();
        // On a fresh create this logs null, because event is only set by getShareDevice from
        // onResume or onNewIntent.
        LogUtils.dTag("dev..","event="+event);
        updateExitLog();
    }

    /**
     * Refreshes the firmware version ranges when more than FW_VERSION_PERIOD seconds have passed
     * since the last refresh. For example, with period 3600 and last check 1000, it waits until
     * the time exceeds 4600. The server then sets the next period.
     */
    public void checkFwVerRange() {
        int period = getHelper().getIntConfig("FW_VERSION_PERIOD");
        int lastCheckTime = getHelper().getIntConfig("LAST_CHECK_FW_VERSION_TIME");
        int time = (int) (System.currentTimeMillis() / 1000);
        if (time - lastCheckTime > period) {
            UbiaApiClient.getInstance().getConfig2(MainActivity.this, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, org.apache.http.Header[] headers,
                                      String responseString, Throwable throwable) {
                    LogUtils.dTag("dev..", "getAppConfig onFailure:" + throwable.getMessage());
                    super.onFailure(statusCode, headers, responseString, throwable);
                }

                @Override
                public void onSuccess(int statusCode,
                                      JSONObject response) {
                    int errorCode = response.optInt("code");
                    LogUtils.dTag("dev..", "getAppConfig response:" + response.toString());
                    if (errorCode == 0) {
                        try {
                            String data = response.toString();
                            Gson gson = new Gson();
                            AppConfigJsonBean.Resp resp = gson.fromJson(data, AppConfigJsonBean.Resp.class);
                            List<List<String>> nameList = resp.getData().getFirmware_ver_check().getVersion_range();
                            String response2 = new Gson().toJson(nameList);
                            // The ranges are stored as a JSON string of string pairs, such as
                            // [["a","b"],...], for readers of FW_VERSION_RANGE.
                            getHelper().saveConfig("FW_VERSION_RANGE", response2);
                            getHelper().saveConfig("FW_VERSION_PERIOD", resp.getData().getFirmware_ver_check().getQuery_period_sec());
                            getHelper().saveConfig("LAST_CHECK_FW_VERSION_TIME", (int) (System.currentTimeMillis() / 1000));

                            // The stored string is parsed back only for logging. An inner list
                            // with fewer than two entries throws, which is caught after the three
                            // configs are already saved.
                            Type listType = new TypeToken<List<List<String>>>() {
                            }.getType();
                            List<List<String>> retList = new Gson().fromJson(response2, listType);
                            for (int i = 0; i < retList.size(); i++) {
                                LogUtils.dTag("dev..", "getVersion_range size:" + retList.get(i).get(0) + "--" + retList.get(i).get(1));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    super.onSuccess(statusCode, response);
                }

                @Override
                public void onStart() {
                }
            });
        }
    }

    /**
     * Returns true only when tagVer is strictly newer than srcVer, comparing the first three
     * dot-separated numbers packed into one int.
     */
    public boolean compareAppVer(String srcVer, String tagVer) {
        try {
            String[] srcVerS = srcVer.split("\\.");
            String[] tagVerS = tagVer.split("\\.");
            // Each part takes one byte, shifted by 24, 16 and 8 bits. For example, "1.2.3" becomes
            // 0x01020300 and "1.3.0" becomes 0x01030000, so "1.3.0" is newer. Any fourth part is
            // ignored.
            int levelSrcVer = ((Integer.parseInt(srcVerS[0]) << 24) | ((Integer.parseInt(srcVerS[1]) << 16))) | ((Integer.parseInt(srcVerS[2]) << 8));
            int levelTagVer = ((Integer.parseInt(tagVerS[0]) << 24) | ((Integer.parseInt(tagVerS[1]) << 16))) | ((Integer.parseInt(tagVerS[2]) << 8));
            LogUtils.dTag("dev..", "srcVer=" + levelSrcVer + ",tagVer=" + levelTagVer);
            if (levelSrcVer < levelTagVer)
                return true;
            else
                return false;
        } catch (Exception e) {
            // Fewer than three parts, or a non-numeric part, lands here and counts as not newer,
            // so no update dialog is shown.
            return false;
        }
    }


    /**
     * 监听物理返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {   //监控/拦截/屏蔽返回键
            long secondTime = System.currentTimeMillis();
            // The first press, or one more than 2 s after the last toast, only shows the toast and
            // consumes the key. A second press within 2 s finishes the activity and then still
            // passes the event to super.
            if (secondTime - firstTime > 2000) {
                Toast.makeText(MainActivity.this, R.string.exit, Toast.LENGTH_SHORT).show();
                firstTime = secondTime;
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The event is handled before super.onNewIntent. getShareDevice removes the extra from
        // getIntent(), not from this intent.
        getShareDevice(intent);
        super.onNewIntent(intent);

    }

    /**
     * Opens the store listing for this package, or a regional download page when UbiaUtil.isCN is
     * true. A rapid repeat tap is ignored.
     */
    private void gotoNewVerPage() {
        String googleStr = "https://play.google.com/store/apps/details?id=" + getPackageName();
        Uri webpage = Uri.parse(UbiaUtil.isCN(this) ? "http://app.vendor.example/app/icamplus" : googleStr);
        if (UbiaUtil.isDoubleClick()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);
    }


    /**
     * Builds the four tabs from the parallel arrays, then creates the fragments in the same order
     * and attaches the pager to the tab bar.
     */
    private void initTabBar() {


        //设置文字
        mTabBar.setTitles(mTitles);
        //设置默认图标
        mTabBar.setNormalIcons(mNormalIcons);
        //设置选中图标
        mTabBar.setSelectedIcons(mSeleIcons);
        mTabBar.generate();
        mainCameraFragment = new MainCameraFragment();
        cloudSaveVideoListFragment = new LiveCloudListMvFragment();
        feedbackListFragment = new FeedbackListFragment();
        myFragment = new MyFragment();

        mTabBar.setTabListener(this);
        list.add(mainCameraFragment);
        list.add(cloudSaveVideoListFragment);
        list.add(feedbackListFragment);
        list.add(myFragment);
        mPager.setAdapter(new MainTabAdapter(getSupportFragmentManager(), list));
        // A limit of 5 is above the three other pages, so all four fragments stay alive when
        // switching tabs.
        mPager.setOffscreenPageLimit(5);
        mTabBar.setContainer(mPager);

        mTabBar.setTabListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int index) {
                // Only the camera tab sets ActivityManager.isFinishMainActivity to true; every
                // other tab sets it to false. onPause logs this flag.
                if (index == 0) {
                    getCameraFragment(MainActivity.this).showGuide();
                    ActivityManager.isFinishMainActivity = true;

                } else if (index == 1) {
                    ActivityManager.isFinishMainActivity = false;
                    cloudSaveVideoListFragment.showGuide();
                    // Posted as sticky so a subscriber that registers after this post still gets
                    // the refresh request.
                    RxBus.getDefault().postSticky(ConstantsEvent.LIVECLOUDLIST_REFRESH_EVENT);
                } else if (index == 2) {
                    ActivityManager.isFinishMainActivity = false;
                }  else {
                    ActivityManager.isFinishMainActivity = false;
                    getMyFragment(MainActivity.this).showGuide();
                }
            }

            @Override
            public boolean onInterruptSelect(int i) {
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers this activity as the ShareDispatcher delegate so OnDeviceFriendCallback and
        // OnDeviceShareCallback reach it.
        initCallback();
        pushAck();
        // The badge flag is read before getShareDevice, which uses it to decide whether to run
        // share verification. The flag is keyed by the stored USER_NAME.
        isShowBadge = SharedPreferencesMaganger.getBadge(this,getHelper().getConfig("USER_NAME"));
        UbiaApplication.isBackgroundRun = false;
        getShareDevice(getIntent());
        LogUtils.wTag("IOTCamera", "MainActivity onResume   ！！！！");

    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.wTag("dev..Main", "onPause..isFinishMainActivity  " + ActivityManager.isFinishMainActivity);
    }

    @Override
    public void onTabSelect(int i) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    static String getLogTag() {
        return TAG;
    }

    @Override
    public boolean onInterruptSelect(int i) {

        return false;
    }

    public JPTabBar getTabbar() {
        return mTabBar;
    }

    /**
     * Logout cleanup without an activity instance. It clears the user's name and token, local
     * device and info tables, the group and ticket constants, and the push alias. It also closes
     * MainActivity, then LoginAuthUtil.logout runs.
     */
    public static void logoutBack() {
        User user = UserManager.getInstance().getUser();
        user.setUserName("");
        user.setUserToken(null);
        new DeviceDao(UbiaApplication.context).deleteAll();
        new DeviceDao(UbiaApplication.context).clearRecords();
        new LocalInfoDao(UbiaApplication.context).clear();
        Constants.GROUPID = null;
        Constants.TICKETID = null;
        ActivityManager.getAppManager().finishActivity(MainActivity.class);
        NotificationTagManager.getInstance().removeAlias(new ActivityHelper(UbiaApplication.context).getConfig("USER_UUID"));
        // Each camera is released before the shared list is cleared; clearing first would leave no
        // references to release.
        for (CameraDevice camera : DeviceManager.devices) {
            camera.release();
        }
        DeviceManager.devices.clear();
        new LoginAuthUtil().logout(UbiaApplication.context);
    }

    /**
     * Sends every stored push record with the phone maker and model to the OAM server. Nothing is
     * sent when the table is empty. pushDB is recreated on each call.
     */
    private void pushAck() {
        pushDB = new PushAckDao(this);
        final List<OamPushAckBean.PushRecord> pushRecords = pushDB.getPushRecords();
        if(pushRecords.size() > 0) {
            OamPushAckBean param = new OamPushAckBean();
            param.setMobile_info(Build.MANUFACTURER + " - " + Build.MODEL);
            param.setList(pushRecords);
            OamApiClient.getInstance().pushAck(this, param, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    if (throwable != null)
                        LogUtils.dTag("dev..","pushAct onFailure:" + throwable.getMessage() + "." + pushRecords.size());
                    super.onFailure(i, headers, bytes, throwable);
                }

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    LogUtils.dTag("dev..","pushAct response:" + new String(bytes));
                    String str = new String(bytes);
                    try {
                        JSONObject response = new JSONObject(str);
                        int errorCode = response.optInt("code");
                        if(errorCode == 0) {
                            // Records are deleted only when the server returns code 0 and no new
                            // record was stored while the request was in flight. Otherwise they
                            // stay and are sent again on the next resume.
                            if (pushDB.getPushRecords().size() == pushRecords.size()) {
                                pushDB.deleteAll();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    super.onSuccess(i, headers, bytes);
                }
            });
        }
    }

    @Override
    public void OnDeviceFriendCallback() {
        LogUtils.wTag("dev..Main", "OnDeviceFriendCallback");
        // The friend notification puts a plain badge on tab 3 and sets isShowBadge, so the next
        // getShareDevice call runs share verification.
        getTabbar().showBadge(3, "");
        isShowBadge = true;

    }

    @Override
    public void OnDeviceShareCallback(Context context) {
        LogUtils.wTag("dev..Main", "OnDeviceShareCallback");
    }

    /**
     * Starts the scanner with request code 200, which onActivityResult matches.
     */
    public void goQRcode() {
        Intent it;
        it = new Intent();
        // 打开扫描界面扫描条形码或二维码
        it.setClass(getApplicationContext(), CaptureActivity.class);
        startActivityForResult(it, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String scanResult = null;
        /*
         * 处理扫描结果
         */
        if (requestCode == 200) {
            if (data != null) {
                Bundle bundle = null;
                // Only the bundle's "result" string is parsed, and only when no SCAN_RESULT extra
                // is present.
                scanResult = data.getStringExtra("SCAN_RESULT");
                bundle = data.getExtras();
                if (bundle != null && scanResult == null) {
                    String mScanResult = bundle.getString("result");
                    // Spaces and line breaks are stripped before the scan is split on ":".
                    mScanResult = mScanResult.replace(" ", "");
                    mScanResult = StringUtils.replaceNewLine(mScanResult);
                    if (!TextUtils.isEmpty(mScanResult)) {
                        String[] temp = mScanResult.split(":");
                        if (mScanResult.length() > 2) {
                            String prefix = mScanResult.substring(0, 2);
                            // Codes starting with "89" are rejected with the scan warning toast
                            // and are not added.
                            if ("89".equals(prefix)) {
                                ToastUtils.showShort( R.string.add_qrcode_scan_alarm_photo);
                                return;
                            }
                        }
                        try {
                            // More than five colon-separated parts means the first part is taken
                            // as the device id.
                            if (temp.length > 5) {
                                feedbackListFragment.onAddDeviceid(temp[0]);
                            } else {
                                // Otherwise the first part is accepted when it is exactly 20
                                // letters or digits. If it is "UBIA", the third part is the id:
                                // "UBIA:x:ABC" gives "ABC". A shorter "UBIA:x" throws out of
                                // bounds and reaches the catch below.
                                if (temp[0].length() == 20 && RegexUtils.isMatch("[a-zA-Z0-9]+", temp[0])) {
                                    feedbackListFragment.onAddDeviceid(temp[0]);
                                } else if (temp[0].equals("UBIA")) {
                                    feedbackListFragment.onAddDeviceid(temp[2]);
                                } else {
                                    ToastUtils.showShort( R.string.add_qrcode_scan_alarm_photo);
                                }
                            }
                        } catch (Exception e) {
                            ToastUtils.showShort( R.string.add_qrcode_scan_alarm_photo);
                        }
                    }

                }
            }
        }
    }

    /**
     * Asks OpenIM for the total unread count, which arrives as a string. A value above 0 shows a
     * circle badge on tab 2, and 0 hides it.
     */
    public void updateMsgCount() {
        OpenIMClient.getInstance().conversationManager.getTotalUnreadMsgCount(new OnBase<String>() {
            @Override
            public void onSuccess(String data) {
                LogUtils.dTag(getLogTag(), "updateMsgCount = " + data);
                if (Integer.valueOf(data).intValue() > 0) {
                    mTabBar.showCircleBadge(2);
                } else {
                    mTabBar.hideBadge(2);
                }
            }

            @Override
            public void onError(int code, String error) {
                LogUtils.dTag(getLogTag(), "code = " + code + " error = " + error);
            }
        });

    }

    /**
     * Same badge rule as the other overload, for callers that already know the unread count.
     */
    public void updateMsgCount(int count) {
        if (count > 0) {
            mTabBar.showCircleBadge(2);
        } else {
            mTabBar.hideBadge(2);
        }

    }

    /**
     * Queries the server for one group's info and opens the chat only when the first returned
     * group's state is "InvitationComment". Otherwise, or on failure, nothing opens.
     */
    private void getIMGroupInfo(final String imUid, final String imGroudID,final String nickname) {
        List<String> groups = new ArrayList<>();
        groups.add(imGroudID);
        // The request body maps "group_ids" to a one-element list.
        Map<String,Object> map = new LinkedHashMap<>();
        map.put("group_ids",groups);
        UbiaApiClient.getInstance().getImGroupsInfo(this, map, new ApiResponseHandler<ResultImGuestInfos>() {
            @Override
            public void onSuccess(int code, ResultBase<ResultImGuestInfos> resultBase) {
                LogUtils.eTag(getLogTag(), "getIMGroupInfo onSuccess");
                if (resultBase.getData() != null && resultBase.getData().getUbia_groups_info() != null) {
                    if (resultBase.getData().getUbia_groups_info().size() > 0) {
                        if ("InvitationComment".equals(((ResultImGroupsItem) resultBase.getData().getUbia_groups_info().get(0)).getState())) {
                            IMUtil.goToChat(MainActivity.this, imUid, imGroudID,nickname, false,true);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg, Throwable error) {
                LogUtils.eTag(getLogTag(), "getIMGroupInfo onFailure");
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    private void initCallback() {
        ShareDispatcher.getInstance().setDelegate(this);
    }

    //获取本地配置信息
    private void getLocalCode() {
        // The location codes are fetched only when the disk cache has no entry. A failed or empty
        // response leaves nothing cached, so the next onCreate tries again.
        LocalCodeInfo item = (LocalCodeInfo)CacheDiskUtils.getInstance().getSerializable(Constants.LOCAL_CODE, null);
        if(item == null) {
            UbiaApiClient.getInstance().getLocationCodes(new ApiResponseHandler<LocalCodeInfo>() {
                @Override
                public void onSuccess(int statusCode, ResultBase<LocalCodeInfo> result) {
                    LocalCodeInfo item = result.getData();
                    if (item != null && item.getItems() != null) {
                        // Cached for 604800 seconds (7 days), after which the entry expires and is
                        // fetched again.
                        CacheDiskUtils.getInstance().put(Constants.LOCAL_CODE, item, 604800);
                    }
                }

                @Override
                public void onFailure(String msg, Throwable error) {

                }
            });
        }
    }

    /**
     * Reports cnt_i once more than a day (86400 s) has passed since begin_i. The first run only
     * records begin_i. When cnt_i is 0, nothing is sent and begin_i is kept.
     */
    private void updateExitLog() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        int ntime = (int) (System.currentTimeMillis()/1000);
        int cnt = SPUtils.getInstance().getInt("cnt_i",0);
        int time = SPUtils.getInstance().getInt("begin_i",0);
        if(time == 0) {
            SPUtils.getInstance().put("begin_i", (int)(System.currentTimeMillis()/1000));
        }
        // Example: begin_i 1000 and now 90000 gives 89000 > 86400, so the report is sent if cnt_i
        // > 0.
        if(time > 0 && ntime - time > 3600*24) {
            LogUtils.dTag("dev..","begin_i onResponse=");
            if(cnt > 0) {
                params.put("cnt_i", "" + cnt);
                params.put("begin_i", "" + time);
                params.put("_e", "p4p_mgmt_exit_err");
                UbiaApiClient.getInstance().updateLog(params, new HttpCallback() {
                    @Override
                    public void onFailure(HttpCall call, IOException e) {
                        LogUtils.dTag("dev..", "updateExitLog onFailure=");
                    }

                    @Override
                    public void onResponse(HttpCall call, HttpResponse response) throws IOException {
                        LogUtils.dTag("dev..", "updateExitLog onResponse=");
                        // Only a server response resets the counter and starts a new period. After
                        // a network failure both values stay, and the report is retried on the
                        // next create.
                        SPUtils.getInstance().put("cnt_i", 0);
                        SPUtils.getInstance().put("begin_i", (int)(System.currentTimeMillis()/1000));
                    }

                });
            }
        }
    }

    /**
     * Package-level accessors that let same-package code reach this activity's private fragments,
     * push DAO and update page.
     */
    static MyFragment getMyFragment(MainActivity activity) {
        return activity.myFragment;
    }

    static MainCameraFragment getCameraFragment(MainActivity activity) {
        return activity.mainCameraFragment;
    }

    static PushAckDao getPushDB(MainActivity activity) {
        return activity.pushDB;
    }

    static void navigateToNewVerPage(MainActivity activity) {
        activity.gotoNewVerPage();
    }
}
