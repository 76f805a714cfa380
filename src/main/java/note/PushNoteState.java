package note;

import com.sylato.IOTC.Packet;

/**
 * The days of a month that have recordings on the memory card (the answer to the calendar
 * request): start time at 8, end time at 12, the number of bit bytes at 16 and from 17 one bit
 * per day, highest bit first, day 1 first.
 */
public class PushNoteState {
    public int startTime;
    public int endTime;
    public int byteCount;
    public byte[] dayBits;

    public PushNoteState(byte[] data) {
        startTime = Packet.byteArrayToInt_Little(data, 8);
        endTime = Packet.byteArrayToInt_Little(data, 12);
        byteCount = Math.min(data[16] & 0xFF, data.length - 17);
        dayBits = new byte[byteCount];
        System.arraycopy(data, 17, dayBits, 0, byteCount);
    }
}
