/*
 * Shows the network and version details of a camera whose setup failed, picks a hint from the
 * reason code, reports the same details as a bind error to a remote API, and can save a screenshot
 * of the screen. initData reads the intent extras "serverrspcode", "reasoncode" and a serialized
 * DeviceInfo under "info", fills the text views, then calls bindInfo. bindInfo reads several
 * values back out of those text views, so it has to run after they are filled. The save button
 * chains activityShot into saveBitmap.
 */
package cn.sylato.activity.adddevice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.sylato.base.BaseActivity;
import cn.sylato.bean.DeviceInfo;
import cn.sylato.bean.json.OamBindInfoBean;
import cn.sylato.mvvm.R;
import cn.sylato.util.BitmapUtil;
import cn.sylato.util.UbiaUtil;

import com.blankj.utilcode.util.LogUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.util.Date;

import org.apache.http.Header;

import api.OamApiClient;

public class AddCameraSearchFailInfoActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.id_tv)
    public TextView uidTv;
    @BindView(R.id.version_tv)
    public TextView versionTv;
    @BindView(R.id.wifi_version_tv)
    public TextView wifiVersionTv;
    @BindView(R.id.ip_tv)
    public TextView ipTv;
    @BindView(R.id.gateway_tv)
    public TextView gatewayTv;
    @BindView(R.id.appver_tv)
    public TextView appVerTv;
    @BindView(R.id.mac_tv)
    public TextView macTv;
    @BindView(R.id.time_tv)
    public TextView timeTv;
    @BindView(R.id.servercode_tv)
    public TextView codeTv;
    @BindView(R.id.info_tv)
    public TextView infoTv;
    @BindView(R.id.ok_btn)
    public RelativeLayout okBtn;
    @BindView(R.id.save_btn)
    public RelativeLayout saveBtn;

    /**
     * Device details from the "info" extra; initData and bindInfo both read its fields directly.
     */
    private DeviceInfo deviceInfo;
    /**
     * Server response code from the intent, 0 when the extra is absent; shown in codeTv and
     * reported as the service code.
     */
    int serverrspcode;
    /**
     * Failure reason from the intent, 0 when absent; it selects the hint text and is reported as
     * the reason code.
     */
    int reasoncode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(cn.sylato.UBell.R.layout.activity_add_search_fail_info);
        super.onCreate(savedInstanceState);
        setTitle(getString(cn.sylato.UBell.R.string.add_camera_setup_fail));
        initData();
    }

    private void initData() {
        okBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        Intent intent = this.getIntent();
        // A missing extra yields 0, and a reasoncode of 0 falls to the default hint in the switch
        // below.
        serverrspcode = intent.getIntExtra("serverrspcode", 0);
        reasoncode = intent.getIntExtra("reasoncode", 0);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            deviceInfo = (DeviceInfo) bundle.getSerializable("info");
        }
        uidTv.setText(deviceInfo.UID);
        versionTv.setText(deviceInfo.firmwareVersion);
        wifiVersionTv.setText(deviceInfo.wifiVersion);
        ipTv.setText(deviceInfo.ip + "/" + deviceInfo.netmask);
        gatewayTv.setText(deviceInfo.gateway + "/" + deviceInfo.dns);
        macTv.setText(deviceInfo.mac);
        // For example, serverrspcode 0 and reasoncode 2 show "0/2".
        codeTv.setText(serverrspcode + "/" + reasoncode);
        // The app name is followed directly by the version name with no separator, then
        // "/Android-" and the OS release; bindInfo reports this exact text.
        appVerTv.setText(getString(R.string.app_name) + UbiaUtil.getLocalVersionName(context) + "/Android-" + android.os.Build.VERSION.RELEASE);
        timeTv.setText(new Date().toString());
        switch (reasoncode) {
            case 1:
                if (deviceInfo.gateway.equals("0.0.0.0")) {
                    infoTv.setText(cn.sylato.UBell.R.string.add_fail_info_tip_1_a);
                } else {
                    infoTv.setText(cn.sylato.UBell.R.string.add_fail_info_tip_1);
                }
                break;
            case 2:
                infoTv.setText(cn.sylato.UBell.R.string.add_fail_info_tip_2);
                break;
            default:
                infoTv.setText(cn.sylato.UBell.R.string.try_again_later);
                break;
        }

        // Runs last because bindInfo copies uidTv, appVerTv and versionTv, which are only filled
        // above.
        bindInfo();
    }


    /**
     * Builds a "bind_err" event with the account from the "USER_NAME" config entry and the device
     * network details, then sends it through OamApiClient.reportBindError. On success the response
     * is only logged; a failure is passed to the base handler.
     */
    private void bindInfo() {
        OamBindInfoBean bindInfoBean = new OamBindInfoBean();
        bindInfoBean.setEvent_type("bind_err");
        bindInfoBean.setUid(uidTv.getText().toString());
        bindInfoBean.setApp_version(appVerTv.getText().toString());
        bindInfoBean.setAccount(getHelper().getConfig("USER_NAME"));
        bindInfoBean.setApp_platform("Android");
        // EventContent is an inner class and needs an enclosing instance; a new OamBindInfoBean is
        // made for that, not bindInfoBean.
        OamBindInfoBean.EventContent eventContent = new OamBindInfoBean().new EventContent();
        eventContent.setDNSServer(deviceInfo.dns);
        eventContent.setIPAddr(deviceInfo.ip);
        eventContent.setGateway(deviceInfo.gateway);
        eventContent.setMAC(deviceInfo.mac);
        eventContent.setNetMask(deviceInfo.netmask);
        eventContent.setPortal_default(deviceInfo.portaldefault);
        eventContent.setPortal_ipaddr(deviceInfo.portalipaddr);
        bindInfoBean.setFirmware_ver(versionTv.getText().toString());
        // Concatenating with "" always gives a String, and a null field becomes the text "null".
        bindInfoBean.setModel_ver(deviceInfo.wifiVersion + "");
        bindInfoBean.setEvent_content(eventContent);
        bindInfoBean.setChannel("app");
        bindInfoBean.setReason_code(reasoncode);
        bindInfoBean.setHardware_pkg(deviceInfo.hardware_pkg + "");
        bindInfoBean.setService_code(serverrspcode);

        OamApiClient.getInstance().reportBindError(this, bindInfoBean, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset.
                LogUtils.dTag("guo..", "bindInfo response:" + new String(responseBody));
                super.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }


    /**
     * Copies the decor view's drawing cache and cuts off the rows above the visible frame. For
     * example, a 1080x1920 display with rect.top 63 gives a 1080x1857 bitmap starting at y 63.
     */
    public Bitmap activityShot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        int statusBarHeights = rect.top;
        WindowManager windowManager = activity.getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // Width and height come from the display metrics, not from the view, so the region has to
        // fit inside the cached bitmap.
        Bitmap b = Bitmap.createBitmap(view.getDrawingCache(), 0, statusBarHeights, width, height - statusBarHeights);
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
        return b;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case cn.sylato.UBell.R.id.ok_btn:
                this.finish();
                break;
            case cn.sylato.UBell.R.id.save_btn:
                Bitmap bitmap = null;

                // Runs on the UI thread inside the click handler, so the capture happens before
                // saving starts.
                bitmap = activityShot(this);
                saveBitmap(bitmap);

                break;
        }
    }

    /**
     * 保存图像
     */
    public void saveBitmap(Bitmap bitmap) {
        // DCIM/iCamPlus under external storage; mkdir creates only this last directory, not
        // missing parents.
        File f = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/iCamPlus");
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

        String filePath = "";
        // Below API 29 the full path is passed; from API 29 on only the bare file name goes to
        // BitmapUtil.saveImage. Either way the file name is fixed.
        if (Build.VERSION.SDK_INT < 29)
            filePath = f.getAbsoluteFile() + "/iCamPlus_shot.jpg";
        else {
            filePath = "iCamPlus_shot.jpg";
        }
        // A null bitmap short-circuits, so saveImage is not called.
        boolean saveState = bitmap != null && BitmapUtil.saveImage(this, filePath, bitmap);
        if (saveState) {
            // Called from onClick, this is already the UI thread, so runOnUiThread runs the toast
            // at once.
            this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast toast = Toast.makeText(AddCameraSearchFailInfoActivity.this, getText(cn.sylato.UBell.R.string.live_snapshot_ok), Toast.LENGTH_LONG);
                    toast.show();
                }
            });
        } else {
            LogUtils.dTag("guo..", "savePhoto fail");
        }
    }
}
