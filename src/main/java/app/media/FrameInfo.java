package app.media;

import com.sylato.IOTC.Packet;

/**
 * One audio or video frame from the device: the payload and the frame header that came with it.
 * Header layout (little-endian): codec id at 0 (its high byte at 1), flags at 2, channel at 3,
 * online number at 4, resolution code at 5, frames per second at 6, extended flags at 7, the
 * timestamp in seconds at 12; a 24-byte header adds the frame number at 16, the milliseconds at
 * 20, the stream type at 22 and the frame type at 23.
 */
public class FrameInfo {
    private static final int[] SAMPLE_RATES = {8000, 11025, 12000, 16000, 22050, 24000, 32000, 44100, 48000};

    public byte[] frameData;
    public byte[] header;
    private int dataSize;
    private short codecId;
    private int codecIdHigh;
    private int flags;
    private int extFlags;
    private int avIndex;
    private int onlineNum;
    private int resolution = -1;
    private int fps = 15;
    private int frameNumber;
    private long timestamp;
    private int timestampMs;
    private int streamType;
    private int frameType;
    private int command;
    private int deviceParam;

    public FrameInfo() {
    }

    public FrameInfo(byte[] frameData, byte[] header, int dataSize) {
        this.frameData = frameData;
        this.header = header;
        this.dataSize = dataSize;
        parseFrameHeader();
    }

    /**
     * Reads the fields from header; a header shorter than 16 bytes leaves them as they are.
     */
    public void parseFrameHeader() {
        if (header == null || header.length < 16) {
            return;
        }
        codecId = (short) (header[0] & 0xFF);
        codecIdHigh = header[1] & 0xFF;
        flags = header[2] & 0xFF;
        avIndex = header[3] & 0xFF;
        onlineNum = header[4] & 0xFF;
        resolution = header[5];
        if (header[6] > 0) {
            fps = header[6];
        }
        extFlags = header[7] & 0x0F;
        timestamp = Packet.byteArrayToInt_Little(header, 12) & 0xFFFFFFFFL;
        if (header.length >= 24) {
            frameNumber = Packet.byteArrayToInt_Little(header, 16);
            timestampMs = Packet.byteArrayToShort_Little(header, 20) & 0xFFFF;
            streamType = header[22];
            frameType = header[23];
        }
    }

    /**
     * Sample rate in Hz of an audio frame from its flags (bits 2 to 5 hold the rate code).
     */
    public static int getSampleRate(int flags) {
        int code = (flags >> 2) & 0x0F;
        return code < SAMPLE_RATES.length ? SAMPLE_RATES[code] : 8000;
    }

    public boolean isIFrame() {
        return (flags & 1) == 1;
    }

    public short getCodecId() {
        return codecId;
    }

    public void setCodecId(int codecId) {
        this.codecId = (short) codecId;
    }

    public int getCodecIdHigh() {
        return codecIdHigh;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(byte flags) {
        this.flags = flags & 0xFF;
    }

    public int getExtFlags() {
        return extFlags;
    }

    public int getFps() {
        return fps;
    }

    public int getFrameNumber() {
        return frameNumber;
    }

    public int getDataSize() {
        return dataSize;
    }

    public void setLength(int length) {
        this.dataSize = length;
    }

    public int getOnlineNum() {
        return onlineNum;
    }

    public int getResolution() {
        return resolution;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getTimestampMs() {
        return timestampMs;
    }

    public int getStreamType() {
        return streamType;
    }

    public int getFrameType() {
        return frameType;
    }

    public void setFrameType(int frameType) {
        this.frameType = frameType;
    }

    public void setAvIndex(byte avIndex) {
        this.avIndex = avIndex;
    }

    public void setCommand(byte command) {
        this.command = command;
    }

    public void setDeviceParam(int deviceParam) {
        this.deviceParam = deviceParam;
    }
}
