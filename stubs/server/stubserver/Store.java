// Part of the vendor-server stand-in: everything the server knows, kept in memory. Shared by all
// route areas; each area reads and changes it under the store's lock (synchronized on the store).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Store {

    public static class Account {
        public String account;
        public String passwordHash;
        public String uuid;
        public String kuid;
        public String nickName = "";
        public String lbsCode = "";
        public int accountType;
        public int emailAuth;
        public String wxCode;
        public final Map<String, String> friendRemarks = new LinkedHashMap<>();
    }

    /** A login: token and the secret requests are signed with. */
    public static class Session {
        public String token;
        public String secret;
        public String account;
    }

    /** A temporary token handed out before login (register, reset password). */
    public static class TempToken {
        public String token;
        public String secret;
        public String captcha;
    }

    public static class Family {
        public int id;
        public String owner;
        public int type;
        public String name = "";
        public String countryCode = "";
        public String province = "";
        public String city = "";
        public String addr1 = "";
        public String addr2 = "";
        public String zipCode = "";
        public int lbsCode;
        public int zoneId;
        public double latitude;
        public double longitude;
    }

    public static class Device {
        public String uid;
        public String owner;
        public String name = "";
        public String loginId = "admin";
        public String loginPwd = "";
        public String location = "";
        public int familyId;
        public int zoneId;
        public String modelNum = "0";
        public long devFunc;
        public List<Integer> devFuncEx = new ArrayList<>();
        public int type;
        public String iccId = "";
        public int timeDiff;
        public int enableDst;
        public int notice = 1;
        public int alexaStatus;
        public long addUtc;
        public int onlineState;
        public long latestActiveUtc;
        public int battery;
        public boolean charging;
        public int signal;
        public String firmware = "";
        /** the 4G card (iccId): data left in MB and end of its plan (UTC seconds, 0 = none) */
        public double cardDataLeftMb = 1024;
        public long cardExpireUtc;
        /** the card is the vendor's own (card_info.is_ubia_card) */
        public boolean vendorCard;
    }

    /** A firmware release of a camera model, as the firmware check offers it. */
    public static class Firmware {
        public String version = "";
        public String description = "";
        public String md5 = "";
        public String fileName = "";
        public int fileType;
        public int fileSize;
        public boolean required;
    }

    /** A device shared by its owner with another account; state 0 pending, 1 accepted, 2 declined. */
    public static class Share {
        public String uuid;
        public String deviceUid;
        public String from;
        public String to;
        public String permissions = "";
        public int state;
        public long createdUtc;
    }

    /** An add-device request: the app polls it while the camera binds itself with tempToken. */
    public static class AddRequest {
        public String requestId;
        public String tempToken;
        public String account;
        public int familyId;
        public String name = "";
        public int status;
        public String deviceUid = "";
        public long devFunc;
    }

    public static class StoredFile {
        public String id;
        public String contentType;
        public byte[] data;
    }

    private final UbiaServer server;
    private final AtomicInteger ids = new AtomicInteger(1000);

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new LinkedHashMap<>();
    public final Map<String, TempToken> tempTokens = new LinkedHashMap<>();
    /** "type:account" -> code sent by mail/SMS (type 1 register, 2 reset password) */
    public final Map<String, String> codes = new LinkedHashMap<>();
    /** "type:account" whose code was checked and not yet used */
    public final Map<String, Boolean> verified = new LinkedHashMap<>();
    public final Map<Integer, Family> families = new LinkedHashMap<>();
    public final Map<String, Device> devices = new LinkedHashMap<>();
    public final Map<String, Share> shares = new LinkedHashMap<>();
    public final Map<String, AddRequest> addRequests = new LinkedHashMap<>();
    public final Map<String, StoredFile> files = new LinkedHashMap<>();
    /** events the app reported (logs, push acks, bind errors) */
    public final List<String> reports = new ArrayList<>();
    /** newest app version offered by the version check; empty means none newer */
    public String latestAppVersion = "";
    public String latestAppReleaseInfo = "";
    /** firmware released per camera model number (the check's pkid), oldest first */
    public final Map<String, List<Firmware>> firmware = new LinkedHashMap<>();

    Store(UbiaServer server) {
        this.server = server;
    }

    public int nextId() {
        return ids.incrementAndGet();
    }

    public synchronized Account accountForToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        Session s = sessions.get(token);
        return s == null ? null : accounts.get(s.account);
    }

    public synchronized Account accountByUuid(String uuid) {
        for (Account a : accounts.values()) {
            if (a.uuid.equals(uuid)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account createAccount(String account, String passwordHash) {
        Account a = new Account();
        a.account = account;
        a.passwordHash = passwordHash;
        a.uuid = Crypto.randomHex(8);
        a.kuid = String.valueOf(nextId());
        accounts.put(account, a);
        return a;
    }

    public synchronized Session login(Account a) {
        Session s = new Session();
        s.token = Crypto.randomHex(16);
        s.secret = Crypto.randomHex(16);
        s.account = a.account;
        sessions.put(s.token, s);
        return s;
    }

    public synchronized StoredFile putFile(String contentType, byte[] data) {
        StoredFile f = new StoredFile();
        f.id = Crypto.randomHex(8);
        f.contentType = contentType;
        f.data = data;
        files.put(f.id, f);
        return f;
    }

    /** Devices the account owns or has accepted as a share, in adding order. */
    public synchronized List<Device> devicesOf(Account a) {
        List<Device> list = new ArrayList<>();
        for (Device d : devices.values()) {
            if (a.account.equals(d.owner)) {
                list.add(d);
            }
        }
        for (Share s : shares.values()) {
            Device d = devices.get(s.deviceUid);
            if (d != null && s.state == 1 && a.account.equals(s.to) && !list.contains(d)) {
                list.add(d);
            }
        }
        return list;
    }

    public synchronized Share acceptedShare(Account a, Device d) {
        for (Share s : shares.values()) {
            if (s.state == 1 && s.deviceUid.equals(d.uid) && a.account.equals(s.to)) {
                return s;
            }
        }
        return null;
    }
}
