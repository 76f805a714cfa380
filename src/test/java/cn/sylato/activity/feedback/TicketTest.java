/*
 * Walks the ticket form that comes before an after-sales chat. afterSalesGroup asks the API for
 * the device's AfterSales group and blocks until it answers, sending a new request on each call.
 * One test taps submit on an empty form and checks that only a toast appears; the other opens the
 * form through IMUtil.goToChat, picks an issue type from a popup and an LED state from a dialog,
 * submits, and follows the intent into the chat. There it waits for the ticket text to be sent and
 * for the group to report its issue as submitted.
 */
package cn.sylato.activity.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import api.ApiResponseHandler;
import api.UbiaApiClient;
import cn.sylato.UBell.R;
import cn.sylato.bean.result.ResultBase;
import cn.sylato.bean.result.ResultImGroupsItem;
import cn.sylato.bean.result.ResultImUserInfos;
import io.openim.android.sdk.models.Message;
import testsupport.TestAccounts;
import testsupport.TestServer;

/** The ticket form: issue type and LED state from the stand-in server, then the chat. */
@RunWith(RobolectricTestRunner.class)
public class TicketTest {
    /**
     * The device UID used to ask for the after-sales group; the same value goes to goToChat.
     */
    private static final String UID = "TICKETCAM00000000001";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.start();
        TestAccounts.createAndLogin();
    }

    /** The device's after-sales group, as the camera list asks for it. */
    private ResultImGroupsItem afterSalesGroup() {
        // Only onSuccess is overridden, so a failed request leaves the reference null and the wait
        // keeps polling.
        AtomicReference<ResultImGroupsItem> group = new AtomicReference<>();
        // The parameters name the device and ask for its AfterSales group.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("device_uid", UID);
        params.put("group_type", "AfterSales");
        UbiaApiClient.getInstance().getImGroup(app, params, new ApiResponseHandler<ResultImUserInfos>() {
            @Override
            public void onSuccess(int statusCode, ResultBase<ResultImUserInfos> result) {
                group.set(result.getData().getUbia_group_info());
            }
        });
        TestServer.waitFor(() -> group.get() != null);
        return group.get();
    }

    @Test
    public void aTicketWithNoIssueTypeIsNotSent() {
        // g1 is a group id given straight in the intent, and the form is never filled in.
        TicketActivity t = Robolectric.buildActivity(TicketActivity.class,
                new Intent(app, TicketActivity.class).putExtra("group_id", "g1")).setup().get();
        t.findViewById(R.id.submit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast uses a view of its own, so its text is read from the android.R.id.message view
        // inside it and must be the kefu_input_question prompt.
        assertEquals(t.getString(R.string.kefu_input_question),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString());
        // No screen was started, so the ticket did not go through.
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void aFiledTicketOpensTheChatWithTheIssue() {
        ResultImGroupsItem group = afterSalesGroup();
        // Passes true as the last argument while the group has no submitted issue, which leads to
        // TicketActivity instead of the chat.
        IMUtil.goToChat(app, UID, group.getOpenim_group_id(), "Front door", !group.isIs_submitted_issue());
        TestServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent form = shadowOf(app).getNextStartedActivity();
        assertEquals(TicketActivity.class.getName(), form.getComponent().getClassName());
        TicketActivity t = Robolectric.buildActivity(TicketActivity.class, form).setup().get();

        // the issue types come from the server and open as a list under the title field; the
        // stand-in can answer before the form is on screen, so the user taps the field
        t.findViewById(R.id.edit_title).performClick();
        // The issue types show as a popup window, so the wait lasts until the application has
        // shown one.
        TestServer.waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView types = popup.getContentView().findViewById(R.id.family_lv);
        String first = types.getAdapter().getItem(0).toString();
        // Tapping the first row must copy its text into the title field.
        types.performItemClick(null, 0, 0);
        assertEquals(first, ((TextView) t.findViewById(R.id.edit_title)).getText().toString());

        // without an LED state the form is not sent
        t.findViewById(R.id.submit_btn).performClick();
        // Submitting with a title but no LED state starts nothing.
        assertNull(shadowOf(app).peekNextStartedActivity());

        t.findViewById(R.id.image_status).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((GridView) sheet.findViewById(R.id.status_gv)).performItemClick(null, 2, 2);
        // Grid position 2 is chosen and confirmed, after which the LED image shows on the form.
        sheet.findViewById(R.id.status_submit_btn).performClick();
        assertEquals(View.VISIBLE, t.findViewById(R.id.image_led_status).getVisibility());
        ((EditText) t.findViewById(R.id.input_details)).setText("Blinks since yesterday");
        t.findViewById(R.id.submit_btn).performClick();

        // Submitting a complete form starts the chat during the click, so the intent is read
        // without a wait.
        Intent chatIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), chatIntent.getComponent().getClassName());
        assertEquals(group.getOpenim_group_id(), chatIntent.getStringExtra("group_id"));
        // The chat receives the group id and the details text as extras.
        assertEquals("Blinks since yesterday", chatIntent.getStringExtra("issue_details"));
        FeedbackActivity chat = Robolectric.buildActivity(FeedbackActivity.class, chatIntent).setup().get();
        TestServer.waitFor(() -> chat.myOnAdvanceMsgListener != null);
        // the ticket text is sent 800 ms after the history has loaded
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The sent message must start with the work-order label, a full-width colon and the chosen
        // issue type; the rest of its text is not checked.
        String start = chat.getString(R.string.kefu_work_order_list) + "：" + first;
        TestServer.waitFor(() -> {
            for (Message m : FeedbackChatTest.messages(chat)) {
                // Only a message at status 2 counts, not one still in the list while sending.
                if (m.getTextElem() != null && m.getTextElem().getContent().startsWith(start) && m.getStatus() == 2) {
                    return true;
                }
            }
            return false;
        });
        // the first message opened the session and the issue counts as submitted
        TestServer.waitFor(() -> afterSalesGroup().isIs_submitted_issue());
        assertTrue(afterSalesGroup().isIs_submitted_issue());
    }
}
