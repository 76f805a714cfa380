// Part of the vendor-server stand-in: cloud services and their purchase. The cloud services of
// the user's devices (from paid orders), the plans on sale, orders made by the app and its pay
// history, and the pay channels' server side: Alipay/WeChat signatures, PayPal orders, and the
// PayPal/PingPong/Stripe pay pages. Billing stand-in: no money can move, so nothing ever marks an
// order paid here; verify, capture, trial and the pay pages answer "unpaid". Paid state lives in
// PayOrder.paid (a test may set it through state(server) to see the paid path).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import com.google.gson.JsonElement;

import stubserver.UbiaServer.Reply;
import stubserver.UbiaServer.Req;

/**
 * Holds one PayState per server in a weak map, so the plans and orders last as long as that
 * server. Orders are keyed by orderId, which is the creation date as yyyyMMdd followed by the
 * store's next id, and they are kept in the order they were made. Order and plan data is read
 * under the PayState's lock, and device checks run under the store's lock. For each device,
 * device_services walks its orders in that order, so the latest paid one wins: it sets the service
 * end to createUtc plus the first product's days, with status 1 before that end and 2 after it.
 * The sign, create and pay-page routes act only on an order of the caller's own account, and the
 * sign and create routes also need it to be unpaid. An order's amount is its CNY total when the
 * currency is CNY, and its USD total otherwise. Order history lists orders newest first.
 */
public final class ServiceRoutes {
    /** The free trial is not given by the stand-in. */
    public static final int NO_TRIAL = 40001;
    public static final int NO_SUCH_PRODUCT = 40002;
    public static final int NO_SUCH_ORDER = 40003;

    private ServiceRoutes() {
    }

    /** A plan on sale: one product of a service (ident), for some days, at a price. */
    public static class Plan {
        public final String id;
        public final String ident;
        public final String name;
        public final String desc;
        public final int days;
        public final double usd;
        public final double cny;
        public final boolean subscription;

        Plan(String id, String ident, String name, String desc, int days, double usd, double cny, boolean subscription) {
            this.id = id;
            this.ident = ident;
            this.name = name;
            this.desc = desc;
            this.days = days;
            this.usd = usd;
            this.cny = cny;
            this.subscription = subscription;
        }
    }

    public static class PayOrder {
        public int id;
        public String orderId;
        public String account;
        public String deviceUid;
        public List<Plan> products = new ArrayList<>();
        public String currency;
        public double amount;
        public double usd;
        public double cny;
        public long createUtc;
        public boolean upgrade;
        public String paypalOrderId = "";
        /** Never set by the stand-in (no payment can be made); tests may set it. */
        public volatile boolean paid;
    }

    /** The purchase data of one server. */
    public static class PayState {
        public final List<Plan> plans = new ArrayList<>();
        public final Map<String, PayOrder> orders = new LinkedHashMap<>();

        PayState() {
            plans.add(new Plan("101", "Ucloud7", "Cloud recording, 7-day loop", "Alarm videos kept for 7 days", 30, 2.99, 19.9, false));
            plans.add(new Plan("102", "Ucloud7", "Cloud recording, 7-day loop", "Alarm videos kept for 7 days", 365, 29.99, 199, false));
            plans.add(new Plan("111", "Ucloud30", "Cloud recording, 30-day loop", "Alarm videos kept for 30 days", 30, 5.99, 39.9, false));
            plans.add(new Plan("112", "Ucloud30", "Cloud recording, 30-day loop", "Alarm videos kept for 30 days", 365, 59.99, 399, false));
            plans.add(new Plan("201", "Ucloud7", "Cloud recording, 7-day loop", "Renews every period", 30, 2.49, 16.9, true));
            plans.add(new Plan("202", "Ucloud7", "Cloud recording, 7-day loop", "Renews every period", 180, 13.99, 94.9, true));
            plans.add(new Plan("203", "Ucloud7", "Cloud recording, 7-day loop", "Renews every period", 365, 24.99, 169, true));
        }

        Plan plan(String id) {
            for (Plan p : plans) {
                if (p.id.equals(id)) {
                    return p;
                }
            }
            return null;
        }
    }

    private static final Map<UbiaServer, PayState> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    /** The purchase data of a running server. */
    public static PayState state(UbiaServer server) {
        return STATES.computeIfAbsent(server, s -> new PayState());
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String day(long utc) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(utc * 1000));
    }

    private static Reply tokenInvalid() {
        return Reply.error(Codes.TOKEN_INVALID, "invalid token");
    }

    public static void register(UbiaServer server) {
        Store store = server.store();
        PayState pay = state(server);

        // cloud services of each device of the user: the latest paid Ucloud order decides them
        server.route("api/service/device_services", req -> {
            synchronized (store) {
                Store.Account a = req.user();
                if (a == null) {
                    return tokenInvalid();
                }
                List<Map<String, Object>> list = new ArrayList<>();
                for (Store.Device d : store.devicesOf(a)) {
                    Map<String, Object> ucloud = new LinkedHashMap<>();
                    ucloud.put("status", "0");
                    ucloud.put("service_end", "");
                    ucloud.put("auto_subscribe", new ArrayList<>());
                    for (PayOrder o : orders(pay, d.uid)) {
                        if (o.paid && !o.products.isEmpty()) {
                            long end = o.createUtc + o.products.get(0).days * 86400L;
                            ucloud.put("service_ident", o.products.get(0).ident);
                            ucloud.put("status", end > now() ? "1" : "2");
                            ucloud.put("service_end", day(end));
                        }
                    }
                    Map<String, Object> service = new LinkedHashMap<>();
                    service.put("ucloud", ucloud);
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("uid", d.uid);
                    m.put("name", d.name);
                    m.put("bind_times", 1);
                    m.put("service", service);
                    list.add(m);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("list", list);
                return Reply.ok(data);
            }
        });

        UbiaServer.Route noTrial = req -> req.user() == null ? tokenInvalid() : Reply.error(NO_TRIAL, "no free trial for this device");
        server.route("api/service/trial", noTrial);
        server.route("api/service/open_free", noTrial);

        server.route("api/pay/service_list", req -> {
            if (req.user() == null) {
                return tokenInvalid();
            }
            boolean subscription = "subscription".equals(req.str("type"));
            Map<String, Map<String, Object>> services = new LinkedHashMap<>();
            synchronized (pay) {
                for (Plan p : pay.plans) {
                    if (p.subscription != subscription) {
                        continue;
                    }
                    Map<String, Object> service = services.get(p.ident);
                    if (service == null) {
                        service = new LinkedHashMap<>();
                        service.put("ident", p.ident);
                        service.put("name", p.name);
                        service.put("desc", p.desc);
                        service.put("products", new ArrayList<Map<String, Object>>());
                        services.put(p.ident, service);
                    }
                    Map<String, Object> detail = new LinkedHashMap<>();
                    detail.put("id", p.id);
                    detail.put("amount", String.valueOf(p.usd));
                    detail.put("currency", "USD");
                    detail.put("is_subscription", p.subscription);
                    if (p.subscription) {
                        detail.put("android_subscription_pay_channels", Collections.singletonList("paypal"));
                    }
                    Map<String, Object> product = new LinkedHashMap<>();
                    product.put("days", p.days);
                    product.put("product_details", Collections.singletonList(detail));
                    @SuppressWarnings("unchecked")
                    List<Map<String, Object>> products = (List<Map<String, Object>>) service.get("products");
                    products.add(product);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("has_free_service", false);
            data.put("service_list", new ArrayList<>(services.values()));
            data.put("upgrade_service_list", new ArrayList<>());
            return Reply.ok(data);
        });

        server.route("api/pay/order/add", req -> {
            Store.Account a = req.user();
            if (a == null) {
                return tokenInvalid();
            }
            List<Plan> products = new ArrayList<>();
            synchronized (pay) {
                JsonElement ids = req.json().get("product_ids");
                if (ids != null && ids.isJsonArray()) {
                    for (JsonElement e : ids.getAsJsonArray()) {
                        Plan p = pay.plan(e.getAsString());
                        if (p == null) {
                            return Reply.error(NO_SUCH_PRODUCT, "no such product: " + e.getAsString());
                        }
                        products.add(p);
                    }
                }
            }
            if (products.isEmpty()) {
                return Reply.error(NO_SUCH_PRODUCT, "no product chosen");
            }
            Reply denied = checkDevice(store, a, req.str("device_uid"));
            if (denied != null) {
                return denied;
            }
            return Reply.ok(orderData(newOrder(store, pay, a, req, products, false)));
        });

        server.route("api/pay/order/upgrade", req -> {
            Store.Account a = req.user();
            if (a == null) {
                return tokenInvalid();
            }
            Plan p;
            synchronized (pay) {
                p = pay.plan(req.str("product_id"));
            }
            if (p == null) {
                return Reply.error(NO_SUCH_PRODUCT, "no such product: " + req.str("product_id"));
            }
            Reply denied = checkDevice(store, a, req.str("device_uid"));
            if (denied != null) {
                return denied;
            }
            return Reply.ok(orderData(newOrder(store, pay, a, req, Collections.singletonList(p), true)));
        });

        server.route("api/pay/order/history", req -> {
            Store.Account a = req.user();
            if (a == null) {
                return tokenInvalid();
            }
            List<Map<String, Object>> infos = new ArrayList<>();
            for (PayOrder o : orders(pay, req.str("device_uid"))) {
                if (!a.account.equals(o.account)) {
                    continue;
                }
                Map<String, Object> base = new LinkedHashMap<>();
                base.put("order_id", o.orderId);
                base.put("order_amount", o.amount);
                base.put("order_currency", o.currency);
                base.put("amount_cny", o.cny);
                base.put("amount_usd", o.usd);
                base.put("create_utc", o.createUtc);
                base.put("is_paid", o.paid);
                base.put("is_upgrade", o.upgrade);
                List<Map<String, Object>> products = new ArrayList<>();
                for (Plan p : o.products) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("subject", p.name);
                    m.put("is_subscription", p.subscription);
                    products.add(m);
                }
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("order_base_info", base);
                info.put("products", products);
                infos.add(0, info);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("infos", infos);
            return Reply.ok(data);
        });

        // the server checks a receipt from a pay channel; none can be genuine here
        server.route("api/pay/verify", req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("result", "unpaid");
            return Reply.ok(data);
        });

        // resumes a suspended subscription; the stand-in has none (none was ever paid)
        server.route("api/pay/activate", req -> Reply.error(NO_SUCH_ORDER, "no such subscription: " + req.str("pay_id")));

        server.route("api/pay/alipay/sign", req -> {
            PayOrder o = unpaidOrder(pay, req.user(), req.str("order_id"));
            if (o == null) {
                return Reply.error(NO_SUCH_ORDER, "no such unpaid order");
            }
            String content = "out_trade_no=" + o.orderId + "&total_amount=" + o.cny + "&subject=" + subject(o);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("order_info", content + "&sign_type=HMAC-SHA1&sign=" + Crypto.sign(content, o.account));
            return Reply.ok(data);
        });

        UbiaServer.Route weixinSign = req -> {
            PayOrder o;
            Store.Account a = req.user();
            String orderId = req.str("order_id");
            if (orderId.isEmpty()) {
                o = null;
                int id = req.integer("id", 0);
                synchronized (pay) {
                    for (PayOrder x : pay.orders.values()) {
                        if (x.id == id) {
                            o = unpaidOrder(pay, a, x.orderId);
                        }
                    }
                }
            } else {
                o = unpaidOrder(pay, a, orderId);
            }
            if (o == null) {
                return Reply.error(NO_SUCH_ORDER, "no such unpaid order");
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("appid", "YOUR_WX_APP_ID");
            info.put("partnerid", "stand-in");
            info.put("prepayid", "wx" + o.orderId);
            info.put("pkg", "Sign=WXPay");
            info.put("noncestr", Crypto.randomHex(8));
            info.put("timestamp", String.valueOf(now()));
            info.put("sign", Crypto.sign(info.toString(), o.account));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("order_info", info);
            return Reply.ok(data);
        };
        server.route("api/pay/weixin/sign", weixinSign);
        server.route("api/pay/weixin/order_info", weixinSign);

        server.route("api/pay/paypal/create", req -> {
            PayOrder o = unpaidOrder(pay, req.user(), req.str("order_id"));
            if (o == null) {
                return Reply.error(NO_SUCH_ORDER, "no such unpaid order");
            }
            synchronized (pay) {
                o.paypalOrderId = "PP" + Crypto.randomHex(8).toUpperCase(Locale.ROOT);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("paypal_order_id", o.paypalOrderId);
            return Reply.ok(data);
        });

        // after the buyer approved at PayPal the merchant captures the money: the stand-in can't
        server.route("api/pay/paypal/capture", req -> {
            PayOrder o = null;
            synchronized (pay) {
                for (PayOrder x : pay.orders.values()) {
                    if (!x.paypalOrderId.isEmpty() && x.paypalOrderId.equals(req.str("paypal_order_id"))) {
                        o = x;
                    }
                }
            }
            if (o == null) {
                return Reply.error(NO_SUCH_ORDER, "no such PayPal order");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("prompt_message", o.paid ? "Payment success" : "Payment not completed: the order is unpaid");
            return Reply.ok(data);
        });

        // the web pay pages (PayPal web, PingPong, Stripe): they show the order, which stays unpaid
        server.routePrefix("pay/", req -> {
            PayOrder o;
            synchronized (pay) {
                o = pay.orders.get(req.query("order_id"));
            }
            String title = req.path.substring("pay/".length());
            String body;
            if (o == null || !o.account.equals(accountOf(store, req.query("token")))) {
                body = "<p>No such order.</p>";
            } else {
                body = "<p>Order " + o.orderId + ": " + subject(o) + ", " + o.amount + " " + o.currency + "</p>"
                        + "<p id=\"state\">" + (o.paid ? "paid" : "unpaid") + "</p>"
                        + "<p>Stand-in pay page: no payment can be made here.</p>";
            }
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                    + body + "</body></html>";
            return Reply.bytes("text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
    }

    private static String accountOf(Store store, String token) {
        Store.Account a = store.accountForToken(token);
        return a == null ? null : a.account;
    }

    /** null when the user may buy for the device (owner or accepted share), else the refusal. */
    private static Reply checkDevice(Store store, Store.Account a, String uid) {
        synchronized (store) {
            for (Store.Device d : store.devicesOf(a)) {
                if (d.uid.equals(uid)) {
                    return null;
                }
            }
        }
        return Reply.error(Codes.NO_PERMISSION, "no such device: " + uid);
    }

    private static PayOrder newOrder(Store store, PayState pay, Store.Account a, Req req, List<Plan> products, boolean upgrade) {
        PayOrder o = new PayOrder();
        o.id = store.nextId();
        o.orderId = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + o.id;
        o.account = a.account;
        o.deviceUid = req.str("device_uid");
        o.products.addAll(products);
        o.currency = req.str("currency").isEmpty() ? "USD" : req.str("currency");
        for (Plan p : products) {
            o.usd += p.usd;
            o.cny += p.cny;
        }
        o.amount = "CNY".equals(o.currency) ? o.cny : o.usd;
        o.createUtc = now();
        o.upgrade = upgrade;
        synchronized (pay) {
            pay.orders.put(o.orderId, o);
        }
        return o;
    }

    private static Map<String, Object> orderData(PayOrder o) {
        List<Map<String, Object>> details = new ArrayList<>();
        for (Plan p : o.products) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("product_id", p.id);
            m.put("subject", p.name);
            m.put("days", p.days);
            m.put("amount_usd", p.usd);
            m.put("amount_cny", p.cny);
            details.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", o.id);
        data.put("order_id", o.orderId);
        data.put("subject", subject(o));
        data.put("amount", o.amount);
        data.put("currency", o.currency);
        data.put("amount_usd", o.usd);
        data.put("amount_cny", o.cny);
        data.put("details", details);
        return data;
    }

    private static String subject(PayOrder o) {
        StringBuilder sb = new StringBuilder();
        for (Plan p : o.products) {
            sb.append(sb.length() == 0 ? "" : ", ").append(p.name).append(" (").append(p.days).append(" days)");
        }
        return sb.toString();
    }

    /** The device's orders in the order they were made. */
    private static List<PayOrder> orders(PayState pay, String uid) {
        List<PayOrder> list = new ArrayList<>();
        synchronized (pay) {
            for (PayOrder o : pay.orders.values()) {
                if (o.deviceUid.equals(uid)) {
                    list.add(o);
                }
            }
        }
        return list;
    }

    private static PayOrder unpaidOrder(PayState pay, Store.Account a, String orderId) {
        if (a == null) {
            return null;
        }
        synchronized (pay) {
            PayOrder o = pay.orders.get(orderId);
            return o != null && !o.paid && a.account.equals(o.account) ? o : null;
        }
    }
}
