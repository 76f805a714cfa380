// Part of the vendor-server stand-in: customer service. The IM accounts of members and guests
// (api/im/guest_info), their chat groups (a general one per IM user, an after-sales one per device),
// group states and sessions, ticket issue types, IM file slots (uploads go to files/<id>), staff
// avatars, support contacts; and the stand-in OpenIM server under openim/ that the OpenIM SDK's
// stand-in (stubs/java/open_im_sdk) talks to: login, send, history, conversations, read marks and
// a poll for new messages. The staff side posts into a group with api/im/staff_post.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.UbiaServer.Reply;
import stubserver.UbiaServer.Req;

public final class ImRoutes {
    private ImRoutes() {
    }

    /** IM instances: members and guests log in to separate ones */
    static final String MEMBER_INSTANCE = "member";
    static final String GUEST_INSTANCE = "guest";
    /** how long a poll waits for a new message before answering none */
    static final long POLL_WAIT_MS = 10000;
    static final String SUPPORT_EMAIL = "support@example.com";
    static final String SUPPORT_COMMENT = "Customer service answers in the app's chat.";

    static class ImUser {
        String id;
        String token;
        /** the member's account, or null for a guest */
        String account;
        String generalGroup;
        /** group id -> highest seq the user has read */
        final Map<String, Long> readSeq = new LinkedHashMap<>();
    }

    static class Group {
        String id;
        String owner;
        String deviceUid = "";
        String type;
        String state = "created";
        boolean submittedIssue;
        String issueType = "";
        String lightState = "";
        final List<JsonObject> messages = new ArrayList<>();
    }

    /** Everything customer service keeps; guarded by synchronizing on it. */
    static class Im {
        final Map<String, ImUser> users = new LinkedHashMap<>();
        final Map<String, Group> groups = new LinkedHashMap<>();
        /** reserved upload slots: file id -> content type */
        final Map<String, String> fileSlots = new LinkedHashMap<>();
        final Map<String, String> sobotTickets = new LinkedHashMap<>();
        /**
         * One counter shared by every group, so the seqs of a group's messages have gaps and
         * max_seq is the highest over all groups, whereas the OpenIM server keeps a separate seq
         * for each conversation.
         */
        long seq;
        int nextId = 1;

        ImUser user(String id, String account) {
            ImUser u = users.get(id);
            if (u == null) {
                u = new ImUser();
                u.id = id;
                u.account = account;
                u.token = Crypto.randomHex(16);
                users.put(id, u);
            }
            if (u.generalGroup == null) {
                u.generalGroup = newGroup(u, "", "Customer").id;
            }
            return u;
        }

        Group newGroup(ImUser owner, String deviceUid, String type) {
            Group g = new Group();
            g.id = "grp" + (nextId++) + Crypto.randomHex(3);
            g.owner = owner.id;
            g.deviceUid = deviceUid;
            g.type = type;
            groups.put(g.id, g);
            return g;
        }

        /** The group of a conversation id ("sg_<group>", "g_<group>") or of a bare group id. */
        Group groupOfConversation(String conversationId) {
            String id = conversationId == null ? "" : conversationId;
            if (id.startsWith("sg_")) {
                id = id.substring(3);
            } else if (id.startsWith("g_")) {
                id = id.substring(2);
            }
            return groups.get(id);
        }

        List<Group> groupsOf(String userId) {
            List<Group> list = new ArrayList<>();
            for (Group g : groups.values()) {
                if (g.owner.equals(userId)) {
                    list.add(g);
                }
            }
            return list;
        }

        int unread(ImUser u, Group g) {
            long read = u.readSeq.getOrDefault(g.id, 0L);
            int n = 0;
            for (JsonObject m : g.messages) {
                if (m.get("seq").getAsLong() > read && !u.id.equals(str(m, "sendID"))) {
                    n++;
                }
            }
            return n;
        }

        JsonObject store(Group g, JsonObject m) {
            long now = System.currentTimeMillis();
            if (str(m, "clientMsgID").isEmpty()) {
                m.addProperty("clientMsgID", Crypto.randomHex(16));
            }
            if (!m.has("createTime") || m.get("createTime").getAsLong() == 0) {
                m.addProperty("createTime", now);
            }
            m.addProperty("serverMsgID", Crypto.randomHex(16));
            m.addProperty("groupID", g.id);
            m.addProperty("sessionType", 3);
            m.addProperty("sendTime", now);
            m.addProperty("seq", ++seq);
            m.addProperty("status", 2);
            g.messages.add(m);
            notifyAll();
            return m;
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static Map<String, Object> groupInfo(Group g) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("openim_group_id", g.id);
        info.put("state", g.state);
        info.put("device_uid", g.deviceUid);
        info.put("group_type", g.type);
        info.put("is_submitted_issue", g.submittedIssue);
        return info;
    }

    static JsonObject conversation(Im im, ImUser u, Group g) {
        JsonObject c = new JsonObject();
        c.addProperty("conversationID", "sg_" + g.id);
        c.addProperty("conversationType", 3);
        c.addProperty("groupID", g.id);
        c.addProperty("unreadCount", im.unread(u, g));
        c.addProperty("latestMsgSendTime", g.messages.isEmpty() ? 0 : g.messages.get(g.messages.size() - 1).get("sendTime").getAsLong());
        return c;
    }

    /** The ids in "group_ids": a JSON list, or the text "[a, b]" the chat screen sends. */
    static List<String> groupIds(Req req) {
        List<String> ids = new ArrayList<>();
        JsonElement e = req.json().get("group_ids");
        if (e == null || e.isJsonNull()) {
            return ids;
        }
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                ids.add(x.getAsString());
            }
        } else {
            for (String s : e.getAsString().replace("[", "").replace("]", "").split(",")) {
                if (!s.trim().isEmpty()) {
                    ids.add(s.trim());
                }
            }
        }
        return ids;
    }

    public static void register(UbiaServer server) {
        Store store = server.store();
        Im im = new Im();

        /* ---------- accounts and groups ---------- */

        // a logged-in member (token) gets its account's IM user, anyone else the guest of guest_id
        server.route("api/im/guest_info", req -> {
            Store.Account a = req.user();
            String guestId = req.str("guest_id").replaceAll("[^A-Za-z0-9]", "");
            if (a == null && guestId.isEmpty()) {
                return Reply.error(Codes.BAD_REQUEST, "guest_id is empty");
            }
            synchronized (im) {
                ImUser u = a != null ? im.user("u" + a.uuid, a.account) : im.user("g" + guestId, null);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("token", u.token);
                data.put("openim_user_id", u.id);
                data.put("openim_api_url", req.baseUrl() + "openim/");
                data.put("openim_ws_url", req.baseUrl().replace("http://", "ws://") + "openim/ws");
                data.put("im_instance", a != null ? MEMBER_INSTANCE : GUEST_INSTANCE);
                data.put("ubia_group_info", groupInfo(im.groups.get(u.generalGroup)));
                return Reply.ok(data);
            }
        });

        // the member's group of one device and type (made on first ask)
        server.route("api/im/group", req -> {
            Store.Account a = req.user();
            if (a == null) {
                return Reply.error(Codes.TOKEN_INVALID, "invalid token");
            }
            String uid = req.str("device_uid");
            String type = req.str("group_type").isEmpty() ? "AfterSales" : req.str("group_type");
            synchronized (im) {
                ImUser u = im.user("u" + a.uuid, a.account);
                Group found = null;
                for (Group g : im.groupsOf(u.id)) {
                    if (g.deviceUid.equals(uid) && g.type.equals(type)) {
                        found = g;
                    }
                }
                if (found == null) {
                    found = im.newGroup(u, uid, type);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("ubia_group_info", groupInfo(found));
                return Reply.ok(data);
            }
        });

        server.route("api/im/groups_info", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (im) {
                for (String id : groupIds(req)) {
                    Group g = im.groups.get(id);
                    if (g != null) {
                        list.add(groupInfo(g));
                    }
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("ubia_groups_info", list);
            return Reply.ok(data);
        });

        // opening a service session: a member's session carries the ticket's issue type
        UbiaServer.Route session = req -> {
            synchronized (im) {
                Group g = im.groups.get(req.str("group_id"));
                if (g == null) {
                    return Reply.error(Codes.BAD_REQUEST, "no such group");
                }
                g.state = "service_in_progress";
                if (!req.str("issue_type").isEmpty()) {
                    g.submittedIssue = true;
                    g.issueType = req.str("issue_type");
                    g.lightState = req.str("dev_light_state");
                }
                return Reply.ok(groupInfo(g));
            }
        };
        server.route("api/im/session", session);
        server.route("api/im/guest_session", session);

        server.route("api/im/issue_types", req -> {
            String[][] issues = {{"offline", "Camera offline"}, {"add", "Cannot add the camera"},
                    {"video", "No video or poor picture"}, {"cloud", "Cloud service"}, {"other", "Other"}};
            String[] lights = {"Solid red", "Blinking red", "Solid blue", "Blinking blue",
                    "Solid green", "Blinking green", "Red and blue alternating", "No light"};
            List<Map<String, String>> issueTypes = new ArrayList<>();
            for (String[] i : issues) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("type_id", i[0]);
                m.put("text_content", i[1]);
                issueTypes.add(m);
            }
            List<Map<String, String>> lightStates = new ArrayList<>();
            for (int i = 0; i < lights.length; i++) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("state_id", String.valueOf(i + 1));
                m.put("text_content", lights[i]);
                lightStates.add(m);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("issue_types", issueTypes);
            data.put("dev_light_states", lightStates);
            return Reply.ok(data);
        });

        /* ---------- files ---------- */

        // an upload slot: the app PUTs the file to file_url, and refers to it by file_id
        UbiaServer.Route filePut = req -> {
            String ext = req.str("file_ext").replaceAll("[^A-Za-z0-9]", "");
            String id = "im" + Crypto.randomHex(8);
            synchronized (im) {
                im.fileSlots.put(id, req.str("content_type"));
            }
            Map<String, String> data = new LinkedHashMap<>();
            data.put("file_id", id);
            data.put("file_url", req.baseUrl() + "files/" + id + (ext.isEmpty() ? "" : "." + ext));
            return Reply.ok(data);
        };
        server.route("api/im/file_put", filePut);
        server.route("api/im/guest_file_put", filePut);

        UbiaServer.Route fileUrl = req -> {
            String id = req.str("file_id");
            synchronized (im) {
                if (!im.fileSlots.containsKey(id)) {
                    return Reply.error(Codes.BAD_REQUEST, "no such file");
                }
            }
            Map<String, String> data = new LinkedHashMap<>();
            data.put("obj_url", req.baseUrl() + "files/" + id);
            return Reply.ok(data);
        };
        server.route("api/im/file_url", fileUrl);
        server.route("api/im/guest_file_url", fileUrl);

        // a staff member's avatar: a small picture with the staff number, made on first ask
        server.route("api/im/staff_avatar", req -> {
            String staff = req.str("staff_user_id").replaceAll("[^0-9]", "");
            String id = "avatar" + staff;
            synchronized (store) {
                if (!store.files.containsKey(id)) {
                    Store.StoredFile f = new Store.StoredFile();
                    f.id = id;
                    f.contentType = "image/png";
                    f.data = CaptchaImage.png(staff.isEmpty() ? "0" : staff);
                    store.files.put(id, f);
                }
            }
            Map<String, String> data = new LinkedHashMap<>();
            data.put("obj_url", req.baseUrl() + "files/" + id);
            return Reply.ok(data);
        });

        /* ---------- support contacts ---------- */

        server.route("api/help/support_info", req -> {
            Map<String, String> def = new LinkedHashMap<>();
            def.put("comment", SUPPORT_COMMENT);
            def.put("email", SUPPORT_EMAIL);
            def.put("mobile", "");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("device_products", new ArrayList<>());
            data.put("default_support_info", def);
            return Reply.ok(data);
        });

        // the ticket of a device at the third-party ticket desk: one per device
        server.route("api/help/sobot_info", req -> {
            String uid = req.str("device_uid");
            Map<String, Object> data = new LinkedHashMap<>();
            synchronized (im) {
                data.put("ticket_id", im.sobotTickets.computeIfAbsent(uid, k -> "T" + Crypto.randomHex(6)));
            }
            data.put("function", 1);
            return Reply.ok(data);
        });

        /* ---------- the staff side ---------- */

        // a staff message into a group: "text", or "custom" (the JSON data of a custom message)
        server.route("api/im/staff_post", req -> {
            String staff = req.str("staff_user_id").isEmpty() ? "1001" : req.str("staff_user_id");
            synchronized (im) {
                Group g = im.groups.get(req.str("group_id"));
                if (g == null) {
                    return Reply.error(Codes.BAD_REQUEST, "no such group");
                }
                JsonObject m = new JsonObject();
                m.addProperty("sendID", staff + "_staff");
                m.addProperty("senderNickname", req.str("nickname").isEmpty() ? "Staff " + staff : req.str("nickname"));
                m.addProperty("senderPlatformID", 5);
                if (!req.str("custom").isEmpty()) {
                    JsonObject elem = new JsonObject();
                    elem.addProperty("data", req.str("custom"));
                    m.addProperty("contentType", 110);
                    m.add("customElem", elem);
                } else {
                    JsonObject elem = new JsonObject();
                    elem.addProperty("content", req.str("text"));
                    m.addProperty("contentType", 101);
                    m.add("textElem", elem);
                }
                return Reply.ok(im.store(g, m));
            }
        });

        /* ---------- the OpenIM server ---------- */

        server.route("openim/login", req -> {
            synchronized (im) {
                ImUser u = im.users.get(req.str("user_id"));
                if (u == null || !u.token.equals(req.str("token"))) {
                    return Reply.error(Codes.TOKEN_INVALID, "invalid im token");
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("max_seq", im.seq);
                return Reply.ok(data);
            }
        });

        // a message of the user into one of its groups; answered as stored
        server.route("openim/send", req -> {
            synchronized (im) {
                ImUser u = im.users.get(req.str("user_id"));
                Group g = im.groups.get(req.str("group_id"));
                // Only the group's owner counts as a member here, so each group has one user who
                // can send, unlike OpenIM groups, which keep a member list and let any member
                // send; staff messages come in through api/im/staff_post instead.
                if (u == null || g == null || !g.owner.equals(u.id)) {
                    return Reply.error(Codes.NO_PERMISSION, "not a member of the group");
                }
                JsonObject m = JsonParser.parseString(req.str("message")).getAsJsonObject();
                m.addProperty("sendID", u.id);
                return Reply.ok(im.store(g, m));
            }
        });

        // up to count messages before start_client_msg_id (the newest when empty), oldest first
        server.route("openim/history", req -> {
            synchronized (im) {
                Group g = im.groupOfConversation(req.str("conversation_id"));
                JsonArray page = new JsonArray();
                if (g != null) {
                    int end = g.messages.size();
                    String start = req.str("start_client_msg_id");
                    for (int i = 0; i < g.messages.size() && !start.isEmpty(); i++) {
                        if (start.equals(str(g.messages.get(i), "clientMsgID"))) {
                            end = i;
                        }
                    }
                    for (int i = Math.max(0, end - req.integer("count", 20)); i < end; i++) {
                        page.add(g.messages.get(i));
                    }
                }
                JsonObject data = new JsonObject();
                data.add("messages", page);
                return Reply.ok(data);
            }
        });

        server.route("openim/conversations", req -> {
            synchronized (im) {
                ImUser u = im.users.get(req.str("user_id"));
                JsonArray list = new JsonArray();
                if (u != null) {
                    for (Group g : im.groupsOf(u.id)) {
                        list.add(conversation(im, u, g));
                    }
                }
                JsonObject data = new JsonObject();
                data.add("conversations", list);
                return Reply.ok(data);
            }
        });

        server.route("openim/conversation", req -> {
            synchronized (im) {
                ImUser u = im.users.get(req.str("user_id"));
                Group g = im.groups.get(req.str("source_id"));
                if (u == null || g == null || !g.owner.equals(u.id)) {
                    return Reply.error(Codes.NO_PERMISSION, "no such conversation");
                }
                return Reply.ok(conversation(im, u, g));
            }
        });

        server.route("openim/mark_read", req -> {
            synchronized (im) {
                ImUser u = im.users.get(req.str("user_id"));
                Group g = im.groupOfConversation(req.str("conversation_id"));
                if (u != null && g != null) {
                    // Because seqs are shared, the global counter covers every message the group
                    // holds at the time of the call, so this marks all of them read.
                    u.readSeq.put(g.id, im.seq);
                }
                return Reply.ok();
            }
        });

        server.route("openim/delete_conversation", req -> {
            synchronized (im) {
                ImUser u = im.users.get(req.str("user_id"));
                Group g = im.groupOfConversation(req.str("conversation_id"));
                if (u != null && g != null && g.owner.equals(u.id)) {
                    g.messages.clear();
                }
                return Reply.ok();
            }
        });

        // what others sent into the user's groups after after_seq; waits up to POLL_WAIT_MS for it
        server.route("openim/poll", req -> {
            // The OpenIM server pushes new messages over its WebSocket connection, while here the
            // client asks by long poll: im.wait releases the lock and is woken by notifyAll in
            // Im.store, and an unknown user_id skips the loop and answers with no messages at
            // once.
            synchronized (im) {
                ImUser u = im.users.get(req.str("user_id"));
                long after = req.integer("after_seq", 0);
                JsonArray list = new JsonArray();
                long end = System.currentTimeMillis() + POLL_WAIT_MS;
                while (u != null) {
                    for (Group g : im.groupsOf(u.id)) {
                        for (JsonObject m : g.messages) {
                            if (m.get("seq").getAsLong() > after && !u.id.equals(str(m, "sendID"))) {
                                list.add(m);
                            }
                        }
                    }
                    long left = end - System.currentTimeMillis();
                    if (list.size() > 0 || left <= 0) {
                        break;
                    }
                    im.wait(left);
                }
                JsonObject data = new JsonObject();
                data.addProperty("max_seq", im.seq);
                data.add("messages", list);
                return Reply.ok(data);
            }
        });
    }
}
