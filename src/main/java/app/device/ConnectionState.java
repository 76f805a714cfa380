/*
 * Holds the mutable state of one device connection as plain fields with getters and setters,
 * shared by the threads that work on that connection. The video and audio frame queues are final
 * FrameQueue objects that lock internally, so one thread can put frames while another takes them.
 * sessionHandle and listenOn are volatile, so a change made on one thread is seen by the others.
 * The play queue, talk buffer and fixed byte buffers are handed out as the same objects on every
 * call, and callers fill them in place. hasAudio, isAudioStopped and isRecording are derived
 * rather than stored.
 */
package app.device;

import java.util.LinkedList;

import app.callback.DecoderCallback;
import app.device.settings.DeviceSettings;
import app.record.VideoRecorder;
import net.surina.soundtouch.SoundTouch;

/**
 * Everything DeviceHandleManager and its threads share about one connection to a device: who it
 * is, the SDK session, what is being streamed, the frame queues, the talk and recording buffers.
 */
public class ConnectionState {
    // device and login
    private String uid;
    /**
     * Starts as "admin", and this class offers no setter, so getLoginId returns that value for
     * every connection.
     */
    private String loginId = "admin";
    private String password;
    private boolean wbox;
    private int streamIndex;
    private int channelIndex;
    private int avIndex;

    // session
    private volatile int sessionHandle = -1;
    /**
     * Starts at -1, the same sentinel as the session handle, until setConnectState is called.
     */
    private int connectState = -1;
    private DeviceSettings connection;
    private boolean online;
    private boolean sessionReady;
    private boolean deviceInfoReceived;
    private long lastLoginCallbackTime;

    // what is asked for and what runs
    private volatile boolean listenOn;
    private boolean videoOn;
    private boolean streaming;
    private boolean playing;
    private boolean videoShowing;
    private boolean paused;
    private boolean audioStarted;
    /**
     * Held as a short, so a caller counting requests up must cast, and 32767 + 1 cast to short
     * becomes -32768.
     */
    private short requestSeq;

    // video
    private final FrameQueue videoQueue = new FrameQueue();
    private boolean hasKeyFrame;
    private boolean hasGotIFrame;
    private boolean showToFull;
    private boolean extendedFrame;
    private boolean onlineNew;
    private int onlineNum;
    private int signalLevel;
    private int videoWidth;
    private int videoHeight;
    private DecoderCallback glViewCallback;

    // audio from the device
    private final FrameQueue audioQueue = new FrameQueue();
    /**
     * A plain LinkedList with no locking of its own, unlike the FrameQueue fields, so threads that
     * share it must synchronize on it themselves.
     */
    private final LinkedList<short[]> playQueue = new LinkedList<>();
    private boolean audioMuted;

    // talk
    private boolean speaking;
    private boolean talkMode;
    private final LinkedList<byte[]> talkBuffer = new LinkedList<>();
    /**
     * Allocated once at 960 bytes; getSendBuffer returns this same array each time, so its
     * contents last only until the next writer fills it.
     */
    private final byte[] sendBuffer = new byte[960];
    /**
     * leftOnceBuf and leftOnceLen are set and read separately through their own setters; this
     * class does not tie the length to the array's size.
     */
    private byte[] leftOnceBuf;
    private int leftOnceLen;
    private SoundTouch soundTouch;
    private int soundTouchMode;

    // recording
    private VideoRecorder recorder;
    private byte[] recordBuffer;
    private int recordBufferLength;
    private long recordStartTime;
    private long recordDuration;
    private boolean recordHasKeyFrame;
    /**
     * audioCacheLength is stored apart from this fixed 8192-byte array and is never bounded here,
     * so callers must keep it between 0 and 8192 before copying with it.
     */
    private final byte[] audioCache = new byte[8192];
    private int audioCacheLength;
    /**
     * A fixed 2048-byte scratch array, shared through getAudioChunk like the other fixed buffers.
     */
    private final byte[] audioChunk = new byte[2048];
    private long audioStartTime;
    private long audioTime;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isWbox() {
        return wbox;
    }

    public int getStreamIndex() {
        return streamIndex;
    }

    public void setStreamIndex(int streamIndex) {
        this.streamIndex = streamIndex;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    public void setChannelIndex(int channelIndex) {
        this.channelIndex = channelIndex;
    }

    public int getAvIndex() {
        return avIndex;
    }

    /** The SDK session handle, -1 before p4p_client_start has returned one. */
    public int getSessionHandle() {
        // A volatile read, so a handle stored by setSessionHandle on another thread is seen here
        // without locking.
        return sessionHandle;
    }

    public void setSessionHandle(int sessionHandle) {
        this.sessionHandle = sessionHandle;
    }

    public void setConnectState(int connectState) {
        this.connectState = connectState;
    }

    /** The command sender of this connection; it sends on the session handle it is given. */
    public DeviceSettings getConnection() {
        return connection;
    }

    public void setConnection(DeviceSettings connection) {
        this.connection = connection;
    }

    /** True from the start of a connection until stopConnect. */
    public boolean isConnected() {
        // Reads the online flag written by setOnline.
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setSessionReady(boolean sessionReady) {
        this.sessionReady = sessionReady;
    }

    public void setDeviceInfoReceived(boolean deviceInfoReceived) {
        this.deviceInfoReceived = deviceInfoReceived;
    }

    public long getLastLoginCallbackTime() {
        return lastLoginCallbackTime;
    }

    public void setLastLoginCallbackTime(long lastLoginCallbackTime) {
        this.lastLoginCallbackTime = lastLoginCallbackTime;
    }

    public boolean isListenOn() {
        return listenOn;
    }

    public void setListenOn(boolean listenOn) {
        this.listenOn = listenOn;
    }

    public boolean isVideoOn() {
        return videoOn;
    }

    public void setVideoOn(boolean videoOn) {
        this.videoOn = videoOn;
    }

    public void setStreaming(boolean streaming) {
        this.streaming = streaming;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setVideoShowing(boolean videoShowing) {
        this.videoShowing = videoShowing;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isAudioStarted() {
        return audioStarted;
    }

    /** The stream carries audio when the device is listened to. */
    public boolean hasAudio() {
        // Reads the same volatile flag as isListenOn, so hasAudio and isAudioStopped always return
        // opposite values.
        return listenOn;
    }

    public void setRequestSeq(short requestSeq) {
        this.requestSeq = requestSeq;
    }

    /**
     * Always returns the same final queue, so frames queued before clear() stay visible to every
     * holder of this reference.
     */
    public FrameQueue getVideoQueue() {
        return videoQueue;
    }

    public boolean hasKeyFrame() {
        return hasKeyFrame;
    }

    public void setHasKeyFrame(boolean hasKeyFrame) {
        this.hasKeyFrame = hasKeyFrame;
    }

    public boolean isHasGotIFrame() {
        return hasGotIFrame;
    }

    public void setHasGotIFrame(boolean hasGotIFrame) {
        this.hasGotIFrame = hasGotIFrame;
    }

    public boolean isShowToFull() {
        return showToFull;
    }

    public void setShowToFull(boolean showToFull) {
        this.showToFull = showToFull;
    }

    public void setExtendedFrame(boolean extendedFrame) {
        this.extendedFrame = extendedFrame;
    }

    public boolean isOnlineNew() {
        return onlineNew;
    }

    public int getOnlineNum() {
        return onlineNum;
    }

    public void setSignalLevel(int signalLevel) {
        this.signalLevel = signalLevel;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public DecoderCallback getGlViewCallback() {
        return glViewCallback;
    }

    public void setGlViewCallback(DecoderCallback glViewCallback) {
        this.glViewCallback = glViewCallback;
    }

    public FrameQueue getAudioQueue() {
        return audioQueue;
    }

    /** Decoded device audio waiting for the speaker. */
    public LinkedList<short[]> getPlayQueue() {
        return playQueue;
    }

    public boolean isAudioMuted() {
        return audioMuted;
    }

    /** The device's audio is not played while it is not listened to (the live screen's sound off). */
    public boolean isAudioStopped() {
        // Example: after setListenOn(false), hasAudio returns false and this returns true.
        return !listenOn;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public void setSpeaking(boolean speaking) {
        this.speaking = speaking;
    }

    public void setTalkMode(boolean talkMode) {
        this.talkMode = talkMode;
    }

    public LinkedList<byte[]> getTalkBuffer() {
        return talkBuffer;
    }

    /**
     * Returns the internal 960-byte array itself, not a copy.
     */
    public byte[] getSendBuffer() {
        return sendBuffer;
    }

    public byte[] getLeftOnceBuf() {
        return leftOnceBuf;
    }

    public void setLeftOnceBuf(byte[] leftOnceBuf) {
        this.leftOnceBuf = leftOnceBuf;
    }

    public int getLeftOnceLen() {
        return leftOnceLen;
    }

    public void setLeftOnceLen(int leftOnceLen) {
        this.leftOnceLen = leftOnceLen;
    }

    public SoundTouch getSoundTouch() {
        return soundTouch;
    }

    public void setSoundTouch(SoundTouch soundTouch) {
        this.soundTouch = soundTouch;
    }

    public int getSoundTouchMode() {
        return soundTouchMode;
    }

    public void setSoundTouchMode(int soundTouchMode) {
        this.soundTouchMode = soundTouchMode;
    }

    public VideoRecorder getRecorder() {
        return recorder;
    }

    public void setRecorder(VideoRecorder recorder) {
        this.recorder = recorder;
    }

    public boolean isRecording() {
        // False when no recorder is set, and also after VideoRecorder.stop, because isStarted
        // checks the recorder's video stream, which stop sets to null.
        return recorder != null && recorder.isStarted();
    }

    public void setRecordBuffer(byte[] recordBuffer) {
        this.recordBuffer = recordBuffer;
    }

    public void setRecordBufferLength(int recordBufferLength) {
        this.recordBufferLength = recordBufferLength;
    }

    public void setRecordStartTime(long recordStartTime) {
        this.recordStartTime = recordStartTime;
    }

    public void setRecordDuration(long recordDuration) {
        this.recordDuration = recordDuration;
    }

    public void setRecordHasKeyFrame(boolean recordHasKeyFrame) {
        this.recordHasKeyFrame = recordHasKeyFrame;
    }

    /**
     * Returns the internal 8192-byte array; the number of valid bytes in it is held separately in
     * audioCacheLength.
     */
    public byte[] getAudioCache() {
        return audioCache;
    }

    public int getAudioCacheLength() {
        return audioCacheLength;
    }

    public void setAudioCacheLength(int audioCacheLength) {
        this.audioCacheLength = audioCacheLength;
    }

    public byte[] getAudioChunk() {
        return audioChunk;
    }

    public long getAudioStartTime() {
        return audioStartTime;
    }

    public void setAudioStartTime(long audioStartTime) {
        this.audioStartTime = audioStartTime;
    }

    public long getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(long audioTime) {
        this.audioTime = audioTime;
    }
}
