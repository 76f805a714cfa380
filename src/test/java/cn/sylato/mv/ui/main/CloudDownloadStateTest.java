package cn.sylato.mv.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.ListView;

import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.ClickUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

import cn.sylato.UBell.R;
import cn.sylato.activity.MainActivity;
import cn.sylato.mvvm.bus.RxBus;
import manager.DeviceManager;
import stubserver.UbiaServer;
import testsupport.LiveCameras;
import testsupport.TestAccounts;
import testsupport.TestCameras;
import testsupport.TestServer;

/**
 * The cloud tab hears how a download picked in its list ended (CloudDownloadDispatcher): a
 * recording gone from the cloud is reported as failed.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudDownloadStateTest {

    @Test
    public void aPickedDownloadThatFailsIsReported() throws Exception {
        UbiaServer server = TestServer.start();
        System.setProperty("aws.s3.endpoint", "http://127.0.0.1:" + server.port() + "/s3");
        DeviceManager.devices.clear();
        TestAccounts.resetStatic(RxBus.class, "mDefaultInstance", null);
        TestAccounts.resetStatic(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        TestAccounts.resetStatic(ClickUtils.OnDebouncingClickListener.class, "mEnabled", true);
        MediaStoreStandIn.install();
        TestAccounts.createAndLogin();
        String uid = TestCameras.newUid();
        TestCameras.addCamera(TestCameras.addFamily(), uid, "Porch");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a recording kept on S3 (cp 1)
        long now = System.currentTimeMillis() / 1000;
        JsonObject stored = post(server, "api/cloud/upload", "{\"device_uid\":\"" + uid + "\",\"event_time\":" + (now - now % 86400 + 60)
                + ",\"duration\":15,\"cp\":1,\"image\":\"\",\"video\":\"" + Base64.getEncoder().encodeToString("video".getBytes(StandardCharsets.UTF_8)) + "\"}");
        assertEquals(0, stored.get("code").getAsInt());

        MainActivity activity = TestCameras.openMain();
        LiveCameras.waitFor(() -> DeviceManager.getDevice(uid) != null);
        activity.mTabBar.getChildAt(1).performClick();
        LiveCloudListMvFragment fragment = activity.cloudSaveVideoListFragment;
        ListView list = fragment.getView().findViewById(R.id.video_list);
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        LiveCloudListViewModel vm = new ViewModelProvider(fragment).get(LiveCloudListViewModel.class);
        // meanwhile the recording is deleted from the cloud
        String token = new cn.sylato.util.ActivityHelper(RuntimeEnvironment.getApplication()).getConfig("TOKEN");
        post(server, "api/cloud/delete", "{\"token\":\"" + token + "\",\"type\":1,\"device_uid\":\"" + uid
                + "\",\"id\":[" + vm.cloudFileList.get(0).getId() + "]}");

        // Select, pick the row, Download
        pause();
        fragment.getView().findViewById(R.id.left_tv).performClick();
        pause();
        list.getChildAt(0).findViewById(R.id.relativeLayout).performClick();
        fragment.getView().findViewById(R.id.download_tv).performClick();
        TestServer.waitFor(() -> activity.getString(R.string.cloud_video_error_tip).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lets the screen's double-tap guards (0.5 s / 1 s) pass. */
    private static void pause() throws InterruptedException {
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private static JsonObject post(UbiaServer server, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
