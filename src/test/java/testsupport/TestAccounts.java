package testsupport;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import api.Base64Encoder;
import api.CloudApi;
import api.HmacSha1Utils;
import api.UbiaApiClient;
import cn.sylato.bean.json.LoginJsonBean;
import cn.sylato.util.ActivityHelper;
import stubserver.Crypto;
import stubserver.Store;

/**
 * Test accounts on the stand-in server. {@link #create()} makes a new account (as if it had
 * registered); {@link #createAndLogin()} also logs it in the way the login screen does
 * (api/account/login with the encrypted password) and keeps what the login screen keeps, so
 * screens past the login (MainActivity...) find a stored token.
 */
public final class TestAccounts {
    public static final String PASSWORD = "Test1234";
    private static final AtomicInteger SEQ = new AtomicInteger();

    private TestAccounts() {
    }

    /**
     * Sets a static of the app back to what a fresh process holds: the tests of one class share
     * statics (the tap guard's last tap, singletons made with an earlier test's application, a kept
     * bus event), while the app starts each time in a new process.
     */
    public static void resetStatic(Class<?> owner, String name, Object value) {
        try {
            java.lang.reflect.Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new e-mail account name no test has used yet. */
    public static String newName() {
        return "user" + System.nanoTime() % 1000000 + "x" + SEQ.incrementAndGet() + "@test.example";
    }

    /** Creates a new account with {@link #PASSWORD} on the stand-in server; returns its name. */
    public static String create() {
        String account = newName();
        create(account, PASSWORD);
        return account;
    }

    public static Store.Account create(String account, String password) {
        Store store = TestServer.start().store();
        synchronized (store) {
            return store.createAccount(account, Crypto.hashPlain(password));
        }
    }

    /** Creates a new account and logs it in; returns its name. */
    public static String createAndLogin() {
        String account = create();
        login(account, PASSWORD);
        return account;
    }

    /** The password as the app sends it: CloudApi.encrypt(Base64(HMAC-SHA1(password, ""))). */
    public static String encryptPassword(String password) {
        return CloudApi.getInstance().encrypt(new String(Base64Encoder.encode(HmacSha1Utils.hmacSha1Bytes(password, ""))));
    }

    /** Logs the account in through the app's API client and saves the answer in the app's config. */
    public static LoginJsonBean.Resp.Data login(String account, String password) {
        TestServer.start();
        Context context = RuntimeEnvironment.getApplication();
        LoginJsonBean bean = new LoginJsonBean();
        bean.setAccount(account);
        bean.setPassword(encryptPassword(password));
        bean.setApp("icamplus");
        AtomicReference<LoginJsonBean.Resp> answer = new AtomicReference<>();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        UbiaApiClient.getInstance().login(context, bean, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                answer.set(new Gson().fromJson(new String(body, StandardCharsets.UTF_8), LoginJsonBean.Resp.class));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                failure.set(error == null ? new RuntimeException("HTTP " + statusCode) : error);
            }
        });
        TestServer.waitFor(() -> answer.get() != null || failure.get() != null);
        if (failure.get() != null) {
            throw new AssertionError("login failed", failure.get());
        }
        LoginJsonBean.Resp resp = answer.get();
        if (resp.getCode() != 0) {
            throw new AssertionError("login refused: " + resp.getCode() + " " + resp.getMsg());
        }
        LoginJsonBean.Resp.Data data = resp.getData();
        ActivityHelper helper = new ActivityHelper(context);
        helper.saveConfig("TOKEN", data.getToken());
        helper.saveConfig("TOKEN_SECRET", data.getToken_secret());
        helper.saveConfig("USER_NAME", data.getAccount());
        helper.saveConfig("LAST_USER_NAME", data.getAccount());
        helper.saveConfig("USER_PASSWORD", password);
        helper.saveConfig("IS_CHECKED", true);
        helper.saveConfig("USER_UUID", data.getUuid());
        helper.saveConfig("USER_NICKNAME", data.getNick_name());
        helper.saveConfig("LOGIN_NODE", data.getLogin_node());
        helper.saveConfig("AUTH_ACCESS_SOURCE", "");
        CloudApi.getInstance().setTokens(data.getToken(), data.getToken_secret());
        return data;
    }
}
