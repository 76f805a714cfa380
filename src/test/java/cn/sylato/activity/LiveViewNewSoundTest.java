package cn.sylato.activity;

import static org.junit.Assert.assertEquals;

import android.media.AudioTrack;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

import cn.sylato.UBell.R;
import com.sylato.p4p.UBICAPIs;
import manager.DeviceManager;
import testsupport.LiveCameras;

/**
 * The live screen's sound button: off, the camera's audio no longer reaches the speaker; on, it
 * does again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LiveViewNewSoundTest.Speaker.class)
public class LiveViewNewSoundTest {

    /** The phone's speaker: Robolectric's AudioTrack, counting the 16-bit samples written to it. */
    @Implements(AudioTrack.class)
    public static class Speaker extends ShadowAudioTrack {
        static final AtomicInteger samples = new AtomicInteger();

        @Implementation
        protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts, int format, boolean isBlocking) {
            samples.addAndGet(sizeInShorts);
            return sizeInShorts;
        }
    }

    @After
    public void tearDown() {
        LiveCameras.closeLiveView();
        DeviceManager.devices.clear();
    }

    @Test
    public void soundOffSilencesTheCameraAndSoundOnBringsItBack() {
        String uid = LiveCameras.newUserWithCamera("Nursery", 0);
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        UBICAPIs.addCardRecording(uid, (int) (day.getTimeInMillis() / 1000) + 60, 20, 1);
        LiveViewNew live = LiveCameras.openFromCameraList(uid);

        // sound is on at first: the camera's audio is played
        LiveCameras.waitFor(() -> Speaker.samples.get() > 0);

        live.binding.audioBtn.performClick();
        settle();
        Speaker.samples.set(0);
        // a recording on the card, played with its sound, while the sound is off
        live.binding.eventBtn.performClick();
        LiveCameras.waitFor(() -> live.findViewById(R.id.video_list) != null);
        ListView events = live.findViewById(R.id.video_list);
        LiveCameras.waitFor(() -> events.getAdapter() != null && events.getAdapter().getCount() == 1);
        events.getAdapter().getView(0, null, events).performClick();
        LiveCameras.waitFor(() -> !LiveCameras.calls(uid, "client_send_avcommand").isEmpty());
        settle();
        assertEquals(0, Speaker.samples.get());

        // sound on, back to live: the camera is heard again
        live.binding.audioBtn.performClick();
        live.binding.backtoliveTv.performClick();
        LiveCameras.waitFor(() -> Speaker.samples.get() > 0);
    }

    /** Lets the stand-in camera's frames of the last request (sent within 0.2 s) be decoded. */
    private static void settle() {
        long end = System.currentTimeMillis() + 1500;
        LiveCameras.waitFor(() -> System.currentTimeMillis() > end);
    }
}
