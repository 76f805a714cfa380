/*
 * Drives the customer-service chat screen end to end against the test server. openChat creates and
 * logs in an account, logs it into IM, opens the chat through IMUtil.goToChat and waits until the
 * screen's message listener exists, which marks the first history page as loaded. The tests then
 * type or pick content and poll the adapter's list through messages and find until each item
 * reaches status 2. staffPost writes replies on the staff side over HTTP, and unread polls the IM
 * conversation's unread count. reopen relies on the login left by an earlier openChat in the same
 * test.
 */
package cn.sylato.activity.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import cn.sylato.UBell.R;
import cn.sylato.activity.register.RegisterNameActivity;
import cn.sylato.mvvm.utils.SPUtils;
import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.models.ConversationInfo;
import io.openim.android.sdk.models.Message;
import testsupport.TestAccounts;
import testsupport.TestServer;

/** The chat with customer service: history, text, image, staff reply and avatar, read marks. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackChatTest {

    /**
     * Each test starts the test server first, so every helper below has a server to reach.
     */
    @Before
    public void setUp() {
        TestServer.start();
    }

    /** The staff side writes into a group through the stand-in server. */
    static void staffPost(String groupId, String text) throws Exception {
        // The URL is the ubia.api.base system property with api/im/staff_post appended, so the
        // property must end with a slash; the body is a JSON object with group_id and text.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("ubia.api.base") + "api/im/staff_post").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"group_id\":\"" + groupId + "\",\"text\":\"" + text + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code sends the request, and any code other than 200 fails the
        // calling test at once.
        assertEquals(200, c.getResponseCode());
    }

    /** The account's general customer-service chat, opened through IMUtil.goToChat. */
    static ActivityController<FeedbackActivity> openChat() {
        TestAccounts.createAndLogin();
        Application app = RuntimeEnvironment.getApplication();
        AtomicBoolean logged = new AtomicBoolean();
        // An IM login error throws from the callback, while success only sets the flag that the
        // wait below polls.
        IMUtil.loginIM(app, new OnBase<String>() {
            @Override
            public void onError(int code, String error) {
                throw new AssertionError("IM login failed: " + code + " " + error);
            }

            @Override
            public void onSuccess(String data) {
                logged.set(true);
            }
        });
        TestServer.waitFor(logged::get);
        // Draws off every start recorded so far, so the intent read after goToChat is the chat and
        // not an older screen.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens opened before (the picture picker)
        }
        // An empty first argument with false as the last one leads straight to FeedbackActivity,
        // as asserted below; TicketTest passes true for a group with no submitted issue and gets
        // the ticket form instead.
        IMUtil.goToChat(app, "", Constant.groupID, "kefu", false);
        TestServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume with the intent goToChat
        // produced.
        ActivityController<FeedbackActivity> chat = Robolectric.buildActivity(FeedbackActivity.class, intent).setup();
        // the listeners are registered once the first page of history has come
        TestServer.waitFor(() -> chat.get().myOnAdvanceMsgListener != null);
        return chat;
    }

    /** The same chat opened again by the logged-in account. */
    private static ActivityController<FeedbackActivity> reopen() {
        // Unlike openChat, no account is created and IM is not logged in again, so this only works
        // after openChat in the same test.
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens opened before (the picture picker)
        }
        IMUtil.goToChat(app, "", Constant.groupID, "kefu", false);
        TestServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityController<FeedbackActivity> chat = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        TestServer.waitFor(() -> chat.get().myOnAdvanceMsgListener != null);
        return chat;
    }

    /**
     * Reads the messages from the chat's RecyclerView adapter, which must be a MessageAdapter or
     * the cast fails.
     */
    static List<Message> messages(Activity chat) {
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        return ((MessageAdapter) list.getAdapter()).getMessages();
    }

    /**
     * Returns the first message in list order with the given content type; a null text matches any
     * message of that type, otherwise the message needs a text element whose content equals text.
     * For example find(a, 102, null) returns the first picture message, whatever it holds.
     */
    static Message find(Activity chat, int type, String text) {
        for (Message m : messages(chat)) {
            if (m.getContentType() == type && (text == null || m.getTextElem() != null && text.equals(m.getTextElem().getContent()))) {
                return m;
            }
        }
        return null;
    }

    private static int unread(String groupId) {
        // -1 means no answer yet; onError leaves it there, so the wait below keeps polling instead
        // of returning a wrong count.
        AtomicInteger count = new AtomicInteger(-1);
        OpenIMClient.getInstance().conversationManager.getOneConversation(new OnBase<ConversationInfo>() {
            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onSuccess(ConversationInfo data) {
                count.set(data.getUnreadCount());
            }
        }, groupId, 3);
        TestServer.waitFor(() -> count.get() >= 0);
        return count.get();
    }

    /**
     * One account's whole round trip: text and picture sent, a staff reply received live, then a
     * reply received while the chat is closed and read when it is reopened.
     */
    @Test
    public void sentTextAndImageComeBackAndStaffRepliesArrive() throws Exception {
        ActivityController<FeedbackActivity> chat = openChat();
        FeedbackActivity a = chat.get();

        ((EditText) a.findViewById(R.id.chatInput)).setText("My camera is offline");
        a.findViewById(R.id.chatSend).performClick();
        // The wait demands status 2 as well as presence, so a message still in the list while
        // sending does not pass.
        TestServer.waitFor(() -> find(a, 101, "My camera is offline") != null && find(a, 101, "My camera is offline").getStatus() == 2);

        // an image picked in the "more" panel is uploaded and sent
        File png = new File(a.getCacheDir(), "shot.png");
        // A blank 32 by 24 PNG in the cache dir serves as the picked picture.
        ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "png", png);
        a.findViewById(R.id.chatMore).performClick();
        // Runs the work the tap posted to the main looper, so the expanded panel's image button
        // can be tapped next.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.input_expand_image).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answers the picker with RESULT_OK and a file Uri, as a gallery app would.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        TestServer.waitFor(() -> find(a, 102, null) != null && find(a, 102, null).getStatus() == 2);

        // the staff answer comes through the listener, with the staff avatar
        staffPost(Constant.groupID, "Please restart it");
        // The text can arrive before the sender's face URL is set, so the wait also demands a
        // non-null face URL.
        TestServer.waitFor(() -> find(a, 101, "Please restart it") != null
                && find(a, 101, "Please restart it").getSenderFaceUrl() != null);
        assertTrue(find(a, 101, "Please restart it").getSenderFaceUrl().endsWith("files/avatar1001"));
        // Closes the chat fully, so the next reply arrives with no chat screen open.
        chat.pause().stop().destroy();

        // a reply while the chat is closed stays unread until the chat is opened again
        staffPost(Constant.groupID, "Did it help?");
        // unread sends a fresh query on every poll; a count of 1 shows the reply to the closed
        // chat was kept as unread.
        TestServer.waitFor(() -> unread(Constant.groupID) == 1);
        ActivityController<FeedbackActivity> again = reopen();
        FeedbackActivity b = again.get();
        TestServer.waitFor(() -> find(b, 101, "Did it help?") != null);
        // The reopened screen also loads the earlier history, so both earlier texts and the
        // picture are found.
        assertNotNull(find(b, 101, "My camera is offline"));
        assertNotNull(find(b, 101, "Please restart it"));
        // The picture's source URL must be a key of the server's files map, showing the upload
        // reached the server.
        String fileId = find(b, 102, null).getPictureElem().getSourcePicture().getUrl();
        assertTrue("uploaded picture " + fileId, TestServer.start().store().files.containsKey(fileId));
        // Opening the chat again is expected to mark the group read, bringing the count down to 0.
        TestServer.waitFor(() -> unread(Constant.groupID) == 0);
    }

    @Test
    public void blankTextCannotBeSent() {
        FeedbackActivity a = openChat().get();
        EditText input = a.findViewById(R.id.chatInput);
        Button send = a.findViewById(R.id.chatSend);
        assertFalse(send.isEnabled());
        input.setText("   ");
        assertFalse(send.isEnabled());
        input.setText("hi");
        assertTrue(send.isEnabled());
        input.setText("");
        assertFalse(send.isEnabled());
        // No message was added while the button stayed off.
        assertTrue(messages(a).isEmpty());
    }

    @Test
    public void aGuestChatsFromTheRegisterScreen() {
        // the contact details were left before, so the guest chat opens at once
        SPUtils.getInstance().put("send_email_phone", true);
        // No account is logged in here; the chat is reached from the register screen's tv_vcs
        // view.
        RegisterNameActivity register = Robolectric.buildActivity(RegisterNameActivity.class).setup().get();
        while (shadowOf(register).getNextStartedActivity() != null) {
            // screens the register screen opened on its own
        }
        register.findViewById(R.id.tv_vcs).performClick();
        TestServer.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        Intent intent = shadowOf(register).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        // The guest path sets the kufu extra to 1, and once the chat is open Constant.isUser is
        // false.
        assertEquals(1, intent.getIntExtra("kufu", 0));
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        TestServer.waitFor(() -> a.myOnAdvanceMsgListener != null);
        assertFalse(Constant.isUser);
        ((EditText) a.findViewById(R.id.chatInput)).setText("Can I add a camera without an account?");
        a.findViewById(R.id.chatSend).performClick();
        // A guest's text must reach status 2, the same as a logged-in user's.
        TestServer.waitFor(() -> find(a, 101, "Can I add a camera without an account?") != null
                && find(a, 101, "Can I add a camera without an account?").getStatus() == 2);
    }
}
