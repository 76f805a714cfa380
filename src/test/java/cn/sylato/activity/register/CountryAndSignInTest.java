/*
 * Checks two parts of the account screens. The country row of the register screen opens
 * CountryListActivity, where a search narrows the list and the chosen country is shown and saved
 * as a hex code. The two third-party sign-in buttons on the login and register screens only show a
 * "not signed in" or "not available" toast and open nothing. Screens are reached by clicks and
 * then taken with AccountFlow.next.
 */
package cn.sylato.activity.register;

import static cn.sylato.activity.register.AccountFlow.awaitToast;
import static cn.sylato.activity.register.AccountFlow.click;
import static cn.sylato.activity.register.AccountFlow.next;
import static cn.sylato.activity.register.AccountFlow.openLogin;
import static cn.sylato.activity.register.AccountFlow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sylato.UBell.R;
import cn.sylato.activity.CountryListActivity;
import cn.sylato.mv.ui.login.LoginActivity;
import cn.sylato.util.ActivityHelper;
import cn.sylato.util.StringUtils;

/** The country picker of the register screen, and the Amazon / Facebook buttons (never signed in). */
@RunWith(RobolectricTestRunner.class)
public class CountryAndSignInTest {

    @Test
    public void pickedCountryIsShownAndSaved() {
        LoginActivity login = openLogin();
        click(login, R.id.register_tv);
        RegisterNameActivity name = next(RegisterNameActivity.class);
        click(name, R.id.country_tv);
        // The request intent is kept so that the list's result can later be delivered to the name
        // screen as the answer to that same request.
        Intent pick = shadowOf(name).peekNextStartedActivityForResult().intent;
        CountryListActivity list = next(CountryListActivity.class);
        // Typing "germ" must leave exactly one country in the list, so position 0 is the one
        // tapped.
        type(list, R.id.et_search, "germ");
        ListView lv = list.findViewById(R.id.country_lv);
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

        // The result that the list screen set is passed back to the name screen here, as if the
        // list had closed.
        shadowOf(name).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("Germany", ((TextView) name.findViewById(R.id.country_tv)).getText().toString());
        // COUNTRYCODE holds the upper-case hex form of the number StringUtils returns for "DE"; a
        // number of 31, for example, would be saved as "1F".
        assertEquals(Integer.toHexString(StringUtils.getCurrentLocaltionISOCountryCodeNumber("DE")).toUpperCase(),
                new ActivityHelper(name).getConfig("COUNTRYCODE"));
    }

    @Test
    public void amazonAndFacebookAnswerNotSignedIn() {
        LoginActivity login = openLogin();
        click(login, R.id.login_with_amazon);
        assertEquals("Login with Amazon is not available", awaitToast());
        click(login, R.id.f_login_button);
        assertEquals("Facebook: not signed in", awaitToast());
        // Neither button may start another screen from the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        // The register screen has its own copy of the second button, and it must answer in the
        // same way.
        click(login, R.id.register_tv);
        RegisterNameActivity name = next(RegisterNameActivity.class);
        click(name, R.id.f_login_button);
        assertEquals("Facebook: not signed in", awaitToast());
        assertNull(shadowOf(name).getNextStartedActivity());
    }
}
