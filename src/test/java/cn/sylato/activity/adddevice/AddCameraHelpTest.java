package cn.sylato.activity.adddevice;

import static cn.sylato.activity.adddevice.AddFlow.click;
import static cn.sylato.activity.adddevice.AddFlow.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sylato.UBell.R;
import cn.sylato.activity.adddevice.apn.ApnInfoActivity;

/**
 * The troubleshooting screens: the Wi-Fi steps of the search-failed screen, and setting a 4G
 * camera's APN from it (scan the camera's code, APN lookup at the server) and from the "more
 * ways" screen of the network step.
 */
@RunWith(RobolectricTestRunner.class)
public class AddCameraHelpTest {

    @Test
    public void searchFailedWalksThroughTheWifiChecks() {
        AddFlow.userWithPlace();
        AddFlow.phoneOnWifi(AddFlow.HOME_SSID);
        AddCameraSearchFailActivity fail = AddFlow.start(AddCameraSearchFailActivity.class, null);
        TextView content = fail.findViewById(R.id.content_text);
        assertEquals(fail.getString(R.string.wifi_device_set_tip_1), content.getText().toString());
        click(fail, R.id.btnYes);
        assertEquals(fail.getString(R.string.wifi_device_set_tip_2), content.getText().toString());
        // "yes" past the first step: the tip for this step, whose OK leaves the add flow
        click(fail, R.id.btnYes);
        android.app.Dialog tip = AddFlow.dialogWith(fail.getString(R.string.wifi_device_detail_set_tip_2));
        click(AddFlow.find(tip.getWindow().getDecorView(), fail.getString(R.string.ok)));
        assertTrue(fail.isFinishing());
    }

    @Test
    public void fourGSearchFailedSetsTheApnFromTheScannedCamera() throws Exception {
        AddFlow.userWithPlace();
        String uid = "LTECAM00000000000002";
        AddFlow.post("api/oam/sim_card", "{\"device_uid\":\"" + uid + "\",\"icc_id\":\"89860000000000000002\",\"apn\":\"3gnet\"}", null);
        Intent intent = new Intent().putExtra("is4G", true);
        AddCameraSearchFailActivity fail = AddFlow.start(AddCameraSearchFailActivity.class, intent);
        click(fail, R.id.btnapn);
        Add4GCameraTest.scanFrom(fail, uid + ":admin:6fd2a1:L:25");
        ApnInfoActivity apn = next(fail, ApnInfoActivity.class);
        assertEquals("3gnet", apn.apnNameEt.getText().toString());
        assertEquals(uid, apn.getIntent().getStringExtra("selectUID"));
    }

    @Test
    public void aUbiaCodeGivesTheApnScreenTheCamerasUid() throws Exception {
        AddFlow.userWithPlace();
        String uid = "LTECAM00000000000004";
        Intent intent = new Intent().putExtra("is4G", true);
        AddCameraSearchFailActivity fail = AddFlow.start(AddCameraSearchFailActivity.class, intent);
        click(fail, R.id.btnapn);
        // in a code starting with "UBIA" the camera's uid is the third field
        Add4GCameraTest.scanFrom(fail, "UBIA:admin:" + uid + ":M:25");
        ApnInfoActivity apn = next(fail, ApnInfoActivity.class);
        assertEquals(uid, apn.getIntent().getStringExtra("selectUID"));
    }

    @Test
    public void moreWaysScreenTakesAnApnCodeOnly() throws Exception {
        AddFlow.userWithPlace();
        AddCameraMoreActivity more = AddFlow.start(AddCameraMoreActivity.class, null);
        click(more, R.id.btnapn);
        // a camera code without APN support (five fields) is refused
        Add4GCameraTest.scanFrom(more, "LTECAM00000000000003:admin:6fd2a1:L:25");
        assertEquals(more.getString(R.string.add_4g_no_support_apn), AddFlow.lastToast());
        // nor is one whose package field is no number
        click(more, R.id.btnapn);
        Add4GCameraTest.scanFrom(more, "LTECAM00000000000003:admin:6fd2a1:L:X:B");
        assertEquals(more.getString(R.string.add_qrcode_scan_alarm_photo), AddFlow.lastToast());
        click(more, R.id.btnapn);
        Add4GCameraTest.scanFrom(more, "LTECAM00000000000003:admin:6fd2a1:L:25:B");
        ApnInfoActivity apn = next(more, ApnInfoActivity.class);
        assertEquals(25, apn.getIntent().getIntExtra("pkg", 0));
        assertTrue(more.isFinishing());
    }
}
