/*
 * Covers the friend list, the remark of a friend and the account QR code, with most screens
 * reached through the rows of MainActivity's "my" tab. Each test logs in a new account or builds a
 * shared camera through LiveCameras, then polls the list and its content text until the server's
 * answers show. The remark test stops the friend screen while the edit screen saves, then restarts
 * it, expecting the list to show the new remark. It then logs in as the camera's owner to check
 * the other side of the share.
 */
package cn.sylato.activity.my.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import cn.sylato.UBell.R;
import cn.sylato.activity.MainActivity;
import cn.sylato.activity.my.account.MyAccountActivity;
import cn.sylato.activity.my.account.MyAccountActivityUpdate;
import cn.sylato.fragment.MyFragment;
import cn.sylato.util.UbiaUtil;
import manager.DeviceManager;
import stubserver.Store;
import testsupport.LiveCameras;
import testsupport.TestAccounts;
import testsupport.TestCameras;
import testsupport.TestServer;

/** The friends of the "my" tab: the accounts of the shares, their remarks, the account's QR code. */
@RunWith(RobolectricTestRunner.class)
public class MyFriendTest {

    @Before
    public void setUp() {
        // The static last-tap time is reset so this test's first tap is not dropped against an
        // earlier test's clock; the static camera list is emptied too.
        TestAccounts.resetStatic(UbiaUtil.class, "lastClickTime", 0L);
        DeviceManager.devices.clear();
    }

    /** Taps a row of the "my" tab the way the user does; returns the screen it starts. */
    private static Intent openRow(int row) {
        MainActivity main = TestCameras.openMain();
        // Tab index 3 is the "my" tab. Idling runs the tab switch, and the one-second clock move
        // keeps the row tap clear of the tap guard.
        main.mTabBar.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Only a MyFragment that has a view gets the tap; other fragments attached to main are
        // skipped.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment && f.getView() != null) {
                f.getView().findViewById(row).performClick();
            }
        }
        // The intent is returned unchecked and is null if the tap started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    private static ActivityController<MyFriendActivity> openFriends() {
        Intent intent = openRow(R.id.friend_ll);
        assertEquals(MyFriendActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MyFriendActivity.class, intent).setup();
    }

    private static ListView list(ActivityController<MyFriendActivity> screen) {
        return screen.get().findViewById(R.id.list_view);
    }

    private static String text(ActivityController<MyFriendActivity> screen) {
        return ((TextView) screen.get().findViewById(R.id.content_tv)).getText().toString();
    }

    @Test
    public void anAccountWithoutSharesHasNoFriends() {
        TestAccounts.createAndLogin();
        ActivityController<MyFriendActivity> none = openFriends();
        // An account with no shares ends with content_tv showing my_friend_empty and no rows.
        TestServer.waitFor(() -> text(none).equals(none.get().getString(R.string.my_friend_empty)));
        assertEquals(0, list(none).getCount());
    }

    @Test
    public void theAccountsQrCodeShowsOnTap() {
        TestAccounts.createAndLogin();
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class, openRow(R.id.account_ll)).setup().get();
        ImageView qr = account.findViewById(R.id.account_qrcode_img);
        assertEquals(View.VISIBLE, qr.getVisibility());
        // The QR code is not drawn until the image is tapped; the tap sets a bitmap drawable.
        assertNull(qr.getDrawable());
        qr.performClick();
        assertTrue(qr.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void theOtherAccountOfAShareIsAFriendWhoseRemarkIsListed() {
        // another user shares a camera with a new user, who accepted it
        String uid = LiveCameras.newUserWithSharedCamera("Porch", 0, "");
        // The owner is the account that shared the camera, found under the Store lock through the
        // device's owner field.
        Store store = TestServer.start().store();
        Store.Account owner;
        synchronized (store) {
            owner = store.accounts.get(store.devices.get(uid).owner);
        }
        ActivityController<MyFriendActivity> friends = openFriends();
        TestServer.waitFor(() -> list(friends).getCount() == 1);
        // With no remark, the row shows the owner's account name and content_tv stays empty.
        assertEquals(owner.account, list(friends).getItemAtPosition(0));
        assertEquals("", text(friends));

        // a tap on the row edits its remark
        list(friends).performItemClick(null, 0, 0);
        // The tap hands the owner's uuid to the edit screen. friends is paused and stopped as it
        // would be beneath that screen. After the save it is restarted, and its list must then
        // show the remark in place of the account name.
        Intent edit = shadowOf(friends.get()).getNextStartedActivity();
        assertEquals(MyAccountActivityUpdate.class.getName(), edit.getComponent().getClassName());
        assertEquals(owner.uuid, edit.getStringExtra("uuid"));
        friends.pause().stop();
        MyAccountActivityUpdate update = Robolectric.buildActivity(MyAccountActivityUpdate.class, edit).setup().get();
        ((TextView) update.findViewById(R.id.nickname_et)).setText("Neighbour Tom");
        update.findViewById(R.id.save_btn).performClick();
        TestServer.waitFor(update::isFinishing);
        friends.restart().start().resume();
        TestServer.waitFor(() -> "Neighbour Tom".equals(list(friends).getItemAtPosition(0)));

        // the owner, on its own phone, sees the account it shares with
        String receiver;
        synchronized (store) {
            // The share is stored under "share" plus the camera uid; its to field is the receiving
            // account, which the owner's list must show.
            receiver = store.shares.get("share" + uid).to;
        }
        TestAccounts.login(owner.account, TestAccounts.PASSWORD);
        // Built without an intent after logging in as the owner with TestAccounts.PASSWORD.
        ActivityController<MyFriendActivity> ownFriends = Robolectric.buildActivity(MyFriendActivity.class).setup();
        TestServer.waitFor(() -> list(ownFriends).getCount() == 1);
        assertEquals(receiver, list(ownFriends).getItemAtPosition(0));
    }
}
