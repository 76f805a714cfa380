/*
 * Shows one camera's name and uid and lets the user rename it on the server. onCreate looks for
 * the device first in the camera list and then in the local table, and finishes at once if neither
 * has it. The name row opens a dialog whose accepted text goes to httpClient.updateDevice; a reply
 * with code 0 updates the device object, the table row and the label. The advanced row connects
 * the camera and opens its settings screen with the same uid.
 */
package com.cysatec.activity.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;
import cn.sylato.bean.json.DeviceEditBean;

import com.cysatec.fragment.MainCameraFragment;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

import camera.CameraDevice;
import dao.DeviceDao;

import app.dialog.DialogManager;

/**
 * Device settings entry of the camera list (extra "dev_uid"). What the server keeps for the
 * camera can be changed here without reaching the camera itself: its name. The camera's own
 * settings open in AdvancedSettingActivity. A saved change answers RESULT_OK.
 */
public class OfflineSettingActivity extends BaseActivity {

    private String deviceUid;
    /**
     * The click handlers are set only after this is known to be non-null, so they can use it
     * freely.
     */
    private CameraDevice cameraDevice;
    private TextView nameTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_offline_setting);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.offline_setting_title));
        deviceUid = getIntent().getStringExtra("dev_uid");
        // The list's copy first, so a change shows in the list at once; the table as fallback.
        cameraDevice = MainCameraFragment.findDeviceByUid(deviceUid);
        if (cameraDevice == null) {
            cameraDevice = new DeviceDao(this).getDevice(deviceUid);
        }
        // Neither source knows the uid, so the screen closes before any view is filled or any
        // handler is set.
        if (cameraDevice == null) {
            finish();
            return;
        }
        nameTv = findViewById(R.id.offline_name_tv);
        nameTv.setText(cameraDevice.info.nickName);
        ((TextView) findViewById(R.id.offline_uid_tv)).setText(deviceUid);
        findViewById(R.id.offline_name_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenameDialog();
            }
        });
        findViewById(R.id.offline_advanced_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera's settings are read and sent over its session, so it is opened here
                // (the list itself does not connect its cameras).
                cameraDevice.connect(false, false);
                // opened by name, so this entry does not depend on the camera's settings screen
                Intent intent = new Intent();
                intent.setClassName(OfflineSettingActivity.this, "com.cysatec.activity.settings.AdvancedSettingActivity");
                // Passed under the same "dev_uid" extra this screen was opened with.
                intent.putExtra("dev_uid", deviceUid);
                startActivity(intent);
            }
        });
    }

    private void showRenameDialog() {
        final EditText nameEt = new EditText(this);
        nameEt.setText(cameraDevice.info.nickName);
        new AlertDialog.Builder(this)
                .setTitle(R.string.offline_setting_rename)
                .setView(nameEt)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameEt.getText().toString().trim();
                        // Blank input and an unchanged name send nothing. For example, "  Cam1 "
                        // entered while the name is Cam1 trims to Cam1 and is dropped.
                        if (!TextUtils.isEmpty(name) && !name.equals(cameraDevice.info.nickName)) {
                            rename(name);
                        }
                    }
                })
                .show();
    }

    private void rename(final String name) {
        DeviceEditBean bean = new DeviceEditBean();
        // The request carries the stored login token along with the uid and the new name.
        bean.setToken(getHelper().getConfig("TOKEN"));
        bean.setDevice_uid(deviceUid);
        bean.setName(name);
        httpClient.updateDevice(this, bean, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // The wait dialog spans the whole request; onFinish closes it after success and
                // failure alike.
                showWaitDialog();
                super.onStart();
            }

            @Override
            public void onFinish() {
                dismissWaitDialog();
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject json) {
                // optInt gives 0 when the reply has no "code", so such a reply is handled as a
                // success.
                int code = json.optInt("code");
                if (code == 0) {
                    cameraDevice.info.nickName = name;
                    // The table row is rewritten with the new name and the device's other fields
                    // as they are now.
                    new DeviceDao(OfflineSettingActivity.this).updateDevice(deviceUid, name, cameraDevice.info.viewPassword,
                            cameraDevice.info.status, cameraDevice.info.zoneid, cameraDevice.info.iccid, cameraDevice.info.isImport);
                    nameTv.setText(name);
                    getHelper().showMessage(R.string.page10_success_to_update_device_name);
                    // The screen stays open; the caller sees RESULT_OK once the user leaves it.
                    setResult(RESULT_OK);
                } else if (code == 10004) {
                    // Code 10004 shows the login failure dialog instead of a message.
                    DialogManager.getInstance().showLoginFailDialog(OfflineSettingActivity.this);
                } else {
                    // Any other code shows the msg field of the same reply, read through Gson.
                    getHelper().showMessage(new Gson().fromJson(json.toString(), DeviceEditBean.Result.class).getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {
                // On a network failure nothing local changes, and the old name stays.
                getHelper().showMessage(R.string.login_neterror);
            }
        });
    }
}
