// Part of the vendor-server stand-in: families (install places), devices and shares. Device
// lists/infos in the shapes the camera list parses, adding a device directly or through an add
// token that the camera redeems (api/device/bind_by_token, called by the camera's stand-in or a
// test), device edits, push switch, dynamic state, 4G card state and data plans, the firmware
// check, shares (add, a camera's list, cancel, the permission table, confirm, pending list), and
// the older signed api/cloud device calls.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.UbiaServer.Reply;
import stubserver.UbiaServer.Req;

public final class DeviceRoutes {
    private DeviceRoutes() {
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static Reply tokenInvalid() {
        return Reply.error(Codes.TOKEN_INVALID, "invalid token");
    }

    public static void register(UbiaServer server) {
        Store store = server.store();

        /* ---------- families ---------- */

        UbiaServer.Route addFamily = req -> {
            synchronized (store) {
                Store.Account a = req.user();
                if (a == null) {
                    return tokenInvalid();
                }
                Store.Family f = new Store.Family();
                f.id = store.nextId();
                f.owner = a.account;
                f.type = req.integer("type", 0);
                f.name = req.str("name");
                f.countryCode = req.str("country_code");
                f.province = req.str("province");
                f.city = req.str("city");
                f.addr1 = req.str("addr1");
                f.addr2 = req.str("addr2");
                f.zipCode = req.str("zip_code");
                f.lbsCode = req.integer("lbs_code", 0);
                f.zoneId = f.lbsCode;
                if (req.json().has("geo_info") && req.json().get("geo_info").isJsonObject()) {
                    f.latitude = req.json().getAsJsonObject("geo_info").has("latitude") ? req.json().getAsJsonObject("geo_info").get("latitude").getAsDouble() : 0;
                    f.longitude = req.json().getAsJsonObject("geo_info").has("longitude") ? req.json().getAsJsonObject("geo_info").get("longitude").getAsDouble() : 0;
                }
                store.families.put(f.id, f);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("id", f.id);
                data.put("location_id", f.id);
                data.put("zone_id", f.zoneId);
                return Reply.ok(data);
            }
        };
        server.route("api/family/add", addFamily);
        server.route("api/family/add_location", addFamily);

        server.route("api/family/list", req -> {
            synchronized (store) {
                Store.Account a = req.user();
                if (a == null) {
                    return tokenInvalid();
                }
                List<Map<String, Object>> list = new ArrayList<>();
                for (Store.Family f : store.families.values()) {
                    if (a.account.equals(f.owner)) {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("id", f.id);
                        m.put("name", f.name);
                        m.put("country_code", f.countryCode);
                        m.put("province", f.province);
                        m.put("city", f.city);
                        m.put("addr_1", f.addr1);
                        m.put("addr_2", f.addr2);
                        m.put("zip_code", f.zipCode);
                        m.put("zone_id", f.zoneId);
                        m.put("lbs_code", f.lbsCode);
                        list.add(m);
                    }
                }
                return Reply.ok(list);
            }
        });

        /* ---------- device lists ---------- */

        server.route("api/device/list", req -> {
            synchronized (store) {
                Store.Account a = req.user();
                if (a == null) {
                    return tokenInvalid();
                }
                List<Map<String, Object>> items = new ArrayList<>();
                List<Map<String, Object>> infos = new ArrayList<>();
                for (Store.Device d : store.devicesOf(a)) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("device_uid", d.uid);
                    item.put("device_name", d.name);
                    item.put("add_utc", d.addUtc);
                    item.put("alexa_status", d.alexaStatus);
                    item.put("zone_id", d.zoneId);
                    items.add(item);
                    infos.add(info(store, a, d));
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("items", items);
                data.put("infos", infos);
                data.put("firmware_ver", firmwareVersions(store.devicesOf(a)));
                return Reply.ok(data);
            }
        });

        server.route("api/device/my_list", req -> {
            synchronized (store) {
                Store.Account a = req.user();
                if (a == null) {
                    return tokenInvalid();
                }
                List<Map<String, Object>> list = new ArrayList<>();
                for (Store.Device d : store.devicesOf(a)) {
                    Store.Account owner = store.accounts.get(d.owner);
                    Store.Share share = store.acceptedShare(a, d);
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("device_uid", d.uid);
                    m.put("name", d.name);
                    m.put("cam_user", d.loginId);
                    m.put("cam_pwd", d.loginPwd);
                    m.put("location", d.location);
                    m.put("belong", owner == null ? "" : owner.uuid);
                    m.put("owner", share == null ? 1 : 0);
                    m.put("permissions", share == null ? "" : share.permissions);
                    m.put("role_name", "");
                    m.put("status", d.onlineState);
                    m.put("zone_id", d.zoneId);
                    m.put("family", d.familyId);
                    m.put("alexa_status", d.alexaStatus);
                    m.put("icc_id", d.iccId);
                    m.put("dev_func", d.devFunc);
                    m.put("dev_func_ex", funcEx(d));
                    m.put("notice", d.notice);
                    m.put("time_diff", d.timeDiff);
                    m.put("enable_dst", d.enableDst);
                    m.put("type", d.type);
                    m.put("model_num", d.modelNum);
                    m.put("add_time", d.addUtc);
                    m.put("battery", d.battery);
                    m.put("battery_flag", d.charging);
                    m.put("signal", d.signal);
                    list.add(m);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("list", list);
                data.put("firmware_ver", firmwareVersions(store.devicesOf(a)));
                return Reply.ok(data);
            }
        });

        server.route("api/device/info", req -> {
            synchronized (store) {
                Store.Account a = req.user();
                if (a == null) {
                    return tokenInvalid();
                }
                List<String> uids = strings(req.json().get("uids"));
                List<Map<String, Object>> items = new ArrayList<>();
                for (Store.Device d : store.devicesOf(a)) {
                    if (uids.contains(d.uid)) {
                        Map<String, Object> m = info(store, a, d);
                        m.put("device_name", d.name);
                        m.put("add_utc", d.addUtc);
                        m.put("alexa_status", d.alexaStatus);
                        m.put("zone_id", d.zoneId);
                        m.put("is_panoramic_device", d.type == 2);
                        items.add(m);
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("items", items);
                return Reply.ok(data);
            }
        });

        server.route("api/device/foreground_aggregate", req -> {
            synchronized (store) {
                Store.Account a = req.user();
                if (a == null) {
                    return tokenInvalid();
                }
                List<String> uids = new ArrayList<>();
                if (req.json().has("req_get_dynamic_info") && req.json().get("req_get_dynamic_info").isJsonObject()) {
                    uids = strings(req.json().getAsJsonObject("req_get_dynamic_info").get("uids"));
                }
                List<Map<String, Object>> states = new ArrayList<>();
                for (Store.Device d : store.devicesOf(a)) {
                    if (uids.contains(d.uid)) {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("device_uid", d.uid);
                        m.put("online_state", String.valueOf(d.onlineState));
                        m.put("battery", d.battery);
                        m.put("battery_flag", d.charging);
                        m.put("signal", d.signal);
                        m.put("expire_utc", d.iccId.isEmpty() ? 0 : d.cardExpireUtc);
                        m.put("latest_active_utc", d.latestActiveUtc);
                        m.put("traffic_remain", 0);
                        m.put("traffic_end", 0);
                        states.add(m);
                    }
                }
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("dynamic_states", states);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("reply_get_dynamic_info", reply);
                return Reply.ok(data);
            }
        });

        /* ---------- adding devices ---------- */

        server.route("api/device/add_token", req -> {
            synchronized (store) {
                Store.Account a = req.user();
                if (a == null) {
                    return tokenInvalid();
                }
                Store.Family f = store.families.get(req.integer("family_id", 0));
                if (f == null || !a.account.equals(f.owner)) {
                    return Reply.error(Codes.FAMILY_INVALID, "no such family");
                }
                Store.AddRequest r = new Store.AddRequest();
                r.requestId = "req" + Crypto.randomHex(8);
                r.tempToken = "add" + Crypto.randomHex(8);
                r.account = a.account;
                r.familyId = f.id;
                r.name = req.str("name");
                store.addRequests.put(r.requestId, r);
                server.log("add-device token for " + a.account + ": " + r.tempToken + " (request " + r.requestId + ")");
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("temp_token", r.tempToken);
                data.put("request_id", r.requestId);
                data.put("zone_id", f.zoneId);
                return Reply.ok(data);
            }
        });

        // the camera, given the add token over Wi-Fi/QR/sound/BLE, registers itself with it
        server.route("api/device/bind_by_token", req -> {
            synchronized (store) {
                Store.AddRequest r = null;
                for (Store.AddRequest x : store.addRequests.values()) {
                    if (x.tempToken.equals(req.str("temp_token"))) {
                        r = x;
                    }
                }
                if (r == null) {
                    return Reply.error(Codes.TOKEN_INVALID, "invalid token");
                }
                String uid = req.str("device_uid");
                Store.Device d = store.devices.get(uid);
                r.deviceUid = uid;
                if (d != null && !r.account.equals(d.owner)) {
                    r.status = 2;
                    return Reply.error(Codes.DEVICE_BOUND_ELSEWHERE, "device belongs to another account");
                }
                if (d == null) {
                    d = new Store.Device();
                    d.uid = uid;
                    d.addUtc = now();
                    store.devices.put(uid, d);
                }
                d.owner = r.account;
                d.familyId = r.familyId;
                Store.Family f = store.families.get(r.familyId);
                d.zoneId = f == null ? 0 : f.zoneId;
                d.location = f == null ? "" : f.countryCode;
                d.name = r.name.isEmpty() ? uid : r.name;
                if (!req.str("model_num").isEmpty()) {
                    d.modelNum = req.str("model_num");
                }
                d.devFunc = req.integer("dev_func", 0);
                d.loginPwd = req.str("login_pwd");
                d.onlineState = 1;
                r.devFunc = d.devFunc;
                r.status = 1;
                server.log("device " + uid + " bound to " + r.account);
                return Reply.ok();
            }
        });

        server.route("api/device/query_add", req -> {
            synchronized (store) {
                Store.Account a = req.user();
                if (a == null) {
                    return tokenInvalid();
                }
                Store.AddRequest r = store.addRequests.get(req.str("request_id"));
                if (r == null || !a.account.equals(r.account)) {
                    return Reply.error(Codes.BAD_REQUEST, "no such request");
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("status", r.status);
                data.put("device_uid", r.deviceUid);
                data.put("dev_func", r.devFunc);
                data.put("alexa_is_bound", "0");
                data.put("alexa_service", "0");
                if (r.status == 2) {
                    com.google.gson.JsonObject obj = new com.google.gson.JsonObject();
                    obj.addProperty("code", Codes.DEVICE_BOUND_ELSEWHERE);
                    obj.addProperty("msg", "device belongs to another account");
                    obj.add("data", UbiaServer.GSON.toJsonTree(data));
                    return Reply.json(obj);
                }
                return Reply.ok(data);
            }
        });

        server.route("api/device/add", req -> {
            synchronized (store) {
                Store.Account a = req.user();
                if (a == null) {
                    return tokenInvalid();
                }
                String uid = req.str("device_uid");
                if (uid.isEmpty()) {
                    return Reply.error(Codes.BAD_REQUEST, "device_uid is empty");
                }
                Store.Family f = store.families.get(req.integer("family_id", 0));
                if (f == null || !a.account.equals(f.owner)) {
                    return Reply.error(Codes.FAMILY_INVALID, "no such family");
                }
                Store.Device d = store.devices.get(uid);
                if (d != null && !a.account.equals(d.owner)) {
                    return Reply.error(Codes.DEVICE_BOUND_ELSEWHERE, "device belongs to another account");
                }
                if (d == null) {
                    d = new Store.Device();
                    d.uid = uid;
                    d.addUtc = now();
                    store.devices.put(uid, d);
                }
                d.owner = a.account;
                d.familyId = f.id;
                d.zoneId = f.zoneId;
                d.name = req.str("name");
                d.location = req.str("location");
                d.loginId = req.str("login_id").isEmpty() ? "admin" : req.str("login_id");
                d.loginPwd = req.str("login_pwd");
                d.timeDiff = req.integer("time_diff", 0);
                d.enableDst = req.integer("enable_dst", 0);
                d.type = req.integer("type", 0);
                d.modelNum = req.str("model_num").isEmpty() ? "0" : req.str("model_num");
                d.devFunc = (long) Double.parseDouble(req.str("dev_func").isEmpty() ? "0" : req.str("dev_func"));
                d.devFuncEx = ints(req.json().get("dev_func_ex"));
                d.iccId = req.str("icc_id");
                d.firmware = req.str("ver_firmware");
                server.log("device " + uid + " added by " + a.account);
                Map<String, Object> alexa = new LinkedHashMap<>();
                alexa.put("alexa_id", "");
                alexa.put("status", 0);
                alexa.put("timestamp_end", 0);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("import", false);
                data.put("alexa", alexa);
                data.put("server_context", Arrays.asList(0, 0));
                return Reply.ok(data);
            }
        });

        server.route("api/device/update", req -> {
            synchronized (store) {
                Store.Account a = req.user();
                if (a == null) {
                    return tokenInvalid();
                }
                Store.Device d = store.devices.get(req.str("device_uid"));
                if (d == null) {
                    return Reply.error(Codes.BAD_REQUEST, "no such device");
                }
                if (!a.account.equals(d.owner)) {
                    return Reply.error(Codes.NO_PERMISSION, "not the owner");
                }
                if (req.json().has("name")) {
                    d.name = req.str("name");
                }
                if (req.json().has("login_pwd")) {
                    d.loginPwd = req.str("login_pwd");
                }
                if (req.json().has("location")) {
                    d.location = req.str("location");
                }
                if (req.json().has("family")) {
                    d.familyId = req.integer("family", d.familyId);
                }
                if (req.json().has("icc_id")) {
                    d.iccId = req.str("icc_id");
                }
                if (req.json().has("time_diff")) {
                    d.timeDiff = req.integer("time_diff", d.timeDiff);
                }
                if (req.json().has("enable_dst")) {
                    d.enableDst = req.integer("enable_dst", d.enableDst);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("import", false);
                return Reply.ok(data);
            }
        });

        server.route("api/device/notice", req -> {
            synchronized (store) {
                Store.Account a = req.user();
                if (a == null) {
                    return tokenInvalid();
                }
                Store.Device d = store.devices.get(req.str("device_uid"));
                if (d == null || !store.devicesOf(a).contains(d)) {
                    return Reply.error(Codes.BAD_REQUEST, "no such device");
                }
                d.notice = req.integer("type", d.notice);
                return Reply.ok();
            }
        });

        /* ---------- 4G cards ---------- */

        // the card of one of the account's cameras: data left, end of the plan, and the plans
        // that can be bought for it
        server.route("api/device/card_4g", req -> {
            synchronized (store) {
                Store.Account a = req.user();
                if (a == null) {
                    return tokenInvalid();
                }
                String iccId = req.str("icc_id");
                Store.Device card = null;
                for (Store.Device d : store.devicesOf(a)) {
                    if (!iccId.isEmpty() && iccId.equals(d.iccId)) {
                        card = d;
                    }
                }
                if (card == null) {
                    return Reply.error(Codes.BAD_REQUEST, "no such card");
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("data_left", card.cardDataLeftMb);
                data.put("expired_at", card.cardExpireUtc == 0 ? ""
                        : new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(card.cardExpireUtc * 1000)));
                data.put("expired_at_utc", card.cardExpireUtc);
                data.put("packages", CARD_PACKAGES);
                return Reply.ok(data);
            }
        });

        /* ---------- firmware ---------- */

        // the newest firmware released for the camera's model (pkid); with none, no data: the
        // app then says the camera is up to date
        server.route("api/device/check_version", req -> {
            synchronized (store) {
                if (req.user() == null) {
                    return tokenInvalid();
                }
                List<Store.Firmware> released = store.firmware.get(req.str("pkid"));
                if (released == null || released.isEmpty()) {
                    return Reply.ok();
                }
                Store.Firmware f = released.get(released.size() - 1);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("version", f.version);
                data.put("dsc", f.description);
                data.put("md5", f.md5);
                data.put("filename", f.fileName);
                data.put("file_type", f.fileType);
                data.put("file_size", f.fileSize);
                data.put("is_required", f.required);
                return Reply.ok(data);
            }
        });

        /* ---------- shares ---------- */

        // used by tests and the share screens: the owner shares a device with another account
        server.route("api/share/add", req -> {
            synchronized (store) {
                Store.Account a = req.user();
                if (a == null) {
                    return tokenInvalid();
                }
                Store.Device d = store.devices.get(req.str("device_uid"));
                if (d == null || !a.account.equals(d.owner)) {
                    return Reply.error(Codes.NO_PERMISSION, "not the owner");
                }
                Store.Account to = store.accounts.get(req.str("account").trim().toLowerCase());
                if (to == null) {
                    return Reply.error(Codes.ACCOUNT_NOT_EXIST, "account does not exist");
                }
                Store.Share s = new Store.Share();
                s.uuid = "shr" + Crypto.randomHex(8);
                s.deviceUid = d.uid;
                s.from = a.account;
                s.to = to.account;
                s.permissions = req.str("permissions");
                s.createdUtc = now();
                store.shares.put(s.uuid, s);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("uuid", s.uuid);
                return Reply.ok(data);
            }
        });

        // the accounts the owner shares a device with (pending or accepted), oldest first
        server.route("api/share/device_users", req -> {
            synchronized (store) {
                Store.Account a = req.user();
                if (a == null) {
                    return tokenInvalid();
                }
                Store.Device d = store.devices.get(req.str("device_uid"));
                if (d == null || !a.account.equals(d.owner)) {
                    return Reply.error(Codes.NO_PERMISSION, "not the owner");
                }
                java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
                List<Map<String, Object>> list = new ArrayList<>();
                for (Store.Share s : store.shares.values()) {
                    Store.Account to = store.accounts.get(s.to);
                    if (s.state != 2 && d.uid.equals(s.deviceUid) && to != null) {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("to_user_name", to.nickName);
                        m.put("to_user_account", to.account);
                        m.put("role_name", "");
                        m.put("create_at", f.format(new java.util.Date(s.createdUtc * 1000)));
                        list.add(m);
                    }
                }
                return Reply.ok(list);
            }
        });

        // the owner stops sharing a device with an account: the share is gone from both sides
        server.route("api/share/cancel", req -> {
            synchronized (store) {
                Store.Account a = req.user();
                if (a == null) {
                    return tokenInvalid();
                }
                Store.Device d = store.devices.get(req.str("device_uid"));
                if (d == null || !a.account.equals(d.owner)) {
                    return Reply.error(Codes.NO_PERMISSION, "not the owner");
                }
                String to = req.str("account").trim().toLowerCase();
                store.shares.values().removeIf(s -> d.uid.equals(s.deviceUid) && to.equals(s.to));
                return Reply.ok();
            }
        });

        // the permissions a share can give (PermissionUtil's numbers)
        server.route("api/share/permission_list", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            String[] names = {"ptz", "audio", "playback", "alarm", "message", "lock", "settings"};
            for (int i = 0; i < names.length; i++) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", i + 1);
                m.put("name", names[i]);
                list.add(m);
            }
            return Reply.ok(list);
        });

        server.route("api/share/pending_list", req -> {
            synchronized (store) {
                Store.Account a = req.user();
                if (a == null) {
                    return tokenInvalid();
                }
                List<Map<String, Object>> list = new ArrayList<>();
                for (Store.Share s : store.shares.values()) {
                    Store.Device d = store.devices.get(s.deviceUid);
                    if (s.state == 0 && a.account.equals(s.to) && d != null) {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("uuid", s.uuid);
                        m.put("name", d.name);
                        m.put("from_user", s.from);
                        list.add(m);
                    }
                }
                return Reply.ok(list);
            }
        });

        // type 1 accepts, 2 declines
        server.route("api/share/confirm", req -> {
            synchronized (store) {
                Store.Account a = req.user();
                if (a == null) {
                    return tokenInvalid();
                }
                Store.Share s = store.shares.get(req.str("uuid"));
                if (s == null || !a.account.equals(s.to)) {
                    return Reply.error(Codes.BAD_REQUEST, "no such share");
                }
                s.state = req.integer("type", 2) == 1 ? 1 : 2;
                return Reply.ok();
            }
        });

        /* ---------- older signed API: {state,reason} ---------- */

        server.route("api/cloud/add_device", req -> {
            synchronized (store) {
                Store.Account a = signedUser(store, req);
                if (a == null) {
                    return AccountRoutes.state(401);
                }
                String uid = req.str("device_uid");
                Store.Device d = store.devices.get(uid);
                if (d != null && !a.account.equals(d.owner)) {
                    return AccountRoutes.state(207);
                }
                if (d == null) {
                    d = new Store.Device();
                    d.uid = uid;
                    d.addUtc = now();
                    store.devices.put(uid, d);
                }
                d.owner = a.account;
                d.name = req.str("name");
                d.loginPwd = req.str("device_pwd");
                return AccountRoutes.state(0);
            }
        });

        server.route("api/cloud/add_device_record", req -> {
            synchronized (store) {
                Store.Account a = signedUser(store, req);
                if (a == null) {
                    return AccountRoutes.state(401);
                }
                String uid = req.str("device_uid");
                Store.Device d = store.devices.get(uid);
                if (d != null && !a.account.equals(d.owner)) {
                    return AccountRoutes.state(207);
                }
                if (d == null) {
                    d = new Store.Device();
                    d.uid = uid;
                    d.addUtc = now();
                    store.devices.put(uid, d);
                }
                d.owner = a.account;
                d.name = req.str("name");
                d.location = req.str("location");
                d.loginPwd = req.str("device_pwd");
                d.timeDiff = req.integer("time_diff", 0);
                d.familyId = req.integer("family_id", 0);
                d.iccId = req.str("icc_id");
                return AccountRoutes.state(0);
            }
        });

        server.route("api/cloud/voip_device_operate", req -> {
            synchronized (store) {
                Store.Account a = signedUser(store, req);
                Store.Device d = store.devices.get(req.str("device_uid"));
                if (a == null) {
                    return AccountRoutes.state(401);
                }
                return AccountRoutes.state(d != null && a.account.equals(d.owner) ? 0 : 404);
            }
        });
    }

    /** The data plans offered for every 4G card. */
    private static final List<Map<String, Object>> CARD_PACKAGES = Arrays.asList(
            cardPackage("1 GB / 30 days", "2.99", "3.99", "USD", "Valid for 30 days from top-up"),
            cardPackage("5 GB / 90 days", "9.99", "", "USD", "Valid for 90 days from top-up"),
            cardPackage("20 GB / 365 days", "29.99", "39.99", "USD", "Valid for one year from top-up"));

    private static Map<String, Object> cardPackage(String name, String price, String originalPrice, String currency, String note) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", name);
        m.put("price", price);
        m.put("original_price", originalPrice);
        m.put("currency", currency);
        m.put("note", note);
        return m;
    }

    /** True when the camera has a 4G card whose data is used up or whose plan has ended. */
    static boolean cardOut(Store.Device d) {
        return !d.iccId.isEmpty() && (d.cardDataLeftMb <= 0 || (d.cardExpireUtc > 0 && d.cardExpireUtc < now()));
    }

    /** The account of a request signed by api.CloudApi: X-Token plus HMAC-SHA1(timestamp + body, secret). */
    static Store.Account signedUser(Store store, Req req) {
        Store.Session s = store.sessions.get(req.header("X-Token"));
        if (s == null || !req.header("X-Signature").equals(Crypto.sign(req.header("X-Timestamp") + req.text(), s.secret))) {
            return null;
        }
        return store.accounts.get(s.account);
    }

    /** One device as the camera list's "infos" entry. */
    static Map<String, Object> info(Store store, Store.Account a, Store.Device d) {
        Store.Account owner = store.accounts.get(d.owner);
        Store.Share share = store.acceptedShare(a, d);
        Map<String, Object> dynamic = new LinkedHashMap<>();
        dynamic.put("online_state", d.onlineState);
        dynamic.put("latest_active_utc", d.latestActiveUtc);
        dynamic.put("battery", d.battery);
        dynamic.put("is_battery_charging", d.charging);
        dynamic.put("signal", d.signal);
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("icc_id", d.iccId);
        card.put("expire_utc", d.iccId.isEmpty() ? 0 : d.cardExpireUtc);
        // a used-up or ended card is reported as such; otherwise the traffic stays unreported
        if (cardOut(d)) {
            card.put("card_disable_reason", d.cardDataLeftMb <= 0 ? "overflow" : "expired");
            card.put("traffic_remain_mb", String.valueOf(Math.max(0, d.cardDataLeftMb)));
        }
        card.put("is_flag_import", false);
        card.put("is_ubia_card", d.vendorCard);
        card.put("policy_suggest_sync_traffic", false);
        card.put("lock", false);
        card.put("is_lock", false);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("device_uid", d.uid);
        m.put("dynamic_info", dynamic);
        m.put("card_info", card);
        m.put("belong_uid", owner == null ? "" : owner.uuid);
        m.put("device_user", d.loginId);
        m.put("device_pwd", d.loginPwd);
        m.put("is_cloud_storage_opened", false);
        m.put("dev_func", d.devFunc);
        m.put("dev_func_ex", funcEx(d));
        m.put("is_dst_enabled", d.enableDst == 1);
        m.put("address_id", d.familyId);
        m.put("location", d.location);
        m.put("model_num", d.modelNum);
        m.put("is_notice_enabled", d.notice == 1);
        m.put("permissions", share == null ? "" : share.permissions);
        m.put("product_id", 0);
        m.put("is_owner", share == null);
        m.put("device_type", d.type);
        m.put("has_ticket_service", false);
        m.put("time_diff", d.timeDiff);
        m.put("cur_work_mode", 0);
        m.put("want_work_mode", 0);
        return m;
    }

    /** The camera's extended function bytes; a camera reports four at least (zeros when none). */
    private static List<Integer> funcEx(Store.Device d) {
        List<Integer> list = new ArrayList<>(d.devFuncEx);
        while (list.size() < 4) {
            list.add(0);
        }
        return list;
    }

    private static List<Map<String, Object>> firmwareVersions(List<Store.Device> devices) {
        Map<String, String> byModel = new LinkedHashMap<>();
        for (Store.Device d : devices) {
            if (!d.firmware.isEmpty()) {
                byModel.put(d.modelNum, d.firmware);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, String> e : byModel.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("model_num", e.getKey());
            m.put("version", e.getValue());
            list.add(m);
        }
        return list;
    }

    private static List<String> strings(JsonElement e) {
        List<String> list = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : (JsonArray) e) {
                list.add(x.getAsString());
            }
        }
        return list;
    }

    private static List<Integer> ints(JsonElement e) {
        List<Integer> list = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : (JsonArray) e) {
                list.add(x.getAsInt());
            }
        }
        return list;
    }
}
