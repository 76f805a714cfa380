// Part of the vendor-server stand-in: the pictures of a camera's PTZ presets. snap_put hands out
// an upload URL (files/<id>, see FileRoutes) per preset, snap_confirm records the uploaded picture
// for the preset, snap_get lists a camera's presets with their picture URLs, snap_delete forgets
// them. Only the camera's owner or an accepted share may use them.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.UbiaServer.Reply;
import stubserver.UbiaServer.Req;

/**
 * Keeps the preset pictures in a map built once per register call, keyed by camera uid and then by
 * preset index, and shared by the four routes under the store's lock. A picture is made by
 * snap_put, which draws a fresh file id. It shows in snap_get only after snap_confirm finds that
 * file in store.files. A put on an index that is already taken replaces the entry with a new file
 * id. A missing ptz_index counts as 0 on put but as -1 on confirm and delete.
 */
public final class PresetRoutes {
    private PresetRoutes() {
    }

    /** One preset picture: confirmed once the app said the upload is done. */
    static class Snap {
        String deviceUid;
        int index;
        String name = "";
        String fileId;
        boolean confirmed;
    }

    public static void register(UbiaServer server) {
        Store store = server.store();
        // camera uid -> preset index -> picture
        Map<String, Map<Integer, Snap>> snaps = new LinkedHashMap<>();

        server.route("api/preset/snap_put", req -> {
            synchronized (store) {
                Store.Account a = req.user();
                if (a == null) {
                    return Reply.error(Codes.TOKEN_INVALID, "invalid token");
                }
                List<Map<String, Object>> out = new ArrayList<>();
                for (JsonObject item : items(req)) {
                    String uid = str(item, "device_uid");
                    if (!mayUse(store, a, uid)) {
                        return Reply.error(Codes.BAD_REQUEST, "no such device");
                    }
                    Snap s = new Snap();
                    s.deviceUid = uid;
                    s.index = item.has("ptz_index") ? item.get("ptz_index").getAsInt() : 0;
                    s.name = str(item, "name");
                    s.fileId = "preset" + Crypto.randomHex(8);
                    snapsOf(snaps, uid).put(s.index, s);
                    Map<String, Object> m = describe(req, s);
                    out.add(m);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("ptz_snaps", out);
                return Reply.ok(data);
            }
        });

        server.route("api/preset/snap_confirm", req -> {
            synchronized (store) {
                Store.Account a = req.user();
                if (a == null) {
                    return Reply.error(Codes.TOKEN_INVALID, "invalid token");
                }
                for (JsonObject item : items(req)) {
                    String uid = str(item, "device_uid");
                    Snap s = mayUse(store, a, uid) ? snapsOf(snaps, uid).get(item.has("ptz_index") ? item.get("ptz_index").getAsInt() : -1) : null;
                    if (s == null || !store.files.containsKey(s.fileId)) {
                        return Reply.error(Codes.BAD_REQUEST, "nothing uploaded for this preset");
                    }
                    s.confirmed = true;
                    if (!str(item, "name").isEmpty()) {
                        s.name = str(item, "name");
                    }
                }
                return Reply.ok();
            }
        });

        server.route("api/preset/snap_get", req -> {
            synchronized (store) {
                Store.Account a = req.user();
                if (a == null) {
                    return Reply.error(Codes.TOKEN_INVALID, "invalid token");
                }
                String uid = req.str("device_uid");
                if (!mayUse(store, a, uid)) {
                    return Reply.error(Codes.BAD_REQUEST, "no such device");
                }
                List<Map<String, Object>> out = new ArrayList<>();
                for (Snap s : snapsOf(snaps, uid).values()) {
                    if (s.confirmed) {
                        out.add(describe(req, s));
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("ptz_snaps", out);
                return Reply.ok(data);
            }
        });

        server.route("api/preset/snap_delete", req -> {
            synchronized (store) {
                Store.Account a = req.user();
                if (a == null) {
                    return Reply.error(Codes.TOKEN_INVALID, "invalid token");
                }
                for (JsonObject item : items(req)) {
                    String uid = str(item, "device_uid");
                    if (!mayUse(store, a, uid)) {
                        return Reply.error(Codes.BAD_REQUEST, "no such device");
                    }
                    Snap s = snapsOf(snaps, uid).remove(item.has("ptz_index") ? item.get("ptz_index").getAsInt() : -1);
                    if (s != null) {
                        store.files.remove(s.fileId);
                    }
                }
                return Reply.ok();
            }
        });
    }

    private static Map<Integer, Snap> snapsOf(Map<String, Map<Integer, Snap>> snaps, String uid) {
        Map<Integer, Snap> m = snaps.get(uid);
        if (m == null) {
            m = new LinkedHashMap<>();
            snaps.put(uid, m);
        }
        return m;
    }

    private static boolean mayUse(Store store, Store.Account a, String uid) {
        for (Store.Device d : store.devicesOf(a)) {
            if (d.uid.equals(uid)) {
                return true;
            }
        }
        return false;
    }

    private static List<JsonObject> items(Req req) {
        List<JsonObject> list = new ArrayList<>();
        JsonElement items = req.json().get("items");
        if (items != null && items.isJsonArray()) {
            for (JsonElement e : items.getAsJsonArray()) {
                if (e.isJsonObject()) {
                    list.add(e.getAsJsonObject());
                }
            }
        }
        return list;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Map<String, Object> describe(Req req, Snap s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("device_uid", s.deviceUid);
        m.put("ptz_index", s.index);
        m.put("name", s.name);
        m.put("snap_url", req.baseUrl() + "files/" + s.fileId);
        m.put("bucket", "presets");
        m.put("cloud_provider", "standin");
        return m;
    }
}
