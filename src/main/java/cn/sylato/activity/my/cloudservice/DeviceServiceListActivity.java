/*
 * Lists cloud-service entries for the user's devices and opens a payment screen when one is
 * tapped. onResume fetches the list each time the screen shows; when a "uid" extra was given, the
 * list is narrowed to that one device. A tap looks up the local CameraDevice, and a device flagged
 * policy_suggest_sync_traffic (while UbiaUtil.isLanguageCns() is false) first has its 4G card
 * queried and may be sent to a SIM top-up screen. Devices with no_cloud equal to 1 get an
 * explanatory dialog, and the rest go to gotoPayService.
 */
package cn.sylato.activity.my.cloudservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import cn.sylato.UBell.R;
import cn.sylato.UbiaApplication;
import cn.sylato.activity.SimCardServiceActivity;
import cn.sylato.activity.my.cloudservice.pay.PayServiceActivity;
import cn.sylato.activity.my.cloudservice.pay.PayServiceMainActivity;
import cn.sylato.base.BaseActivity;
import cn.sylato.bean.json.Card4GInfo;
import cn.sylato.bean.json.DeviceListJsonBean;
import cn.sylato.bean.json.DeviceServiceJsonBean;
import cn.sylato.util.ActivityManager;
import cn.sylato.util.DateUtil;
import cn.sylato.util.UbiaUtil;
import cn.sylato.widget.ServiceDeviceListAdapter;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import api.UbiaApiClient;
import camera.CameraDevice;
import manager.DeviceManager;
import app.dialog.DialogManager;

public class DeviceServiceListActivity extends BaseActivity {
    /**
     * Backs both the adapter and the tap lookup, so ListView positions index into this list. Each
     * getDeviceService response replaces it or refills it.
     */
    List<DeviceServiceJsonBean.Data.SList> serviceInfos = new ArrayList();
    @BindView(R.id.device_lv)
    public ListView deviceLv;

    ServiceDeviceListAdapter adapter;

    UbiaApiClient httpClient = UbiaApiClient.getInstance();

    /**
     * Posts the stored TOKEN via httpClient.getFaceId and parses the reply with Gson. Code 0 with
     * msg "success" fills the list; code 0 with any other msg shows that msg. A non-zero code
     * opens the login-failure dialog, and any parse exception shows R.string.fail.
     */
    private void getDeviceService() {
        DeviceListJsonBean data = new DeviceListJsonBean();
        data.setToken(getHelper().getConfig("TOKEN"));
        httpClient.getFaceId(this, data, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showWaitDialog();
            }

            @Override
            public void onSuccess(int statusCode, org.json.JSONObject response) {
                LogUtils.dTag("guo..", "getDeviceService response:" + response.toString());
                dismissWaitDialog();
                int code = response.optInt("code");
                if (code == 0) {
                    try {
                        DeviceServiceJsonBean deviceService = new Gson().fromJson(response.toString(), DeviceServiceJsonBean.class);
                        String msg = deviceService.getMsg();
                        // A null msg or null data throws here and ends in the catch below, which
                        // shows R.string.fail.
                        if (msg.equals("success")) {
                            List<DeviceServiceJsonBean.Data.SList> list = deviceService.getData().getList();
                            if (list != null) {
                                // With a uid filter, the list is cleared and refilled with only
                                // the first entry whose uid matches. If nothing matches,
                                // serviceInfos and the adapter keep their previous contents.
                                if (uid != null) {
                                    for (DeviceServiceJsonBean.Data.SList info : list) {
                                        if (info.getUid().equals(uid)) {
                                            serviceInfos.clear();
                                            serviceInfos.add(info);
                                            adapter.setData(serviceInfos);
                                            return;
                                        }
                                    }
                                } else {
                                    // Without a filter, the response list itself becomes
                                    // serviceInfos, so later clear and add calls act on that list.
                                    serviceInfos = list;
                                    adapter.setData(serviceInfos);
                                }
                            }
                        } else {
                            getHelper().showMessage(msg);
                        }
                    } catch (Exception e) {
                        getHelper().showMessage(R.string.fail);
                    }
                } else {
                    DialogManager.getInstance().showLoginFailDialog(DeviceServiceListActivity.this);
                }
            }

            @Override
            public void onFailure(Throwable throwable, org.json.JSONObject response) {
                dismissWaitDialog();
            }
        });
    }

    /**
     * Queries the device's 4G card by iccid before allowing payment. If data left is below 200 or
     * the computed remaining time is below 604800, it asks the user to top up and opens
     * SimCardServiceActivity on confirm. Otherwise, or when no data block is returned, it goes
     * straight to gotoPayService; a non-zero code or a parse exception does nothing.
     */
    private void getFlowInfo(CameraDevice cameraDevice, DeviceServiceJsonBean.Data.SList sList) {
        Card4GInfo card4GInfo = new Card4GInfo();
        card4GInfo.setIcc_id(cameraDevice.info.iccid);
        card4GInfo.setToken(getHelper().getConfig("TOKEN"));
        UbiaApiClient.getInstance().query4GCard(this, card4GInfo, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                showWaitDialog();
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, org.json.JSONObject response) {
                dismissWaitDialog();
                int code = response.optInt("code");
                if (code == 0) {
                    try {
                        Card4GInfo.Resp resp = (new Gson()).fromJson(response.toString(), Card4GInfo.Resp.class);
                        Card4GInfo.Resp.DataBean dataBean = resp.getData();
                        if (dataBean != null) {
                            double val1 = dataBean.getData_left();
                            // Keeps only the text before the first space of expired_at, converts
                            // it with DateUtil, and subtracts the current time in seconds. For
                            // example, if the conversion gives 1,000,000 and now is 400,000, days
                            // is 600,000, which is below 604800, so the prompt appears.
                            long days = (DateUtil.formatToCloudSaveDateStyleMs(dataBean.getExpired_at().split(" ")[0]) - System.currentTimeMillis() / 1000L);
                            // Either condition alone is enough; for example, val1 of 150 still
                            // prompts even with plenty of time left.
                            if (val1 < 200 || days < 604800) {
                                DialogManager.getInstance().showConfirmDialogWithContent(DeviceServiceListActivity.this,
                                        getString(R.string.top_up_your_traffic_first), getString(R.string._continue), getString(R.string.cancel), null, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                Intent intent = new Intent(DeviceServiceListActivity.this, SimCardServiceActivity.class);
                                                intent.putExtra("uid", cameraDevice.getUid());
                                                intent.putExtra("iccid", cameraDevice.info.iccid);
                                                startActivity(intent);
                                                DialogManager.getInstance().dismiss2();
                                            }
                                        }, null);
                            } else {
                                gotoPayService(sList);
                            }
                        } else {
                            gotoPayService(sList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }


    /**
     * Passes the chosen entry as a Serializable under "slist". PayServiceActivity is chosen when
     * isLanguageCns() is true or subscriptions are unsupported; otherwise PayServiceMainActivity
     * is used.
     */
    private void gotoPayService(DeviceServiceJsonBean.Data.SList sList) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("slist", sList);
        intent.putExtras(bundle);
        if (UbiaUtil.isLanguageCns() || !UbiaApplication.isSupportSubscription)
            intent.setClass(this, PayServiceActivity.class);
        else
            intent.setClass(this, PayServiceMainActivity.class);
        // Checked after the intent is built but before startActivity, so nothing starts when
        // UbiaUtil.isDoubleClick() returns true.
        if (UbiaUtil.isDoubleClick()) return;
        startActivity(intent);
    }

    /**
     * Optional "uid" extra. When it is set, getDeviceService shows only the matching device.
     */
    private String uid;

    /**
     * deviceLv must already be bound when this runs. The list contents arrive later, from
     * onResume.
     */
    private void initView() {
        uid = getIntent().getStringExtra("uid");
        adapter = new ServiceDeviceListAdapter(this);
        deviceLv.setAdapter(adapter);
        deviceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes serviceInfos, the same list that was given to the adapter.
                DeviceServiceJsonBean.Data.SList sList = serviceInfos.get(i);
                // If there is no local CameraDevice for the uid, the tap does nothing.
                CameraDevice cameraDevice = DeviceManager.getDevice(sList.getUid());
                if (cameraDevice != null && cameraDevice.info.policy_suggest_sync_traffic && !UbiaUtil.isLanguageCns()) {
                    getFlowInfo(cameraDevice, sList);
                } else {
                    if (cameraDevice != null) {
                        if (cameraDevice.info.no_cloud == 1) {
                            DialogManager.getInstance().showTextDialog(DeviceServiceListActivity.this, getString(R.string.no_support_cloudvideo_by_law), getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    DialogManager.getInstance().dismiss2();
                                }
                            });
                        } else {
                            gotoPayService(sList);
                        }
                    }

                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_cloud);
        super.onCreate(savedInstanceState);
        ActivityManager.getAppManager().addActivity(this);
        setTitle(getString(R.string.my_cloud));
        initView();
    }

    @Override
    protected void onResume() {
        // Fetching here refreshes the list each time the activity returns to the foreground, such
        // as after the payment or SIM screens.
        super.onResume();
        getDeviceService();
    }
}
