/*
 * Checks the main screen's customer-service tab against the test server. setUp logs a new account
 * in, opens MainActivity, lays out its window, finds the FeedbackListFragment and waits until its
 * list holds the account's single group. items reads the rows from the list's adapter, text pulls
 * a visible string out of a toast view, and layout gives views a fixed 720 by 1280 size so rows
 * get bound. The tests post a staff message and follow the row into the chat, or feed scan results
 * back to the main screen.
 */
package cn.sylato.activity.feedback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.sylato.UBell.R;
import cn.sylato.activity.MainActivity;
import cn.sylato.fragment.FeedbackListFragment;
import testsupport.TestAccounts;
import testsupport.TestServer;

/** The customer-service tab of the main screen: the account's chat groups, unread counts, QR scan. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTabTest {
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void setUp() {
        // as in a fresh process: no IM login and no kept bus event of the test before
        open_im_sdk.Open_im_sdk.logout();
        // Clearing the static field drops the bus the earlier test used.
        TestAccounts.resetStatic(cn.sylato.mvvm.bus.RxBus.class, "mDefaultInstance", null);
        TestServer.start();
        TestAccounts.createAndLogin();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Measures and lays out the whole window, so the fragments' views have a size before the
        // list is read.
        layout(main.getWindow().getDecorView());
        // If several fragments match, the last one wins; if none does, tab stays null and the
        // lookup below throws.
        FeedbackListFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FeedbackListFragment) {
                tab = (FeedbackListFragment) f;
            }
        }
        list = tab.getView().findViewById(R.id.feedback_list);
        // a new account has its general customer-service group
        TestServer.waitFor(() -> items().size() == 1);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the main screen opened on its own
        }
    }

    /**
     * Exact specs force 720 by 1280 whatever the layout asks for, and layout then places the view
     * at the origin with that size.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }

    /**
     * Searches depth first: a TextView returns its text even if empty, a group returns the first
     * non-empty text among its children, and null means no text was found.
     */
    private static String text(View v) {
        if (v instanceof android.widget.TextView) {
            return ((android.widget.TextView) v).getText().toString();
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            String s = text(((android.view.ViewGroup) v).getChildAt(i));
            if (s != null && !s.isEmpty()) {
                return s;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private List<FeedbackListFragment.GroupItem> items() {
        // A null list, as before the adapter has data, is read as empty so size checks inside
        // waits do not throw.
        List<FeedbackListFragment.GroupItem> items = ((RecyclerViewAdapter<FeedbackListFragment.GroupItem, ?>) list.getAdapter()).getItems();
        return items == null ? java.util.Collections.emptyList() : items;
    }

    @Test
    public void listsTheGroupsWithUnreadCountsAndOpensTheChat() throws Exception {
        // The single row setUp waited for is the account's general group.
        String groupId = items().get(0).groupId;
        FeedbackChatTest.staffPost(groupId, "Welcome");
        // The row's unread field is polled until the staff message shows as one unread.
        TestServer.waitFor(() -> items().get(0).unread == 1);
        // Laying the list out again binds the row, so its view holder exists.
        layout(list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1", ((android.widget.TextView) row.findViewById(R.id.item_group_unread)).getText().toString());

        row.performClick();
        TestServer.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), chat.getComponent().getClassName());
        // The chat opens for the row's group through the group_id extra.
        assertEquals(groupId, chat.getStringExtra("group_id"));
    }

    @Test
    public void aScannedDeviceOpensItsTicketFormAndAnAlarmCodeIsRefused() {
        main.findViewById(R.id.feedback_scan).performClick();
        // The scan screen is started for a result, and its intent is kept so the result can be
        // delivered against it.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).getNextStartedActivity(); // the scan screen is also listed as started
        // Delivers the first code as a successful scan under the result extra.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "ABCDEFGHIJ0123456789"));
        TestServer.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent ticket = shadowOf(main).getNextStartedActivity();
        assertEquals(TicketActivity.class.getName(), ticket.getComponent().getClassName());
        assertEquals("ABCDEFGHIJ0123456789", ticket.getStringExtra("device_id"));
        // the device's after-sales group joins the list
        TestServer.waitFor(() -> items().size() == 2);

        main.findViewById(R.id.feedback_scan).performClick();
        scan = shadowOf(main).getNextStartedActivityForResult().intent;
        // The second code is expected to be refused with the alarm-photo message.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "89ABCDEFGHIJ01234567"));
        // ToastUtils shows the text in a view of its own
        String toast = ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast()
                : ShadowToast.getLatestToast() == null ? null : text(ShadowToast.getLatestToast().getView());
        // A plain toast gives its text directly; a custom toast view falls back to the first text
        // found inside it.
        assertEquals(main.getString(R.string.add_qrcode_scan_alarm_photo), toast);
    }
}
