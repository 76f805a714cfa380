/*
 * Tests the cloud tab of the main screen against the local test server. setUp starts the server,
 * clears static state, creates and logs in an account and adds one camera, "Porch", whose uid the
 * tests use. Recordings are stored with upload, which posts a JPEG picture and video bytes to
 * api/cloud/upload; post also lets tests list and delete recordings directly. openCloudTab opens
 * the tab and waits for a given row count. The tests then cover paging, deleting, downloading and
 * playing, the empty day with its calendar, the service offer and failed downloads. pause and
 * tapDay make clicks and taps that the screen's guards and calendar accept.
 */
package cn.sylato.mv.ui.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.ClickUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.haibin.calendarview.CalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.Calendar;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import cn.jzvd.JzvdStd;
import cn.sylato.UBell.R;
import cn.sylato.activity.MainActivity;
import cn.sylato.activity.Mp4PlayActivity;
import cn.sylato.mvvm.bus.RxBus;
import manager.DeviceManager;
import stubserver.UbiaServer;
import testsupport.LiveCameras;
import testsupport.TestAccounts;
import testsupport.TestCameras;
import testsupport.TestServer;

/**
 * The cloud tab of the main screen against the stand-in server: a new user's camera has
 * recordings stored in the cloud (api/cloud/upload, as the camera puts them).
 */
@RunWith(RobolectricTestRunner.class)
public class CloudListTest {
    /**
     * The running server; its port is used for the direct HTTP calls and for the S3 endpoint.
     */
    private UbiaServer server;
    /**
     * Uid of this test's camera, used in every upload and API call.
     */
    private String uid;
    private MainActivity activity;
    private LiveCloudListMvFragment fragment;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Statics are cleared after the server starts and before the account and camera are made,
        // so nothing from an earlier test is left in memory.
        freshProcess();
        MediaStoreStandIn.install();
        TestAccounts.createAndLogin();
        uid = TestCameras.newUid();
        TestCameras.addCamera(TestCameras.addFamily(), uid, "Porch");
        // Both storage permissions are granted up front, so downloads can write the files that the
        // player reads.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void listsTheDayWithThumbnailsAndPagesThrough() throws Exception {
        long today = todayStart();
        for (int i = 0; i < 25; i++) {
            // Puts 25 recordings one minute apart, from 00:01 to 00:25 UTC today, plus one an hour
            // before today's start, which must not be counted.
            upload(today + 60 * (i + 1), 2);
        }
        upload(today - 3600, 2);
        // The first page shows 20 of the 25 rows, and the view model's allCount must give the full
        // 25.
        openCloudTab(20);
        LiveCloudListViewModel vm = vm();
        assertEquals(25, vm.allCount);
        TestServer.waitFor(() -> vm.cloudFileList.get(0).getThumbnailImg() != null);

        // The user scrolls to the end of the first page: the next one is fetched.
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // First visible row 12 with 8 rows shown out of 20 means the last row, 19, is on screen,
        // which with the idle state asks for page 2.
        scroll.onScroll(list, 12, 8, 20);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 25);
        assertEquals(2, vm.page);
    }

    @Test
    public void deletesARecordingFromTheServer() throws Exception {
        long today = todayStart();
        upload(today + 60, 2);
        // The picture path of the later recording is kept so the server's list can be checked for
        // it after the delete.
        String newer = upload(today + 120, 2);
        openCloudTab(2);

        // Select, pick the newest row, Delete, confirm.
        fragment.getView().findViewById(R.id.left_tv).performClick();
        // The pause lets the Select tap's guard run out before the row is tapped.
        pause();
        // Row 0 is the newest recording, the one whose path is in newer.
        list.getChildAt(0).findViewById(R.id.relativeLayout).performClick();
        fragment.getView().findViewById(R.id.delete_tv).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.comfirm_del_device_comfirm).performClick();
        TestServer.waitFor(() -> list.getAdapter().getCount() == 1);

        // Lists today's range [today, today + 86400) straight from the server: one recording must
        // remain, and it must not be the deleted one.
        JsonObject left = post("api/cloud/list", "{\"token\":\"" + token() + "\",\"device_uid\":[\"" + uid
                + "\"],\"timestamp\":[" + today + "," + (today + 86400) + "],\"page\":1}");
        assertEquals(1, left.getAsJsonObject("data").getAsJsonObject("count").get("total").getAsInt());
        assertTrue(!left.toString().contains(newer));
    }

    @Test
    public void downloadsAndPlaysRecordingsFromCosAndS3() throws Exception {
        // S3 downloads are pointed at the /s3 path of the local server, so both storage kinds are
        // served locally.
        System.setProperty("aws.s3.endpoint", "http://127.0.0.1:" + server.port() + "/s3");
        long today = todayStart();
        byte[] cosVideo = "cos video bytes".getBytes(StandardCharsets.UTF_8);
        byte[] s3Video = "s3 video bytes".getBytes(StandardCharsets.UTF_8);
        // cp 2 stores the first recording as COS and cp 1 stores the second as S3; each has its
        // own bytes, so the played file shows where it came from.
        upload(today + 60, 2, cosVideo);
        upload(today + 120, 1, s3Video);
        openCloudTab(2);

        // Rows are newest first: the S3 recording, then the COS one.
        assertPlays(1, cosVideo);
        // Row 1 is the earlier COS recording and row 0 is the later S3 one.
        assertPlays(0, s3Video);
    }

    @Test
    public void anEmptyDayShowsTheTipAndTheCalendarMarksDaysWithRecordings() throws Exception {
        long today = todayStart();
        // The only recording is made ten minutes after the start of the day two days ago, which
        // leaves today empty.
        long earlier = today - 86400 * 2 + 600;
        upload(earlier, 2);
        openCloudTab(0);
        TestServer.waitFor(() -> fragment.getView().findViewById(R.id.video_empty_ll).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.cloud_video_empty),
                ((TextView) fragment.getView().findViewById(R.id.video_tip_txt)).getText().toString());

        // The calendar marks the day of the recording; picking it lists the recording.
        fragment.getView().findViewById(R.id.right_image).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        day.setTimeInMillis(earlier * 1000);
        // The calendar opens on the current UTC month, so it steps back one month when the
        // recording's day falls in the previous one.
        if (day.get(Calendar.MONTH) != Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.MONTH)) {
            dialog.findViewById(R.id.last_month).performClick();
        }
        LiveCloudListViewModel vm = vm();
        TestServer.waitFor(() -> vm.schemes != null && !vm.schemes.isEmpty());
        // The first marked day must be the recording's day of the month.
        assertEquals(day.get(Calendar.DAY_OF_MONTH), vm.schemes.get(0).getDay());
        tapDay(dialog.findViewById(R.id.calendarView), day);
        dialog.findViewById(R.id.calendar_ok).performClick();
        // Confirming the picked day must list its single recording and show the list again.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 1 && list.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aCameraWithoutCloudRecordingsOffersTheService() throws Exception {
        openCloudTab(0);
        View noService = fragment.getView().findViewById(R.id.no_service_ll);
        // A camera with no recordings shows the no-service panel, and its button must open one of
        // the two pay screens.
        TestServer.waitFor(() -> noService.getVisibility() == View.VISIBLE);
        fragment.getView().findViewById(R.id.open_service_tv).performClick();
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the Intent it finds.
        TestServer.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        String screen = started[0].getComponent().getClassName();
        assertTrue(screen, screen.endsWith(".PayServiceActivity") || screen.endsWith(".PayServiceMainActivity"));
    }

    @Test
    public void aRecordingGoneFromTheCloudCannotBeDownloaded() throws Exception {
        upload(todayStart() + 60, 2);
        openCloudTab(1);
        LiveCloudListViewModel vm = vm();
        // Deletes the only recording on the server after the list has loaded, so the app still
        // shows a row that can no longer be fetched.
        post("api/cloud/delete", "{\"token\":\"" + token() + "\",\"type\":1,\"device_uid\":\"" + uid
                + "\",\"id\":[" + vm.cloudFileList.get(0).getId() + "]}");

        list.getChildAt(0).findViewById(R.id.relativeLayout).performClick();
        TestServer.waitFor(() -> activity.getString(R.string.cloud_video_error_tip).equals(ShadowToast.getTextOfLatestToast()));
        // The failed download must show cloud_video_error_tip and start no player.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /** A download picked in Select mode is reported through CloudDownloadDispatcher: one gone from S3 failed. */
    @Test
    public void aPickedDownloadThatFailsIsReported() throws Exception {
        System.setProperty("aws.s3.endpoint", "http://127.0.0.1:" + server.port() + "/s3");
        // cp 1 makes this an S3 recording, and the endpoint set above sends its download to the
        // local server, where it has been deleted.
        upload(todayStart() + 60, 1);
        openCloudTab(1);
        LiveCloudListViewModel vm = vm();
        post("api/cloud/delete", "{\"token\":\"" + token() + "\",\"type\":1,\"device_uid\":\"" + uid
                + "\",\"id\":[" + vm.cloudFileList.get(0).getId() + "]}");

        // Select, pick the row, Download
        pause();
        fragment.getView().findViewById(R.id.left_tv).performClick();
        pause();
        list.getChildAt(0).findViewById(R.id.relativeLayout).performClick();
        fragment.getView().findViewById(R.id.download_tv).performClick();
        TestServer.waitFor(() -> activity.getString(R.string.cloud_video_error_tip).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The app runs in a fresh process, while the tests of this class share statics: no camera of an
     * earlier test's account in memory, no event left on the app's bus, view models made with this
     * test's application (the factory keeps the first one it is given), and taps let through (the
     * debounced clicks share one switch, turned back on by a delayed post an earlier test left).
     */
    private static void freshProcess() {
        DeviceManager.devices.clear();
        // Static fields are set through TestAccounts.resetStatic; the javadoc above gives the
        // reason for each.
        TestAccounts.resetStatic(RxBus.class, "mDefaultInstance", null);
        TestAccounts.resetStatic(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        TestAccounts.resetStatic(ClickUtils.OnDebouncingClickListener.class, "mEnabled", true);
    }

    /** Taps a row, waits for its download and checks the player gets the downloaded file. */
    private void assertPlays(int row, byte[] video) throws Exception {
        // Earlier started activities are cleared, so the one found below must come from this tap.
        shadowOf(activity).clearNextStartedActivities();
        pause();
        list.getChildAt(row).findViewById(R.id.relativeLayout).performClick();
        Intent[] started = new Intent[1];
        TestServer.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Mp4PlayActivity.class.getName(), started[0].getComponent().getClassName());
        String path = started[0].getStringExtra("path");
        // The file at the path extra must hold exactly the uploaded bytes, and the player must be
        // given that same path.
        assertArrayEquals(video, Files.readAllBytes(new File(path).toPath()));
        Mp4PlayActivity player = Robolectric.buildActivity(Mp4PlayActivity.class, started[0]).setup().get();
        JzvdStd jzvd = player.findViewById(R.id.mp4_player);
        assertEquals(path, jzvd.jzDataSource.getCurrentUrl().toString());
    }

    private void openCloudTab(int expectedRows) {
        activity = TestCameras.openMain();
        // The camera is loaded into DeviceManager before the cloud tab (child 1) is opened, so the
        // tab has a device to list.
        LiveCameras.waitFor(() -> DeviceManager.getDevice(uid) != null);
        activity.mTabBar.getChildAt(1).performClick();
        fragment = activity.cloudSaveVideoListFragment;
        list = fragment.getView().findViewById(R.id.video_list);
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == expectedRows);
        // A final idle lets list rows be laid out, so getChildAt can find them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lets the screen's double-tap guards (0.5 s / 1 s) pass. */
    private static void pause() throws InterruptedException {
        // 600 ms of real time plus 1100 ms of looper time covers both a 0.5 s and a 1 s guard,
        // whichever clock a guard reads.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private LiveCloudListViewModel vm() {
        // The view model is scoped to the fragment, so this returns the instance the screen itself
        // uses.
        return new ViewModelProvider(fragment).get(LiveCloudListViewModel.class);
    }

    /** Taps the day in the stand-in calendar's month grid (a header row, then six week rows). */
    private static void tapDay(CalendarView view, Calendar day) {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), 1);
        // The cell index counts from the first column of the first week row. If the month's first
        // day is a Wednesday (DAY_OF_WEEK 4), day 10 gives 3 + 9 = 12, which is column 5 of week
        // row 1.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + day.get(Calendar.DAY_OF_MONTH) - 1;
        float x = view.getWidth() / 7f * (cell % 7 + 0.5f);
        // The height is split into seven rows, one header and six weeks, so week row 1 is centred
        // at 2.5 row heights; the x centre of column 5 is 5.5 column widths.
        float y = view.getHeight() / 7f * (cell / 7 + 1.5f);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static long todayStart() {
        long now = System.currentTimeMillis() / 1000;
        // Rounds down to the start of the UTC day in seconds; a time of 100000 gives 86400.
        return now - now % 86400;
    }

    private static String token() {
        // The TOKEN the app saved at login, used to call the cloud API as that user.
        return new cn.sylato.util.ActivityHelper(RuntimeEnvironment.getApplication()).getConfig("TOKEN");
    }

    private String upload(long eventTime, int cp) throws Exception {
        return upload(eventTime, cp, ("video " + eventTime).getBytes(StandardCharsets.UTF_8));
    }

    /** Stores a recording as the camera would; returns its picture's cloud path. */
    private String upload(long eventTime, int cp, byte[] video) throws Exception {
        // A blank 64×36 picture is enough, since the tests only need the thumbnail to exist.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 36, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpg);
        JsonObject answer = post("api/cloud/upload", "{\"device_uid\":\"" + uid + "\",\"event_time\":" + eventTime
                + ",\"duration\":15,\"cp\":" + cp + ",\"image\":\"" + Base64.getEncoder().encodeToString(jpg.toByteArray())
                + "\",\"video\":\"" + Base64.getEncoder().encodeToString(video) + "\"}");
        // Fails at once if the server refused the upload; otherwise the returned data.img is the
        // picture's cloud path.
        assertEquals(0, answer.get("code").getAsInt());
        return answer.getAsJsonObject("data").get("img").getAsString();
    }

    private JsonObject post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // The reply body is read from getInputStream, so an HTTP error status makes the call throw
        // instead of returning JSON.
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
