package cn.sylato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import app.dialog.DialogManager;
import cn.sylato.UBell.R;
import com.sylato.p4p.UBICAPIs;
import manager.DeviceManager;
import testsupport.LiveCameras;

/**
 * The live screen: from the camera list it connects to the camera, draws its picture, saves a
 * snapshot and gives the list its result; a camera that cannot be reached gets the offline help.
 * On a 360x640 dp phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LiveViewNewTest {

    @After
    public void tearDown() {
        LiveCameras.closeLiveView();
        DeviceManager.devices.clear();
    }

    @Test
    public void connectsDrawsAndSavesASnapshot() {
        String uid = LiveCameras.newUserWithCamera("Front door", 0);
        LiveViewNew live = LiveCameras.openFromCameraList(uid);

        // the stand-in camera's frames are decoded and drawn on the live view
        LiveCameras.waitFor(() -> live.getSnapshot() != null);
        Bitmap picture = live.getSnapshot();
        assertEquals(UBICAPIs.VIDEO_WIDTH, picture.getWidth());
        assertFalse(LiveCameras.calls(uid, "client_start").isEmpty());
        assertFalse(LiveCameras.calls(uid, "client_startvideo").isEmpty());
        assertEquals(View.GONE, live.binding.progressBar.getVisibility());
        assertEquals("Front door", live.binding.tiN.title.getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        live.binding.photoBtn.performClick();
        assertSnapshotSaved(live);

        // leaving gives the camera list its result for this camera
        live.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(live).getResultCode());
        assertEquals(uid, shadowOf(live).getResultIntent().getStringExtra("uid"));
    }

    /** The snapshot went into the phone's album (MediaStore, DCIM/iCamPlus) as a JPEG. */
    private static void assertSnapshotSaved(LiveViewNew live) {
        ContentValues saved = null;
        for (ShadowContentResolver.InsertStatement insert : shadowOf(live.getContentResolver()).getInsertStatements()) {
            if (MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(insert.getUri())) {
                saved = insert.getContentValues();
            }
        }
        assertNotNull(saved);
        assertTrue(saved.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).matches("iCamPlus_.*\\.jpg"));
        assertEquals("image/jpeg", saved.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals(Environment.DIRECTORY_DCIM + "/iCamPlus", saved.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
    }

    @Test
    public void unreachableCameraShowsReconnectAndOfflineTips() {
        String uid = LiveCameras.newUserWithCamera("Garage", 0);
        UBICAPIs.setReachable(uid, false);
        LiveViewNew live = LiveCameras.openFromCameraList(uid);

        LiveCameras.waitFor(() -> live.binding.reconnectBtn.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, live.binding.tvDiagnosis.getVisibility());
        assertEquals(View.GONE, live.binding.progressBar.getVisibility());
        // "Diagnose" and "HD" stand apart, not run together
        LiveCameras.waitFor(() -> live.binding.tvDiagnosis.getWidth() > 0);
        assertTrue(live.binding.tvDiagnosis.getRight() < live.binding.qualityBtn.getLeft());
        assertEquals(null, live.getSnapshot());

        live.binding.tvDiagnosis.performClick();
        LiveCameras.waitFor(() -> DialogManager.getInstance().getDialog() != null && DialogManager.getInstance().getDialog().isShowing());
        Dialog tips = DialogManager.getInstance().getDialog();
        String text = ((TextView) tips.findViewById(R.id.tv_doc)).getText().toString();
        assertTrue(text, text.startsWith("*") && text.contains("switched on"));

        // the tips' button opens the camera's after-sales chat
        tips.findViewById(R.id.comfirm_del_device_comfirm).performClick();
        LiveCameras.waitFor(() -> shadowOf(live).peekNextStartedActivity() != null);
        assertNotNull(shadowOf(live).getNextStartedActivity().getComponent());

        // once the camera is back, reconnecting brings the picture
        UBICAPIs.setReachable(uid, true);
        live.binding.reconnectBtn.performClick();
        LiveCameras.waitFor(() -> live.getSnapshot() != null);
        assertEquals(View.GONE, live.binding.tvDiagnosis.getVisibility());
    }
}
