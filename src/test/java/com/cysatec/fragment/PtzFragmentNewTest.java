/*
 * Each test makes a user and camera through LiveCameras, opens the live screen from the camera
 * list, drives the panel's views and then reads back the command payloads recorded for that camera
 * uid by command type. The tests check the bytes the camera received rather than the screen's own
 * state. tearDown closes the live screen and empties the static DeviceManager.devices after every
 * test, so no camera carries over into the next one.
 */
package com.cysatec.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import api.UbiaApiClient;
import app.dialog.DialogManager;
import cn.sylato.UBell.R;
import cn.sylato.activity.LiveViewNew;
import cn.sylato.bean.json.PtzSnapDownloadJson;
import manager.DeviceManager;
import testsupport.LiveCameras;

/**
 * The PTZ panel of the live screen: the direction buttons send the camera the moves they stand
 * for, a preset is stored (its picture on the server, its slot on the camera) and recalled.
 */
@RunWith(RobolectricTestRunner.class)
public class PtzFragmentNewTest {
    /**
     * Command types under which LiveCameras.ioctrls(uid, type) returns the payloads the camera
     * received; get(0) and get(1) below are taken as the first and second sends.
     */
    private static final int PTZ_COMMAND = 0x1001;
    private static final int PRESET_SET = 0x2114;
    private static final int PRESET_GO = 0x2116;

    /**
     * Runs after each test, even a failed one, because the device list is static and would
     * otherwise keep this test's camera.
     */
    @After
    public void tearDown() {
        LiveCameras.closeLiveView();
        DeviceManager.devices.clear();
    }

    @Test
    public void movesStoresAPresetAndRecallsIt() {
        String uid = LiveCameras.newUserWithCamera("Yard", LiveCameras.PTZ_CAMERA);
        LiveViewNew live = LiveCameras.openFromCameraList(uid);
        // Both a picture and the up button must be present before the clicks below, or
        // findViewById would return null.
        LiveCameras.waitFor(() -> live.getSnapshot() != null && live.findViewById(R.id.ptz_up_btn) != null);

        // a step up and a step left: PTZ command, direction at 5 (1 up, 6 left), 8 at 6
        live.findViewById(R.id.ptz_up_btn).performClick();
        live.findViewById(R.id.ptz_left_btn).performClick();
        // The two clicks are sent asynchronously, so the test waits until at least two PTZ
        // commands exist before indexing 0 and 1.
        LiveCameras.waitFor(() -> LiveCameras.ioctrls(uid, PTZ_COMMAND).size() >= 2);
        assertEquals(1, LiveCameras.ioctrls(uid, PTZ_COMMAND).get(0)[5]);
        assertEquals(6, LiveCameras.ioctrls(uid, PTZ_COMMAND).get(1)[5]);
        assertEquals(8, LiveCameras.ioctrls(uid, PTZ_COMMAND).get(1)[6]);

        // the camera's (empty) preset slots have come; "add preset" stores the picture as "Gate"
        ListView presets = live.findViewById(R.id.ptz_preset_lv);
        // Waiting for both the list footer and a recorded 0x211c request keeps the add tap from
        // coming before the slot list is built.
        LiveCameras.waitFor(() -> presets.getFooterViewsCount() == 1 && !LiveCameras.ioctrls(uid, 0x211c).isEmpty());
        live.findViewById(R.id.ptz_preset_button).performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.ptz_preset_list_ll).getVisibility());
        // A row view taken from the adapter stands in for a tap on position 0, the first empty
        // slot; that tap opens the naming dialog that DialogManager holds.
        presets.performItemClick(presets.getAdapter().getView(0, null, presets), 0, 0);
        Dialog add = DialogManager.getInstance().getDialog();
        ((EditText) add.findViewById(R.id.preset_name_et)).setText("Gate");
        add.findViewById(R.id.ok_btn).performClick();

        // picture uploaded and confirmed on the server, then slot 0 stored on the camera
        LiveCameras.waitFor(() -> !LiveCameras.ioctrls(uid, PRESET_SET).isEmpty() && presets.getAdapter().getCount() == 2);
        // For slot 0, bytes 0 and 1 are zero and the name starts at offset 2; "Gate" is four ASCII
        // bytes, so reading 4 bytes gives exactly the name.
        byte[] set = LiveCameras.ioctrls(uid, PRESET_SET).get(0);
        assertEquals(0, set[0]);
        assertEquals(0, set[1]);
        assertEquals("Gate", new String(set, 2, 4, StandardCharsets.UTF_8));
        // The server is queried separately, so this checks the uploaded picture and not just the
        // app's list.
        PtzSnapDownloadJson.Resp snaps = serverSnaps(uid);
        assertEquals(1, snaps.getData().getPtz_snaps().size());
        assertEquals(0, snaps.getData().getPtz_snaps().get(0).getPtz_index());

        // tapping the stored preset sends the camera there
        View row = presets.getAdapter().getView(0, null, presets);
        // The tap goes to the row's inner layout, which handles the recall, rather than to the
        // list item.
        row.findViewById(R.id.relativeLayout).performClick();
        LiveCameras.waitFor(() -> !LiveCameras.ioctrls(uid, PRESET_GO).isEmpty());
        assertEquals(0, LiveCameras.ioctrls(uid, PRESET_GO).get(0)[0]);
    }

    @Test
    public void sharedCameraWithoutPtzRightDoesNotMove() {
        String uid = LiveCameras.newUserWithSharedCamera("Shop", LiveCameras.PTZ_CAMERA, "2,3");
        LiveViewNew live = LiveCameras.openFromCameraList(uid);
        LiveCameras.waitFor(() -> live.findViewById(R.id.ptz_up_btn) != null);

        live.findViewById(R.id.ptz_up_btn).performClick();
        // Any toast at all ends the wait; the assertions below then check that it is the
        // permission message.
        LiveCameras.waitFor(() -> ShadowToast.getLatestToast() != null);
        // ToastUtils shows the text in a view of its own
        TextView message = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals(live.getString(R.string.no_permission_tip), message.getText().toString());
        // Refusing the move must also mean no PTZ command reached the camera.
        assertTrue(LiveCameras.ioctrls(uid, PTZ_COMMAND).isEmpty());
    }

    /** The preset pictures the server holds for the camera. */
    private static PtzSnapDownloadJson.Resp serverSnaps(String uid) {
        // The answer arrives in a callback, so it is kept in an AtomicReference that waitFor polls
        // until it is set.
        AtomicReference<PtzSnapDownloadJson.Resp> answer = new AtomicReference<>();
        PtzSnapDownloadJson bean = new PtzSnapDownloadJson();
        bean.setDevice_uid(uid);
        UbiaApiClient.getInstance().getPresetSnap(RuntimeEnvironment.getApplication(), bean, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                answer.set(new Gson().fromJson(new String(body, StandardCharsets.UTF_8), PtzSnapDownloadJson.Resp.class));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                throw new AssertionError("snap_get failed " + statusCode);
            }
        });
        LiveCameras.waitFor(() -> answer.get() != null);
        return answer.get();
    }
}
