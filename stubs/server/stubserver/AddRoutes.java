// Part of the vendor-server stand-in: what the add-camera screens ask besides the add token. The
// SIM cards of 4G cameras (recorded through api/oam/sim_card, as the factory or the carrier would:
// camera UID, ICCID, APN, data left, end of the paid period) answer the APN lookup of a scanned
// camera (api/device/apn_info), the card's data query (api/device/card_4g) and the repair of a 4G
// add that timed out (api/device/fix_4g, which activates a card never activated). Help docs for
// adding a model (api/help/dev_add_doc) have no pictures or videos on this server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.UbiaServer.Reply;

public final class AddRoutes {
    /** Days of service a card gets when it is activated. */
    private static final int ACTIVATION_DAYS = 30;

    private AddRoutes() {
    }

    static final class SimCard {
        String deviceUid;
        String iccId;
        String apn;
        double dataLeft;
        /** 0: never activated */
        long expiredAtUtc;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public static void register(UbiaServer server) {
        final Map<String, SimCard> cards = new LinkedHashMap<>();

        server.route("api/oam/sim_card", req -> {
            synchronized (cards) {
                String uid = req.str("device_uid");
                if (uid.isEmpty() || req.str("icc_id").isEmpty()) {
                    return Reply.error(Codes.BAD_REQUEST, "device_uid and icc_id are needed");
                }
                SimCard c = new SimCard();
                c.deviceUid = uid;
                c.iccId = req.str("icc_id");
                c.apn = req.str("apn");
                c.dataLeft = req.json().has("data_left") ? req.json().get("data_left").getAsDouble() : 0;
                c.expiredAtUtc = req.json().has("expired_at_utc") ? req.json().get("expired_at_utc").getAsLong() : 0;
                cards.put(uid, c);
                server.log("SIM card " + c.iccId + " in " + uid + " (apn " + c.apn + ")");
                return Reply.ok();
            }
        });

        // apn_info is itself JSON text, as the app parses it
        server.route("api/device/apn_info", req -> {
            synchronized (cards) {
                SimCard c = cards.get(req.str("device_uid"));
                if (c == null || c.apn == null || c.apn.isEmpty()) {
                    return Reply.error(Codes.BAD_REQUEST, "no APN known for this device");
                }
                JsonObject apn = new JsonObject();
                apn.addProperty("apn", c.apn);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("apn_info", apn.toString());
                return Reply.ok(data);
            }
        });

        server.route("api/device/card_4g", req -> {
            if (req.user() == null) {
                return Reply.error(Codes.TOKEN_INVALID, "invalid token");
            }
            synchronized (cards) {
                SimCard c = null;
                for (SimCard x : cards.values()) {
                    if (x.iccId.equals(req.str("icc_id"))) {
                        c = x;
                    }
                }
                if (c == null) {
                    return Reply.error(Codes.BAD_REQUEST, "no such card");
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("data_left", c.dataLeft);
                data.put("expired_at", c.expiredAtUtc == 0 ? ""
                        : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(c.expiredAtUtc * 1000)));
                data.put("expired_at_utc", c.expiredAtUtc);
                return Reply.ok(data);
            }
        });

        // result "1_activate_success" when a card that was never activated is activated now
        server.route("api/device/fix_4g", req -> {
            synchronized (cards) {
                SimCard c = cards.get(req.str("device_uid"));
                String result;
                if (c == null) {
                    result = "0_no_card";
                } else if (c.expiredAtUtc == 0) {
                    c.expiredAtUtc = now() + ACTIVATION_DAYS * 24L * 3600;
                    result = "1_activate_success";
                    server.log("SIM card " + c.iccId + " activated");
                } else if (c.expiredAtUtc < now() || c.dataLeft <= 0) {
                    result = "0_no_service";
                } else {
                    result = "0_card_ok";
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("result", result);
                return Reply.ok(data);
            }
        });

        server.route("api/help/dev_add_doc", req -> {
            List<Map<String, Object>> items = new ArrayList<>();
            JsonElement models = req.json().get("model_nums");
            if (models != null && models.isJsonArray()) {
                for (JsonElement m : (JsonArray) models) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("model_num", m.getAsString());
                    item.put("img_url", "");
                    item.put("demo_video_url", "");
                    items.add(item);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("items", items);
            return Reply.ok(data);
        });
    }
}
