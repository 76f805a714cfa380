/*
 * Sends each cloud-service purchase request as a JSON POST and turns the answer into a Handler
 * message. Each request method builds a body with body() and calls post() with a path and an
 * Answer. Every Answer except the one in addOrder checks code with ok() before parsing with Gson
 * and calling send(). Transport errors, non-2xx statuses, unparsable JSON and, where checked, a
 * non-zero code all end in fail(). Callbacks run on OkHttp's worker thread, so results reach the
 * caller only through its Handler's looper. The web-payment methods send nothing and only build
 * page URLs for openPayPage.
 */
package pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import alipay.AliPayHelper;
import api.UbiaApiClient;
import cn.sylato.activity.WebActivity;
import cn.sylato.ubox.wxapi.WxModule;
import cn.sylato.util.ActivityHelper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.service.pay.json.PayloadResult;
import com.service.pay.json.order.Order;
import com.service.pay.json.order.OrderList;
import com.service.pay.json.order.UpgradeOrder;
import com.service.pay.json.product.SubscriptionServiceList;
import com.service.pay.json.sign.PaySign;
import com.service.pay.paypal.CaptruePaypalOrder;
import com.service.pay.paypal.PaypalOrderInfo;
import com.service.pay.weixin.gsonbean.WeixinOrder;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.IOException;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 云服务购买的服务端客户端：服务列表、下单、各支付渠道的签名/建单/收款、订单记录。
 * 请求以 JSON POST 到与 UbiaApiClient 相同的基地址下，应答 {code,msg,data} 解析成 bean 后
 * 以消息发给调用方的 Handler：what 为下列编号，bean 放在 Bundle 里；出错时 what = -1，
 * Bundle 里 "msg" 为提示。网页支付（PayPal 网页、PingPong、Stripe）只拼出服务端支付页地址。
 */
public class PayApi {
    private static final String TAG = "PayApi";
    /**
     * The media type for request bodies; the charset makes OkHttp encode the Gson text as UTF-8.
     */
    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");

    /**
     * Every failure of any request arrives with this what, whichever method sent the request.
     */
    private static final int MSG_FAIL = -1;
    private static final int MSG_SERVICE = 1;
    private static final int MSG_ADDORDER = 2;
    private static final int MSG_ALIPAYSIGN = 3;
    private static final int MSG_VERIFYORDER = 4;
    private static final int MSG_WEIXINSIGN = 5;
    private static final int MSG_HISTORY = 6;
    private static final int MSG_UPGRADEORDER = 8;
    private static final int MSG_PAYPALORDER = 9;
    private static final int MSG_CAPTUREPAYPAL = 10;
    /** 恢复订阅（两个支付 Fragment 用 9 收这条） */
    private static final int MSG_ACTIVATED = 9;

    /**
     * Created on the first getInstance call and kept for the process, so one OkHttpClient and its
     * connection pool serve all requests.
     */
    private static PayApi instance;

    private final Context context;
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();

    private PayApi(Context context) {
        this.context = context;
    }

    public static synchronized PayApi getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton does not hold on to whichever
            // Activity asked first.
            instance = new PayApi(context.getApplicationContext());
        }
        return instance;
    }

    /** 处理一个成功的 HTTP 应答。 */
    private interface Answer {
        /**
         * Runs on OkHttp's worker thread with the parsed top-level object; any exception it throws
         * is caught in post and reported through fail.
         */
        void handle(JsonObject json) throws Exception;
    }

    private void post(final String path, Map<String, Object> body, final Handler handler, final Answer answer) {
        // The path is concatenated directly onto the base URL with no separator added.
        Request.Builder builder = new Request.Builder()
                .url(UbiaApiClient.getBaseUrl(context) + path)
                .post(RequestBody.create(gson.toJson(body), JSON_TYPE));
        // The stored token goes into the header only when present and non-empty; several requests
        // also send it in the body.
        String token = new ActivityHelper(context).getConfig("TOKEN");
        if (token != null && !token.isEmpty()) {
            builder.header(UbiaApiClient.TOKEN_HEADER, token);
        }
        Log.d(TAG, "POST " + path);
        // enqueue returns at once; the callback below runs later on an OkHttp thread.
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection, timeout and cancellation errors land here; a null message is
                // reported as the text "null".
                fail(handler, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body can be read only once, so it is taken as text here and parsed
                    // below.
                    String text = response.body() == null ? "" : response.body().string();
                    // A non-2xx status is reported as, for example, "HTTP 500", and the body text
                    // is dropped.
                    if (!response.isSuccessful()) {
                        fail(handler, "HTTP " + response.code());
                        return;
                    }
                    // Malformed JSON, or a body that is not an object, throws here, and the catch
                    // below turns that into a failure message.
                    answer.handle(JsonParser.parseString(text).getAsJsonObject());
                } catch (Exception e) {
                    Log.w(TAG, path + " failed", e);
                    fail(handler, String.valueOf(e.getMessage()));
                } finally {
                    // Closing in finally releases the connection on every path, including the
                    // early return and errors.
                    response.close();
                }
            }
        });
    }

    /**
     * A null key leaves the Bundle empty, as activateService uses it; value must be Serializable
     * because it travels in the Bundle.
     */
    private static void send(Handler handler, int what, String key, Serializable value) {
        Message msg = handler.obtainMessage(what);
        Bundle bundle = new Bundle();
        if (key != null) {
            bundle.putSerializable(key, value);
        }
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    private static void fail(Handler handler, String text) {
        Message msg = handler.obtainMessage(MSG_FAIL);
        Bundle bundle = new Bundle();
        bundle.putString("msg", text);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /** code 为 0 时返回 true，否则把 msg 作为失败发出。 */
    private static boolean ok(Handler handler, JsonObject json) {
        // A missing code counts as failure; a code that is not a number throws, which post reports
        // through fail.
        JsonElement code = json.get("code");
        if (code != null && code.getAsInt() == 0) {
            return true;
        }
        JsonElement msg = json.get("msg");
        // The server's msg is preferred; without one, the code itself is the text, so {"code":3}
        // gives "3" and no code at all gives "null".
        fail(handler, msg == null || msg.isJsonNull() ? String.valueOf(code) : msg.getAsString());
        return false;
    }

    /**
     * Arguments alternate key and value; the LinkedHashMap keeps them in argument order, so the
     * JSON fields appear in that order.
     */
    private static Map<String, Object> body(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        // The i + 1 < length test drops a trailing key that has no value, so five arguments give
        // two entries; each key must be a String or the cast throws.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /* ---------------- 服务与订单 ---------------- */

    /**
     * 设备可买的服务与套餐；type 为 "non-subscription" 或 "subscription"。
     */
    public void getServiceList(String type, String uid, final Handler handler) {
        // type and uid go in as type and device_uid, and the whole answer, not just data, is
        // parsed into the response bean.
        post("api/pay/service_list", body("type", type, "device_uid", uid), handler, new Answer() {
            @Override
            public void handle(JsonObject json) {
                if (ok(handler, json)) {
                    send(handler, MSG_SERVICE, "serviceList", gson.fromJson(json, SubscriptionServiceList.Resp.class));
                }
            }
        });
    }

    /**
     * 为所选套餐下单；应答无论 code 都交给调用方（它自己判断 code 并提示 msg）。
     */
    public void addOrder(String token, List<String> productIds, String currency, String uid, final Handler handler) {
        post("api/pay/order/add", body("token", token, "product_ids", productIds, "currency", currency, "device_uid", uid), handler, new Answer() {
            @Override
            public void handle(JsonObject json) {
                send(handler, MSG_ADDORDER, "order", gson.fromJson(json, Order.class));
            }
        });
    }

    /**
     * 把当前服务升级到所选套餐的订单。
     */
    public void addUpgradeOrder(String token, String currency, int productId, String uid, final Handler handler) {
        post("api/pay/order/upgrade", body("token", token, "currency", currency, "product_id", productId, "device_uid", uid), handler, new Answer() {
            @Override
            public void handle(JsonObject json) {
                if (ok(handler, json)) {
                    send(handler, MSG_UPGRADEORDER, "order", gson.fromJson(json, UpgradeOrder.Resp.class));
                }
            }
        });
    }

    public void getOrderHistory(String token, String uid, final Handler handler) {
        post("api/pay/order/history", body("token", token, "device_uid", uid), handler, new Answer() {
            @Override
            public void handle(JsonObject json) {
                if (ok(handler, json)) {
                    send(handler, MSG_HISTORY, "history", gson.fromJson(json, OrderList.class));
                }
            }
        });
    }

    /**
     * 恢复一个暂停的订阅（payId 为订阅的支付 id）。
     */
    public void activateService(String payId, final Handler handler) {
        // Only pay_id goes in the body; the token, if stored, travels only in the header.
        post("api/pay/activate", body("pay_id", payId), handler, new Answer() {
            @Override
            public void handle(JsonObject json) {
                if (ok(handler, json)) {
                    // No data is carried; the caller learns of success from the what value alone.
                    send(handler, MSG_ACTIVATED, null, null);
                }
            }
        });
    }

    /**
     * 服务端校验支付凭据；Bundle 里 "verify" 为校验结果，已付款时含 "success"。
     */
    public void verifyOrder(PayloadResult payload, final Handler handler) {
        post("api/pay/verify", body("payload", payload), handler, new Answer() {
            @Override
            public void handle(JsonObject json) {
                if (ok(handler, json)) {
                    // Reads data.result as a string; a missing data object or result field throws
                    // and is reported as a failure.
                    send(handler, MSG_VERIFYORDER, "verify", json.getAsJsonObject("data").get("result").getAsString());
                }
            }
        });
    }

    /* ---------------- 支付宝 ---------------- */

    public void signAliOrder(String token, String orderId, final Handler handler) {
        post("api/pay/alipay/sign", body("token", token, "order_id", orderId), handler, new Answer() {
            @Override
            public void handle(JsonObject json) {
                if (ok(handler, json)) {
                    // Only the data member is parsed into PaySign, unlike the service and order
                    // methods, which parse the whole answer.
                    send(handler, MSG_ALIPAYSIGN, "sign", gson.fromJson(json.get("data"), PaySign.class));
                }
            }
        });
    }

    /**
     * 用签好的订单串调起支付宝，结果以 what = 99 发给 handler。
     */
    public void alipay(Activity activity, String orderInfo, Handler handler) {
        // Hands off to AliPayHelper; nothing goes through post.
        new AliPayHelper().pay(activity, orderInfo, handler);
    }

    /* ---------------- 微信 ---------------- */

    public void signWxOrder(String token, int id, String orderId, final Handler handler) {
        // signWxOrder and wxOrderInfo send the same what and key, so the caller handles a new and
        // a fetched prepay order the same way.
        post("api/pay/weixin/sign", body("token", token, "id", id, "order_id", orderId), handler, new Answer() {
            @Override
            public void handle(JsonObject json) {
                if (ok(handler, json)) {
                    send(handler, MSG_WEIXINSIGN, "sign", gson.fromJson(json.get("data"), WeixinOrder.class));
                }
            }
        });
    }

    /**
     * 已下过的微信预付单（按订单 id 取回）。
     */
    public void wxOrderInfo(String token, int id, final Handler handler) {
        post("api/pay/weixin/order_info", body("token", token, "id", id), handler, new Answer() {
            @Override
            public void handle(JsonObject json) {
                if (ok(handler, json)) {
                    send(handler, MSG_WEIXINSIGN, "sign", gson.fromJson(json.get("data"), WeixinOrder.class));
                }
            }
        });
    }

    /**
     * 把预付单交给微信；结果回到 WXPayEntryActivity。
     */
    public void weixinPay(WeixinOrder order) {
        // Copies each order_info field one to one into the SDK request; a missing order_info
        // throws here on the caller's thread, not as a message.
        PayReq req = new PayReq();
        req.appId = order.getOrder_info().getAppid();
        req.partnerId = order.getOrder_info().getPartnerid();
        req.prepayId = order.getOrder_info().getPrepayid();
        req.packageValue = order.getOrder_info().getPkg();
        req.nonceStr = order.getOrder_info().getNoncestr();
        req.timeStamp = order.getOrder_info().getTimestamp();
        req.sign = order.getOrder_info().getSign();
        WxModule.getInstance().sendPayReq(req);
    }

    /* ---------------- PayPal ---------------- */

    /**
     * 为订单在 PayPal 建单，Bundle 里 "paypal" 带 PayPal 订单号，交给应用内 PayPal 按钮。
     */
    public void createPaypalOrder(String orderId, final Handler handler) {
        post("api/pay/paypal/create", body("order_id", orderId), handler, new Answer() {
            @Override
            public void handle(JsonObject json) {
                if (ok(handler, json)) {
                    send(handler, MSG_PAYPALORDER, "paypal", gson.fromJson(json, PaypalOrderInfo.class));
                }
            }
        });
    }

    /**
     * 买家在 PayPal 确认后由服务端收款，Bundle 里 "capture" 为结果。
     */
    public void capturePaypalOrder(String token, String paypalOrderId, final Handler handler) {
        post("api/pay/paypal/capture", body("token", token, "paypal_order_id", paypalOrderId), handler, new Answer() {
            @Override
            public void handle(JsonObject json) {
                if (ok(handler, json)) {
                    // The whole answer, not just data, is parsed into the capture response bean.
                    send(handler, MSG_CAPTUREPAYPAL, "capture", gson.fromJson(json, CaptruePaypalOrder.Resp.class));
                }
            }
        });
    }

    /* ---------------- 网页支付 ---------------- */

    private String pageUrl(String page, String token, String orderId) {
        // Builds base + pay/<page> with token and order_id as encoded query parameters, so page
        // "paypal", token t and order o give .../pay/paypal?token=t&order_id=o; appendEncodedPath
        // adds the path unescaped.
        return Uri.parse(UbiaApiClient.getBaseUrl(context)).buildUpon()
                .appendEncodedPath("pay/" + page)
                .appendQueryParameter("token", token)
                .appendQueryParameter("order_id", orderId)
                .build().toString();
    }

    public String getPaypalUrl(String token, String orderId) {
        return pageUrl("paypal", token, orderId);
    }

    public String getPingpongUrl(String token, String orderId) {
        return pageUrl("pingpong", token, orderId);
    }

    public String getStripeUrl(String token, String orderId, String subject, String price) {
        // Re-parses the common page URL and appends subject and price after token and order_id,
        // each URL-encoded, so a subject with spaces stays one parameter.
        return Uri.parse(pageUrl("stripe", token, orderId)).buildUpon()
                .appendQueryParameter("subject", subject)
                .appendQueryParameter("price", price)
                .build().toString();
    }

    /**
     * 在应用内的 WebActivity 里打开支付页，标题为 PayPal（isPaypal）或 PingPong。
     */
    public void openPayPage(Context from, String url, boolean isPaypal) {
        Intent intent = new Intent(from, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", isPaypal ? "PayPal" : "PingPong");
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android refuses the start.
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }
}
