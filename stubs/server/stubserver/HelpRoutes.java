// Part of the vendor-server stand-in: help for a camera that is offline. api/help/diag_docs looks
// at what the server knows of the camera (its 4G card, signal, battery) and answers the likely
// causes, each as a status with a tip; "cell_data_out" marks a 4G card without data.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.UbiaServer.Reply;

public final class HelpRoutes {
    private HelpRoutes() {
    }

    public static void register(UbiaServer server) {
        Store store = server.store();

        server.route("api/help/diag_docs", req -> {
            synchronized (store) {
                Store.Account a = req.user();
                if (a == null) {
                    return Reply.error(Codes.TOKEN_INVALID, "invalid token");
                }
                Store.Device d = null;
                for (Store.Device x : store.devicesOf(a)) {
                    if (x.uid.equals(req.str("uid"))) {
                        d = x;
                    }
                }
                if (d == null) {
                    return Reply.error(Codes.BAD_REQUEST, "no such device");
                }
                boolean cellular = !d.iccId.isEmpty();
                List<Map<String, Object>> docs = new ArrayList<>();
                if (DeviceRoutes.cardOut(d)) {
                    docs.add(doc("cell_data_out", "The SIM card in the camera has no data left or its plan has ended. Top it up to bring the camera back online."));
                }
                if (d.battery > 0 && d.battery < 20) {
                    docs.add(doc("battery_low", "The battery is low. Charge the camera or connect it to power."));
                }
                if (d.signal > 0 && d.signal <= 2) {
                    docs.add(doc(cellular ? "cell_signal_weak" : "wifi_signal_weak", cellular
                            ? "The 4G signal at the camera is weak. Move it to a place with better coverage."
                            : "The Wi-Fi signal at the camera is weak. Move the camera closer to the router."));
                }
                docs.add(doc("power_off", "Check that the camera is switched on and its light is on."));
                docs.add(doc(cellular ? "cell_network_down" : "wifi_network_down", cellular
                        ? "Check that the SIM card is inserted firmly."
                        : "Check that the router is on and connected to the internet, and that its Wi-Fi name and password have not changed."));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("diag_help_docs", docs);
                return Reply.ok(data);
            }
        });
    }

    private static Map<String, Object> doc(String status, String tip) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("tip", tip);
        return m;
    }
}
