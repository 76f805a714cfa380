// Part of the vendor-server stand-in: each camera's cloud recordings and the storage behind them.
// api/cloud/upload stores one recording (a picture and a video, as the camera would put them in
// the cloud; used by tests and the camera's stand-in), api/cloud/list pages a device's recordings
// of a time window, api/cloud/calendar names the days of a month that have some, api/cloud/delete
// removes them, api/cloud/video_url hands out a signed URL of a stored file. The stored files are
// handed back by GET cloud/<key>?expires=..&sign=.. (the signed URLs, as Tencent COS would) and by
// GET s3/<bucket>/<key> (a path-style S3 GET, for the S3 client's stand-in in stubs/java).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import stubserver.UbiaServer.Reply;
import stubserver.UbiaServer.Req;

public final class CloudRoutes {
    /** Recordings per page of api/cloud/list. */
    static final int PAGE_SIZE = 20;
    /** How long a signed URL stays valid, in seconds. */
    static final int URL_LIFE = 3600;

    private CloudRoutes() {
    }

    /** One recording: its picture (img) and its video (the same path under /video, .mp4). */
    static class Recording {
        int id;
        String uuid;
        String deviceUid;
        int type;
        int status;
        int cp;
        String bucket;
        String endPoint;
        long eventTime;
        String img;
        String video;
    }

    /** The recordings and stored files of one server. */
    static class Cloud {
        final List<Recording> recordings = new ArrayList<>();
        /** devices that have put something in the cloud (they have the cloud service) */
        final Set<String> cloudDevices = new TreeSet<>();
        /** stored files by key, e.g. "UID/jpg/20261216_101010_0_15_1001.jpg" */
        final Map<String, Store.StoredFile> objects = new LinkedHashMap<>();
        final String secret = Crypto.randomHex(16);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public static void register(UbiaServer server) {
        Store store = server.store();
        Cloud cloud = new Cloud();

        server.route("api/cloud/upload", req -> {
            synchronized (store) {
                String uid = req.str("device_uid");
                Store.Device d = store.devices.get(uid);
                if (d == null) {
                    return Reply.error(Codes.BAD_REQUEST, "no such device");
                }
                Recording r = new Recording();
                r.id = store.nextId();
                r.uuid = Crypto.randomHex(8);
                r.deviceUid = uid;
                r.type = req.integer("type", 0);
                r.status = req.integer("status", 2);
                r.cp = req.integer("cp", 2);
                r.bucket = req.str("bucket_name").isEmpty() ? "icam-" + (r.cp == 1 ? "s3" : "cos") : req.str("bucket_name");
                r.endPoint = r.cp == 1 ? "us-west-1" : "ap-guangzhou";
                r.eventTime = req.integer("event_time", (int) now());
                int duration = req.integer("duration", 15);
                // The name is the camera's local time of the event: yyyyMMdd_HHmmss_type_duration_id.
                SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd_HHmmss");
                f.setTimeZone(TimeZone.getTimeZone("UTC"));
                String name = f.format(new Date((r.eventTime + d.timeDiff + d.enableDst * 3600L) * 1000L))
                        + "_" + r.type + "_" + duration + "_" + r.id;
                r.img = uid + "/jpg/" + name + ".jpg";
                r.video = uid + "/video/" + name + ".mp4";
                put(cloud, r.img, "image/jpeg", req.str("image"));
                put(cloud, r.video, "video/mp4", req.str("video"));
                cloud.recordings.add(r);
                cloud.cloudDevices.add(uid);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("id", r.id);
                data.put("uuid", r.uuid);
                data.put("img", r.img);
                data.put("video", r.video);
                return Reply.ok(data);
            }
        });

        server.route("api/cloud/list", req -> {
            synchronized (store) {
                Store.Account a = req.user();
                if (a == null) {
                    return Reply.error(Codes.TOKEN_INVALID, "invalid token");
                }
                List<String> uids = strings(req.json().get("device_uid"));
                long start = 0;
                long end = Long.MAX_VALUE;
                JsonElement ts = req.json().get("timestamp");
                if (ts != null && ts.isJsonArray() && ts.getAsJsonArray().size() == 2) {
                    start = ts.getAsJsonArray().get(0).getAsLong();
                    end = ts.getAsJsonArray().get(1).getAsLong();
                }
                int page = Math.max(1, req.integer("page", 1));
                List<Recording> found = new ArrayList<>();
                boolean service = false;
                for (String uid : uids) {
                    Store.Device d = store.devices.get(uid);
                    if (d == null || !store.devicesOf(a).contains(d)) {
                        continue;
                    }
                    service |= cloud.cloudDevices.contains(uid);
                    for (Recording r : cloud.recordings) {
                        if (r.deviceUid.equals(uid) && r.eventTime >= start && r.eventTime < end) {
                            found.add(r);
                        }
                    }
                }
                found.sort((x, y) -> Long.compare(y.eventTime, x.eventTime));
                List<Map<String, Object>> dataList = new ArrayList<>();
                for (int i = (page - 1) * PAGE_SIZE; i < found.size() && i < page * PAGE_SIZE; i++) {
                    dataList.add(item(cloud, req, found.get(i)));
                }
                Map<String, Object> count = new LinkedHashMap<>();
                count.put("total", found.size());
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("count", count);
                data.put("cloud", service ? 1 : 0);
                data.put("service", service);
                data.put("dataList", dataList);
                return Reply.ok(data);
            }
        });

        server.route("api/cloud/calendar", req -> {
            synchronized (store) {
                Store.Account a = req.user();
                if (a == null) {
                    return Reply.error(Codes.TOKEN_INVALID, "invalid token");
                }
                String uid = req.str("device_uid");
                String month = req.str("date");
                int timeDiff = req.integer("time_diff", 0);
                Store.Device d = store.devices.get(uid);
                Set<String> days = new TreeSet<>();
                if (d != null && store.devicesOf(a).contains(d)) {
                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                    f.setTimeZone(TimeZone.getTimeZone("UTC"));
                    for (Recording r : cloud.recordings) {
                        String day = f.format(new Date((r.eventTime + timeDiff) * 1000L));
                        if (r.deviceUid.equals(uid) && day.startsWith(month + "-")) {
                            days.add(day.substring(month.length() + 1));
                        }
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("date", month);
                data.put("days", days);
                return Reply.ok(data);
            }
        });

        server.route("api/cloud/delete", req -> {
            synchronized (store) {
                Store.Account a = req.user();
                if (a == null) {
                    return Reply.error(Codes.TOKEN_INVALID, "invalid token");
                }
                String uid = req.str("device_uid");
                Store.Device d = store.devices.get(uid);
                if (d == null || !a.account.equals(d.owner)) {
                    return Reply.error(Codes.NO_PERMISSION, "only the owner deletes recordings");
                }
                List<String> ids = strings(req.json().get("id"));
                int deleted = 0;
                for (Iterator<Recording> it = cloud.recordings.iterator(); it.hasNext(); ) {
                    Recording r = it.next();
                    if (r.deviceUid.equals(uid) && ids.contains(String.valueOf(r.id))) {
                        it.remove();
                        cloud.objects.remove(r.img);
                        cloud.objects.remove(r.video);
                        deleted++;
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("deleted", deleted);
                return Reply.ok(data);
            }
        });

        server.route("api/cloud/video_url", req -> {
            synchronized (store) {
                Store.Account a = req.user();
                if (a == null) {
                    return Reply.error(Codes.TOKEN_INVALID, "invalid token");
                }
                Store.Device d = store.devices.get(req.str("uid"));
                if (d == null || !store.devicesOf(a).contains(d)) {
                    return Reply.error(Codes.NO_PERMISSION, "not your device");
                }
                String key = req.str("image");
                if (!key.startsWith(d.uid + "/") || !cloud.objects.containsKey(key)) {
                    return Reply.error(Codes.BAD_REQUEST, "no such file");
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("video_url", signedUrl(cloud, req, key));
                return Reply.ok(data);
            }
        });

        server.routePrefix("cloud/", req -> {
            synchronized (store) {
                String key = req.path.substring("cloud/".length());
                long expires;
                try {
                    expires = Long.parseLong(req.query("expires"));
                } catch (NumberFormatException e) {
                    return Reply.status(403, "unsigned");
                }
                if (expires < now() || !Crypto.sign(key + "\n" + expires, cloud.secret).equals(req.query("sign"))) {
                    return Reply.status(403, "bad or expired signature");
                }
                Store.StoredFile f = cloud.objects.get(key);
                return f == null ? Reply.status(404, "no such file") : Reply.bytes(f.contentType, f.data);
            }
        });

        server.routePrefix("s3/", req -> {
            synchronized (store) {
                String rest = req.path.substring("s3/".length());
                int slash = rest.indexOf('/');
                String bucket = slash < 0 ? rest : rest.substring(0, slash);
                String key = slash < 0 ? "" : rest.substring(slash + 1);
                for (Recording r : cloud.recordings) {
                    if (r.cp == 1 && r.bucket.equals(bucket) && (key.equals(r.img) || key.equals(r.video))) {
                        Store.StoredFile f = cloud.objects.get(key);
                        return Reply.bytes(f.contentType, f.data);
                    }
                }
                return Reply.status(404, "NoSuchKey");
            }
        });
    }

    private static void put(Cloud cloud, String key, String contentType, String base64) {
        Store.StoredFile f = new Store.StoredFile();
        f.id = key;
        f.contentType = contentType;
        f.data = base64.isEmpty() ? new byte[0] : Base64.getDecoder().decode(base64);
        cloud.objects.put(key, f);
    }

    private static String signedUrl(Cloud cloud, Req req, String key) {
        long expires = now() + URL_LIFE;
        String sign = Crypto.sign(key + "\n" + expires, cloud.secret);
        return req.baseUrl() + "cloud/" + key + "?expires=" + expires + "&sign="
                + URLEncoder.encode(sign, StandardCharsets.UTF_8);
    }

    private static Map<String, Object> item(Cloud cloud, Req req, Recording r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", r.id);
        m.put("uuid", r.uuid);
        m.put("device_uid", r.deviceUid);
        m.put("type", r.type);
        m.put("status", r.status);
        m.put("img", r.img);
        m.put("realname", r.img.substring(r.img.lastIndexOf('/') + 1));
        m.put("cp", r.cp);
        m.put("cloud", 1);
        m.put("cloud_image_url", signedUrl(cloud, req, r.img));
        m.put("bucket_name", r.bucket);
        m.put("end_point", r.endPoint);
        m.put("event_time", r.eventTime);
        return m;
    }

    private static List<String> strings(JsonElement e) {
        List<String> list = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (JsonElement x : a) {
                if (x != null && !x.isJsonNull()) {
                    list.add(x.getAsString());
                }
            }
        } else if (e != null && e.isJsonPrimitive()) {
            list.add(e.getAsString());
        }
        return list;
    }
}
