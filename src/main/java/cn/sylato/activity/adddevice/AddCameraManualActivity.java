/*
 * Final step of adding a device by hand: reads the UID, country, package, password and install
 * mode from the intent extras, then registers the device with the cloud API under the stored user
 * name when the add button is pressed. If the server's "state" is true, it saves a local device
 * record, sends a VoIP device operation, reports success and closes; a "reason" of 207 shows its
 * own message instead of the general failure. When the country is null or "unknow", the area row
 * appears, and the add path for a new UID sends nothing.
 */
package cn.sylato.activity.adddevice;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.CloudApi;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;
import cn.sylato.util.ActivityManager;
import cn.sylato.util.UbiaUtil;
import cn.sylato.widget.DialogUtil;
import cn.sylato.widget.MyProgressBar;

import com.cysatec.fragment.MainCameraFragment;
import com.blankj.utilcode.util.LogUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import dao.DeviceDao;

import org.json.JSONException;
import org.json.JSONObject;

import bottomdialog.BottomPayDialog;

public class AddCameraManualActivity extends BaseActivity {

    @BindView(R.id.add_camera_btn)
    public Button addCameraBtn;
    @BindView(R.id.add_area_ll)
    public LinearLayout areaLl;
    @BindView(R.id.add_area_tv)
    public TextView areaTv;
    /**
     * Created by showAreaDialog; selectArea dismisses it, so selectArea depends on the dialog
     * having been shown first.
     */
    private BottomPayDialog bottomInterPasswordDialog;
    private String country;
    MyProgressBar myProgressBar;

    @BindView(R.id.add_input_name_et)
    public EditText nameEt;

    @BindView(R.id.add_input_password_et)
    public EditText passwordEt;
    /**
     * Remains -1 when no install mode is passed and becomes 3 when the value cannot be parsed.
     */
    private int faceDirection = -1;
    private int pkg;
    private String selectUidStr;
    CloudApi httpClient = CloudApi.getInstance();
    /**
     * Handles the response to the VoIP device operation sent after a successful add; it only logs,
     * and the add flow has already finished by the time it runs.
     */
    JsonHttpResponseHandler mJsonHttpResponseHandler = new JsonHttpResponseHandler() {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            LogUtils.dTag("guo..url", "voipServiceDeviceOperate:" + response.toString());
            if (response.toString() != null) {
                boolean isSuccess = response.optBoolean("state");
                if (!isSuccess) {
                    try {
                        response.getInt("reason");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Throwable error, String content) {
            error.printStackTrace();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_add_manual);
        super.onCreate(savedInstanceState);
        this.myProgressBar = new MyProgressBar(this);
        setTitle(getString(R.string.add_connect));
        // getDeviceInfo writes to passwordEt and areaLl, so the views must be bound before this
        // call.
        getDeviceInfo();
    }

    @OnClick(R.id.add_camera_btn)
    public void addCamerae() {
        // A UID already in the device list needs confirmation. On confirm the local record is
        // replaced only after the server accepts the add, and a blank password stops the flow first.
        if (isExist()) {
            DialogUtil.getInstance().showYesOrNoDialog(this, getString(R.string.warning), getString(R.string.add_camera_replace), new DialogUtil.DialogCallback() {
                @Override
                public void cancel() {
                }

                @Override
                public void commit() {
                    if (AddCameraManualActivity.this.passwordEt.getText().toString().trim().equals("")) {
                        AddCameraManualActivity.this.getHelper().showMessage(R.string.password_null);
                        return;
                    }
                    AddCameraManualActivity.this.addDeviceToServer(AddCameraManualActivity.this.selectUidStr, AddCameraManualActivity.this.nameEt.getText().toString(), AddCameraManualActivity.this.country, AddCameraManualActivity.this.passwordEt.getText().toString(), AddCameraManualActivity.this.faceDirection);
                }

                @Override
                public void commit(String inputText) {
                }
            });
        } else if (this.passwordEt.getText().toString().trim().equals("")) {
            getHelper().showMessage(R.string.password_null);
        } else if (this.country != null && !this.country.equalsIgnoreCase("unknow")) {
            addDeviceToServer(this.selectUidStr, this.nameEt.getText().toString(), this.country, this.passwordEt.getText().toString(), this.faceDirection);
        }
    }

    private boolean isExist() {
        // The check uses the upper-cased UID taken from the extras.
        if (MainCameraFragment.hasDeviceUid(this.selectUidStr)) {
            return true;
        }
        return false;
    }

    /**
     * Copies the stored token and token secret into the shared CloudApi client before each add
     * request.
     */
    private void getHttpToken() {
        String token = getHelper().getConfig("TOKEN");
        String tokenSecret = getHelper().getConfig("TOKEN_SECRET");
        this.httpClient.setToken(token, tokenSecret);
    }

    private void getDeviceInfo() {
        Bundle b = getIntent().getExtras();
        // The extras and "selectUID" must be present; the UID is upper-cased before both the
        // duplicate check and the server call.
        this.selectUidStr = b.getString("selectUID").toUpperCase();
        this.country = b.getString("country");
        String pkgStr = b.getString("pkg");
        String pwdString = b.getString("devpwd");
        String installModeStr = b.getString("installmode");
        this.passwordEt.setText(pwdString);
        try {
            // Example: pkg missing or "" gives 19, "abc" gives 19 through the catch, and "21"
            // gives 21.
            if (pkgStr == null || pkgStr.equals("")) {
                this.pkg = 19;
            } else {
                this.pkg = Integer.parseInt(pkgStr);
            }
        } catch (Exception e) {
            this.pkg = 19;
        }
        try {
            // Example: installmode missing leaves -1, "2" gives 2, and "x" gives 3 through the
            // catch.
            if (installModeStr != null && !installModeStr.equals("")) {
                this.faceDirection = Integer.parseInt(installModeStr);
            }
        } catch (Exception e2) {
            this.faceDirection = 3;
        }
        String str = this.country;
        if (str == null || str.equalsIgnoreCase("unknow")) {
            // The area row and tip appear only when the country is unknown.
            this.areaLl.setVisibility(View.VISIBLE);
            findViewById(R.id.add_area_tip).setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.add_area_ll, R.id.add_area_tv})
    public void onViewClicked(View view) {
        showAreaDialog();
    }

    private void showAreaDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_area, null);
        this.bottomInterPasswordDialog = new BottomPayDialog(this);
        // Touching outside the dialog does not close it; selectArea dismisses it.
        this.bottomInterPasswordDialog.contentView(view).inDuration(0).outDuration(0).inInterpolator(new BounceInterpolator()).outInterpolator(new AnticipateInterpolator()).canceledOnTouchOutside(false).show();
    }

    public void selectArea(View view) {
        this.bottomInterPasswordDialog.dismiss();
    }

    /**
     * library carries the country; the progress bar is shown on start and dismissed on both
     * success and failure.
     */
    private void addDeviceToServer(final String uidStr, final String camerNameEdt, final String library, final String userPasswdEdt, final int faceDirection) {
        getHttpToken();
        // The account is taken from the stored USER_NAME config, and the password from the device
        // password field.
        this.httpClient.addDevice(getHelper().getConfig("USER_NAME"), userPasswdEdt, uidStr, camerNameEdt, library, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                AddCameraManualActivity.this.myProgressBar.show();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                AddCameraManualActivity.this.myProgressBar.dismiss();
                String result = response.toString();
                LogUtils.eTag("cn.sylato.icamplus", "guo.." + result);
                if (result != null) {
                    if (response.optBoolean("state")) {
                        DeviceDao dao = new DeviceDao(AddCameraManualActivity.this);
                        // Saves the name, UID, password, faceDirection and pkg together with fixed
                        // values, plus a daylight-time flag of 1 or 0.
                        dao.addDevice(camerNameEdt, uidStr, "", "admin", userPasswdEdt, 3, faceDirection, AddCameraManualActivity.this.pkg, 1, "1", "admin", 1, 0, "", 0, 0, UbiaUtil.isDaylightTime() ? 1 : 0);
                        // The VoIP operation is sent without waiting; the activity finishes right
                        // away and mJsonHttpResponseHandler receives the reply.
                        AddCameraManualActivity.this.httpClient.voipServiceDeviceOperate(uidStr, 1, AddCameraManualActivity.this.mJsonHttpResponseHandler);
                        AddCameraManualActivity.this.getHelper().showMessage(R.string.add_camera_ok);
                        AddCameraManualActivity.this.finish();
                        return;
                    }
                    try {
                        // If "reason" is missing, getInt throws, and the catch returns without
                        // showing any message.
                        if (response.getInt("reason") == 207) {
                            AddCameraManualActivity.this.getHelper().showMessage(R.string.add_camera_other);
                            return;
                        } else {
                            AddCameraManualActivity.this.getHelper().showMessage(R.string.add_camera_fail);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                // A transport or HTTP failure shows the general add-failed message.
                AddCameraManualActivity.this.myProgressBar.dismiss();
                AddCameraManualActivity.this.getHelper().showMessage(R.string.add_camera_fail);
            }
        });
    }
}
