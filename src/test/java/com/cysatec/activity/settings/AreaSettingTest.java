package com.cysatec.activity.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.king.view.dragpolygonview.DragPolygonView;
import com.sylato.IOTC.Packet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import cn.sylato.UBell.R;
import manager.DeviceManager;
import testsupport.LiveCameras;
import testsupport.TestAccounts;
import testsupport.TestServer;

/**
 * The motion area (polygons) and the detection grid of a camera, opened as the user opens them:
 * its settings, the PIR row, there the area row (the motion area on a camera with motion
 * sensitivity, else the grid).
 */
@RunWith(RobolectricTestRunner.class)
public class AreaSettingTest {
    /** DeviceFunctions bit of a camera with motion detection sensitivity. */
    static final int MOTION_SENSITIVITY = 1 << 24;

    @Before
    public void setUp() {
        TestServer.start();
        DeviceManager.devices.clear();
        TestAccounts.resetStatic(cn.sylato.util.UbiaUtil.class, "lastClickTime", 0L);
    }

    @Test
    public void motionAreaIsSentInTheCamerasCoordinates() {
        String uid = LiveCameras.newUserWithCamera("Porch", AdvancedSettingTest.LOCK_CAMERA | MOTION_SENSITIVITY);
        AdvancedSettingActivity settings = AdvancedSettingTest.openSettings(uid);
        RangeSettingActivity range = openArea(settings, settings.settingMdRl, RangeSettingActivity.class);
        // the camera's areas were read (none yet): a default area is drawn to start from
        LiveCameras.waitFor(() -> range.dpv.getPolygons().size() == 1);
        // the user drags the corners of the area
        PointF[] drawn = {new PointF(40, 30), new PointF(120, 30), new PointF(200, 30), new PointF(200, 90),
                new PointF(200, 150), new PointF(120, 150), new PointF(40, 150), new PointF(40, 90)};
        DragPolygonView.Polygon polygon = range.dpv.getPolygon(0);
        polygon.setPoints(Arrays.asList(drawn));
        range.dpv.updatePolygon(0, polygon);
        range.setButton.performClick();

        List<byte[]> sent = LiveCameras.ioctrls(uid, 0x2130);
        assertEquals(1, sent.size());
        byte[] area = sent.get(0);
        int viewWidth = range.photoView.getMeasuredWidth();
        int viewHeight = range.photoView.getMeasuredHeight();
        assertTrue(viewWidth > 0 && viewHeight > 0);
        // the camera's grid is 640 x 360 (its answer); points are kept as shorts, 16 to a region
        for (int i = 0; i < 8; i++) {
            assertEquals((int) ((int) drawn[i].x * ((float) 640 / viewWidth)), Packet.byteArrayToShort_Little(area, i * 4));
            assertEquals((int) ((int) drawn[i].y * ((float) 360 / viewHeight)), Packet.byteArrayToShort_Little(area, i * 4 + 2));
        }
        for (int i = 32; i < 308; i++) {
            assertEquals("byte " + i, 0, area[i]);
        }
        assertEquals(640, Packet.byteArrayToInt_Little(area, 308));
        assertEquals(360, Packet.byteArrayToInt_Little(area, 312));
    }

    @Test
    public void detectionGridIsSentAsEdited() {
        String uid = LiveCameras.newUserWithCamera("Porch", AdvancedSettingTest.LOCK_CAMERA);
        AdvancedSettingActivity settings = AdvancedSettingTest.openSettings(uid);
        RectSettingActivity rect = openArea(settings, settings.settingPirRl, RectSettingActivity.class);
        // the camera's grid: 16 columns, 12 rows
        LiveCameras.waitFor(() -> rect.rectView.getRectData()[288] == 16);
        rect.fillBtn.performClick();
        // fill leaves the eraser on: the user wipes the cell of column 3, row 2
        float x = rect.rectView.getWidth() * 3.5f / 16;
        float y = rect.rectView.getHeight() * 2.5f / 12;
        rect.rectView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        rect.yesBtn.performClick();

        List<byte[]> sent = LiveCameras.ioctrls(uid, 0x2134);
        assertEquals(1, sent.size());
        byte[] expected = new byte[304];
        Arrays.fill(expected, 0, 24, (byte) 0xFF);
        expected[(2 * 16 + 3) / 8] &= (byte) ~(1 << ((2 * 16 + 3) % 8));
        System.arraycopy(Packet.shortToByteArray_Little((short) 16), 0, expected, 288, 2);
        System.arraycopy(Packet.shortToByteArray_Little((short) 12), 0, expected, 290, 2);
        System.arraycopy(Packet.intToByteArray_Little(30), 0, expected, 292, 4);
        System.arraycopy(Packet.intToByteArray_Little(40), 0, expected, 296, 4);
        assertArrayEquals(expected, sent.get(0));

        // speed level 0 (the camera's): a tap on the up arrow moves the camera one step
        rect.ptzBtn.performClick();
        rect.findViewById(R.id.ptz_up_btn).performClick();
        List<byte[]> steps = LiveCameras.ioctrls(uid, 0x1001);
        assertEquals(1, steps.size());
        assertEquals(1, steps.get(0)[5]);
    }

    /** Taps the settings row that opens the PIR screen, there the area row; returns the area screen. */
    private static <T extends Activity> T openArea(AdvancedSettingActivity settings, View row, Class<T> area) {
        row.performClick();
        Intent pirOpen = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(PirSettingActivity.class.getName(), pirOpen.getComponent().getClassName());
        PirSettingActivity pir = Robolectric.buildActivity(PirSettingActivity.class, pirOpen).setup().get();
        pir.findViewById(R.id.area_rl).performClick();
        Intent open = shadowOf(pir).getNextStartedActivity();
        assertEquals(area.getName(), open.getComponent().getClassName());
        assertEquals(settings.getIntent().getStringExtra("dev_uid"), open.getStringExtra("dev_uid"));
        return Robolectric.buildActivity(area, open).setup().get();
    }
}
