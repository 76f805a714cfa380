/*
 * Runs Robolectric tests of the camera list fragment inside MainActivity, each one setting up
 * devices, families and shares in the test server's Store or in the local database, opening the
 * main screen and waiting on the list adapter or the latest dialog as server answers arrive. setUp
 * resets two static tap guards, starts the server, empties DeviceManager's static list and logs a
 * new account in, kept in account so share() addresses shares to it. Helpers read rows through the
 * adapter (shownUids, row), find dialogs and texts by walking view trees, and pull to refresh by
 * calling the SwipeRefreshLayout's listener directly.
 */
package com.cysatec.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import camera.CameraDevice;
import cn.sylato.UBell.R;
import cn.sylato.activity.MainActivity;
import cn.sylato.activity.SimCardServiceActivity;
import cn.sylato.activity.adddevice.AddCameraMainActivity;
import cn.sylato.activity.local.LocalAddActivity;
import cn.sylato.bean.LocalInfo;
import com.cysatec.activity.settings.OfflineSettingActivity;
import dao.DeviceDao;
import db.LocalInfoDao;
import manager.DeviceManager;
import stubserver.DeviceRoutes;
import stubserver.Store;
import stubserver.UbiaServer;
import testsupport.TestAccounts;
import testsupport.TestCameras;
import testsupport.TestServer;

/**
 * The camera tab against the stand-in server: the account's cameras, refresh, paged details, the
 * first place, shares, push per camera, offline tips and the settings entry.
 */
@RunWith(RobolectricTestRunner.class)
public class MainCameraFragmentTest {
    /**
     * The server's data, written inside synchronized (store) by tests and helpers.
     */
    private Store store;
    /**
     * The login that setUp creates and signs in; every share built by share() goes to it.
     */
    private String account;

    @Before
    public void setUp() {
        // a test starts like a fresh app: the tap guard (UbiaUtil.isDoubleClick) keeps its last tap
        // in a static, while the clock starts again in every test
        TestAccounts.resetStatic(cn.sylato.util.UbiaUtil.class, "lastClickTime", 0L);
        // and the debounced taps (the online state's) share one switch, turned back on by a delayed
        // post that an earlier run of a test leaves behind when the clock stops with it
        TestAccounts.resetStatic(com.blankj.utilcode.util.ClickUtils.OnDebouncingClickListener.class, "mEnabled", true);
        // The server and its store come first, so the login below has a server to talk to.
        store = TestServer.start().store();
        // The static device list would otherwise still hold the cameras of the last test.
        DeviceManager.devices.clear();
        account = TestAccounts.createAndLogin();
    }

    @Test
    public void listShowsTheAccountsCamerasAndRefreshShowsANewOne() throws Exception {
        int family = TestCameras.addFamily();
        // Each added camera gets a fresh uid and goes into the family just created.
        Store.Device front = TestCameras.addCamera(family, TestCameras.newUid(), "Front door");
        Store.Device garden = TestCameras.addCamera(family, TestCameras.newUid(), "Garden");
        synchronized (store) {
            // Only the front camera is set online; Garden keeps its default state and shows
            // offline.
            front.onlineState = 1;
        }
        // a snapshot the live view left for the first camera
        Bitmap snapshot = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        snapshot.compress(Bitmap.CompressFormat.PNG, 100, png);
        new DeviceDao(org.robolectric.RuntimeEnvironment.getApplication()).saveThumbnail(front.uid, png.toByteArray());

        MainActivity main = openMain();
        MainCameraFragment fragment = cameraFragment(main);
        // Rows appear only after the server's list reply, so the count is polled.
        TestServer.waitFor(() -> shownUids(fragment).size() == 2);

        View frontRow = row(fragment, front.uid);
        assertEquals("Front door", text(frontRow, R.id.cameraListItemPrimary));
        assertEquals(main.getString(R.string.status_online), text(frontRow, R.id.online_state_tv));
        ImageView thumbnail = frontRow.findViewById(R.id.cameraListItemThumbnail);
        // A width of 64 shows the thumbnail was decoded from the saved PNG.
        assertEquals(64, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        View gardenRow = row(fragment, garden.uid);
        assertEquals("Garden", text(gardenRow, R.id.cameraListItemPrimary));
        // with no battery reported, the row still shows its name, bell and settings
        assertTrue(shown(gardenRow, R.id.cameraListItemPrimary) && shown(gardenRow, R.id.list_alarm_btn)
                && shown(gardenRow, R.id.list_settings_btn));
        assertEquals(main.getString(R.string.status_offline), text(gardenRow, R.id.online_state_tv));

        // The new camera is added after the first load, so only a refresh can bring it in.
        Store.Device porch = TestCameras.addCamera(family, TestCameras.newUid(), "Porch");
        // The pull gesture is replaced by calling the layout's refresh listener.
        pullToRefresh(fragment);
        TestServer.waitFor(() -> shownUids(fragment).size() == 3);
        assertTrue(shownUids(fragment).contains(porch.uid));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPoweredRowShowsItsBatteryLevel() {
        // A camera set online with a battery of 60 and a signal of 3.
        Store.Device cam = TestCameras.addCamera(TestCameras.addFamily(), TestCameras.newUid(), "Yard");
        synchronized (store) {
            cam.onlineState = 1;
            cam.battery = 60;
            cam.signal = 3;
        }
        MainCameraFragment fragment = cameraFragment(openMain());
        // The bar is polled as well, since the row can be listed before its battery is shown.
        TestServer.waitFor(() -> shownUids(fragment).size() == 1 && shown(row(fragment, cam.uid), R.id.battery_pb));
        View row = row(fragment, cam.uid);
        ProgressBar level = row.findViewById(R.id.battery_pb);
        // a bar of 0-100 filled to the level, not a spinner
        assertTrue(!level.isIndeterminate() && level.getMax() == 100 && level.getProgress() == 60);
        assertTrue(shown(row, R.id.image_battery) && ((ImageView) row.findViewById(R.id.image_battery)).getDrawable() != null);
    }

    @Test
    public void detailsArePagedPastTwentyCameras() {
        int family = TestCameras.addFamily();
        // 21 cameras are one more than a detail page holds, so a second page of details is needed.
        for (int i = 0; i < 21; i++) {
            TestCameras.addCamera(family, TestCameras.newUid(), "Cam " + i);
        }
        MainCameraFragment fragment = cameraFragment(openMain());
        // All 21 are listed before their details are checked.
        TestServer.waitFor(() -> shownUids(fragment).size() == 21);
        // the detail pages (20 + 1) mark every camera as filled from api/device/info
        TestServer.waitFor(() -> {
            for (CameraDevice d : DeviceManager.devices) {
                // Status 2 means the camera's details were filled in; any other value keeps the
                // wait going.
                if (d.info.needDynamicInfoStatus != 2) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void firstPlaceIsMadeFromTheIpRegion() {
        MainActivity main = openMain();
        MainCameraFragment fragment = cameraFragment(main);
        // The opening load's wait dialog would cancel the request this click sends, so the test
        // waits until the empty list shows.
        waitForTheEmptyList(fragment);
        // With no place saved yet, the top-right icon first makes a place from the caller's IP
        // region.
        fragment.rightIco.performClick();
        // The new place is written to the local database once the server answers.
        TestServer.waitFor(() -> new LocalInfoDao(main).getAll().size() == 1);
        LocalInfo place = new LocalInfoDao(main).getAll().get(0);
        // the United States is 0xE2 in the app's country table and on the server
        assertEquals("E2", place.getCountry_code());
        Store.Family family;
        synchronized (store) {
            // The local place's id is the key of the family on the server.
            family = store.families.get(place.getId());
        }
        // The hex text "E2" stored locally and the server's lbsCode both stand for 226.
        assertEquals(0xE2, family.lbsCode);
        // Once the place exists, the add-camera screen starts on its own.
        TestServer.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(AddCameraMainActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFirstPlaceTheServerFailsShowsTheAddFailure() {
        MainActivity main = openMain();
        MainCameraFragment fragment = cameraFragment(main);
        waitForTheEmptyList(fragment);
        UbiaServer server = TestServer.start();
        // The place request answers with HTTP 500 for this test only.
        server.route("api/family/add_location", req -> UbiaServer.Reply.status(500, "down"));
        try {
            fragment.rightIco.performClick();
            TestServer.waitFor(() -> dialogWith(R.string.family_add_failed) != null);
        } finally {
            // Registering the device routes again puts the normal handler back on the shared
            // server, even if the wait fails.
            DeviceRoutes.register(server);
        }
        // A failed request leaves no place in the local database.
        assertTrue(new LocalInfoDao(main).getAll().isEmpty());
    }

    @Test
    public void anUnknownRegionLeadsToAddingThePlaceByHand() {
        MainActivity main = openMain();
        MainCameraFragment fragment = cameraFragment(main);
        waitForTheEmptyList(fragment);
        Locale before = Locale.getDefault();
        // Locale.setDefault is JVM-wide, which is why the finally block puts the old locale back.
        Locale.setDefault(Locale.ENGLISH); // the server then finds no country for the caller
        try {
            fragment.addBtn.performClick();
            TestServer.waitFor(() -> dialogWith(R.string.family_add_failed) != null);
        } finally {
            Locale.setDefault(before);
        }
        assertTrue(new LocalInfoDao(main).getAll().isEmpty());
        // Pressing OK in the failure dialog leads to adding the place by hand.
        click(dialogWith(R.string.family_add_failed), main.getString(R.string.ok));
        // The next started activity is the screen for adding a place by hand.
        assertEquals(LocalAddActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSharedCameraCanBeAcceptedOrDeclined() {
        String owner = TestAccounts.create();
        Store.Device hall = ownedCamera(owner, "Hall");
        Store.Device shed = ownedCamera(owner, "Shed");
        // Each share is created pending and addressed to the logged-in account.
        Store.Share hallShare = share(owner, hall);
        Store.Share shedShare = share(owner, shed);

        // a share notice opens the main screen with event 201: it asks for pending shares
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("event", "201");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        MainCameraFragment fragment = cameraFragment(main);
        waitForTheEmptyList(fragment);
        // The main looper's clock is moved 600 ms ahead so that delayed posts on it run before the
        // share dialog is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog(), R.id.text_title).contains("Hall"));
        // Confirming accepts the Hall share, which then sets its state to 1 and lists the camera.
        ShadowDialog.getLatestDialog().findViewById(R.id.comfirm_del_device_comfirm).performClick();
        TestServer.waitFor(() -> shownUids(fragment).contains(hall.uid));
        assertEquals(1, hallShare.state);

        // Asking again brings up the remaining pending share, Shed.
        fragment.checkVerifyShare(main);
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog(), R.id.text_title).contains("Shed"));
        // Cancelling declines the share: its state becomes 2 and the camera is not listed.
        ShadowDialog.getLatestDialog().findViewById(R.id.comfirm_del_device_cancel).performClick();
        TestServer.waitFor(() -> shedShare.state == 2);
        assertEquals(1, shownUids(fragment).size());
    }

    @Test
    public void pushCanBeTurnedOffAndOnPerCamera() {
        int family = TestCameras.addFamily();
        Store.Device cam = TestCameras.addCamera(family, TestCameras.newUid(), "Yard");
        MainCameraFragment fragment = cameraFragment(openMain());
        TestServer.waitFor(() -> shownUids(fragment).size() == 1);
        // A new camera starts with notice set to 1 on the server.
        assertEquals(1, cam.notice);

        // off asks first
        row(fragment, cam.uid).findViewById(R.id.list_alarm_btn).performClick();
        // Turning push off only goes ahead after the confirm dialog.
        confirmLatestDialog();
        TestServer.waitFor(() -> cam.notice == 0);
        // The app's own copy of the camera's info follows the server's value.
        assertEquals(0, DeviceManager.getDevice(cam.uid).info.notice);

        // on applies at once
        row(fragment, cam.uid).findViewById(R.id.list_alarm_btn).performClick();
        TestServer.waitFor(() -> cam.notice == 1);
    }

    @Test
    public void pushOfASharedCameraWithoutMessagePermissionCannotBeSwitched() {
        String owner = TestAccounts.create();
        Store.Device cam = ownedCamera(owner, "Gate");
        Store.Share s = share(owner, cam);
        synchronized (store) {
            // State 1 with no permissions leaves the message permission missing.
            s.state = 1; // accepted, with no permissions given
        }
        MainCameraFragment fragment = cameraFragment(openMain());
        TestServer.waitFor(() -> shownUids(fragment).size() == 1);
        // The dialog showing before the tap, compared with the one after it.
        Dialog before = ShadowDialog.getLatestDialog();
        row(fragment, cam.uid).findViewById(R.id.list_alarm_btn).performClick();
        // Running the main looper lets any dialog the tap would post appear before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // No new dialog and an unchanged notice show the tap did nothing.
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals(1, cam.notice);
    }

    @Test
    public void anOfflineCameraShowsItsTipsAndASimCardWithoutDataLeadsToTopUp() {
        int family = TestCameras.addFamily();
        Store.Device cam = TestCameras.addCamera(family, TestCameras.newUid(), "Barn");
        synchronized (store) {
            // A SIM card with 0 MB of data left.
            cam.iccId = "8986000000000000001";
            cam.cardDataLeftMb = 0;
        }
        MainActivity main = openMain();
        MainCameraFragment fragment = cameraFragment(main);
        TestServer.waitFor(() -> shownUids(fragment).size() == 1);

        // The online-state area of the row opens the offline tips.
        row(fragment, cam.uid).findViewById(R.id.online_state_ll).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && text(ShadowDialog.getLatestDialog(), R.id.tv_doc).contains("SIM card"));
        String tips = text(ShadowDialog.getLatestDialog(), R.id.tv_doc);
        // The tips start with "*", and for a camera with a SIM they include the SIM card and a
        // switched-on hint.
        assertTrue(tips, tips.startsWith("*") && tips.contains("switched on"));

        // With no data left, confirming leads to the SIM top-up screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.comfirm_del_device_comfirm).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SimCardServiceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(cam.uid, next.getStringExtra("uid"));
        // Both the uid and the card's ICCID are handed on to the top-up screen.
        assertEquals(cam.iccId, next.getStringExtra("iccid"));
    }

    @Test
    public void theSettingsEntryRenamesTheCamera() {
        int family = TestCameras.addFamily();
        Store.Device cam = TestCameras.addCamera(family, TestCameras.newUid(), "Old name");
        MainActivity main = openMain();
        MainCameraFragment fragment = cameraFragment(main);
        TestServer.waitFor(() -> shownUids(fragment).size() == 1);

        // The settings button of a camera that is not online opens OfflineSettingActivity.
        row(fragment, cam.uid).findViewById(R.id.list_settings_btn).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OfflineSettingActivity.class.getName(), next.getComponent().getClassName());
        OfflineSettingActivity settings = Robolectric.buildActivity(OfflineSettingActivity.class, next).setup().get();
        // The offline settings screen shows the camera's uid.
        assertEquals(cam.uid, text(settings.getWindow().getDecorView(), R.id.offline_uid_tv));
        settings.findViewById(R.id.offline_name_rl).performClick();
        // The name row opens an AlertDialog with one EditText.
        Dialog rename = ShadowDialog.getLatestDialog();
        android.widget.EditText name = findEditText(rename.getWindow().getDecorView());
        name.setText("New name");
        ((android.app.AlertDialog) rename).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The new name reaches the server's device record asynchronously.
        TestServer.waitFor(() -> "New name".equals(cam.name));
        assertEquals("New name", DeviceManager.getDevice(cam.uid).info.nickName);
        // The screen sets RESULT_OK after a rename.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }

    /* ---------------- helpers ---------------- */

    private static MainActivity openMain() {
        // Opens MainActivity the way the other tests do, through TestCameras.
        return TestCameras.openMain();
    }

    private static MainCameraFragment cameraFragment(MainActivity main) {
        // The fragment is found by type among the activity's fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainCameraFragment) {
                return (MainCameraFragment) f;
            }
        }
        // Without the fragment no test can go on, so this fails at once.
        throw new AssertionError("no camera fragment");
    }

    /**
     * Waits until the list of the opening load shows (empty: the account holds no camera yet). The
     * load's wait dialog cancels the screen's other requests when it closes, so a step that sends
     * its own request waits for it, as a user would see the list before tapping.
     */
    private static void waitForTheEmptyList(MainCameraFragment fragment) {
        // The empty layout shows only once the opening load has finished with no cameras.
        TestServer.waitFor(() -> fragment.getView().findViewById(R.id.empty_ll).getVisibility() == View.VISIBLE);
    }

    private static List<String> shownUids(MainCameraFragment fragment) {
        List<String> uids = new ArrayList<>();
        ListView list = fragment.listView;
        // Footer rows are not CameraDevice items, so the count leaves them out.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            uids.add(((CameraDevice) list.getAdapter().getItem(i)).getUid());
        }
        return uids;
    }

    /** The bound row of the camera, as the list shows it. */
    private static View row(MainCameraFragment fragment, String uid) {
        ListView list = fragment.listView;
        // indexOf gives the camera's position among the listed items; callers first wait until the
        // camera is listed.
        int position = shownUids(fragment).indexOf(uid);
        // A null convertView makes the adapter build a new, bound row.
        return list.getAdapter().getView(position, null, list);
    }

    private static void pullToRefresh(MainCameraFragment fragment) throws Exception {
        // mListener is SwipeRefreshLayout's private listener field, read by reflection.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        // The layout is put into its refreshing state first, as a real pull would do before the
        // listener is called.
        fragment.swipeRefreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(fragment.swipeRefreshLayout)).onRefresh();
    }

    private Store.Device ownedCamera(String owner, String name) {
        // This camera goes straight into the store under another owner, with no family, so the
        // test account can hold it only through a share.
        Store.Device d = new Store.Device();
        d.uid = TestCameras.newUid();
        d.owner = owner;
        d.name = name;
        synchronized (store) {
            store.devices.put(d.uid, d);
        }
        return d;
    }

    private Store.Share share(String owner, Store.Device d) {
        Store.Share s = new Store.Share();
        // The share key is "shr" followed by the camera's uid, so one camera gets one share.
        s.uuid = "shr" + d.uid;
        s.deviceUid = d.uid;
        s.from = owner;
        // Shares always go to the logged-in test account.
        s.to = account;
        synchronized (store) {
            store.shares.put(s.uuid, s);
        }
        return s;
    }

    private static String text(View root, int id) {
        // The view must exist and be a TextView, or this fails.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Whether the view and every parent of it in the row are visible. */
    private static boolean shown(View row, int id) {
        // Walks from the view up its parents until the row, stopping at the first one that is not
        // visible.
        for (View v = row.findViewById(id); v != row; v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        // The row's own visibility is checked last.
        return row.getVisibility() == View.VISIBLE;
    }

    private static String text(Dialog dialog, int id) {
        View v = dialog.findViewById(id);
        // A missing view reads as "", so waitFor conditions can call contains on it safely.
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    /** The showing dialog whose texts include the string, or null. */
    private static Dialog dialogWith(int stringId) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts.
        if (d == null || !d.isShowing()) {
            return null;
        }
        // The string is resolved with the dialog's context, the same one its texts were set with.
        String wanted = d.getContext().getString(stringId);
        // The whole view tree is searched, so message, title and buttons all count.
        return findText(d.getWindow().getDecorView(), wanted) != null ? d : null;
    }

    private static void click(Dialog dialog, String label) {
        View v = findText(dialog.getWindow().getDecorView(), label);
        // The assert message names the missing label.
        assertNotNull("no '" + label + "' in the dialog", v);
        v.performClick();
    }

    /** Presses the confirm button of the latest dialog. */
    private static void confirmLatestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails at once if no dialog is showing.
        assertTrue(d != null && d.isShowing());
        // The confirm button id is shared by the app's custom dialogs.
        d.findViewById(R.id.comfirm_del_device_comfirm).performClick();
    }

    private static View findText(View v, String text) {
        // Only an exact match of the whole text counts.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // The search is depth-first and returns the first match.
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static android.widget.EditText findEditText(View v) {
        // The first EditText met depth-first is returned.
        if (v instanceof android.widget.EditText) {
            return (android.widget.EditText) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.widget.EditText found = findEditText(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // null when the tree has no EditText.
        return null;
    }
}
