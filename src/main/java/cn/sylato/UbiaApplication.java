/*
 * On creation, stores the application Context in a static field and initialises the blankj utility
 * library with it, so static helpers anywhere can reach a Context. The class also holds static
 * feature switches, plus cross-screen flags and data that screens read and write directly. The
 * manufacturer checks compare Build.MANUFACTURER without regard to case, and the push methods only
 * write a debug log line.
 */
package cn.sylato;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.sylato.bean.FileInfo;

/**
 * 应用入口：初始化所用的库，并保存各界面共用的全局状态。
 */
public class UbiaApplication extends Application {
    /**
     * The tag that the push methods below pass to LogUtils.
     */
    public static final String LOG_TAG = "icamplus";
    /** OTA 升级要求的最低电量（%） */
    public static final int OTABATTERY = 30;

    /**
     * Null until onCreate has run; set once there to the application context.
     */
    public static Context context;

    /** 平板横屏，手机竖屏 */
    public static boolean isSupportPad = false;
    /** 订阅制云存储（PayServiceMainActivity），否则用 PayServiceActivity */
    public static boolean isSupportSubscription = true;
    /** 支付方式里显示 Stripe */
    public static boolean isSupportStripe = false;
    /** 添加设备时同时走海思配网 */
    public static boolean isSupportHiLinkConfig = true;
    /** 添加设备时同时走声波配网 */
    public static boolean isSupportSonicConfig = true;
    /** 设备设置里显示上传日志 */
    public static boolean isSupportUploadLog = true;

    /** 应用退到后台（或跳去登录等外部界面）后置位，回到前台的界面据此刷新 */
    public static boolean isBackgroundRun = false;
    /** 刚添加/修改了设备，设备列表回到前台时要重新拉取 */
    public static boolean isSetupDevice = false;
    /** 设备列表需要从服务器重新获取 */
    public static boolean isGetDeviceList = false;
    /** 云存储列表需要重新获取 */
    public static boolean isGetCloudList = false;
    /** 通知权限提示已弹出过 */
    public static boolean ISCLIENTB = false;
    /** 本机所在国家/地区码 */
    public static String myCountryCode = "";
    /** 当前正在直播的设备 UID */
    public static String currentDeviceLive = "";
    /** 每个设备 UID 的 P2P 随机会话号 */
    public static Map<String, Integer> randomIDMap = new HashMap<>();
    /** 云存储列表，播放界面按下标取 */
    public static List<FileInfo> CloudFileList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Keeps the application context rather than this object's own Context wrapper. It lives as
        // long as the process, so holding it statically does not hold any screen.
        context = getApplicationContext();
        // The blankj helpers used elsewhere, such as ToastUtils, AppUtils and LogUtils, need this
        // call before use.
        Utils.init(this);
    }

    public static boolean isHuaWei() {
        // Two manufacturer names count as one brand here; equalsIgnoreCase lets an upper-case
        // MANUFACTURER value match as well.
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isOppo() {
        // Three manufacturer names are grouped together; any one of them makes this true.
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER) || "realme".equalsIgnoreCase(Build.MANUFACTURER)
                || "oneplus".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 厂商推送 SDK 不在本构建里，vivo 推送不可用。
     */
    public static boolean isSupportVivoPushSDK(Context context) {
        // Always false, whatever Context is passed.
        return false;
    }

    // 厂商推送 SDK（vivo、华为、OPPO）不在本构建里：初始化不会得到推送令牌。
    public static void initVivo() {
        LogUtils.dTag(LOG_TAG, "initVivo: 没有 vivo 推送 SDK");
    }

    public static void initHwPush() {
        LogUtils.dTag(LOG_TAG, "initHwPush: 没有华为推送 SDK");
    }

    public static void initOppoPush() {
        LogUtils.dTag(LOG_TAG, "initOppoPush: 没有 OPPO 推送 SDK");
    }

    /**
     * 推送令牌变化后上报；没有厂商推送 SDK 时没有令牌可报。
     */
    public static void updatePushToken() {
        LogUtils.dTag(LOG_TAG, "updatePushToken: 没有推送令牌");
    }
}
