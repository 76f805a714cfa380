/*
 * Drives the Wi-Fi camera add flow through the AddFlow helpers. toWifi walks the add, ready, info
 * and network screens and fills in the password twice. toQrCode goes on to the QR screen and waits
 * for its image. showToCamera passes that image's pixels to WiFiDirectConfig.cameraSees. The tests
 * then poll the server's store, under its lock, until the device is bound with the expected owner
 * and name, and tap through the success dialog. Further tests cover a wrong password and the name
 * and password checks.
 */
package cn.sylato.activity.adddevice;

import static cn.sylato.activity.adddevice.AddFlow.click;
import static cn.sylato.activity.adddevice.AddFlow.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysatec.activity.AddCarmeraSearchActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.sylato.IOTC.WiFiDirectConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.sylato.UBell.R;
import cn.sylato.util.ActivityHelper;
import stubserver.Store;
import testsupport.TestCameras;
import testsupport.TestServer;

/**
 * Adding a Wi-Fi camera: add screen, ready, name and place, network, then the QR code the phone
 * shows to the camera (the camera's stand-in reads it, joins the Wi-Fi and binds itself at the
 * server with the add token); the rules the flow rests on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = {"com.cysatec.activity"})
public class AddCameraWifiTest {

    /** From the add screen to the network screen, with the password typed twice. */
    private AddCameraWifiActivity toWifi(String uid, String name, String password) {
        AddFlow.phoneOnWifi(AddFlow.HOME_SSID);
        // The camera is given the network's real SSID and password. A typed password that differs,
        // as in the wrong-password test, ends on the failure screen.
        WiFiDirectConfig.cameraSetup(uid, AddFlow.HOME_SSID, AddFlow.HOME_PASSWORD);
        // only the QR code reaches the camera in these tests, not the sound the screen also plays
        WiFiDirectConfig.cameraListens(false);
        AddCameraMainActivity main = AddFlow.start(AddCameraMainActivity.class, null);
        click(main, R.id.btnSetup);
        AddCarmeraReadyActivity ready = next(main, AddCarmeraReadyActivity.class);
        // Polls until the ready screen enables its yes button before tapping it.
        TestServer.waitFor(() -> ready.yesBtn.isEnabled());
        click(ready.yesBtn);
        AddCameraInfoActivity info = next(ready, AddCameraInfoActivity.class);
        // The place comes from the "Home" family that userWithPlace saved on the phone.
        assertEquals("Home", info.areaTv.getText().toString());
        info.nameEt.setText(name);
        click(info.addBtn);
        AddCameraWifiActivity wifi = next(info, AddCameraWifiActivity.class);
        // The network screen fills in the SSID the phone is on, set by phoneOnWifi above.
        assertEquals(AddFlow.HOME_SSID, ((TextView) wifi.findViewById(R.id.edtSSID)).getText().toString());
        ((TextView) wifi.findViewById(R.id.edit_key)).setText(password);
        ((TextView) wifi.findViewById(R.id.edt_key_confirm)).setText(password);
        // Returned with both password fields filled but nothing tapped, so each caller picks the
        // QR or the sound path.
        return wifi;
    }

    /** From the add screen to the QR code. */
    private QrCodeShareInfoActivity toQrCode(String uid, String name, String password) {
        AddCameraWifiActivity wifi = toWifi(uid, name, password);
        click(wifi, R.id.btnQr);
        QrCodeShareInfoActivity qr = next(wifi, QrCodeShareInfoActivity.class);
        ImageView code = qr.findViewById(R.id.fq_code_iv);
        // The code image appears later. Waiting for a BitmapDrawable keeps the cast in
        // showToCamera from failing.
        TestServer.waitFor(() -> code.getDrawable() instanceof BitmapDrawable);
        return qr;
    }

    /** The phone held before the camera's lens. */
    private static boolean showToCamera(QrCodeShareInfoActivity qr) {
        Bitmap b = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.fq_code_iv)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        // The stride equals the width, so pixels come row by row. A 400×400 bitmap, for example,
        // fills 160000 ints.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return WiFiDirectConfig.cameraSees(px, b.getWidth(), b.getHeight());
    }

    @Test
    public void addsCameraByQrCode() {
        String account = AddFlow.userWithPlace();
        String uid = TestCameras.newUid();
        QrCodeShareInfoActivity qr = toQrCode(uid, "Front door", AddFlow.HOME_PASSWORD);

        assertTrue(showToCamera(qr));
        // The store behind the server, the same one userWithPlace wrote the family into.
        Store store = TestServer.start().store();
        TestServer.waitFor(() -> {
            // Locks the store as AddFlow does when writing it, so the map is read under the same
            // monitor as those writes.
            synchronized (store) {
                Store.Device d = store.devices.get(uid);
                return d != null && account.equals(d.owner);
            }
        });
        // a next poll of the add request finds the camera bound
        android.app.Dialog done = AddFlow.dialogLater(qr.getString(R.string.add_camera_success));
        // Tapping OK on the success dialog must close the QR screen.
        click(AddFlow.find(done.getWindow().getDecorView(), qr.getString(R.string.ok)));
        assertTrue(qr.isFinishing());

        // the camera list's request now lists it under its name
        String token = new ActivityHelper(RuntimeEnvironment.getApplication()).getConfig("TOKEN");
        // The reply carries the devices under data.items, each with device_uid and device_name.
        JsonArray items = AddFlow.post("api/device/list", "{}", token).getAsJsonObject("data").getAsJsonArray("items");
        boolean listed = false;
        for (JsonElement e : items) {
            // |= keeps any earlier match. Both uid and name must match within the same item.
            listed |= uid.equals(e.getAsJsonObject().get("device_uid").getAsString())
                    && "Front door".equals(e.getAsJsonObject().get("device_name").getAsString());
        }
        assertTrue(listed);
    }

    @Test
    public void addsCameraBySound() {
        String account = AddFlow.userWithPlace();
        String uid = TestCameras.newUid();
        AddCameraWifiActivity wifi = toWifi(uid, "Porch", AddFlow.HOME_PASSWORD);
        // toWifi turned listening off. Here it is on, so the sound the network screen plays
        // reaches the camera.
        WiFiDirectConfig.cameraListens(true);
        click(wifi, R.id.btnSonic);
        // The sound path leads to the search screen instead of the QR screen.
        AddCarmeraSearchActivity search = next(wifi, AddCarmeraSearchActivity.class);
        Store store = TestServer.start().store();
        TestServer.waitFor(() -> {
            synchronized (store) {
                Store.Device d = store.devices.get(uid);
                // The name typed on the info screen must arrive at the server with the binding.
                return d != null && account.equals(d.owner) && "Porch".equals(d.name);
            }
        });
        // dialogLater runs the clock on for up to 60 seconds until the success dialog shows.
        android.app.Dialog done = AddFlow.dialogLater(search.getString(R.string.add_camera_success));
        click(AddFlow.find(done.getWindow().getDecorView(), search.getString(R.string.ok)));
        assertTrue(search.isFinishing());
    }

    @Test
    public void wrongWifiPasswordEndsOnTheFailureDetails() {
        AddFlow.userWithPlace();
        // A fixed uid, so the server's error report can be matched against it below.
        QrCodeShareInfoActivity qr = toQrCode("WIFIQRCAM00000000002", "Garden", "not-the-password");

        assertTrue(showToCamera(qr));
        // the camera cannot join: it reports reason 1 without a gateway
        AddCameraSearchFailInfoActivity fail = next(qr, AddCameraSearchFailInfoActivity.class);
        assertEquals(fail.getString(R.string.add_fail_info_tip_1_a), fail.infoTv.getText().toString());
        assertEquals("0/1", fail.codeTv.getText().toString());
        Store store = TestServer.start().store();
        TestServer.waitFor(() -> {
            synchronized (store) {
                // Passes once any report holds both "bind_err" and this camera's uid.
                return store.reports.stream().anyMatch(r -> r.contains("bind_err") && r.contains("WIFIQRCAM00000000002"));
            }
        });
    }

    @Test
    public void emptyNameAndShortPasswordAreRefused() {
        AddFlow.userWithPlace();
        AddFlow.phoneOnWifi(AddFlow.HOME_SSID);
        // Started on its own, with an empty name field.
        AddCameraInfoActivity info = AddFlow.start(AddCameraInfoActivity.class, null);
        click(info.addBtn);
        assertEquals(info.getString(R.string.add_input_name), AddFlow.lastToast());
        // The empty name is refused with a toast, and no next screen is started.
        assertEquals(null, shadowOf(info).getNextStartedActivity());

        info.nameEt.setText("Hall");
        click(info.addBtn);
        AddCameraWifiActivity wifi = next(info, AddCameraWifiActivity.class);
        ((TextView) wifi.findViewById(R.id.edit_key)).setText("short");
        ((TextView) wifi.findViewById(R.id.edt_key_confirm)).setText("shorter");
        // Clears earlier dialogs, so dialogWith below can only match one shown after this point.
        ShadowDialog.reset();
        // 5 characters pass the length rule (WEP), but the two entries differ
        click(wifi, R.id.btnQr);
        assertEquals(wifi.getString(R.string.password_confirm_password_toast), AddFlow.lastToast());
        ((TextView) wifi.findViewById(R.id.edit_key)).setText("sixsix");
        ((TextView) wifi.findViewById(R.id.edt_key_confirm)).setText("sixsix");
        click(wifi, R.id.btnQr);
        // Equal six-character entries get past the mismatch check. The password tip dialog then
        // shows, and still no screen is started.
        AddFlow.dialogWith(wifi.getString(R.string.add_sonic_wifi_password_tip));
        assertEquals(null, shadowOf(wifi).getNextStartedActivity());
    }
}
