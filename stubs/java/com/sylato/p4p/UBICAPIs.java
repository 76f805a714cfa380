// Stand-in for the camera vendor's P2P SDK com.sylato.p4p.UBICAPIs, and for the camera at the
// other end. A session opens for any UID: the callback object set with p4p_client_set_callback
// gets the connection states, the camera's login record and an answer to each IO-ctrl request
// (type + 1: what was last set for that setting, zeros at first); video, audio and playback
// requests get a few plain frames (see com.sylato.decoder.UbiaDecoder and G726Codec). Every
// request is kept and can be read with requests().
// Each camera also has PTZ preset slots and a cruise route (answered as the JSON text the app
// reads), a PTZ calibration state, and a memory card whose recordings are listed by day, by month
// (calendar bits) and by minute (time-line bits) and wiped by formatting; recordings are put on
// the card with addCardRecording. A camera's features (login record byte 96) are set with
// setFunctions; one made unreachable with setReachable times out (state 6). Settings: the
// configuration record (0x3C0) reflects what was set, the motion areas (0x212E/0x2130) and the
// detection grid (0x2132/0x2134) are answered as last set, and a lock password change (0x32) is
// refused when the old password is wrong. A card recording's video file is handed out as the app
// downloads it (0x104 its name and size, 0x106 its 1200-byte pieces); its bytes are cardFile.
// The minutes before the camera sleeps (5 unless set with setAutoSleep) are in its login record.
// A camera given a SIM card with setSimCard reports in its configuration record the card's ICCID
// and the carrier it was set to (0x212C), at first the one that issued the card.
package com.sylato.p4p;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sylato.IOTC.AVIOCTRLDEFs;
import com.sylato.IOTC.Packet;
import com.sylato.g726.G726Codec;

import java.util.ArrayList;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.callback.DataCallbackDispatcher;
import app.callback.FrameCallbackDispatcher;
import app.callback.IoCtrlDispatcher;
import app.callback.RawFrameDispatcher;

public class UBICAPIs {

    /** One call the app made, as the camera saw it. */
    public static class Request {
        public final String call;
        public final String uid;
        public final int sid;
        public final int type;
        public final byte[] data;

        Request(String call, String uid, int sid, int type, byte[] data) {
            this.call = call;
            this.uid = uid;
            this.sid = sid;
            this.type = type;
            this.data = data;
        }

        @Override
        public String toString() {
            return call + " uid=" + uid + " sid=" + sid + " type=" + type + " len=" + (data == null ? 0 : data.length);
        }
    }

    /** Connection states reported to the app: 1 connecting, 3 online. */
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_ONLINE = 3;
    public static final int STATE_TIMEOUT = 6;
    /** PTZ preset slots of a camera. */
    public static final int PRESET_SLOTS = 16;
    /** Recordings per answer of the recording list. */
    private static final int RECORDS_PER_ANSWER = 50;
    /** Frames sent for each video, audio or playback request. */
    public static final int FRAME_COUNT = 5;
    public static final int VIDEO_WIDTH = 640;
    public static final int VIDEO_HEIGHT = 360;
    private static final int CODEC_H264 = 0x4e;
    private static final int CODEC_G726 = 0x8f;
    private static final int MIN_ANSWER_LENGTH = 512;

    /** Get requests whose answer carries what the paired set request last sent. */
    private static final int[][] GET_OF_SET = {
            {0x2122, 0x2120}, // lens zoom
            {0x211a, 0x2118}, // watch position
            {0x212e, 0x2130}, // motion areas
            {0x2132, 0x2134}, // detection grid
    };

    /** Motion-area size (answer 0x212F: width at 308, height at 312) before any area was set. */
    private static final int IVS_WIDTH = 640;
    private static final int IVS_HEIGHT = 360;
    /** Detection grid (answer 0x2133): columns at 288, rows at 290, cell height at 292, width at 296. */
    private static final int GRID_COLUMNS = 16;
    private static final int GRID_ROWS = 12;

    /**
     * Setters that the configuration record (answer 0x3C1 to 0x3C0) reflects: request type,
     * offset in the request, byte count, offset in the record.
     */
    private static final int[][] CONFIG_FIELDS = {
            {0x370, 4, 1, 50},   // flip
            {0x12, 6, 1, 51},    // environment mode
            {0x16, 6, 1, 52},    // motion detection
            {0x310, 4, 1, 54},   // record mode
            {0x14, 6, 1, 56},    // pir
            {0x406, 4, 1, 58},   // speaker volume (output volume)
            {0x3b0, 8, 1, 69},   // time zone
            {0x202, 6, 1, 70},   // osd
            {0x3b0, 4, 1, 73},   // daylight saving
            {0x10, 6, 1, 75},    // ac power frequency
            {0x1c, 6, 1, 79},    // led
            {0x1e, 6, 1, 80},    // dormancy time
            {0x114, 6, 1, 208},  // alarm delay
            {0x1244, 5, 1, 270}, // human tracking
            {0x108, 6, 1, 271},  // sleep mode
            {0x2136, 0, 1, 272}, // mic mute
            {0x212c, 0, 1, 265}, // carrier
    };

    private static final List<Request> requests = new ArrayList<>();
    private static final Map<Integer, String> sessions = new HashMap<>();
    /** Per camera UID: the payload last sent for each IO-ctrl type. */
    private static final Map<String, Map<Integer, byte[]>> lastSet = new HashMap<>();
    private static final ScheduledExecutorService camera = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stand-in camera");
        t.setDaemon(true);
        return t;
    });
    /** Per camera UID: its function flags (login record byte 96). */
    private static final Map<String, Integer> functions = new HashMap<>();
    private static final Set<String> unreachable = new HashSet<>();
    /** Per camera UID: the recordings on its card, each {start time, seconds, event}. */
    private static final Map<String, List<int[]>> cards = new HashMap<>();
    /** Per camera UID: preset names by slot, null for a free slot. */
    private static final Map<String, String[]> presets = new HashMap<>();
    /** Per camera UID: PTZ calibration state, 0 none, 1 running, 2 done. */
    private static final Map<String, Integer> calibration = new HashMap<>();
    /** Per camera UID: how often a running calibration is asked about before it is done. */
    private static final Map<String, Integer> calibrationLeft = new HashMap<>();
    /** Per camera UID: its lock password, none ("") at first. */
    private static final Map<String, String> lockPasswords = new HashMap<>();
    /** Per camera UID: minutes of streaming before it sleeps, 0 never. */
    private static final Map<String, Integer> autoSleep = new HashMap<>();
    /** Per camera UID: the ICCID of its SIM card, none at first. */
    private static final Map<String, String> simCards = new HashMap<>();
    /** Bytes of a card file piece (0x107 answer). */
    private static final int FILE_PIECE = 1200;
    private static volatile UBICAPIs callback;
    private static int nextSid = 0;

    // ---- what the app calls ----

    public static int p4p_mgmt_init(int maxSessions, short port, String server, int flags, byte[] config) {
        record("mgmt_init", null, -1, 0, null);
        return 0;
    }

    public static int p4p_mgmt_setnetmode(int mode) {
        record("mgmt_setnetmode", null, -1, mode, null);
        return 0;
    }

    public static void p4p_client_set_callback(UBICAPIs cb) {
        callback = cb;
    }

    /** A non-zero id per UID. */
    public static int p4p_client_randomID(String uid) {
        record("client_randomID", uid, -1, 0, null);
        return (uid.hashCode() & 0x7FFFFFFF) | 1;
    }

    /** Opens a session to the camera named by client.devUID and returns its handle. */
    public static int p4p_client_start(st_P4PClient client, int randomId) {
        final String uid = cString(client.devUID);
        final int sid;
        final boolean reachable = isReachable(uid);
        synchronized (UBICAPIs.class) {
            sid = nextSid++;
            if (reachable) {
                sessions.put(sid, uid);
            }
        }
        record("client_start", uid, sid, client.devType, client.devLoginPwd.clone());
        camera.schedule(() -> {
            UBICAPIs cb = callback;
            if (cb != null && !reachable) {
                // nobody answers: the session never opens
                cb.p4p_client_state_cb(uid, STATE_CONNECTING);
                cb.p4p_client_state_cb(uid, STATE_TIMEOUT);
            }
            if (cb == null || !isOpen(sid)) {
                return;
            }
            cb.p4p_client_state_cb(uid, STATE_CONNECTING);
            cb.p4p_client_devinfo_cb(uid, deviceRecord(uid));
            cb.p4p_client_state_cb(uid, STATE_ONLINE);
        }, 20, TimeUnit.MILLISECONDS);
        return sid;
    }

    public static int p4p_client_stop(String uid, int sid) {
        record("client_stop", uid, sid, 0, null);
        synchronized (UBICAPIs.class) {
            sessions.remove(sid);
        }
        return 0;
    }

    public static int p4p_client_send_ioctrl(final int sid, final int channel, final int type, byte[] data, int len) {
        final byte[] payload = new byte[Math.max(0, Math.min(len, data == null ? 0 : data.length))];
        if (data != null) {
            System.arraycopy(data, 0, payload, 0, payload.length);
        }
        final String uid = uidOf(sid);
        record("client_send_ioctrl", uid, sid, type, payload);
        if (uid == null) {
            return -1;
        }
        final List<byte[]> answers;
        synchronized (UBICAPIs.class) {
            answers = answers(uid, type, payload);
            settingsOf(uid).put(type, payload);
        }
        camera.execute(() -> {
            for (byte[] answer : answers) {
                UBICAPIs cb = callback;
                if (cb != null && isOpen(sid)) {
                    cb.p4p_client_ioctrl_cb(sid, channel, type + 1, answer, answer.length);
                }
            }
        });
        return 0;
    }

    public static int p4p_client_send_avcommand(int sid, int channel, stP4PAVCmd cmd) {
        byte[] data = new byte[8];
        System.arraycopy(Packet.intToByteArray_Little(cmd.stTimeDay), 0, data, 0, 4);
        System.arraycopy(Packet.shortToByteArray_Little(cmd.reqseq), 0, data, 4, 2);
        data[6] = cmd.optionflag;
        data[7] = cmd.param;
        record("client_send_avcommand", uidOf(sid), sid, cmd.command, data);
        // 7 (seek) and 9 (play) start playback from stTimeDay
        if (cmd.command == 7 || cmd.command == 9) {
            sendVideo(sid, cmd.stTimeDay);
            sendAudio(sid, cmd.stTimeDay);
        }
        return 0;
    }

    public static int p4p_client_startvideo(String uid, int sid, int channel, int streamIndex, int flags) {
        record("client_startvideo", uid, sid, streamIndex, null);
        sendVideo(sid, (int) (System.currentTimeMillis() / 1000));
        return 0;
    }

    public static int p4p_client_stopvideo(String uid, int sid, int channel, int streamIndex, int flags) {
        record("client_stopvideo", uid, sid, streamIndex, null);
        return 0;
    }

    public static int p4p_client_startaudio(String uid, int sid, int channel, int flags) {
        record("client_startaudio", uid, sid, 0, null);
        sendAudio(sid, (int) (System.currentTimeMillis() / 1000));
        return 0;
    }

    public static int p4p_client_startspeak(String uid, int sid, int channel) {
        record("client_startspeak", uid, sid, 0, null);
        return 0;
    }

    public static int p4p_client_stopspeak(String uid, int sid, int channel) {
        record("client_stopspeak", uid, sid, 0, null);
        return 0;
    }

    public static int p4p_client_send_audio(int sid, int channel, byte[] data, int len, byte[] frameInfo, int infoLen) {
        byte[] payload = new byte[Math.max(0, Math.min(len, data.length))];
        System.arraycopy(data, 0, payload, 0, payload.length);
        record("client_send_audio", uidOf(sid), sid, 0, payload);
        return isOpen(sid) ? 0 : -1;
    }

    // ---- what a test reads ----

    public static synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** The video file of the card recording that starts at startTime, as the camera hands it out. */
    public static byte[] cardFile(String uid, int startTime) {
        byte[] line = ("stand-in recording " + uid + " " + startTime + "\n").getBytes(StandardCharsets.UTF_8);
        // a few pieces, the last one short
        byte[] file = new byte[FILE_PIECE * 3 + 345];
        for (int i = 0; i < file.length; i++) {
            file[i] = line[i % line.length];
        }
        return file;
    }

    public static synchronized void clearRequests() {
        requests.clear();
    }

    // ---- the cameras themselves ----

    /** The features camera uid reports in its login record (DeviceFunctions bits). */
    public static synchronized void setFunctions(String uid, int functionFlags) {
        functions.put(uid, functionFlags);
    }

    /** The minutes camera uid streams before it sleeps (0: never), as its login record says. */
    public static synchronized void setAutoSleep(String uid, int minutes) {
        autoSleep.put(uid, minutes);
    }

    /** Puts a SIM card, known by its ICCID, in camera uid. */
    public static synchronized void setSimCard(String uid, String iccid) {
        simCards.put(uid, iccid);
    }

    /** An unreachable camera (switched off, no network) never logs in; sessions time out. */
    public static synchronized void setReachable(String uid, boolean reachable) {
        if (reachable) {
            unreachable.remove(uid);
        } else {
            unreachable.add(uid);
        }
    }

    private static synchronized boolean isReachable(String uid) {
        return !unreachable.contains(uid);
    }

    /** Puts a recording of the given length (seconds) and event type on the camera's card. */
    public static synchronized void addCardRecording(String uid, int startTime, int seconds, int event) {
        List<int[]> card = cards.get(uid);
        if (card == null) {
            card = new ArrayList<>();
            cards.put(uid, card);
        }
        card.add(new int[]{startTime, seconds, event});
    }

    // ---- callbacks: the SDK calls these on the object given to p4p_client_set_callback ----

    public void p4p_client_state_cb(String uid, int state) {
        DataCallbackDispatcher.getInstance().onDeviceStatus(uid, state);
    }

    public void p4p_client_devinfo_cb(String uid, byte[] record) {
        DataCallbackDispatcher.getInstance().onDeviceData(uid, record);
    }

    public void p4p_client_ioctrl_cb(int sid, int channel, int type, byte[] data, int len) {
        IoCtrlDispatcher.getInstance().IOCtrlResultCallback(sid, channel, type, data, len);
    }

    public void p4p_client_video_cb(int sid, int frameId, int codecId, byte[] info, int infoLen, byte[] data, int len, long timestamp) {
        FrameCallbackDispatcher.getInstance().onFrameData(sid, frameId, codecId, info, infoLen, data, len, timestamp);
    }

    public void p4p_client_audio_cb(int sid, int frameId, int frameNo, byte[] info, int infoLen, byte[] data, int len) {
        RawFrameDispatcher.getInstance().onRawFrame(sid, frameId, frameNo, info, infoLen, data, len);
    }

    // ---- the camera ----

    private static synchronized void record(String call, String uid, int sid, int type, byte[] data) {
        requests.add(new Request(call, uid, sid, type, data));
    }

    private static synchronized String uidOf(int sid) {
        return sessions.get(sid);
    }

    private static synchronized boolean isOpen(int sid) {
        return sessions.containsKey(sid);
    }

    private static Map<Integer, byte[]> settingsOf(String uid) {
        Map<Integer, byte[]> m = lastSet.get(uid);
        if (m == null) {
            m = new HashMap<>();
            lastSet.put(uid, m);
        }
        return m;
    }

    private static List<byte[]> answers(String uid, int type, byte[] payload) {
        List<byte[]> list = new ArrayList<>();
        switch (type) {
            case 0x100:
                return recordList(uid, payload);
            case 0x102:
                list.add(calendarBits(uid, payload));
                return list;
            case 0x116:
                list.add(minuteBits(uid, payload));
                return list;
            case 0x380:
                // format the card: 100 at 5 says done
                cards.remove(uid);
                byte[] formatted = new byte[MIN_ANSWER_LENGTH];
                formatted[5] = 100;
                list.add(formatted);
                return list;
            case 0x1001:
                list.add(ptzAnswer(uid, payload));
                return list;
            case 0x32:
                list.add(lockPassword(uid, payload));
                return list;
            case 0x2112:
                list.add(text(presetJson(uid)));
                return list;
            case 0x2114:
                setPreset(uid, payload);
                break;
            case 0x211c:
                list.add(text(cruiseJson(uid)));
                return list;
            case 0x104:
                if (payload.length >= 12 && payload[5] == 1 && hasRecording(uid, Packet.byteArrayToInt_Little(payload, 8))) {
                    list.add(fileInfo(uid, Packet.byteArrayToInt_Little(payload, 8)));
                    return list;
                }
                break;
            case 0x106:
                return filePieces(uid, payload);
            default:
                break;
        }
        list.add(answer(uid, type, payload));
        return list;
    }

    private static byte[] answer(String uid, int type, byte[] payload) {
        Map<Integer, byte[]> set = settingsOf(uid);
        if (type == 0x3C0) {
            return configRecord(set, simCards.get(uid));
        }
        byte[] answer = new byte[Math.max(payload.length, MIN_ANSWER_LENGTH)];
        if (type == 42) {
            // setup finished; 3 at 54 says the camera supports binding
            answer[54] = 3;
            return answer;
        }
        if (type == 0x212e) {
            System.arraycopy(Packet.intToByteArray_Little(IVS_WIDTH), 0, answer, 308, 4);
            System.arraycopy(Packet.intToByteArray_Little(IVS_HEIGHT), 0, answer, 312, 4);
        } else if (type == 0x2132) {
            System.arraycopy(Packet.shortToByteArray_Little((short) GRID_COLUMNS), 0, answer, 288, 2);
            System.arraycopy(Packet.shortToByteArray_Little((short) GRID_ROWS), 0, answer, 290, 2);
            System.arraycopy(Packet.intToByteArray_Little(VIDEO_HEIGHT / GRID_ROWS), 0, answer, 292, 4);
            System.arraycopy(Packet.intToByteArray_Little(VIDEO_WIDTH / GRID_COLUMNS), 0, answer, 296, 4);
        }
        for (int[] pair : GET_OF_SET) {
            byte[] last = pair[0] == type ? set.get(pair[1]) : null;
            if (last != null) {
                System.arraycopy(last, 0, answer, 0, Math.min(last.length, answer.length));
            }
        }
        return answer;
    }

    /**
     * Lock password change (0x32: old length at 6, new length at 7, old from 8, new from 24):
     * status at 7, 0 when the old one was right (the new one is kept), 1 when it was wrong.
     */
    private static byte[] lockPassword(String uid, byte[] payload) {
        byte[] answer = new byte[MIN_ANSWER_LENGTH];
        String old = new String(payload, 8, Math.min(payload[6] & 0xFF, 16), StandardCharsets.UTF_8);
        String current = lockPasswords.get(uid);
        if (old.equals(current == null ? "" : current)) {
            lockPasswords.put(uid, new String(payload, 24, Math.min(payload[7] & 0xFF, 16), StandardCharsets.UTF_8));
        } else {
            answer[7] = 1;
        }
        return answer;
    }

    /** A NUL-terminated text answer. */
    private static byte[] text(String json) {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        byte[] answer = new byte[Math.max(b.length + 1, MIN_ANSWER_LENGTH)];
        System.arraycopy(b, 0, answer, 0, b.length);
        return answer;
    }

    private static String[] presetsOf(String uid) {
        String[] names = presets.get(uid);
        if (names == null) {
            names = new String[PRESET_SLOTS];
            presets.put(uid, names);
        }
        return names;
    }

    /** Preset request (0x2114): slot at 0, 0 to store or 1 to clear at 1, the name from 2. */
    private static void setPreset(String uid, byte[] payload) {
        int index = payload.length > 0 ? payload[0] & 0xFF : -1;
        if (index >= PRESET_SLOTS || payload.length < 2) {
            return;
        }
        if (payload[1] == 0) {
            int end = 2;
            while (end < payload.length && payload[end] != 0) {
                end++;
            }
            presetsOf(uid)[index] = new String(payload, 2, end - 2, StandardCharsets.UTF_8);
        } else {
            presetsOf(uid)[index] = null;
        }
    }

    /** Every preset slot: [{"index":0,"isValid":1,"name":"door"},...]. */
    private static String presetJson(String uid) {
        String[] names = presetsOf(uid);
        JsonArray slots = new JsonArray();
        for (int i = 0; i < names.length; i++) {
            JsonObject slot = new JsonObject();
            slot.addProperty("index", i);
            slot.addProperty("isValid", names[i] == null ? 0 : 1);
            slot.addProperty("name", names[i] == null ? "" : names[i]);
            slots.add(slot);
        }
        return slots.toString();
    }

    /**
     * The cruise route the app last sent (0x211e: on/off at 0, from 4 one entry of preset, delay,
     * enable, pad per stop): {"ucEnable":0,"ptzCruisePresetInfo":[{"ucPreset":..},..]}.
     */
    private static String cruiseJson(String uid) {
        byte[] route = settingsOf(uid).get(0x211e);
        JsonObject cruise = new JsonObject();
        JsonArray stops = new JsonArray();
        cruise.addProperty("ucEnable", route == null || route.length == 0 ? 0 : route[0]);
        for (int off = 4; route != null && off + 2 < route.length; off += 4) {
            if (route[off + 2] == 1) {
                JsonObject stop = new JsonObject();
                stop.addProperty("ucPreset", route[off] & 0xFF);
                stop.addProperty("ucDelaySec", route[off + 1] & 0xFF);
                stop.addProperty("ucEnable", 1);
                stops.add(stop);
            }
        }
        cruise.add("ptzCruisePresetInfo", stops);
        return cruise.toString();
    }

    /**
     * PTZ commands (0x1001) are acknowledged with the command itself; operation 0xf1 (at 5) is
     * the calibration, its mode at 10: 1 starts it (state 1, done, state 2, once it has been asked
     * three times), 2 ends it (state 0), 0 asks; the answer carries the state at 10.
     */
    private static byte[] ptzAnswer(String uid, byte[] payload) {
        byte[] answer = new byte[Math.max(payload.length, 12)];
        System.arraycopy(payload, 0, answer, 0, payload.length);
        if ((answer[5] & 0xFF) == 0xf1) {
            if (answer[10] == 1) {
                calibration.put(uid, 1);
                calibrationLeft.put(uid, 3);
            } else if (answer[10] == 2) {
                calibration.put(uid, 0);
            } else if (Integer.valueOf(1).equals(calibration.get(uid)) && calibrationLeft.merge(uid, -1, Integer::sum) <= 0) {
                calibration.put(uid, 2);
            }
            Integer state = calibration.get(uid);
            answer[10] = (byte) (state == null ? 0 : state);
        }
        return answer;
    }

    private static boolean hasRecording(String uid, int startTime) {
        for (int[] r : recordings(uid, startTime, startTime + 1)) {
            if (r[0] == startTime) {
                return true;
            }
        }
        return false;
    }

    /**
     * The video file of a recording (0x104: file type at 5, 1 video, start time at 8): type at 5,
     * name length at 6, size at 8, the name from 28.
     */
    private static byte[] fileInfo(String uid, int startTime) {
        byte[] name = ("REC_" + startTime + ".mp4").getBytes(StandardCharsets.UTF_8);
        byte[] answer = new byte[MIN_ANSWER_LENGTH];
        answer[5] = 1;
        answer[6] = (byte) name.length;
        System.arraycopy(Packet.intToByteArray_Little(cardFile(uid, startTime).length), 0, answer, 8, 4);
        System.arraycopy(name, 0, answer, 28, name.length);
        return answer;
    }

    /**
     * Pieces of a recording's file (0x106: start time at 4, file type at 9, count of asked pieces
     * at 10 with their numbers from 12, 0 for all, the number of pieces at 1212), one answer each:
     * type at 10, piece number at 14, offset at 16, length at 20, the bytes from 24.
     */
    private static List<byte[]> filePieces(String uid, byte[] payload) {
        List<byte[]> answers = new ArrayList<>();
        if (payload.length < 1214 || payload[9] != 1) {
            return answers;
        }
        byte[] file = cardFile(uid, Packet.byteArrayToInt_Little(payload, 4));
        int asked = Packet.byteArrayToShort_Little(payload, 10);
        int count = asked > 0 ? asked : Packet.byteArrayToShort_Little(payload, 1212);
        for (int i = 0; i < count; i++) {
            int piece = asked > 0 ? Packet.byteArrayToShort_Little(payload, 12 + 2 * i) : i;
            int offset = piece * FILE_PIECE;
            int length = Math.max(0, Math.min(FILE_PIECE, file.length - offset));
            byte[] answer = new byte[24 + length];
            answer[10] = 1;
            System.arraycopy(Packet.shortToByteArray_Little((short) piece), 0, answer, 14, 2);
            System.arraycopy(Packet.intToByteArray_Little(offset), 0, answer, 16, 4);
            System.arraycopy(Packet.intToByteArray_Little(length), 0, answer, 20, 4);
            System.arraycopy(file, Math.min(offset, file.length), answer, 24, length);
            answers.add(answer);
        }
        return answers;
    }

    private static List<int[]> recordings(String uid, int from, int to) {
        List<int[]> list = new ArrayList<>();
        List<int[]> card = cards.get(uid);
        if (card != null) {
            for (int[] r : card) {
                if (r[0] < to && r[0] + r[1] > from) {
                    list.add(r);
                }
            }
        }
        list.sort((a, b) -> Integer.compare(a[0], b[0]));
        return list;
    }

    /**
     * Recording list (0x100: from at 8, to at 12), in answers of up to RECORDS_PER_ANSWER: answer
     * number at 5, count at 7, total (short) at 8, and from 12 per recording its start (int),
     * seconds (short), event and status.
     */
    private static List<byte[]> recordList(String uid, byte[] payload) {
        List<int[]> found = payload.length >= 16
                ? recordings(uid, Packet.byteArrayToInt_Little(payload, 8), Packet.byteArrayToInt_Little(payload, 12))
                : new ArrayList<>();
        List<byte[]> answers = new ArrayList<>();
        int index = 0;
        do {
            int count = Math.min(RECORDS_PER_ANSWER, found.size() - index * RECORDS_PER_ANSWER);
            byte[] answer = new byte[12 + 8 * count];
            answer[5] = (byte) index;
            answer[7] = (byte) count;
            System.arraycopy(Packet.shortToByteArray_Little((short) found.size()), 0, answer, 8, 2);
            for (int i = 0; i < count; i++) {
                int[] r = found.get(index * RECORDS_PER_ANSWER + i);
                System.arraycopy(Packet.intToByteArray_Little(r[0]), 0, answer, 12 + 8 * i, 4);
                System.arraycopy(Packet.shortToByteArray_Little((short) r[1]), 0, answer, 16 + 8 * i, 2);
                answer[18 + 8 * i] = (byte) r[2];
            }
            answers.add(answer);
            index++;
        } while (index * RECORDS_PER_ANSWER < found.size());
        return answers;
    }

    /**
     * Days with recordings (0x102: from at 8, to at 12): from at 8, to at 12, the number of bit
     * bytes at 16 and from 17 a bit per day, highest bit first.
     */
    private static byte[] calendarBits(String uid, byte[] payload) {
        int from = Packet.byteArrayToInt_Little(payload, 8);
        int to = Packet.byteArrayToInt_Little(payload, 12);
        int days = Math.max(0, Math.min(31, (to - from + 86399) / 86400));
        byte[] answer = new byte[Math.max(17 + (days + 7) / 8, 64)];
        System.arraycopy(payload, 8, answer, 8, 8);
        answer[16] = (byte) ((days + 7) / 8);
        for (int d = 0; d < days; d++) {
            if (!recordings(uid, from + d * 86400, from + (d + 1) * 86400).isEmpty()) {
                answer[17 + d / 8] |= (byte) (0x80 >> (d % 8));
            }
        }
        return answer;
    }

    /**
     * Minutes with recordings of a day (0x116: day start at 8, end at 12): start at 8, end at 12,
     * the number of bit bytes (int) at 16 and from 20 a bit per minute, highest bit first.
     */
    private static byte[] minuteBits(String uid, byte[] payload) {
        int from = Packet.byteArrayToInt_Little(payload, 8);
        byte[] answer = new byte[20 + 180];
        System.arraycopy(payload, 8, answer, 8, 8);
        System.arraycopy(Packet.intToByteArray_Little(180), 0, answer, 16, 4);
        for (int m = 0; m < 1440; m++) {
            if (!recordings(uid, from + m * 60, from + m * 60 + 60).isEmpty()) {
                answer[20 + m / 8] |= (byte) (0x80 >> (m % 8));
            }
        }
        return answer;
    }

    private static void putString(byte[] dst, int offset, int size, String s) {
        byte[] b = s.getBytes();
        System.arraycopy(b, 0, dst, offset, Math.min(size, b.length));
    }

    private static final int MODEL_NUM = 7;
    /** Firmware 11.12.5, shown with the model number as 7.11.12.5. */
    private static final int FIRMWARE = (11 << 16) | (12 << 8) | 5;

    /** Login record, as DeviceHandleManager.onDeviceData reads it. */
    private static byte[] deviceRecord(String uid) {
        byte[] r = new byte[340];
        Integer flags;
        synchronized (UBICAPIs.class) {
            flags = functions.get(uid);
        }
        System.arraycopy(Packet.intToByteArray_Little(flags == null ? 0 : flags), 0, r, 96, 4);
        System.arraycopy(Packet.shortToByteArray_Little((short) MODEL_NUM), 0, r, 4, 2);
        byte[] mac = {0x02, 0x00, 0x00, 0x00, 0x00, 0x01};
        System.arraycopy(mac, 0, r, 10, 6);
        putString(r, 50, 16, "STANDIN-CAM");
        putString(r, 66, 16, "stand-in");
        r[82] = 1; // exposure mode
        System.arraycopy(Packet.intToByteArray_Little(FIRMWARE), 0, r, 308, 4);
        System.arraycopy(Packet.intToByteArray_Little(0x7F000001), 0, r, 324, 4);
        synchronized (UBICAPIs.class) {
            r[329] = (byte) (autoSleep.containsKey(uid) ? autoSleep.get(uid) : 5); // minutes before sleeping
        }
        r[330] = 2; // memory card in
        return r;
    }

    /** Configuration record, as AdvancedSettingActivity.parseDeviceInfo reads it. */
    private static byte[] configRecord(Map<Integer, byte[]> set, String iccid) {
        byte[] r = new byte[300];
        putString(r, 0, 16, "STANDIN-CAM");
        putString(r, 16, 16, "IPC");
        System.arraycopy(Packet.intToByteArray_Little((MODEL_NUM << 24) | FIRMWARE), 0, r, 32, 4);
        System.arraycopy(Packet.intToByteArray_Little(30720), 0, r, 40, 4); // MB on the card
        System.arraycopy(Packet.intToByteArray_Little(15360), 0, r, 44, 4); // MB free
        r[48] = 126;
        if (iccid != null) {
            putString(r, 120, 24, iccid);
            r[265] = (byte) carrierOf(iccid);
        }
        for (int[] f : CONFIG_FIELDS) {
            byte[] last = set.get(f[0]);
            if (last != null && last.length >= f[1] + f[2]) {
                System.arraycopy(last, f[1], r, f[3], f[2]);
            }
        }
        return r;
    }

    /**
     * The carrier that issued a SIM card, by its ICCID's issuer digits (89 86 xx): 1 China Mobile,
     * 2 China Unicom, 3 China Telecom, 4 another.
     */
    private static int carrierOf(String iccid) {
        switch (iccid.startsWith("8986") && iccid.length() > 6 ? iccid.substring(4, 6) : "") {
            case "00": case "02": case "04": case "07": case "08": case "13":
                return 1;
            case "01": case "06": case "09": case "10":
                return 2;
            case "03": case "05": case "11":
                return 3;
            default:
                return 4;
        }
    }

    private static void sendVideo(final int sid, final int startTime) {
        for (int i = 0; i < FRAME_COUNT; i++) {
            final int frameNo = i;
            camera.schedule(() -> {
                UBICAPIs cb = callback;
                if (cb == null || !isOpen(sid)) {
                    return;
                }
                boolean key = frameNo == 0;
                byte[] data = new byte[96];
                data[3] = 1;
                data[4] = (byte) (key ? 0x65 : 0x41);
                data[5] = 'P';
                data[6] = 'L';
                System.arraycopy(Packet.shortToByteArray_Little((short) VIDEO_WIDTH), 0, data, 7, 2);
                System.arraycopy(Packet.shortToByteArray_Little((short) VIDEO_HEIGHT), 0, data, 9, 2);
                data[11] = (byte) (60 + 30 * frameNo);
                data[12] = (byte) 110;
                data[13] = (byte) 150;
                byte[] info = frameHeader(CODEC_H264, key ? 1 : 0, startTime, frameNo);
                info[5] = 1; // resolution 640x360
                info[6] = 15; // frames per second
                cb.p4p_client_video_cb(sid, frameNo, CODEC_H264, info, info.length, data, data.length, startTime);
            }, 40L * (i + 1), TimeUnit.MILLISECONDS);
        }
    }

    private static void sendAudio(final int sid, final int startTime) {
        for (int i = 0; i < FRAME_COUNT; i++) {
            final int frameNo = i;
            camera.schedule(() -> {
                UBICAPIs cb = callback;
                if (cb == null || !isOpen(sid)) {
                    return;
                }
                // 30 ms of a 440 Hz tone at 16 kHz
                byte[] pcm = new byte[960];
                for (int s = 0; s < 480; s++) {
                    short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * (frameNo * 480 + s) / 16000.0));
                    pcm[2 * s] = (byte) v;
                    pcm[2 * s + 1] = (byte) (v >> 8);
                }
                byte[] data = new byte[240];
                int len = G726Codec.encode(pcm, pcm.length, data, 0);
                // flags: 16 kHz (3 << 2), 16 bit (2), mono
                byte[] info = frameHeader(CODEC_G726, (3 << 2) | 2, startTime, frameNo);
                cb.p4p_client_audio_cb(sid, frameNo, frameNo, info, info.length, data, len);
            }, 30L * (i + 1), TimeUnit.MILLISECONDS);
        }
    }

    /** The 16-byte frame header plus frame number (int at 16) and milliseconds (short at 20). */
    private static byte[] frameHeader(int codec, int flags, int timestamp, int frameNo) {
        byte[] info = new byte[24];
        System.arraycopy(AVIOCTRLDEFs.SFrameInfo.parseContent((short) codec, (byte) flags, (byte) 0, (byte) 0, timestamp), 0, info, 0, 16);
        System.arraycopy(Packet.intToByteArray_Little(frameNo), 0, info, 16, 4);
        System.arraycopy(Packet.shortToByteArray_Little((short) ((frameNo * 40) % 1000)), 0, info, 20, 2);
        return info;
    }

    private static String cString(byte[] b) {
        int n = 0;
        while (n < b.length && b[n] != 0) {
            n++;
        }
        return new String(b, 0, n);
    }
}
