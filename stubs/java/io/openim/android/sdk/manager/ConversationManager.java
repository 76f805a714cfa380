// Stands in for the OpenIM Android SDK (io.openim:core-sdk, not served): ConversationManager.
package io.openim.android.sdk.manager;

import java.util.List;

import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.models.ConversationInfo;
import open_im_sdk.Open_im_sdk;

public class ConversationManager {

    /** The unread count of all conversations, as a decimal string. */
    public void getTotalUnreadMsgCount(OnBase<String> base) {
        Open_im_sdk.call(base, () -> String.valueOf(Open_im_sdk.getTotalUnreadMsgCount()));
    }

    /** The conversation with sourceID (a group id) of sessionType. */
    public void getOneConversation(OnBase<ConversationInfo> base, String sourceID, int sessionType) {
        Open_im_sdk.call(base, () -> Open_im_sdk.getOneConversation(sourceID, sessionType));
    }

    /** Every conversation of the logged-in user, with its unread count. */
    public void getAllConversationList(OnBase<List<ConversationInfo>> base) {
        Open_im_sdk.call(base, Open_im_sdk::getAllConversationList);
    }

    public void deleteConversationAndDeleteAllMsg(OnBase<String> base, String conversationID) {
        Open_im_sdk.call(base, () -> {
            Open_im_sdk.deleteConversationAndDeleteAllMsg(conversationID);
            return "";
        });
    }
}
