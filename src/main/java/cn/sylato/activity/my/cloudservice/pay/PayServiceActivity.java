/*
 * Runs the cloud-service purchase screen for one camera. It fetches the device's non-subscription
 * service catalog and shows it in an expandable list where the user picks products. It then
 * creates an order on the server and hands that order to Alipay, WeChat Pay, PayPal (native button
 * or web page), Stripe or PingPong. Network replies arrive as Message objects on payHandler, and
 * its what codes chain the steps: catalog, order, signing or PayPal order, capture or
 * verification, then the success or failure screen. List clicks and dialog clicks set the shared
 * fields pidList, currency, isAlexa and payType, which are read when the order is placed.
 */
package cn.sylato.activity.my.cloudservice.pay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;

import cn.sylato.UBell.R;
import cn.sylato.UbiaApplication;
import cn.sylato.activity.WebActivity;
import cn.sylato.base.BaseActivity;
import cn.sylato.bean.json.AlexaJsonBean;
import cn.sylato.bean.json.DeviceServiceJsonBean;
import cn.sylato.mv.utils.UbiaAppUtils;
import cn.sylato.ubox.wxapi.WxModule;
import cn.sylato.util.ActivityManager;
import cn.sylato.util.DateUtil;
import cn.sylato.util.StringUtils;
import cn.sylato.util.UbiaUtil;
import cn.sylato.widget.ServiceListAdapter;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.paypal.checkout.approve.Approval;
import com.paypal.checkout.approve.OnApprove;
import com.paypal.checkout.createorder.CreateOrder;
import com.paypal.checkout.createorder.CreateOrderActions;
import com.paypal.checkout.paymentbutton.PayPalButton;
import com.paypal.checkout.paymentbutton.PaymentButton;
import com.service.pay.json.PayloadResult;
import com.service.pay.json.order.Order;
import com.service.pay.json.order.UpgradeOrder;
import com.service.pay.json.product.Products;
import com.service.pay.json.product.ServiceList;
import com.service.pay.json.product.SubscriptionServiceList;
import com.service.pay.json.product.Upgrade;
import com.service.pay.json.sign.PaySign;
import com.service.pay.paypal.CaptruePaypalOrder;
import com.service.pay.paypal.PaypalOrderInfo;
import com.service.pay.weixin.gsonbean.WeixinOrder;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import app.callback.DeviceLoginCallback;
import app.callback.DeviceLoginDispatcher;
import app.callback.IoCtrlCallback;
import app.callback.IoCtrlDispatcher;
import app.callback.PayCallback;
import app.callback.PayDispatcher;

import app.dialog.DialogManager;

import api.UbiaApiClient;

import bottomdialog.BottomPayDialog;

import pay.PayApi;
import pay.PayType;

import alipay.AliPayHelper;

import camera.CameraDevice;

import manager.DeviceManager;

/**
 * Registered in onCreate as the delegate of the device-login, pay and IO-control dispatchers, so
 * device state changes, payment outcomes and IO-control replies come back to this activity.
 */
public class PayServiceActivity extends BaseActivity implements View.OnClickListener, DeviceLoginCallback, PayCallback,
        IoCtrlCallback {
    /**
     * Message what codes read by payHandler; each one selects a single branch of its switch, and
     * any code without a branch only closes the wait dialog there.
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
    public static final int HANDLER_PAYPALORDER = 9;
    public static final int HANDLER_CAPTUREPAYPAL = 10;
    public static final int HANDLER_ACTIVITED_SERVIER = 11;

    @BindView(R.id.expand_list)
    public ExpandableListView serviceLv;

    @BindView(R.id.free_tv)
    public TextView freeTv;

    @BindView(R.id.open_btn)
    public Button openBtn;

    @BindView(R.id.center_title_text)
    public TextView nameTv;

    @BindView(R.id.right_title_text)
    public TextView rightTv;
    /**
     * Set by the HANDLER_ADDORDER reply; showPayDialog reads its amounts and ids, and
     * showStripePay prefers it over upgradeOrder.
     */
    private Order order;
    /**
     * Set by the HANDLER_UPGRADEORDER reply; showStripePay uses it only when order is null.
     */
    private UpgradeOrder.Resp upgradeOrder;
    private CameraDevice device;
    private String uid;
    private BottomPayDialog bottomPaydDialog;
    /**
     * Currency of the most recently chosen product, taken from the first product on group expand
     * or from a selected child; addAliPayOrder sends it with the order.
     */
    private String currency;
    /**
     * Starts as PayPal web, becomes Alipay in onCreate for a Chinese language setting, is
     * recalculated whenever a pay dialog is built and changes as method rows are tapped; gotoPay
     * dispatches on it and showPayAmount picks the USD or CNY price by it.
     */
    private PayType payType = PayType.PAYPAL_WEB;
    /**
     * True while the expanded group's ident is "Alexa". It decides which service end date the open
     * button checks, whether the camera must connect before ordering, and whether payment
     * callbacks close or refresh the screen.
     */
    private boolean isAlexa;
    /**
     * Passed to the adapter by fillProductToUI; recomputed from the current Ucloud service and the
     * server's upgrade list on each catalog reply.
     */
    private boolean needUpgrade;
    /**
     * The device's current service record from the "slist" intent extra; its Ucloud ident and
     * status decide needUpgrade, and its Ucloud and Alexa end dates drive the days-left warning in
     * onClick.
     */
    private DeviceServiceJsonBean.Data.SList sList;
    private ProgressDialog progressDialog;
    UbiaApiClient httpClient = UbiaApiClient.getInstance();
    /**
     * Rebuilt on each catalog reply; group positions in serviceLv and the adapter's tag positions
     * index straight into it.
     */
    private List<ServiceList> serviceList;
    /**
     * Product ids to put in the next order. Expanding a group clears it and adds that group's
     * first product, child clicks toggle entries, and collapsing removes all of the group's ids.
     */
    private List<String> pidList = new ArrayList<>();
    private ServiceListAdapter listAdapter;
    /**
     * Threshold in days: when more service than this remains, onClick shows the remaining days and
     * orders only after the user confirms.
     */
    private long expireDay = 180;
    private Upgrade upgrade;
    /**
     * Passed to the adapter as is; nothing shown here assigns it, so it keeps the default 0.
     */
    private int currService;

    /**
     * Asks the server to sign an Alipay order with the stored login token; the signed info returns
     * as HANDLER_ALIPAYSIGN under the "sign" key.
     */
    private void signOrder(String orderInfo) {
        PayApi.getInstance(this).signAliOrder(getHelper().getConfig("TOKEN"), orderInfo, payHandler);
    }

    /**
     * Asks the server to sign a WeChat order for this numeric id and order id; the result returns
     * as HANDLER_WEIXINSIGN.
     */
    private void signWxOrder(int id, String orderId) {
        PayApi.getInstance(this).signWxOrder(getHelper().getConfig("TOKEN"), id, orderId, payHandler);
    }

    /**
     * Sends the payload for server verification; the HANDLER_VERIFYORDER reply carries the
     * "verify" text that decides success.
     */
    private void verifyOrder(PayloadResult payloadResult) {
        PayApi.getInstance(this).verifyOrder(payloadResult, payHandler);
    }

    /**
     * Requests WeChat order details for the numeric order id, with the reply posted to payHandler.
     */
    private void wxOrderInfo(int id) {
        PayApi.getInstance(this).wxOrderInfo(getHelper().getConfig("TOKEN"), id, payHandler);
    }

    /**
     * Requests the "non-subscription" catalog for this device, then opens the wait dialog, which
     * payHandler closes when the HANDLER_SERVICE or HANDLER_FAIL reply arrives.
     */
    private void getServiceList() {
        PayApi.getInstance(this).getServiceList("non-subscription", uid, payHandler);
        showWaitDialog();
    }


    /**
     * Every message first closes the wait dialog, so a branch that starts another request must
     * reopen it. The callback returns false, so the Handler's own handleMessage also runs
     * afterwards.
     */
    Handler payHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            dismissWaitDialog();
            switch (msg.what) {
                case HANDLER_SERVICE:
                    try {
                        // Any exception while reading or converting the catalog is printed, and
                        // the list keeps whatever groups were added before it, without being
                        // pushed to the adapter.
                        SubscriptionServiceList.Resp resp = (SubscriptionServiceList.Resp) msg.getData().getSerializable("serviceList");
                        List<SubscriptionServiceList.Resp.DataBean.ServiceListBean> serviceListBeans = resp.getData().getService_list();
                        serviceList = new ArrayList<>();

                        // The free-service tip text is replaced only when the server sends one;
                        // otherwise the layout's text stays.
                        if (resp.getData().getFree_service_tip() != null) {
                            freeTv.setText(resp.getData().getFree_service_tip());
                            freeTv.setTextColor(getResources().getColor(cn.sylato.mvvm.R.color.orange));
                            freeTv.getPaint().setFakeBoldText(true);
                        }
                        // needUpgrade is false when the device has no Ucloud service ident or its
                        // Ucloud status is "2". Otherwise it is true exactly when the server lists
                        // at least one upgrade service. Example: ident present, status "1" and two
                        // upgrade entries give true.
                        if (sList.getService().getUcloud().getService_ident() == null || sList.getService().getUcloud().getStatus().equals("2")) {
                            needUpgrade = false;
                        } else {
                            if (resp.getData().getUpgrade_service_list().size() > 0) {
                                needUpgrade = true;
                            } else {
                                needUpgrade = false;
                            }
                        }

                        // Services with no products are skipped, so every group shown has at least
                        // one child; the expand listener and upgradeService rely on get(0).
                        for (SubscriptionServiceList.Resp.DataBean.ServiceListBean serviceListBean : serviceListBeans) {
                            if (serviceListBean.getProducts() == null || serviceListBean.getProducts().size() == 0) {
                                continue;
                            }
                            ServiceList serviceList = new ServiceList();
                            serviceList.setName(serviceListBean.getName());
                            serviceList.setDesc(serviceListBean.getDesc());
                            serviceList.setIdent(serviceListBean.getIdent());

                            List<Products> productList = new ArrayList<>();
                            // One Products entry per server product, with its day count converted
                            // to a string.
                            for (SubscriptionServiceList.Resp.DataBean.ServiceListBean.ProductsBean productsBean : serviceListBean.getProducts()) {
                                Products products = new Products();
                                products.setDay_num(String.valueOf(productsBean.getDays()));
                                // Each detail overwrites the fields set by the one before, so the
                                // last detail in the list decides the id, currency and amount.
                                // Both amount fields get the same parsed value, and a non-numeric
                                // amount throws to the outer catch, ending the whole catalog
                                // build.
                                for (SubscriptionServiceList.Resp.DataBean.ServiceListBean.ProductsBean.ProductDetailsBean productDetailsBean : productsBean.getProduct_details()) {
                                    products.setAmount_cny(Float.parseFloat(productDetailsBean.getAmount()));
                                    products.setAmount_usd(Float.parseFloat(productDetailsBean.getAmount()));
                                    products.setCurrency(productDetailsBean.getCurrency());
                                    products.setId(productDetailsBean.getId());
                                }
                                productList.add(products);
                            }
                            serviceList.setProducts(productList);
                            PayServiceActivity.this.serviceList.add(serviceList);
                        }
                        if (PayServiceActivity.this.serviceList != null) {
                            LogUtils.dTag("dev..alipay", "serviceList)=" + PayServiceActivity.this.serviceList);
                            // Hands the rebuilt catalog to the adapter and closes the wait dialog
                            // again.
                            fillProductToUI();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case HANDLER_ADDORDER:
                    // The order's code string is parsed as an integer: non-zero shows the server's
                    // message, and zero opens the payment-method dialog for this order.
                    order = (Order) msg.getData().getSerializable("order");
                    if (Integer.valueOf(order.getCode()) != 0) {
                        getHelper().showMessage(order.getMsg());
                    } else {
                        showPayDialog();
                    }
                    break;
                case HANDLER_UPGRADEORDER:
                    // The upgrade reply opens the method dialog straight away, with no code check.
                    upgradeOrder = (UpgradeOrder.Resp) msg.getData().getSerializable("order");
                    showPayUpgradeDialog();

                    break;
                case HANDLER_ALIPAYSIGN:
                    // A signed Alipay order is passed to the Alipay SDK through PayApi, and
                    // alipayHandler receives the outcome.
                    PaySign sign = (PaySign) msg.getData().getSerializable("sign");
                    if (sign != null) {
                        PayApi.getInstance(context).alipay(PayServiceActivity.this, sign.getOrderInfo(), alipayHandler);
                    }
                    break;
                case HANDLER_VERIFYORDER:
                    // The check is case-sensitive: only text containing lowercase "success" opens
                    // the success screen, and everything else opens the failure screen.
                    String result = msg.getData().getString("verify");
                    if (result.contains("success")) {
                        goPayResult(true);
                    } else {
                        goPayResult(false);
                    }
                    break;
                case HANDLER_WEIXINSIGN:
                    // The signed WeChat order goes to PayApi.weixinPay, and nothing further
                    // happens in this handler for that payment.
                    WeixinOrder sign2 = (WeixinOrder) msg.getData().getSerializable("sign");
                    if (sign2 != null) {
                        PayApi.getInstance(context).weixinPay(sign2);
                    }
                    break;
                case HANDLER_PAYPALORDER:
                    // The server's PayPal order id becomes the token that the native PayPal button
                    // uses.
                    PaypalOrderInfo paypalOrder = (PaypalOrderInfo) msg.getData().getSerializable("paypal");
                    if (paypalOrder != null) {
                        showPaypalButton(paypalOrder.getData().getPaypal_order_id());
                    }
                    break;
                case HANDLER_CAPTUREPAYPAL:
                    // The capture counts as successful when its prompt message, lowercased,
                    // contains "success"; an empty message means failure. Example: "Payment
                    // SUCCESS" opens the success screen, while "" or "declined" opens the failure
                    // screen.
                    CaptruePaypalOrder.Resp paypalOrder2 = (CaptruePaypalOrder.Resp) msg.getData().getSerializable("capture");
                    LogUtils.dTag("dev..", "paypalOrder=" + paypalOrder2 + ",paypalOrder.getPrompt_message()=" + paypalOrder2.getData().getPrompt_message());
                    if (!StringUtils.isEmpty(paypalOrder2.getData().getPrompt_message())) {
                        try {
                            if (paypalOrder2.getData().getPrompt_message().toLowerCase().contains("success")) {
                                goPayResult(true);
                            } else {
                                goPayResult(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        goPayResult(false);
                    }
                    break;

                // Posted by DeviceStateCallbackToUiInterface one second after a qualifying device
                // state; it places the order that onClick put off until the camera connected.
                case HANDLER_CONNECT:
                    addAliPayOrder();
                    break;

                case HANDLER_FAIL:
                    // Shows the text stored under "msg"; the selection and open-button state are
                    // left as they were, so the user can try again.
                    String msgStr = msg.getData().getString("msg");
                    getHelper().showMessage(msgStr);
                    dismissWaitDialog();
                    break;
            }

            return false;
        }
    });

    /**
     * Copies each field of the server-signed WeChat order into a PayReq unchanged, logging each
     * one, and sends it through WxModule.
     */
    private void payWeixin(WeixinOrder result) {
        PayReq req = new PayReq();
        req.appId = result.getOrder_info().getAppid();
        LogUtils.dTag("dev..payWeixin", "appId=" + result.getOrder_info().getAppid() + " #############");
        req.partnerId = result.getOrder_info().getPartnerid();
        LogUtils.dTag("dev..payWeixin", "partnerId=" + result.getOrder_info().getPartnerid() + " #############");
        req.prepayId = result.getOrder_info().getPrepayid();
        LogUtils.dTag("dev..payWeixin", "prepayId=" + result.getOrder_info().getPrepayid() + " #############");
        req.packageValue = result.getOrder_info().getPkg();
        LogUtils.dTag("dev..payWeixin", "packageValue=" + result.getOrder_info().getPkg() + " #############");
        req.nonceStr = result.getOrder_info().getNoncestr();
        LogUtils.dTag("dev..payWeixin", "nonceStr=" + result.getOrder_info().getNoncestr() + " #############");
        req.timeStamp = result.getOrder_info().getTimestamp();
        LogUtils.dTag("dev..payWeixin", "timeStamp=" + result.getOrder_info().getTimestamp() + " #############");
        req.sign = result.getOrder_info().getSign();
        LogUtils.dTag("dev..payWeixin", "sign=" + result.getOrder_info().getSign());

        WxModule.getInstance().sendPayReq(req);
    }

    /**
     * Launches Alipay with the signed order string; alipayHandler gets the outcome as message 99.
     */
    private void payAli(String info) {
        LogUtils.dTag("dev..orderInfo", "orderInfo=" + info);
        new AliPayHelper().pay(this, info, alipayHandler);
    }


    /**
     * Only message 99 is handled. Success needs "Success" with a capital S in the result string,
     * unlike the lowercase "success" check in HANDLER_VERIFYORDER.
     */
    private Handler alipayHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 99) {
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
     * Creates a server order for every id in pidList with the current currency, whatever payment
     * method is used later; the HANDLER_ADDORDER reply opens the method dialog. runOnUiThread
     * shows the wait dialog at once on the main thread and posts it otherwise. An exception from
     * the request is printed and no wait dialog appears.
     */
    private void addAliPayOrder() {
        try {
            PayApi.getInstance(this).addOrder(getHelper().getConfig("TOKEN"), pidList, currency, uid, payHandler);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showWaitDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With nothing selected and a non-empty catalog, the first product of the first group is used.
     * The upgrade order takes pidList's first id as an integer and the currency of the tapped
     * group's first product. Example: no selection and first product id "12" give an upgrade order
     * for product 12; a non-numeric id throws NumberFormatException.
     */
    private void upgradeService(int index) {
        if (pidList.size() == 0 && serviceList.size() > 0) {
            pidList.add(serviceList.get(0).getProducts().get(0).getId());
        }

        String currency = serviceList.get(index).getProducts().get(0).getCurrency();
        PayApi.getInstance(this).addUpgradeOrder(getHelper().getConfig("TOKEN"), currency, Integer.parseInt(pidList.get(0)), uid, payHandler);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showWaitDialog();
            }
        });

    }

    /**
     * Chooses the success or failure screen. When UbiaUtil.isDoubleClick reports a repeat, nothing
     * opens and this activity stays.
     */
    private void goPayResult(boolean success) {
        Intent intent = new Intent();
        if (success) {
            intent.setClass(this, PaySuccessActivity.class);
        } else {
            intent.setClass(this, PayFailedActivity.class);
        }

        if (UbiaUtil.isDoubleClick()) return;
        startActivity(intent);
        // The activity finishes unless this is an Alexa purchase for a device whose alexaStatus is
        // zero or less, in which case it stays beneath the result screen.
        if (!isAlexa || device.info.alexaStatus > 0) {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_cloud_pay);
        super.onCreate(savedInstanceState);

        ActivityManager.getAppManager().addActivity(this);
        setTitle(getString(R.string.my_cloud));
        sList = (DeviceServiceJsonBean.Data.SList) getIntent().getExtras().getSerializable("slist");
        if (sList != null) {
            nameTv.setText(sList.getName());
            uid = sList.getUid();
        } else {
            uid = getIntent().getStringExtra("uid");
            String name = getIntent().getStringExtra("name");
            nameTv.setText(name);
        }
        // A Chinese language setting makes Alipay the starting method; showPayDialog and
        // showPayUpgradeDialog recompute it anyway.
        if (UbiaUtil.isLanguageCns()) {
            payType = PayType.ALIPAY;
        }
        // The device looked up here is the one connected for Alexa purchases and released in
        // onDestroy.
        device = DeviceManager.getDevice(uid);
        rightTv.setText(getString(R.string.my_cloud_pay_record));
        DeviceLoginDispatcher.getInstance().setDelegate(this);
        PayDispatcher.getInstance().setDelegate(this);
        IoCtrlDispatcher.getInstance().setDelegate(this);
        initEventListener();
        initListView();
        getServiceList();
    }

    /**
     * The open button goes to onClick. The right title text opens the payment history for this
     * uid, guarded against double taps.
     */
    private void initEventListener() {
        openBtn.setOnClickListener(this);
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("uid", uid);
                intent.setClass(PayServiceActivity.this, PayHistoryActivity.class);
                if (UbiaUtil.isDoubleClick()) return;
                startActivity(intent);
            }
        });
    }

    /**
     * Both adapter buttons read the group position stored as an int in the tapped view's tag: the
     * first starts a free trial and the second an upgrade order.
     */
    private void initListView() {
        listAdapter = new ServiceListAdapter(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        freeTrial(pos);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        upgradeService(pos);
                    }
                }
        );
        serviceLv.setAdapter(listAdapter);

        // Returning false keeps the default expand and collapse behaviour, which drives the
        // listeners below.
        serviceLv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return false;
            }
        });

        // Collapsing a group deselects every product in it and removes their ids. The open button
        // is disabled and greyed only when no ids remain.
        serviceLv.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int i) {
                for (Products product : serviceList.get(i).getProducts()) {
                    listAdapter.statusHashMap.put(product.getId(), false);
                    pidList.remove(product.getId());
                }
                listAdapter.notifyDataSetChanged();
                if (pidList.size() == 0) {
                    openBtn.setEnabled(false);
                    openBtn.setTextColor(getResources().getColor(R.color.gray_color));
                }
            }
        });
        // Groups behave as an accordion. The selection is cleared, every other group is collapsed
        // (firing its collapse listener), and the expanded group's first product is preselected
        // with its currency. For Alexa, a device whose alexaStatus is 0 gets a tip dialog first.
        serviceLv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int i) {
                pidList.clear();
                // Only Resources.NotFoundException is caught here; any other exception propagates
                // out of the listener.
                try {
                    for (int j = 0; j < serviceList.size(); j++) {
                        if (j != i) {
                            serviceLv.collapseGroup(j);
                        }
                    }
                    if (serviceList.get(i).getIdent().equals("Alexa")) {
                        isAlexa = true;
                        if (device.info.alexaStatus == 0) {
                            DialogManager.getInstance().showTextDialog(PayServiceActivity.this, getString(R.string.pay_alexaid_first_tip), getString(R.string.ok), null);
                        }
                    } else {
                        isAlexa = false;
                    }

                    String id = serviceList.get(i).getProducts().get(0).getId();
                    currency = serviceList.get(i).getProducts().get(0).getCurrency();
                    listAdapter.statusHashMap.put(id, true);
                    pidList.add(id);
                    listAdapter.notifyDataSetChanged();
                    openBtn.setEnabled(true);
                    openBtn.setTextColor(getResources().getColor(cn.sylato.mvvm.R.color.orange));
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        // Within one group the products act like radio buttons that can also be unticked. Example
        // with products A and B, A selected: tapping B deselects A and selects B, taking B's
        // currency; tapping B again leaves pidList empty. This listener never disables the open
        // button, and returning true consumes the click.
        serviceLv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int j, long l) {

                String id = serviceList.get(i).getProducts().get(j).getId();
                for (Products product : serviceList.get(i).getProducts()) {

                    if (id.equals(product.getId())) {
                        if (listAdapter.statusHashMap.get(product.getId())) {
                            listAdapter.statusHashMap.put(product.getId(), false);
                            pidList.remove(product.getId());
                            LogUtils.dTag("dev..", "onChildClick 取消选定产品 :" + product.getId());
                        } else {
                            listAdapter.statusHashMap.put(product.getId(), true);
                            pidList.add(product.getId());
                            currency = product.getCurrency();
                            LogUtils.dTag("dev..", "onChildClick 已选定产品 :" + product.getId());
                        }
                    } else {
                        listAdapter.statusHashMap.put(product.getId(), false);
                        pidList.remove(product.getId());
                        LogUtils.dTag("dev..", "onChildClick 取消选定产品 11:" + product.getId());
                    }
                }

                listAdapter.notifyDataSetChanged();

                return true;
            }
        });
    }

    /**
     * Requests a free trial of the "Ucloud" service for this device. Code 0 shows a tip dialog
     * whose OK closes the screen; any other code shows the matching error toast.
     */
    private void freeTrial(int index) {
        DeviceServiceJsonBean req = new DeviceServiceJsonBean();
        DeviceServiceJsonBean.Request serviceRequest = req.new Request();
        serviceRequest.setToken(getHelper().getConfig("TOKEN"));
        serviceRequest.setDevice_uid(uid);
        serviceRequest.setService_ident("Ucloud");

        LogUtils.dTag("dev..freeTrial", "Service_ident=" + serviceList.get(index).getIdent());

        httpClient.serviceTrial(this, serviceRequest, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showWaitDialog();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                LogUtils.dTag("dev..", "freeTrial response:" + response.toString());
                dismissWaitDialog();
                int code = response.optInt("code");
                if (code == 0) {
                    DialogManager.getInstance().showTextDialog(PayServiceActivity.this, getString(R.string.my_cloud_free_tip), getString(R.string.ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogManager.getInstance().dismiss2();
                                    PayServiceActivity.this.finish();
                                }
                            });
                } else {
                    UbiaApiClient.showErrorToast(PayServiceActivity.this, code);
                }
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject response) {
                LogUtils.dTag("dev..", "freeTrial onFailure:" + throwable.getMessage());
                getHelper().showMessage(R.string.my_cloud_free_success);
                dismissWaitDialog();
            }
        });
    }

    /**
     * Fetches the device's Alexa state; on code 0 it parses the reply with Gson and passes the
     * Alexa id and end timestamp to the device commander. Called after a successful Alexa payment
     * result.
     */
    private void getAlexaStatus() {
        UbiaApiClient apiClient = UbiaApiClient.getInstance();
        AlexaJsonBean alexaJsonBean = new AlexaJsonBean();
        AlexaJsonBean.Alexa alexa = alexaJsonBean.new Alexa();
        alexa.setDevice_uid(uid);
        alexa.setToken(getHelper().getConfig("TOKEN"));
        apiClient.getAlexaStatus(this, alexa, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showWaitDialog();
            }

            @Override
            public void onFailure(Throwable throwable, JSONObject response) {
                dismissWaitDialog();
            }

            @Override
            public void onSuccess(int s, JSONObject response) {
                LogUtils.dTag("dev..", "getAlexaStatus response:" + response.toString());
                dismissWaitDialog();
                if (response.optInt("code") == 0) {
                    Gson gson = new Gson();
                    AlexaJsonBean.Alexa.Resp alexaResp = gson.fromJson(response.toString(), AlexaJsonBean.Alexa.Resp.class);
                    AlexaJsonBean.Alexa.Resp.DataBean dataBean = alexaResp.getData();
                    device.commander.setAlexaInfo(dataBean.getAlexa_id(), dataBean.getTimestamp_end());
                }
            }
        });
    }

    private void fillProductToUI() {
        // Both false flags are fixed here; only needUpgrade and currService vary between calls.
        listAdapter.setData(serviceList, sList, payType, false, false, needUpgrade, currService);
        dismissWaitDialog();
    }

    /**
     * Builds the method dialog for a new-service order, choosing the visible rows and the starting
     * payType from region, account, language and installed apps. It then shows the order's price
     * and wires the rows to this order's id and order id.
     */
    private void showPayDialog() {
        final View view = getLayoutInflater().inflate(R.layout.dialog_cloud_pay, null);

        // The Stripe row stays hidden unless the application flag enables Stripe.
        if (!UbiaApplication.isSupportStripe) {
            view.findViewById(R.id.cloud_pay_stripe_rl).setVisibility(View.GONE);
        }

        if (UbiaUtil.isCN(this)) {
            payType = PayType.ALIPAY;
            // In the CN region, PayPal web is chosen when the account name contains "@", the
            // purchase is Alexa and the device reports alexaSupport 1, or when the language is not
            // Chinese. Otherwise the PayPal, Stripe and PingPong rows are hidden and Alipay
            // remains.
            if ((getHelper().getConfig("USER_NAME").contains("@") && isAlexa && device.info.alexaSupport == 1)
                    || !UbiaUtil.isLanguageCns()) {//如果是邮箱并且购买的是alexa服务,或者不是中文语言环境,则走paypal
                payType = PayType.PAYPAL_WEB;
                view.findViewById(R.id.cloud_pay_paypal_rl).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.cloud_pay_paypal_rl).setVisibility(View.GONE);
                view.findViewById(R.id.cloud_pay_stripe_rl).setVisibility(View.GONE);
                view.findViewById(R.id.cloud_pay_pingpong_rl).setVisibility(View.GONE);
            }
        } else {
            //国际版用paypal
            payType = PayType.PAYPAL_WEB;
            view.findViewById(R.id.cloud_pay_weixin_rl).setVisibility(View.GONE);
            view.findViewById(R.id.cloud_pay_alipay_rl).setVisibility(View.GONE);
            view.findViewById(R.id.paypal_check_img).setVisibility(View.VISIBLE);
            // Outside CN, an installed Alipay gets the check mark, and WeChat gets it only when
            // Alipay is missing. Because payType stays PAYPAL_WEB, setPayOnClickListener then
            // hides these marks and marks the PayPal web row instead.
            AliPayHelper aliPayHelper = new AliPayHelper();
            if (aliPayHelper.isAlipayInstalled(this)) {
                view.findViewById(R.id.cloud_pay_alipay_rl).setVisibility(View.VISIBLE);
                view.findViewById(R.id.alipay_check_img).setVisibility(View.VISIBLE);
                view.findViewById(R.id.paypal_check_img).setVisibility(View.GONE);
                if (WxModule.getInstance().isInstalled() && !UbiaAppUtils.isXega()) {
                    view.findViewById(R.id.cloud_pay_weixin_rl).setVisibility(View.VISIBLE);
                }
            } else if (WxModule.getInstance().isInstalled() && !UbiaAppUtils.isXega()) {
                view.findViewById(R.id.cloud_pay_weixin_rl).setVisibility(View.VISIBLE);
                view.findViewById(R.id.weixin_check_img).setVisibility(View.VISIBLE);
                view.findViewById(R.id.paypal_check_img).setVisibility(View.GONE);
            }
        }

        // Zero in and out durations make the dialog appear and vanish without animation.
        bottomPaydDialog = new BottomPayDialog(this);
        bottomPaydDialog.contentView(view)
                .inDuration(0)
                .outDuration(0)
                .inInterpolator(new BounceInterpolator())
                .outInterpolator(new AnticipateInterpolator())
                .cancelable(true)
                .show();

        TextView payAmountTv = view.findViewById(R.id.pay_amount_tv);
        // Both prices come from the order data, so a later method change only switches which one
        // is shown.
        double usdPrice = order.getData().getamount_usd();
        double cnyPrice = order.getData().getamount_cny();
        showPayAmount(payAmountTv, usdPrice, cnyPrice);
        int id = order.getData().getId();
        String orderId = order.getData().getOrder_id();

        setPayOnClickListener(view, usdPrice, cnyPrice, payAmountTv, id, orderId);
    }

    /**
     * PayPal, PayPal web, Stripe and PingPong show the USD price as "$" + price + " USD"; Alipay
     * and WeChat show the CNY price after a yen sign. Example: 9.99 and PayPal web give "$9.99
     * USD".
     */
    private void showPayAmount(TextView textView, double usdPrice, double cnyPrice) {
        if (payType == PayType.PAYPAL || payType == PayType.PAYPAL_WEB || payType == PayType.SRTIPE || payType == PayType.PINGPONG) {
            textView.setText("$" + usdPrice + " USD");
        } else {
            textView.setText("￥" + cnyPrice);
        }
    }

    /**
     * Alipay and WeChat reopen the wait dialog and request a server signature. Native PayPal
     * creates a server PayPal order, the web methods open a page, and Stripe builds its page from
     * the stored order fields.
     */
    private void gotoPay(int id, String orderId) {
        switch (payType) {
            case ALIPAY:
                showWaitDialog();
                signOrder(orderId);
                break;

            case WEIXIN:
                showWaitDialog();
                signWxOrder(id, orderId);
                break;

            case PAYPAL:
                createPaypal(orderId);
                break;

            case PAYPAL_WEB:
                showPalPay(orderId);
                break;

            case SRTIPE:
                showStripePay(id);
                break;

            case PINGPONG:
                showPingpongPay(orderId);
                break;
        }
    }

    /**
     * The server PayPal order returns as HANDLER_PAYPALORDER and then opens the native button.
     */
    private void createPaypal(String orderId) {
        showWaitDialog();
        PayApi.getInstance(this).createPaypalOrder(orderId, payHandler);
    }

    /**
     * Replaces the method dialog with one holding the PayPal button. CreateOrder hands over the
     * server-made token, and onApprove sends the approved order id for server capture, which
     * returns as HANDLER_CAPTUREPAYPAL. Any exception while inflating or setting up is printed and
     * no button appears.
     */
    private void showPaypalButton(String orderToken) {
        if (bottomPaydDialog != null) {
            bottomPaydDialog.dismiss();
        }
        try {
            final View view = getLayoutInflater().inflate(R.layout.dialog_paypal_button, null);
            PaymentButton payPalButton = (PayPalButton) view.findViewById(R.id.payPalButton);
            bottomPaydDialog = new BottomPayDialog(this);
            bottomPaydDialog.contentView(view)
                    .inDuration(0)
                    .outDuration(0)
                    .inInterpolator(new BounceInterpolator())
                    .outInterpolator(new AnticipateInterpolator())
                    .cancelable(true)
                    .show();

            payPalButton
                    .setup(
                            new CreateOrder() {
                                @Override
                                public void create(CreateOrderActions createOrderActions) {
                                    try {
                                        createOrderActions.set(orderToken);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            },
                            new OnApprove() {
                                @Override
                                public void onApprove(Approval approval) {
                                    LogUtils.dTag("dev..", "onApprove:" + approval.getData().getOrderId());
                                    PayApi.getInstance(PayServiceActivity.this).capturePaypalOrder(getHelper().getConfig("TOKEN"), approval.getData().getOrderId(), payHandler);
                                }
                            }
                    );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the PayPal page address from the login token and order id and opens it with the flag
     * true; PingPong below passes false.
     */
    private void showPalPay(String orderId) {
        dismissWaitDialog();
        String token = getHelper().getConfig("TOKEN");
        String url = PayApi.getInstance(context).getPaypalUrl(token, orderId);
        PayApi.getInstance(this).openPayPage(this, url, true);
    }


    private void showPingpongPay(String orderId) {
        dismissWaitDialog();
        String token = getHelper().getConfig("TOKEN");
        String url = PayApi.getInstance(context).getPingpongUrl(token, orderId);
        PayApi.getInstance(this).openPayPage(this, url, false);
    }

    /**
     * Takes order id, subject and price from order, or from upgradeOrder when order is null; with
     * neither, it uses empty strings and 0. The price is the first detail's USD amount shown as
     * "$" + price, e.g. 4.5 becomes "$4.5". The page opens in WebActivity with an empty title.
     */
    private void showStripePay(int id) {
        dismissWaitDialog();
        String token = getHelper().getConfig("TOKEN");
        String orderId = "";
        double price = 0;
        String subject = "";
        if (order != null) {
            orderId = order.getData().getOrder_id();
            price = order.getData().getDetails().get(0).getamount_usd();
            subject = order.getData().getSubject();
        } else if (upgradeOrder != null) {
            orderId = upgradeOrder.getData().getOrder_id();
            price = upgradeOrder.getData().getDetails().get(0).getAmount_usd();
            subject = upgradeOrder.getData().getSubject();
        }

        String url = PayApi.getInstance(this).getStripeUrl(token, orderId, subject, "$" + price);

        Intent intent = new Intent(PayServiceActivity.this, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "");
        if (UbiaUtil.isDoubleClick()) return;
        startActivity(intent);
    }

    /**
     * Each method row shows only its own check mark, sets payType and redraws the price in that
     * method's currency. The Pay button runs gotoPay with the id and order id captured here, then
     * closes the dialog.
     */
    private void setPayOnClickListener(View view, double usdPrice, double cnyPrice, TextView textView, int id, String orderId) {
        // When the dialog starts on PayPal web, every other check mark is hidden so only the web
        // PayPal row looks selected and the price shows in USD.
        if (payType == PayType.PAYPAL_WEB) {
            view.findViewById(R.id.alipay_check_img).setVisibility(View.GONE);
            view.findViewById(R.id.weixin_check_img).setVisibility(View.GONE);
            view.findViewById(R.id.paypal_check_img).setVisibility(View.GONE);
            view.findViewById(R.id.stripe_check_img).setVisibility(View.GONE);
            view.findViewById(R.id.pingpong_check_img).setVisibility(View.GONE);
            view.findViewById(R.id.paypal_check_web_img).setVisibility(View.VISIBLE);
            showPayAmount(textView, usdPrice, cnyPrice);
        }
        view.findViewById(R.id.cloud_pay_alipay_rl).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view.findViewById(R.id.alipay_check_img).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.weixin_check_img).setVisibility(View.GONE);
                        view.findViewById(R.id.paypal_check_img).setVisibility(View.GONE);
                        view.findViewById(R.id.stripe_check_img).setVisibility(View.GONE);
                        view.findViewById(R.id.pingpong_check_img).setVisibility(View.GONE);
                        view.findViewById(R.id.paypal_check_web_img).setVisibility(View.GONE);
                        payType = PayType.ALIPAY;
                        showPayAmount(textView, usdPrice, cnyPrice);
                    }
                }
        );
        view.findViewById(R.id.cloud_pay_pingpong_rl).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view.findViewById(R.id.alipay_check_img).setVisibility(View.GONE);
                        view.findViewById(R.id.weixin_check_img).setVisibility(View.GONE);
                        view.findViewById(R.id.paypal_check_img).setVisibility(View.GONE);
                        view.findViewById(R.id.pingpong_check_img).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.stripe_check_img).setVisibility(View.GONE);
                        view.findViewById(R.id.paypal_check_web_img).setVisibility(View.GONE);
                        payType = PayType.PINGPONG;
                        showPayAmount(textView, usdPrice, cnyPrice);
                    }
                }
        );
        view.findViewById(R.id.cloud_pay_weixin_rl).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view.findViewById(R.id.alipay_check_img).setVisibility(View.GONE);
                        view.findViewById(R.id.weixin_check_img).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.paypal_check_img).setVisibility(View.GONE);
                        view.findViewById(R.id.stripe_check_img).setVisibility(View.GONE);
                        view.findViewById(R.id.pingpong_check_img).setVisibility(View.GONE);
                        view.findViewById(R.id.paypal_check_web_img).setVisibility(View.GONE);
                        payType = PayType.WEIXIN;
                        showPayAmount(textView, usdPrice, cnyPrice);
                    }
                }
        );
        view.findViewById(R.id.cloud_pay_paypal_web_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view.findViewById(R.id.alipay_check_img).setVisibility(View.GONE);
                        view.findViewById(R.id.weixin_check_img).setVisibility(View.GONE);
                        view.findViewById(R.id.paypal_check_img).setVisibility(View.GONE);
                        view.findViewById(R.id.stripe_check_img).setVisibility(View.GONE);
                        view.findViewById(R.id.pingpong_check_img).setVisibility(View.GONE);
                        view.findViewById(R.id.paypal_check_web_img).setVisibility(View.VISIBLE);
                        payType = PayType.PAYPAL_WEB;
                        showPayAmount(textView, usdPrice, cnyPrice);
                    }
                }
        );
        view.findViewById(R.id.cloud_pay_paypal_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view.findViewById(R.id.alipay_check_img).setVisibility(View.GONE);
                        view.findViewById(R.id.weixin_check_img).setVisibility(View.GONE);
                        view.findViewById(R.id.paypal_check_img).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.stripe_check_img).setVisibility(View.GONE);
                        view.findViewById(R.id.pingpong_check_img).setVisibility(View.GONE);
                        view.findViewById(R.id.paypal_check_web_img).setVisibility(View.GONE);
                        payType = PayType.PAYPAL;
                        showPayAmount(textView, usdPrice, cnyPrice);
                    }
                }
        );

        view.findViewById(R.id.cloud_pay_stripe_rl).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view.findViewById(R.id.alipay_check_img).setVisibility(View.GONE);
                        view.findViewById(R.id.weixin_check_img).setVisibility(View.GONE);
                        view.findViewById(R.id.paypal_check_img).setVisibility(View.GONE);
                        view.findViewById(R.id.pingpong_check_img).setVisibility(View.GONE);
                        view.findViewById(R.id.stripe_check_img).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.paypal_check_web_img).setVisibility(View.GONE);
                        payType = PayType.SRTIPE;
                        showPayAmount(textView, usdPrice, cnyPrice);
                    }
                }
        );

        // gotoPay reads payType at tap time, so the last row the user tapped decides the payment
        // path.
        view.findViewById(R.id.cloud_pay_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoPay(id, orderId);
                        bottomPaydDialog.dismiss();
                    }
                }
        );


    }

    /**
     * Builds the same method dialog for the pending upgrade order, with the Stripe row always
     * hidden. In CN, a locale tag containing "tw", "hant" or "hk" chooses PayPal web, e.g.
     * "zh-hant-tw"; "zh-cn" keeps Alipay and hides the PayPal and PingPong rows. Outside CN the
     * app-based row choice matches showPayDialog.
     */
    private void showPayUpgradeDialog() {
        final View view = getLayoutInflater().inflate(R.layout.dialog_cloud_pay, null);

        view.findViewById(R.id.cloud_pay_stripe_rl).setVisibility(View.GONE);

        if (UbiaUtil.isCN(this)) {
            String lan3 = Locale.getDefault().toLanguageTag().toLowerCase();
            payType = PayType.ALIPAY;
            //选择繁体时使用paypal
            if (lan3.contains("tw") || lan3.contains("hant") || lan3.contains("hk")) {
                payType = PayType.PAYPAL_WEB;
                view.findViewById(R.id.cloud_pay_paypal_rl).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.cloud_pay_paypal_rl).setVisibility(View.GONE);
                view.findViewById(R.id.cloud_pay_pingpong_rl).setVisibility(View.GONE);
            }
        } else {
            payType = PayType.PAYPAL_WEB;
            view.findViewById(R.id.cloud_pay_weixin_rl).setVisibility(View.GONE);
            view.findViewById(R.id.cloud_pay_alipay_rl).setVisibility(View.GONE);
            view.findViewById(R.id.paypal_check_img).setVisibility(View.VISIBLE);
            AliPayHelper aliPayHelper = new AliPayHelper();
            if (aliPayHelper.isAlipayInstalled(this)) {
                view.findViewById(R.id.cloud_pay_alipay_rl).setVisibility(View.VISIBLE);
                view.findViewById(R.id.alipay_check_img).setVisibility(View.VISIBLE);
                view.findViewById(R.id.paypal_check_img).setVisibility(View.GONE);
                if (WxModule.getInstance().isInstalled() && !UbiaAppUtils.isXega()) {
                    view.findViewById(R.id.cloud_pay_weixin_rl).setVisibility(View.VISIBLE);
                }
            } else if (WxModule.getInstance().isInstalled() && !UbiaAppUtils.isXega()) {
                view.findViewById(R.id.cloud_pay_weixin_rl).setVisibility(View.VISIBLE);
                view.findViewById(R.id.weixin_check_img).setVisibility(View.VISIBLE);
                view.findViewById(R.id.paypal_check_img).setVisibility(View.GONE);
            }
        }

        bottomPaydDialog = new BottomPayDialog(this);
        bottomPaydDialog.contentView(view)
                .inDuration(0)
                .outDuration(0)
                .inInterpolator(new BounceInterpolator())
                .outInterpolator(new AnticipateInterpolator())
                .cancelable(true)
                .show();

        TextView payAmountTv = view.findViewById(R.id.pay_amount_tv);
        // Prices come from the upgrade order's own amounts rather than its details list, unlike
        // showStripePay.
        double usdPrice = upgradeOrder.getData().getAmount_usd();
        double cnyPrice = upgradeOrder.getData().getAmount_cny();
        showPayAmount(payAmountTv, usdPrice, cnyPrice);
        int id = upgradeOrder.getData().getId();
        String orderId = upgradeOrder.getData().getOrder_id();

        setPayOnClickListener(view, usdPrice, cnyPrice, payAmountTv, id, orderId);
    }

    /**
     * Only IO-control type 55 is handled, by reading the status byte at index 6 of its payload;
     * any other type is ignored.
     */
    @Override
    public void IOCtrlResultCallback(int session, int channel, int IOCtrlType, byte[] data, int length) {
        switch (IOCtrlType) {
            case 55: {
                // a zero status byte means the device accepted the Alexa change
                if (data[6] == 0) {
                    updateAlexaStatus();
                }

            }
            break;

        }
    }

    /**
     * Tells the server to update this device's Alexa status. Success is only logged and failure
     * only closes the wait dialog, so the screen does not change either way.
     */
    private void updateAlexaStatus() {
        UbiaApiClient apiClient = UbiaApiClient.getInstance();
        AlexaJsonBean alexaJsonBean = new AlexaJsonBean();
        AlexaJsonBean.AlexaUst alexaUst = alexaJsonBean.new AlexaUst();
        alexaUst.setDevice_uid(uid);
        alexaUst.setToken(getHelper().getConfig("TOKEN"));
        apiClient.alexaUpdate(this, alexaUst, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int s, JSONObject response) {
                LogUtils.dTag("dev..", "getSimCardService response:" + response.toString());
            }


            @Override
            public void onFailure(Throwable throwable, JSONObject response) {
                dismissWaitDialog();
            }
        });
    }


    @Override
    protected void onPause() {
        dismissWaitDialog();

        if (bottomPaydDialog != null && bottomPaydDialog.isShowing()) {
            bottomPaydDialog.dismiss();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (device != null) {
            device.release();
        }

        super.onDestroy();
    }


    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.open_btn) {
            if (isAlexa) {
                long day = getExpireDay(sList.getService().getAlexa().getService_end());
                if (day > expireDay) {
                    String orderIdestStr = String.format(getString(R.string.days_of_service_left), day);
                    DialogManager.getInstance().showOkDialog(this, null, getString(R.string.ok), orderIdestStr, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogManager.getInstance().dismiss2();
                            if (device.info.alexaStatus == 0) {
                                showWaitDialog();
                                device.connect();
                            } else {
                                addAliPayOrder();
                            }
                        }
                    });
                } else {
                    if (device.info.alexaStatus == 0) {
                        showWaitDialog();
                        device.connect();
                    } else {
                        addAliPayOrder();
                    }
                }
            } else {
                long day = getExpireDay(sList.getService().getUcloud().getService_end());
                if (day > expireDay) {
                    String orderIdestStr = String.format(getString(R.string.days_of_service_left), day);
                    DialogManager.getInstance().showOkDialog(this, null, getString(R.string.ok), orderIdestStr, new View.OnClickListener() {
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

    /**
     * Subtracts the current time in seconds from the converted end value and divides by 86400
     * seconds per day, truncating toward zero. Example: a difference of 190000 gives 2 days; an
     * end already past gives zero or a negative count.
     */
    private long getExpireDay(String serviceEnd) {
        long servieEnd = DateUtil.formatToCloudSaveDateStyleMs(serviceEnd);
        long now = System.currentTimeMillis() / 1000;
        return (servieEnd - now) / 86400;
    }


    @Override
    public void payCompleteCallback() {
        if (isAlexa)
            finish();
    }

    @Override
    public void payResultCallback(int type) {
        if (type == 0 && isAlexa) {
            getAlexaStatus();
        }

    }

    @Override
    public void DeviceLoginCallbackToUiInterface(String s, byte[] bytes, String s1) {

    }

    @Override
    public void DeviceStateCallbackToUiInterface(String s, int state) {
        // Closes the wait dialog that onClick opened before device.connect(), whatever the new
        // state is.
        dismissWaitDialog();
        // This posts at most one HANDLER_CONNECT: hasMessages stops repeated state callbacks
        // within the one-second delay from placing duplicate orders. The connection-failure
        // message is shown for the other states.
        if (state == 3 || state == 4 || state == 5) {
            if (!payHandler.hasMessages(HANDLER_CONNECT)) {
                payHandler.sendEmptyMessageDelayed(HANDLER_CONNECT, 1000);
            }
        } else {
            getHelper().showMessage(getString(R.string.connection_fail));
        }
    }
}
