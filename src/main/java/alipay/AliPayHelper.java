/*
 * Hands a server-signed order string to the Alipay SDK on a worker thread and reports the outcome
 * back through the caller's Handler as a message whose what is SDK_PAY_FLAG. isAlipayInstalled
 * lets the caller check for the wallet app before starting a payment.
 */
package alipay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.LogUtils;

import java.util.Map;

/**
 * 支付宝支付：把服务端签好的订单串交给支付宝 SDK，结果以 what = 99 的消息发回调用方，
 * obj 为结果串，付款成功时含 "Success"。
 */
public class AliPayHelper {
    private static final String TAG = "AliPayHelper";
    public static final int SDK_PAY_FLAG = 99;
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    /**
     * 在后台线程调起支付（PayTask 会阻塞到支付结束）。
     */
    public void pay(final Activity activity, final String orderInfo, final Handler handler) {
        // Each call starts its own thread and nothing waits for it, so the Handler message is the
        // only way the result comes back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                String status = result.get("resultStatus");
                LogUtils.dTag(TAG, "alipay result=" + result);
                // obtainMessage returns a pooled Message already targeted at this handler, so
                // sendMessage delivers it on the handler's own looper thread.
                Message msg = handler.obtainMessage(SDK_PAY_FLAG);
                // 9000 为支付成功，其余（处理中、失败、取消、网络错误）都按未付款处理
                if ("9000".equals(status)) {
                    msg.obj = "Success";
                } else {
                    // Every status other than the success code lands here; if the SDK map lacks
                    // resultStatus or memo, concatenation writes null, giving "Fail(null) null".
                    msg.obj = "Fail(" + status + ") " + result.get("memo");
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    public boolean isAlipayInstalled(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when no package of that name is visible
            // to this app, and that case is mapped to false.
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
