package camera;

import android.content.Context;

import java.util.List;

import app.callback.DecoderCallback;
import app.device.ConnectionState;
import app.device.DeviceFunctions;
import app.device.DeviceHandleManager;
import app.device.settings.DeviceSettings;
import cn.sylato.bean.DeviceInfo;
import cn.sylato.manager.CameraManagerment;

/**
 * One camera of the user: what is known about it (info), the commands it can be sent
 * (commander), and its connection, which DeviceHandleManager drives.
 */
public class CameraDevice {
    public DeviceInfo info = new DeviceInfo();
    public DeviceSettings commander = new DeviceSettings();
    /** Set while the user drags the zoom bar. */
    public boolean zooming;
    private final ConnectionState connection = new ConnectionState();

    public CameraDevice(Context context) {
        connection.setConnection(commander);
    }

    public CameraDevice(Context context, String uid, String password) {
        this(context);
        info.UID = uid;
        info.viewPassword = password;
    }

    /** A camera found over BLE, known by the prefix of its UID. */
    public CameraDevice(String uidPrefix, Context context) {
        this(context);
        info.UID = uidPrefix;
    }

    public String getUid() {
        return info.UID;
    }

    public void setUid(String uid) {
        info.UID = uid;
    }

    /** The key the camera's picture is stored under. */
    public String getThumbnailKey() {
        return info.UID;
    }

    /**
     * Records the zone of a camera that was just bound, and its SIM's ICCID when one is given.
     */
    public void submitTicket(int zoneId, String iccid) {
        info.zoneid = zoneId;
        if (iccid != null && !iccid.isEmpty()) {
            info.iccid = iccid;
        }
    }

    public void setFunc(int devFunc) {
        info.dev_func = devFunc;
        DeviceFunctions.applyFunctionFlags(info, devFunc);
    }

    public void setExFunc1(int exFunc1) {
        info.dev_ex_func_1 = exFunc1;
        DeviceFunctions.applyExFunction1(info, exFunc1);
    }

    public void setExFuncList(List<Integer> exFunc) {
        info.dev_func_ex = exFunc;
        DeviceFunctions.applyExFunction1Bytes(info, exFunc);
    }

    private DeviceHandleManager handler() {
        DeviceHandleManager manager = DeviceHandleManager.getInstance();
        manager.bind(info, connection);
        return manager;
    }

    public boolean isConnected() {
        return connection.isConnected();
    }

    /** Whether the next connection listens to the camera and asks for its video. */
    public void setLiveFlags(boolean listen, boolean video) {
        connection.setListenOn(listen);
        connection.setVideoOn(video);
    }

    public void connect() {
        connect(connection.isListenOn(), connection.isVideoOn());
    }

    /**
     * Opens a session to the camera; its states and login record arrive through
     * DeviceLoginDispatcher. Does nothing while a session is open.
     */
    public void connect(boolean listen, boolean video) {
        CameraManagerment.getInstance();
        setLiveFlags(listen, video);
        handler().startConnect();
    }

    /** Closes the session and its streams. */
    public void release() {
        handler().stopConnect();
        // the closed session's handle is gone: startStream waits for the next one
        connection.setSessionHandle(-1);
    }

    public void reconnect() {
        release();
        connect();
    }

    /** Logs in again with another password. */
    public void setPassword(String password) {
        info.viewPassword = password;
        reconnect();
    }

    public void setCallback(DecoderCallback callback) {
        connection.setGlViewCallback(callback);
    }

    /** The talk voice: 0 as spoken, 1 higher, 2 lower. */
    public void setSoundTouchMode(int mode) {
        handler().setSoundTouchMode(mode);
    }

    public void setStreamMode(int streamIndex) {
        connection.setStreamIndex(streamIndex);
    }

    /**
     * Starts the live stream, connecting first when needed; the video is asked for once the
     * session has its handle (at most 5 s later).
     */
    public void startStream(boolean listen, boolean video) {
        setLiveFlags(listen, video);
        if (!connection.isConnected()) {
            connect(listen, video);
        }
        new Thread("startStream " + info.UID) {
            @Override
            public void run() {
                long end = System.currentTimeMillis() + 5000;
                while (connection.getSessionHandle() < 0 && System.currentTimeMillis() < end) {
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                handler().startVideo(connection.getStreamIndex());
            }
        }.start();
    }

    public void stopStream() {
        handler().stopVideoAndThreads();
    }

    /** Plays the recording on the memory card from stTime (seconds). */
    public void playRecord(int stTime, short requestSeq, int streamIndex) {
        handler().startStreaming(stTime, requestSeq, streamIndex);
    }
}
