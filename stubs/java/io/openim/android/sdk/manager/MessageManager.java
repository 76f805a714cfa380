// Stands in for the OpenIM Android SDK (io.openim:core-sdk, not served): MessageManager.
package io.openim.android.sdk.manager;

import java.util.List;

import io.openim.android.sdk.listener.OnAdvanceMsgListener;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.listener.OnMsgSendCallback;
import io.openim.android.sdk.listener._MsgSendProgressListener;
import io.openim.android.sdk.models.AdvancedMessage;
import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.models.OfflinePushInfo;
import io.openim.android.sdk.models.PictureElem;
import io.openim.android.sdk.models.PictureInfo;
import io.openim.android.sdk.models.TextElem;
import io.openim.android.sdk.models.VideoElem;
import io.openim.android.sdk.utils.JsonUtil;
import io.openim.android.sdk.utils.ParamsUtil;
import open_im_sdk.Open_im_sdk;

public class MessageManager {

    public void setAdvancedMsgListener(OnAdvanceMsgListener listener) {
        Open_im_sdk.setAdvancedMsgListener(listener);
    }

    public Message createTextMessage(String text) {
        Message m = Open_im_sdk.newMessage(101);
        TextElem elem = new TextElem();
        elem.setContent(text);
        m.setTextElem(elem);
        return m;
    }

    public Message createImageMessageByURL(PictureInfo sourcePicture, PictureInfo bigPicture, PictureInfo snapshotPicture) {
        Message m = Open_im_sdk.newMessage(102);
        PictureElem elem = new PictureElem();
        elem.setSourcePicture(sourcePicture);
        elem.setBigPicture(bigPicture);
        elem.setSnapshotPicture(snapshotPicture);
        m.setPictureElem(elem);
        return m;
    }

    public Message createVideoMessageByURL(VideoElem videoElem) {
        Message m = Open_im_sdk.newMessage(104);
        m.setVideoElem(videoElem);
        return m;
    }

    /** Sends into the group groupID (recvID names a user for single chats, which are not served). */
    public void sendMessage(OnMsgSendCallback base, Message message, String recvID, String groupID,
            OfflinePushInfo offlinePushInfo) {
        Open_im_sdk.sendMessage(new _MsgSendProgressListener(base), ParamsUtil.buildOperationID(),
                JsonUtil.toString(message), recvID, groupID, JsonUtil.toString(offlinePushInfo));
    }

    /** Up to count messages before startMsg (the newest ones when null), oldest first. */
    public void getAdvancedHistoryMessageList(OnBase<AdvancedMessage> base, String conversationID,
            Message startMsg, int count) {
        Open_im_sdk.call(base, () -> {
            List<Message> page = Open_im_sdk.getHistoryMessageList(conversationID, startMsg, count);
            AdvancedMessage result = new AdvancedMessage();
            result.setMessageList(page);
            // isEnd is worked out here from the page size alone, where the SDK takes it from its
            // core: with count 20, a full page of 20 gives false even when nothing older exists,
            // and only the next, empty call gives true.
            result.setEnd(page.size() < count);
            return result;
        });
    }

    public void markMessageAsReadByConID(OnBase<String> base, String conversationID) {
        Open_im_sdk.call(base, () -> {
            Open_im_sdk.markConversationMessageAsRead(conversationID);
            return "";
        });
    }
}
