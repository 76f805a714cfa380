/*
 * Covers the forgotten-password path. openReset leads from the login screen's forget link to
 * ResetPasswordMainActivity and asks for a code for the typed account. The test reads that code
 * from the server's Store under "2:" plus the account. After a new password is entered on
 * ResetPasswordInputActivity, both reset screens close and the new password must work at login.
 * Refusals for an unknown account and a wrong code are checked, as is the mail screen, which
 * closes the reset screens too.
 */
package cn.sylato.activity.register;

import static cn.sylato.activity.register.AccountFlow.awaitNext;
import static cn.sylato.activity.register.AccountFlow.awaitToast;
import static cn.sylato.activity.register.AccountFlow.click;
import static cn.sylato.activity.register.AccountFlow.confirmTextDialog;
import static cn.sylato.activity.register.AccountFlow.next;
import static cn.sylato.activity.register.AccountFlow.openLogin;
import static cn.sylato.activity.register.AccountFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.sylato.UBell.R;
import cn.sylato.activity.resetPassword.ResetPasswordInputActivity;
import cn.sylato.activity.resetPassword.ResetPasswordMainActivity;
import cn.sylato.activity.resetPassword.ResetPasswordSendMail;
import cn.sylato.mv.ui.login.LoginActivity;
import stubserver.Store;
import testsupport.TestAccounts;
import testsupport.TestServer;

/** Forgotten password: code by mail/SMS, new password, which then works at login. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    /**
     * The Store is always taken from TestServer.start(), as in the other account tests.
     */
    private static Store store() {
        return TestServer.start().store();
    }

    private static ResetPasswordMainActivity openReset(String account) {
        LoginActivity login = openLogin();
        click(login, R.id.forget_tv);
        ResetPasswordMainActivity reset = next(ResetPasswordMainActivity.class);
        type(reset, R.id.account_et, account);
        // The validate button asks the server to send a code, so every caller waits for that code
        // or for a refusal toast.
        click(reset, R.id.phone_validate_btn);
        return reset;
    }

    @Test
    public void resetThenLoginWithNewPassword() {
        String account = TestAccounts.create();
        ResetPasswordMainActivity reset = openReset(account);
        // The code is created on the server asynchronously, so the test waits until it is in the
        // Store before typing it.
        TestServer.waitFor(() -> store().codes.containsKey("2:" + account));
        type(reset, R.id.phone_validate_et, store().codes.get("2:" + account));
        click(reset, R.id.reset_phone_next_btn);
        ResetPasswordInputActivity input = awaitNext(ResetPasswordInputActivity.class);
        type(input, R.id.password_et, "New12345");
        type(input, R.id.password_confirm_et, "New12345");
        click(input, R.id.reset_password_btn);
        confirmTextDialog();
        // Confirming the dialog has to finish both the input screen and the main reset screen, not
        // only the one on top.
        assertTrue(input.isFinishing() && reset.isFinishing());

        // The new password is used at login; AccountFlow.login is expected to reach the main
        // screen with it.
        AccountFlow.login(openLogin(), account, "New12345");
    }

    @Test
    public void unknownAccountAndWrongCodeAreRefused() {
        ResetPasswordMainActivity reset = openReset("nobody@test.example");
        // An address that no account uses is refused with login_fail_noexist, and the same screen
        // is then reused for a real account.
        assertEquals(reset.getString(R.string.login_fail_noexist), awaitToast());

        String account = TestAccounts.create();
        type(reset, R.id.account_et, account);
        click(reset, R.id.phone_validate_btn);
        TestServer.waitFor(() -> store().codes.containsKey("2:" + account));
        // Picks a code that cannot match the stored one: if the server sent "000000", the test
        // types "111111", and otherwise it types "000000".
        type(reset, R.id.phone_validate_et, "000000".equals(store().codes.get("2:" + account)) ? "111111" : "000000");
        click(reset, R.id.reset_phone_next_btn);
        assertEquals(reset.getString(R.string.reset_validate_err), awaitToast());
        // A wrong code must leave the user on the reset screen with no next screen started.
        assertNull(shadowOf(reset).getNextStartedActivity());
    }

    @Test
    public void sendMailScreenClosesTheResetScreens() {
        AccountFlow.fresh();
        // The main reset screen is built first, so it is still open when the mail screen's OK
        // button is expected to finish it as well.
        ResetPasswordMainActivity reset = Robolectric.buildActivity(ResetPasswordMainActivity.class).setup().get();
        ResetPasswordSendMail mail = Robolectric.buildActivity(ResetPasswordSendMail.class).setup().get();
        click(mail, R.id.ok_btn);
        assertTrue(mail.isFinishing() && reset.isFinishing());
    }
}
