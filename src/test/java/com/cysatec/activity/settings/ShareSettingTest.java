package com.cysatec.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.sylato.UBell.R;
import cn.sylato.activity.MainActivity;
import cn.sylato.bean.DeviceInfo;
import cn.sylato.util.PermissionUtil;
import com.cysatec.fragment.MainCameraFragment;
import manager.DeviceManager;
import stubserver.Store;
import testsupport.LiveCameras;
import testsupport.TestAccounts;
import testsupport.TestServer;

/** The settings' share screen: a camera shared with an account and its permissions, then no more. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ShareSettingTest {

    @Before
    public void setUp() {
        TestServer.start();
        DeviceManager.devices.clear();
        TestAccounts.resetStatic(cn.sylato.util.UbiaUtil.class, "lastClickTime", 0L);
    }

    @Test
    public void aCameraIsSharedWithTheCheckedPermissionsUntilSharingStops() {
        String uid = LiveCameras.newUserWithCamera("Porch", AdvancedSettingTest.LOCK_CAMERA | LiveCameras.PTZ_CAMERA);
        Store store = TestServer.start().store();
        String owner;
        synchronized (store) {
            owner = store.devices.get(uid).owner;
        }
        String friend = TestAccounts.create();
        AdvancedSettingActivity settings = AdvancedSettingTest.openSettings(uid);
        for (int row : new int[]{R.id.setting_shareqr_rl, R.id.setting_cloud_rl, R.id.alexa_ll, R.id.setting_delete_rl}) {
            assertEquals(View.GONE, settings.findViewById(row).getVisibility());
        }
        ShareSettingActivity share = SettingScreensTest.open(settings, settings.findViewById(R.id.setting_share_rl), ShareSettingActivity.class);
        ListView permissions = share.findViewById(R.id.permission_list_view);
        // every permission on the phone's screen at once
        LiveCameras.waitFor(() -> permissions.getChildCount() == 7);

        // an empty account and an unknown one are refused
        EditText account = share.findViewById(R.id.share_account_et);
        View add = share.findViewById(R.id.share_add_btn);
        add.performClick();
        assertEquals(share.getString(R.string.reset_account_null), SettingScreensTest.lastToast());
        account.setText("nobody@test.example");
        add.performClick();
        LiveCameras.waitFor(() -> "account does not exist".equals(SettingScreensTest.lastToast()));

        // pan and tilt (the first row) given, playback not
        account.setText(friend);
        View ptz = permissions.getChildAt(0);
        assertEquals(View.VISIBLE, ptz.getVisibility());
        assertEquals(share.getString(R.string.setting_share_permission_ptz), ((TextView) ptz.findViewById(R.id.pre_name_tv)).getText().toString());
        ptz.findViewById(R.id.pre_status_checkbox).performClick();
        add.performClick();
        ListView shares = share.findViewById(R.id.share_list_view);
        LiveCameras.waitFor(() -> shares.getCount() == 1);
        assertEquals(friend, text(shares, R.id.share_alias_tv));

        // the friend accepts from the share notice and holds the camera with those permissions
        TestAccounts.login(friend, TestAccounts.PASSWORD);
        DeviceManager.devices.clear();
        Intent notice = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("event", "201");
        MainCameraFragment list = cameraList(Robolectric.buildActivity(MainActivity.class, notice).setup().get());
        LiveCameras.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_title)).getText().toString().contains("Porch"));
        ShadowDialog.getLatestDialog().findViewById(R.id.comfirm_del_device_comfirm).performClick();
        LiveCameras.waitFor(() -> MainCameraFragment.findDeviceByUid(uid) != null);
        DeviceInfo shared = MainCameraFragment.findDeviceByUid(uid).info;
        assertTrue(PermissionUtil.isPermission(shared, PermissionUtil.permission_ptz));
        assertFalse(PermissionUtil.isPermission(shared, PermissionUtil.permission_playback));

        // the owner stops sharing: the friend's camera list no longer holds it
        TestAccounts.login(owner, TestAccounts.PASSWORD);
        ShareSettingActivity again = Robolectric.buildActivity(ShareSettingActivity.class, share.getIntent()).setup().get();
        ListView shown = again.findViewById(R.id.share_list_view);
        LiveCameras.waitFor(() -> shown.getCount() == 1);
        shown.getAdapter().getView(0, null, shown).findViewById(R.id.share_pause_tv).performClick();
        LiveCameras.waitFor(() -> shown.getCount() == 0);
        TestAccounts.login(friend, TestAccounts.PASSWORD);
        DeviceManager.devices.clear();
        MainCameraFragment emptied = cameraList(Robolectric.buildActivity(MainActivity.class).setup().get());
        LiveCameras.waitFor(() -> emptied.getView().findViewById(R.id.empty_ll).getVisibility() == View.VISIBLE);
        assertEquals(null, MainCameraFragment.findDeviceByUid(uid));
    }

    private static String text(ListView list, int id) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    private static MainCameraFragment cameraList(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainCameraFragment) {
                return (MainCameraFragment) f;
            }
        }
        throw new AssertionError("no camera fragment");
    }
}
