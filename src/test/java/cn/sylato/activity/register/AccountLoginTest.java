/*
 * Drives the login screen through the AccountFlow helpers against the test server and checks both
 * ends of a login. A good login must leave a server session for the returned token and the account
 * name in the app's config. A missing or wrong password must keep the user on the login screen
 * with no token stored. Each test creates its own account through TestAccounts, so the tests share
 * no login state.
 */
package cn.sylato.activity.register;

import static cn.sylato.activity.register.AccountFlow.awaitToast;
import static cn.sylato.activity.register.AccountFlow.click;
import static cn.sylato.activity.register.AccountFlow.openLogin;
import static cn.sylato.activity.register.AccountFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sylato.UBell.R;
import cn.sylato.mv.ui.login.LoginActivity;
import cn.sylato.util.ActivityHelper;
import stubserver.Store;
import testsupport.TestAccounts;
import testsupport.TestServer;

/** Log in with account and password from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    @Test
    public void loginReachesMainWithStoredToken() {
        String account = TestAccounts.create();
        LoginActivity login = openLogin();
        String token = AccountFlow.login(login, account, TestAccounts.PASSWORD);
        Store store = TestServer.start().store();
        // The store's lock is held while its sessions map is read, so the lookup does not overlap
        // a write made under the same lock.
        synchronized (store) {
            assertEquals(account, store.sessions.get(token).account);
        }
        // USER_NAME is read back through ActivityHelper, so the login also has to have saved the
        // account name in the app's config.
        assertEquals(account, new ActivityHelper(login).getConfig("USER_NAME"));
    }

    @Test
    public void wrongPasswordAndEmptyFieldAreRefused() {
        String account = TestAccounts.create();
        LoginActivity login = openLogin();

        type(login, R.id.login_name_edit, account);
        // An empty password comes first and must be refused with password_null, while the account
        // field stays filled for the second try.
        type(login, R.id.login_pwd_edit, "");
        click(login, R.id.login_btn);
        assertEquals(login.getString(R.string.password_null), awaitToast());

        type(login, R.id.login_pwd_edit, "Wrong9999");
        click(login, R.id.login_btn);
        assertEquals(login.getString(R.string.login_pwd_err), awaitToast());
        // With no next screen started and an empty TOKEN, the wrong password is shown to have
        // logged nobody in.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(TextUtils.isEmpty(new ActivityHelper(login).getConfig("TOKEN")));
    }
}
