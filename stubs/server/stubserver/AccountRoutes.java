// Part of the vendor-server stand-in: accounts. Temporary tokens, captcha images, codes "sent" by
// mail/SMS (written to the log), register, login/logout, reset password, user info, nickname,
// friend list and remarks, mail verification, account link; plus the older api/cloud/register_account.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.UbiaServer.Reply;
import stubserver.UbiaServer.Req;

public final class AccountRoutes {
    /** code "type" values */
    static final int TYPE_REGISTER = 1;
    static final int TYPE_RESET = 2;

    private AccountRoutes() {
    }

    static boolean validAccount(String account) {
        return account.matches("\\d+") || account.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
    }

    public static void register(UbiaServer server) {
        Store store = server.store();

        server.route("api/account/temp_token", req -> {
            Store.TempToken t = new Store.TempToken();
            t.token = "tmp" + Crypto.randomHex(12);
            t.secret = Crypto.randomHex(12);
            synchronized (store) {
                store.tempTokens.put(t.token, t);
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("code", Codes.OK);
            obj.addProperty("msg", "success");
            obj.addProperty("Token", t.token);
            obj.addProperty("Token_secret", t.secret);
            return Reply.json(obj);
        });

        // image captcha for registering by e-mail; its text goes to the log
        server.route("api/account/captcha", req -> {
            String account = req.str("account").trim().toLowerCase();
            synchronized (store) {
                Store.TempToken t = store.tempTokens.get(req.str("token"));
                if (t == null) {
                    return Reply.error(Codes.TOKEN_INVALID, "invalid token");
                }
                if (account.isEmpty()) {
                    return Reply.error(Codes.ACCOUNT_EMPTY, "account is empty");
                }
                if (!validAccount(account)) {
                    return Reply.error(Codes.ACCOUNT_FORMAT, "bad account format");
                }
                if (req.integer("type", TYPE_REGISTER) == TYPE_REGISTER && store.accounts.containsKey(account)) {
                    return Reply.error(Codes.ACCOUNT_EXISTS, "account already exists");
                }
                t.captcha = Crypto.randomDigits(4);
                Store.StoredFile f = store.putFile("image/png", CaptchaImage.png(t.captcha));
                server.log("captcha for " + account + ": " + t.captcha);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("img", req.baseUrl() + "files/" + f.id + ".png");
                return Reply.ok(data);
            }
        });

        // verification code by mail (mode 0) or SMS (mode 1); written to the log
        server.route("api/account/verification_code", req -> {
            String account = req.str("account").trim().toLowerCase();
            int type = req.integer("type", TYPE_REGISTER);
            synchronized (store) {
                if (!store.tempTokens.containsKey(req.str("token"))) {
                    return Reply.error(Codes.TOKEN_INVALID, "invalid token");
                }
                if (account.isEmpty()) {
                    return Reply.error(Codes.ACCOUNT_EMPTY, "account is empty");
                }
                boolean exists = store.accounts.containsKey(account);
                if (type == TYPE_REGISTER) {
                    if (!validAccount(account)) {
                        return Reply.error(Codes.ACCOUNT_NOT_EXIST, "bad account");
                    }
                    if (exists) {
                        return Reply.error(Codes.ACCOUNT_EXISTS, "account already exists");
                    }
                } else if (!exists) {
                    return Reply.error(Codes.ACCOUNT_NOT_EXIST, "account does not exist");
                }
                String code = Crypto.randomDigits(6);
                store.codes.put(type + ":" + account, code);
                server.log("verification code for " + account + " (" + (type == TYPE_REGISTER ? "register" : "reset password")
                        + ", by " + (req.integer("mode", 0) == 1 ? "SMS" : "mail") + "): " + code);
                return Reply.ok();
            }
        });

        server.route("api/account/verify_code", req -> {
            String account = req.str("account").trim().toLowerCase();
            String key = req.integer("type", TYPE_REGISTER) + ":" + account;
            synchronized (store) {
                String code = store.codes.get(key);
                if (code == null || !code.equals(req.str("code").trim())) {
                    return Reply.error(Codes.CODE_WRONG, "verification code is wrong");
                }
                store.codes.remove(key);
                store.verified.put(key, true);
                return Reply.ok();
            }
        });

        // register after the SMS/mail code was checked (verify_code)
        server.route("api/account/register", req -> {
            String account = req.str("account").trim().toLowerCase();
            synchronized (store) {
                if (!store.tempTokens.containsKey(req.str("temp_token"))) {
                    return Reply.error(Codes.TOKEN_INVALID, "invalid token");
                }
                Reply bad = checkNewAccount(store, account, req.str("password"));
                if (bad != null) {
                    return bad;
                }
                if (store.verified.remove(TYPE_REGISTER + ":" + account) == null) {
                    return Reply.error(Codes.CODE_WRONG, "account not verified");
                }
                return created(server, store, req, account);
            }
        });

        // register by e-mail with the image captcha of the temporary token
        server.route("api/account/register_v3", req -> {
            String account = req.str("account").trim().toLowerCase();
            synchronized (store) {
                Store.TempToken t = store.tempTokens.get(req.str("temp_token"));
                if (t == null) {
                    return Reply.error(Codes.TOKEN_INVALID, "invalid token");
                }
                if (t.captcha == null || !t.captcha.equalsIgnoreCase(req.str("captcha").trim())) {
                    return Reply.error(Codes.CODE_WRONG, "captcha is wrong");
                }
                Reply bad = checkNewAccount(store, account, req.str("password"));
                if (bad != null) {
                    return bad;
                }
                t.captcha = null;
                return created(server, store, req, account);
            }
        });

        server.route("api/account/login", req -> {
            String account = req.str("account").trim().toLowerCase();
            String password = req.str("password");
            synchronized (store) {
                if (account.isEmpty() || password.isEmpty()) {
                    return Reply.error(Codes.ACCOUNT_EMPTY, "account or password is empty");
                }
                Store.Account a = store.accounts.get(account);
                if (a == null) {
                    return Reply.error(Codes.ACCOUNT_NOT_EXIST, "account does not exist");
                }
                if (!a.passwordHash.equals(Crypto.decryptPassword(password))) {
                    return Reply.error(Codes.PASSWORD_WRONG, "wrong password");
                }
                Store.Session s = store.login(a);
                Map<String, Object> data = userInfo(a);
                data.put("token", s.token);
                data.put("token_secret", s.secret);
                data.put("login_node", "");
                return Reply.ok(data);
            }
        });

        server.route("api/account/logout", req -> {
            synchronized (store) {
                store.sessions.remove(req.token());
            }
            return Reply.ok();
        });

        server.route("api/account/user_info", req -> {
            synchronized (store) {
                Store.Account a = req.user();
                return a == null ? Reply.error(Codes.TOKEN_INVALID, "invalid token") : Reply.ok(userInfo(a));
            }
        });

        // last step of reset password: the new password in clear, after verify_code with type 2
        server.route("api/account/modify_password", req -> {
            String account = req.str("account").trim().toLowerCase();
            String password = req.str("password");
            synchronized (store) {
                Store.Account a = store.accounts.get(account);
                if (a == null) {
                    return Reply.error(Codes.ACCOUNT_NOT_EXIST, "account does not exist");
                }
                if (password.isEmpty()) {
                    return Reply.error(Codes.BAD_REQUEST, "password is empty");
                }
                if (store.verified.remove(TYPE_RESET + ":" + account) == null) {
                    return Reply.error(Codes.CODE_WRONG, "verification code not checked");
                }
                a.passwordHash = Crypto.hashPlain(password);
                server.log("password reset for " + account);
                return Reply.ok();
            }
        });

        server.route("api/account/update_user_info", req -> {
            synchronized (store) {
                Store.Account a = req.user();
                if (a == null) {
                    return Reply.error(Codes.TOKEN_INVALID, "invalid token");
                }
                a.nickName = req.str("display_name");
                return Reply.ok(userInfo(a));
            }
        });

        server.route("api/account/update_friend_remark", req -> {
            synchronized (store) {
                Store.Account a = req.user();
                if (a == null) {
                    return Reply.error(Codes.TOKEN_INVALID, "invalid token");
                }
                String friend = req.str("friends_uuid");
                if (store.accountByUuid(friend) == null) {
                    return Reply.error(Codes.ACCOUNT_NOT_EXIST, "no such friend");
                }
                a.friendRemarks.put(friend, req.str("friend_remark_name"));
                return Reply.ok();
            }
        });

        // the accounts this account shares cameras with or receives shares from (accepted shares),
        // each once, with the remark this account gave it
        server.route("api/account/friend_list", req -> {
            synchronized (store) {
                Store.Account a = req.user();
                if (a == null) {
                    return Reply.error(Codes.TOKEN_INVALID, "invalid token");
                }
                Map<String, Map<String, Object>> friends = new LinkedHashMap<>();
                for (Store.Share s : store.shares.values()) {
                    String other = a.account.equals(s.from) ? s.to : a.account.equals(s.to) ? s.from : null;
                    Store.Account f = s.state == 1 && other != null ? store.accounts.get(other) : null;
                    if (f != null && !friends.containsKey(f.uuid)) {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("uuid", f.uuid);
                        m.put("account", f.account);
                        m.put("remark", a.friendRemarks.getOrDefault(f.uuid, ""));
                        friends.put(f.uuid, m);
                    }
                }
                return Reply.ok(new ArrayList<>(friends.values()));
            }
        });

        server.route("api/account/user_auth", req -> {
            synchronized (store) {
                Store.Account a = req.user();
                if (a == null) {
                    return Reply.error(Codes.TOKEN_INVALID, "invalid token");
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("email_auth", a.emailAuth);
                return Reply.ok(data);
            }
        });

        // "sends" the mail-address confirmation link (to the log); opening it confirms the address
        server.route("api/account/user_auth_email", req -> {
            synchronized (store) {
                Store.Account a = req.user();
                if (a == null) {
                    return Reply.error(Codes.TOKEN_INVALID, "invalid token");
                }
                server.log("mail confirmation link for " + a.account + ": " + req.baseUrl() + "api/account/user_auth_confirm?uuid=" + a.uuid);
                return Reply.ok();
            }
        });

        server.route("api/account/user_auth_confirm", req -> {
            synchronized (store) {
                Store.Account a = store.accountByUuid(req.query("uuid"));
                if (a == null) {
                    return Reply.status(404, "unknown link");
                }
                a.emailAuth = 1;
                return Reply.status(200, "mail address confirmed");
            }
        });

        // WeChat can't be reached from here: a WeChat code is never accepted
        server.route("api/account/bind_wx", req -> {
            synchronized (store) {
                if (req.user() == null) {
                    return Reply.error(Codes.TOKEN_INVALID, "invalid token");
                }
            }
            return Reply.error(Codes.UNAVAILABLE, "WeChat sign-in is not available");
        });

        // links a third-party sign-in to an account after checking that account's password
        server.route("api/account/account_link", req -> {
            synchronized (store) {
                Store.Account a = store.accounts.get(req.str("account").trim().toLowerCase());
                if (a == null) {
                    return Reply.error(Codes.ACCOUNT_NOT_EXIST, "account does not exist");
                }
                if (!a.passwordHash.equals(Crypto.decryptPassword(req.str("password")))) {
                    return Reply.error(Codes.PASSWORD_WRONG, "wrong password");
                }
                return Reply.ok();
            }
        });

        // older API: clear password and the code sent for registering; answers {state,reason}
        server.route("api/cloud/register_account", req -> {
            String account = req.str("account").trim().toLowerCase();
            synchronized (store) {
                String key = TYPE_REGISTER + ":" + account;
                boolean codeOk = req.str("validate").equals(store.codes.get(key)) || store.verified.containsKey(key);
                int reason = 0;
                if (account.isEmpty() || req.str("password").isEmpty()) {
                    reason = Codes.ACCOUNT_EMPTY;
                } else if (store.accounts.containsKey(account)) {
                    reason = Codes.ACCOUNT_EXISTS;
                } else if (!codeOk) {
                    reason = Codes.CODE_WRONG;
                }
                if (reason == 0) {
                    store.codes.remove(key);
                    store.verified.remove(key);
                    Store.Account a = store.createAccount(account, Crypto.hashPlain(req.str("password")));
                    a.accountType = req.integer("account_type", 0);
                    server.log("registered " + account);
                }
                return state(reason);
            }
        });
    }

    static Reply state(int reason) {
        JsonObject obj = new JsonObject();
        obj.addProperty("state", reason == 0);
        obj.addProperty("reason", reason);
        return Reply.json(obj);
    }

    private static Reply checkNewAccount(Store store, String account, String encryptedPassword) {
        if (account.isEmpty()) {
            return Reply.error(Codes.ACCOUNT_EMPTY, "account is empty");
        }
        if (!validAccount(account)) {
            return Reply.error(Codes.ACCOUNT_FORMAT, "bad account format");
        }
        if (store.accounts.containsKey(account)) {
            return Reply.error(Codes.ACCOUNT_EXISTS, "account already exists");
        }
        if (Crypto.decryptPassword(encryptedPassword) == null) {
            return Reply.error(Codes.BAD_REQUEST, "bad password");
        }
        return null;
    }

    private static Reply created(UbiaServer server, Store store, Req req, String account) {
        Store.Account a = store.createAccount(account, Crypto.decryptPassword(req.str("password")));
        a.lbsCode = req.str("lbs_code");
        a.accountType = req.integer("account_type", account.matches("\\d+") ? 1 : 0);
        server.log("registered " + account);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("account", account);
        return Reply.ok(data);
    }

    static Map<String, Object> userInfo(Store.Account a) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("account", a.account);
        data.put("uuid", a.uuid);
        data.put("kuid", a.kuid);
        data.put("nick_name", a.nickName);
        data.put("display_name", a.nickName);
        data.put("email_auth", a.emailAuth);
        data.put("lbs_code", a.lbsCode);
        return data;
    }
}
