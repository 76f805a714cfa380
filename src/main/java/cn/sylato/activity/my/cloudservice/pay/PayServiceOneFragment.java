/*
 * Shows the cloud and "Alexa" service products for one device, lets the user pick one product,
 * creates an order on the server, and sends the user through the payment channel chosen in a
 * bottom dialog. initView reads the device from the fragment arguments and asks PayApi for the
 * service list. PayApi and the other request helpers reply by posting messages to payHandler, and
 * its switch moves the flow on: the list is built and shown, an order opens the pay dialog, and a
 * signed order starts the app SDK payment. The fragment keeps the flow's shared state in fields
 * that later steps read back: the chosen products in pidList, plus currency, isAlexa, order and
 * payType. A purchase only works in this order: a group is expanded, the open button is pressed,
 * the order reply arrives, a pay method is picked, then the confirm button is pressed.
 */
package cn.sylato.activity.my.cloudservice.pay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import alipay.AliPayHelper;
import app.callback.DeviceLoginCallback;
import app.callback.DeviceLoginDispatcher;
import app.callback.IoCtrlCallback;
import app.callback.IoCtrlDispatcher;
import app.callback.PayCallback;
import app.callback.PayDispatcher;
import app.dialog.DialogManager;
import api.UbiaApiClient;
import bottomdialog.BottomPayDialog;
import camera.CameraDevice;
import cn.sylato.UBell.R;
import cn.sylato.base.BaseFragment;
import cn.sylato.bean.json.AlexaJsonBean;
import cn.sylato.bean.json.DeviceServiceJsonBean;
import cn.sylato.mv.utils.UbiaAppUtils;
import cn.sylato.ubox.wxapi.WxModule;
import cn.sylato.util.DateUtil;
import cn.sylato.util.UbiaUtil;
import cn.sylato.widget.ServiceListAdapter;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.service.pay.json.order.Order;
import com.service.pay.json.order.UpgradeOrder;
import com.service.pay.json.product.Products;
import com.service.pay.json.product.ServiceList;
import com.service.pay.json.product.SubscriptionServiceList;
import com.service.pay.json.product.Upgrade;
import com.service.pay.json.sign.PaySign;
import com.service.pay.weixin.gsonbean.WeixinOrder;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import manager.DeviceManager;

import org.json.JSONObject;

import pay.PayApi;
import pay.PayType;

/**
 * Registers itself in initView as the delegate for device-state, payment and IO-control events, so
 * those dispatchers call back into the callback methods near the end of the class.
 */
public class PayServiceOneFragment extends BaseFragment implements View.OnClickListener, DeviceLoginCallback, PayCallback, IoCtrlCallback {

    /**
     * Holds the payment channel chosen in the pay dialog, and gotoPay switches on it.
     * showPayDialog and showPayUpgradeDialog overwrite the PAYPAL default before the dialog
     * appears, and each method row overwrites it again on tap. PAYPAL and PINGPONG reach the
     * gotoPay branch that does nothing.
     */
    private PayType payType = PayType.PAYPAL;
    private View rootView;
    public TextView nameTv;
    public TextView freeTv;
    public ExpandableListView serviceLv;
    public Button openBtn;
    /**
     * Kept as a field so the confirm button's listener, built in setPayOnClickListener, can
     * dismiss the dialog after calling gotoPay.
     */
    private BottomPayDialog bottomPaydDialog;
    UbiaApiClient httpClient = UbiaApiClient.getInstance();
    private ProgressDialog progressDialog;
    /**
     * Device service record passed under the "slist" argument, or null when the caller passed only
     * "uid" and "name". The HANDLER_SERVICE branch, onClick and isSubscribe all read its Ucloud or
     * Alexa entries.
     */
    private DeviceServiceJsonBean.Data.SList sList;
    /**
     * Device id taken from sList, or from the "uid" argument when sList is null. Every server
     * request here sends it, and DeviceManager uses it to look up the device.
     */
    private String uid;
    private String payId;
    /**
     * Looked up once in initView and released in onDestroy. Its alexaStatus decides whether an
     * Alexa purchase must first connect to the device.
     */
    private CameraDevice device;
    /**
     * Replaced by a new list each time a HANDLER_SERVICE reply arrives. A group position in the
     * expandable list is an index into this list, so the listeners and the adapter must always see
     * the same list.
     */
    private List<ServiceList> serviceList;
    private ServiceListAdapter listAdapter;
    /**
     * Product ids sent with the next order. Expanding a group clears the list and adds that
     * group's first product. A child tap either toggles its product or swaps another product of
     * the same group for it. Collapsing a group removes all of that group's products.
     */
    private List<String> pidList = new ArrayList<>();
    /**
     * Currency of the product added most recently, either the default pick on group expand or a
     * child tap. addAliPayOrder sends it with pidList.
     */
    private String currency;
    /**
     * Order reply stored by HANDLER_ADDORDER. showPayDialog reads its amount, currency, id and
     * order id, and showStripePay prefers it to upgradeOrder.
     */
    private Order order;
    /**
     * Upgrade order reply stored by HANDLER_UPGRADEORDER and read by showPayUpgradeDialog, and by
     * showStripePay when order is null.
     */
    private UpgradeOrder.Resp upgradeOrder;
    private Upgrade upgrade;

    //根据升级服务来判断是否显示免费升级服务的adapter
    private boolean needUpgrade;
    /**
     * Copied from the service-list reply and passed to the adapter, together with needUpgrade.
     */
    private boolean isHasFreeService;
    /**
     * Set when the expanded group's ident equals "Alexa". It makes onClick run the Alexa expiry
     * check and device connect, and it decides the pay-dialog rows and what payResultCallback and
     * payCompleteCallback do.
     */
    private boolean isAlexa;
    private int currService;


    /**
     * Message codes that payHandler switches on. The request helpers receive payHandler and reply
     * with these codes. HANDLER_CONNECT is posted only by this class, from the device-state
     * callback.
     */
    public static final int HANDLER_FAIL = -1;
    public static final int HANDLER_SERVICE = 1;
    public static final int HANDLER_ADDORDER = 2;
    public static final int HANDLER_ALIPAYSIGN = 3;
    public static final int HANDLER_VERIFYORDER = 4;
    public static final int HANDLER_WEIXINSIGN = 5;
    public static final int HANDLER_HISTORY = 6;
    public static final int HANDLER_CONNECT = 7;
    public static final int HANDLER_UPGRADEORDER = 8;
    public static final int HANDLER_ACTIVITED_SERVIER = 9;

    /**
     * Threshold in days: if more service than this is left, onClick first shows a dialog with the
     * remaining count and orders only after OK. For example, 250 days left asks first, while 90
     * days left orders at once.
     */
    private long expireDay = 180;

    /**
     * Receives the AliPayHelper.pay result. Only messages whose what equals SDK_PAY_FLAG are read,
     * and a result string containing "Success" opens the success screen while any other string
     * opens the failure screen.
     */
    private Handler alipayHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                String result = (String) msg.obj;
                if (result.contains("Success")) {
                    goPayResult(true);
                } else {
                    goPayResult(false);
                }
            }
            return false;
        }
    });

    /**
     * Every reply first dismisses the wait dialog, so a request that shows the dialog relies on
     * its reply arriving here to hide it. The Handler uses the looper of the thread that builds
     * the fragment.
     */
    Handler payHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            dismissWaitDialog(getActivity());
            switch (msg.what) {
                case HANDLER_FAIL: {
                    // The failure message travels in the bundle under "msg" and is shown as given.
                    String e = msg.getData().getString("msg");
                    getHelper().showMessage(e);
                    dismissWaitDialog(getActivity());
                    break;
                }

                case HANDLER_ADDORDER:
                    order = (Order) msg.getData().getSerializable("order");
                    // The order code arrives as a string. Only "0" (parsed to 0) opens the payment
                    // dialog. Any other code shows the server's own message, and no dialog opens.
                    if (Integer.valueOf(order.getCode()) == 0) {
                        showPayDialog();
                    } else {
                        getHelper().showMessage(order.getMsg());
                    }
                    break;
                case HANDLER_UPGRADEORDER:
                    // No code check is made here, so showPayUpgradeDialog runs for every
                    // upgrade-order reply.
                    upgradeOrder = (UpgradeOrder.Resp) msg.getData().getSerializable("order");
                    showPayUpgradeDialog();
                    break;
                case HANDLER_SERVICE:
                    try {
                        // Any exception while building the list is only printed. serviceList has
                        // already been replaced by then, so it may hold part of the groups while
                        // the adapter still shows the old data, because fillProductToUI is not
                        // reached.
                        SubscriptionServiceList.Resp resp = (SubscriptionServiceList.Resp) msg.getData().getSerializable("serviceList");
                        List<SubscriptionServiceList.Resp.DataBean.ServiceListBean> serviceListS = resp.getData().getService_list();

                        serviceList = new ArrayList<>();
                        // The free-service tip is shown in bold orange only when the reply carries
                        // one. Otherwise freeTv keeps its earlier text.
                        if (resp.getData().getFree_service_tip() != null) {
                            freeTv.setText(resp.getData().getFree_service_tip());
                            freeTv.setTextColor(getResources().getColor(cn.sylato.mvvm.R.color.orange));
                            freeTv.getPaint().setFakeBoldText(true);
                        }

                        // No upgrade offer is made when the device's Ucloud entry has no service
                        // ident or its status is "2". Otherwise an offer is made when the reply
                        // lists at least one upgrade service.
                        if (sList.getService().getUcloud().getService_ident() == null || sList.getService().getUcloud().getStatus().equals("2")) {
                            needUpgrade = false;
                        } else {
                            needUpgrade = resp.getData().getUpgrade_service_list().size() > 0;
                        }
                        isHasFreeService = resp.getData().isHas_free_service();

                        // Flattens each reply service into a ServiceList group with its own
                        // product entries. A service with a null or empty product list never
                        // becomes a group, so group indexes count only services that have
                        // products.
                        for (SubscriptionServiceList.Resp.DataBean.ServiceListBean serviceListBean : serviceListS) {

                            //跳过没有产品的服务
                            if (serviceListBean.getProducts() == null || serviceListBean.getProducts().size() == 0)
                                continue;

                            ServiceList serviceList1 = new ServiceList();
                            serviceList1.setName(serviceListBean.getName());
                            serviceList1.setDesc(serviceListBean.getDesc());
                            serviceList1.setIdent(serviceListBean.getIdent());
                            List<Products> productsList = new ArrayList<>();

                            // Each product keeps its day count as a string, and the inner loop
                            // overwrites price, currency and id for each detail, so the last
                            // detail wins. For example, details of 9.9 CNY and then 1.99 USD give
                            // a product of 1.99 USD. The same amount goes into both the cny and
                            // usd fields.
                            for (SubscriptionServiceList.Resp.DataBean.ServiceListBean.ProductsBean productsBean : serviceListBean.getProducts()) {

                                Products products = new Products();
                                products.setDay_num(String.valueOf(productsBean.getDays()));
                                for (SubscriptionServiceList.Resp.DataBean.ServiceListBean.ProductsBean.ProductDetailsBean detailsbean : productsBean.getProduct_details()) {
                                    products.setAmount_cny(Float.parseFloat(detailsbean.getAmount()));
                                    products.setAmount_usd(Float.parseFloat(detailsbean.getAmount()));
                                    products.setCurrency(detailsbean.getCurrency());
                                    products.setId(detailsbean.getId());
                                }
                                productsList.add(products);
                            }
                            serviceList1.setProducts(productsList);

                            serviceList.add(serviceList1);
                        }

                        if (serviceList != null) {

                            LogUtils.dTag("guo..alipay", "serviceList)=" + serviceList);

                            // Gives the new list to the adapter and hides the wait dialog. This
                            // runs only when the whole loop above ends without an exception.
                            fillProductToUI();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case HANDLER_ALIPAYSIGN: {
                    // A null sign is dropped silently, and the wait dialog was already dismissed
                    // at the top of the handler.
                    PaySign sign = (PaySign) msg.getData().getSerializable("sign");
                    if (sign != null) {
                        payAli(sign.getOrderInfo());
                    }
                    break;
                }
                case HANDLER_WEIXINSIGN: {
                    // The WeChat order carries the fields that payWeixin copies into the SDK
                    // request, and a null order is dropped.
                    WeixinOrder wx = (WeixinOrder) msg.getData().getSerializable("sign");
                    if (wx != null) {
                        payWeixin(wx);
                    }
                    break;
                }
                case HANDLER_VERIFYORDER:
                    // A verify string containing "success" (lower case) opens the success screen,
                    // and any other string opens the failure screen. A null string would throw
                    // here.
                    if (msg.getData().getString("verify").contains("success")) {
                        goPayResult(true);
                    } else {
                        goPayResult(false);
                    }
                    break;
                case HANDLER_CONNECT: {
                    // Posted by DeviceStateCallbackToUiInterface about one second after the device
                    // reports a connected state. The order for an Alexa product is placed only
                    // after that connection.
                    addAliPayOrder();

                    break;
                }
                case HANDLER_ACTIVITED_SERVIER: {
                    // On the success dialog, OK closes the whole host activity, not just this
                    // fragment.
                    dismissWaitDialog(getActivity());
                    DialogManager.getInstance().showTextDialog(getActivity()
                            , getString(R.string.success),
                            getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getActivity().finish();
                                }
                            });
                }
            }

            return false;
        }
    });

    /**
     * Adds the upgrade services to the end of serviceList, so serviceList must already exist. For
     * each product it keeps the first detail marked as a subscription that also has Android pay
     * channels, then stops looking. If no detail matches, the product is added with only its day
     * count and no id or price.
     */
    private void addUpgradeServer(List<SubscriptionServiceList.Resp.DataBean.UpgradeServiceListBean> upgradeList) {

        for (SubscriptionServiceList.Resp.DataBean.UpgradeServiceListBean serviceListBean : upgradeList) {

            ServiceList serviceList1 = new ServiceList();
            serviceList1.setName(serviceListBean.getName());
            serviceList1.setDesc(serviceListBean.getDesc());
            serviceList1.setIdent(serviceListBean.getIdent());
            List<Products> productsList = new ArrayList<>();

            for (SubscriptionServiceList.Resp.DataBean.UpgradeServiceListBean.ProductsBeanX productsBean : serviceListBean.getProducts()) {

                Products products = new Products();
                products.setDay_num(String.valueOf(productsBean.getDays()));
                for (SubscriptionServiceList.Resp.DataBean.UpgradeServiceListBean.ProductsBeanX.ProductDetailsBeanX detailsbean : productsBean.getProduct_details()) {
                    if (detailsbean.isIs_subscription() && detailsbean.getAndroid_subscription_pay_channels() != null) {
                        products.setAmount_cny(Float.valueOf(detailsbean.getAmount()));
                        products.setAmount_usd(Float.valueOf(detailsbean.getAmount()));
                        products.setId(detailsbean.getId());
                        break;
                    }
                }
                productsList.add(products);
            }
            serviceList1.setProducts(productsList);

            serviceList.add(serviceList1);
        }
    }

    /**
     * Days of service left, rounded toward zero by integer division. The subtraction treats the
     * parsed value as seconds, because the current time in milliseconds is divided by 1000. For
     * example, an end time 200.5 days away gives 200, and an end time in the past gives zero or a
     * negative count.
     */
    private long getExpireDay(String timeStr) {

        long time = DateUtil.formatToCloudSaveDateStyleMs(timeStr);
        return (time - (System.currentTimeMillis() / 1000)) / 86400;
    }

    //填充服务信息
    private void fillProductToUI() {
        // The adapter gets the list together with the device record, the current payType and the
        // flags computed by HANDLER_SERVICE, so it renders from the same state the listeners later
        // read.
        listAdapter.setData(serviceList, sList, payType, isHasFreeService, false, needUpgrade, currService);
        dismissWaitDialog(getActivity());
    }

    private void getServiceList() {
        // Asks for the "non-subscription" list and passes payHandler so the reply comes back as a
        // message there. The wait dialog shows until that reply dismisses it.
        PayApi.getInstance(getActivity()).getServiceList("non-subscription", uid, payHandler);
        showWaitDialog(getActivity());
    }

    /**
     * Starts the channel in payType for an order that already exists. ALIPAY and WEIXIN first ask
     * the server to sign the order, and the signed result returns through payHandler. SRTIPE and
     * PAYPAL_WEB open an external page at once.
     */
    private void gotoPay(int pid, String orderId) {

        switch (payType) {
            case ALIPAY:
                showWaitDialog(getActivity());
                signOrder(orderId);
                break;
            case SRTIPE:
                showStripePay(pid);
                break;
            case PAYPAL_WEB:
                showPalPay(orderId);
                break;
            case WEIXIN:
                showWaitDialog(getActivity());
                signWxOrder(pid, orderId);
                break;
            case PAYPAL:
            case PINGPONG:
            default:
                break;
        }
    }

    private void showPalPay(String orderId) {
        dismissWaitDialog(getActivity());
        // Builds the web payment URL from the stored login token and the order id, then opens it
        // through PayApi.
        String token = getHelper().getConfig("TOKEN");
        PayApi.getInstance(getContext()).openPayPage(getContext(), PayApi.getInstance(getContext()).getPaypalUrl(token, orderId), true);
    }

    private void showStripePay(int pid) {
        dismissWaitDialog(getActivity());
        String token = getHelper().getConfig("TOKEN");
        String orderId = "";
        double amount = 0;
        String subject = "";
        // Uses the normal order when there is one, otherwise the upgrade order. The amount is the
        // first detail's USD price with a "$" prefix, so 4.99 becomes "$4.99". With no order at
        // all, empty strings and "$0.0" are sent.
        if (order != null) {
            orderId = order.getData().getOrder_id();
            amount = order.getData().getDetails().get(0).getamount_usd();
            subject = order.getData().getSubject();
        } else {
            if (upgradeOrder != null) {
                orderId = upgradeOrder.getData().getOrder_id();
                amount = upgradeOrder.getData().getDetails().get(0).getAmount_usd();
                subject = upgradeOrder.getData().getSubject();
            }
        }
        Uri uri = Uri.parse(PayApi.getInstance(getActivity()).getStripeUrl(token, orderId, subject, "$" + amount));
        LogUtils.dTag("guo..Stripe", uri.toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // A second tap in quick succession returns before starting the activity, so only one
        // browser page opens.
        if (UbiaUtil.isDoubleClick())
            return;

        startActivity(intent);
    }

    private void signOrder(String oid) {
        String token = getHelper().getConfig("TOKEN");
        // The signed order comes back as HANDLER_ALIPAYSIGN, which hands its order info to payAli.
        PayApi.getInstance(getActivity()).signAliOrder(token, oid, payHandler);
    }

    /**
     * Creates the order for every purchase flow started from onClick, whatever channel is picked
     * later. It sends the selected product ids and the currency, and the reply arrives as
     * HANDLER_ADDORDER. The wait dialog is posted to the UI thread because this method is also
     * reached from the handler and from dialog listeners. Exceptions are only printed.
     */
    private void addAliPayOrder() {
        try {
            String token = getHelper().getConfig("TOKEN");
            PayApi.getInstance(getActivity()).addOrder(token, pidList, currency, uid, payHandler);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showWaitDialog(getActivity());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void upgradeService(int position) {
        // Orders the first product of the tapped group. Its id must be a decimal integer, because
        // parseInt throws otherwise. The reply arrives as HANDLER_UPGRADEORDER and opens the
        // upgrade pay dialog.
        int pId = Integer.parseInt(serviceList.get(position).getProducts().get(0).getId());
        String currency = serviceList.get(position).getProducts().get(0).getCurrency();
        String token = getHelper().getConfig("TOKEN");
        PayApi.getInstance(getActivity()).addUpgradeOrder(token, currency, pId, uid, payHandler);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showWaitDialog(getActivity());
            }
        });
    }

    private void signWxOrder(int pid, String oid) {
        String token = getHelper().getConfig("TOKEN");
        // The signed WeChat order comes back as HANDLER_WEIXINSIGN, which hands it to payWeixin.
        PayApi.getInstance(getActivity()).signWxOrder(token, pid, oid, payHandler);
    }

    private void wxOrderInfo(int pid) {
        String token = getHelper().getConfig("TOKEN");
        PayApi.getInstance(getActivity()).wxOrderInfo(token, pid, payHandler);
    }

    /**
     * Opens the success or failure screen, then finishes the host activity so the user cannot go
     * back to the product list. The double-tap guard skips both steps.
     */
    private void goPayResult(boolean flag) {
        Intent intent = new Intent();
        if (flag) {
            intent.setClass(getActivity(), PaySuccessActivity.class);

        } else {
            intent.setClass(getActivity(), PayFailedActivity.class);
        }

        if (UbiaUtil.isDoubleClick())
            return;
        startActivity(intent);
        getActivity().finish();
    }

    private void activateService(String orderId) {
        showWaitDialog(getActivity());
        PayApi.getInstance(getActivity()).activateService(orderId, payHandler);
    }

    /**
     * alipayHandler acts only on messages whose what equals this value.
     */
    static final int SDK_PAY_FLAG = 99;


    private void payAli(String orderInfo) {
        LogUtils.dTag("guo..orderInfo", "orderInfo=" + orderInfo);
        // The result is delivered to alipayHandler, not payHandler, so the pay outcome is handled
        // separately from the server replies.
        AliPayHelper aliPayHelper = new AliPayHelper();
        aliPayHelper.pay(getActivity(), orderInfo, alipayHandler);
    }

    private void payWeixin(WeixinOrder wxorder) {
        // Copies each field of the server-signed order into the SDK request unchanged. Any change
        // to these values would make the request fail to match the server's signature.
        PayReq request = new PayReq();
        request.appId = wxorder.getOrder_info().getAppid();
        LogUtils.dTag("guo..payWeixin", "appId=" + wxorder.getOrder_info().getAppid() + " #############");
        request.partnerId = wxorder.getOrder_info().getPartnerid();
        LogUtils.dTag("guo..payWeixin", "partnerId=" + wxorder.getOrder_info().getPartnerid() + " #############");
        request.prepayId = wxorder.getOrder_info().getPrepayid();
        LogUtils.dTag("guo..payWeixin", "prepayId=" + wxorder.getOrder_info().getPrepayid() + " #############");
        request.packageValue = wxorder.getOrder_info().getPkg();
        LogUtils.dTag("guo..payWeixin", "packageValue=" + wxorder.getOrder_info().getPkg() + " #############");
        request.nonceStr = wxorder.getOrder_info().getNoncestr();
        LogUtils.dTag("guo..payWeixin", "nonceStr=" + wxorder.getOrder_info().getNoncestr() + " #############");
        request.timeStamp = wxorder.getOrder_info().getTimestamp();
        LogUtils.dTag("guo..payWeixin", "timeStamp=" + wxorder.getOrder_info().getTimestamp() + " #############");
        request.sign = wxorder.getOrder_info().getSign();
        LogUtils.dTag("guo..payWeixin", "sign=" + wxorder.getOrder_info().getSign());

        WxModule.getInstance().sendPayReq(request);
    }

    /**
     * Opens the free service with the fixed ident "Ucloud", whatever group was tapped; position is
     * only logged. The wait dialog shows in onStart and is hidden in onSuccess or onFailure. Code
     * 0 shows a tip whose OK closes the activity, code 40001 shows an error toast, and any other
     * code shows nothing.
     */
    private void freeTrial(int position) {
        String token = getHelper().getConfig("TOKEN");
        DeviceServiceJsonBean bean = new DeviceServiceJsonBean();
        DeviceServiceJsonBean.Request request = bean.new Request();
        request.setToken(token);
        request.setDevice_uid(uid);
        request.setService_ident("Ucloud");
        LogUtils.dTag("guo..freeTrial", "Service_ident=" + serviceList.get(position).getIdent());
        httpClient.openFreeService(getActivity(), request, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, JSONObject errorResponse) {
                LogUtils.dTag("guo..", "freeTrial onFailure:" + error.getMessage());
                getHelper().showMessage(R.string.connection_fail);
                dismissWaitDialog(getActivity());
            }

            @Override
            public void onStart() {
                super.onStart();
                showWaitDialog(getActivity());
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                LogUtils.dTag("guo..", "freeTrial response:" + response.toString());
                dismissWaitDialog(getActivity());
                int code = response.optInt("code");
                switch (code) {
                    case 0:
                        DialogManager.getInstance().showTextDialog(getActivity()
                                , getString(R.string.my_cloud_free_tip),
                                getString(R.string.ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogManager.getInstance().dismiss2();
                                        getActivity().finish();
                                    }
                                });

                        break;
                    case 40001:

                        UbiaApiClient.showErrorToast(getActivity(), code);
                        break;
                }
            }
        });
    }


    private void initView() {

        nameTv = rootView.findViewById(R.id.device_name_tv);
        serviceLv = rootView.findViewById(R.id.service_lv);
        freeTv = rootView.findViewById(R.id.free_tv);
        openBtn = rootView.findViewById(R.id.open_btn);

        rootView.findViewById(R.id.ti).setVisibility(View.GONE);

        // When the caller passed no "slist", the name and uid come from plain arguments instead.
        sList = (DeviceServiceJsonBean.Data.SList) getArguments().getSerializable("slist");

        if (sList != null) {
            nameTv.setText(sList.getName());
            uid = sList.getUid();
        } else {
            uid = getArguments().getString("uid");
            String name = getArguments().getString("name");
            nameTv.setText(name);
        }

        device = DeviceManager.getDevice(uid);
        // Registers this fragment so device state, payment and IO-control events reach the
        // callback methods at the end of the class.
        DeviceLoginDispatcher.getInstance().setDelegate(this);
        PayDispatcher.getInstance().setDelegate(this);
        IoCtrlDispatcher.getInstance().setDelegate(this);

        initEventListener();
        // The list view and adapter are set up before getServiceList, because the reply calls
        // fillProductToUI, which needs listAdapter.
        initListView();

        getServiceList();
    }

    private void initEventListener() {
        openBtn.setOnClickListener(this);
    }

    private void initListView() {
        // The adapter's two button listeners read the group position from the view tag. The first
        // starts a free trial and the second starts an upgrade order for that group.
        listAdapter = new ServiceListAdapter(getActivity(), new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int position = (int) view.getTag();
                freeTrial(position);
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int position = (int) view.getTag();
                upgradeService(position);
            }
        });

        serviceLv.setAdapter(listAdapter);
        serviceLv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Returning false lets ExpandableListView do its normal expand and collapse, which
                // fires the two listeners below.
                return false;
            }
        });
        serviceLv.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {

                // Deselects every product in the closing group and removes it from pidList. When
                // nothing is left selected, the open button is disabled so no empty order can be
                // sent.
                for (Products p : serviceList.get(groupPosition).getProducts()) {
                    listAdapter.statusHashMap.put(p.getId(), false);
                    pidList.remove(p.getId());
                }
                listAdapter.notifyDataSetChanged();
                if (pidList.size() == 0) {
                    LogUtils.dTag("guo..", "onGroupCollapse");
                    openBtn.setEnabled(false);
                    openBtn.setTextColor(getResources().getColor(R.color.gray_color));
                }
            }
        });
        serviceLv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

                // Makes the list behave as an accordion. pidList is cleared before the other
                // groups collapse, so their collapse listener may briefly disable the button. The
                // end of this method enables it again.
                pidList.clear();
                for (int i = 0; i < serviceList.size(); i++) {
                    if (i != groupPosition) {
                        serviceLv.collapseGroup(i);
                    }
                }
                if (serviceList.get(groupPosition).getIdent().equals("Alexa")) {
                    isAlexa = true;
                    // The tip only warns the user. The purchase is not blocked, and onClick later
                    // connects to the device first when alexaStatus is still 0.
                    if (device.info.alexaStatus == 0) {
                        DialogManager.getInstance().showTextDialog(getActivity()
                                , getString(R.string.pay_alexaid_first_tip),
                                getString(R.string.ok), null);
                    }

                } else {
                    isAlexa = false;
                }
                // The first product is selected by default, so a freshly expanded group can be
                // ordered at once. The group must have at least one product, which the
                // HANDLER_SERVICE filter ensures.
                String pid = serviceList.get(groupPosition).getProducts().get(0).getId(); //列表第一个默认选中
                currency = serviceList.get(groupPosition).getProducts().get(0).getCurrency();
                listAdapter.statusHashMap.put(pid, true);
                pidList.add(pid);
                listAdapter.notifyDataSetChanged();
                openBtn.setEnabled(true);
                openBtn.setTextColor(getResources().getColor(cn.sylato.mvvm.R.color.orange));
            }
        });


        serviceLv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long id) {
                // Keeps at most one selected product per group: the tapped product toggles, and
                // every other product in the group is deselected. For example, tapping the 180-day
                // product while the 30-day one is selected swaps the selection. Tapping the
                // selected product again leaves nothing selected, but the button stays enabled.
                // Returning true consumes the click.
                String pid = serviceList.get(i).getProducts().get(i1).getId();
                for (Products p : serviceList.get(i).getProducts()) {
                    if (pid.equals(p.getId())) {
                        if (listAdapter.statusHashMap.get(p.getId())) {
                            listAdapter.statusHashMap.put(p.getId(), false);
                            pidList.remove(p.getId());
                            LogUtils.dTag("guo..", "onChildClick 取消选定产品 :" + p.getId());
                        } else {
                            listAdapter.statusHashMap.put(p.getId(), true);
                            pidList.add(p.getId());
                            currency = p.getCurrency();
                            LogUtils.dTag("guo..", "onChildClick 已选定产品 :" + p.getId());
                        }
                    } else {
                        listAdapter.statusHashMap.put(p.getId(), false);
                        pidList.remove(p.getId());
                        LogUtils.dTag("guo..", "onChildClick 取消选定产品 11:" + p.getId());
                    }
                }
                listAdapter.notifyDataSetChanged();

                return true;
            }
        });
    }

    /**
     * Sets the open button from the newest auto-subscribe record of the device's Ucloud service.
     * It returns 1 when the button shows a running subscription or an upgrade, 2 when a suspended
     * subscription for the same service can be resumed, and 0 otherwise, including when an
     * exception is caught.
     */
    private int isSubscribe(String service, int pid, int p) {
        try {


            if (sList.getService().getUcloud().getAuto_subscribe() != null && sList.getService().getUcloud().getAuto_subscribe().size() > 0) {
                int size = sList.getService().getUcloud().getAuto_subscribe().size();
                // Only the last element of the auto-subscribe list is checked. A channel other
                // than "paypal" marks the subscription as running, without looking at the
                // candidate service.
                DeviceServiceJsonBean.Data.SList.Service.UCloud.AutoSubscribeBean bean = sList.getService().getUcloud().getAuto_subscribe().get(size - 1);
                if (!bean.getChannel().equals("paypal")) {
                    openBtn.setEnabled(false);
                    openBtn.setTextColor(getResources().getColor(R.color.gray_color));
                    openBtn.setText(R.string.camera_subscription_in_progress);
                    return 1;
                }
                // An active or activating record offers an upgrade when the current service ident
                // lacks "30" but the candidate's ident contains it.
                LogUtils.dTag("guo..isSubscribe", sList.getService().getUcloud().getService_ident() + "//" + service);

                //2. 判断是否已购买 status 是否为2_activating ||3_activated
                if (bean.getState().equals("2_activating") || bean.getState().equals("3_activated")) {
                    //已购买升级服务
                    //根据服务标识是否含有30
                    if (!sList.getService().getUcloud().getService_ident().contains("30") && service.contains("30")) {
                        payId = bean.getPay_id();
                        openBtn.setEnabled(true);
                        openBtn.setTextColor(getResources().getColor(cn.sylato.mvvm.R.color.orange));
                        openBtn.setText(R.string.update_service);
                        return 1;
                    }

                    // Position p maps to a cycle length as follows: 0 is 1 month, 1 is 6 months
                    // and 2 is 12 months. For example, an active 6-month subscription with p equal
                    // to 1 disables the button, while p equal to 2 offers the normal open text.
                    LogUtils.dTag("guo..Cycle_month()", bean.getCycle_month() + "//" + p);
                    if (service.equals(sList.getService().getUcloud().getService_ident())) {
                        //已购买续订服务
                        if (bean.getCycle_month() == 1 && p == 0
                                || bean.getCycle_month() == 6 && p == 1
                                || bean.getCycle_month() == 12 && p == 2) {
                            //订阅中无法点开
                            openBtn.setEnabled(false);
                            openBtn.setTextColor(getResources().getColor(R.color.gray_color));
                            openBtn.setText(R.string.camera_subscription_in_progress);
                            return 1;
                        } else {
                            openBtn.setText(R.string.my_cloud_price_open);
                            openBtn.setEnabled(true);
                            openBtn.setTextColor(getResources().getColor(cn.sylato.mvvm.R.color.orange));
                        }
                    }
                }

                //3.判断是否取消 status 是否为 4_suspending ,5_suspended
                LogUtils.dTag("guo..", "getState=" + bean.getState() + "isSubscribe:" + service + ".." + sList.getService().getUcloud().getService_ident());
                // A suspending or suspended record for the same service keeps the button enabled.
                // It offers a resume when the cycle matches p, and a fresh purchase otherwise.
                if (bean.getState().equals("4_suspending") || bean.getState().equals("5_suspended")) {
                    if (service.equals(sList.getService().getUcloud().getService_ident())) {
                        if (bean.getCycle_month() == 1 && p == 0
                                || bean.getCycle_month() == 6 && p == 1
                                || bean.getCycle_month() == 12 && p == 2) {
                            payId = bean.getPay_id();
                            openBtn.setText(R.string.camera_subscription_in_resume);
                        } else {
                            openBtn.setText(R.string.my_cloud_price_open);
                        }

                        openBtn.setEnabled(true);
                        openBtn.setTextColor(getResources().getColor(cn.sylato.mvvm.R.color.orange));
                        return 2;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.open_btn) {
            if (isAlexa) {
                // Alexa purchases are checked against the Alexa end date, and all other purchases
                // against the Ucloud end date. Both paths order either at once or after an OK on
                // the remaining-days dialog.
                long expireDay = getExpireDay(sList.getService().getAlexa().getService_end());
                //剩余天数较多时先提示
                if (expireDay > this.expireDay) {
                    String tip = String.format(getString(R.string.days_of_service_left), expireDay);
                    DialogManager.getInstance().showOkDialog(getActivity(), null, getString(R.string.ok), tip, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogManager.getInstance().dismiss2();
                            // When the device's alexaStatus is 0, the order is not placed here.
                            // connect runs first, and DeviceStateCallbackToUiInterface places the
                            // order through HANDLER_CONNECT once the device reports a connected
                            // state.
                            if (device.info.alexaStatus == 0) {
                                showWaitDialog(getActivity());
                                device.connect();
                            } else {
                                addAliPayOrder();
                            }
                        }
                    });
                } else if (device.info.alexaStatus == 0) {
                    showWaitDialog(getActivity());
                    device.connect();
                } else {
                    addAliPayOrder();
                }
            } else {
                // For example, with 250 days left the dialog shows 250 and orders only after OK.
                // With 180 days or fewer, addAliPayOrder runs at once.
                long expireDay = getExpireDay(sList.getService().getUcloud().getService_end());
                if (expireDay > this.expireDay) {
                    String tip = String.format(getString(R.string.days_of_service_left), expireDay);
                    DialogManager.getInstance().showOkDialog(getActivity(), null, getString(R.string.ok), tip, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogManager.getInstance().dismiss2();
                            addAliPayOrder();
                        }
                    });
                } else {
                    addAliPayOrder();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases the device looked up in initView. Without a uid match the device is null, and
        // the release is skipped.
        if (device != null)
            device.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Hides any wait dialog still open when the fragment leaves the screen, such as during an
        // external payment page.
        dismissWaitDialog(getActivity());
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the view built on the first call. Android refuses to add a view that still has a
        // parent, so the view is detached from its old parent first. initView, and so the
        // service-list request, runs only once per fragment instance.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.activity_my_cloud_pay, null);
            initView();
            LogUtils.dTag("guo..PhotoFragment", "cloudListFragment ..onCreateView.");
        }
        return rootView;
    }

    @Override
    public void payResultCallback(int event) {
        //订单完成
        if (event == 0 && isAlexa) {
            // A finished order for an Alexa product triggers a reload of the Alexa info, which
            // getAlexaStatus pushes to the device.
            getAlexaStatus();
        }

    }

    @Override
    public void payCompleteCallback() {

        // Only Alexa purchases close the host activity here. For other products the screen is left
        // to goPayResult or to the user.
        if (isAlexa) {
            getActivity().finish();
        }
    }

    @Override
    public void DeviceStateCallbackToUiInterface(String did, int state) {
        dismissWaitDialog(getActivity());
        // States 3, 4 and 5 queue one order request after 1000 ms. The hasMessages check stops
        // repeated callbacks within that second from queueing a second order. The connection
        // failure message shows for the other states.
        if (state == 3 || state == 4 || state == 5) {
            if (!payHandler.hasMessages(HANDLER_CONNECT))
                payHandler.sendEmptyMessageDelayed(HANDLER_CONNECT, 1000);
        } else {
            getHelper().showMessage(getString(R.string.connection_fail));
        }
    }

    @Override
    public void IOCtrlResultCallback(int conn, int deviceType, int _cmd, byte[] data, int len) {
        // The payload must hold at least seven bytes for the index read below. Only that command
        // with a zero value at that byte reports the Alexa state to the server.
        if (_cmd == 0x37) {
            if (data[6] == 0) {
                updateAlexaStatus();
            }

        }
    }

    private void updateAlexaStatus() {

        // The success reply is only logged, and a failure only hides the wait dialog. Nothing on
        // screen changes.
        UbiaApiClient client = UbiaApiClient.getInstance();
        AlexaJsonBean bean1 = new AlexaJsonBean();
        AlexaJsonBean.AlexaUst request = bean1.new AlexaUst();
        request.setDevice_uid(uid);
        request.setToken(getHelper().getConfig("TOKEN"));
        client.alexaUpdate(getActivity(), request, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                LogUtils.dTag("guo..", "getSimCardService response:" + response.toString());
            }

            @Override
            public void onFailure(Throwable error, JSONObject errorResponse) {
                dismissWaitDialog(getActivity());
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    private void getAlexaStatus() {

        UbiaApiClient client = UbiaApiClient.getInstance();
        AlexaJsonBean bean1 = new AlexaJsonBean();
        AlexaJsonBean.Alexa request = bean1.new Alexa();
        request.setDevice_uid(uid);
        request.setToken(getHelper().getConfig("TOKEN"));
        // The wait dialog shows from onStart until a reply. On code 0 the whole response is parsed
        // with Gson, and the Alexa id and end timestamp are handed to the device's commander.
        client.getAlexaStatus(getActivity(), request, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showWaitDialog(getActivity());
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {

                LogUtils.dTag("guo..", "getAlexaStatus response:" + response.toString());
                dismissWaitDialog(getActivity());
                int code = response.optInt("code");
                if (code == 0) {
                    Gson gson = new Gson();
                    AlexaJsonBean.Alexa.Resp alexaResp = gson.fromJson(response.toString(), AlexaJsonBean.Alexa.Resp.class);
                    AlexaJsonBean.Alexa.Resp.DataBean data = alexaResp.getData();
                    device.commander.setAlexaInfo(data.getAlexa_id(), data.getTimestamp_end());
                }
            }

            @Override
            public void onFailure(Throwable error, JSONObject errorResponse) {
                dismissWaitDialog(getActivity());
            }
        });
    }

    /**
     * Left empty; the interface requires it, and this screen only reacts to device state changes.
     */
    @Override
    public void DeviceLoginCallbackToUiInterface(String did, byte[] data, String s) {

    }

    //选择支付方式
    private void showPayDialog() {
        // Picks the default channel and the visible rows before showing the dialog. In the CN
        // region with a simplified-Chinese language, ALIPAY is the default and the PayPal, Stripe
        // and PingPong rows are hidden. The exception is a user name containing "@" on an Alexa
        // purchase for a device whose alexaSupport is 1, which falls to PAYPAL_WEB with the PayPal
        // row shown, and any other language does the same. Outside CN the default is PAYPAL_WEB.
        View v = getLayoutInflater().inflate(R.layout.dialog_cloud_pay, null);
        v.findViewById(R.id.cloud_pay_stripe_rl).setVisibility(View.GONE);
        if (UbiaUtil.isCN(getContext())) {
            payType = PayType.ALIPAY;
            if (!(getHelper().getConfig("USER_NAME").contains("@") && isAlexa && device.info.alexaSupport == 1) && UbiaUtil.isLanguageCns()) {
                v.findViewById(R.id.cloud_pay_paypal_rl).setVisibility(View.GONE);
                v.findViewById(R.id.cloud_pay_stripe_rl).setVisibility(View.GONE);
                v.findViewById(R.id.cloud_pay_pingpong_rl).setVisibility(View.GONE);
            } else {
                payType = PayType.PAYPAL_WEB;
                v.findViewById(R.id.cloud_pay_paypal_rl).setVisibility(View.VISIBLE);
            }

        } else {
            payType = PayType.PAYPAL_WEB;
            v.findViewById(R.id.cloud_pay_weixin_rl).setVisibility(View.GONE);
            v.findViewById(R.id.cloud_pay_alipay_rl).setVisibility(View.GONE);
            v.findViewById(R.id.paypal_check_img).setVisibility(View.VISIBLE);
            // The Alipay and WeChat rows appear only when their apps are installed, and WeChat is
            // also hidden for Xega builds. Because payType stays PAYPAL_WEB here,
            // setPayOnClickListener then hides these check marks and shows the web PayPal one
            // instead.
            AliPayHelper aliPayHelper = new AliPayHelper();
            if (aliPayHelper.isAlipayInstalled(getContext())) {
                v.findViewById(R.id.cloud_pay_alipay_rl).setVisibility(View.VISIBLE);
                v.findViewById(R.id.alipay_check_img).setVisibility(View.VISIBLE);
                v.findViewById(R.id.paypal_check_img).setVisibility(View.GONE);
                if (WxModule.getInstance().isInstalled() && !UbiaAppUtils.isXega()) {
                    v.findViewById(R.id.cloud_pay_weixin_rl).setVisibility(View.VISIBLE);
                }
            } else if (WxModule.getInstance().isInstalled() && !UbiaAppUtils.isXega()) {
                v.findViewById(R.id.cloud_pay_weixin_rl).setVisibility(View.VISIBLE);
                v.findViewById(R.id.weixin_check_img).setVisibility(View.VISIBLE);
                v.findViewById(R.id.paypal_check_img).setVisibility(View.GONE);
            }
        }
        bottomPaydDialog = new BottomPayDialog(getContext());
        bottomPaydDialog
                .contentView(v)
                .inDuration(0)
                .outDuration(0)
                .inInterpolator(new BounceInterpolator())
                .outInterpolator(new AnticipateInterpolator())
                .cancelable(true)
                .show();

        TextView amountTv1 = v.findViewById(R.id.pay_amount_tv);
        // Reads the order stored by HANDLER_ADDORDER just before this call. The product id and
        // order id are captured here for the confirm button.
        double amount1 = order.getData().getAmount();
        String currency1 = order.getData().getCurrency();
        showPayAmount(amountTv1, amount1, currency1);
        int pid = order.getData().getId();
        String oid = order.getData().getOrder_id();
        setPayOnClickListener(v, amount1, currency1, amountTv1, pid, oid);
    }

    /**
     * Each method row sets its own check mark, hides the others, stores its channel in payType and
     * redraws the same amount. The selection lives only in payType, which gotoPay reads when the
     * confirm button is pressed.
     */
    private void setPayOnClickListener(View v, double amount, String currency, TextView amountTv, int pid, String oid) {

        if (payType == PayType.PAYPAL_WEB) {
            v.findViewById(R.id.alipay_check_img).setVisibility(View.GONE);
            v.findViewById(R.id.weixin_check_img).setVisibility(View.GONE);
            v.findViewById(R.id.paypal_check_img).setVisibility(View.GONE);
            v.findViewById(R.id.stripe_check_img).setVisibility(View.GONE);
            v.findViewById(R.id.pingpong_check_img).setVisibility(View.GONE);
            v.findViewById(R.id.paypal_check_web_img).setVisibility(View.VISIBLE);
            showPayAmount(amountTv, amount, currency);
        }
        v.findViewById(R.id.cloud_pay_alipay_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                v.findViewById(R.id.alipay_check_img).setVisibility(View.VISIBLE);
                v.findViewById(R.id.weixin_check_img).setVisibility(View.GONE);
                v.findViewById(R.id.paypal_check_img).setVisibility(View.GONE);
                v.findViewById(R.id.stripe_check_img).setVisibility(View.GONE);
                v.findViewById(R.id.pingpong_check_img).setVisibility(View.GONE);
                v.findViewById(R.id.paypal_check_web_img).setVisibility(View.GONE);
                payType = PayType.ALIPAY;
                showPayAmount(amountTv, amount, currency);
            }
        });
        v.findViewById(R.id.cloud_pay_pingpong_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                v.findViewById(R.id.alipay_check_img).setVisibility(View.GONE);
                v.findViewById(R.id.weixin_check_img).setVisibility(View.GONE);
                v.findViewById(R.id.paypal_check_img).setVisibility(View.GONE);
                v.findViewById(R.id.pingpong_check_img).setVisibility(View.VISIBLE);
                v.findViewById(R.id.stripe_check_img).setVisibility(View.GONE);
                v.findViewById(R.id.paypal_check_web_img).setVisibility(View.GONE);
                payType = PayType.PINGPONG;
                showPayAmount(amountTv, amount, currency);
            }
        });
        v.findViewById(R.id.cloud_pay_weixin_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                v.findViewById(R.id.alipay_check_img).setVisibility(View.GONE);
                v.findViewById(R.id.weixin_check_img).setVisibility(View.VISIBLE);
                v.findViewById(R.id.paypal_check_img).setVisibility(View.GONE);
                v.findViewById(R.id.stripe_check_img).setVisibility(View.GONE);
                v.findViewById(R.id.pingpong_check_img).setVisibility(View.GONE);
                v.findViewById(R.id.paypal_check_web_img).setVisibility(View.GONE);
                payType = PayType.WEIXIN;
                showPayAmount(amountTv, amount, currency);
            }
        });
        v.findViewById(R.id.cloud_pay_paypal_web_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                v.findViewById(R.id.alipay_check_img).setVisibility(View.GONE);
                v.findViewById(R.id.weixin_check_img).setVisibility(View.GONE);
                v.findViewById(R.id.paypal_check_img).setVisibility(View.GONE);
                v.findViewById(R.id.stripe_check_img).setVisibility(View.GONE);
                v.findViewById(R.id.pingpong_check_img).setVisibility(View.GONE);
                v.findViewById(R.id.paypal_check_web_img).setVisibility(View.VISIBLE);
                payType = PayType.PAYPAL_WEB;
                showPayAmount(amountTv, amount, currency);
            }
        });
        v.findViewById(R.id.cloud_pay_paypal_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                v.findViewById(R.id.alipay_check_img).setVisibility(View.GONE);
                v.findViewById(R.id.weixin_check_img).setVisibility(View.GONE);
                v.findViewById(R.id.paypal_check_img).setVisibility(View.VISIBLE);
                v.findViewById(R.id.stripe_check_img).setVisibility(View.GONE);
                v.findViewById(R.id.pingpong_check_img).setVisibility(View.GONE);
                v.findViewById(R.id.paypal_check_web_img).setVisibility(View.GONE);
                payType = PayType.PAYPAL;
                showPayAmount(amountTv, amount, currency);
            }
        });
        v.findViewById(R.id.cloud_pay_stripe_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                v.findViewById(R.id.alipay_check_img).setVisibility(View.GONE);
                v.findViewById(R.id.weixin_check_img).setVisibility(View.GONE);
                v.findViewById(R.id.paypal_check_img).setVisibility(View.GONE);
                v.findViewById(R.id.stripe_check_img).setVisibility(View.VISIBLE);
                v.findViewById(R.id.pingpong_check_img).setVisibility(View.GONE);
                v.findViewById(R.id.paypal_check_web_img).setVisibility(View.GONE);
                payType = PayType.SRTIPE;
                showPayAmount(amountTv, amount, currency);
            }
        });
        v.findViewById(R.id.cloud_pay_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the chosen channel before dismissing the dialog, using the pid and oid
                // captured when the dialog was built.
                gotoPay(pid, oid);
                bottomPaydDialog.dismiss();

            }
        });
    }

    //选择支付方式
    private void showPayUpgradeDialog() {
        // Builds the same dialog as showPayDialog for an upgrade order. It also changes the title
        // and hides the WeChat and Stripe rows up front. The WeChat row can still reappear in the
        // non-CN branch when the app is installed.
        View v = getLayoutInflater().inflate(R.layout.dialog_cloud_pay, null);
        v.findViewById(R.id.cloud_pay_weixin_rl).setVisibility(View.GONE);
        v.findViewById(R.id.cloud_pay_stripe_rl).setVisibility(View.GONE);
        ((TextView) v.findViewById(R.id.pay_dialog_title)).setText(R.string.update_service);

        if (UbiaUtil.isCN(getContext())) {

            // Traditional Chinese locales use PAYPAL_WEB instead of ALIPAY. For example, the tag
            // "zh-hant-tw" contains "hant" and "tw", while "zh-cn" matches none of the three.
            String lang = Locale.getDefault().toLanguageTag().toLowerCase();
            payType = PayType.ALIPAY;
            //繁体字使用paypal
            if (lang.contains("tw") || lang.contains("hk") || lang.contains("hant")) {
                payType = PayType.PAYPAL_WEB;
                v.findViewById(R.id.cloud_pay_paypal_rl).setVisibility(View.VISIBLE);
            } else {
                v.findViewById(R.id.cloud_pay_paypal_rl).setVisibility(View.GONE);
                v.findViewById(R.id.cloud_pay_pingpong_rl).setVisibility(View.GONE);
            }
        } else {
            payType = PayType.PAYPAL_WEB;
            v.findViewById(R.id.cloud_pay_weixin_rl).setVisibility(View.GONE);
            v.findViewById(R.id.cloud_pay_alipay_rl).setVisibility(View.GONE);
            v.findViewById(R.id.paypal_check_img).setVisibility(View.VISIBLE);
            AliPayHelper aliPayHelper = new AliPayHelper();
            if (aliPayHelper.isAlipayInstalled(getContext())) {
                v.findViewById(R.id.cloud_pay_alipay_rl).setVisibility(View.VISIBLE);
                v.findViewById(R.id.alipay_check_img).setVisibility(View.VISIBLE);
                v.findViewById(R.id.paypal_check_img).setVisibility(View.GONE);
                if (WxModule.getInstance().isInstalled() && !UbiaAppUtils.isXega()) {
                    v.findViewById(R.id.cloud_pay_weixin_rl).setVisibility(View.VISIBLE);
                }
            } else if (WxModule.getInstance().isInstalled() && !UbiaAppUtils.isXega()) {
                v.findViewById(R.id.cloud_pay_weixin_rl).setVisibility(View.VISIBLE);
                v.findViewById(R.id.weixin_check_img).setVisibility(View.VISIBLE);
                v.findViewById(R.id.paypal_check_img).setVisibility(View.GONE);
            }
        }
        bottomPaydDialog = new BottomPayDialog(getActivity());
        bottomPaydDialog
                .contentView(v)
                .inDuration(0)
                .outDuration(0)
                .inInterpolator(new BounceInterpolator())
                .outInterpolator(new AnticipateInterpolator())
                .cancelable(true)
                .show();

        TextView amountTv1 = v.findViewById(R.id.pay_amount_tv);
        // Reads the upgrade order stored by HANDLER_UPGRADEORDER. The same pay listeners are
        // attached with its amount and ids.
        double amount1 = upgradeOrder.getData().getAmount();
        String currency1 = upgradeOrder.getData().getCurrency();
        showPayAmount(amountTv1, amount1, currency1);
        int pid = upgradeOrder.getData().getId();
        String oid = upgradeOrder.getData().getOrder_id();
        setPayOnClickListener(v, amount1, currency1, amountTv1, pid, oid);
    }

    /**
     * Formats the amount with a currency symbol, and a null currency leaves the text unchanged.
     * For example, 9.9 EUR shows "€9.9" and 500.0 JPY shows "￥ 500.0 JPY". Any unlisted code, such
     * as "AUD" with 5.0, shows "$ 5.0 USD". The double is printed by string concatenation, so 10
     * shows as "10.0".
     */
    private void showPayAmount(TextView amountTv, double amount, String currency) {
        if (currency == null)
            return;
        if ("GBP".equals(currency)) {
            //￡
            amountTv.setText("￡" + amount);
        } else if ("EUR".equals(currency)) {
            //€
            amountTv.setText("€" + amount);
        } else if ("CNY".equals(currency)) {
            amountTv.setText("￥" + amount);
        } else if ("JPY".equals(currency)) {
            amountTv.setText("￥ " + amount + " JPY");
        } else {
            amountTv.setText("$ " + amount + " USD");
        }
    }
}
