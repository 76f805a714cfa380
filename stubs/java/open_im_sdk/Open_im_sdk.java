// Stands in for the OpenIM SDK's core (open_im_sdk.Open_im_sdk, the Go core, not served). It keeps
// no messages itself: it talks over HTTP to a stand-in OpenIM server (the openim/ routes of the
// vendor-server stand-in, stubs/server/stubserver/ImRoutes) at the apiAddr given to initSDK, which
// keeps groups, messages and read marks. After login a poll thread asks that server for messages
// others (the staff side) sent and hands each to the advanced message listener (receiveMessage).
package open_im_sdk;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.openim.android.sdk.listener.OnAdvanceMsgListener;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.listener.OnConnListener;
import io.openim.android.sdk.models.ConversationInfo;
import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.models.PictureElem;
import io.openim.android.sdk.models.VideoElem;
import open_im_sdk_callback.SendMsgCallBack;

public class Open_im_sdk {
    public static final int LOGOUT = 1;
    public static final int LOGGED = 3;
    /** Error code of a call that needs a logged-in user. */
    public static final int ERR_NOT_LOGGED = 10006;
    /** Error code when the server cannot be reached. */
    public static final int ERR_NETWORK = 10000;
    /** pause between two polls (the server holds a poll open until a message comes) */
    static final long POLL_MS = 300;

    private static final Gson GSON = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "openim-core");
        t.setDaemon(true);
        return t;
    });
    private static String apiAddr = "";
    private static boolean initialized;
    private static OnConnListener connListener;
    private static OnAdvanceMsgListener msgListener;
    private static int loginStatus = LOGOUT;
    private static String loginUserID = "";
    private static long lastSeq;
    /** Counts logins and logouts, so the poll thread of an ended login stops. */
    private static int session;

    private Open_im_sdk() {
    }

    /** A refused call: the server's code and message. */
    public static class IMException extends Exception {
        public final int code;

        public IMException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Runs work on the core's thread; its result or error goes to base on the main thread. */
    public static <T> void call(OnBase<T> base, Callable<T> work) {
        WORKER.execute(() -> {
            try {
                T result = work.call();
                if (base != null) {
                    MAIN.post(() -> base.onSuccess(result));
                }
            } catch (IMException e) {
                if (base != null) {
                    MAIN.post(() -> base.onError(e.code, e.getMessage()));
                }
            } catch (Exception e) {
                if (base != null) {
                    MAIN.post(() -> base.onError(ERR_NETWORK, String.valueOf(e)));
                }
            }
        });
    }

    /** POSTs body as JSON to apiAddr + path and returns "data" of the {code,msg,data} answer. */
    static JsonObject post(String path, JsonObject body) throws IMException {
        String base;
        synchronized (Open_im_sdk.class) {
            base = apiAddr;
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setConnectTimeout(5000);
            c.setReadTimeout(30000);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (c.getResponseCode() != 200) {
                throw new IMException(ERR_NETWORK, "HTTP " + c.getResponseCode() + " " + path);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
            }
            JsonObject answer = JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
            int code = answer.has("code") ? answer.get("code").getAsInt() : 0;
            if (code != 0) {
                throw new IMException(code, answer.has("msg") ? answer.get("msg").getAsString() : "");
            }
            JsonElement data = answer.get("data");
            return data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
        } catch (IMException e) {
            throw e;
        } catch (Exception e) {
            throw new IMException(ERR_NETWORK, String.valueOf(e));
        }
    }

    /** A body holding the logged-in user; refused when nobody is logged in. */
    private static JsonObject userBody() throws IMException {
        synchronized (Open_im_sdk.class) {
            if (loginStatus != LOGGED) {
                throw new IMException(ERR_NOT_LOGGED, "not logged in");
            }
            JsonObject body = new JsonObject();
            body.addProperty("user_id", loginUserID);
            return body;
        }
    }

    public static synchronized boolean initSDK(String serverAddr, OnConnListener listener) {
        apiAddr = serverAddr == null ? "" : serverAddr.endsWith("/") ? serverAddr : serverAddr + "/";
        connListener = listener;
        initialized = true;
        return true;
    }

    public static synchronized void unInitSDK() {
        initialized = false;
        loginStatus = LOGOUT;
        session++;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void setAdvancedMsgListener(OnAdvanceMsgListener listener) {
        msgListener = listener;
    }

    /** Logs userID in with its IM token; the connection listener then hears of the connection. */
    public static void login(String userID, String token) throws IMException {
        if (!isInitialized()) {
            throw new IMException(ERR_NOT_LOGGED, "sdk not init");
        }
        JsonObject body = new JsonObject();
        body.addProperty("user_id", userID);
        body.addProperty("token", token);
        JsonObject data = post("login", body);
        final OnConnListener l;
        final int mine;
        synchronized (Open_im_sdk.class) {
            loginUserID = userID;
            loginStatus = LOGGED;
            lastSeq = data.has("max_seq") ? data.get("max_seq").getAsLong() : 0;
            mine = ++session;
            l = connListener;
        }
        if (l != null) {
            MAIN.post(() -> {
                l.onConnecting();
                l.onConnectSuccess();
            });
        }
        Thread poll = new Thread(() -> poll(mine), "openim-poll");
        poll.setDaemon(true);
        poll.start();
    }

    public static synchronized void logout() {
        loginStatus = LOGOUT;
        loginUserID = "";
        session++;
    }

    public static synchronized int getLoginStatus() {
        return loginStatus;
    }

    public static synchronized String getLoginUserID() {
        return loginUserID;
    }

    /** The conversation id OpenIM gives a chat: "si_a_b" single, "g_" group, "sg_" super group. */
    public static String conversationIdOf(int sessionType, String sourceID) {
        switch (sessionType) {
            case 2:
                return "g_" + sourceID;
            case 3:
                return "sg_" + sourceID;
            case 4:
                return "sn_" + sourceID;
            default:
                String self = getLoginUserID();
                return self.compareTo(sourceID) < 0 ? "si_" + self + "_" + sourceID : "si_" + sourceID + "_" + self;
        }
    }

    public static ConversationInfo getOneConversation(String sourceID, int sessionType) throws IMException {
        JsonObject body = userBody();
        body.addProperty("source_id", sourceID);
        body.addProperty("session_type", sessionType);
        return GSON.fromJson(post("conversation", body), ConversationInfo.class);
    }

    public static List<ConversationInfo> getAllConversationList() throws IMException {
        List<ConversationInfo> list = new ArrayList<>();
        for (JsonElement e : post("conversations", userBody()).getAsJsonArray("conversations")) {
            list.add(GSON.fromJson(e, ConversationInfo.class));
        }
        return list;
    }

    public static int getTotalUnreadMsgCount() throws IMException {
        int total = 0;
        for (ConversationInfo info : getAllConversationList()) {
            total += info.getUnreadCount();
        }
        return total;
    }

    public static void markConversationMessageAsRead(String conversationID) throws IMException {
        JsonObject body = userBody();
        body.addProperty("conversation_id", conversationID);
        post("mark_read", body);
    }

    public static void deleteConversationAndDeleteAllMsg(String conversationID) throws IMException {
        JsonObject body = userBody();
        body.addProperty("conversation_id", conversationID);
        post("delete_conversation", body);
    }

    /** Up to count messages older than startMsg (the newest ones when it is null), oldest first. */
    public static List<Message> getHistoryMessageList(String conversationID, Message startMsg, int count) throws IMException {
        JsonObject body = userBody();
        body.addProperty("conversation_id", conversationID);
        body.addProperty("start_client_msg_id", startMsg == null ? "" : startMsg.getClientMsgID());
        body.addProperty("count", count);
        List<Message> page = new ArrayList<>();
        for (JsonElement e : post("history", body).getAsJsonArray("messages")) {
            page.add(GSON.fromJson(e, Message.class));
        }
        return page;
    }

    /** A new message of the logged-in user, not yet sent (status 1). */
    public static Message newMessage(int contentType) {
        Message m = new Message();
        long now = System.currentTimeMillis();
        m.setClientMsgID(UUID.randomUUID().toString().replace("-", ""));
        m.setContentType(contentType);
        m.setSendID(getLoginUserID());
        m.setSenderPlatformID(2);
        m.setCreateTime(now);
        m.setSendTime(now);
        m.setStatus(1);
        return m;
    }

    public static void sendMessage(SendMsgCallBack callback, String operationID, String message,
            String recvID, String groupID, String offlinePushInfo) {
        sendMessageNotOss(callback, operationID, message, recvID, groupID, offlinePushInfo);
    }

    /**
     * Sends the message (JSON) into the group groupID (only group chats are served) and answers the
     * stored copy (JSON). A picture or video whose element came only in "content" gets it from there.
     */
    public static void sendMessageNotOss(SendMsgCallBack callback, String operationID, String message,
            String recvID, String groupID, String offlinePushInfo) {
        WORKER.execute(() -> {
            try {
                Message m = GSON.fromJson(message, Message.class);
                JsonObject json = JsonParser.parseString(message).getAsJsonObject();
                String content = json.has("content") && !json.get("content").isJsonNull()
                        ? json.get("content").getAsString() : null;
                if (content != null && m.getContentType() == 102 && m.getPictureElem() == null) {
                    m.setPictureElem(GSON.fromJson(content, PictureElem.class));
                } else if (content != null && m.getContentType() == 104 && m.getVideoElem() == null) {
                    m.setVideoElem(GSON.fromJson(content, VideoElem.class));
                }
                JsonObject body = userBody();
                body.addProperty("group_id", groupID);
                body.addProperty("recv_id", recvID);
                body.addProperty("message", GSON.toJson(m));
                callback.onSuccess(post("send", body).toString());
            } catch (IMException e) {
                callback.onError(e.code, e.getMessage());
            } catch (Exception e) {
                callback.onError(ERR_NETWORK, String.valueOf(e));
            }
        });
    }

    /** A message from someone else (the staff side): handed to the advanced message listener. */
    public static void receiveMessage(Message m) {
        OnAdvanceMsgListener l;
        synchronized (Open_im_sdk.class) {
            l = msgListener;
        }
        if (l != null) {
            MAIN.post(() -> l.onRecvNewMessage(m));
        }
    }

    /** Asks the server for new messages of others until the login mine ends. */
    private static void poll(int mine) {
        while (true) {
            JsonObject body;
            synchronized (Open_im_sdk.class) {
                if (session != mine) {
                    return;
                }
                body = new JsonObject();
                body.addProperty("user_id", loginUserID);
                body.addProperty("after_seq", lastSeq);
            }
            try {
                JsonObject data = post("poll", body);
                List<Message> news = new ArrayList<>();
                synchronized (Open_im_sdk.class) {
                    if (session != mine) {
                        return;
                    }
                    for (JsonElement e : data.getAsJsonArray("messages")) {
                        Message m = GSON.fromJson(e, Message.class);
                        if (m.getSeq() > lastSeq) {
                            news.add(m);
                        }
                    }
                    lastSeq = Math.max(lastSeq, data.get("max_seq").getAsLong());
                }
                for (Message m : news) {
                    receiveMessage(m);
                }
            } catch (Exception e) {
                // server away for a moment: ask again later
            }
            try {
                Thread.sleep(POLL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
