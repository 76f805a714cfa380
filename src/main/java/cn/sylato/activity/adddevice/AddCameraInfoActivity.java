/*
 * Collects a device name and a saved place before the add flow continues. onCreate loads the
 * places from LocalInfoDao once. Both the default and the place popup pick from that list into
 * selectedLocal; the name is typed or taken from the preset-name popup. addCamera validates both,
 * then either starts AddCameraWifiActivity directly or calls getTempToken, whose success starts
 * AddCameraBleSearchActivity. Either next screen receives the place as a serialized "local" extra
 * and the name as "devName".
 */
package cn.sylato.activity.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import api.UbiaApiClient;
import app.dialog.DialogManager;
import cn.sylato.UBell.R;
import cn.sylato.UbiaApplication;
import cn.sylato.base.BaseActivity;
import cn.sylato.bean.LocalInfo;
import cn.sylato.bean.json.DeviceAddBean;
import cn.sylato.util.ActivityManager;
import cn.sylato.util.BleUtil;
import cn.sylato.util.SoundPoolUtil;
import cn.sylato.util.UbiaUtil;
import cn.sylato.widget.DialogUtil;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import db.LocalInfoDao;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Name and place of the camera being added. The place is one of the user's saved places, the
 * last one at first. A Wi-Fi camera goes on to the network screen; a 4G camera chosen over BLE
 * needs no network, so this screen fetches the add token itself and goes on to the BLE screen.
 */
public class AddCameraInfoActivity extends BaseActivity {

    @BindView(R.id.device_name_et)
    public EditText nameEt;//设备名
    @BindView(R.id.add_area_tv)
    public EditText areaTv;
    @BindView(R.id.add_btn)
    public TextView addBtn;
    @BindView(R.id.add_area_ll)
    public RelativeLayout areaLL;
    /**
     * Kept so selectName can close the popup that showDeviceName opened.
     */
    private PopupWindow nameDialog;
    /**
     * Loaded once in onCreate; the popup rows are built in this same order, so a row position
     * indexes this list directly.
     */
    private List<LocalInfo> localInfos;
    /**
     * Null when no place is saved and none has been picked; addCamera refuses to continue while it
     * is null.
     */
    private LocalInfo selectedLocal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_add_sonic_three);
        // The bound views such as areaTv are touched only after super.onCreate has run.
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.add_device_2));
        UbiaApplication.isSetupDevice = true;
        // Places are picked from the list, not typed.
        areaTv.setEnabled(false);
        localInfos = new LocalInfoDao(this).getAll();
        // With places [Home, Office], the default is Office, the last one.
        if (localInfos.size() >= 1) {//默认使用最后一个地址
            selectedLocal = localInfos.get(localInfos.size() - 1);
            areaTv.setText(selectedLocal.getLocalName());
        }
        SoundPoolUtil.getInstance().play(this, 4);
    }

    @Override
    public void onPause() {
        // Stops the sound started in onCreate when the screen leaves the foreground.
        SoundPoolUtil.getInstance().stop();
        super.onPause();
    }

    @OnClick(R.id.add_btn)
    public void addCamera() {
        String name = nameEt.getText().toString();
        // Checks run in this order: place, empty name, byte length. The first that fails shows its
        // message and stops.
        if (selectedLocal == null) {
            getHelper().showMessage(getString(R.string.add_select_area));
            return;
        }
        if (name.length() == 0) {
            getHelper().showMessage(getString(R.string.add_input_name));
            return;
        }
        // Same byte limit as the setup screen: the camera keeps at most 32 bytes.
        if (name.getBytes().length > 32) {
            getHelper().showMessage(R.string.page10_success_to_update_device_name_long);
            return;
        }
        // The double-click guard comes after validation, so a repeated tap still sees the error
        // messages and only the navigation is debounced.
        if (UbiaUtil.isDoubleClick()) {
            return;
        }
        // Taken only when a BLE device is current and flagged 4G; every other case, including a
        // BLE Wi-Fi camera, goes to the network screen.
        if (BleUtil.isBle && BleUtil.currDevice != null && BleUtil.currDevice.info.is4GDevice) {
            getTempToken(name);
            return;
        }
        Intent intent = new Intent(this, AddCameraWifiActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("local", selectedLocal);
        intent.putExtras(bundle);
        intent.putExtra("devName", name);
        startActivity(intent);
    }

    /**
     * Add token for a 4G camera chosen over BLE; the BLE screen sends it to the camera.
     */
    private void getTempToken(final String name) {
        DeviceAddBean.AddToken addTokenBean = new DeviceAddBean().new AddToken();
        // The token request names the place by its id and sends the camera name, the phone's
        // time-zone offset in seconds and a 1/0 daylight-saving flag.
        addTokenBean.setFamily_id(selectedLocal.getId());
        addTokenBean.setToken(getHelper().getConfig("TOKEN"));
        addTokenBean.setName(name);
        addTokenBean.setTime_diff(UbiaUtil.getTimeZoneDiffSec());
        addTokenBean.setSummer_time(UbiaUtil.isDaylightTime() ? 1 : 0);
        UbiaApiClient.getInstance().addDeviceToken(this, addTokenBean, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                showWaitDialog();
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // There is no onFinish override here, so success and failure each close the wait
                // dialog themselves.
                dismissWaitDialog();
                LogUtils.dTag("dev..getTempToken", "response=" + response);
                int code = response.optInt("code");
                if (code == 0) {
                    DeviceAddBean.AddTokenRequst addToken = new Gson().fromJson(response.toString(), DeviceAddBean.AddTokenRequst.class);
                    // The zone id goes into selectedLocal before it is serialized into the intent,
                    // so the BLE screen receives it with the place.
                    selectedLocal.setZoneId(addToken.getData().getZone_id());
                    Intent intent = new Intent(AddCameraInfoActivity.this, AddCameraBleSearchActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("local", selectedLocal);
                    intent.putExtras(bundle);
                    intent.putExtra("devName", name);
                    intent.putExtra("token", addToken.getData().getTemp_token());
                    intent.putExtra("requestId", addToken.getData().getRequest_id());
                    startActivity(intent);
                } else if (code == 10004) {
                    DialogManager.getInstance().showLoginFailDialog(AddCameraInfoActivity.this);
                } else {
                    // Other codes show the setup-failure text with the numeric code appended after
                    // a colon.
                    getHelper().showMessage(getString(R.string.add_camera_setup_fail) + ":" + code);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                dismissWaitDialog();
                // An HTTP or network failure gets its own token-failure message, without a code.
                getHelper().showMessage(R.string.add_camera_gettoken_fail);
            }
        });
    }

    /* 设置地区弹窗 */
    @OnClick(R.id.name_down2)
    public void onViewClicked(View view) {
        View content = LayoutInflater.from(this).inflate(R.layout.dialog_area, null);
        // A new popup is built on each tap, as wide as dimen x800 and as tall as its rows, and
        // shown below the place row.
        final PopupWindow areaPopup = new PopupWindow(content, (int) getResources().getDimension(R.dimen.x800), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ListView listView = content.findViewById(R.id.family_lv);
        List<String> names = new ArrayList<>();
        for (LocalInfo info : localInfos) {
            names.add(info.getLocalName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.item_list_location, android.R.id.text1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Picking a row replaces selectedLocal and the shown text, so the next addCamera
                // uses that place.
                selectedLocal = localInfos.get(position);
                areaTv.setText(selectedLocal.getLocalName());
                areaPopup.dismiss();
            }
        });
        areaPopup.showAsDropDown(areaLL);
    }

    /* 设备名称弹窗 */
    @OnClick(R.id.name_down)
    public void showDeviceName() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_device_name, null);
        // Its width is 350 dp converted to pixels, and it is shown below the name row.
        nameDialog = new PopupWindow(view, DialogUtil.dip2px(UbiaApplication.context, 350), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        nameDialog.showAsDropDown(findViewById(R.id.device_name_ll));
    }

    /**
     * android:onClick of the rows of dialog_device_name.
     */
    public void selectName(View view) {
        // Each preset matches either its row or its text view, so a tap on either sets the name.
        // The popup closes even when no id matches.
        if (view.getId() == R.id.name_1_ll || view.getId() == R.id.name_1_tv) {
            nameEt.setText(R.string.frontdoor); //前门
        }
        if (view.getId() == R.id.name_2_ll || view.getId() == R.id.name_2_tv) {
            nameEt.setText(R.string.livingroom);  //客厅
        }
        if (view.getId() == R.id.name_3_ll || view.getId() == R.id.name_3_tv) {
            nameEt.setText(R.string.backdoor); //后门
        }
        nameDialog.dismiss();
    }
}
