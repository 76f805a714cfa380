// Stand-in for the camera vendor's IOTC SDK class com.sylato.IOTC.WiFiDirectConfig (network
// configuration of a new camera). StartnetConfig opens a UDP socket; the port and address it
// reports go into the QR code / sound signal, and a camera that joined the network answers on
// that socket with its UID (ASCII, zero-terminated), optionally followed by "name=value;" fields
// (state, reason, opcode, pkg, pcb, ip, gateway, mac). Each answer is passed to the registered
// listeners as a DeviceInfo.
// The lower part stands in for the new camera itself (see "the camera"): it reads the pairing
// payload from the QR code it is shown or the sound it hears, joins the network if it can, binds
// itself at the vendor server with the add token (api/device/bind_by_token under the base URL of
// the system property ubia.api.base) and answers on the phone's socket. Over BLE it answers the
// frames the app advertises (cameraAdvert, cameraHearsBle); carrying the adverts between the two
// is the radio's part (a test's).
package com.sylato.IOTC;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.sylato.bean.DeviceInfo;

public class WiFiDirectConfig {
    private static final List<IRegisterUBIAListener> listeners = new CopyOnWriteArrayList<>();
    private static DatagramSocket socket;
    private static Thread receiver;

    public static void registerUBICListener(IRegisterUBIAListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregisterUBICListener(IRegisterUBIAListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listens for the camera's answer for at most timeoutMs. The ssid and key are what the app
     * sends to the camera by QR code or sound; the socket only receives.
     */
    public static synchronized int StartnetConfig(String uid, String ssid, String key, int timeoutMs, int mode) {
        StopConfig();
        try {
            final DatagramSocket s = new DatagramSocket(0);
            socket = s;
            final long deadline = System.currentTimeMillis() + timeoutMs;
            receiver = new Thread("WiFiDirectConfig") {
                @Override
                public void run() {
                    byte[] buf = new byte[512];
                    while (!s.isClosed() && System.currentTimeMillis() < deadline) {
                        try {
                            s.setSoTimeout(500);
                            DatagramPacket packet = new DatagramPacket(buf, buf.length);
                            s.receive(packet);
                            int len = 0;
                            while (len < packet.getLength() && buf[len] != 0) {
                                len++;
                            }
                            DeviceInfo info = new DeviceInfo();
                            info.UID = new String(buf, 0, len, "US-ASCII").trim();
                            Map<String, String> f = fields(new String(buf, Math.min(len + 1, packet.getLength()),
                                    Math.max(0, packet.getLength() - len - 1), "US-ASCII"));
                            info.hardware_pkg = intField(f, "pkg", 0);
                            info.pcb = intField(f, "pcb", 0);
                            info.ip = f.get("ip");
                            info.gateway = f.get("gateway");
                            info.mac = f.get("mac");
                            for (IRegisterUBIAListener l : listeners) {
                                l.CallbackNetConfigStatus(intField(f, "state", 1), intField(f, "reason", 0), info,
                                        intField(f, "opcode", 0));
                            }
                        } catch (SocketTimeoutException e) {
                            // keep waiting until the deadline
                        } catch (Exception e) {
                            break;
                        }
                    }
                    s.close();
                }
            };
            receiver.start();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static synchronized void StopConfig() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
        receiver = null;
    }

    /** The local port the camera answers to, 0 while no configuration runs. */
    public static synchronized short GetSocketSrcPort() {
        DatagramSocket s = socket;
        return s == null || s.isClosed() ? 0 : (short) s.getLocalPort();
    }

    /**
     * The address the camera answers to, as an int, highest byte first: 127.0.0.1, since the
     * stand-in camera runs on the same machine as the app.
     */
    public static int GetSocketSrcIPAddr() {
        return 0x7F000001;
    }

    private static Map<String, String> fields(String text) {
        Map<String, String> m = new HashMap<>();
        for (String part : text.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                m.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
        }
        return m;
    }

    private static int intField(Map<String, String> m, String name, int def) {
        try {
            return m.containsKey(name) ? Integer.decode(m.get(name)) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // ---- the camera ----

    /** The camera in the room until cameraSetup says otherwise. */
    public static final String DEFAULT_CAMERA_UID = "STANDINCAMWIFI000001";
    /** pcb bit of a camera that binds itself at the server with the add token. */
    public static final int PCB_TOKEN_BIND = 0x01000000;

    private static volatile String cameraUid = DEFAULT_CAMERA_UID;
    private static volatile String roomSsid;
    private static volatile String roomPassword;
    private static volatile boolean cameraListens = true;
    private static volatile String lastPayload;

    /**
     * Which camera waits to be paired and the Wi-Fi it can join (ssid null: it joins whatever
     * network it is given). Forgets the last payload, so the camera is fresh out of the box.
     */
    public static synchronized void cameraSetup(String uid, String ssid, String password) {
        bleParts[0] = null;
        bleParts[1] = null;
        bleBindCode = 0;
        cameraUid = uid;
        roomSsid = ssid;
        roomPassword = password;
        cameraListens = true;
        lastPayload = null;
    }

    /** Whether the camera's microphone picks up the pairing sound. */
    public static void cameraListens(boolean listens) {
        cameraListens = listens;
    }

    /** The symbols of a pairing sound played near the camera (voice.encoder.VoicePlayer). */
    public static void cameraHears(String symbols) {
        if (!cameraListens) {
            return;
        }
        String payload = voice.encoder.DataEncoder.decodeString(symbols);
        if (payload != null) {
            cameraReceives(payload, false);
        }
    }

    /**
     * The phone's screen held before the camera's lens: a picture of argb pixels, row by row.
     * Returns whether the camera found a QR code in it.
     */
    public static boolean cameraSees(int[] argb, int width, int height) {
        try {
            com.google.zxing.LuminanceSource source = new com.google.zxing.RGBLuminanceSource(width, height, argb);
            java.util.Map<com.google.zxing.DecodeHintType, Object> hints = new java.util.EnumMap<>(com.google.zxing.DecodeHintType.class);
            hints.put(com.google.zxing.DecodeHintType.CHARACTER_SET, "utf-8");
            // the phone's screen fills the view: the code alone, with its quiet zone
            hints.put(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE);
            String text = new com.google.zxing.qrcode.QRCodeReader().decode(
                    new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source)), hints).getText();
            cameraReceives(text, true);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Payload: SSID length as ('0' + bytes), SSID, key length as ('0' + chars), key, the phone's
     * port (4 hex digits) and address (8 hex digits) in network byte order as the phone's
     * htons/htonl give them, then the add token: from a QR code '0' + (zone & 0x0f) and the
     * token, from sound one char packing zone << 4 with the token's first hex digit, then the
     * rest of the token.
     */
    private static void cameraReceives(final String payload, final boolean fromQr) {
        synchronized (WiFiDirectConfig.class) {
            if (payload.equals(lastPayload)) {
                return;
            }
            lastPayload = payload;
        }
        final String uid = cameraUid;
        final String ssidOk = roomSsid;
        final String passwordOk = roomPassword;
        Thread camera = new Thread("stand-in camera pairing") {
            @Override
            public void run() {
                try {
                    byte[] b = payload.getBytes(StandardCharsets.UTF_8);
                    int p = 0;
                    int ssidLen = b[p++] - '0';
                    String ssid = new String(b, p, ssidLen, StandardCharsets.UTF_8);
                    p += ssidLen;
                    String rest = new String(b, p, b.length - p, StandardCharsets.UTF_8);
                    int keyLen = rest.charAt(0) - '0';
                    String key = rest.substring(1, 1 + keyLen);
                    rest = rest.substring(1 + keyLen);
                    int port = Integer.reverseBytes(Integer.parseInt(rest.substring(0, 4), 16)) >>> 16;
                    int ip = Integer.reverseBytes((int) Long.parseLong(rest.substring(4, 12), 16));
                    String tokenPart = rest.substring(12);
                    String token = "";
                    if (!tokenPart.isEmpty()) {
                        if (fromQr) {
                            token = tokenPart.substring(1);
                        } else {
                            int first = tokenPart.charAt(0) & 0x0F;
                            token = Character.forDigit(first, 16) + tokenPart.substring(1);
                        }
                    }
                    InetAddress phone = InetAddress.getByAddress(java.nio.ByteBuffer.allocate(4).putInt(ip).array());
                    if (ssidOk != null && !(ssidOk.equals(ssid) && String.valueOf(passwordOk).equals(key))) {
                        // cannot join the Wi-Fi: no address, reason 1
                        answer(phone, port, uid, "state=1;reason=1;pcb=" + PCB_TOKEN_BIND + ";ip=0.0.0.0;gateway=0.0.0.0");
                        return;
                    }
                    if (token.isEmpty()) {
                        // a camera given no token waits for the app to log in and set it up
                        answer(phone, port, uid, "state=1;reason=0;pkg=0;pcb=0;ip=127.0.0.1;gateway=127.0.0.1");
                        return;
                    }
                    int code = bindByToken(token, uid);
                    answer(phone, port, uid, "state=1;reason=" + (code == 0 ? 0 : 2) + ";opcode=" + code + ";pcb="
                            + PCB_TOKEN_BIND + ";ip=127.0.0.1;gateway=127.0.0.1");
                } catch (Exception e) {
                    System.out.println("[stand-in camera] unreadable pairing payload: " + e);
                }
            }
        };
        camera.setDaemon(true);
        camera.start();
    }

    // BLE pairing: the app advertises frames [type][1][uid prefix 6][...] and the camera answers
    // with adverts of the same shape (type + 1). SSID (F2) and password (F4) come in 16-byte
    // segments: byte 9 the whole length, byte 10 the segment, the bytes from 11; the camera asks
    // for the next segment with status 1 and says 0 when it has all. F6/FA carry the zone (8, 9)
    // and the add token (from 10): the camera joins the Wi-Fi (a 4G camera, FA, needs none),
    // binds itself and answers F7 with result 0, or 0xff and the error code. F8 asks again.

    private static final int BLE_MAGIC = 0x7E6D915F;
    private static final byte[][] bleParts = new byte[2][];
    private static int bleSeq;

    /** The advert the camera sends while it waits to be paired (type F1). */
    public static synchronized byte[] cameraAdvert() {
        byte[] f = new byte[17];
        f[0] = (byte) 0xF1;
        f[1] = 1;
        System.arraycopy(blePrefix(), 0, f, 2, 6);
        System.arraycopy(java.nio.ByteBuffer.allocate(4).putInt(BLE_MAGIC).array(), 0, f, 8, 4);
        f[13] = 7; // model number 7, big-endian at 12
        f[14] = 0; // Wi-Fi camera
        f[15] = 0; // waiting to be paired
        f[16] = 0; // device status: ready
        return f;
    }

    /** The camera's answer to a frame the app advertised, or null when it is not for it. */
    public static synchronized byte[] cameraHearsBle(byte[] frame) {
        if (frame == null || frame.length < 8 || !java.util.Arrays.equals(java.util.Arrays.copyOfRange(frame, 2, 8), blePrefix())) {
            return null;
        }
        int type = frame[0] & 0xFF;
        if (type == 0xF2 || type == 0xF4) {
            int part = type == 0xF2 ? 0 : 1;
            int total = frame[9] & 0xFF;
            int seg = frame[10];
            byte[] got = bleParts[part] == null || bleParts[part].length != total ? new byte[total] : bleParts[part];
            int n = Math.min(16, Math.max(0, total - seg * 16));
            System.arraycopy(frame, 11, got, seg * 16, Math.min(n, frame.length - 11));
            bleParts[part] = got;
            boolean complete = seg * 16 + n >= total;
            return bleReply(type + 1, new byte[]{(byte) bleSeq++, (byte) (complete ? 0 : 1)});
        }
        if (type == 0xF6 || type == 0xFA || type == 0xF8) {
            int code = 0;
            if (type != 0xF8) {
                String ssid = bleParts[0] == null ? "" : new String(bleParts[0], StandardCharsets.UTF_8);
                String key = bleParts[1] == null ? "" : new String(bleParts[1], StandardCharsets.UTF_8);
                if (type == 0xF6 && roomSsid != null && !(roomSsid.equals(ssid) && String.valueOf(roomPassword).equals(key))) {
                    code = 1; // cannot join the Wi-Fi
                } else {
                    code = bindByToken(new String(frame, 10, frame.length - 10, StandardCharsets.US_ASCII).trim(), cameraUid);
                }
                bleBindCode = code;
            } else {
                code = bleBindCode;
            }
            if (code == 0) {
                return bleReply(0xF7, new byte[]{0});
            }
            byte[] r = new byte[5];
            r[0] = (byte) 0xFF;
            r[1] = (byte) (code >> 8);
            r[2] = (byte) code;
            return bleReply(0xF7, r);
        }
        return null;
    }

    private static int bleBindCode;

    private static byte[] blePrefix() {
        byte[] p = new byte[6];
        byte[] u = cameraUid.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(u, 0, p, 0, Math.min(6, u.length));
        return p;
    }

    private static byte[] bleReply(int type, byte[] body) {
        byte[] f = new byte[8 + body.length];
        f[0] = (byte) type;
        f[1] = 1;
        System.arraycopy(blePrefix(), 0, f, 2, 6);
        System.arraycopy(body, 0, f, 8, body.length);
        return f;
    }

    private static void answer(InetAddress phone, int port, String uid, String fields) throws java.io.IOException {
        byte[] u = uid.getBytes(StandardCharsets.US_ASCII);
        byte[] f = fields.getBytes(StandardCharsets.US_ASCII);
        byte[] data = new byte[u.length + 1 + f.length];
        System.arraycopy(u, 0, data, 0, u.length);
        System.arraycopy(f, 0, data, u.length + 1, f.length);
        try (DatagramSocket s = new DatagramSocket()) {
            s.send(new DatagramPacket(data, data.length, phone, port));
        }
    }

    /** The vendor server's answer code, -1 when it cannot be reached. */
    private static int bindByToken(String token, String uid) {
        String base = System.getProperty("ubia.api.base");
        if (base == null || base.isEmpty()) {
            return -1;
        }
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                    (base.endsWith("/") ? base : base + "/") + "api/device/bind_by_token").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            String body = "{\"temp_token\":\"" + token + "\",\"device_uid\":\"" + uid + "\",\"login_pwd\":\"admin\"}";
            try (java.io.OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            java.io.ByteArrayOutputStream reply = new java.io.ByteArrayOutputStream();
            try (java.io.InputStream in = c.getInputStream()) {
                byte[] buf = new byte[1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    reply.write(buf, 0, n);
                }
            }
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"code\"\\s*:\\s*(-?\\d+)")
                    .matcher(reply.toString("UTF-8"));
            return m.find() ? Integer.parseInt(m.group(1)) : -1;
        } catch (Exception e) {
            System.out.println("[stand-in camera] bind failed: " + e);
            return -1;
        }
    }
}
