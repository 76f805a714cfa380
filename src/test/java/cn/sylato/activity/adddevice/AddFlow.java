package cn.sylato.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import cn.sylato.bean.LocalInfo;
import db.LocalInfoDao;
import stubserver.Store;
import testsupport.TestAccounts;
import testsupport.TestServer;

/**
 * What the add-camera tests share: a logged-in user with one place, the phone's Wi-Fi, moving
 * from screen to screen the way the app starts them, and the stand-in server's HTTP API.
 */
final class AddFlow {
    static final String HOME_SSID = "HomeNet";
    static final String HOME_PASSWORD = "secret123";

    private AddFlow() {
    }

    /** A new account, logged in, owning one place ("Home") on the server and on the phone. */
    static String userWithPlace() {
        // a tap remembered from an earlier test (another clock) would make the first tap a double
        cn.sylato.util.UbiaUtil.isDoubleClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        String account = TestAccounts.createAndLogin();
        Store store = TestServer.start().store();
        Store.Family f = new Store.Family();
        synchronized (store) {
            f.id = store.nextId();
            f.owner = account;
            f.type = 1;
            f.name = "Home";
            f.countryCode = "9C";
            f.zoneId = 3;
            f.lbsCode = 3;
            store.families.put(f.id, f);
        }
        LocalInfo info = new LocalInfo();
        info.setId(f.id);
        info.setLocalName(f.name);
        info.setCountry_code(f.countryCode);
        info.setZoneId(f.zoneId);
        info.setLbsCode(f.lbsCode);
        new LocalInfoDao(RuntimeEnvironment.getApplication()).saveLocalInfo(info);
        return account;
    }

    /** The phone is on the Wi-Fi "ssid" with an address, and may read its name. */
    static void phoneOnWifi(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.BLUETOOTH_SCAN,
                android.Manifest.permission.CAMERA);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        try {
            shadowOf(info).setInetAddress(java.net.InetAddress.getByName("127.0.0.1"));
        } catch (java.net.UnknownHostException e) {
            throw new RuntimeException(e);
        }
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** Clicks the view a second later, as the screens drop a second tap that comes too soon. */
    static void click(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        assertNotNull("no view " + viewId, view);
        click(view);
    }

    static void click(View view) {
        later(1);
        view.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the phone's clock run on, so delayed work of the screens comes due. */
    static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Lets the clock run on second by second (at most maxSeconds) until the condition holds. */
    static void laterUntil(int maxSeconds, java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < maxSeconds && !condition.getAsBoolean(); i++) {
            later(1);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
        TestServer.waitFor(condition);
    }

    /** Whether the activity started a screen (permission requests, answered by the system, aside). */
    static boolean started(Activity from) {
        Intent i = shadowOf(from).peekNextStartedActivity();
        while (i != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(i.getAction())) {
            shadowOf(from).getNextStartedActivity();
            i = shadowOf(from).peekNextStartedActivity();
        }
        return i != null;
    }

    /** The screen the activity started next, which must be of the class given; started too. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        TestServer.waitFor(() -> started(from));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("started " + intent, intent.getComponent());
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // as on a phone, the screen left behind is paused while the next one comes up
        ActivityController<?> before = CONTROLLERS.remove(from);
        if (before != null) {
            before.pause();
        }
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        if (before != null) {
            before.stop();
            if (from.isFinishing()) {
                before.destroy();
            } else {
                CONTROLLERS.put(from, before);
            }
        }
        return controller.get();
    }

    private static final java.util.Map<Activity, ActivityController<?>> CONTROLLERS = new java.util.WeakHashMap<>();

    /** Starts the screen as the app's button would (e.g. the camera tab's add button). */
    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    /** The text of the last toast (the app's toasts may carry it in their own view). */
    static String lastToast() {
        idle();
        android.widget.Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        if ((text == null || text.isEmpty()) && t.getView() != null) {
            TextView v = firstText(t.getView());
            text = v == null ? null : v.getText().toString();
        }
        return text;
    }

    private static TextView firstText(View root) {
        if (root instanceof TextView) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = firstText(((ViewGroup) root).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The dialog showing now whose views hold the text. */
    static Dialog dialogWith(String text) {
        TestServer.waitFor(() -> showing(text));
        return ShadowDialog.getLatestDialog();
    }

    /** The dialog whose views hold the text, once the clock has run on until it shows (at most a minute). */
    static Dialog dialogLater(String text) {
        laterUntil(60, () -> showing(text));
        return ShadowDialog.getLatestDialog();
    }

    private static boolean showing(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null;
    }

    /** The first view under root whose text is exactly "text", or null. */
    static TextView find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = find(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** POSTs JSON to the stand-in server as the app would, with the user's token; the reply. */
    static JsonObject post(String path, String json, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("ubia.api.base") + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            if (token != null) {
                c.setRequestProperty("X-Token", token);
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                return JsonParser.parseString(s.useDelimiter("\\A").next()).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
