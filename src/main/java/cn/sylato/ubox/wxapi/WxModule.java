/*
 * Wraps the WeChat open SDK for sign-in and payment requests behind one shared instance.
 * getInstance creates that instance on first use. Whenever the static api is still null and the
 * application context exists, it also builds and registers api, and each later request goes
 * through that static api.
 */
package cn.sylato.ubox.wxapi;

import android.content.Context;

import cn.sylato.UBell.R;
import cn.sylato.UbiaApplication;

import com.blankj.utilcode.util.LogUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信 SDK 的入口：注册应用（AppID 取字符串资源 wx_app_id），微信登录授权与微信支付请求。
 * 结果由微信回到 wxapi.WXEntryActivity（登录）与 wxapi.WXPayEntryActivity（支付），
 * 它们用 api 处理回调的 Intent。
 */
public class WxModule {
    private static final String TAG = "WxModule";

    private static WxModule instance;

    public static IWXAPI api;

    /**
     * Synchronized, so two threads cannot create two instances or register the api twice.
     */
    public static synchronized WxModule getInstance() {
        if (instance == null) {
            instance = new WxModule();
        }
        // 由微信直接拉起回调页时 MainActivity 可能还没初始化
        if (api == null && UbiaApplication.context != null) {
            instance.initWxAPI(UbiaApplication.context);
        }
        return instance;
    }

    /**
     * 创建 IWXAPI 并向微信注册本应用。
     */
    public void initWxAPI(Context context) {
        String appId = context.getString(R.string.wx_app_id);
        // Uses the application context so the api does not keep a reference to an activity.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        api.registerApp(appId);
    }

    public boolean isInstalled() {
        return api != null && api.isWXAppInstalled();
    }

    /**
     * 请求微信登录授权，授权码回到 WXEntryActivity。
     */
    public void wxLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wx_login";
        // With no api this sends nothing and only logs sent=false.
        boolean sent = api != null && api.sendReq(req);
        LogUtils.dTag(TAG, "wxLogin sent=" + sent);
    }

    /**
     * 把服务端签好的预付单交给微信，支付结果回到 WXPayEntryActivity。
     */
    public void sendPayReq(PayReq req) {
        boolean sent = api != null && api.sendReq(req);
        // req must not be null, because prepayId is read for the log even when nothing was sent.
        LogUtils.dTag(TAG, "sendPayReq prepayId=" + req.prepayId + " sent=" + sent);
    }
}
