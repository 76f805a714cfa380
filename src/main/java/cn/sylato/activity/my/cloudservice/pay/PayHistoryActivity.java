/*
 * Shows one device's order history and lets the user pay an unpaid order through one of several
 * payment channels. onResume asks PayApi for the history, and payHandler's message 6 turns the
 * reply into historyList and passes it to the adapter. Tapping an unpaid row opens a bottom
 * dialog: each row there sets payType, and the confirm button calls gotoPay, which either opens a
 * pay page or sends a request whose reply comes back to payHandler by message code. Every outcome
 * ends in goPayResult, which opens the success or failed screen and finishes this one. For an
 * Alexa order on a device without alexaSupport, the device connects first, and the dialog reopens
 * later from DeviceStateCallbackToUiInterface.
 */
package cn.sylato.activity.my.cloudservice.pay;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import cn.sylato.UBell.R;
import cn.sylato.UbiaApplication;
import cn.sylato.base.BaseActivity;
import cn.sylato.bean.json.AlexaJsonBean;
import cn.sylato.mv.utils.UbiaAppUtils;
import cn.sylato.ubox.wxapi.WxModule;
import cn.sylato.util.StringUtils;
import cn.sylato.util.UbiaUtil;
import cn.sylato.widget.ServiceHistoryListAdapter;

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
import com.service.pay.json.order.OrderList;
import com.service.pay.json.sign.PaySign;
import com.service.pay.paypal.CaptruePaypalOrder;
import com.service.pay.paypal.PaypalOrderInfo;
import com.service.pay.weixin.gsonbean.WeixinOrder;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.callback.DeviceLoginCallback;
import app.callback.DeviceLoginDispatcher;
import app.callback.IoCtrlCallback;
import app.callback.IoCtrlDispatcher;
import app.callback.PayCallback;
import app.callback.PayDispatcher;

import api.UbiaApiClient;

import camera.CameraDevice;

import manager.DeviceManager;

import bottomdialog.BottomPayDialog;

import pay.PayApi;
import pay.PayType;

import alipay.AliPayHelper;

/**
 * @Description:历史页面
 */

public class PayHistoryActivity extends BaseActivity implements DeviceLoginCallback, PayCallback, IoCtrlCallback {
    /**
     * Rows here map by position onto historyList, and the click listener in initView indexes
     * historyList with that position.
     */
    @BindView(R.id.list_history)
    public ListView historyLv;

    /**
     * Holds whichever bottom dialog is current. showPaypalButton dismisses the method picker and
     * replaces it with the PayPal button dialog, and onPause dismisses whichever one is showing.
     */
    private BottomPayDialog bottomPaydDialog;

    private String uid;

    /**
     * The selected payment channel. initView and showPayDialog set it from the region, row clicks
     * in the dialog overwrite it, and gotoPay reads it when the confirm button is pressed.
     */
    private PayType payType = PayType.PAYPAL;
    /**
     * The row position, saved before device.connect(), so that message 7 reopens the pay dialog
     * for the same order.
     */
    private int index;
    /**
     * Set from the first product subject of the tapped row. payResultCallback refreshes the Alexa
     * status only while it is true, and showPayDialog uses it when choosing PayPal web in CN.
     */
    private boolean isAlexa;
    private ServiceHistoryListAdapter adapter;
    private ProgressDialog progressDialog;
    /**
     * Looked up by the uid extra. When it is null, a tap on an unpaid Alexa row does nothing.
     */
    private CameraDevice device;
    /**
     * Rebuilt on every history reply. List click positions index into it directly.
     */
    private List<OrderList.DataBean.InfosBean> historyList;

    /**
     * Handler passed to PayApi.alipay and AliPayHelper.pay. It acts only on message 99, whose obj
     * is the result string.
     */
    private Handler alipayHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 99) {
                // The match is case-sensitive, so a result that holds only a lower-case "success"
                // goes to the failure screen.
                if (((String) message.obj).contains("Success")) {
                    goPayResult(true);
                } else {
                    goPayResult(false);
                }
            }
            return false;
        }
    });
    /**
     * Receives every PayApi reply for this screen plus the delayed reopen message 7. The message
     * code picks the action, and each payload sits in the message Bundle under keys such as
     * "sign", "history", "paypal" or "capture".
     */
    Handler payHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Any incoming message closes the wait dialog that was shown before its request,
            // whatever the code.
            dismissWaitDialog();
            switch (message.what) {
                // Alipay signature reply. The order string is handed to the Alipay SDK, whose
                // result returns on alipayHandler as message 99.
                case 3:
                    PaySign sign = (PaySign) message.getData().getSerializable("sign");
                    if (sign != null) {
                        PayApi.getInstance(context).alipay(PayHistoryActivity.this, sign.getOrderInfo(), alipayHandler);
                    }
                    break;
                case 4:
                    // Unlike alipayHandler, this check looks for a lower-case "success" in the
                    // "verify" string.
                    String result = message.getData().getString("verify");
                    if (result.contains("success")) {
                        goPayResult(true);
                    } else {
                        goPayResult(false);
                    }
                    break;
                // Order history reply.
                case 6:
                    OrderList ol = (OrderList) message.getData().getSerializable("history");
                    if (ol != null) {
                        List<OrderList.DataBean.InfosBean> tmpList = ol.getData().getInfos();
                        historyList = new ArrayList<>();
                        for (OrderList.DataBean.InfosBean bean : tmpList) {
                            // An order with no product list that is flagged as an upgrade is kept
                            // as a single row.
                            if (bean.getProducts() == null && bean.getOrder_base_info().isIs_upgrade()) {
                                historyList.add(bean);
                                continue;
                            }
                            // An order is added once for each non-subscription product. So an
                            // order with two such products shows as two rows, and an order whose
                            // products are all subscriptions is left out.
                            for (OrderList.DataBean.InfosBean.ProductsBean bean1 : bean.getProducts()) {
                                if (!bean1.isIs_subscription()) {
                                    historyList.add(bean);
                                }
                            }
                        }
                        // An empty filtered list leaves the adapter's earlier rows as they were.
                        if (historyList.size() > 0) {
                            adapter.setData(historyList);
                        }
                    }
                    break;
                case 5:
                    // WeChat signature reply. The prepared order goes to PayApi.weixinPay, and no
                    // result message for it is handled in this handler.
                    WeixinOrder weixinOrder = (WeixinOrder) message.getData().getSerializable("sign");
                    if (weixinOrder != null) {
                        PayApi.getInstance(context).weixinPay(weixinOrder);
                    }
                    break;
                case 7:
                    // Sent one second after the device reports state 3, 4 or 5. It reopens the
                    // dialog at the saved index.
                    showPayDialog(index);
                    break;
                case 9:
                    // The server created a PayPal order, and its PayPal order id drives the in-app
                    // PayPal button.
                    PaypalOrderInfo order = (PaypalOrderInfo) message.getData().getSerializable("paypal");
                    if (order != null) {
                        showPaypalButton(order.getData().getPaypal_order_id());
                    }
                    break;
                case 10:
                    // Capture reply. An empty prompt message counts as failure; otherwise a
                    // case-insensitive "success" in it counts as paid, and an exception while
                    // checking is only logged.
                    CaptruePaypalOrder.Resp paypalOrder = (CaptruePaypalOrder.Resp) message.getData().getSerializable("capture");
                    LogUtils.dTag("guo..", "paypalOrder=" + paypalOrder + ",paypalOrder.getPrompt_message()=" + (paypalOrder.getData().getPrompt_message()));
                    if (!StringUtils.isEmpty(paypalOrder.getData().getPrompt_message())) {
                        try {
                            if (paypalOrder.getData().getPrompt_message().toLowerCase().contains("success")) {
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
                case -1:
                    // Error reply. Its "msg" text is shown to the user as is.
                    String msg = message.getData().getString("msg");
                    getHelper().showMessage(msg);
                    break;
            }
            return false;
        }
    });

    /**
     * Reached through PayDispatcher. A result of 0 on an Alexa order fetches the Alexa status,
     * which then pushes the Alexa id and end time to the device; all other results are ignored.
     */
    @Override
    public void payResultCallback(int result) {
        if (result == 0 && isAlexa) {
            getAlexaStatus();
        }
    }

    @Override
    public void payCompleteCallback() {
    }

    /**
     * Reached through DeviceLoginDispatcher, which onCreate points at this activity. The wait
     * dialog is closed whatever the state.
     */
    @Override
    public void DeviceStateCallbackToUiInterface(String s, int i) {
        dismissWaitDialog();
        // States 3, 4 and 5 queue message 7 one second later, and message 7 reopens the pay dialog
        // at the saved index. The hasMessages check keeps repeated state callbacks from queuing
        // more than one reopen. The other states show the connection failure.
        if (i == 3 || i == 4 || i == 5) {
            if (!payHandler.hasMessages(7)) {
                payHandler.sendEmptyMessageDelayed(7, 1000);
            }
        } else {
            getHelper().showMessage(getString(R.string.connection_fail));
        }
    }

    @Override
    public void DeviceLoginCallbackToUiInterface(String s, byte[] bytes, String s1) {
    }

    /**
     * Reached through IoCtrlDispatcher. Only offset 55 is handled, and a zero at data[6] sends the
     * Alexa update to the server, so data must hold at least seven bytes for that offset.
     */
    @Override
    public void IOCtrlResultCallback(int ioType, int ioIndex, int offset, byte[] data, int datasize) {
        switch (offset) {
            case 55:
                if (data[6] == 0) {
                    updateAlexaStatus();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate runs, and the uid extra then selects both the
        // device and the history request.
        setContentView(R.layout.activity_pay_record);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.my_cloud_pay_record_1));

        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        Log.d("guo..","uid="+uid);
        device = DeviceManager.getDevice(uid);
        initView();

        // All three dispatchers get this activity as delegate, so device state, pay results and IO
        // control replies all arrive here.
        DeviceLoginDispatcher.getInstance().setDelegate(this);
        PayDispatcher.getInstance().setDelegate(this);
        IoCtrlDispatcher.getInstance().setDelegate(this);

    }

    @Override
    protected void onPause() {
        // Both the wait dialog and the pay dialog are closed when the activity leaves the
        // foreground.
        dismissWaitDialog();
        if (bottomPaydDialog != null && bottomPaydDialog.isShowing()) {
            bottomPaydDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // History is requested on every resume, so the list is fetched again after returning from
        // an external pay page.
        if (uid != null) {
            initData(uid);
        }
    }

    /**
     * 初始化页面数据
     *
     * @param uid
     */
    private void initData(String uid) {
        getPayHistory(uid);
    }

    /**
     * 初始化页面view
     */
    private void initView() {
        // The starting channel is Alipay for CN and PayPal otherwise. showPayDialog sets it again
        // each time the dialog opens.
        if (UbiaUtil.isCN(this)) {
            payType = PayType.ALIPAY;
        }
        adapter = new ServiceHistoryListAdapter(this);
        historyLv.setAdapter(adapter);
        historyLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes historyList, so historyList must hold the same rows in the same
                // order as the adapter.
                boolean is_paid = historyList.get(position).getOrder_base_info().isIs_paid();
                List<OrderList.DataBean.InfosBean.ProductsBean> productsBeanList = historyList.get(position).getProducts();
                // When the row has no product list, as with upgrade orders, isAlexa keeps the
                // value from the previous tap.
                if (productsBeanList != null)
                    isAlexa = productsBeanList.get(0).getSubject().equals("Alexa");
                // Taps on paid orders do nothing.
                if (!is_paid) {
                    if (isAlexa) {
                        // An Alexa order needs the device. A nonzero alexaSupport opens the dialog
                        // at once; otherwise the position is saved and the device connects, and
                        // message 7 opens the dialog later.
                        if (device != null) {
                            if (device.info.alexaSupport != 0) {
                                showPayDialog(position);
                            } else {
                                index = position;
                                device.connect();
                            }
                        }
                    } else {
                        showPayDialog(position);
                    }
                }
            }
        });
    }

    /**
     * 支付弹框
     */
    private void showPayDialog(final int position) {
        // Builds the method picker. The region and language decide which rows show and which
        // channel starts selected; then the dialog opens and setPayOnClickListener wires the rows.
        final View root = getLayoutInflater().inflate(R.layout.dialog_cloud_pay, null);
        if (!UbiaApplication.isSupportStripe) {
            root.findViewById(R.id.cloud_pay_stripe_rl).setVisibility(View.GONE);
        }
        if (UbiaUtil.isCN(this)) {
            payType = PayType.ALIPAY;
            // In CN, PayPal web is chosen when the user name holds "@" and the order is Alexa on a
            // device with alexaSupport 1, or when UbiaUtil.isLanguageCns() is false. Otherwise the
            // PayPal, stripe and pingpong rows are hidden and Alipay stays selected.
            if ((getHelper().getConfig("USER_NAME").contains("@") && isAlexa && device.info.alexaSupport == 1) || !UbiaUtil.isLanguageCns()) {
                payType = PayType.PAYPAL_WEB;
                root.findViewById(R.id.cloud_pay_paypal_rl).setVisibility(View.VISIBLE);
            } else {
                root.findViewById(R.id.cloud_pay_paypal_rl).setVisibility(View.GONE);
                root.findViewById(R.id.cloud_pay_stripe_rl).setVisibility(View.GONE);
                root.findViewById(R.id.cloud_pay_pingpong_rl).setVisibility(View.GONE);
            }
        } else {
            // Outside CN, the Alipay and WeChat rows show only when their app is installed and
            // UbiaAppUtils.isXega() is false. payType stays PAYPAL_WEB, so setPayOnClickListener
            // later shows only the web PayPal check mark.
            payType = PayType.PAYPAL_WEB;
            root.findViewById(R.id.cloud_pay_weixin_rl).setVisibility(View.GONE);
            root.findViewById(R.id.cloud_pay_alipay_rl).setVisibility(View.GONE);
            root.findViewById(R.id.paypal_check_img).setVisibility(View.VISIBLE);
            if (new AliPayHelper().isAlipayInstalled(this) && !UbiaAppUtils.isXega()) {
                root.findViewById(R.id.cloud_pay_alipay_rl).setVisibility(View.VISIBLE);
                root.findViewById(R.id.alipay_check_img).setVisibility(View.VISIBLE);
                root.findViewById(R.id.paypal_check_img).setVisibility(View.GONE);
                if (WxModule.getInstance().isInstalled()) {
                    root.findViewById(R.id.cloud_pay_weixin_rl).setVisibility(View.VISIBLE);
                }
            } else if (WxModule.getInstance().isInstalled() && !UbiaAppUtils.isXega()) {
                root.findViewById(R.id.cloud_pay_weixin_rl).setVisibility(View.VISIBLE);
                root.findViewById(R.id.weixin_check_img).setVisibility(View.VISIBLE);
                root.findViewById(R.id.paypal_check_img).setVisibility(View.GONE);
            }
        }
        // Any exception while building or showing the dialog is only logged, and no dialog is left
        // open.
        try {
            bottomPaydDialog = new BottomPayDialog(this);
            bottomPaydDialog
                    .contentView(root)
                    .inDuration(0)
                    .outDuration(0)
                    .inInterpolator(new BounceInterpolator())
                    .outInterpolator(new AnticipateInterpolator())
                    .cancelable(true)
                    .show();
            final TextView priceTv = root.findViewById(R.id.pay_amount_tv);
            // The listeners capture position, so the confirm button pays the same order whose
            // amount is shown.
            showPayAmount(priceTv, position);
            setPayOnClickListener(root, position, priceTv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each row click shows only its own check mark, stores its channel in payType and refreshes
     * the amount. The confirm button pays with whatever payType holds at that moment.
     */
    private void setPayOnClickListener(final View root, final int position, final TextView priceTv) {
        // The PAYPAL_WEB start state gets the same check marks as a tap on the web PayPal row.
        if (payType == PayType.PAYPAL_WEB) {
            root.findViewById(R.id.alipay_check_img).setVisibility(View.GONE);
            root.findViewById(R.id.weixin_check_img).setVisibility(View.GONE);
            root.findViewById(R.id.paypal_check_img).setVisibility(View.GONE);
            root.findViewById(R.id.stripe_check_img).setVisibility(View.GONE);
            root.findViewById(R.id.pingpong_check_img).setVisibility(View.GONE);
            root.findViewById(R.id.paypal_check_web_img).setVisibility(View.VISIBLE);
            showPayAmount(priceTv, position);
        }
        /**支付宝*/
        root.findViewById(R.id.cloud_pay_alipay_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                root.findViewById(R.id.alipay_check_img).setVisibility(View.VISIBLE);
                root.findViewById(R.id.weixin_check_img).setVisibility(View.GONE);
                root.findViewById(R.id.paypal_check_img).setVisibility(View.GONE);
                root.findViewById(R.id.stripe_check_img).setVisibility(View.GONE);
                root.findViewById(R.id.pingpong_check_img).setVisibility(View.GONE);
                root.findViewById(R.id.paypal_check_web_img).setVisibility(View.GONE);
                payType = PayType.ALIPAY;
                showPayAmount(priceTv, position);
            }
        });
        /**pingpong*/
        root.findViewById(R.id.cloud_pay_pingpong_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                root.findViewById(R.id.alipay_check_img).setVisibility(View.GONE);
                root.findViewById(R.id.weixin_check_img).setVisibility(View.GONE);
                root.findViewById(R.id.paypal_check_img).setVisibility(View.GONE);
                root.findViewById(R.id.pingpong_check_img).setVisibility(View.VISIBLE);
                root.findViewById(R.id.stripe_check_img).setVisibility(View.GONE);
                root.findViewById(R.id.paypal_check_web_img).setVisibility(View.GONE);
                payType = PayType.PINGPONG;
                showPayAmount(priceTv, position);
            }
        });
        /**微信*/
        root.findViewById(R.id.cloud_pay_weixin_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                root.findViewById(R.id.alipay_check_img).setVisibility(View.GONE);
                root.findViewById(R.id.weixin_check_img).setVisibility(View.VISIBLE);
                root.findViewById(R.id.paypal_check_img).setVisibility(View.GONE);
                root.findViewById(R.id.stripe_check_img).setVisibility(View.GONE);
                root.findViewById(R.id.pingpong_check_img).setVisibility(View.GONE);
                root.findViewById(R.id.paypal_check_web_img).setVisibility(View.GONE);
                payType = PayType.WEIXIN;
                showPayAmount(priceTv, position);
            }
        });
        /**paypal(内支付)*/
        root.findViewById(R.id.cloud_pay_paypal_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                root.findViewById(R.id.alipay_check_img).setVisibility(View.GONE);
                root.findViewById(R.id.weixin_check_img).setVisibility(View.GONE);
                root.findViewById(R.id.paypal_check_img).setVisibility(View.VISIBLE);
                root.findViewById(R.id.paypal_check_web_img).setVisibility(View.GONE);
                root.findViewById(R.id.pingpong_check_img).setVisibility(View.GONE);
                root.findViewById(R.id.stripe_check_img).setVisibility(View.GONE);
                payType = PayType.PAYPAL;
                showPayAmount(priceTv, position);
            }
        });
        /**paypal(外支付)*/
        root.findViewById(R.id.cloud_pay_paypal_web_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                root.findViewById(R.id.alipay_check_img).setVisibility(View.GONE);
                root.findViewById(R.id.weixin_check_img).setVisibility(View.GONE);
                root.findViewById(R.id.paypal_check_img).setVisibility(View.GONE);
                root.findViewById(R.id.stripe_check_img).setVisibility(View.GONE);
                root.findViewById(R.id.pingpong_check_img).setVisibility(View.GONE);
                root.findViewById(R.id.paypal_check_web_img).setVisibility(View.VISIBLE);
                payType = PayType.PAYPAL_WEB;
                showPayAmount(priceTv, position);
            }
        });
        /**stripe*/
        root.findViewById(R.id.cloud_pay_stripe_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                root.findViewById(R.id.alipay_check_img).setVisibility(View.GONE);
                root.findViewById(R.id.weixin_check_img).setVisibility(View.GONE);
                root.findViewById(R.id.paypal_check_img).setVisibility(View.GONE);
                root.findViewById(R.id.paypal_check_web_img).setVisibility(View.GONE);
                root.findViewById(R.id.pingpong_check_img).setVisibility(View.GONE);
                root.findViewById(R.id.stripe_check_img).setVisibility(View.VISIBLE);
                payType = PayType.SRTIPE;
                showPayAmount(priceTv, position);
            }
        });
        /**确认支付*/
        root.findViewById(R.id.cloud_pay_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker closes before gotoPay runs, so the in-app PayPal flow can later put
                // its own dialog into bottomPaydDialog.
                bottomPaydDialog.dismiss();
                gotoPay(position);
            }
        });
    }

    private void showPayAmount(TextView priceTv, int position) {
        // The symbol comes from the currency code, and any unknown code is shown as USD. Example:
        // amount 10 with "EUR" shows "€10.0", and with "JPY" shows "￥ 10.0 JPY". A null currency
        // leaves the text unchanged.
        double amount = historyList.get(position).getOrder_base_info().getOrder_amount();
        String currency = historyList.get(position).getOrder_base_info().getOrder_currency();
        if (currency != null) {
            if ("GBP".equals(currency)) {
                priceTv.setText("￡" + amount);
            } else if ("EUR".equals(currency)) {
                priceTv.setText("€" + amount);
            } else if ("CNY".equals(currency)) {
                priceTv.setText("￥" + amount);
            } else if ("JPY".equals(currency)) {
                priceTv.setText("￥ " + amount + " JPY");
            } else {
                priceTv.setText("$ " + amount + " USD");
            }
        }
    }

    /**
     * 去支付
     *
     * @param position 位置
     */
    private void gotoPay(int position) {
        // Alipay and WeChat show the wait dialog and ask the server to sign the order, and WeChat
        // passes 0 as its order argument. In-app PayPal creates a server order first. PayPal web
        // and pingpong open a pay page built from the token and the order id.
        String order_id = historyList.get(position).getOrder_base_info().getOrder_id();
        switch (payType) {
            case ALIPAY:
                showWaitDialog();
                signOrder(order_id);
                break;
            case WEIXIN:
                showWaitDialog();
                signWxOrder(0, order_id);
                break;
            case PAYPAL:
                createPaypal(order_id);
                break;
            case PAYPAL_WEB:
                showPalPay(order_id);
                break;
            case SRTIPE:
                showStripePay(position);
                break;
            case PINGPONG:
                showPingpongPay(order_id);
                break;
            default:
                break;
        }
    }

    private void showStripePay(int position) {
        dismissWaitDialog();
        try {
            getHelper().getConfig("TOKEN");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPalPay(String order_id) {
        // The same steps as showPingpongPay, except for the URL builder and the true flag passed
        // to openPayPage.
        dismissWaitDialog();
        String token = getHelper().getConfig("TOKEN");
        String u = PayApi.getInstance(context).getPaypalUrl(token, order_id);
        PayApi.getInstance(this).openPayPage(this, u, true);
    }

    private void showPingpongPay(String order_id) {
        dismissWaitDialog();
        String token = getHelper().getConfig("TOKEN");
        String u = PayApi.getInstance(context).getPingpongUrl(token, order_id);
        PayApi.getInstance(this).openPayPage(this, u, false);
    }

    /**
     * paypal内支付
     *
     * @param order_id 服务订单ID
     */
    private void createPaypal(String order_id) {
        // The wait dialog stays up until payHandler receives the reply to the create request.
        showWaitDialog();
        PayApi.getInstance(this).createPaypalOrder(order_id, payHandler);
    }

    private void showPaypalButton(final String  orderId) {
        // Replaces the method picker with a dialog that holds the PayPal SDK button.
        if (bottomPaydDialog != null) {
            bottomPaydDialog.dismiss();
        }
        try {
            View root = getLayoutInflater().inflate(R.layout.dialog_paypal_button, null);
            PaymentButton paypalButton = (PayPalButton) root.findViewById(R.id.payPalButton);
            bottomPaydDialog = new BottomPayDialog(this);
            bottomPaydDialog
                    .contentView(root)
                    .inDuration(0)
                    .outDuration(0)
                    .inInterpolator(new BounceInterpolator())
                    .outInterpolator(new AnticipateInterpolator())
                    .cancelable(true)
                    .show();
            paypalButton.setup(
                    new CreateOrder() {
                        @Override
                        public void create(CreateOrderActions createOrderActions) {
                            // The order already exists on the server, so CreateOrder only passes
                            // its id through.
                            createOrderActions.set(orderId);
                        }
                    },
                    new OnApprove() {
                        @Override
                        public void onApprove(Approval approval) {
                            LogUtils.dTag("guo..", "onApprove:" + approval.getData().getOrderId());
                            // Approval triggers a server capture for the approved order id, and
                            // the reply returns as message 10.
                            PayApi.getInstance(PayHistoryActivity.this).capturePaypalOrder(getHelper().getConfig("TOKEN"), approval.getData().getOrderId(), payHandler);
                        }
                    }
            );

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void updateAlexaStatus() {
        // Sends this uid and the login token to the server's Alexa update. Success is only logged,
        // and failure closes any wait dialog.
        AlexaJsonBean bean = new AlexaJsonBean();
        AlexaJsonBean.AlexaUst ust = bean.new AlexaUst();
        ust.setDevice_uid(uid);
        ust.setToken(getHelper().getConfig("TOKEN"));
        UbiaApiClient.getInstance().alexaUpdate(PayHistoryActivity.this, ust, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                LogUtils.dTag("guo..", "getSimCardService response:" + response.toString());
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                dismissWaitDialog();
            }
        });
    }

    private void getAlexaStatus() {
        // Shows the wait dialog when the request starts. A reply with code 0 is parsed in full
        // with Gson, and the Alexa id and end timestamp go to the device's commander; replies with
        // any other code only close the dialog.
        AlexaJsonBean bean = new AlexaJsonBean();
        AlexaJsonBean.Alexa alexa = bean.new Alexa();
        alexa.setDevice_uid(uid);
        alexa.setToken(getHelper().getConfig("TOKEN"));
        UbiaApiClient.getInstance().getAlexaStatus(PayHistoryActivity.this, alexa, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                LogUtils.dTag("guo..", "getAlexaStatus response:" + response.toString());
                dismissWaitDialog();
                if (response.optInt("code") == 0) {
                    String result = response.toString();
                    Gson gson = new Gson();
                    AlexaJsonBean.Alexa.Resp resp = gson.fromJson(result, AlexaJsonBean.Alexa.Resp.class);
                    AlexaJsonBean.Alexa.Resp.DataBean data = resp.getData();
                    device.commander.setAlexaInfo(data.getAlexa_id(), data.getTimestamp_end());
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                showWaitDialog();
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                dismissWaitDialog();
            }
        });
    }

    /**
     * 校验订单
     *
     * @param order 订单信息
     */
    private void verifyOrder(PayloadResult order) {
        // The verification reply goes to payHandler.
        PayApi.getInstance(this).verifyOrder(order, payHandler);
    }

    /**
     * 获取支付宝订单签名
     *
     * @param order_id 服务订单ID
     */
    private void signOrder(String order_id) {
        // Signs with the stored login token, and the reply goes to payHandler.
        PayApi.getInstance(this).signAliOrder(getHelper().getConfig("TOKEN"), order_id, payHandler);
    }

    /**
     * 调用支付宝进行支付
     *
     * @param order 订单
     */
    private void payAli(String order) {
        LogUtils.dTag("guo..orderInfo", "orderInfo=" + order);
        // The result reaches alipayHandler in the same way as the PayApi route.
        new AliPayHelper().pay(this, order, alipayHandler);
    }

    private void getPayHistory(String uid) {
        // The wait dialog shown here is closed by whichever payHandler message comes back, and
        // case 6 fills the list.
        showWaitDialog();
        PayApi.getInstance(this).getOrderHistory(getHelper().getConfig("TOKEN"), uid, payHandler);
    }

    private void signWxOrder(int order, String order_id) {
        PayApi.getInstance(this).signWxOrder(getHelper().getConfig("TOKEN"), order, order_id, payHandler);
    }

    private void payWeixin(WeixinOrder wxOrder) {
        // Copies each order_info field from the server one to one into a WeChat PayReq and sends
        // it through WxModule. None of the fields is recomputed here.
        PayReq request = new PayReq();
        request.appId = wxOrder.getOrder_info().getAppid();
        LogUtils.dTag("guo..payWeixin", "appId=" + wxOrder.getOrder_info().getAppid() + " #############");
        request.partnerId = wxOrder.getOrder_info().getPartnerid();
        LogUtils.dTag("guo..payWeixin", "partnerId=" + wxOrder.getOrder_info().getPartnerid() + " #############");
        request.prepayId = wxOrder.getOrder_info().getPrepayid();
        LogUtils.dTag("guo..payWeixin", "prepayId=" + wxOrder.getOrder_info().getPrepayid() + " #############");
        request.packageValue = wxOrder.getOrder_info().getPkg();
        LogUtils.dTag("guo..payWeixin", "packageValue=" + wxOrder.getOrder_info().getPkg() + " #############");
        request.nonceStr = wxOrder.getOrder_info().getNoncestr();
        LogUtils.dTag("guo..payWeixin", "nonceStr=" + wxOrder.getOrder_info().getNoncestr() + " #############");
        request.timeStamp = wxOrder.getOrder_info().getTimestamp();
        LogUtils.dTag("guo..payWeixin", "timeStamp=" + wxOrder.getOrder_info().getTimestamp() + " #############");
        request.sign = wxOrder.getOrder_info().getSign();
        LogUtils.dTag("guo..payWeixin", "sign=" + wxOrder.getOrder_info().getSign());
        WxModule.getInstance().sendPayReq(request);
    }

    /**
     * 支付结果
     *
     * @param res 支付结果 true：成功，false：失败
     */
    private void goPayResult(boolean res) {
        // The target screen is chosen first. When UbiaUtil.isDoubleClick() reports true, the call
        // returns without navigating, so two results close together start only one screen.
        // finish() removes this screen from the back stack.
        Intent intent = new Intent();
        if (res) {
            intent.setClass(this, PaySuccessActivity.class);
        } else {
            intent.setClass(this, PayFailedActivity.class);
        }
        if (UbiaUtil.isDoubleClick())
            return;
        startActivity(intent);
        finish();
    }

}
