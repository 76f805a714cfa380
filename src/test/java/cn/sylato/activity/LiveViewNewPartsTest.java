package cn.sylato.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import cn.sylato.UBell.R;
import cn.sylato.mv.ui.main.MediaStoreStandIn;
import com.cysatec.activity.ViewOfSettingSelect;
import com.cysatec.activity.settings.AdvancedSettingActivity;
import com.sylato.IOTC.Packet;
import com.sylato.p4p.UBICAPIs;
import com.timeline.MyHorizontalScrollView;
import database.FileDao;
import manager.DeviceManager;
import testsupport.LiveCameras;
import testsupport.RealSleepSystemClock;

/**
 * What the live screen does with the parts the first commit hands it: the card recording at the
 * play position downloaded, the talk voice changed, the camera's auto-sleep time counted down,
 * and the calibration aim dragged, on a 360x640 dp phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = RealSleepSystemClock.class)
public class LiveViewNewPartsTest {
    /** DeviceFunctions bit of a camera whose card events are shown on a time line. */
    private static final int TIMELINE_CAMERA = 1 << 19;
    /** DeviceFunctions bit of a camera that sleeps after a while of streaming. */
    private static final int AUTO_SLEEP_CAMERA = 1 << 17;

    @After
    public void tearDown() {
        LiveCameras.closeLiveView();
        DeviceManager.devices.clear();
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void downloadsTheCardRecordingPlayedOnTheTimeLine() throws Exception {
        String uid = LiveCameras.newUserWithCamera("Hall", TIMELINE_CAMERA);
        int start = todayStart() + 60;
        UBICAPIs.addCardRecording(uid, todayStart() + 1, 30, 1);
        UBICAPIs.addCardRecording(uid, start, 1200, 1);
        MediaStoreStandIn.install();
        LiveViewNew live = LiveCameras.openFromCameraList(uid);
        LiveCameras.waitFor(() -> live.getSnapshot() != null && live.findViewById(R.id.myHorizontalScrollView) != null);
        // the rest of the live picture (the stand-in sends five frames within 200 ms), so that
        // only played frames come later
        Thread.sleep(400);
        live.binding.eventBtn.performClick();
        // the pager slides to the events page as the screen draws its frames
        LiveCameras.waitFor(() -> {
            live.mViewPager.computeScroll();
            return live.mViewPager.getScrollX() == live.mViewPager.getWidth();
        });
        // the day's minutes and recordings have come (0x116, then the list 0x100)
        LiveCameras.waitFor(() -> !LiveCameras.ioctrls(uid, 0x100).isEmpty());
        assertEquals(View.GONE, live.binding.downloadBtn.getVisibility());

        // the calendar and the time line are taller than what is left of the screen: the user
        // scrolls the page up until the time line shows whole
        MyHorizontalScrollView timeline = live.findViewById(R.id.myHorizontalScrollView);
        LiveCameras.waitFor(() -> timeline.getWidth() > 0);
        drag(live.mViewPager, 0, -live.mViewPager.getHeight());
        Rect onScreen = new Rect();
        assertTrue(timeline.getGlobalVisibleRect(onScreen));
        assertEquals(timeline.getHeight(), onScreen.height());

        // then drags the time line to ten minutes into the recording and lets go
        int played = start + 600;
        drag(timeline, timeline.getScrollX() - (played - todayStart()) / timeline.timeRuler.getTimeUnit(), 0);
        LiveCameras.waitFor(() -> !LiveCameras.calls(uid, "client_send_avcommand").isEmpty());
        UBICAPIs.Request play = LiveCameras.calls(uid, "client_send_avcommand").get(0);
        assertEquals(9, play.type);
        int playedFrom = Packet.byteArrayToInt_Little(play.data, 0);
        assertTrue(playedFrom >= start && playedFrom <= start + 1200);

        // playing: the play button says so, the play bar shows the decoded frames' time
        LiveCameras.waitFor(() -> live.binding.downloadBtn.getVisibility() == View.VISIBLE);
        assertTrue(live.binding.playBtn.isSelected());
        String shown = new SimpleDateFormat("HH:mm:ss").format(new Date(playedFrom * 1000L));
        LiveCameras.waitFor(() -> shown.equals(live.binding.currentTimeTxt.getText().toString()));

        // download: the progress shows, then the camera's file is in the album
        live.binding.downloadBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, live.binding.downloadProgressRl.getVisibility());
        assertTrue(live.binding.downloadProgressTv.getText().toString().endsWith("%"));
        LiveCameras.waitFor(() -> live.binding.downloadProgressRl.getVisibility() == View.GONE);
        assertEquals(100, live.binding.downloadProgressBar.getProgress());
        // ToastUtils shows the text in a view of its own
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals(live.getString(R.string.download_success), toast.getText().toString());
        File saved = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/iCamPlus/iCamPlus_REC_" + start + ".mp4");
        assertArrayEquals(UBICAPIs.cardFile(uid, start), Files.readAllBytes(saved.toPath()));
        // kept as this recording's local copy (not the first one's on the card)
        assertTrue(new FileDao(live).getFilePath(String.valueOf(start)).endsWith("iCamPlus_REC_" + start + ".mp4"));

        // again: it was saved before (progress -1), so the progress goes and no failure is told
        int toasts = ShadowToast.shownToastCount();
        live.binding.downloadBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, live.binding.downloadProgressRl.getVisibility());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /**
     * A finger put on the view, moved past the touch slop (where the view, or a parent scrolling
     * that way, takes the drag), then by (dx, dy), and lifted after a pause (no fling).
     */
    private static void drag(View view, int dx, int dy) {
        long t = SystemClock.uptimeMillis();
        float x0 = view.getWidth() / 2f;
        float y0 = view.getHeight() / 2f;
        int slop = android.view.ViewConfiguration.get(view.getContext()).getScaledTouchSlop() + 1;
        float x = x0 + Math.signum(dx) * slop;
        float y = y0 + Math.signum(dy) * slop;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void talkInAChangedVoiceSendsOtherAudio() {
        String uid = LiveCameras.newUserWithCamera("Door", 0);
        // the microphone hears the same 30 ms of a 300 Hz tone again and again, as fast as a phone's
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++) {
                    audioData[offsetInShorts + i] = (short) (6000 * Math.sin(2 * Math.PI * 300 * i / 16000.0));
                }
                SystemClock.sleep(30);
                return sizeInShorts;
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        LiveViewNew live = LiveCameras.openFromCameraList(uid);
        LiveCameras.waitFor(() -> live.getSnapshot() != null);

        byte[] own = talk(live, uid);
        live.binding.soundtouchRl.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(live.binding.soundtouchImg.isSelected());
        byte[] changed = talk(live, uid);

        assertEquals(own.length, changed.length);
        assertFalse(java.util.Arrays.equals(own, changed));
        assertFalse(java.util.Arrays.equals(new byte[changed.length], changed));
        // the choice is the user's: the next time the dialog opens on it
        live.binding.soundtouchRl.performClick();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, again.getListView().getCheckedItemPosition());
    }

    /** Talks until the camera has a few frames of audio; returns the last one. */
    private static byte[] talk(LiveViewNew live, String uid) {
        int before = LiveCameras.calls(uid, "client_send_audio").size();
        live.binding.micBtn.performClick();
        LiveCameras.waitFor(() -> LiveCameras.calls(uid, "client_send_audio").size() >= before + 3);
        live.binding.micBtn.performClick();
        List<UBICAPIs.Request> sent = LiveCameras.calls(uid, "client_send_audio");
        return sent.get(before + 2).data;
    }

    @Test
    public void aMinuteOfStreamingEndsInTheTimeOverPanel() {
        String uid = LiveCameras.newUserWithCamera("Yard", AUTO_SLEEP_CAMERA);
        UBICAPIs.setAutoSleep(uid, 1);
        LiveViewNew live = LiveCameras.openFromCameraList(uid);
        LiveCameras.waitFor(() -> live.getSnapshot() != null);
        int stops = LiveCameras.calls(uid, "client_stopvideo").size();
        // the camera's minute has been counted since its login record came
        int left = DeviceManager.getDevice(uid).info.autoSleepTimeCount;
        assertTrue(left > 30 && left <= 60);
        idle(Duration.ofSeconds(left - 2));
        assertEquals(View.GONE, live.binding.liveTimeoverRl.getVisibility());
        idle(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, live.binding.liveTimeoverRl.getVisibility());
        assertEquals(stops + 1, LiveCameras.calls(uid, "client_stopvideo").size());

        // a tap goes back to live, and a whole minute is counted again
        int starts = LiveCameras.calls(uid, "client_startvideo").size();
        live.binding.liveTimeoverRl.performClick();
        assertEquals(View.GONE, live.binding.liveTimeoverRl.getVisibility());
        idle(Duration.ofSeconds(58));
        assertEquals(View.GONE, live.binding.liveTimeoverRl.getVisibility());
        LiveCameras.waitFor(() -> LiveCameras.calls(uid, "client_startvideo").size() > starts);
        idle(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, live.binding.liveTimeoverRl.getVisibility());
    }

    @Test
    public void anAutoSleepTimeSetInTheSettingsIsCountedDown() {
        String uid = LiveCameras.newUserWithCamera("Yard", AUTO_SLEEP_CAMERA);
        UBICAPIs.setAutoSleep(uid, 0);
        LiveViewNew live = LiveCameras.openFromCameraList(uid);
        LiveCameras.waitFor(() -> live.getSnapshot() != null);
        idle(Duration.ofMinutes(10));
        assertEquals(View.GONE, live.binding.liveTimeoverRl.getVisibility());

        // the live screen's settings: the camera sleeps after 5 minutes
        live.binding.settingBtn.performClick();
        Intent open = shadowOf(live).getNextStartedActivity();
        AdvancedSettingActivity settings = Robolectric.buildActivity(AdvancedSettingActivity.class, open).setup().get();
        LiveCameras.waitFor(() -> settings.settingTimeoutRl.getVisibility() == View.VISIBLE);
        settings.settingTimeoutRl.performClick();
        ShadowActivity.IntentForResult request = shadowOf(settings).getNextStartedActivityForResult();
        ViewOfSettingSelect picker = Robolectric.buildActivity(ViewOfSettingSelect.class, request.intent).setup().get();
        ListView list = picker.findViewById(R.id.setting_select_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(settings).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(5, LiveCameras.ioctrls(uid, 0x314).get(0)[6]);
        settings.finish();

        idle(Duration.ofMinutes(4));
        assertEquals(View.GONE, live.binding.liveTimeoverRl.getVisibility());
        idle(Duration.ofSeconds(62));
        assertEquals(View.VISIBLE, live.binding.liveTimeoverRl.getVisibility());
    }

    @Test
    public void theCalibrationAimTellsTheCameraWhereItWasLetGo() {
        String uid = LiveCameras.newUserWithCamera("Hall", LiveCameras.PTZ_CAMERA);
        LiveViewNew live = LiveCameras.openFromCameraList(uid);
        LiveCameras.waitFor(() -> live.getSnapshot() != null && live.findViewById(R.id.ptz_reset_button) != null);
        live.findViewById(R.id.ptz_reset_button).performClick();
        LiveCameras.waitFor(() -> live.binding.aimRl.getVisibility() == View.VISIBLE && live.binding.aimRl.getWidth() > 0);
        // the aim, its marks and the lines that frame it each show a placeholder
        for (View part : new View[]{live.binding.aimImg, live.binding.jiaozhunImg, live.binding.jiaozhunImgLt,
                live.binding.aimLineUp, live.binding.aimLineDown, live.binding.aimLineLeft, live.binding.aimLineRight}) {
            assertNotEquals(PixelFormat.TRANSPARENT, part.getBackground().getOpacity());
        }
        // "Zoom" covers no label or button of the picture
        Rect zoom = new Rect();
        assertTrue(live.binding.tvJiaozhun.getGlobalVisibleRect(zoom));
        for (View other : new View[]{live.binding.qualityBtn, live.binding.fullBtn, live.binding.dotLl, live.binding.mytime}) {
            Rect r = new Rect();
            assertFalse(other.getGlobalVisibleRect(r) && Rect.intersects(zoom, r));
        }

        View aim = live.binding.aimImg;
        long t = SystemClock.uptimeMillis();
        aim.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.VISIBLE, live.binding.aimLineRl.getVisibility());
        aim.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 65, 35, 0));
        assertEquals(60f, live.binding.aimLineLeft.getTranslationX(), 0f);
        assertEquals(30f, live.binding.aimLineUp.getTranslationY(), 0f);
        aim.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 65, 35, 0));
        assertEquals(View.GONE, live.binding.aimLineRl.getVisibility());

        // the point in the picture: x, y, width, height
        byte[] sent = LiveCameras.ioctrls(uid, 0x2124).get(0);
        assertEquals(60, Packet.byteArrayToInt_Little(sent, 0));
        assertEquals(30, Packet.byteArrayToInt_Little(sent, 4));
        assertEquals(live.binding.aimRl.getWidth(), Packet.byteArrayToInt_Little(sent, 8));
        assertEquals(live.binding.aimRl.getHeight(), Packet.byteArrayToInt_Little(sent, 12));
    }

    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Midnight that starts today, in seconds. */
    private static int todayStart() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return (int) (day.getTimeInMillis() / 1000);
    }
}
