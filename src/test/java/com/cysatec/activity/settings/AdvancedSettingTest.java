package com.cysatec.activity.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.List;

import camera.CameraDevice;
import cn.sylato.UBell.R;
import cn.sylato.activity.MainActivity;
import cn.sylato.util.ActivityHelper;
import com.cysatec.activity.ViewOfSettingSelect;
import com.cysatec.fragment.MainCameraFragment;
import manager.DeviceManager;
import stubserver.Store;
import testsupport.LiveCameras;
import testsupport.TestAccounts;
import testsupport.TestCameras;
import testsupport.TestServer;

/**
 * The camera's settings screen, opened as the user opens it (camera list, the camera's settings
 * entry, its camera settings row), against the stand-in server and the stand-in camera.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvancedSettingTest {
    /** DeviceFunctions bit of a camera with a lock (the lock password row). */
    static final int LOCK_CAMERA = 1 << 3;

    @Before
    public void setUp() {
        TestServer.start();
        DeviceManager.devices.clear();
        // Resets UbiaUtil's static lastClickTime field to 0, so every test starts from the same
        // click-time state.
        TestAccounts.resetStatic(cn.sylato.util.UbiaUtil.class, "lastClickTime", 0L);
    }

    @Test
    public void showsTheCamerasConfigurationRecord() {
        String uid = LiveCameras.newUserWithCamera("Porch", LOCK_CAMERA);
        AdvancedSettingActivity settings = openSettings(uid);
        // the stand-in camera's record: model, product, 15360 of 30720 MB free on the card
        assertEquals("IPC", settings.settingProductsTv.getText().toString());
        // The card's free space of 15360 MB equals 15 × 1024 MB, which the screen shows as "15.00
        // GB".
        assertEquals("15.00 GB", settings.settingSdTv.getText().toString());
        assertEquals(uid, settings.settingIdTv.getText().toString());
        assertEquals("Porch", settings.settingNameTv.getText().toString());
        assertEquals("Normal", settings.settingFlipTv.getText().toString());
    }

    @Test
    public void renameChangesTheNameOnTheServer() {
        String uid = LiveCameras.newUserWithCamera("Porch", LOCK_CAMERA);
        AdvancedSettingActivity settings = openSettings(uid);
        settings.settingNameRl.performClick();
        // The rename dialog is the latest dialog shown after tapping the name row.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_view)).setText("Back yard");
        dialog.findViewById(R.id.ok_btn).performClick();
        // start() is called again only to get the server's store, which is then read while holding
        // the store's lock.
        Store store = TestServer.start().store();
        LiveCameras.waitFor(() -> {
            synchronized (store) {
                return "Back yard".equals(store.devices.get(uid).name);
            }
        });
        // Besides the server, the app's own device record must also take the new name before the
        // screen's text is checked.
        LiveCameras.waitFor(() -> "Back yard".equals(DeviceManager.getDevice(uid).info.nickName));
        assertEquals("Back yard", settings.settingNameTv.getText().toString());
    }

    @Test
    public void pickerValueIsSentToTheCamera() {
        String uid = LiveCameras.newUserWithCamera("Porch", LOCK_CAMERA);
        AdvancedSettingActivity settings = openSettings(uid);
        settings.settingFlipRl.performClick();
        // The flip row starts the picker for a result. The result is delivered back by hand with
        // receiveResult after an item is tapped.
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(ViewOfSettingSelect.class.getName(), request.intent.getComponent().getClassName());
        ViewOfSettingSelect picker = Robolectric.buildActivity(ViewOfSettingSelect.class, request.intent).setup().get();
        ListView list = picker.findViewById(R.id.setting_select_list);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2); // "Mirror"
        shadowOf(settings).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        List<byte[]> flips = LiveCameras.ioctrls(uid, 0x370);
        assertEquals(1, flips.size());
        // Position 2 was picked; the one payload sent carries 2 in its fifth byte and 0 in every
        // other byte.
        assertArrayEquals(new byte[]{0, 0, 0, 0, 2, 0, 0, 0}, flips.get(0));
        // the camera answers, the screen reads the record again and shows the new value
        LiveCameras.waitFor(() -> "Mirror".equals(settings.settingFlipTv.getText().toString()));
    }

    @Test
    public void wrongOldLockPasswordIsRefused() {
        String uid = LiveCameras.newUserWithCamera("Porch", LOCK_CAMERA);
        AdvancedSettingActivity settings = openSettings(uid);
        // the first lock password: the camera has none yet
        changeLockPassword(settings, "", "2468");
        // The camera starts with no lock password, so an empty old password sets it to "2468".
        LiveCameras.waitFor(() -> settings.getString(R.string.setting_lock_success).equals(ShadowToast.getTextOfLatestToast()));

        // "1111" is not the stored "2468", so the camera refuses this change.
        changeLockPassword(settings, "1111", "1357");
        LiveCameras.waitFor(() -> settings.getString(R.string.page10_tips_old_password_is_wrong).equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the app's isChangeLockPwd setting reads "False".
        assertEquals("False", new ActivityHelper(settings).getConfig("isChangeLockPwd"));
        List<byte[]> sent = LiveCameras.ioctrls(uid, 50);
        byte[] last = sent.get(sent.size() - 1);
        // Bytes 6 and 7 of the last payload each hold 4, matching the four characters of each
        // password. The old password sits at offset 8 and the new one at offset 24.
        assertEquals(4, last[6]);
        assertEquals(4, last[7]);
        assertEquals("1111", new String(last, 8, 4, StandardCharsets.UTF_8));
        assertEquals("1357", new String(last, 24, 4, StandardCharsets.UTF_8));
    }

    private static void changeLockPassword(AdvancedSettingActivity settings, String old, String fresh) {
        // The lock dialog has two fields: edit_view takes the old password and edit_view2 the new
        // one.
        settings.settingLockPwdRl.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_view)).setText(old);
        ((EditText) dialog.findViewById(R.id.edit_view2)).setText(fresh);
        dialog.findViewById(R.id.ok_btn).performClick();
    }

    /**
     * Starts the app, taps the camera's settings entry in the camera list and there the camera's
     * own settings; returns that screen once it shows the camera's configuration record.
     */
    static AdvancedSettingActivity openSettings(String uid) {
        MainActivity main = TestCameras.openMain();
        // The camera list fills asynchronously; the test polls until the camera's uid appears in
        // it.
        LiveCameras.waitFor(() -> position(list(main), uid) >= 0);
        ListView list = list(main);
        list.getAdapter().getView(position(list, uid), null, list).findViewById(R.id.list_settings_btn).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OfflineSettingActivity.class.getName(), next.getComponent().getClassName());
        // The settings entry is built from the intent the list actually started, so any extras it
        // carries reach the screen.
        OfflineSettingActivity entry = Robolectric.buildActivity(OfflineSettingActivity.class, next).setup().get();
        entry.findViewById(R.id.offline_advanced_rl).performClick();
        Intent open = shadowOf(entry).getNextStartedActivity();
        assertEquals(AdvancedSettingActivity.class.getName(), open.getComponent().getClassName());
        // the entry opened the camera's session; its login record tells what the camera has
        CameraDevice device = MainCameraFragment.findDeviceByUid(uid);
        // Waits for the session's login record to set function slot 3 before the settings screen
        // is built from that record.
        LiveCameras.waitFor(() -> device.info.function[3] == 1);
        AdvancedSettingActivity settings = Robolectric.buildActivity(AdvancedSettingActivity.class, open).setup().get();
        LiveCameras.waitFor(() -> "STANDIN-CAM".equals(settings.settingModeTv.getText().toString()));
        return settings;
    }

    private static ListView list(MainActivity main) {
        // Returns the list view of the first MainCameraFragment found, or null when none is
        // attached yet.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainCameraFragment) {
                return ((MainCameraFragment) f).listView;
            }
        }
        return null;
    }

    private static int position(ListView list, String uid) {
        // Stops before the footer rows, whose items are not CameraDevice. Returns -1 while the
        // list or its adapter is still null, so the poll in openSettings keeps waiting.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            if (uid.equals(((CameraDevice) list.getAdapter().getItem(i)).getUid())) {
                return i;
            }
        }
        return -1;
    }
}
