package testsupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import api.UbiaApiClient;
import cn.sylato.activity.MainActivity;
import cn.sylato.activity.SplashActivity;
import cn.sylato.bean.json.DeviceAddBean;
import cn.sylato.bean.json.FamilyJsonBean;
import cn.sylato.util.ActivityHelper;
import stubserver.Store;

/**
 * Places and cameras of the logged-in test account, added through the app's own API client the
 * way the add screens send them, and the main screen opened from the launcher.
 */
public final class TestCameras {
    private TestCameras() {
    }

    /** Adds a place "Home" in the United States; returns its id. */
    public static int addFamily() {
        Context context = RuntimeEnvironment.getApplication();
        FamilyJsonBean.Family family = new FamilyJsonBean().new Family();
        family.setToken(new ActivityHelper(context).getConfig("TOKEN"));
        family.setType(1);
        family.setName("Home");
        family.setCountry_code("E2");
        AtomicReference<String> answer = new AtomicReference<>();
        UbiaApiClient.getInstance().addFamily(context, family, handler(answer));
        TestServer.waitFor(() -> answer.get() != null);
        FamilyJsonBean.Family.Result result = new Gson().fromJson(answer.get(), FamilyJsonBean.Family.Result.class);
        if (result.getCode() != 0) {
            throw new AssertionError("addFamily: " + answer.get());
        }
        return result.getData().getId();
    }

    /** Adds a camera to the place; returns the server's record of it. */
    public static Store.Device addCamera(int familyId, String uid, String name) {
        Context context = RuntimeEnvironment.getApplication();
        DeviceAddBean bean = new DeviceAddBean();
        bean.setToken(new ActivityHelper(context).getConfig("TOKEN"));
        bean.setDevice_uid(uid);
        bean.setName(name);
        bean.setLogin_id("admin");
        bean.setLogin_pwd("pw" + uid);
        bean.setFamily_id(familyId);
        bean.setModel_num("7");
        bean.setNotice(true);
        AtomicReference<String> answer = new AtomicReference<>();
        UbiaApiClient.getInstance().addDevice(context, bean, handler(answer));
        TestServer.waitFor(() -> answer.get() != null);
        if (!answer.get().contains("\"code\":0")) {
            throw new AssertionError("addDevice: " + answer.get());
        }
        Store store = TestServer.start().store();
        synchronized (store) {
            return store.devices.get(uid);
        }
    }

    /**
     * Starts the launcher as the user does (agreeing to the privacy terms when asked) and opens
     * the screen it goes to, which for a logged-in account is the main screen.
     */
    public static MainActivity openMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            consent.findViewById(cn.sylato.UBell.R.id.ok_btn).performClick();
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** A camera UID no test has used yet. */
    public static String newUid() {
        return ("TST" + System.nanoTime() + "AAAAAAAAAAAAAAAAAAAA").substring(0, 20);
    }

    private static AsyncHttpResponseHandler handler(AtomicReference<String> answer) {
        return new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                answer.set(new String(body, StandardCharsets.UTF_8));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                answer.set("HTTP " + statusCode + " " + error);
            }
        };
    }
}
