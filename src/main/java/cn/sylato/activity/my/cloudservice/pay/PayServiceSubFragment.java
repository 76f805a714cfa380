/*
 * Lists the cloud-service subscriptions for one camera, lets the user pick a product, and hands
 * the chosen order to a payment route. initView reads the device from the fragment arguments and
 * registers this fragment as delegate for the login, pay and IO-control callbacks. It then sets up
 * the expandable list and requests the service list. PayApi replies come back through payHandler,
 * which fills the list, opens the order's payment page or signing flow, and sends success or
 * failure to a result activity. Selection state lives in pidList and the adapter's statusHashMap,
 * while isSubscribe reads the device's latest auto-subscription to set openBtn's text and enabled
 * state; onClick later chooses its action by comparing that text with string resources.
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

import app.callback.DeviceLoginCallback;
import app.callback.DeviceLoginDispatcher;
import app.callback.IoCtrlCallback;
import app.callback.IoCtrlDispatcher;
import app.callback.PayCallback;
import app.callback.PayDispatcher;
import app.dialog.DialogManager;

import cn.sylato.activity.WebActivity;
import cn.sylato.base.BaseFragment;
import cn.sylato.bean.json.AlexaJsonBean;
import cn.sylato.bean.json.DeviceServiceJsonBean;
import cn.sylato.mvvm.R;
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

import org.json.JSONObject;

import camera.CameraDevice;

import manager.DeviceManager;

import bottomdialog.BottomPayDialog;

import pay.PayApi;
import pay.PayType;

import alipay.AliPayHelper;

import api.UbiaApiClient;

/**
 * Implements View.OnClickListener for openBtn and the three callback interfaces so that the
 * dispatchers registered in initView can call back into this fragment.
 */
public class PayServiceSubFragment extends BaseFragment implements View.OnClickListener, DeviceLoginCallback, PayCallback, IoCtrlCallback {
    private View rootView;
    public TextView nameTv;
    public TextView freeTv;
    public Button openBtn;
    public ExpandableListView serviceLv;
    private ServiceListAdapter listAdapter;
    /**
     * Holds the most recently shown pay dialog so that the pay button's listener can dismiss it
     * after calling gotoPay.
     */
    private BottomPayDialog bottomPaydDialog;
    private ProgressDialog progressDialog;

    /**
     * Groups shown in the list, indexed by group position: subscription services that have
     * products, followed by any upgrade services. Rebuilt on each HANDLER_SERVICE message.
     */
    private List<ServiceList> serviceList;

    /**
     * Payment channel chosen in the pay dialog. Starts as PAYPAL and keeps the last choice across
     * dialogs, since setPayOnClickListener writes it and gotoPay reads it.
     */
    private PayType payType = PayType.PAYPAL;
    /**
     * Currency of the most recently picked product, sent by addOrder and addUpgradeOrder.
     * addUpgradeServer sets no currency on upgrade products, and unpicking a product does not
     * reset this value.
     */
    private String currency;
    /**
     * Last order reply and last upgrade-order reply. showStripePay reads order first and falls
     * back to upgradeOrder.
     */
    private Order order;
    private UpgradeOrder.Resp upgradeOrder;
    private CameraDevice device;

    /**
     * Shared API client used for the free-trial request.
     */
    UbiaApiClient httpClient = UbiaApiClient.getInstance();
    /**
     * Product ids currently ticked in the list, in the order they were picked. addAliPayOrder
     * sends all of them, while upgradeService sends only the first.
     */
    private List<String> pidList = new ArrayList<>();
    private String uid;
    /**
     * Device service record passed in as the "slist" argument. isSubscribe reads its latest
     * auto-subscription; it is null when the caller passed only "uid" and "name".
     */
    private DeviceServiceJsonBean.Data.SList sList;
    /**
     * Group position of the last expanded group, passed to the adapter by fillProductToUI.
     */
    private int currService;
    private Upgrade upgrade;
    private long expireDay = 180;
    private boolean isAlexa;
    /**
     * Pay id of the latest auto-subscription. isSubscribe stores it on the upgrade and resume
     * paths, and activateService sends it when openBtn shows the resume text.
     */
    private String payId;

    /**
     * Message codes for payHandler. HANDLER_FAIL carries a "msg" string, the order, sign and list
     * codes carry a Serializable bean in the message data, and HANDLER_CONNECT is posted from
     * DeviceStateCallbackToUiInterface.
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
     * Receives the result from AliPayHelper.pay in payAli. Message 99 carries a result string in
     * obj, and a case-sensitive check for "Success" picks the success or failure screen. Returning
     * false lets the Handler's own handleMessage run as well.
     */
    private Handler alipayHandler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unused")
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 99:
                    String resultInfo = (String) msg.obj;// 同步返回需要验证的信息
                    if (resultInfo.contains("Success")) {
                        goPayResult(true);
                    } else {
                        goPayResult(false);
                    }
                    break;
            }

            return false;
        }
    });

    /**
     * Receiver for PayApi requests that are given this handler. Each case reads a bean or string
     * from the message data under the key shown.
     */
    Handler payHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Closing the wait dialog before the switch covers every case, so each request that
            // showed one relies on a reply reaching this handler.
            dismissWaitDialog(getActivity());
            switch (msg.what) {
                case HANDLER_FAIL: {
                    String errInfo = msg.getData().getString("msg");
                    getHelper().showMessage(errInfo);
                    dismissWaitDialog(getActivity());
                }
                break;
                case HANDLER_SERVICE:
                    try {
                        SubscriptionServiceList.Resp mServiceList = (SubscriptionServiceList.Resp) msg.getData().getSerializable("serviceList");
                        // Services with a null or empty product list are skipped, so group
                        // positions in the view need not match indexes in the raw response.
                        List<SubscriptionServiceList.Resp.DataBean.ServiceListBean> sList = mServiceList.getData().getService_list();
                        serviceList = new ArrayList<>();
                        // When present, the free-service tip is shown in bold orange in freeTv;
                        // otherwise freeTv keeps its layout text.
                        if (mServiceList.getData().getFree_service_tip() != null) {
                            freeTv.setText(mServiceList.getData().getFree_service_tip());
                            freeTv.setTextColor(getResources().getColor(R.color.orange));
                            freeTv.getPaint().setFakeBoldText(true); //加粗
                        }
                        for (SubscriptionServiceList.Resp.DataBean.ServiceListBean service : sList) {
                            if (service.getProducts() == null || service.getProducts().size() == 0) {
                                continue;
                            }
                            ServiceList serviceItem = new ServiceList();
                            serviceItem.setName(service.getName());
                            serviceItem.setDesc(service.getDesc());
                            serviceItem.setIdent(service.getIdent());
                            List<Products> productList = new ArrayList<>();
                            for (SubscriptionServiceList.Resp.DataBean.ServiceListBean.ProductsBean product : service.getProducts()) {
                                Products productItem = new Products();
                                productItem.setDay_num(String.valueOf(product.getDays()));
                                // Only the first detail that is a subscription and has Android
                                // subscription pay channels supplies the amount, currency and id.
                                // A product with no matching detail is still added, carrying only
                                // its day count.
                                for (SubscriptionServiceList.Resp.DataBean.ServiceListBean.ProductsBean.ProductDetailsBean productDetailsBean : product.getProduct_details()) {
                                    if (productDetailsBean.isIs_subscription() && productDetailsBean.getAndroid_subscription_pay_channels() != null) {
                                        // The CNY and USD amounts get the same parsed value. A
                                        // non-numeric amount throws NumberFormatException, which
                                        // the catch below swallows, leaving serviceList partly
                                        // built and the list not refreshed.
                                        productItem.setAmount_cny(Float.parseFloat(productDetailsBean.getAmount()));
                                        productItem.setAmount_usd(Float.parseFloat(productDetailsBean.getAmount()));
                                        productItem.setCurrency(productDetailsBean.getCurrency());
                                        productItem.setId(productDetailsBean.getId());
                                        break;//获取到相关参数后，退出此 for ...
                                    }
                                }
                                productList.add(productItem);
                            }
                            serviceItem.setProducts(productList);
                            serviceList.add(serviceItem);
                        }
                        // Upgrade services are appended after the subscription groups, so their
                        // group positions follow those groups.
                        if ((mServiceList.getData().getUpgrade_service_list() != null) && (mServiceList.getData().getUpgrade_service_list().size() > 0)) {
                            addUpgradeServer(mServiceList.getData().getUpgrade_service_list());
                        }
                        if (serviceList != null) {
                            LogUtils.dTag("guo..alipay", "serviceList)=" + serviceList);
                            fillProductToUI();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case HANDLER_ADDORDER:
                    Order updata = (Order) msg.getData().getSerializable("order");
                    order = updata;
                    // Integer.valueOf parses the code string. A non-zero code shows the server
                    // message and stops. Otherwise the new order goes straight to the getPaypalUrl
                    // page through showPalPay, not to a pay dialog.
                    if (Integer.valueOf(order.getCode()).intValue() != 0) {
                        getHelper().showMessage(order.getMsg());
                        return false;
                    }
                    showPalPay(order.getData().getOrder_id());
                    break;
                case HANDLER_ALIPAYSIGN:
                    PaySign paySign = (PaySign) msg.getData().getSerializable("sign");
                    // A null sign is ignored, and no payment starts.
                    if (paySign != null) {
                        payAli(paySign.getOrderInfo());
                    }
                    break;
                case HANDLER_WEIXINSIGN:
                    WeixinOrder sign = (WeixinOrder) msg.getData().getSerializable("sign");
                    if (sign != null) {
                        payWeixin(sign);
                    }
                    break;
                case HANDLER_VERIFYORDER:
                    String verify = msg.getData().getString("verify");
                    // The check is case-sensitive: a verify string containing "Success" but not
                    // "success" goes to the failure screen.
                    if (verify.contains("success")) {
                        goPayResult(true);
                    } else {
                        goPayResult(false);
                    }
                    break;
                case HANDLER_CONNECT:
                    // Reached after a device-state callback in state 3, 4 or 5. It places an order
                    // for the products selected at that moment.
                    addAliPayOrder();
                    break;
                case HANDLER_UPGRADEORDER:
                    UpgradeOrder.Resp order = (UpgradeOrder.Resp) msg.getData().getSerializable("order");
                    upgradeOrder = order;
                    // The stored reply feeds showPayUpgradeDialog. If the stripe route is taken
                    // and order is null, showStripePay also reads it.
                    showPayUpgradeDialog();
                    break;
                case HANDLER_ACTIVITED_SERVIER:
                    dismissWaitDialog(getActivity());
                    // The success dialog's button finishes the host activity.
                    DialogManager.getInstance().showTextDialog(getActivity(), getString(cn.sylato.UBell.R.string.success), getString(cn.sylato.UBell.R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getActivity().finish();
                        }
                    });
                    break;

            }
            return false;
        }
    });

    /**
     * Sends the device uid and saved token to getAlexaStatus. On code 0, the Gson-parsed id and
     * end timestamp are handed to device.commander. Non-zero codes and failures only close the
     * wait dialog opened in onStart.
     */
    private void getAlexaStatus() {
        UbiaApiClient apiClient = UbiaApiClient.getInstance();
        AlexaJsonBean mAlexaBean = new AlexaJsonBean();
        AlexaJsonBean.Alexa alexaBean = mAlexaBean.new Alexa();
        alexaBean.setDevice_uid(uid);
        alexaBean.setToken(getHelper().getConfig("TOKEN"));
        apiClient.getAlexaStatus(getActivity(), alexaBean, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showWaitDialog(getActivity());
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                LogUtils.dTag("guo..", "getAlexaStatus response:" + response.toString());
                dismissWaitDialog(getActivity());
                if (response.optInt("code") == 0) {
                    // The whole JSON object is parsed again into the Resp bean. device must be
                    // non-null here, which holds only when DeviceManager found a device for uid.
                    AlexaJsonBean.Alexa.Resp resp = new Gson().fromJson(response.toString(), AlexaJsonBean.Alexa.Resp.class);
                    AlexaJsonBean.Alexa.Resp.DataBean data = resp.getData();
                    String bAmazon = data.getAlexa_id();
                    String timeStampEnd = data.getTimestamp_end();
                    device.commander.setAlexaInfo(bAmazon, timeStampEnd);

                }
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                dismissWaitDialog(getActivity());
            }
        });
    }

    /**
     * Mirrors the subscription-product loop for upgrade services and appends each one to
     * serviceList, which must already exist. Unlike that loop, it keeps services with an empty
     * product list, sets no currency, and uses Float.valueOf, so a non-numeric amount throws into
     * the caller's catch.
     */
    private void addUpgradeServer(List<SubscriptionServiceList.Resp.DataBean.UpgradeServiceListBean> list) {
        for (SubscriptionServiceList.Resp.DataBean.UpgradeServiceListBean server : list) {
            ServiceList upgradeServer = new ServiceList();
            upgradeServer.setName(server.getName());
            upgradeServer.setDesc(server.getDesc());
            upgradeServer.setIdent(server.getIdent());
            List<Products> modelList = new ArrayList<>();
            Products m;
            for (SubscriptionServiceList.Resp.DataBean.UpgradeServiceListBean.ProductsBeanX proServer : server.getProducts()) {
                m = new Products();
                m.setDay_num(String.valueOf(proServer.getDays()));
                for (SubscriptionServiceList.Resp.DataBean.UpgradeServiceListBean.ProductsBeanX.ProductDetailsBeanX productDetailsBean : proServer.getProduct_details()) {
                    if (productDetailsBean.isIs_subscription() && productDetailsBean.getAndroid_subscription_pay_channels() != null) {
                        m.setAmount_cny(Float.valueOf(productDetailsBean.getAmount()));
                        m.setAmount_usd(Float.valueOf(productDetailsBean.getAmount()));
                        m.setId(productDetailsBean.getId());
                        break;
                    }
                }
                modelList.add(m);
            }
            upgradeServer.setProducts(modelList);
            serviceList.add(upgradeServer);
        }
    }

    /**
     * Sends the resume request for the given pay id with payHandler as receiver. That handler's
     * HANDLER_ACTIVITED_SERVIER case shows the success dialog.
     */
    private void activateService(String iotId) {
        showWaitDialog(getActivity());
        PayApi.getInstance(getActivity()).activateService(iotId, payHandler);
    }

    /**
     * Opens the success or failure screen and finishes the host activity. When
     * UbiaUtil.isDoubleClick() reports true, it returns before either step, so the activity stays
     * open.
     */
    private void goPayResult(boolean isSuccess) {
        Intent intent = new Intent();
        if (isSuccess) {
            intent.setClass(getActivity(), PaySuccessActivity.class);
        } else {
            intent.setClass(getActivity(), PayFailedActivity.class);
        }
        if (UbiaUtil.isDoubleClick()) {
            return;
        }
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Wires the adapter and the expand, collapse and child-click listeners that keep pidList,
     * statusHashMap and openBtn in step. It must run before the service list arrives, because
     * fillProductToUI uses listAdapter.
     */
    private void initListView() {
        listAdapter = new ServiceListAdapter(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The free-trial view's tag must hold its group position as an Integer, or the
                // cast fails.
                int pos = (int) view.getTag();
                freeTrial(pos);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upgradeService();
            }
        });
        serviceLv.setAdapter(listAdapter);
        serviceLv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Returning false lets ExpandableListView expand or collapse the group itself,
                // which fires the listeners below.
                return false;
            }
        });
        serviceLv.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                // Deselects every product of the collapsed group and removes one occurrence of
                // each id from pidList. openBtn is disabled only when nothing else stays selected.
                for (Products p : serviceList.get(groupPosition).getProducts()) {
                    listAdapter.statusHashMap.put(p.getId(), false);
                    pidList.remove(p.getId());
                }
                listAdapter.notifyDataSetChanged();

                if (pidList.size() == 0) {
                    LogUtils.dTag("guo..", "onGroupCollapse");
                    openBtn.setEnabled(false);
                    openBtn.setTextColor(getResources().getColor(cn.sylato.UBell.R.color.gray_color));
                }
            }
        });
        serviceLv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Checks the group's first product with isSubscribe, preselects it, then collapses
                // every other group. Those collapses run the collapse listener and clear their
                // selections, so pidList ends up holding only this group's products. Example: with
                // group 0 open, expanding group 1 adds group 1's first id, then collapsing group 0
                // removes group 0's ids.
                currService = groupPosition;//选中对应服务
                String ident = serviceList.get(groupPosition).getIdent();
                int isSub = isSubscribe(ident, groupPosition, 0);
                if (isSub == 0) {
                    LogUtils.dTag("guo..", "oonGroupExpand:isSubscribe = 0");//可升级/可订阅
                    openBtn.setText(cn.sylato.UBell.R.string.my_cloud_price_open);
                    openBtn.setEnabled(true);
                    openBtn.setTextColor(getResources().getColor(R.color.orange));
                }
                // The try covers a group with no products, where get(0) throws and nothing is
                // preselected.
                if (serviceList.size() > 0) {
                    try {
                        String productId = serviceList.get(groupPosition).getProducts().get(0).getId();
                        currency = serviceList.get(groupPosition).getProducts().get(0).getCurrency();
                        listAdapter.statusHashMap.put(productId, true);
                        pidList.add(productId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    for (int i = 0; i < serviceList.size(); i++) {
                        if (i != groupPosition) {
                            serviceLv.collapseGroup(i);
                        }
                    }
                    listAdapter.notifyDataSetChanged();
                }
            }
        });

        serviceLv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                // Tapping a product toggles it and deselects its siblings, so at most one product
                // per group is picked. Example: with A picked, tapping B unpicks A and picks B,
                // and tapping B again leaves none picked. Returning true marks the click as
                // handled.
                String id = serviceList.get(i).getProducts().get(i1).getId();
                int isSubscribe = isSubscribe(serviceList.get(i).getIdent(), i, i1);
                if (isSubscribe == 0) {
                    //可订阅
                    openBtn.setText(cn.sylato.UBell.R.string.my_cloud_price_open);
                    openBtn.setEnabled(true);
                    openBtn.setTextColor(getResources().getColor(R.color.orange));
                }
                for (Products p : serviceList.get(i).getProducts()) {
                    if (id.equals(p.getId())) {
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
     * Whole days left until endTime. The DateUtil result is compared with the current time in
     * seconds and divided by 86400. Example: 129600 seconds apart gives 1, since 1.5 days is
     * truncated. A past end time gives zero or a negative count.
     */
    private long getExpireDay(String endTime) {
        long cloudTime = DateUtil.formatToCloudSaveDateStyleMs(endTime);
        long curTime = System.currentTimeMillis() / 1000;//系统时间
        long countTime = cloudTime - curTime;
        long day = countTime / (24 * 60 * 60);
        return day;
    }

    /**
     * Requests a trial for this device. The request always names the "Ucloud" service, and pos
     * only feeds the log line.
     */
    private void freeTrial(int pos) {
        DeviceServiceJsonBean dSerBean = new DeviceServiceJsonBean();
        DeviceServiceJsonBean.Request request = dSerBean.new Request();

        request.setToken(getHelper().getConfig("TOKEN"));
        request.setDevice_uid(uid);
        request.setService_ident("Ucloud");
        LogUtils.dTag("guo..freeTrial", "Service_ident=" + serviceList.get(pos).getIdent());
        httpClient.serviceTrial(getActivity(), request, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                LogUtils.dTag("guo..", "freeTrial response:" + response.toString());
                dismissWaitDialog(getActivity());
                int code = response.optInt("code");
                // Code 0 shows a dialog whose button dismisses it and finishes the activity, and
                // code 40001 goes to UbiaApiClient.showErrorToast. Any other code only closes the
                // wait dialog.
                switch (code) {
                    case 0:
                        DialogManager.getInstance().showTextDialog(getActivity(), getString(cn.sylato.UBell.R.string.my_cloud_free_tip), getString(cn.sylato.UBell.R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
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

            @Override
            public void onStart() {
                super.onStart();
                showWaitDialog(getActivity());
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                LogUtils.dTag("guo..", "freeTrial onFailure:" + e.getMessage());
                getHelper().showMessage(cn.sylato.UBell.R.string.connection_fail);
                dismissWaitDialog(getActivity());
            }
        });
    }

    /**
     * Asks PayApi for the "subscription" services of uid with payHandler as receiver. Its
     * HANDLER_SERVICE case builds the list and closes the wait dialog shown here.
     */
    private void getServiceList() {
        PayApi.getInstance(getActivity()).getServiceList("subscription", uid, payHandler);
        showWaitDialog(getActivity());
    }

    /**
     * Creates one order for every id in pidList with the current currency, and still sends the
     * request when pidList is empty. A reply is read by HANDLER_ADDORDER. If addOrder throws, the
     * error is printed and no wait dialog appears.
     */
    private void addAliPayOrder() {
        try {
            PayApi.getInstance(getActivity()).addOrder(getHelper().getConfig("TOKEN"), pidList, currency, uid, payHandler);
            // Posting through runOnUiThread shows the dialog on the main thread whatever thread
            // calls this method; getActivity() must be non-null.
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

    /**
     * Only the first selected id is sent, parsed with Integer.valueOf, so a non-numeric id throws
     * NumberFormatException here. HANDLER_UPGRADEORDER then opens the upgrade pay dialog.
     */
    private void upgradeService() {
        if (pidList.isEmpty()) {
            return;
        }
        PayApi.getInstance(getActivity()).addUpgradeOrder(getHelper().getConfig("TOKEN"), currency, Integer.valueOf(pidList.get(0)), uid, payHandler);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showWaitDialog(getActivity());
            }
        });
    }

    /**
     * Opens WebActivity on the URL that PayApi builds from the token and order id, with an empty
     * title. If building the URL fails, the error is printed and nothing opens; a detected double
     * click also skips the launch.
     */
    private void showPalPay(String oid) {
        dismissWaitDialog(getActivity());
        String token = getHelper().getConfig("TOKEN");
        try {
            String url = PayApi.getInstance(getActivity()).getPaypalUrl(token, oid);
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", "");
            if (UbiaUtil.isDoubleClick()) {
                return;
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefixes the amount with a symbol chosen by currency code. Example: GBP 4.5 gives "￡4.5",
     * JPY 500 gives "￥ 500.0 JPY", and any unlisted code falls back to "$ ... USD". A null
     * currency leaves the text unchanged.
     */
    private void showPayAmount(TextView amount_tv, double amount, String currency) {
        if (currency != null) {
            if ("GBP".equals(currency)) {
                amount_tv.setText("￡" + amount);
            } else if ("EUR".equals(currency)) {
                amount_tv.setText("€" + amount);
            } else if ("CNY".equals(currency)) {
                amount_tv.setText("￥" + amount);
            } else if ("JPY".equals(currency)) {
                amount_tv.setText("￥ " + amount + " JPY");
            } else {
                amount_tv.setText("$ " + amount + " USD");
            }
        }
    }

    /**
     * Builds the bottom pay dialog for order with the stripe, weixin and alipay rows hidden,
     * leaving the paypal row. order must already be set.
     */
    private void showPayDialog() {
        View payView;
        payView = getLayoutInflater().inflate(cn.sylato.UBell.R.layout.dialog_cloud_pay, null);
        payView.findViewById(cn.sylato.UBell.R.id.cloud_pay_stripe_rl).setVisibility(View.GONE);
        payView.findViewById(cn.sylato.UBell.R.id.cloud_pay_weixin_rl).setVisibility(View.GONE);
        payView.findViewById(cn.sylato.UBell.R.id.cloud_pay_alipay_rl).setVisibility(View.GONE);
        bottomPaydDialog = new BottomPayDialog(getActivity());
        bottomPaydDialog.contentView(payView)
                .inDuration(0)
                .outDuration(0)
                .inInterpolator(new BounceInterpolator())
                .outInterpolator(new AnticipateInterpolator())
                .cancelable(true)
                .show();
        TextView amount_tv = payView.findViewById(cn.sylato.UBell.R.id.pay_amount_tv);
        double amount = order.getData().getAmount();
        String currency = order.getData().getCurrency();
        showPayAmount(amount_tv, amount, currency);
        // gotoPay sends the numeric id for weixin signing and the stripe route, and the order id
        // string for the alipay, weixin and paypal routes.
        setPayOnClickListener(payView, amount, currency, amount_tv, order.getData().getId(), order.getData().getOrder_id());
    }


    /**
     * Same dialog for upgradeOrder, but with all four channel rows hidden and the title set to
     * update_service. The pay button therefore uses whatever payType is already stored: PAYPAL
     * unless it was changed earlier.
     */
    private void showPayUpgradeDialog() {
        View payView;
        payView = getLayoutInflater().inflate(cn.sylato.UBell.R.layout.dialog_cloud_pay, null);
        payView.findViewById(cn.sylato.UBell.R.id.cloud_pay_weixin_rl).setVisibility(View.GONE);
        payView.findViewById(cn.sylato.UBell.R.id.cloud_pay_alipay_rl).setVisibility(View.GONE);
        payView.findViewById(cn.sylato.UBell.R.id.cloud_pay_stripe_rl).setVisibility(View.GONE);
        payView.findViewById(cn.sylato.UBell.R.id.cloud_pay_paypal_rl).setVisibility(View.GONE);
        TextView title_tv = payView.findViewById(cn.sylato.UBell.R.id.pay_dialog_title);
        title_tv.setText(cn.sylato.UBell.R.string.update_service);
        bottomPaydDialog = new BottomPayDialog(getActivity());
        bottomPaydDialog.contentView(payView)
                .inDuration(0)
                .outDuration(0)
                .inInterpolator(new BounceInterpolator())
                .outInterpolator(new AnticipateInterpolator())
                .cancelable(true)
                .show();
        TextView amount_tv = payView.findViewById(cn.sylato.UBell.R.id.pay_amount_tv);
        double amount = upgradeOrder.getData().getAmount();
        String currency = upgradeOrder.getData().getCurrency();
        showPayAmount(amount_tv, amount, currency);
        setPayOnClickListener(payView, amount, currency, amount_tv, upgradeOrder.getData().getId(), upgradeOrder.getData().getOrder_id());
    }

    /**
     * Links each channel row to payType and its check mark, showing only that row's mark. The
     * amount text is rewritten with the same values on each choice.
     */
    private void setPayOnClickListener(View payView, double amount, String currency, TextView amount_tv, int id, String orderId) {
        // Only a stored PAYPAL choice gets its mark set up front; other stored choices start with
        // the layout's default marks.
        if (payType == PayType.PAYPAL) {
            payView.findViewById(cn.sylato.UBell.R.id.alipay_check_img).setVisibility(View.GONE);
            payView.findViewById(cn.sylato.UBell.R.id.weixin_check_img).setVisibility(View.GONE);
            payView.findViewById(cn.sylato.UBell.R.id.paypal_check_img).setVisibility(View.VISIBLE);
            payView.findViewById(cn.sylato.UBell.R.id.stripe_check_img).setVisibility(View.GONE);
            showPayAmount(amount_tv, amount, currency);
        }
        //支付宝支付
        payView.findViewById(cn.sylato.UBell.R.id.cloud_pay_alipay_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payView.findViewById(cn.sylato.UBell.R.id.alipay_check_img).setVisibility(View.VISIBLE);
                payView.findViewById(cn.sylato.UBell.R.id.weixin_check_img).setVisibility(View.GONE);
                payView.findViewById(cn.sylato.UBell.R.id.paypal_check_img).setVisibility(View.GONE);
                payView.findViewById(cn.sylato.UBell.R.id.stripe_check_img).setVisibility(View.GONE);
                payType = PayType.ALIPAY;
                showPayAmount(amount_tv, amount, currency);
            }
        });
        //微信支付
        payView.findViewById(cn.sylato.UBell.R.id.cloud_pay_weixin_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payView.findViewById(cn.sylato.UBell.R.id.alipay_check_img).setVisibility(View.GONE);
                payView.findViewById(cn.sylato.UBell.R.id.weixin_check_img).setVisibility(View.VISIBLE);
                payView.findViewById(cn.sylato.UBell.R.id.paypal_check_img).setVisibility(View.GONE);
                payView.findViewById(cn.sylato.UBell.R.id.stripe_check_img).setVisibility(View.GONE);
                payType = PayType.WEIXIN;
                showPayAmount(amount_tv, amount, currency);
            }
        });
        //paypal 支付
        payView.findViewById(cn.sylato.UBell.R.id.cloud_pay_paypal_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payView.findViewById(cn.sylato.UBell.R.id.alipay_check_img).setVisibility(View.GONE);
                payView.findViewById(cn.sylato.UBell.R.id.weixin_check_img).setVisibility(View.GONE);
                payView.findViewById(cn.sylato.UBell.R.id.paypal_check_img).setVisibility(View.VISIBLE);
                payView.findViewById(cn.sylato.UBell.R.id.stripe_check_img).setVisibility(View.GONE);
                payType = PayType.PAYPAL;
                showPayAmount(amount_tv, amount, currency);
            }
        });
        //stripe支付
        payView.findViewById(cn.sylato.UBell.R.id.cloud_pay_stripe_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payView.findViewById(cn.sylato.UBell.R.id.alipay_check_img).setVisibility(View.GONE);
                payView.findViewById(cn.sylato.UBell.R.id.weixin_check_img).setVisibility(View.GONE);
                payView.findViewById(cn.sylato.UBell.R.id.paypal_check_img).setVisibility(View.GONE);
                payView.findViewById(cn.sylato.UBell.R.id.stripe_check_img).setVisibility(View.VISIBLE);
                payType = PayType.SRTIPE;
                showPayAmount(amount_tv, amount, currency);
            }
        });
        payView.findViewById(cn.sylato.UBell.R.id.cloud_pay_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // gotoPay runs before the dismiss. The alipay and weixin routes show a wait dialog
                // that payHandler closes later.
                gotoPay(id, orderId);

                bottomPaydDialog.dismiss();
            }
        });
    }

    /***
     *
     * @param pid   产品ID
     * @param order_id 订单号
     */
    private void gotoPay(int pid, String order_id) {

        // ALIPAY and WEIXIN first get the order signed, and payHandler starts the matching payment
        // when the signed reply arrives. PAYPAL opens the web page directly, and SRTIPE opens the
        // stripe URL in a viewer app.
        switch (payType) {
            case ALIPAY:
                showWaitDialog(getActivity());
                signOrder(order_id);
                break;
            case WEIXIN:
                showWaitDialog(getActivity());
                signWxOrder(pid, order_id);
                break;
            case PAYPAL:
                showPalPay(order_id);
                break;
            case SRTIPE:
                showStripePay(pid);
                break;
        }
    }

    /**
     * Prefers order over upgradeOrder and takes the USD amount of the first detail. With neither
     * set, it sends an empty id and subject and the price "$0.0". Example: 4.99 becomes "$4.99".
     * The URL opens in whichever app handles ACTION_VIEW.
     */
    private void showStripePay(int pid) {
        dismissWaitDialog(getActivity());
        String token = getHelper().getConfig("TOKEN");
        String order_id = "";
        String subject = "";
        double amountUsd = 0.0;
        if (order != null) {
            order_id = order.getData().getOrder_id();
            amountUsd = order.getData().getDetails().get(0).getamount_usd();
            subject = order.getData().getSubject();
        } else if (upgradeOrder != null) {
            order_id = upgradeOrder.getData().getOrder_id();
            amountUsd = upgradeOrder.getData().getDetails().get(0).getAmount_usd();
            subject = upgradeOrder.getData().getSubject();
        }
        String price = "$" + amountUsd;
        Uri uri = Uri.parse(PayApi.getInstance(getActivity()).getStripeUrl(token, order_id, subject, price));
        LogUtils.dTag("guo..Stripe", uri.toString());
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        if (UbiaUtil.isDoubleClick()) {
            return;
        }
        startActivity(intent);
    }

    /**
     * The signed reply is read by HANDLER_ALIPAYSIGN, which passes its order info to payAli.
     */
    private void signOrder(String orderId) {
        PayApi.getInstance(getActivity()).signAliOrder(getHelper().getConfig("TOKEN"), orderId, payHandler);
    }

    private void wxOrderInfo(int pid) {
        PayApi.getInstance(getActivity()).wxOrderInfo(getHelper().getConfig("TOKEN"), pid, payHandler);
    }

    /**
     * The signed reply is read by HANDLER_WEIXINSIGN, which passes it to payWeixin.
     */
    private void signWxOrder(int pid, String orderId) {
        PayApi.getInstance(getActivity()).signWxOrder(getHelper().getConfig("TOKEN"), pid, orderId, payHandler);
    }


    /**
     * AliPayHelper.pay receives alipayHandler, whose message 99 carries the result string that
     * decides the result screen.
     */
    private void payAli(String orderInfo) {
        LogUtils.dTag("guo..orderInfo", "orderInfo=" + orderInfo);
        AliPayHelper payHelper = new AliPayHelper();
        payHelper.pay(getActivity(), orderInfo, alipayHandler);
    }

    /**
     * Compares a group's ident and a child position with the device's last auto-subscription and
     * sets openBtn accordingly. Returns 1 when the button is locked or switched to upgrade, 2 when
     * the current service is suspended, and 0 otherwise. A null sList or list, an empty list, or
     * any exception also gives 0.
     */
    private int isSubscribe(String ident, int groupPos, int childPos) {
        try {
            //已有订阅
            if (sList.getService().getUcloud().getAuto_subscribe() != null) {
                // Only the last entry of auto_subscribe is consulted, so older entries have no
                // effect.
                int recycleSize = sList.getService().getUcloud().getAuto_subscribe().size();
                if (recycleSize > 0) {
                    DeviceServiceJsonBean.Data.SList.Service.UCloud.AutoSubscribeBean auSub = sList.getService().getUcloud().getAuto_subscribe().get(recycleSize - 1);
                    // Any channel other than "paypal" locks the button, whichever group was
                    // chosen.
                    if (!auSub.getChannel().equals("paypal")) {
                        //在其他渠道订阅的服务，无法支付。
                        openBtn.setEnabled(false);
                        openBtn.setTextColor(getResources().getColor(cn.sylato.UBell.R.color.gray_color));
                        openBtn.setText(cn.sylato.UBell.R.string.camera_subscription_in_progress);
                        return 1;
                    }
                    LogUtils.dTag("guo..isSubscribe", sList.getService().getUcloud().getService_ident() + "//" + ident);
                    if (auSub.getState().equals("2_activating") || auSub.getState().equals("3_activated")) {//已订阅才有升级选项,不能升级就禁用
                        // Upgrade is offered when the current service ident lacks "30" and the
                        // chosen ident contains it. payId then holds the pay id that the upgrade
                        // starts from.
                        if (!sList.getService().getUcloud().getService_ident().contains("30") && ident.contains("30")) {
                            //可升级，就显示立即升级按钮
                            payId = auSub.getPay_id();
                            openBtn.setEnabled(true);
                            openBtn.setTextColor(getResources().getColor(R.color.orange));
                            openBtn.setText(cn.sylato.UBell.R.string.update_service); //立即升级
                            return 1;
                        }
                        LogUtils.dTag("guo..Cycle_month()", auSub.getCycle_month() + "//" + childPos);
                        //订阅服务及其他不可订阅的服务，都要禁用。
                        if (ident.equals(sList.getService().getUcloud().getService_ident())) {
                            // Child positions 0, 1 and 2 are matched to cycle months 1, 6 and 12.
                            // Example: an active 6-month plan with childPos 1 locks the button and
                            // returns 1, while childPos 2 enables the open text, falls through and
                            // ends in 0.
                            if ((auSub.getCycle_month() == 1 && childPos == 0) || (auSub.getCycle_month() == 6 && childPos == 1) || (auSub.getCycle_month() == 12 && childPos == 2)) {
                                //本次订阅不可再订阅
                                openBtn.setEnabled(false);
                                openBtn.setTextColor(getResources().getColor(cn.sylato.UBell.R.color.gray_color));
                                openBtn.setText(cn.sylato.UBell.R.string.camera_subscription_in_progress);
                                return 1;
                            } else {
                                openBtn.setText(cn.sylato.UBell.R.string.my_cloud_price_open); //立即开通
                                openBtn.setEnabled(true);
                                openBtn.setTextColor(getResources().getColor(R.color.orange));
                            }
                        }
                    }
                    LogUtils.dTag("guo..", "getState=" + auSub.getState() + "isSubscribe:" + ident + ".." + sList.getService().getUcloud().getService_ident());
                    // Suspended states only matter for the current service ident. The matching
                    // cycle shows the resume text, which onClick maps to activateService, and both
                    // branches return 2; other idents fall through to 0.
                    if (auSub.getState().equals("4_suspending") || auSub.getState().equals("5_suspended")) {
                        //已经订阅了，但是处于暂停状态，选中的周期也不能 也要显示可恢复
                        if (ident.equals(sList.getService().getUcloud().getService_ident())) {
                            if ((auSub.getCycle_month() == 1 && childPos == 0) || (auSub.getCycle_month() == 6 && childPos == 1) || (auSub.getCycle_month() == 12 && childPos == 2)) {
                                payId = auSub.getPay_id();//记录恢复的订单ID
                                //本次订阅显示可恢复，可点击
                                openBtn.setText(cn.sylato.UBell.R.string.camera_subscription_in_resume); //可恢复
                            } else {
                                openBtn.setText(cn.sylato.UBell.R.string.my_cloud_price_open); //立即开通
                            }
                            openBtn.setEnabled(true);
                            openBtn.setTextColor(getResources().getColor(R.color.orange));
                            return 2;//当前服务处于暂停状态
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Copies the seven signed fields of the order info into a PayReq and sends it through
     * WxModule. No result is read in this method.
     */
    private void payWeixin(WeixinOrder order) {
        PayReq req = new PayReq();
        req.appId = order.getOrder_info().getAppid();
        LogUtils.dTag("guo..payWeixin", "appId=" + order.getOrder_info().getAppid() + " #############");
        req.partnerId = order.getOrder_info().getPartnerid();
        LogUtils.dTag("guo..payWeixin", "partnerId=" + order.getOrder_info().getPartnerid() + " #############");
        req.prepayId = order.getOrder_info().getPrepayid();
        LogUtils.dTag("guo..payWeixin", "prepayId=" + order.getOrder_info().getPrepayid() + " #############");
        req.packageValue = order.getOrder_info().getPkg();
        LogUtils.dTag("guo..payWeixin", "packageValue=" + order.getOrder_info().getPkg() + " #############");
        req.nonceStr = order.getOrder_info().getNoncestr();
        LogUtils.dTag("guo..payWeixin", "nonceStr=" + order.getOrder_info().getNoncestr() + " #############");
        req.timeStamp = order.getOrder_info().getTimestamp();
        LogUtils.dTag("guo..payWeixin", "timeStamp=" + order.getOrder_info().getTimestamp() + " #############");
        req.sign = order.getOrder_info().getSign();
        LogUtils.dTag("guo..payWeixin", "sign=" + order.getOrder_info().getSign());
        WxModule.getInstance().sendPayReq(req);
    }

    /**
     * Binds views and resolves the device before any list work. uid comes from sList when "slist"
     * is present, otherwise from the "uid" and "name" arguments. getArguments() is read without a
     * null check, so arguments must be set.
     */
    private void initView() {
        nameTv = rootView.findViewById(cn.sylato.UBell.R.id.device_name_tv);
        serviceLv = rootView.findViewById(cn.sylato.UBell.R.id.service_lv);
        freeTv = rootView.findViewById(cn.sylato.UBell.R.id.free_tv);
        openBtn = rootView.findViewById(cn.sylato.UBell.R.id.open_btn);
        rootView.findViewById(cn.sylato.UBell.R.id.ti).setVisibility(View.GONE);
        Bundle bundle = getArguments();
        // The cast expects a DeviceServiceJsonBean.Data.SList under "slist"; any other
        // Serializable stored there makes it fail.
        sList = (DeviceServiceJsonBean.Data.SList) bundle.getSerializable("slist");
        if (sList != null) {
            nameTv.setText(sList.getName());
            uid = sList.getUid();
        } else {
            uid = getArguments().getString("uid");
            String name = getArguments().getString("name");
            nameTv.setText(name);
        }
        // device is null when DeviceManager knows no device for uid; onDestroy checks for that.
        device = DeviceManager.getDevice(uid);//获取对应的device ，以便外面激活服务时，能修改服务内容
        // Registering as delegate lets the dispatchers call the callback methods at the end of
        // this class.
        DeviceLoginDispatcher.getInstance().setDelegate(this);
        PayDispatcher.getInstance().setDelegate(PayServiceSubFragment.this);
        IoCtrlDispatcher.getInstance().setDelegate(this);
        // Listeners and the adapter are set up before getServiceList, so the reply finds
        // listAdapter ready.
        initEventListener();
        initListView();
        getServiceList();
    }

    /**
     * Pushes serviceList, sList, payType and currService to the adapter with fixed flags, then
     * closes the wait dialog.
     */
    private void fillProductToUI() {

        listAdapter.setData(serviceList, sList, payType, false, true, false, currService);
        dismissWaitDialog(getActivity());
    }

    private void initEventListener() {
        openBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // openBtn's text acts as its mode: update_service upgrades, the resume text reactivates
        // payId, and anything else, including the open text, places a new order. Changing the
        // texts set in isSubscribe or the listeners changes which path runs.
        switch (view.getId()) {
            case cn.sylato.UBell.R.id.open_btn: {
                Button ksb = (Button) view;
                if (ksb.getText().toString().equals(getString(cn.sylato.UBell.R.string.update_service))) {
                    // upgradeService does nothing while no product is selected.
                    upgradeService();
                } else if (ksb.getText().toString().equals(getString(cn.sylato.UBell.R.string.camera_subscription_in_resume))) {
                        activateService(payId);
                } else {
                    // With an empty pidList, the order request is still sent.
                    addAliPayOrder();
                }
                break;
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreate(bundle);
        // The view is built once per fragment. On later calls, the cached rootView is detached
        // from its old parent so the container can attach it again, and initView, with its
        // service-list request, is not repeated.
        if (rootView != null) {
            ViewGroup group = (ViewGroup) rootView.getParent();
            if (group != null) {
                group.removeView(rootView);
            }
        } else {
            rootView = layoutInflater.inflate(cn.sylato.UBell.R.layout.activity_my_cloud_pay, null);
            initView();
            LogUtils.dTag("guo..PhotoFragment","cloudListFragment ..onCreateView.");
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Releases the device looked up in initView, if one was found.
        if (device != null) {
            device.release();
        }
        super.onDestroy();
    }

    /**
     * Login results are ignored; only device state changes are acted on.
     */
    @Override
    public void DeviceLoginCallbackToUiInterface(String requestDeviceUid, byte[] reserved, String msg) {
    }


    /**
     * States 3, 4 and 5 queue a single HANDLER_CONNECT after 1000 ms. The hasMessages check keeps
     * repeated callbacks from queuing duplicates. The connection-failed message is shown for the
     * other states.
     */
    @Override
    public void DeviceStateCallbackToUiInterface(String requestDeviceUid, int deviceState) {
        dismissWaitDialog(getActivity());
        if (((deviceState == 3) || (deviceState == 4)) || (deviceState == 5)) {
            if (!payHandler.hasMessages(HANDLER_CONNECT)) {
                // The delayed HANDLER_CONNECT ends in addAliPayOrder, so a device state change
                // places an order for the current selection.
                payHandler.sendEmptyMessageDelayed(HANDLER_CONNECT, 1000);
            }
        } else {
            getHelper().showMessage(getString(cn.sylato.UBell.R.string.connection_fail));
        }
    }


    @Override
    public void IOCtrlResultCallback(int requestIotId, int status, int type, byte[] outData, int result) {
        // Only type 55 is handled. It reads outData[6], so such a reply needs at least seven
        // bytes, and a zero there triggers updateAlexaStatus; all other types are ignored.
        if (type == 55) {
            if (outData[6] == 0) {
                //更新服务器 Alexa状态。
                updateAlexaStatus();
            }

            return;
        }

    }


    /**
     * Posts the device uid and token to alexaUpdate. A success is only logged, and a failure only
     * closes any wait dialog.
     */
    private void updateAlexaStatus() {
        UbiaApiClient apiClient = UbiaApiClient.getInstance();
        AlexaJsonBean mAlexaBean = new AlexaJsonBean();
        AlexaJsonBean.AlexaUst alexaUst = mAlexaBean.new AlexaUst();
        alexaUst.setDevice_uid(uid);
        alexaUst.setToken(getHelper().getConfig("TOKEN"));
        apiClient.alexaUpdate(getActivity(), alexaUst, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                LogUtils.dTag("guo..", "getSimCardService response:" + response.toString());
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                dismissWaitDialog(getActivity());
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    @Override
    public void payResultCallback(int result) {
        // A result of 0 refreshes the status only while isAlexa is true.
        if ((result == 0) && isAlexa) {
            getAlexaStatus();
        }
    }

    @Override
    public void payCompleteCallback() {
        // Completion finishes the host activity only while isAlexa is true; otherwise the fragment
        // stays open.
        if (isAlexa) {
            getActivity().finish();
        }
    }

    @Override
    public void onPause() {
        // Closes any wait dialog when the fragment pauses, for instance while a payment page or
        // browser is in front.
        dismissWaitDialog(getActivity());
        super.onPause();
    }
}
