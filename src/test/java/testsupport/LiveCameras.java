package testsupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import camera.CameraDevice;
import cn.sylato.UBell.R;
import cn.sylato.activity.LiveViewNew;
import cn.sylato.activity.MainActivity;
import com.cysatec.fragment.MainCameraFragment;
import com.sylato.p4p.UBICAPIs;
import stubserver.Store;

/**
 * Cameras for the live-view tests: one on the stand-in server for a new user, opened the way the
 * user opens it (camera list, tap), and what the stand-in camera received from the app.
 */
public final class LiveCameras {
    /** DeviceFunctions bits of a PTZ camera with presets and cruise. */
    public static final int PTZ_CAMERA = (1 << 2) | (1 << 27);

    /** The live view openFromCameraList opened last, until closeLiveView. */
    private static ActivityController<LiveViewNew> liveView;

    private LiveCameras() {
    }

    /**
     * A new user, logged in, with a place and one camera added the way the add screens add it,
     * the camera having the given features; returns its uid.
     */
    public static String newUserWithCamera(String name, int functions) {
        TestAccounts.createAndLogin();
        Store.Device d = TestCameras.addCamera(TestCameras.addFamily(), TestCameras.newUid(), name);
        synchronized (TestServer.start().store()) {
            // the extended feature words the camera reported when it was bound
            d.devFuncEx.add(0);
        }
        String uid = d.uid;
        UBICAPIs.setFunctions(uid, functions);
        return uid;
    }

    /**
     * A new user, logged in, to whom another user's camera is shared with the given permissions
     * (PermissionUtil numbers, comma separated); returns its uid.
     */
    public static String newUserWithSharedCamera(String name, int functions, String permissions) {
        String owner = TestAccounts.create();
        String account = TestAccounts.createAndLogin();
        String uid = TestCameras.newUid();
        Store store = TestServer.start().store();
        synchronized (store) {
            Store.Device d = new Store.Device();
            d.uid = uid;
            d.owner = owner;
            d.name = name;
            d.loginPwd = "admin";
            d.addUtc = System.currentTimeMillis() / 1000;
            d.devFuncEx.add(0);
            store.devices.put(uid, d);
            Store.Share share = new Store.Share();
            share.uuid = "share" + uid;
            share.deviceUid = uid;
            share.from = owner;
            share.to = account;
            share.permissions = permissions;
            share.state = 1;
            share.createdUtc = d.addUtc;
            store.shares.put(share.uuid, share);
        }
        UBICAPIs.setFunctions(uid, functions);
        return uid;
    }

    /** Starts the app from its launcher, taps the camera in the list and opens the live view it starts. */
    public static LiveViewNew openFromCameraList(String uid) {
        MainActivity main = TestCameras.openMain();
        waitFor(() -> cameraList(main) != null && position(cameraList(main), uid) >= 0);
        ListView list = cameraList(main);
        int position = position(list, uid);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // the launcher's start of the main screen is on the same list: wait for the one for this camera
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null
                && uid.equals(shadowOf(main).peekNextStartedActivityForResult().intent.getStringExtra("device_uid")));
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LiveViewNew.class.getName(), intent.getComponent().getClassName());
        liveView = Robolectric.buildActivity(LiveViewNew.class, intent).setup();
        return liveView.get();
    }

    /**
     * Leaves the live view opened last, as the user going back does (its streams and decode
     * threads end with it), so the next test of the class starts without it.
     */
    public static void closeLiveView() {
        if (liveView != null) {
            liveView.pause().stop().destroy();
            liveView = null;
        }
    }

    private static ListView cameraList(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainCameraFragment) {
                return ((MainCameraFragment) f).listView;
            }
        }
        return null;
    }

    private static int position(ListView list, String uid) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            if (uid.equals(((CameraDevice) list.getAdapter().getItem(i)).getUid())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Like TestServer.waitFor, and lets the main looper's clock run too, for what the screens post
     * with a delay.
     */
    public static void waitFor(BooleanSupplier condition) {
        // a wall-clock bound: generous, as the tests share a busy machine
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The IO-ctrl requests of the given type the stand-in camera uid received, oldest first. */
    public static List<byte[]> ioctrls(String uid, int type) {
        List<byte[]> list = new ArrayList<>();
        for (UBICAPIs.Request r : UBICAPIs.requests()) {
            if ("client_send_ioctrl".equals(r.call) && uid.equals(r.uid) && r.type == type) {
                list.add(r.data);
            }
        }
        return list;
    }

    /** The calls (by name) the stand-in camera uid received. */
    public static List<UBICAPIs.Request> calls(String uid, String call) {
        List<UBICAPIs.Request> list = new ArrayList<>();
        for (UBICAPIs.Request r : UBICAPIs.requests()) {
            if (call.equals(r.call) && uid.equals(r.uid)) {
                list.add(r);
            }
        }
        return list;
    }
}
