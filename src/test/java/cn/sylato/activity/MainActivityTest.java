/*
 * Runs the main screen against a stub server that setUp starts, after logging in a fresh test
 * account. Each test opens MainActivity through TestCameras and then checks the tabs, or waits on
 * what the screen's start-up calls leave behind: the disk cache, ActivityHelper config values,
 * shown dialogs, push-ack rows and the requests the server's Store records. Store is shared with
 * the server's threads, so the tests take its lock to read or change it.
 */
package cn.sylato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.cysatec.fragment.MainCameraFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.sylato.UBell.R;
import cn.sylato.base.Constants;
import cn.sylato.bean.json.LocalCodeInfo;
import cn.sylato.fragment.FeedbackListFragment;
import cn.sylato.fragment.MyFragment;
import cn.sylato.mv.ui.main.LiveCloudListMvFragment;
import cn.sylato.util.ActivityHelper;
import db.PushAckDao;
import manager.DeviceManager;
import stubserver.Store;
import testsupport.TestAccounts;
import testsupport.TestCameras;
import testsupport.TestServer;

/**
 * The main screen opened from the launcher: its four tabs and what it runs on open (version
 * check, push acks, the country table and the app config).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Written by the stub server as requests come in; read and changed only inside synchronized
     * (store).
     */
    private Store store;
    private Context app;

    @Before
    public void setUp() {
        store = TestServer.start().store();
        app = RuntimeEnvironment.getApplication();
        // DeviceManager.devices is static, so cameras from earlier tests would stay in it without
        // this.
        DeviceManager.devices.clear();
        TestAccounts.createAndLogin();
    }

    @Test
    public void theLauncherOpensTheFourTabs() {
        MainActivity main = TestCameras.openMain();
        assertEquals(4, main.mTabBar.getChildCount());
        Class<?>[] pages = {MainCameraFragment.class, LiveCloudListMvFragment.class, FeedbackListFragment.class, MyFragment.class};
        // Going from the last tab down to the first means each click from the second one on comes
        // after another tab was chosen, so a click that did nothing would leave the old index and
        // fail.
        for (int i = pages.length - 1; i >= 0; i--) {
            main.mTabBar.getChildAt(i).performClick();
            assertEquals(i, main.mPager.getCurrentItem());
            assertEquals(pages[i], page(main, i).getClass());
        }
    }

    @Test
    public void onOpenTheCountryTableAndTheAppConfigAreKept() {
        TestCameras.openMain();
        // The country table and the config value come back from separate requests, so the wait
        // holds until both are stored.
        TestServer.waitFor(() -> CacheDiskUtils.getInstance().getSerializable(Constants.LOCAL_CODE, null) != null
                && new ActivityHelper(app).getIntConfig("FW_VERSION_PERIOD") > 0);
        LocalCodeInfo codes = (LocalCodeInfo) CacheDiskUtils.getInstance().getSerializable(Constants.LOCAL_CODE, null);
        String[] appCodes = app.getResources().getStringArray(R.array.country_code_list);
        // the server's table agrees with the app's: position + 1 in hex, China 2D, United States E2
        for (LocalCodeInfo.ItemsBean item : codes.getItems()) {
            int position = java.util.Arrays.asList(appCodes).indexOf(item.getCountry_short_code());
            // A code missing from the app's list gives position -1 and an expected "0", so the
            // check fails with that country code as its message.
            assertEquals(item.getCountry_short_code(), Integer.toHexString(position + 1).toUpperCase(), item.getCountry_code_hex());
        }
        // The stub server's period for the firmware check, in seconds: one day.
        assertEquals(86400, new ActivityHelper(app).getIntConfig("FW_VERSION_PERIOD"));
    }

    @Test
    public void aNewAppVersionIsOfferedAtMostOnceAWeek() {
        // Robolectric's package info is changed so the installed "1.0.0" is older than the
        // "99.0.0" the server reports.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.0";
        synchronized (store) {
            store.latestAppVersion = "99.0.0";
        }
        try {
            MainActivity main = TestCameras.openMain();
            // A version dialog is any shown dialog with a text that contains "99.0.0".
            TestServer.waitFor(() -> versionDialogs().size() == 1);
            // CHECKVERTIME is saved by the version check, and the second start reads it.
            assertTrue(new ActivityHelper(app).getIntConfig(Constants.CHECKVERTIME) > 0);
            Dialog offer = versionDialogs().get(0);
            // findText matches the button's whole label, and clicking it is expected to open the
            // store page as an ACTION_VIEW intent.
            findText(offer.getWindow().getDecorView(), main.getString(R.string.firmware_update)).performClick();
            assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());

            // within the week the next start does not ask again
            new ActivityHelper(app).saveConfig("FW_VERSION_PERIOD", 0);
            // With the firmware values set to zero, the wait below can only pass once the second
            // start's config answer has saved FW_VERSION_PERIOD again.
            new ActivityHelper(app).saveConfig("LAST_CHECK_FW_VERSION_TIME", 0);
            TestCameras.openMain();
            // the config call of this start is answered after the version check would have been
            TestServer.waitFor(() -> new ActivityHelper(app).getIntConfig("FW_VERSION_PERIOD") > 0);
            // ShadowDialog keeps every dialog shown so far, so the count stays at 1 only if the
            // second start offered nothing new.
            assertEquals(1, versionDialogs().size());
        } finally {
            // Runs even when an assertion fails, leaving the store reporting no newer version.
            synchronized (store) {
                store.latestAppVersion = "";
            }
        }
    }

    @Test
    public void pushAcksAreSentAndThenForgotten() {
        PushAckDao dao = new PushAckDao(app);
        ContentValues row = new ContentValues();
        row.put("device_uid", "ACKCAM00000000000001");
        row.put("channel", "fcm");
        // Puts a pending ack straight into the push_ack table, as a push receiver would.
        dao.getWritableDatabase().insert("push_ack", null, row);

        TestCameras.openMain();
        // An empty table means the rows were removed after they were sent.
        TestServer.waitFor(() -> dao.getPushRecords().isEmpty());
        synchronized (store) {
            // Both the ack path and this camera's uid must appear in one recorded request.
            assertTrue(store.reports.stream().anyMatch(r -> r.startsWith("api/oam/push_ack") && r.contains("ACKCAM00000000000001")));
        }
    }

    /** The fragment the pager shows at a position. */
    private static androidx.fragment.app.Fragment page(MainActivity main, int position) {
        // getItem asks the adapter for the fragment at that position; only its class is checked.
        return ((androidx.fragment.app.FragmentPagerAdapter) main.mPager.getAdapter()).getItem(position);
    }

    private static java.util.List<Dialog> versionDialogs() {
        java.util.List<Dialog> found = new java.util.ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.getWindow() != null && findTextContaining(d.getWindow().getDecorView(), "99.0.0")) {
                found.add(d);
            }
        }
        return found;
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given text; returns
     * null when none matches.
     */
    private static android.view.View findText(android.view.View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = findText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Like findText, but a match only needs to contain the text, and the result is only whether
     * any view matched.
     */
    private static boolean findTextContaining(android.view.View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (findTextContaining(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
