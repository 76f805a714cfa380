/*
 * Walks through registration end to end against the test server. An account name is typed on
 * RegisterNameActivity, which continues to an e-mail screen with a captcha or to a phone screen
 * with an SMS code. The captcha or code is read straight from the server's Store, and the new
 * account then has to log in. The older register screens are started directly with a "name" extra.
 * Refusals are checked as well: a taken name gets a toast, and a wrong captcha creates no account.
 * Codes for registration are looked up under "1:" plus the phone number.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.sylato.UBell.R;
import cn.sylato.mv.ui.login.LoginActivity;
import cn.sylato.mv.ui.register.RegisterEmailMvActivity;
import cn.sylato.mv.ui.register.RegisterPasswordMvActivity;
import cn.sylato.mv.ui.register.RegisterValidateMvActivity;
import stubserver.Store;
import testsupport.TestAccounts;
import testsupport.TestServer;

/** Registering by e-mail (captcha) and by phone (SMS code), then logging in with the new account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * The same password is typed into both fields by typePasswords and later used to log in, so a
     * registration made here can be checked with it.
     */
    static final String PASSWORD = "Abc12345";

    /**
     * Every lookup goes through TestServer.start().store(), so the helpers never keep a Store of
     * their own.
     */
    private static Store store() {
        return TestServer.start().store();
    }

    /** Login screen -> register -> account name typed, terms accepted, next. */
    private static RegisterNameActivity startRegister(String account) {
        LoginActivity login = openLogin();
        click(login, R.id.register_tv);
        RegisterNameActivity name = next(RegisterNameActivity.class);
        // the country comes from the server's answer for this address
        TestServer.waitFor(() -> ((TextView) name.findViewById(R.id.country_tv)).length() > 0);
        // The account name is typed only after the country is filled in, and the terms box is
        // ticked because the next button needs it.
        type(name, R.id.reg_name_edit, account);
        ((CheckBox) name.findViewById(R.id.show_protocol_cb)).setChecked(true);
        click(name, R.id.reg_name_btn);
        // The name screen is returned so that a caller can check that a refused name kept the user
        // on it.
        return name;
    }

    /**
     * Takes any Activity because the e-mail, the phone and the older screens all use the same two
     * password field ids.
     */
    private static void typePasswords(android.app.Activity a) {
        type(a, R.id.reg_password_edit, PASSWORD);
        type(a, R.id.reg_repeat_password_edit, PASSWORD);
    }

    @Test
    public void registerByEmailThenLogin() {
        String account = TestAccounts.newName();
        startRegister(account);
        RegisterEmailMvActivity email = awaitNext(RegisterEmailMvActivity.class);
        String captcha;
        synchronized (store()) {
            // The e-mail screen receives a tempToken extra, and it is the key of the Store entry
            // that holds the captcha, so the test can type the right one.
            captcha = store().tempTokens.get(email.getIntent().getStringExtra("tempToken")).captcha;
        }
        typePasswords(email);
        type(email, R.id.reg_validate_edit, captcha);
        click(email, R.id.register_btn);
        // Registration ends with a text dialog, and only confirming it leads back to the login
        // screen.
        confirmTextDialog();
        LoginActivity login = next(LoginActivity.class);
        assertNotNull(AccountFlow.login(login, account, PASSWORD));
    }

    @Test
    public void registerByPhoneThenLogin() {
        // Builds an 11-digit number from "139" and the last eight digits of nanoTime, zero-padded;
        // a nanoTime ending in 12345 gives "13900012345". Each run therefore gets a new number.
        String phone = String.format("139%08d", System.nanoTime() % 100000000L);
        startRegister(phone);
        RegisterValidateMvActivity validate = awaitNext(RegisterValidateMvActivity.class);
        synchronized (store()) {
            // The code is typed while the store lock is held, so the value comes from a single
            // consistent read of the codes map.
            type(validate, R.id.reg_validate_edit, store().codes.get("1:" + phone));
        }
        click(validate, R.id.reg_validate_btn);
        RegisterPasswordMvActivity password = awaitNext(RegisterPasswordMvActivity.class);
        typePasswords(password);
        click(password, R.id.register_btn);
        LoginActivity login = awaitNext(LoginActivity.class);
        assertNotNull(AccountFlow.login(login, phone, PASSWORD));
    }

    /** The older screens: code -> RegisterPasswordActivity -> register; and RegisterEmailActivity's captcha. */
    @Test
    public void olderRegisterScreens() {
        AccountFlow.fresh();
        String phone = String.format("138%08d", System.nanoTime() % 100000000L);
        RegisterValidateActivity validate = Robolectric.buildActivity(RegisterValidateActivity.class,
                new Intent().putExtra("name", phone)).setup().get();
        click(validate, R.id.reg_validate_count_btn);
        // The count button only asks the server for a code, so the test waits until the Store
        // holds one under "1:" plus the number.
        TestServer.waitFor(() -> store().codes.containsKey("1:" + phone));
        type(validate, R.id.reg_validate_edit, store().codes.get("1:" + phone));
        click(validate, R.id.reg_validate_btn);
        RegisterPasswordActivity password = awaitNext(RegisterPasswordActivity.class);
        typePasswords(password);
        click(password, R.id.register_btn);
        awaitNext(LoginActivity.class);
        // Logging in through TestAccounts confirms that the server knows the phone account with
        // PASSWORD.
        TestAccounts.login(phone, PASSWORD);

        String account = TestAccounts.newName();
        RegisterEmailActivity email = Robolectric.buildActivity(RegisterEmailActivity.class,
                new Intent().putExtra("name", account)).setup().get();
        // Tapping the captcha image asks the server for a captcha, and lastCaptcha waits for it to
        // appear in the Store.
        click(email, R.id.code_img);
        TestServer.waitFor(() -> lastCaptcha() != null);
        typePasswords(email);
        type(email, R.id.reg_validate_edit, lastCaptcha());
        click(email, R.id.register_btn);
        confirmTextDialog();
        awaitNext(LoginActivity.class);
        TestAccounts.login(account, PASSWORD);
    }

    /**
     * Returns the captcha of whichever temp token the iteration visits last, or null while the map
     * is empty.
     */
    private static String lastCaptcha() {
        synchronized (store()) {
            String captcha = null;
            for (Store.TempToken t : store().tempTokens.values()) {
                captcha = t.captcha;
            }
            return captcha;
        }
    }

    @Test
    public void takenNameAndWrongCaptchaAreRefused() {
        String taken = TestAccounts.create();
        RegisterNameActivity name = startRegister(taken);
        // A name that already exists is refused with register_exist_tip, and no next screen is
        // started.
        assertEquals(name.getString(R.string.register_exist_tip), awaitToast());
        assertNull(shadowOf(name).getNextStartedActivity());

        String account = TestAccounts.newName();
        // The same name screen is reused with a fresh name, which this time must lead on to the
        // e-mail screen.
        type(name, R.id.reg_name_edit, account);
        click(name, R.id.reg_name_btn);
        RegisterEmailMvActivity email = awaitNext(RegisterEmailMvActivity.class);
        typePasswords(email);
        type(email, R.id.reg_validate_edit, "wrong");
        click(email, R.id.register_btn);
        assertEquals(email.getString(R.string.reset_validate_err), awaitToast());
        synchronized (store()) {
            // After the wrong captcha, the Store must hold no account under the new name.
            assertFalse(store().accounts.containsKey(account));
        }
    }
}
