package cn.sylato.activity.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.sylato.UBell.R;
import cn.sylato.activity.MainActivity;
import cn.sylato.activity.SplashActivity;
import cn.sylato.mv.app.AppViewModelFactory;
import cn.sylato.mv.ui.login.LoginActivity;
import cn.sylato.util.ActivityHelper;
import cn.sylato.util.UbiaUtil;
import testsupport.TestAccounts;
import testsupport.TestServer;

/** Steps of the account screens as a user takes them, for the account tests. */
final class AccountFlow {
    private AccountFlow() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs what is due on the main looper, timers of the next seconds included. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * A test starts like a fresh app: the view model factory keeps the Application of the test that
     * made it, and the double-click guard (UbiaUtil.isDoubleClick) the click time of the previous
     * test's clock, which starts again at zero.
     */
    static void fresh() {
        TestServer.start();
        AppViewModelFactory.destroyInstance();
        TestAccounts.resetStatic(UbiaUtil.class, "lastClickTime", 0L);
    }

    /** The text of the latest toast (ToastUtils shows it in a view of its own); null when none. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        return ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast() : text(t.getView());
    }

    private static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String s = text(((ViewGroup) v).getChildAt(i));
            if (s != null && !s.isEmpty()) {
                return s;
            }
        }
        return null;
    }

    /** Waits for a toast and answers its text. */
    static String awaitToast() {
        TestServer.waitFor(() -> toast() != null);
        String text = toast();
        ShadowToast.reset();
        return text;
    }

    /** The launcher: SplashActivity, its privacy consent accepted, then the login screen it opens. */
    static LoginActivity openLogin() {
        fresh();
        Robolectric.buildActivity(SplashActivity.class).setup();
        settle();
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing() && consent.findViewById(R.id.ok_btn) != null) {
            consent.findViewById(R.id.ok_btn).performClick();
            settle();
        }
        return next(LoginActivity.class);
    }

    /** The activity the app started last must be cls; it is brought up with that intent. */
    static <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity started, expected " + cls.getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** Waits (HTTP answers included) until the app starts an activity, and brings it up. */
    static <T extends Activity> T awaitNext(Class<T> cls) {
        TestServer.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return next(cls);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
        settle();
    }

    /** Presses the button of the text dialog now showing (DialogManager.showTextDialog). */
    static void confirmTextDialog() {
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.text_title) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        settle();
    }

    /** Logs in on the login screen and waits for MainActivity; answers the stored token. */
    static String login(LoginActivity login, String account, String password) {
        type(login, R.id.login_name_edit, account);
        type(login, R.id.login_pwd_edit, password);
        settle();
        click(login, R.id.login_btn);
        TestServer.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return new ActivityHelper(app()).getConfig("TOKEN");
    }
}
