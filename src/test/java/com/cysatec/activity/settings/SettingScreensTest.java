/*
 * Runs Robolectric tests that create a camera on the test server, open its settings screen, tap a
 * row, start the sub-screen it launches, and check the screen and the ioctrl payloads recorded for
 * the camera. open ties each settings row to its sub-screen: it checks the intent and pauses the
 * settings activity before building the next one. turn drives a number wheel by touch, release
 * adds firmware records to the server's store, and row and lastToast read the camera list and
 * toasts back. setUp runs before every test and resets the server-side and static state those
 * steps read.
 */
package com.cysatec.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import camera.CameraDevice;
import cn.sylato.UBell.R;
import cn.sylato.activity.MainActivity;
import cn.sylato.activity.SimCardInfoActivity;
import cn.sylato.bean.DeviceInfo;
import cn.sylato.util.PermissionUtil;
import cn.sylato.util.WifiAdmin;
import com.cysatec.fragment.MainCameraFragment;
import com.sylato.p4p.UBICAPIs;
import manager.DeviceManager;
import stubserver.Store;
import testsupport.LiveCameras;
import testsupport.TestAccounts;
import testsupport.TestCameras;
import testsupport.TestServer;

/**
 * The settings screen's sub-screens (Wi-Fi, volume, active time, upload log, sharing), its
 * firmware check, the rows it shows by what the camera has, and the SIM info a camera with the
 * app's own card opens from the camera list; against the stand-in server and the stand-in camera.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    /** DeviceFunctions bits: active time (defence), Wi-Fi, speaker volume. */
    static final int DEFENCE = 1 << 9;
    /**
     * 1 << 10 is 1024; tests OR it with LOCK_CAMERA so the created camera reports the Wi-Fi
     * function and its settings row shows.
     */
    static final int WIFI = 1 << 10;
    /**
     * 1 << 20 is 1048576, the bit that makes the volume row visible.
     */
    static final int VOLUME = 1 << 20;

    @Before
    public void setUp() {
        // The tests call TestServer.start() again later to reach the store the camera was added
        // to.
        TestServer.start();
        // DeviceManager.devices is static, so cameras loaded by an earlier test would otherwise
        // still be found by uid here.
        DeviceManager.devices.clear();
        // Zeroing UbiaUtil's lastClickTime lets the first tap of this test count, whatever the
        // last test's tap time was.
        TestAccounts.resetStatic(cn.sylato.util.UbiaUtil.class, "lastClickTime", 0L);
    }

    @Test
    public void wifiNameAndPasswordAreSentToTheCamera() {
        // Without the WIFI bit the Wi-Fi row stays hidden and open() fails its visibility check.
        String uid = LiveCameras.newUserWithCamera("Porch", AdvancedSettingTest.LOCK_CAMERA | WIFI);
        AdvancedSettingActivity settings = AdvancedSettingTest.openSettings(uid);
        // open() asserts that the intent names WifiSettingActivity and carries the camera's uid
        // from the settings intent.
        WifiSettingActivity wifi = open(settings, settings.settingWifiRl, WifiSettingActivity.class);
        ((EditText) wifi.findViewById(R.id.wifi_ssid_et)).setText("Garden-AP");
        ((EditText) wifi.findViewById(R.id.wifi_password_et)).setText("s3cret-pass");
        // The save reads both fields just set, so they have to be filled before this click.
        wifi.findViewById(R.id.wifi_save_btn).performClick();

        // Only payloads of ioctrl type 62 for this camera are returned; exactly one means one save
        // sends one command.
        List<byte[]> sent = LiveCameras.ioctrls(uid, 62);
        assertEquals(1, sent.size());
        byte[] d = sent.get(0);
        // Byte 5 holds the SSID length and byte 6 the password length: "Garden-AP" has 9
        // characters and "s3cret-pass" has 11.
        assertEquals(9, d[5]);
        assertEquals(11, d[6]);
        // the phone's network's security, WPA where the phone can't tell
        assertEquals(WifiAdmin.SECURITY_PSK, d[7]);
        // The SSID starts at byte 8 and the password at byte 72, so the SSID field spans 64 bytes
        // before the password begins.
        assertEquals("Garden-AP", new String(d, 8, 9, StandardCharsets.UTF_8));
        assertEquals("s3cret-pass", new String(d, 72, 11, StandardCharsets.UTF_8));
        // The toast appears only after the camera answers, which happens off the main thread, so
        // the test polls instead of asserting at once.
        LiveCameras.waitFor(() -> wifi.getString(R.string.add_sonic_setupwifi2).equals(lastToast()));
        // After the success toast the Wi-Fi screen closes itself.
        assertTrue(wifi.isFinishing());
    }

    @Test
    public void volumeIsSentAndTheCameraKeepsIt() {
        String uid = LiveCameras.newUserWithCamera("Porch", AdvancedSettingTest.LOCK_CAMERA | VOLUME);
        AdvancedSettingActivity settings = AdvancedSettingTest.openSettings(uid);
        // VOLUME in the camera's functions is what makes settingVolRl visible for open().
        VolSettingActivity vol = open(settings, settings.settingVolRl, VolSettingActivity.class);
        ((SeekBar) vol.findViewById(R.id.vol_seekbar)).setProgress(70);
        // The save sends the seek bar's current progress, here the 70 set just above.
        vol.findViewById(R.id.vol_save_btn).performClick();

        // The volume command is ioctrl 0x406, with the level in byte 4.
        List<byte[]> sent = LiveCameras.ioctrls(uid, 0x406);
        assertEquals(1, sent.size());
        // 70 fits in a signed byte, so comparing with the int 70 works without masking.
        assertEquals(70, sent.get(0)[4]);
        // the camera answers, the settings screen reads its record again: the volume it keeps
        LiveCameras.waitFor(() -> DeviceManager.getDevice(uid).commander.outputVolume == 70);
    }

    @Test
    public void activeTimeIsSentAsPicked() {
        String uid = LiveCameras.newUserWithCamera("Porch", AdvancedSettingTest.LOCK_CAMERA | DEFENCE);
        AdvancedSettingActivity settings = AdvancedSettingTest.openSettings(uid);
        // The DEFENCE bit is what shows the active-time row.
        DefenceSettingActivity defence = open(settings, settings.settingDefenceRl, DefenceSettingActivity.class);
        TextView range = defence.findViewById(R.id.defence_time_tv);
        // Before anything is picked, the range shown covers the whole day.
        assertEquals("00:00 - 24:00", range.getText().toString());
        // The checkbox turns active time on, which becomes the 1 in byte 7 of the payload.
        defence.findViewById(R.id.defence_cb).performClick();
        defence.findViewById(R.id.defence_time_rl).performClick();
        // The time row opens a custom Dialog, not an AlertDialog, so it is read through
        // ShadowDialog.
        Dialog picker = ShadowDialog.getLatestDialog();
        // turn() presses at half the wheel's height, so the wheel must be laid out first or the
        // touch lands at y 0.
        LiveCameras.waitFor(() -> picker.findViewById(R.id.number_picker_start_hour).getHeight() > 0);
        turn(picker.findViewById(R.id.number_picker_start_hour), 8);
        turn(picker.findViewById(R.id.number_picker_start_min), 30);
        // The end minute is never turned and stays 00, hence "18:00" below.
        turn(picker.findViewById(R.id.number_picker_end_hour), 18);
        picker.findViewById(R.id.btn_ok).performClick();
        // The label takes on the picked times as soon as OK is pressed, before anything is saved.
        assertEquals("08:30 - 18:00", range.getText().toString());
        defence.findViewById(R.id.defence_save_btn).performClick();

        // Active time goes out as one 48-byte ioctrl 0x38 payload.
        List<byte[]> sent = LiveCameras.ioctrls(uid, 0x38);
        assertEquals(1, sent.size());
        // Every byte except 7 to 10 and 12 has to be zero: bytes 8, 9 and 10 carry the picked 8,
        // 30 and 18 in the order they were picked.
        byte[] expected = new byte[48];
        expected[7] = 1; // on, day 0, segment 0
        expected[8] = 8;
        expected[9] = 30;
        expected[10] = 18;
        expected[12] = 1; // the slot is used
        // Comparing through Arrays.toString puts both whole arrays in a failure message.
        assertEquals(Arrays.toString(expected), Arrays.toString(sent.get(0)));
    }

    @Test
    public void logUploadIsAskedAndItsAnswerShown() {
        // No extra function bit is given; open() still finds the log row visible.
        String uid = LiveCameras.newUserWithCamera("Porch", AdvancedSettingTest.LOCK_CAMERA);
        AdvancedSettingActivity settings = AdvancedSettingTest.openSettings(uid);
        UploadLogSettingActivity log = open(settings, settings.settingLogRl, UploadLogSettingActivity.class);
        log.findViewById(R.id.upload_log_btn).performClick();

        // The request is ioctrl 0x11A with 1 in byte 5.
        List<byte[]> sent = LiveCameras.ioctrls(uid, 0x11A);
        assertEquals(1, sent.size());
        assertEquals(1, sent.get(0)[5]);
        // the camera's answer (283, result 0 at byte 6) is shown by the settings screen
        LiveCameras.waitFor(() -> "上传日志：result = 0".equals(lastToast()));
    }

    @Test
    public void updateOffersNewerFirmwareOfTheModel() {
        String uid = LiveCameras.newUserWithCamera("Porch", AdvancedSettingTest.LOCK_CAMERA);
        // the stand-in camera runs 7.11.12.5 (model 7)
        release("7", "7.11.12.5", "First release");
        release("7", "7.11.13.0", "Sharper night vision");
        // The releases are added before the screen opens, so the check sees both.
        AdvancedSettingActivity settings = AdvancedSettingTest.openSettings(uid);
        // The firmware check runs when the update button is pressed.
        settings.updateBtn.performClick();
        // the wait dialog shows first, then the offer
        String prompt = settings.getString(R.string.page10_u_firmware_update_prompt);
        // Matching on the title passes over the wait dialog and any earlier dialog that is still
        // the latest one.
        LiveCameras.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && prompt.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(offer).getMessage().toString();
        // Putting message first in assertTrue shows the whole text if it fails.
        assertTrue(message, message.contains("7.11.13.0") && message.contains("Sharper night vision"));
    }

    @Test
    public void updateSaysTheLatestFirmwareIsRunning() {
        String uid = LiveCameras.newUserWithCamera("Porch", AdvancedSettingTest.LOCK_CAMERA);
        // The only model-7 release is the version the camera already runs.
        release("7", "7.11.12.5", "First release");
        // This newer version belongs to model 8 and must not be offered to a model-7 camera.
        release("8", "8.11.13.0", "Another model");
        AdvancedSettingActivity settings = AdvancedSettingTest.openSettings(uid);
        settings.updateBtn.performClick();
        String latest = settings.getString(R.string.page10_u_firmware_update_lastversion);
        // The latest-version notice is a custom dialog whose text_title holds the
        // page10_u_firmware_update_lastversion string.
        LiveCameras.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.text_title) != null
                && latest.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_title)).getText().toString()));
    }

    @Test
    public void aWifiCameraShowsItsRowsAndNoSimRows() {
        // WIFI and VOLUME are set and DEFENCE is not; the camera has no SIM card.
        String uid = LiveCameras.newUserWithCamera("Porch", AdvancedSettingTest.LOCK_CAMERA | WIFI | VOLUME);
        AdvancedSettingActivity settings = AdvancedSettingTest.openSettings(uid);
        assertEquals(View.VISIBLE, settings.settingWifiRl.getVisibility());
        assertEquals(View.VISIBLE, settings.settingVolRl.getVisibility());
        // The carrier, retry and data-flow rows belong to a camera with a SIM, so they stay GONE
        // here.
        assertEquals(View.GONE, settings.settingCarrierRl.getVisibility());
        assertEquals(View.GONE, settings.settingRetryRl.getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.setting_flow_rl).getVisibility());
        // Without the DEFENCE bit the active-time row is hidden.
        assertEquals(View.GONE, settings.settingDefenceRl.getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aSimCamerasCarrierIsShownAndANewChoiceKept() {
        String uid = LiveCameras.newUserWithCamera("Field", AdvancedSettingTest.LOCK_CAMERA);
        // setSimCard registers an ICCID for the camera before the settings screen loads it.
        UBICAPIs.setSimCard(uid, "89860012345678901234"); // issued by China Mobile
        AdvancedSettingActivity settings = AdvancedSettingTest.openSettings(uid);
        String[] carriers = settings.getResources().getStringArray(R.array.carrier);
        // The carrier shown on first load is entry 0 of the carrier array.
        assertEquals(carriers[0], settings.settingCarrierTv.getText().toString());
        CarrierSettingActivity picker = open(settings, settings.settingCarrierRl, CarrierSettingActivity.class);
        // The picker's ListView has no id of its own and is the first child of the content frame.
        ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(0, list.getCheckedItemPosition());
        // The row at position 2 is clicked, with 2 also as its id.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        // Robolectric does not pass results between separately built activities, so the picker's
        // result code and intent are handed to the settings screen by hand.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // Position 2 arrives as 3 in byte 0 of the 0x212c payload, one more than the list
        // position.
        assertEquals(3, LiveCameras.ioctrls(uid, 0x212c).get(0)[0]);
        // a moment later (no double tap) the user opens the settings again
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // A new settings screen loads the camera again, so the choice has to come back from the
        // camera, not from the old screen.
        AdvancedSettingActivity again = AdvancedSettingTest.openSettings(uid);
        // Entry 2 of the array matches the position clicked in the picker.
        assertEquals(carriers[2], again.settingCarrierTv.getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aCameraIsSharedWithTheCheckedPermissionsUntilSharingStops() {
        // PTZ_CAMERA adds pan and tilt, whose permission is the first row of the share screen.
        String uid = LiveCameras.newUserWithCamera("Porch", AdvancedSettingTest.LOCK_CAMERA | LiveCameras.PTZ_CAMERA);
        Store store = TestServer.start().store();
        String owner;
        // The store is locked while its device map is read, the same lock the helpers take around
        // their writes.
        synchronized (store) {
            owner = store.devices.get(uid).owner;
        }
        String friend = TestAccounts.create();
        AdvancedSettingActivity settings = AdvancedSettingTest.openSettings(uid);
        // For this camera the share-by-QR, cloud, Alexa and delete rows are hidden, while the
        // share row is checked as visible by open().
        for (int row : new int[]{R.id.setting_shareqr_rl, R.id.setting_cloud_rl, R.id.alexa_ll, R.id.setting_delete_rl}) {
            assertEquals(View.GONE, settings.findViewById(row).getVisibility());
        }
        ShareSettingActivity share = open(settings, settings.findViewById(R.id.setting_share_rl), ShareSettingActivity.class);
        ListView permissions = share.findViewById(R.id.permission_list_view);
        // every permission on the phone's screen at once
        LiveCameras.waitFor(() -> permissions.getChildCount() == 7);

        // an empty account and an unknown one are refused
        EditText account = share.findViewById(R.id.share_account_et);
        View add = share.findViewById(R.id.share_add_btn);
        add.performClick();
        // An empty account is refused on the phone with a toast, before any request goes out.
        assertEquals(share.getString(R.string.reset_account_null), lastToast());
        account.setText("nobody@test.example");
        add.performClick();
        // The unknown account is refused by the server, so the message arrives later and is polled
        // for.
        LiveCameras.waitFor(() -> "account does not exist".equals(lastToast()));

        // pan and tilt (the first row) given, playback not
        account.setText(friend);
        View ptz = permissions.getChildAt(0);
        assertEquals(View.VISIBLE, ptz.getVisibility());
        assertEquals(share.getString(R.string.setting_share_permission_ptz), ((TextView) ptz.findViewById(R.id.pre_name_tv)).getText().toString());
        // Only the pan-and-tilt checkbox is ticked; every other permission, playback included,
        // stays off.
        ptz.findViewById(R.id.pre_status_checkbox).performClick();
        add.performClick();
        ListView shares = share.findViewById(R.id.share_list_view);
        // The share list fills in once the server accepts the share.
        LiveCameras.waitFor(() -> shares.getCount() == 1);
        // getView(0, null, ...) builds a fresh bound row, so its alias text is read without the
        // list being laid out.
        assertEquals(friend, ((TextView) shares.getAdapter().getView(0, null, shares).findViewById(R.id.share_alias_tv)).getText().toString());

        // the friend accepts from the share notice and holds the camera with those permissions
        TestAccounts.login(friend, TestAccounts.PASSWORD);
        // The owner's cameras loaded earlier would otherwise stay in the static list under the
        // friend's login.
        DeviceManager.devices.clear();
        // Event "201" makes MainActivity ask for the shares waiting for this account.
        Intent notice = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("event", "201");
        Robolectric.buildActivity(MainActivity.class, notice).setup();
        LiveCameras.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.text_title) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_title)).getText().toString().contains("Porch"));
        // The confirm button of the share dialog accepts the share.
        ShadowDialog.getLatestDialog().findViewById(R.id.comfirm_del_device_comfirm).performClick();
        LiveCameras.waitFor(() -> MainCameraFragment.findDeviceByUid(uid) != null);
        DeviceInfo shared = MainCameraFragment.findDeviceByUid(uid).info;
        // The camera's info now holds exactly what was ticked: pan and tilt, and no playback.
        assertTrue(PermissionUtil.isPermission(shared, PermissionUtil.permission_ptz));
        assertFalse(PermissionUtil.isPermission(shared, PermissionUtil.permission_playback));

        // the owner stops sharing: the friend's camera list no longer holds it
        TestAccounts.login(owner, TestAccounts.PASSWORD);
        // Rebuilt from the first screen's intent, the share screen loads the camera's shares again
        // under the owner's login.
        ShareSettingActivity again = Robolectric.buildActivity(ShareSettingActivity.class, share.getIntent()).setup().get();
        ListView shown = again.findViewById(R.id.share_list_view);
        LiveCameras.waitFor(() -> shown.getCount() == 1);
        // Pressing the row's pause text stops the share, and the list reloads to empty.
        shown.getAdapter().getView(0, null, shown).findViewById(R.id.share_pause_tv).performClick();
        LiveCameras.waitFor(() -> shown.getCount() == 0);
        TestAccounts.login(friend, TestAccounts.PASSWORD);
        DeviceManager.devices.clear();
        MainActivity emptied = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no camera left, the friend's main screen shows its empty layout.
        LiveCameras.waitFor(() -> emptied.findViewById(R.id.empty_ll).getVisibility() == View.VISIBLE);
        // assertEquals with null also prints the device if one is still found.
        assertEquals(null, MainCameraFragment.findDeviceByUid(uid));
    }

    @Test
    public void theAppsOwnSimOpensItsInfoFromTheList() {
        TestAccounts.createAndLogin();
        int family = TestCameras.addFamily();
        Store.Device own = TestCameras.addCamera(family, TestCameras.newUid(), "Field");
        Store.Device other = TestCameras.addCamera(family, TestCameras.newUid(), "Barn");
        Store store = TestServer.start().store();
        synchronized (store) {
            own.iccId = "8986000000000000007";
            // Only the camera with vendorCard set counts as the app's own SIM.
            own.vendorCard = true;
            // The other camera also has an ICCID but no vendorCard flag.
            other.iccId = "8986000000000000008";
        }
        MainActivity main = TestCameras.openMain();
        // Both the row and its link are polled for, since the row can appear before the card
        // details arrive.
        LiveCameras.waitFor(() -> row(main, own.uid) != null
                && row(main, own.uid).findViewById(R.id.tv_recharge).getVisibility() == View.VISIBLE);
        // a card of another vendor gets no link to the SIM info
        assertEquals(View.GONE, row(main, other.uid).findViewById(R.id.tv_recharge).getVisibility());

        row(main, own.uid).findViewById(R.id.tv_recharge).performClick();
        // Tapping the link only records the intent; the SIM info screen is built from it below.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SimCardInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(own.uid, next.getStringExtra("uid"));
        // The intent carries the card's ICCID as well as the uid, under "uid" and "iccid".
        assertEquals(own.iccId, next.getStringExtra("iccid"));
        SimCardInfoActivity sim = Robolectric.buildActivity(SimCardInfoActivity.class, next).setup().get();
        TextView dataLeft = sim.findViewById(R.id.sim_data_left_tv);
        // The remaining data is shown after a label and a colon, as the float 1024.0.
        LiveCameras.waitFor(() -> dataLeft.getText().toString().endsWith(": 1024.0"));
    }

    /**
     * Taps the settings row and opens the sub-screen it starts for the camera, the settings screen
     * being left (paused) as on a phone.
     */
    private static <T extends Activity> T open(AdvancedSettingActivity settings, View row, Class<T> screen) {
        // A hidden row would still take performClick, so its visibility is checked first to keep
        // the test honest.
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        // The started intent is taken off the queue, so every call to open() sees only the
        // activity its own tap started.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The settings screen is opened with "dev_uid" and hands the same uid on under "uid".
        assertEquals(settings.getIntent().getStringExtra("dev_uid"), intent.getStringExtra("uid"));
        // Pausing the settings screen matches a phone, where it leaves the foreground while the
        // sub-screen runs.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(settings);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The user drags the wheel up a little at a time until it shows the value, then lets go. */
    private static void turn(NumberPicker wheel, int value) {
        // Every event of the gesture shares this down time, which ties them into one drag.
        long down = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        long t = down;
        // Each move lands 500 ms later and 4 px higher, and the loop stops as soon as the wheel
        // shows the value or after 2000 moves (8000 px).
        for (int i = 0; i < 2000 && wheel.getValue() != value; i++) {
            t += 500;
            y -= 4;
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The final ACTION_UP ends the drag where the finger last was.
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, t + 500, MotionEvent.ACTION_UP, x, y, 0));
        // This fails if 2000 moves never brought the wheel to the value.
        assertEquals(value, wheel.getValue());
    }

    private static void release(String model, String version, String description) {
        Store store = TestServer.start().store();
        // The store is locked while firmware lists are changed.
        synchronized (store) {
            Store.Firmware f = new Store.Firmware();
            f.version = version;
            f.description = description;
            f.md5 = "0123456789abcdef0123456789abcdef";
            // The file name is built from the version, e.g. "fw-7.11.13.0.bin".
            f.fileName = "fw-" + version + ".bin";
            f.fileType = 1;
            f.fileSize = 4096;
            // computeIfAbsent makes a model's list on its first release, and later releases are
            // appended to it.
            store.firmware.computeIfAbsent(model, k -> new java.util.ArrayList<>()).add(f);
        }
    }

    /** The camera's bound row in the camera list, or null while the list doesn't show it. */
    private static View row(MainActivity main, String uid) {
        // The camera list lives in the MainCameraFragment among the activity's fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainCameraFragment) {
                ListView list = ((MainCameraFragment) f).listView;
                // The loop condition gives null while the list or its adapter is not set up yet,
                // and it stops before the footer rows, which are not CameraDevice items.
                for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
                    if (uid.equals(((CameraDevice) list.getAdapter().getItem(i)).getUid())) {
                        // A null convertView makes the adapter build a new, bound row for that
                        // position.
                        return list.getAdapter().getView(i, null, list);
                    }
                }
            }
        }
        // null tells waitFor callers that the camera is not listed yet.
        return null;
    }

    /** The text of the last toast (ToastUtils may carry it in a view of its own). */
    private static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        // Without any toast there is no text to read.
        if (t == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        // A custom toast view gives no text through the shadow, so the first TextView inside it is
        // read instead.
        return text != null && !text.isEmpty() ? text : firstText(t.getView());
    }

    private static String firstText(View v) {
        // The first TextView met depth-first wins, even if its text is empty.
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        // Views that are not ViewGroups end the loop at once and give null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String s = firstText(((ViewGroup) v).getChildAt(i));
            if (s != null) {
                return s;
            }
        }
        return null;
    }
}
