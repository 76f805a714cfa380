/*
 * Singleton that drives one bound camera link: it starts the P4P client thread, the video and
 * audio decode threads and the talk-back sender, and sends start, stop and AV commands through
 * UBICAPIs. Every method reads or writes the ConnectionState and DeviceInfo handed to bind, so
 * bind must run first. Its start methods register it with the data, mode-change, frame and
 * raw-frame dispatchers. Their callbacks fill the connection's video queue (only after a key
 * frame) and audio queue, and parse device-info packets into DeviceInfo before a throttled login
 * callback to the UI. Thread fields are null while stopped and are created lazily.
 */
package app.device;

import android.app.Activity;
import android.os.Environment;

import cn.sylato.UbiaApplication;
import cn.sylato.bean.DeviceInfo;
import cn.sylato.util.ByteUtil;
import cn.sylato.util.SharedPreferencesMaganger;
import cn.sylato.util.StringUtils;

import com.blankj.utilcode.util.LogUtils;
import com.sylato.IOTC.Packet;
import com.sylato.p4p.UBICAPIs;
import com.sylato.p4p.stP4PAVCmd;

import java.io.File;
import java.util.Arrays;

import app.callback.DataCallback;
import app.callback.DataCallbackDispatcher;
import app.callback.DeviceLoginDispatcher;
import app.callback.FrameCallback;
import app.callback.FrameCallbackDispatcher;
import app.callback.ModeChangeCallback;
import app.callback.ModeChangeDispatcher;
import app.callback.RawFrameCallback;
import app.callback.RawFrameDispatcher;
import app.media.FrameInfo;
import app.record.VideoRecorder;

public class DeviceHandleManager implements DataCallback, ModeChangeCallback, FrameCallback, RawFrameCallback {
    /**
     * Compared with the connection's channel index in startVideo; when it equals either value, the
     * video queue is emptied before streaming.
     */
    public static int modeLive = 2;
    public static int modePlayback = 3;
    /**
     * Volatile so the double-checked locking in getInstance cannot hand out a partly built object
     * to another thread.
     */
    private static volatile DeviceHandleManager instance;
    /**
     * Each thread field is null while its worker is stopped; the start methods test for null to
     * build at most one worker per field.
     */
    private AudioDecodeThread audioThread;
    private ConnectionState connection;
    private P4pClientThread connectThread;
    private DeviceInfo deviceInfo;
    private AudioSendThread speakThread;
    private VideoDecodeThread videoThread;

    private DeviceHandleManager() {
    }

    public static DeviceHandleManager getInstance() {
        if (instance == null) {
            synchronized (DeviceHandleManager.class) {
                if (instance == null) {
                    instance = new DeviceHandleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only stores the references; no thread starts and nothing is sent. Every later method
     * dereferences both, so a call before bind fails with a NullPointerException.
     */
    public void bind(DeviceInfo deviceInfo, ConnectionState connection) {
        this.deviceInfo = deviceInfo;
        this.connection = connection;
    }

    /**
     * Does nothing while already connected. Otherwise it copies uid, password and channel from
     * DeviceInfo into the connection and makes this object the data and mode-change delegate. Only
     * then does it start the client thread, so the thread's callbacks reach onDeviceData,
     * onDeviceStatus and onModeChange.
     */
    public void startConnect() {
        if (connection.isConnected()) {
            return;
        }
        LogUtils.dTag("guo..ubic", "开始连接...pwd:***  uid:" + this.deviceInfo.UID + ",isConnect=" + connection.isConnected());
        this.connection.setOnline(true);
        this.connection.setChannelIndex(this.deviceInfo.getChannelIndex());
        this.connection.setUid(this.deviceInfo.UID);
        this.connection.setPassword(this.deviceInfo.viewPassword);
        DataCallbackDispatcher.getInstance().setDelegate(this);
        ModeChangeDispatcher.getInstance().setDelegate(this);
        P4pClientThread p4pClientThread = new P4pClientThread();
        this.connectThread = p4pClientThread;
        p4pClientThread.setConnection(this.connection);
        this.connectThread.setDeviceInfo(this.deviceInfo);
        this.connectThread.start();
    }

    /**
     * Sets the speaking and talk flags and empties the talk buffer on every call. The sender
     * thread is built and startspeak sent only when no sender exists yet, so a second call while
     * talking resets the buffer without a new startspeak.
     */
    public void startTalk(Activity activity) {
        connection.setSpeaking(true);
        this.connection.setTalkMode(true);
        connection.getTalkBuffer().clear();
        if (this.speakThread == null) {
            AudioSendThread audioSendThread = new AudioSendThread(activity);
            this.speakThread = audioSendThread;
            audioSendThread.setConnection(this.connection);
            this.speakThread.setDeviceInfo(this.deviceInfo);
            this.speakThread.start();

            UBICAPIs.p4p_client_startspeak(connection.getUid(), connection.getSessionHandle(), 0);
        }
    }

    /**
     * Unlike stopSpeak, this sends stopspeak unconditionally, even with no sender thread or a
     * negative session handle.
     */
    public void stopTalk() {
        connection.setSpeaking(false);
        this.connection.setTalkMode(false);
        AudioSendThread audioSendThread = this.speakThread;
        if (audioSendThread != null) {
            audioSendThread.stopThread();
            this.speakThread = null;
        }

        UBICAPIs.p4p_client_stopspeak(connection.getUid(), connection.getSessionHandle(), 0);
    }

    /**
     * The talk voice: 0 as spoken, 1 and 2 changed (AudioSendThread). A running talk thread
     * changes at once; else the next one starts with it.
     */
    public void setSoundTouchMode(int mode) {
        if (this.speakThread != null && connection.getSoundTouch() != null) {
            this.speakThread.setSoundTouchMode(mode);
        } else {
            connection.setSoundTouchMode(mode);
        }
    }

    /**
     * Creates the sender thread if missing. The startspeak command and buffer clear are guarded by
     * the speaking flag, so repeated calls send it once until stopSpeak clears the flag.
     */
    public void startSpeak(Activity activity) {
        if (this.speakThread == null) {
            AudioSendThread audioSendThread = new AudioSendThread(activity);
            this.speakThread = audioSendThread;
            audioSendThread.setConnection(this.connection);
            this.speakThread.setDeviceInfo(this.deviceInfo);
            this.speakThread.start();
        }
        if (this.connection.isSpeaking()) {
            return;
        }
        this.connection.getTalkBuffer().clear();
        UBICAPIs.p4p_client_startspeak(this.connection.getUid(), this.connection.getSessionHandle(), 0);
        this.connection.setSpeaking(true);
    }

    public void stopSpeak() {
        AudioSendThread audioSendThread = this.speakThread;
        if (audioSendThread != null) {
            audioSendThread.stopThread();
            this.speakThread = null;
        }
        // Stopspeak is sent only for a valid session that is still marked speaking, and the flag
        // is cleared only in that case.
        if (this.connection.getSessionHandle() >= 0 && this.connection.isSpeaking()) {
            UBICAPIs.p4p_client_stopspeak(this.connection.getUid(), this.connection.getSessionHandle(), 0);
            this.connection.setSpeaking(false);
        }
    }

    public void startRecording() {
        // Recordings go to a fixed folder under the external storage DCIM directory, created on
        // demand below.
        String download = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/" + "iCamPlus";
        // A running recording is left alone; otherwise the record buffer and recorder are replaced.
        if (connection.isRecording()) {
            return;
        }
        // A fresh 20480-byte buffer and counters at zero; record-has-key-frame starts false, so
        // writing can wait for the next I-frame as onFrameData tracks it.
        this.connection.setRecordBuffer(new byte[20480]);
        this.connection.setRecorder(new VideoRecorder());
        this.connection.setRecordBufferLength(0);
        this.connection.setRecordStartTime(0L);
        this.connection.setRecordDuration(0L);
        this.connection.setRecordHasKeyFrame(false);
        File file = new File(download);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (connection.getRecorder().isStarted()) {
            return;
        }
        String timestamp = DeviceFunctions.timestampFileName();

        // Negative install mode and hardware package are clamped to 0 for the file name; the
        // package clamp is written back into deviceInfo.
        int m_wInstallMode = deviceInfo.installmode;
        if(m_wInstallMode < 0)
        {
            m_wInstallMode = 0;
        }
        if(deviceInfo.hardware_pkg < 0 )
        {
            deviceInfo.hardware_pkg = 0;
        }

        // With install mode 1 and package 52 the name becomes iCamPlus_<timestamp>_1_52_.mp4.
        String format1 = String.format("_%d_", m_wInstallMode);
        String format2 = String.format("%d_", deviceInfo.hardware_pkg);
        try {
            this.connection.getRecorder().start(file.getAbsolutePath() + "/iCamPlus_" + timestamp + format1 + format2 + ".mp4", connection.hasAudio(), this.connection.getVideoWidth(), this.connection.getVideoHeight(), this.deviceInfo.isH264 ? 0 : 1, this.deviceInfo.firmwareVersion.split("\\.")[2].equals("3") ? 0 : 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the file startRecording opened; the frames written so far stay in it.
     */
    public void stopRecording() {
        if (connection.getRecorder() != null) {
            connection.getRecorder().stop();
        }
    }

    /**
     * The thread, frame delegate and stored channel index are set only when no video thread
     * exists. Later calls pass i to startvideo, but the stored index, which stopVideoAndThreads
     * passes to stopvideo, keeps the first value.
     */
    public void startVideo(int i) {
        if (this.videoThread == null) {
            this.connection.setChannelIndex(i);
            FrameCallbackDispatcher.getInstance().setDelegate(this);
            VideoDecodeThread videoDecodeThread = new VideoDecodeThread();
            this.videoThread = videoDecodeThread;
            videoDecodeThread.setConnection(this.connection);
            this.videoThread.setDeviceInfo(this.deviceInfo);
            this.videoThread.start();
        }
        if (connection.getChannelIndex() == modeLive || connection.getChannelIndex() == modePlayback) {
            connection.getVideoQueue().clear();
        }
        startAudio();
        LogUtils.dTag("DeviceHandleManagerment", "开启视频");
        // The start command needs a live session; the paused and streaming flags below change even
        // when not connected.
        if (this.connection.isConnected()) {
            LogUtils.dTag("DeviceHandleManagerment", "开启视频:isConnected=" + this.connection.isConnected());
            UBICAPIs.p4p_client_startvideo(this.connection.getUid(), this.connection.getSessionHandle(), 0, i, 1);
        }
        this.connection.setPaused(false);
        this.connection.setStreaming(true);
    }

    /**
     * Tells the device to stop, then tears down both decode threads. Each queue is cleared only
     * after its thread is stopped, so no frame left behind is picked up by the next thread.
     */
    public void stopVideoAndThreads() {
        if (connection.isConnected()) {
            LogUtils.dTag("DeviceHandleManagerment", "停止视频:" + connection.getSessionHandle());
            UBICAPIs.p4p_client_stopvideo(connection.getUid(), connection.getSessionHandle(), 0, connection.getChannelIndex(), 1);
        }

        this.connection.setStreaming(false);
        connection.setVideoShowing(false);
        connection.setPlaying(false);
        connection.setHasKeyFrame(false);
        VideoDecodeThread videoDecodeThread = this.videoThread;
        if (videoDecodeThread != null) {
            videoDecodeThread.stopThread();
            this.videoThread = null;
            connection.getVideoQueue().clear();
        }
        if (this.audioThread != null) {
            this.audioThread.stopThread();
            this.audioThread = null;
            connection.getAudioQueue().clear();
        }
    }

    /**
     * Sends the seek first and clears both queues afterwards, so frames buffered from the old
     * position are dropped. Record-has-key-frame is reset so recording waits for a new I-frame.
     */
    public void restartStreaming(int stTimeDay, short reqseq) {
        this.connection.setRequestSeq(reqseq);
        this.connection.setPaused(false);
        this.connection.setRecordHasKeyFrame(false);
        sendSeekCommand(stTimeDay, reqseq);
        connection.getAudioQueue().clear();
        connection.getVideoQueue().clear();
    }

    /**
     * With no audio and timeline 1, the existing threads are torn down first, so the lines below
     * build fresh decode threads. The queues are cleared after the stream command, as in
     * restartStreaming.
     */
    public void startStreaming(int stTimeDay, short reqseq, int streamIndex) {
        this.connection.setRequestSeq(reqseq);
        if (!connection.hasAudio() && this.deviceInfo.timeline == 1) {
            stopVideoAndThreads();
        }
        this.connection.setPaused(false);
        this.connection.setRecordHasKeyFrame(false);
        if (this.videoThread == null) {
            VideoDecodeThread videoDecodeThread = new VideoDecodeThread();
            this.videoThread = videoDecodeThread;
            videoDecodeThread.setConnection(this.connection);
            this.videoThread.setDeviceInfo(this.deviceInfo);
            this.videoThread.start();
        }
        if (this.audioThread == null) {
            AudioDecodeThread audioDecodeThread = new AudioDecodeThread();
            this.audioThread = audioDecodeThread;
            audioDecodeThread.setConnection(this.connection);
            this.audioThread.setDeviceInfo(this.deviceInfo);
            this.audioThread.start();
        }
        sendStreamCommand(stTimeDay, reqseq, streamIndex);
        connection.getAudioQueue().clear();
        connection.getVideoQueue().clear();
    }

    /**
     * Only the video thread is stopped; the audio thread keeps running with an emptied queue. The
     * playback request is sent only for timeline 1.
     */
    public void stopVideoStream() {
        this.connection.setRequestSeq((short) 8);
        if (this.deviceInfo.timeline == 1) {
            sendPlaybackRequest();
        }
        this.connection.setStreaming(false);
        connection.getAudioQueue().clear();
        connection.getVideoQueue().clear();
        this.connection.setPlaying(false);
        VideoDecodeThread videoDecodeThread = this.videoThread;
        if (videoDecodeThread != null) {
            videoDecodeThread.stopThread();
            this.videoThread = null;
        }
    }

    /**
     * Registers for raw audio frames on every call. Startaudio is sent only with a session handle
     * of 0 or more and the audio-started flag still false; this method reads that flag but never
     * sets it.
     */
    public void startAudio() {
        RawFrameDispatcher.getInstance().setDelegate(this);
        if (connection.getSessionHandle() >= 0 && !connection.isAudioStarted()) {
            UBICAPIs.p4p_client_startaudio(connection.getUid(), connection.getSessionHandle(), 0, 0);
            this.connection.setStreaming(true);
        }
        if (this.audioThread == null) {
            AudioDecodeThread audioDecodeThread = new AudioDecodeThread();
            this.audioThread = audioDecodeThread;
            audioDecodeThread.setConnection(this.connection);
            this.audioThread.setDeviceInfo(this.deviceInfo);
            this.audioThread.start();
        }
    }

    /**
     * Releases the decoder but keeps the thread; with no video thread it does nothing.
     */
    public void refreshVideoThread() {
        VideoDecodeThread videoDecodeThread = this.videoThread;
        if (videoDecodeThread != null) {
            videoDecodeThread.releaseDecoder();
        }
    }

    /**
     * Shared with restartStreaming: fills command 7 with the time and sequence and marks it as a
     * record play.
     */
    public void sendSeekCommand(int timeDay, short reqseq) {
        stP4PAVCmd stP4PAVCmd = new stP4PAVCmd();
        stP4PAVCmd.command = (byte) 7;
        stP4PAVCmd.stTimeDay = timeDay;
        stP4PAVCmd.reqseq = (short) (reqseq);
        stP4PAVCmd.playrecord = 1;
        sendAvCommand(stP4PAVCmd);
    }

    /**
     * The stream index is narrowed to a byte into optionflag, so only its low 8 bits reach the
     * device.
     */
    public void sendStreamCommand(int timeDay, short reqseq, int streamIndex) {
        stP4PAVCmd stP4PAVCmd = new stP4PAVCmd();
        stP4PAVCmd.command = (byte) 9;
        stP4PAVCmd.stTimeDay = timeDay;
        stP4PAVCmd.reqseq = (short) (reqseq);
        stP4PAVCmd.optionflag = (byte) streamIndex;
        sendAvCommand(stP4PAVCmd);
    }

    private void sendPlaybackRequest() {
        stP4PAVCmd stP4PAVCmd = new stP4PAVCmd();
        stP4PAVCmd.streamindex = (byte) 0;
        stP4PAVCmd.command = (byte) 2;
        stP4PAVCmd.playrecord = (short) 1;
        stP4PAVCmd.withAudio = (short) 1;
        stP4PAVCmd.stTimeDay = 0;
        stP4PAVCmd.param = (byte) 1;
        stP4PAVCmd.reqseq = (short) 0;
        sendAvCommand(stP4PAVCmd);
    }

    /**
     * Every AV command goes over the current session handle on channel 0; the log line records
     * only the command byte.
     */
    private void sendAvCommand(stP4PAVCmd stP4PAVCmd) {
        LogUtils.dTag("DeviceHandleManagerment", "sendAvCtrl:" + ((int) stP4PAVCmd.command));
        UBICAPIs.p4p_client_send_avcommand(this.connection.getSessionHandle(), 0, stP4PAVCmd);
    }

    /**
     * Only acts while connected. Resetting autoSleepTimeCount to 0 makes the next onDeviceData
     * derive it again from autoSleepTime. Streams and threads stop before p4p_client_stop so no
     * stop command is sent on a closed session.
     */
    public void stopConnect() {
        if (this.connection.isConnected()) {
            this.connection.setDeviceInfoReceived(false);
            this.connection.setOnline(false);
            this.connection.setTalkMode(false);
            this.connection.setSessionReady(false);
            deviceInfo.autoSleepTimeCount = 0;
            LogUtils.dTag("DeviceHandleManagerment", "停止连接..." + connection.getUid());
            stopVideoAndThreads();
            UBICAPIs.p4p_client_stop(this.connection.getUid(), this.connection.getSessionHandle());
            refreshVideoThread();
        }
    }

    /**
     * Clears only the audio queue; queued video frames stay.
     */
    public void clearPendingFrames() {
        this.connection.getAudioQueue().clear();
    }

    @Override
    public void onRawFrame(int sessionChannel, int avFrameId, int pFrmNo, byte[] pFrmInfoBuf, int nFrmInfoBufSize, byte[] pFrmData, int nFrmDataSize) {
        // Frames from any other session handle are ignored. A negative size, or a size larger than
        // the data array, drops the frame before anything is queued.
        if (sessionChannel == this.connection.getSessionHandle()) {
            if (nFrmDataSize < 0 || (pFrmData != null && nFrmDataSize > pFrmData.length)) {
                return;
            }
            if (pFrmNo < 0) {
                // Lost frame: queue silence of the same size instead
                byte[] silence = new byte[nFrmDataSize];
                Arrays.fill(silence, 0, silence.length, (byte) 0);
                this.connection.getAudioQueue().put(new FrameInfo(silence, pFrmInfoBuf, nFrmDataSize));
            } else {
                this.connection.getAudioQueue().put(new FrameInfo(pFrmData, pFrmInfoBuf, nFrmDataSize));
            }
        }
    }

    @Override
    public void onFrameData(int sessionChannel, int avFrameId, int codecId, byte[] frameInfo, int nFrmInfoBufSize, byte[] frameData, int nFrmDataSize, long timeStamp) {
        // Frames arrive only while video is on and for the current session; anything else is
        // dropped before a FrameInfo is built.
        if (!this.connection.isVideoOn() || sessionChannel != this.connection.getSessionHandle()) {
            return;
        }
        try {
            FrameInfo frame = new FrameInfo(frameData, frameInfo, nFrmDataSize);
            // A negative codec id clears both key-frame flags, so every later frame is discarded
            // until the next I-frame sets the flag again.
            if (codecId < 0) {
                this.connection.setHasKeyFrame(false);
                this.connection.setRecordHasKeyFrame(false);
                LogUtils.dTag("DeviceHandleManagerment", "OnLiveVideoStateCallback " + codecId);
                return;
            } else if (!this.connection.hasKeyFrame() && frame.isIFrame()) {
                this.connection.setHasKeyFrame(true);
            }
            // Frames are only queued once a key frame has arrived
            if (this.connection.hasKeyFrame()) {
                frame.setCodecId(codecId);
                frame.setTimestamp(timeStamp);
                this.connection.getVideoQueue().put(frame);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeviceStatus(String uid, int status) {
        // Forwards every status for the bound uid except 1 and 2, which stop here; statuses for
        // other uids are ignored.
        if (uid.equals(this.connection.getUid()) && status != 1 && status != 2) {
            DeviceLoginDispatcher.getInstance().DeviceStateCallbackToUiInterface(uid, status);
        }
    }

    @Override
    public void onDeviceData(String uid, byte[] data) {
        LogUtils.dTag("guo..", "DeviceInfoCallbackInterface: did=" + uid);
        if (uid.equals(this.connection.getUid())) {
            // The three function words at offsets 88, 92 and 96 need at least 100 bytes. The later
            // fields run to offset 339, and a packet too short for them throws inside the try,
            // ending in the catch branch.
            if (data == null || data.length < 100) {
                return;
            }
            int exFunction1 = Packet.byteArrayToInt_Little(data, 88);
            int exFunction2 = Packet.byteArrayToInt_Little(data, 92);
            int functionFlags = Packet.byteArrayToInt_Little(data, 96);
            LogUtils.dTag("guo..", "DeviceInfoCallbackInterface: function=" + functionFlags);
            // A function word of 255 leaves the packet unapplied: deviceInfo and the received flag
            // stay as they were.
            if (functionFlags == 255) {
                return;
            }
            this.connection.setDeviceInfoReceived(true);
            LogUtils.dTag("guo..", "function:" + functionFlags);
            LogUtils.dTag("guo..", "function1:" + exFunction1);
            // The flags are applied and the received flag set before the try, so they stay even if
            // parsing below fails.
            DeviceFunctions.applyFunctionFlags(this.deviceInfo, functionFlags);
            DeviceFunctions.applyExFunction1(this.deviceInfo, exFunction1);
            DeviceFunctions.applyExFunction2(this.deviceInfo, exFunction2);
            try {
                this.connection.setOnline(true);
                DeviceInfo deviceInfo = this.deviceInfo;
                deviceInfo.lightstatus = data[22];
                deviceInfo.lockStatus = data[23];
                deviceInfo.lightmode = data[24];
                deviceInfo.modelType = data[25];
                DeviceInfo typeInfo = this.deviceInfo;

                typeInfo.deviceType = data[25];
                int deviceType;
                boolean is4G = true;
                // is4G stays true when an ICCID is already known or the raw type from byte 25 is
                // one of the listed values. It is decided before the remapping below, which
                // changes only deviceType; modelType keeps the raw byte.
                if (StringUtils.isEmpty(this.deviceInfo.iccid) && !((deviceType = this.deviceInfo.deviceType) == 1 || deviceType == 2 || deviceType == 10 || deviceType == 6 || deviceType == 8 || deviceType == 5 || deviceType == 14 || deviceType == 12 || deviceType == 16)) {
                    is4G = false;
                }
                this.deviceInfo.is4GDevice = is4G;
                if (this.deviceInfo.deviceType == 6) {
                    this.deviceInfo.deviceType = 4;
                }
                if (this.deviceInfo.deviceType == 14) {
                    this.deviceInfo.deviceType = 13;
                }
                if (this.deviceInfo.deviceType == 7) {
                    this.deviceInfo.deviceType = 5;
                }
                if (this.deviceInfo.deviceType == 15) {
                    this.deviceInfo.deviceType = 16;
                }
                DeviceInfo versionInfo = this.deviceInfo;
                // Masking with 65535 reads the 16-bit fields as unsigned, so a stored short of -1
                // becomes 65535.
                versionInfo.modelNum = Packet.byteArrayToShort_Little(data, 4) & 65535;
                versionInfo.hardware_pkg = Packet.byteArrayToShort_Little(data, 6) & 65535;
                versionInfo.dev_func = functionFlags;
                versionInfo.dev_ex_func_1 = exFunction1;
                versionInfo.dev_ex_func_2 = exFunction2;
                versionInfo.fullFwVer = Packet.byteArrayToInt_Little(data, 308);
                DeviceInfo firmwareInfo = this.deviceInfo;
                // The version string is modelNum followed by the dotted form of fullFwVer; the
                // fwVer calculation and startRecording both split it on dots.
                firmwareInfo.firmwareVersion = firmwareInfo.modelNum + "." + DeviceFunctions.intToVersionString(firmwareInfo.fullFwVer);
                String[] versionParts = this.deviceInfo.firmwareVersion.split("\\.");
                DeviceInfo vrInfo = this.deviceInfo;
                vrInfo.isVRDevice = data[331] == 2 || vrInfo.hardware_pkg == 52;

                // The hardware package is saved per uid, so it is kept after this connection
                // closes.
                SharedPreferencesMaganger.setDevicePkg(UbiaApplication.context, this.connection.getUid(), this.deviceInfo.hardware_pkg);

                DeviceInfo fwInfo = this.deviceInfo;
                fwInfo.fwVer = (Integer.parseInt(versionParts[3]) << 0) | (Integer.parseInt(versionParts[1]) << 16) | (Integer.parseInt(versionParts[2]) << 8);
                fwInfo.fwVer4G = Packet.byteArrayToInt_Little(data, 312);
                // The ICCID text is read from bytes 26 to 49 but kept only in a local value for
                // the login callback; deviceInfo.iccid is not updated here.
                byte[] iccidBytes = new byte[24];
                System.arraycopy(data, 26, iccidBytes, 0, 24);
                byte[] modelBytes = new byte[16];
                System.arraycopy(data, 50, modelBytes, 0, 16);
                this.deviceInfo.model = ByteUtil.getString(modelBytes);
                byte[] vendorBytes = new byte[16];
                System.arraycopy(data, 66, vendorBytes, 0, 16);
                this.deviceInfo.vendor = ByteUtil.getString(vendorBytes);
                this.deviceInfo.evMode = data[82];
                this.deviceInfo.alexaActivated = data[83];
                this.deviceInfo.sleepMode = data[84];
                this.deviceInfo.noAuth4G = data[85];
                String iccid = ByteUtil.getString(iccidBytes);
                DeviceInfo moduleInfo = this.deviceInfo;
                moduleInfo.mcuVer = Packet.byteArrayToShort_Little(data, 316);
                this.deviceInfo.ubootVer = Packet.byteArrayToShort_Little(data, 318);
                this.deviceInfo.kernelVer = Packet.byteArrayToShort_Little(data, 320);
                this.deviceInfo.rootfsVer = Packet.byteArrayToShort_Little(data, 322);
                this.deviceInfo.localipaddr = Packet.byteArrayToInt_Little(data, 324);
                DeviceInfo statusInfo = this.deviceInfo;
                statusInfo.speedLevel = data[328];
                statusInfo.autoSleepTime = data[329];
                statusInfo.TfCardIn = data[330];
                statusInfo.vrexttype = data[331];
                statusInfo.ptztype = data[332];
                statusInfo.uconmode = data[333];
                statusInfo.recmode = data[334];
                statusInfo.recduration = data[335];
                statusInfo.usAfLensZoomMax = Packet.byteArrayToShort_Little(data, 336);
                this.deviceInfo.usAfLensZoomCur = Packet.byteArrayToShort_Little(data, 338);
                // The countdown is filled only when it has run out or was reset by stopConnect, so
                // repeated packets do not restart it; autoSleepTime 5 gives 300.
                if (this.deviceInfo.autoSleepTimeCount <= 0) {
                    DeviceInfo sleepInfo = this.deviceInfo;
                    sleepInfo.autoSleepTimeCount = sleepInfo.autoSleepTime * 60;
                }
                byte[] macBytes = new byte[6];
                System.arraycopy(data, 10, macBytes, 0, 6);
                if (!ByteUtil.isZero(macBytes)) {
                    // Integer.toHexString sign-extends negative bytes, so 0xAB prints as ffffffab;
                    // the replace below strips the ffffff to leave ab. Values below 16 print as
                    // one digit, for example a for 0x0A.
                    String macString = Integer.toHexString(data[10]) + ":" + Integer.toHexString(data[11]) + ":" + Integer.toHexString(data[12]) + ":" + Integer.toHexString(data[13]) + ":" + Integer.toHexString(data[14]) + ":" + Integer.toHexString(data[15]);
                    this.deviceInfo.mac = macString.replace("ffffff", "");
                }
                if (!StringUtils.isEmpty(this.deviceInfo.mac)) {
                    for (String part : this.deviceInfo.mac.split(":")) {
                        if (part.length() == 1) {
                        }
                    }
                }
                // The address is printed lowest byte first
                DeviceInfo networkInfo = this.deviceInfo;
                byte[] ipBytes = new byte[4];
                int ipAddress = networkInfo.localipaddr;
                // For localipaddr 0x0101A8C0 the low byte C0 ends up in ipBytes[3] and is printed
                // first, giving 192.168.1.1.
                ipBytes[3] = (byte) ipAddress;
                ipBytes[2] = (byte) (ipAddress >>> 8);
                ipBytes[1] = (byte) (ipAddress >>> 16);
                ipBytes[0] = (byte) (ipAddress >>> 24);
                networkInfo.ip = (ipBytes[3] & 255) + "." + (ipBytes[2] & 255) + "." + (ipBytes[1] & 255) + "." + (ipBytes[0] & 255);
                LogUtils.dTag("guo..DeviceInfo", "is4GDevice:" + this.deviceInfo.is4GDevice + "\n,modelNum:" + this.deviceInfo.modelNum + "\n,hardware_pkg:" + this.deviceInfo.hardware_pkg + "\n,isVRDevice:" + this.deviceInfo.isVRDevice + "\n,vrexttype:" + this.deviceInfo.vrexttype + "\n,fwVer:" + this.deviceInfo.fullFwVer + "\n,ver:" + this.deviceInfo.firmwareVersion + "\n,lastFwVer:" + this.deviceInfo.lastFwVer + "\n,mcuVer:" + this.deviceInfo.mcuVer + "\n,ubootVer:" + this.deviceInfo.ubootVer + "\n,kernelVer:" + this.deviceInfo.kernelVer + "\n,rootfsVer:" + this.deviceInfo.rootfsVer + "\n,fwVer4G:" + this.deviceInfo.fwVer4G + "\n,aeMode:" + this.deviceInfo.evMode + "\n,mac:" + this.deviceInfo.mac + "\n,ip:" + this.deviceInfo.ip + "\n,alexaActivated:" + this.deviceInfo.alexaActivated + "\n,newMagic:" + this.deviceInfo.newMagic + "\n,speed:" + this.deviceInfo.speedLevel + "\n,sleepMode:" + this.deviceInfo.sleepMode + "\n,noauth4G:" + this.deviceInfo.noAuth4G + "\n,workMode:" + this.deviceInfo.workMode + "\n,wakeupTime:" + this.deviceInfo.autoSleepTime + "\n,TfCardIn:" + this.deviceInfo.TfCardIn + "\n,deviceType:" + this.deviceInfo.deviceType + "\n,ptzType:" + this.deviceInfo.ptztype + "\n,uconmode:" + this.deviceInfo.uconmode + "\n,recmode:" + this.deviceInfo.recmode + "\n,usAfLensZoomMax:" + this.deviceInfo.usAfLensZoomMax + "\n,usAfLensZoomCur:" + this.deviceInfo.usAfLensZoomCur + "\n,recduration:" + this.deviceInfo.recduration + "\n,iccid:" + iccid);
                long currentTimeMillis = System.currentTimeMillis();
                // The UI login callback fires at most once per 1000 ms; a packet 600 ms after the
                // last callback updates deviceInfo without notifying.
                if (currentTimeMillis - this.connection.getLastLoginCallbackTime() > 1000) {
                    DeviceLoginDispatcher.getInstance().DeviceLoginCallbackToUiInterface(uid, this.deviceInfo.function, iccid);
                    this.connection.setLastLoginCallbackTime(currentTimeMillis);
                }
            } catch (Exception e) {
                // On any parsing failure the UI still gets a login callback, using the stored
                // deviceInfo.iccid instead of the parsed one and skipping the 1000 ms throttle.
                DeviceLoginDispatcher dispatcher = DeviceLoginDispatcher.getInstance();
                DeviceInfo failedInfo = this.deviceInfo;
                dispatcher.DeviceLoginCallbackToUiInterface(uid, failedInfo.function, failedInfo.iccid);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onModeChange(int sessionChannel, int mode, int timestamp) {
        LogUtils.dTag("guo..ubic", "  AVideoCB, command=" + sessionChannel + ".startTime=" + timestamp);
        // Acts only for timeline 1 or a non-zero timestamp, and queues only when the first
        // argument is 8.
        if (this.deviceInfo.timeline == 1 || timestamp != 0) {
            if (sessionChannel == 8) {
                LogUtils.dTag("guo..ubic", "  AVideoCB, len=" + timestamp);
                // The queued item is a marker rather than media: its length is the timestamp
                // argument, its header is 12 zero bytes, and it carries command 8 so the video
                // consumer can tell it from real frames in the same queue.
                FrameInfo frame = new FrameInfo();
                frame.setLength(timestamp);
                frame.setAvIndex((byte) this.connection.getAvIndex());
                frame.setFlags((byte) 1);
                frame.setCommand((byte) 8);
                frame.setFrameType(1);
                frame.header = new byte[12];
                this.connection.getVideoQueue().put(frame);
            }
        }
    }
}
