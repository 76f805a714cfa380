package note;

import com.sylato.IOTC.Packet;

import java.util.HashMap;
import java.util.Map;

/**
 * The minutes of a day that have recordings on the memory card (the answer to the bitmap
 * request): start time at 8, end time at 12, the number of bit bytes at 16 (int) and from 20 one
 * bit per minute, highest bit first.
 */
public class NoteInfoData {
    /** Start of the day the camera answered for. */
    public int noteStartTime;
    public int noteEndTime;
    /** Start of the day the time line shows; set by the list. */
    public int startTime;
    /** Non-zero when any minute of the day has a recording. */
    public int bitMapValue;
    /** One past the last minute with a recording. */
    public int eventEndTime;
    public byte[] bitmap;
    /** Minutes (from startTime) that hold an event. */
    public Map<Integer, Integer> eventMinutes = new HashMap<>();

    public NoteInfoData(byte[] data) {
        noteStartTime = Packet.byteArrayToInt_Little(data, 8);
        noteEndTime = Packet.byteArrayToInt_Little(data, 12);
        int count = Math.max(0, Math.min(Packet.byteArrayToInt_Little(data, 16), data.length - 20));
        bitmap = new byte[count];
        System.arraycopy(data, 20, bitmap, 0, count);
        startTime = noteStartTime;
        for (int i = 0; i < count * 8; i++) {
            if (isRecorded(i)) {
                bitMapValue |= bitmap[i / 8] & 0xFF;
                eventEndTime = i + 1;
            }
        }
    }

    /** Whether minute (from the start of the day) has a recording. */
    public boolean isRecorded(int minute) {
        if (minute < 0 || minute / 8 >= bitmap.length) {
            return false;
        }
        return (bitmap[minute / 8] >> (7 - minute % 8) & 1) == 1;
    }
}
