/*
 * Lets the user pick a cloud service package for one device, order it and pay for it with one of
 * several pay types. initView reads the device from the fragment arguments and registers this
 * fragment with the login, pay and IO-control dispatchers. It then asks PayApi for the
 * "non-subscription" list, and the reply reaches payHandler, which filters the packages and fills
 * the adapter. Expanding a group or clicking a child keeps pidList, the selected product ids, in
 * step with the adapter's check state; the open button turns pidList into an order, and
 * HANDLER_ADDORDER then opens the bottom pay dialog. In that dialog the chosen payType decides in
 * gotoPay whether the order is signed on the server (ALIPAY, WEIXIN) or opened as a page, and
 * results come back through payHandler, alipayHandler or the PayCallback methods and end in
 * goPayResult.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.sylato.UbiaApplication;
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
import com.service.pay.json.product.ServiceListResult;
import com.service.pay.json.product.Upgrade;
import com.service.pay.json.sign.PaySign;
import com.service.pay.weixin.gsonbean.WeixinOrder;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import camera.CameraDevice;

import app.callback.DeviceLoginCallback;
import app.callback.DeviceLoginDispatcher;
import app.callback.IoCtrlCallback;
import app.callback.IoCtrlDispatcher;
import app.callback.PayCallback;
import app.callback.PayDispatcher;

import app.dialog.DialogManager;

import manager.DeviceManager;

import bottomdialog.BottomPayDialog;

import pay.PayApi;
import pay.PayType;

import alipay.AliPayHelper;

import api.UbiaApiClient;

import org.json.JSONObject;

public class PayServiceOneFragment_ extends BaseFragment implements View.OnClickListener, DeviceLoginCallback, PayCallback, IoCtrlCallback {
    /**
     * Views looked up from rootView in initView; they stay null until onCreateView has inflated
     * the layout.
     */
    public TextView nameTv, freeTv;
    public ExpandableListView serviceLv;
    public Button openBtn;
    /**
     * Packages from the last HANDLER_SERVICE reply, after device filtering. Group positions in
     * serviceLv index into this list, so it must not change while the adapter shows it; it is null
     * until that reply arrives.
     */
    private List<ServiceList> serviceList;
    /**
     * Set by HANDLER_ADDORDER; showPayDialog reads its amounts and ids, and showStripePay prefers
     * it over upgradeOrder.
     */
    private Order order;
    /**
     * Set by HANDLER_UPGRADEORDER; showStripePay reads it only when order is null.
     */
    private UpgradeOrder.Resp upgradeOrder;
    private ServiceListAdapter listAdapter;
    /**
     * Derived in HANDLER_SERVICE; when true, every "Ucloud30" group is removed from serviceList
     * before it is shown.
     */
    private boolean needUpgrade;//带有7天免费的卡片，需要升级套餐 true yes false no
    private Upgrade upgrade;
    /**
     * Passed as the "slist" argument; when it is absent, uid and the name come from the separate
     * "uid" and "name" arguments.
     */
    private DeviceServiceJsonBean.Data.SList sList;
    private int currService;//当前的套餐 0 免费服务 1--7天 2--30天
    private String uid;
    /**
     * Product ids the user has ticked, kept in step with listAdapter.statusHashMap by the list
     * listeners; addAliPayOrder sends the whole list, while upgradeService sends only its first
     * element.
     */
    private List<String> pidList = new ArrayList<>();
    /**
     * Starting pay type; initView switches it to ALIPAY when isLanguageCns, and each pay dialog
     * assigns it again before it is shown.
     */
    private PayType payType = PayType.PAYPAL_WEB;
    /**
     * Day threshold for onClick: when the current service has more days left than this, a
     * days-left dialog must be confirmed before the order is placed.
     */
    private long expireDay = 180;
    private View rootView;
    private CameraDevice device;
    /**
     * True while the expanded group's ident is "Alexa"; it routes onClick, showPayDialog,
     * goPayResult and both pay callbacks onto their Alexa-specific paths.
     */
    private boolean isAlexa;
    /**
     * Dialog built by the latest showPayDialog or showPayUpgradeDialog; the pay button in it
     * dismisses it after calling gotoPay.
     */
    private BottomPayDialog bottomPaydDialog;
    private ProgressDialog progressDialog;
    UbiaApiClient httpClient = UbiaApiClient.getInstance();

    /**
     * Looks up views on rootView, so it must run after rootView is inflated, which onCreateView
     * does exactly once per fragment instance. The dispatcher delegates and list listeners are set
     * before getServiceList sends the first request, so no reply can arrive before there is a
     * handler for it.
     */
    private void initView() {
        nameTv = (TextView) rootView.findViewById(cn.sylato.UBell.R.id.device_name_tv);
        serviceLv = (ExpandableListView) rootView.findViewById(cn.sylato.UBell.R.id.service_lv);
        freeTv = (TextView) rootView.findViewById(cn.sylato.UBell.R.id.free_tv);
        openBtn = (Button) rootView.findViewById(cn.sylato.UBell.R.id.open_btn);
        rootView.findViewById(cn.sylato.UBell.R.id.ti).setVisibility(View.GONE);
        // getArguments() must be non-null here; a "slist" entry takes precedence over the plain
        // "uid" and "name" arguments.
        sList = (DeviceServiceJsonBean.Data.SList) getArguments().getSerializable("slist");
        if (null != sList) {
            nameTv.setText(sList.getName());
            uid = sList.getUid();
        } else {
            uid = getArguments().getString("uid");
            String name = getArguments().getString("name");
            nameTv.setText(name);
        }
        if (UbiaUtil.isLanguageCns()) {
            payType = PayType.ALIPAY;
        }
        // The device found for uid is read later through device.info in the list and order paths,
        // and it is released in onDestroy.
        device = DeviceManager.getDevice(uid);
        // Registering as delegate routes device state, pay results and IO-control replies to the
        // callback methods of this fragment.
        DeviceLoginDispatcher.getInstance().setDelegate(this);
        PayDispatcher.getInstance().setDelegate(this);//增加支付回调
        IoCtrlDispatcher.getInstance().setDelegate(this);
        initEventListener();
        initListView();
        // Called last, so the adapter and listeners are in place before the list reply reaches
        // payHandler.
        getServiceList();

    }

    /**
     * The adapter gets two click listeners: the first reads the clicked view's tag as a group
     * position for freeTrial, and the second starts upgradeService. The group, expand, collapse
     * and child listeners below each update listAdapter.statusHashMap and pidList together, so the
     * ticks on screen and the ids sent in an order match.
     */
    private void initListView() {
        listAdapter = new ServiceListAdapter(getActivity(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag must be an Integer set by the adapter; the cast unboxes it, so a missing
                // tag throws here.
                int position = (int) v.getTag();
                freeTrial(position);
            }
        }, new OnClickListener() {

            @Override
            public void onClick(View v) {
                upgradeService();
            }
        });
        serviceLv.setAdapter(listAdapter);
        serviceLv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View view,
                                        int groupPosition, long id) {
                // Returning false leaves the default expand and collapse handling to
                // ExpandableListView, which in turn fires the expand and collapse listeners below.
                return false;
            }
        });
        serviceLv.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {

                // Drops every product of the collapsed group from both statusHashMap and pidList;
                // once pidList is empty the open button is disabled and greyed.
                for (Products products : serviceList.get(groupPosition).getProducts()) {
                    listAdapter.statusHashMap.put(products.getId(), false);
                    pidList.remove(products.getId());
                }
                listAdapter.notifyDataSetChanged();
                if (pidList.size() == 0) {
                    openBtn.setEnabled(false);
                    openBtn.setTextColor(getResources().getColor(cn.sylato.UBell.R.color.gray_color));
                }
            }
        });

        serviceLv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // collapseGroup fires the collapse listener for each group that was expanded,
                // which clears that group's products, so only the products of the newly expanded
                // group stay selected.
                for (int i = 0; i < serviceList.size(); i++) {
                    if (i != groupPosition) {
                        serviceLv.collapseGroup(i);
                    }
                }
                // getIdent() must be non-null for every group, since equals is called on it.
                if (serviceList.get(groupPosition).getIdent().equals("Alexa")) {
                    isAlexa = true;
                    // With an Alexa status of 0 the tip dialog is shown, but the group still
                    // expands and its first product is still selected below.
                    if (device.info.alexaStatus == 0) {
                        DialogManager.getInstance().showTextDialog(getActivity(), getString(cn.sylato.UBell.R.string.pay_alexaid_first_tip), getString(cn.sylato.UBell.R.string.ok), null);
                    }
                } else {
                    isAlexa = false;
                }
                // Expanding preselects the first product of the group, so a group must have at
                // least one product. For example, expanding a group with products [p1, p2] adds p1
                // to pidList and enables the open button.
                String pid = serviceList.get(groupPosition).getProducts().get(0).getId();
                listAdapter.statusHashMap.put(pid, true);
                pidList.add(pid);
                listAdapter.notifyDataSetChanged();
                openBtn.setEnabled(true);
                openBtn.setTextColor(getResources().getColor(R.color.orange));
            }
        });
        serviceLv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Within the clicked group, the clicked product toggles and all others are
                // cleared. For example, with p1 ticked, clicking p2 clears p1 and ticks p2, and
                // clicking p2 again leaves nothing ticked. statusHashMap must already hold an
                // entry for each product, because the Boolean is unboxed.
                String newpid = serviceList.get(groupPosition).getProducts().get(childPosition).getId();
                for (Products products : serviceList.get(groupPosition).getProducts()) {
                    if (newpid.equals(products.getId())) {
                        if (listAdapter.statusHashMap.get(products.getId())) {
                            listAdapter.statusHashMap.put(products.getId(), false);
                            pidList.remove(products.getId());
                            LogUtils.dTag("guo..", "onChildClick 取消选定产品 :" + products.getId());
                        } else {
                            listAdapter.statusHashMap.put(products.getId(), true);
                            pidList.add(products.getId());
                            LogUtils.dTag("guo..", "onChildClick 已选定产品 :" + products.getId());
                        }

                    } else {
                        listAdapter.statusHashMap.put(products.getId(), false);
                        pidList.remove(products.getId());
                        LogUtils.dTag("guo..", "onChildClick 取消选定产品 11:" + products.getId());
                    }
                }
                listAdapter.notifyDataSetChanged();
                // Returning true marks the child click as consumed.
                return true;
            }
        });
    }

    private void initEventListener() {
        openBtn.setOnClickListener(this);
    }

    /**
     * Asks the server for the device's Alexa status with uid and the stored TOKEN. On code 0 the
     * same JSON is parsed again with Gson into Alexa.Resp, and its alexa id and end timestamp are
     * handed to device.commander.setAlexaInfo. Any other code is ignored apart from dismissing the
     * wait dialog shown in onStart.
     */
    private void getAlexaStatus() {
        UbiaApiClient httpClient = UbiaApiClient.getInstance();
        AlexaJsonBean bean = new AlexaJsonBean();
        AlexaJsonBean.Alexa alexaJsonBean = bean.new Alexa();
        alexaJsonBean.setDevice_uid(uid);
        alexaJsonBean.setToken(getHelper().getConfig("TOKEN"));
        httpClient.getAlexaStatus(getActivity(), alexaJsonBean, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                LogUtils.dTag("guo..", "getAlexaStatus response:" + response.toString());
                dismissWaitDialog(getActivity());
                int code = response.optInt("code");
                switch (code) {
                    case 0:
                        Gson gson = new Gson();
                        AlexaJsonBean.Alexa.Resp jsonBean = gson.fromJson(response.toString(), AlexaJsonBean.Alexa.Resp.class);
                        AlexaJsonBean.Alexa.Resp.DataBean data = jsonBean.getData();
                        device.commander.setAlexaInfo(data.getAlexa_id(), data.getTimestamp_end());
                        break;
                }

            }

            @Override
            public void onFailure(Throwable error, JSONObject response) {
                dismissWaitDialog(getActivity());
            }

            @Override
            public void onStart() {
                super.onStart();
                showWaitDialog(getActivity());
            }
        });
    }

    /**
     * Sends the Alexa status update of this device to the server
     */
    private void updateAlexaStatus() {
        UbiaApiClient httpClient = UbiaApiClient.getInstance();
        AlexaJsonBean alexaJsonBean = new AlexaJsonBean();
        AlexaJsonBean.AlexaUst alexaUst = alexaJsonBean.new AlexaUst();
        alexaUst.setDevice_uid(uid);
        alexaUst.setToken(getHelper().getConfig("TOKEN"));
        // The success branch only logs, and onStart shows no wait dialog; onFailure still
        // dismisses any wait dialog left open by an earlier step.
        httpClient.alexaUpdate(getActivity(), alexaUst, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                LogUtils.dTag("guo..", "getSimCardService response:" + response.toString());
            }

            @Override
            public void onFailure(Throwable error, JSONObject response) {
                dismissWaitDialog(getActivity());
            }

            @Override
            public void onStart() {
                super.onStart();

            }
        });
    }

    /**
     * IOTLogin Callback
     */
    @Override
    public void DeviceLoginCallbackToUiInterface(String deviceUid, byte[] deviceModel, String deviceVersion) {

    }

    /**
     * 检测设备网络状态
     */
    @Override
    public void DeviceStateCallbackToUiInterface(String deviceUid, int state) {
        // Dismisses the wait dialog that onClick shows before calling device.connect().
        dismissWaitDialog(getActivity());
        if (state == 3 || state == 4 || state == 5) {
            // hasMessages keeps at most one pending connect message, so repeated state callbacks
            // within the 1000 ms delay place a single order request. The connection_fail message
            // is shown only for the other states.
            if (!payHandler.hasMessages(HANDLER_CONNECT)) {
                payHandler.sendEmptyMessageDelayed(HANDLER_CONNECT, 1000);
            }
        } else {
            getHelper().showMessage(getString(cn.sylato.UBell.R.string.connection_fail));
        }
    }

    /**
     * 设备返回控制信息
     */
    @Override
    public void IOCtrlResultCallback(int nDevIndex, int sessionID, int nType, byte[] name, int nValue) {
        // Only nType 55 is handled. When byte 6 of the payload is 0 the server is notified through
        // updateAlexaStatus, so the payload must be at least 7 bytes long for this type.
        switch (nType) {
            case 55:
                if (name[6] == 0) {
                    updateAlexaStatus();
                }

                break;
        }
    }

    private void getServiceList() {
        // The reply arrives on payHandler as HANDLER_SERVICE or HANDLER_FAIL, and payHandler
        // dismisses the wait dialog shown on the next line.
        PayApi.getInstance(getActivity()).getServiceList("non-subscription", uid, payHandler);
        showWaitDialog(getActivity());
    }

    private void fillProductToUI() {
        // Hands the filtered list to the adapter together with sList, payType, needUpgrade and
        // currService, so these must be set first, as HANDLER_SERVICE does before calling here.
        listAdapter.setData(serviceList, sList, payType, false, false, needUpgrade, currService);
        dismissWaitDialog(getActivity());
    }

    /**
     * Places the order for whatever pay type is chosen later: it sends TOKEN, every id in pidList
     * and uid, and the reply comes back to payHandler as HANDLER_ADDORDER. The wait dialog is
     * posted through runOnUiThread, and any exception is only printed, so no dialog or message
     * follows a failure.
     */
    private void addAliPayOrder() {
        try {
            PayApi.getInstance(getActivity()).addOrder(getHelper().getConfig("TOKEN"), pidList, null, uid, payHandler);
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

    private void upgradeService() {
        // With nothing selected, the first product of the first group is used. For example, an
        // empty pidList and a first group with [p1, p2] send an upgrade order for p1.
        if (pidList.size() == 0 && serviceList.size() > 0) {
            pidList.add(serviceList.get(0).getProducts().get(0).getId());
        }
        // Only the first selected id is sent, parsed with Integer.valueOf, so product ids must be
        // numeric and pidList must hold at least one id at this point. The reply arrives as
        // HANDLER_UPGRADEORDER.
        PayApi.getInstance(getActivity()).addUpgradeOrder(getHelper().getConfig("TOKEN"), null, Integer.valueOf(pidList.get(0)), uid, payHandler);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showWaitDialog(getActivity());
            }
        });
    }

    /**
     * Values of Message.what read by payHandler's switch; HANDLER_CONNECT is posted by this
     * fragment itself, and the others arrive with the replies of the PayApi requests that receive
     * payHandler.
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

    /**
     * Every message, whatever its code, first dismisses the wait dialog. Each case reads its
     * payload from the message Bundle under a fixed key: "serviceList", "order", "sign", "verify"
     * or "msg".
     */
    Handler payHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            dismissWaitDialog(getActivity());

            switch (msg.what) {
                case HANDLER_SERVICE:
                    try {
                        // The whole case runs inside try, so an exception from any null field,
                        // including a null sList, is only printed and the list is then left
                        // unfilled.
                        ServiceListResult serviceListResult = (ServiceListResult) msg.getData().getSerializable("serviceList");
                        if (null != serviceListResult.getFree_service()) {
                            freeTv.setText(serviceListResult.getFree_service());
                            freeTv.setTextColor(getResources().getColor(R.color.orange));
                            freeTv.getPaint().setFakeBoldText(true);
                        }
                        // needUpgrade is true only for an unexpired current service (status not
                        // "2") whose ident is "Ucloud7" or "Ucloud", and only when current_cloud
                        // is 1. For example, "Ucloud7" with status "1" and current_cloud 1 gives
                        // true, while "Ucloud30" gives false.
                        if (null != sList.getService().getUcloud().getService_ident() &&
                                !sList.getService().getUcloud().getStatus().equals("2")) {//没过期的才会去判断
                            if (sList.getService().getUcloud().getService_ident().equals("Ucloud7") || sList.getService().getUcloud().getService_ident().equals("Ucloud")) {
                                if (serviceListResult.getCurrent_cloud() == 1) {
                                    needUpgrade = true;
                                } else {
                                    needUpgrade = false;
                                }
                            } else {
                                needUpgrade = false;
                            }
                        } else {
                            needUpgrade = false;
                        }
                        upgrade = serviceListResult.getUpgrade();
                        currService = serviceListResult.getCurrent_cloud();
                        serviceList = serviceListResult.getService_list();
                        if (null != serviceList) {
                            //移除设备不支持的套餐
                            if (device != null && device.info != null) {
                                Iterator<ServiceList> iterator = serviceList.iterator();
                                while (iterator.hasNext()) {
                                    ServiceList ser = iterator.next();
                                    if (needUpgrade) {
                                        if (ser.getIdent().equals("Ucloud30")) {
                                            iterator.remove();
                                        }
                                    } else {
                                        if (null != sList.getService().getUcloud().getService_ident() && currService == 2 && !sList.getService().getUcloud().getStatus().equals("2")) {
                                            if (ser.getIdent().equals("Ucloud7")) {//没过期的包了30天的在列表中移除掉7天的选项
                                                iterator.remove();
                                            }
                                        }
                                        if (null != serviceListResult.getFree_service() && currService != 2) {
                                            if (ser.getIdent().equals("Ucloud30")) {
                                                iterator.remove();
                                            }
                                        }
                                    }
                                    if (device.info.noAI == 1 && ser.getIdent().equals("FaceID")) {
                                        iterator.remove();
                                    }
                                    if (device.info.alexaSupport == 0) {
                                        if (ser.getIdent().equals("Alexa")) {
                                            iterator.remove();
                                        }
                                    }
                                }
                            }
                            LogUtils.dTag("guo..alipay", "serviceList)=" + serviceList);
                            // The adapter is filled only when the reply carried a service list, so
                            // a null list leaves the previous adapter data on screen.
                            fillProductToUI();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case HANDLER_ADDORDER:
                    order = (Order) msg.getData().getSerializable("order");
                    // The order code arrives as a string and is parsed as an integer; any non-zero
                    // value shows the server's message, and the pay dialog opens only for 0.
                    if (Integer.valueOf(order.getCode()) != 0) {
                        getHelper().showMessage(order.getMsg());
                    } else {
                        showPayDialog();
                    }
                    break;
                case HANDLER_ALIPAYSIGN:
                    // A null sign is ignored silently, and the wait dialog has already been
                    // dismissed at the top of the handler.
                    PaySign paySign = (PaySign) msg.getData().getSerializable("sign");
                    if (null != paySign) {
                        payAli(paySign.getOrderInfo());
                    }
                    break;
                case HANDLER_WEIXINSIGN:
                    WeixinOrder weixinOrder = (WeixinOrder) msg.getData().getSerializable("sign");
                    if (null != weixinOrder) {
                        payWeixin(weixinOrder);
                    }
                    break;
                case HANDLER_VERIFYORDER:
                    String verify = (String) msg.getData().getString("verify");
                    // Any verify text containing "success" counts as paid; everything else opens
                    // the failure page.
                    if (verify.contains("success")) {
                        goPayResult(true);
                    } else {
                        goPayResult(false);
                    }
                    break;
                case HANDLER_FAIL:
                    String errMsg = (String) msg.getData().getString("msg");
                    getHelper().showMessage(errMsg);
                    dismissWaitDialog(getActivity());
                    break;
                case HANDLER_CONNECT:
                    // Posted by DeviceStateCallbackToUiInterface one second after a state of 3, 4
                    // or 5, so the Alexa order is placed only after the device has reported that
                    // state.
                    addAliPayOrder();
                    break;
                case HANDLER_UPGRADEORDER:
                    // The upgrade order's code is not checked before the pay dialog reads its
                    // data.
                    upgradeOrder = (UpgradeOrder.Resp) msg.getData().getSerializable("order");
                    showPayUpgradeDialog();
                    break;
            }
            return false;
        }
    });

    /**
     * AliPayHelper reports the outcome back on alipayHandler.
     */
    private void payAli(String orderInfo) {
        LogUtils.dTag("guo..orderInfo", "orderInfo=" + orderInfo);
        AliPayHelper alipayHelper = new AliPayHelper();
        alipayHelper.pay(getActivity(), orderInfo, alipayHandler);
    }

    /**
     * Copies each signed field from the server's order_info into a PayReq one for one, with no
     * change, logs it, and hands the request to WxModule.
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
     * Only what 99 is handled; the result string counts as paid when it contains "Success" with a
     * capital S, unlike the lowercase "success" matched in HANDLER_VERIFYORDER.
     */
    private Handler alipayHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 99:
                    String info = (String) msg.obj;
                    if (info.contains("Success")) {
                        goPayResult(true);
                    } else {
                        goPayResult(false);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Requests a trial for uid with the service ident fixed to "Ucloud"; position is used only in
     * the log line, but serviceList.get(position) still requires a valid index. On code 0 an info
     * dialog opens whose OK button closes the host activity, code 40001 shows an error toast, and
     * other codes do nothing.
     */
    private void freeTrial(int position) {
        DeviceServiceJsonBean bean = new DeviceServiceJsonBean();
        DeviceServiceJsonBean.Request request = bean.new Request();
        request.setToken(getHelper().getConfig("TOKEN"));
        request.setDevice_uid(uid);
        request.setService_ident("Ucloud");
        LogUtils.dTag("guo..freeTrial", "Service_ident=" + serviceList.get(position).getIdent());
        httpClient.serviceTrial(getActivity(), request, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                LogUtils.dTag("guo..", "freeTrial response:" + response.toString());
                dismissWaitDialog(getActivity());
                int code = response.optInt("code");
                switch (code) {
                    case 0:
                        DialogManager.getInstance().showTextDialog(getActivity(), getString(cn.sylato.UBell.R.string.my_cloud_free_tip), getString(cn.sylato.UBell.R.string.ok),
                                new OnClickListener() {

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

            @Override
            public void onFailure(Throwable error, JSONObject response) {
                LogUtils.dTag("guo..", "freeTrial onFailure:" + error.getMessage());
                getHelper().showMessage(cn.sylato.UBell.R.string.connection_fail);
                dismissWaitDialog(getActivity());
            }

            @Override
            public void onStart() {
                super.onStart();
                showWaitDialog(getActivity());
            }

        });
    }

    /**
     * Each pay row, when clicked, shows only its own check image, sets payType and refreshes the
     * amount text, so the check image shown and payType always match after a click. The pay button
     * passes the order's numeric id and string order id to gotoPay and then dismisses the dialog.
     * Before any click, the check images are reset here only when payType is already PAYPAL_WEB;
     * otherwise the state set by the dialog builder stays.
     */
    private void setPayOnClickListener(final View root, final double usd, final double cny, final TextView amountTv, final int id, final String orderid) {
        if (payType == PayType.PAYPAL_WEB) {
            root.findViewById(cn.sylato.UBell.R.id.alipay_check_img).setVisibility(View.GONE);
            root.findViewById(cn.sylato.UBell.R.id.weixin_check_img).setVisibility(View.GONE);
            root.findViewById(cn.sylato.UBell.R.id.paypal_check_img).setVisibility(View.GONE);
            root.findViewById(cn.sylato.UBell.R.id.stripe_check_img).setVisibility(View.GONE);
            root.findViewById(cn.sylato.UBell.R.id.pingpong_check_img).setVisibility(View.GONE);
            root.findViewById(cn.sylato.UBell.R.id.paypal_check_web_img).setVisibility(View.VISIBLE);
            showPayAmount(amountTv, usd, cny);
        }

        root.findViewById(cn.sylato.UBell.R.id.cloud_pay_alipay_rl).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                root.findViewById(cn.sylato.UBell.R.id.alipay_check_img).setVisibility(View.VISIBLE);
                root.findViewById(cn.sylato.UBell.R.id.weixin_check_img).setVisibility(View.GONE);
                root.findViewById(cn.sylato.UBell.R.id.paypal_check_img).setVisibility(View.GONE);
                root.findViewById(cn.sylato.UBell.R.id.stripe_check_img).setVisibility(View.GONE);
                root.findViewById(cn.sylato.UBell.R.id.pingpong_check_img).setVisibility(View.GONE);
                root.findViewById(cn.sylato.UBell.R.id.paypal_check_web_img).setVisibility(View.GONE);
                payType = PayType.ALIPAY;
                showPayAmount(amountTv, usd, cny);
            }
        });
        root.findViewById(cn.sylato.UBell.R.id.cloud_pay_weixin_rl).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                root.findViewById(cn.sylato.UBell.R.id.alipay_check_img).setVisibility(View.GONE);
                root.findViewById(cn.sylato.UBell.R.id.weixin_check_img).setVisibility(View.VISIBLE);
                root.findViewById(cn.sylato.UBell.R.id.paypal_check_img).setVisibility(View.GONE);
                root.findViewById(cn.sylato.UBell.R.id.stripe_check_img).setVisibility(View.GONE);
                root.findViewById(cn.sylato.UBell.R.id.pingpong_check_img).setVisibility(View.GONE);
                root.findViewById(cn.sylato.UBell.R.id.paypal_check_web_img).setVisibility(View.GONE);
                payType = PayType.WEIXIN;
                showPayAmount(amountTv, usd, cny);
            }
        });
        root.findViewById(cn.sylato.UBell.R.id.cloud_pay_paypal_web_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                root.findViewById(cn.sylato.UBell.R.id.alipay_check_img).setVisibility(View.GONE);
                root.findViewById(cn.sylato.UBell.R.id.weixin_check_img).setVisibility(View.GONE);
                root.findViewById(cn.sylato.UBell.R.id.paypal_check_img).setVisibility(View.GONE);
                root.findViewById(cn.sylato.UBell.R.id.stripe_check_img).setVisibility(View.GONE);
                root.findViewById(cn.sylato.UBell.R.id.pingpong_check_img).setVisibility(View.GONE);
                root.findViewById(cn.sylato.UBell.R.id.paypal_check_web_img).setVisibility(View.VISIBLE);
                payType = PayType.PAYPAL_WEB;
                showPayAmount(amountTv, usd, cny);
            }
        });
        root.findViewById(cn.sylato.UBell.R.id.cloud_pay_paypal_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                root.findViewById(cn.sylato.UBell.R.id.alipay_check_img).setVisibility(View.GONE);
                root.findViewById(cn.sylato.UBell.R.id.weixin_check_img).setVisibility(View.GONE);
                root.findViewById(cn.sylato.UBell.R.id.paypal_check_img).setVisibility(View.VISIBLE);
                root.findViewById(cn.sylato.UBell.R.id.stripe_check_img).setVisibility(View.GONE);
                root.findViewById(cn.sylato.UBell.R.id.pingpong_check_img).setVisibility(View.GONE);
                root.findViewById(cn.sylato.UBell.R.id.paypal_check_web_img).setVisibility(View.GONE);
                payType = PayType.PAYPAL;
                showPayAmount(amountTv, usd, cny);
            }
        });
        root.findViewById(cn.sylato.UBell.R.id.cloud_pay_pingpong_rl).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                root.findViewById(cn.sylato.UBell.R.id.alipay_check_img).setVisibility(View.GONE);
                root.findViewById(cn.sylato.UBell.R.id.weixin_check_img).setVisibility(View.GONE);
                root.findViewById(cn.sylato.UBell.R.id.paypal_check_img).setVisibility(View.GONE);
                root.findViewById(cn.sylato.UBell.R.id.pingpong_check_img).setVisibility(View.VISIBLE);
                root.findViewById(cn.sylato.UBell.R.id.stripe_check_img).setVisibility(View.GONE);
                root.findViewById(cn.sylato.UBell.R.id.paypal_check_web_img).setVisibility(View.GONE);
                payType = PayType.PINGPONG;
                showPayAmount(amountTv, usd, cny);
            }
        });
        root.findViewById(cn.sylato.UBell.R.id.cloud_pay_stripe_rl).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                root.findViewById(cn.sylato.UBell.R.id.alipay_check_img).setVisibility(View.GONE);
                root.findViewById(cn.sylato.UBell.R.id.weixin_check_img).setVisibility(View.GONE);
                root.findViewById(cn.sylato.UBell.R.id.paypal_check_img).setVisibility(View.GONE);
                root.findViewById(cn.sylato.UBell.R.id.pingpong_check_img).setVisibility(View.GONE);
                root.findViewById(cn.sylato.UBell.R.id.stripe_check_img).setVisibility(View.VISIBLE);
                root.findViewById(cn.sylato.UBell.R.id.paypal_check_web_img).setVisibility(View.GONE);
                payType = PayType.SRTIPE;
                showPayAmount(amountTv, usd, cny);
            }
        });
        root.findViewById(cn.sylato.UBell.R.id.cloud_pay_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPay(id, orderid);
                bottomPaydDialog.dismiss();
            }
        });
    }

    /**
     * The PAYPAL, PAYPAL_WEB, SRTIPE and PINGPONG pay types show USD and every other type shows
     * CNY, using Java's default double formatting. For example, usd 9.99 gives "$9.99 USD", and
     * cny 68 gives "￥68.0".
     */
    private void showPayAmount(TextView amountTv, double usd, double cny) {
        if (payType == PayType.PAYPAL || payType == PayType.PAYPAL_WEB || payType == PayType.SRTIPE || payType == PayType.PINGPONG) {
            amountTv.setText("$" + usd + " USD");
        } else {
            amountTv.setText("￥" + cny);
        }
    }

    /**
     * ALIPAY and WEIXIN show a wait dialog and ask the server to sign the order, and the signed
     * result returns through payHandler as HANDLER_ALIPAYSIGN or HANDLER_WEIXINSIGN. PAYPAL_WEB,
     * SRTIPE and PINGPONG open a payment page directly, and pay types without a case do nothing
     * here.
     */
    private void gotoPay(int id, String orderid) {
        switch (payType) {
            case ALIPAY:
                showWaitDialog(getActivity());
                signOrder(orderid);
                break;
            case WEIXIN:
                showWaitDialog(getActivity());
                signWxOrder(id, orderid);
                break;
            case PAYPAL_WEB:
                showPalPay(orderid);
                break;
            case SRTIPE:
                showStripePay(id);
                break;
            case PINGPONG:
                showPingpongPay(orderid);
                break;
        }

    }

    /**
     * Builds the pay dialog for upgradeOrder, with the Stripe row always hidden. In the isCN case
     * the default is ALIPAY; a language tag containing "tw", "hk" or "hant" switches it to
     * PAYPAL_WEB with the PayPal row shown, and otherwise the PayPal and PingPong rows are hidden.
     * For example, "zh-Hant-TW" lowercases to "zh-hant-tw" and selects PAYPAL_WEB. Outside that
     * case the default is PAYPAL_WEB, and the Alipay and Weixin rows reappear only when their apps
     * are installed.
     */
    private void showPayUpgradeDialog() {
        View root = getLayoutInflater().inflate(cn.sylato.UBell.R.layout.dialog_cloud_pay, null);
        root.findViewById(cn.sylato.UBell.R.id.cloud_pay_stripe_rl).setVisibility(View.GONE);
        if (UbiaUtil.isCN(getActivity())) {
            String language = Locale.getDefault().toLanguageTag().toLowerCase();
            payType = PayType.ALIPAY;

            if (language.contains("tw") ||
                    language.contains("hk") ||
                    language.contains("hant")) {
                payType = PayType.PAYPAL_WEB;
                root.findViewById(cn.sylato.UBell.R.id.cloud_pay_paypal_rl).setVisibility(View.VISIBLE);
            } else {
                root.findViewById(cn.sylato.UBell.R.id.cloud_pay_paypal_rl).setVisibility(View.GONE);
                root.findViewById(cn.sylato.UBell.R.id.cloud_pay_pingpong_rl).setVisibility(View.GONE);
            }
        } else {
            payType = PayType.PAYPAL_WEB;
            root.findViewById(cn.sylato.UBell.R.id.cloud_pay_weixin_rl).setVisibility(View.GONE);
            root.findViewById(cn.sylato.UBell.R.id.cloud_pay_alipay_rl).setVisibility(View.GONE);
            root.findViewById(cn.sylato.UBell.R.id.paypal_check_img).setVisibility(View.VISIBLE);

            AliPayHelper alipayHelper = new AliPayHelper();
            // When the Alipay app is installed its row and check image are shown instead of
            // PayPal's check image; otherwise an installed Weixin app takes the check image.
            if (alipayHelper.isAlipayInstalled(getActivity())) {
                root.findViewById(cn.sylato.UBell.R.id.cloud_pay_alipay_rl).setVisibility(View.VISIBLE);
                root.findViewById(cn.sylato.UBell.R.id.alipay_check_img).setVisibility(View.VISIBLE);
                root.findViewById(cn.sylato.UBell.R.id.paypal_check_img).setVisibility(View.GONE);
                if (WxModule.getInstance().isInstalled()) {
                    root.findViewById(cn.sylato.UBell.R.id.cloud_pay_weixin_rl).setVisibility(View.VISIBLE);
                }
            } else {
                if (WxModule.getInstance().isInstalled()) {
                    root.findViewById(cn.sylato.UBell.R.id.cloud_pay_weixin_rl).setVisibility(View.VISIBLE);
                    root.findViewById(cn.sylato.UBell.R.id.weixin_check_img).setVisibility(View.VISIBLE);
                    root.findViewById(cn.sylato.UBell.R.id.paypal_check_img).setVisibility(View.GONE);
                }
            }
        }
        // The dialog is shown before the amount and listeners are set; both happen on the next
        // lines, on the same thread.
        bottomPaydDialog = new BottomPayDialog(getActivity());
        bottomPaydDialog.contentView(root)
                .inDuration(0)
                .outDuration(0)
                .inInterpolator(new BounceInterpolator())
                .outInterpolator(new AnticipateInterpolator())
                .cancelable(true)
                .show();
        // Amounts come from the upgrade order and are passed to setPayOnClickListener, so
        // switching pay type only changes which of the two is displayed.
        double usd = upgradeOrder.getData().getAmount_usd();
        double cny = upgradeOrder.getData().getAmount_cny();
        TextView amountTv = root.findViewById(cn.sylato.UBell.R.id.pay_amount_tv);
        showPayAmount(amountTv, usd, cny);
        setPayOnClickListener(root, usd, cny, amountTv, upgradeOrder.getData().getId(), upgradeOrder.getData().getOrder_id());
    }

    /**
     * Builds the pay dialog for order; it has the same structure as showPayUpgradeDialog, but the
     * Stripe row depends on UbiaApplication.isSupportStripe. In the isCN case PAYPAL_WEB is chosen
     * when the user name contains "@" and an Alexa package for an Alexa-capable device is
     * selected, or when isLanguageCns is false; otherwise the PayPal, Stripe and PingPong rows are
     * hidden and ALIPAY stays.
     */
    private void showPayDialog() {
        View root = getLayoutInflater().inflate(cn.sylato.UBell.R.layout.dialog_cloud_pay, null);
        if (!UbiaApplication.isSupportStripe) {
            root.findViewById(cn.sylato.UBell.R.id.cloud_pay_stripe_rl).setVisibility(View.GONE);
        }
        if (UbiaUtil.isCN(getActivity())) {
            payType = PayType.ALIPAY;

            if ((getHelper().getConfig("USER_NAME").contains("@") && isAlexa && device.info.alexaSupport == 1) ||
                    !UbiaUtil.isLanguageCns()) {
                payType = PayType.PAYPAL_WEB;
                root.findViewById(cn.sylato.UBell.R.id.cloud_pay_paypal_rl).setVisibility(View.VISIBLE);
            } else {
                root.findViewById(cn.sylato.UBell.R.id.cloud_pay_paypal_rl).setVisibility(View.GONE);
                root.findViewById(cn.sylato.UBell.R.id.cloud_pay_stripe_rl).setVisibility(View.GONE);
                root.findViewById(cn.sylato.UBell.R.id.cloud_pay_pingpong_rl).setVisibility(View.GONE);
            }
        } else {
            payType = PayType.PAYPAL_WEB;
            root.findViewById(cn.sylato.UBell.R.id.cloud_pay_weixin_rl).setVisibility(View.GONE);
            root.findViewById(cn.sylato.UBell.R.id.cloud_pay_alipay_rl).setVisibility(View.GONE);
            root.findViewById(cn.sylato.UBell.R.id.paypal_check_img).setVisibility(View.VISIBLE);

            // Outside the isCN case the Alipay row, then the Weixin row, reappear only when the
            // matching app is installed; the first one visible takes the check image from PayPal.
            AliPayHelper alipayHelper = new AliPayHelper();
            if (alipayHelper.isAlipayInstalled(getActivity())) {
                root.findViewById(cn.sylato.UBell.R.id.cloud_pay_alipay_rl).setVisibility(View.VISIBLE);
                root.findViewById(cn.sylato.UBell.R.id.alipay_check_img).setVisibility(View.VISIBLE);
                root.findViewById(cn.sylato.UBell.R.id.paypal_check_img).setVisibility(View.GONE);
                if (WxModule.getInstance().isInstalled()) {
                    root.findViewById(cn.sylato.UBell.R.id.cloud_pay_weixin_rl).setVisibility(View.VISIBLE);
                }
            } else {
                if (WxModule.getInstance().isInstalled()) {
                    root.findViewById(cn.sylato.UBell.R.id.cloud_pay_weixin_rl).setVisibility(View.VISIBLE);
                    root.findViewById(cn.sylato.UBell.R.id.weixin_check_img).setVisibility(View.VISIBLE);
                    root.findViewById(cn.sylato.UBell.R.id.paypal_check_img).setVisibility(View.GONE);
                }
            }
        }
        bottomPaydDialog = new BottomPayDialog(getActivity());
        bottomPaydDialog.contentView(root)
                .inDuration(0)
                .outDuration(0)
                .inInterpolator(new BounceInterpolator())
                .outInterpolator(new AnticipateInterpolator())
                .cancelable(true)
                .show();
        // Both amounts are read from the order's data, and its id and order id feed the pay button
        // through setPayOnClickListener.
        double usd = order.getData().getamount_usd();
        double cny = order.getData().getamount_cny();
        TextView amountTv = root.findViewById(cn.sylato.UBell.R.id.pay_amount_tv);
        showPayAmount(amountTv, usd, cny);
        setPayOnClickListener(root, usd, cny, amountTv, order.getData().getId(), order.getData().getOrder_id());
    }

    /**
     * The page URL is built from TOKEN and the order id; the boolean passed to openPayPage is true
     * here and false for PingPong.
     */
    private void showPalPay(String orderid) {
        dismissWaitDialog(getActivity());
        String token = getHelper().getConfig("TOKEN");

        PayApi.getInstance(getActivity()).openPayPage(getActivity(), PayApi.getInstance(getActivity()).getPaypalUrl(token, orderid), true);
    }

    private void showPingpongPay(String orderid) {
        dismissWaitDialog(getActivity());
        String token = getHelper().getConfig("TOKEN");
        PayApi.getInstance(getActivity()).openPayPage(getActivity(), PayApi.getInstance(getActivity()).getPingpongUrl(token, orderid), false);
    }

    /**
     * Uses order when present, else upgradeOrder, taking the USD amount of the first detail line,
     * which therefore must exist. For example, a first detail of 4.99 USD passes "$4.99" to
     * getStripeUrl. If the isDoubleClick check trips, the method returns after building the intent
     * and opens nothing.
     */
    private void showStripePay(int id) {
        dismissWaitDialog(getActivity());
        String token = getHelper().getConfig("TOKEN");
        String orderid = "";
        double usd = 0;
        String serviceName = "";
        if (null != order) {
            orderid = order.getData().getOrder_id();
            usd = order.getData().getDetails().get(0).getamount_usd();
            serviceName = order.getData().getSubject();
        } else if (null != upgradeOrder) {
            orderid = upgradeOrder.getData().getOrder_id();
            usd = upgradeOrder.getData().getDetails().get(0).getAmount_usd();
            serviceName = upgradeOrder.getData().getSubject();
        }
        Uri uri = Uri.parse(PayApi.getInstance(getActivity()).getStripeUrl(token, orderid, serviceName, "$" + usd));
        LogUtils.dTag("guo..Stripe", uri.toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (UbiaUtil.isDoubleClick()) {
            return;
        }
        startActivity(intent);
    }

    /**
     * Opens the success or failure page; a tripped isDoubleClick check returns early, so the host
     * activity stays open. The host activity is then finished, except for an Alexa package whose
     * device alexaStatus is 0 or below, in which case it stays open.
     */
    private void goPayResult(boolean success) {
        Intent intent = new Intent();
        if (success) {
            intent.setClass(getActivity(), PaySuccessActivity.class);
        } else {
            intent.setClass(getActivity(), PayFailedActivity.class);
        }
        if (UbiaUtil.isDoubleClick()) {
            return;
        }
        startActivity(intent);
        boolean result = true;
        if (isAlexa) {
            if (device.info.alexaStatus <= 0) {
                result = false;
            }
        }
        if (result) {
            getActivity().finish();
        }
    }


    private void signOrder(String orderid) {
        // The signed order info returns on payHandler as HANDLER_ALIPAYSIGN, which passes it to
        // payAli.
        PayApi.getInstance(getActivity()).signAliOrder(getHelper().getConfig("TOKEN"), orderid, payHandler);
    }

    private void signWxOrder(int id, String orderid) {
        // Sends both the numeric id and the order id; the handler case HANDLER_WEIXINSIGN reads a
        // WeixinOrder from the reply and passes it to payWeixin.
        PayApi.getInstance(getActivity()).signWxOrder(getHelper().getConfig("TOKEN"), id, orderid, payHandler);
    }

    private void wxOrderInfo(int id) {
        PayApi.getInstance(getActivity()).wxOrderInfo(getHelper().getConfig("TOKEN"), id, payHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rootView is kept across view recreation: a reused view is detached from its old parent
        // and initView is skipped, so dispatcher registration and the list request happen once per
        // fragment instance.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(cn.sylato.UBell.R.layout.activity_my_cloud_pay, null);
            initView();
            LogUtils.dTag("guo..PhotoFragment", "cloudListFragment ..onCreateView.");
        }
        return rootView;

    }

    /**
     * 支付完成的回调，Alexa 套餐时关闭页面
     */
    @Override
    public void payCompleteCallback() {
        if (isAlexa) {
            getActivity().finish();
        }
    }

    /**
     * 支付结果的回调
     * Alexa 支付成功后再查询一下Alexa服务的状态
     */
    @Override
    public void payResultCallback(int result) {
        if (result == 0) {
            if (isAlexa) {

                getAlexaStatus();
            }
        }

    }

    @Override
    public void onPause() {
        // Dismisses any wait dialog on pause, so one left by a pending request is not shown over
        // the next screen.
        dismissWaitDialog(getActivity());
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the device looked up in initView; device is null only if DeviceManager found
        // none for uid.
        if (null != device) {
            device.release();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // sList must be non-null here because both branches read its service end date. When more
        // than expireDay days remain, a dialog showing the day count must be confirmed first. For
        // an Alexa package with alexaStatus 0 the device is connected instead, and the order is
        // placed from the state callback through HANDLER_CONNECT; otherwise addAliPayOrder places
        // it at once.
        if (v.getId() == cn.sylato.UBell.R.id.open_btn) {
            if (isAlexa) {//针对Alexa套餐的进行特殊处理
                long totalTime = getExpireDay(sList.getService().getAlexa().getService_end());
                if (totalTime > expireDay) {
                    String alert = String.format(getString(cn.sylato.UBell.R.string.days_of_service_left), totalTime);
                    DialogManager.getInstance().showOkDialog(getActivity(), null, getString(cn.sylato.UBell.R.string.ok), alert, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogManager.getInstance().dismiss2();
                            if (device.info.alexaStatus == 0) {
                                showWaitDialog(getActivity());
                                device.connect();
                            } else {
                                addAliPayOrder();
                            }

                        }
                    });
                } else {
                    if (device.info.alexaStatus == 0) {
                        showWaitDialog(getActivity());
                        device.connect();
                    } else {
                        addAliPayOrder();
                    }
                }
            } else {
                long totalTime = getExpireDay(sList.getService().getUcloud().getService_end());
                if (totalTime > expireDay) {
                    String alert = String.format(getString(cn.sylato.UBell.R.string.days_of_service_left), totalTime);
                    DialogManager.getInstance().showOkDialog(getActivity(), null, getString(cn.sylato.UBell.R.string.ok), alert, new View.OnClickListener() {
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
     * The parsed end time is compared with the current time in seconds, and the difference is
     * divided by 86400 with integer division, which truncates toward zero. For example, an end
     * 15,638,400 s ahead gives 181 days, which passes the 180-day check in onClick, while an end
     * 1.5 days ahead gives 1 and an end already passed gives 0 or less.
     */
    private long getExpireDay(String end) {
        long time = DateUtil.formatToCloudSaveDateStyleMs(end);
        long todau_time = System.currentTimeMillis() / 1000;
        long totalTime = (time - todau_time) / 86400;
        return totalTime;
    }
}
