package cn.sylato.activity.adddevice;

import static cn.sylato.activity.adddevice.AddFlow.click;
import static cn.sylato.activity.adddevice.AddFlow.later;
import static cn.sylato.activity.adddevice.AddFlow.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.widget.CheckBox;

import com.cysatec.activity.AddCameraSetupActivity;
import com.cysatec.activity.AddCarmeraSearchActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.sylato.UBell.R;
import cn.sylato.activity.adddevice.apn.ApnInfoActivity;
import cn.sylato.activity.adddevice.apn.QrCodeAPNActivity;
import dao.DeviceDao;
import stubserver.Store;
import testsupport.TestCameras;
import testsupport.TestServer;

/**
 * Adding a 4G camera by scanning the QR code on it: the phone's camera reads the code, the
 * server knows the APN of the camera's SIM, the APN goes to the camera as a QR code, the app
 * reaches the camera over P2P (camera stand-in), sets it up and adds it. The search screen loads
 * the sound-pairing native library, which only runs on a phone, hence its package is
 * instrumented (System.loadLibrary then does nothing).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.cysatec.activity"})
public class Add4GCameraTest {

    /** Shows the label's QR code to the phone's camera; the scan screen's answer. */
    static Intent scan(CaptureActivity capture, String label) throws Exception {
        assertNotNull(capture.camera);
        Camera.Size size = capture.camera.getParameters().getPreviewSize();
        int w = size.width;
        int h = size.height;
        BitMatrix m = new QRCodeWriter().encode(label, BarcodeFormat.QR_CODE, h, h);
        byte[] nv21 = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 128);
        int left = (w - h) / 2;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean black = x >= left && x < left + h && m.get(x - left, y);
                nv21[y * w + x] = (byte) (black ? 0 : 255);
            }
        }
        shadowOf(capture.camera).invokePreviewCallback(nv21);
        TestServer.waitFor(capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        return shadowOf(capture).getResultIntent();
    }

    /** The scan started from the screen for a result, answered with the label's code. */
    static void scanFrom(Activity from, String label) throws Exception {
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        CaptureActivity capture = next(from, CaptureActivity.class);
        Intent result = scan(capture, label);
        // scanning takes the user a moment
        later(1);
        shadowOf(from).receiveResult(started, Activity.RESULT_OK, result);
        AddFlow.idle();
    }

    @Test
    public void addsCameraByScanningItsQrCode() throws Exception {
        String account = AddFlow.userWithPlace();
        String uid = TestCameras.newUid();
        AddFlow.phoneOnWifi(AddFlow.HOME_SSID);
        AddFlow.post("api/oam/sim_card", "{\"device_uid\":\"" + uid + "\",\"icc_id\":\"89860000000000000001\",\"apn\":\"cmnet\"}", null);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        int half = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, half, 0);

        AddCameraMainActivity main = AddFlow.start(AddCameraMainActivity.class, null);
        click(main, R.id.btn4GSearch);
        AddCarmeraReadyActivity ready = next(main, AddCarmeraReadyActivity.class);
        ready.checkBox.setChecked(true);
        click(ready.yesBtn);
        scanFrom(ready, uid + ":admin:6fd2a1:L:25");

        // the server knows the SIM's APN: it goes to the camera as a QR code
        ApnInfoActivity apn = next(ready, ApnInfoActivity.class);
        assertEquals("cmnet", apn.apnNameEt.getText().toString());
        QrCodeAPNActivity apnQr = next(apn, QrCodeAPNActivity.class);
        assertTrue(apnQr.qr_code_iv.getDrawable() != null);
        apnQr.checkBox.setChecked(true);
        click(apnQr.btnNext);

        AddCarmeraSearchActivity search = next(apnQr, AddCarmeraSearchActivity.class);
        // online over P2P: the setup screen follows 2 s later
        AddFlow.laterUntil(10, () -> AddFlow.started(search));
        AddCameraSetupActivity setup = next(search, AddCameraSetupActivity.class);
        // the search screen, gone now, played no sound and leaves the music volume as it was
        assertEquals(half, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("Home", setup.areaTv.getText().toString());
        setup.nameEt.setText("Barn");
        click(setup.addBtn);

        // the camera takes the setup (IO-ctrl 42 answered by 43); the add follows 5 s later
        Store store = TestServer.start().store();
        AddFlow.laterUntil(30, () -> {
            synchronized (store) {
                Store.Device d = store.devices.get(uid);
                return d != null && account.equals(d.owner) && "Barn".equals(d.name);
            }
        });
        android.app.Dialog done = AddFlow.dialogWith(setup.getString(R.string.add_camera_success));
        assertNotNull(new DeviceDao(setup).getDevice(uid));
        click(AddFlow.find(done.getWindow().getDecorView(), setup.getString(R.string.ok)));
        assertTrue(setup.isFinishing());
    }

    @Test
    public void aCodeInTheScannersStandardExtraIsRead() {
        AddFlow.userWithPlace();
        String uid = TestCameras.newUid();
        AddCameraMainActivity main = AddFlow.start(AddCameraMainActivity.class, null);
        click(main, R.id.btn4GSearch);
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        later(1);
        shadowOf(main).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", uid + ":admin:6fd2a1:L:25"));
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(AddCarmeraSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(uid, search.getStringExtra("selectUID"));
    }

    @Test
    public void codeThatIsNoCameraIsRefused() throws Exception {
        AddFlow.userWithPlace();
        AddFlow.phoneOnWifi(AddFlow.HOME_SSID);
        Intent intent = new Intent().putExtra("is4G", true);
        AddCarmeraReadyActivity ready = AddFlow.start(AddCarmeraReadyActivity.class, intent);
        ((CheckBox) ready.checkBox).setChecked(true);
        click(ready.yesBtn);
        scanFrom(ready, "https://example.invalid/not-a-camera");
        assertEquals(ready.getString(R.string.add_4g_no), AddFlow.lastToast());
        assertEquals(null, shadowOf(ready).getNextStartedActivity());
    }
}
