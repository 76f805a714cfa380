/*
 * Collects app-wide helpers whose only shared state is two static fields: apName, which callers
 * set and isAPMode reads, and the last click time used for debouncing. Most methods read the
 * default locale, time zone, system services or package data at call time. checkNet starts its own
 * thread and answers through a Handler message.
 */
package cn.sylato.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import api.UbiaApiClient;

/**
 * 应用杂项：防连点、语言/地区、时区、账号格式校验、版本名、AP 直连判断、网络探测。
 */
public class UbiaUtil {
    /** 当前直连的设备热点名（AP 模式） */
    public static String apName = "";

    private static final long DOUBLE_CLICK_INTERVAL = 500;
    /**
     * Shared by all callers, so a tap on one view also debounces taps on any other view within 500
     * ms.
     */
    private static long lastClickTime;
    /**
     * Requires a dot in the domain followed by at least two letters at the end.
     */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /**
     * 距上一次调用不到 500 毫秒时返回 true（视为连点）。
     */
    public static synchronized boolean isDoubleClick() {
        // elapsedRealtime ignores wall-clock changes, so a clock adjustment cannot break the
        // interval.
        long now = SystemClock.elapsedRealtime();
        // The very first call returns false. Calls at 1000 and 1300 ms give false and then true.
        // The stamp updates even on a double click, so tapping every 400 ms stays blocked.
        boolean doubleClick = lastClickTime != 0 && now - lastClickTime < DOUBLE_CLICK_INTERVAL;
        lastClickTime = now;
        return doubleClick;
    }

    /**
     * 简体中文环境（国内版）。
     */
    public static boolean isLanguageCns() {
        Locale locale = Locale.getDefault();
        if (!"zh".equals(locale.getLanguage())) {
            return false;
        }
        String country = locale.getCountry();
        // Plain "zh" with no country counts as simplified Chinese, while zh-TW returns false.
        return TextUtils.isEmpty(country) || "CN".equalsIgnoreCase(country);
    }

    /**
     * 手机在中国大陆：先看 SIM 卡国家，没有 SIM 时看系统地区。
     */
    public static boolean isCN(Context context) {
        String country = null;
        if (context != null) {
            TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // Empty when there is no SIM, which triggers the locale fallback below.
                country = tm.getSimCountryIso();
            }
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return "cn".equalsIgnoreCase(country);
    }

    /**
     * 当前是否处于夏令时。
     */
    public static boolean isDaylightTime() {
        return TimeZone.getDefault().inDaylightTime(new Date());
    }

    /**
     * 本地时区相对 UTC 的偏移（秒，不含夏令时）。
     */
    public static int getTimeZoneDiffSec() {
        return TimeZone.getDefault().getRawOffset() / 1000;
    }

    /**
     * 本地时区相对 UTC 的偏移（小时，不含夏令时）。
     */
    public static int getTimeZoneDiffHor() {
        // Integer division drops the fraction, so UTC+5:30 gives 5.
        return TimeZone.getDefault().getRawOffset() / 3600000;
    }

    public static boolean validateEmail(String email) {
        // The address is trimmed before matching, so surrounding spaces still pass.
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * 登录密码：6 到 20 位，不含空白字符。
     */
    public static boolean validateLoginPassword(String password) {
        // Length counts UTF-16 chars.
        return password != null && password.length() >= 6 && password.length() <= 20 && !password.matches(".*\\s.*");
    }

    /**
     * 去掉首尾空白，邮箱账号转成小写；手机号不变。
     */
    public static String lowCaseAccount(String account) {
        if (account == null) {
            return null;
        }
        String s = account.trim();
        // Locale.US keeps case conversion independent of the device language.
        return s.contains("@") ? s.toLowerCase(Locale.US) : s;
    }

    public static String getLocalVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 把西文数字换成阿拉伯文数字（٠١٢…），其他字符不变。
     */
    public static String decimalToArabic(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            // U+0660 is Arabic-Indic zero, so '7' maps to U+0667.
            sb.append(c >= '0' && c <= '9' ? (char) ('\u0660' + (c - '0')) : c);
        }
        return sb.toString();
    }

    /**
     * 当前窗口亮度调到最大（显示二维码时用）。
     */
    public static void setMaxScreenBrightness(Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Only this window's brightness changes, not the system setting.
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 手机是否直连在设备热点 apName 上。
     */
    public static boolean isAPMode(Context context) {
        if (context == null || TextUtils.isEmpty(apName)) {
            return false;
        }
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            return false;
        }
        WifiInfo info = wm.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return false;
        }
        // getSSID returns the name wrapped in double quotes, which are stripped before comparing.
        return apName.equals(info.getSSID().replace("\"", ""));
    }

    /**
     * 在后台线程里对服务器做 count 次 TCP 连接探测，每次最多 timeoutMs 毫秒；结果（每次的耗时毫秒，
     * 连不上为 -1）作为 int[] 放在 Message.obj 里交给 handler。
     */
    public static void checkNet(final Context context, final int count, final int timeoutMs, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // At least one probe runs, even when count is 0 or negative.
                int[] results = new int[Math.max(count, 1)];
                try {
                    Uri uri = Uri.parse(UbiaApiClient.getBaseUrl(context));
                    String host = uri.getHost();
                    int port = uri.getPort() > 0 ? uri.getPort() : ("https".equals(uri.getScheme()) ? 443 : 80);
                    for (int i = 0; i < results.length; i++) {
                        long start = SystemClock.elapsedRealtime();
                        try (Socket socket = new Socket()) {
                            socket.connect(new InetSocketAddress(host, port), timeoutMs);
                            // Only the connect time is measured; nothing is sent.
                            results[i] = (int) (SystemClock.elapsedRealtime() - start);
                        } catch (Exception e) {
                            results[i] = -1;
                        }
                    }
                } catch (Exception e) {
                    // A failure before the probes sends null instead of an array, so the receiver
                    // must check obj.
                    results = null;
                }
                // Sent from the worker thread; the handler runs on its own looper's thread.
                Message msg = handler.obtainMessage();
                msg.obj = results;
                handler.sendMessage(msg);
            }
        }).start();
    }
}
