/*
 * Tests the "my" tab of MainActivity against the test server, with a freshly created and logged-in
 * account and no cameras. openTab opens the fourth tab and finds the MyFragment view. open clicks
 * one of its rows and returns the Intent the main screen started. Each row screen is then built
 * from that Intent to check its title or content. Other tests cover the nickname change and logout
 * on the account screen, mail verification through the link the server would send, and a WeChat
 * bind that the server refuses. setUp clears static state first, so every test starts as in a new
 * process.
 */
package cn.sylato.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.AppUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Locale;

import api.UbiaApiClient;
import cn.sylato.UBell.R;
import cn.sylato.activity.AboutActivity;
import cn.sylato.activity.ContactActivity;
import cn.sylato.activity.MainActivity;
import cn.sylato.activity.WebActivity;
import cn.sylato.activity.my.MyCheckNetActivity;
import cn.sylato.activity.my.MyGuideActivity;
import cn.sylato.activity.my.MySettingActivity;
import cn.sylato.activity.my.PushSettingActivity;
import cn.sylato.activity.my.account.MyAccountActivity;
import cn.sylato.activity.my.friend.MyFriendActivity;
import cn.sylato.icamplus.wxapi.WXEntryActivity;
import cn.sylato.mv.ui.login.LoginActivity;
import cn.sylato.mv.ui.my.AuthorityActivity;
import cn.sylato.util.ActivityHelper;
import cn.sylato.util.SharedPreferencesMaganger;
import cn.sylato.util.UbiaUtil;
import manager.DeviceManager;
import stubserver.Store;
import testsupport.TestAccounts;
import testsupport.TestCameras;
import testsupport.TestServer;

/** The "my" tab of the main screen: its rows, mail verification and the WeChat bind. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    /**
     * The server's Store, read under its lock to check what the app sent.
     */
    private Store store;
    private String account;
    private MainActivity main;
    private View tab;

    @Before
    public void setUp() {
        // as in a fresh process no click was made yet: the clock starts again with each test, this static stays
        TestAccounts.resetStatic(UbiaUtil.class, "lastClickTime", 0L);
        store = TestServer.start().store();
        // The device list is static and is emptied so that the "no camera" case of the cloud row
        // holds.
        DeviceManager.devices.clear();
        account = TestAccounts.createAndLogin();
    }

    private void openTab() {
        main = TestCameras.openMain();
        // The my tab is child 3 of the tab bar, and the main looper is drained so the fragment's
        // view exists before it is searched for.
        main.mTabBar.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the view of the MyFragment that has one; any other fragments in the manager are
        // ignored.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment && f.getView() != null) {
                tab = f.getView();
            }
        }
    }

    /** Clicks a row the way a user does (not twice within the double-click time). */
    private Intent open(int row) {
        // The clock moves on one second before each click, so the double-click guard lets it
        // through.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        tab.findViewById(row).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The text of the latest toast: ToastUtils shows it in a view of its own, not through Toast.setText. */
    private static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // Looks for the message TextView inside the toast's own view and falls back to
        // ShadowToast's text when there is no view or no message view.
        TextView message = t == null || t.getView() == null ? null : t.getView().findViewById(android.R.id.message);
        return message != null ? message.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private static String title(Activity a) {
        // The title view id comes from the mvvm module's R, not the app's, because the row screens
        // share a title bar.
        return ((TextView) a.findViewById(cn.sylato.mvvm.R.id.title)).getText().toString();
    }

    @Test
    public void everyRowOpensItsScreen() {
        openTab();
        // Each entry holds a row id, the screen class it must start and the string resource of
        // that screen's title.
        Object[][] rows = {
                {R.id.setting_ll, MySettingActivity.class, R.string.my_setting},
                {R.id.guide_ll, MyGuideActivity.class, R.string.my_guide},
                {R.id.friend_ll, MyFriendActivity.class, R.string.my_friend},
                {R.id.authorit_ll, AuthorityActivity.class, R.string.my_authority},
                {R.id.push_setting_ll, PushSettingActivity.class, R.string.my_push_setting},
        };
        for (Object[] row : rows) {
            Intent intent = open((Integer) row[0]);
            assertEquals(((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
            // The started Intent is used to build the real screen, so the title check also proves
            // the screen accepts what the row passes it.
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) row[1], intent).setup().get();
            assertEquals(main.getString((Integer) row[2]), title(screen));
        }
        assertEquals(ContactActivity.class.getName(), open(R.id.kefu_ll).getComponent().getClassName());
        assertEquals(MyAccountActivity.class.getName(), open(R.id.account_ll).getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, open(R.id.about_ll)).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.content_tv)).getText().toString().contains(AppUtils.getAppVersionName()));

        WebActivity faq = Robolectric.buildActivity(WebActivity.class, open(R.id.faq_ll)).setup().get();
        // The FAQ address is the faq_url string with "icamplus" filled in, and it must be the last
        // URL the WebView loaded.
        assertEquals(String.format(main.getString(R.string.faq_url), "icamplus"),
                shadowOf((android.webkit.WebView) faq.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(main.getString(R.string.my_faq), title(faq));

        // the check connects to the server the app uses
        MyCheckNetActivity check = Robolectric.buildActivity(MyCheckNetActivity.class, open(R.id.checknet_ll)).setup().get();
        TextView result = check.findViewById(R.id.content_tv);
        // The check runs against the server and finishes with a time in "ms", so the text is read
        // only after it ends that way.
        TestServer.waitFor(() -> result.getText().toString().endsWith("ms"));
        String[] tries = result.getText().toString().split("\n");
        assertEquals(4, tries.length);
        // Only the text before the first colon of the fourth try's format is compared, because the
        // time measured after it changes from run to run.
        assertTrue(tries[3].startsWith(main.getString(R.string.my_check_net_try, 4, 0).split(":")[0]));

        // no camera: the cloud row only says so
        tab.findViewById(R.id.cloud_ll).performClick();
        assertEquals(main.getString(R.string.no_device), toast());
    }

    @Test
    public void theAccountScreenChangesTheNicknameAndLogsOut() {
        openTab();
        Intent accountIntent = open(R.id.account_ll);
        MyAccountActivity screen = Robolectric.buildActivity(MyAccountActivity.class, accountIntent).setup().get();
        assertEquals(account, ((TextView) screen.findViewById(R.id.account_tv)).getText().toString());

        screen.findViewById(R.id.nickname_rl).performClick();
        Intent updateIntent = shadowOf(screen).getNextStartedActivity();
        cn.sylato.activity.my.account.MyAccountActivityUpdate update = Robolectric.buildActivity(
                cn.sylato.activity.my.account.MyAccountActivityUpdate.class, updateIntent).setup().get();
        // an empty name is not sent
        update.findViewById(R.id.save_btn).performClick();
        // Saving an empty nickname is refused with username_nil, and the screen stays open for the
        // next try.
        assertEquals(main.getString(R.string.username_nil), toast());
        ((TextView) update.findViewById(R.id.nickname_et)).setText("Garden cam owner");
        update.findViewById(R.id.save_btn).performClick();
        // A successful save finishes the update screen, and the nickname must then be stored on
        // the server and shown when the account screen is reopened.
        TestServer.waitFor(update::isFinishing);
        synchronized (store) {
            assertEquals("Garden cam owner", store.accounts.get(account).nickName);
        }
        MyAccountActivity reopened = Robolectric.buildActivity(MyAccountActivity.class, accountIntent).setup().get();
        assertEquals("Garden cam owner", ((TextView) reopened.findViewById(R.id.my_nickname_tv)).getText().toString());

        // The token is read before logging out so that its session can be looked for on the server
        // afterwards.
        String token = new ActivityHelper(main).getConfig("TOKEN");
        shadowOf(Looper.getMainLooper()).idle();
        reopened.findViewById(R.id.edit_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.comfirm_del_device_comfirm).performClick();
        assertTrue(reopened.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reopened).getResultCode());
        // Logout has to end the session on the server; the store lock is held inside each check.
        TestServer.waitFor(() -> {
            synchronized (store) {
                return !store.sessions.containsKey(token);
            }
        });
        // The account screen's OK result is delivered to the main screen by hand, and the main
        // screen must then open the login screen with the token cleared.
        shadowOf(main).receiveResult(accountIntent, Activity.RESULT_OK, null);
        TestServer.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new ActivityHelper(main).getConfig("TOKEN") == null || new ActivityHelper(main).getConfig("TOKEN").isEmpty());
    }

    @Test
    public void theMailAddressIsVerifiedThroughTheLinkSent() throws Exception {
        openTab();
        // An account whose mail is not verified shows the verify row; tapping it shows a dialog
        // that cancel closes.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.auth_tv).getVisibility());
        tab.findViewById(R.id.auth_tv).performClick();
        android.app.Dialog sent = ShadowDialog.getLatestDialog();
        sent.findViewById(R.id.cancel_btn).performClick();
        assertFalse(sent.isShowing());

        // the user opens the link of the mail
        String uuid;
        synchronized (store) {
            uuid = store.accounts.get(account).uuid;
        }
        // The confirm link is opened straight over HTTP with the account's uuid from the Store, as
        // a user's browser would open it from the mail.
        HttpURLConnection link = (HttpURLConnection) new URL(UbiaApiClient.getBaseUrl(main)
                + "api/account/user_auth_confirm?uuid=" + uuid).openConnection();
        assertEquals(200, link.getResponseCode());

        openTab();
        // The tab is opened again, and the test waits until the app has stored the account's
        // verified flag as 1 before checking that the verify row is hidden.
        TestServer.waitFor(() -> SharedPreferencesMaganger.getUserAuth(main, account) == 1);
        assertEquals(View.GONE, tab.findViewById(R.id.auth_tv).getVisibility());
    }

    @Test
    public void weChatWithoutTheAppAndABindTheServerRefuses() {
        // The default locale is switched for this test only, and the finally block restores it so
        // later tests run under the previous locale.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.CHINA);
        try {
            openTab();
            tab.findViewById(R.id.wx_ll).performClick();
            // Without the WeChat app installed, the row only shows the install_wexin toast.
            assertEquals(main.getString(R.string.install_wexin), toast());

            // WeChat hands back a login code: it goes to the server, which refuses the bind (code 10009 and a
            // message the app shows as it is)
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.code = "wx-code-1";
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            // The Intent is built the way the WeChat app sends a login reply, with the response
            // fields from SendAuth.Resp in its extras, so that WXEntryActivity accepts it.
            Intent fromWx = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras)
                    .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                    .putExtra("_wxapi_command_type", 1)
                    .putExtra("_mmessage_content", "weixin://sendresp")
                    .putExtra("_mmessage_sdkVersion", 0x28000000)
                    .putExtra("_mmessage_appPackage", "com.tencent.mm")
                    .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a("weixin://sendresp", 0x28000000, "com.tencent.mm"));
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWx).setup().get();
            // The entry screen finishes at once; the refusal from the server arrives later and is
            // shown as a toast.
            assertTrue(entry.isFinishing());
            TestServer.waitFor(() -> "WeChat sign-in is not available".equals(toast()));
        } finally {
            Locale.setDefault(before);
        }
    }
}
