package cn.sylato.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

import cn.sylato.UBell.R;
import cn.sylato.bean.EventResult;
import com.sylato.IOTC.Packet;
import com.sylato.p4p.UBICAPIs;
import manager.DeviceManager;
import testsupport.LiveCameras;

/**
 * The memory-card events under the live picture: a day's recordings listed newest first, the
 * previous day on its button, and a tapped event played from the card.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveViewNewEventsTest {

    @After
    public void tearDown() {
        DeviceManager.devices.clear();
    }

    @Test
    public void listsADayOfCardEventsAndPlaysOne() {
        String uid = LiveCameras.newUserWithCamera("Hall", 0);
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        int today = (int) (day.getTimeInMillis() / 1000);
        UBICAPIs.addCardRecording(uid, today + 60, 20, 1);
        UBICAPIs.addCardRecording(uid, today + 120, 30, 1);
        UBICAPIs.addCardRecording(uid, today - 3600, 15, 1);

        LiveViewNew live = LiveCameras.openFromCameraList(uid);
        LiveCameras.waitFor(() -> live.findViewById(R.id.video_list) != null);
        ListView events = live.findViewById(R.id.video_list);
        LiveCameras.waitFor(() -> events.getAdapter() != null && events.getAdapter().getCount() == 2);

        // asked for today, listed newest first
        List<byte[]> asked = LiveCameras.ioctrls(uid, 0x100);
        byte[] last = asked.get(asked.size() - 1);
        assertEquals(today, Packet.byteArrayToInt_Little(last, 8));
        assertEquals(today + 86400, Packet.byteArrayToInt_Little(last, 12));
        assertEquals(today + 120, ((EventResult) events.getAdapter().getItem(0)).getStTime());
        assertEquals(today + 60, ((EventResult) events.getAdapter().getItem(1)).getStTime());

        // a tapped event plays from the card: stream command 9 from its start
        events.getAdapter().getView(0, null, events).performClick();
        LiveCameras.waitFor(() -> !LiveCameras.calls(uid, "client_send_avcommand").isEmpty());
        UBICAPIs.Request play = LiveCameras.calls(uid, "client_send_avcommand").get(0);
        assertEquals(9, play.type);
        assertEquals(today + 120, Packet.byteArrayToInt_Little(play.data, 0));

        // the day before has the one recording of yesterday
        live.findViewById(R.id.last_day).performClick();
        LiveCameras.waitFor(() -> events.getAdapter().getCount() == 1);
        assertEquals(today - 3600, ((EventResult) events.getAdapter().getItem(0)).getStTime());
    }
}
