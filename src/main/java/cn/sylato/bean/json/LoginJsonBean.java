/*
 * Login request body plus its reply. Fields are set one by one and only serialized, while Resp is
 * only read after parsing. The request carries no token, and Resp.Data is where token and
 * token_secret arrive.
 */
package cn.sylato.bean.json;

/**
 * 账号密码登录；password 与注册时相同：CloudApi.encrypt(Base64(HmacSha1(明文, "")))。Resp 为 {code,msg,data:{token,token_secret,uuid,kuid,account,nick_name,login_node}}。
 */
public class LoginJsonBean {
    private String account;
    private String password;
    private String app;
    private String lang;
    /**
     * Free-form device description string; the same key appears in OamPushAckBean.
     */
    private String mobile_info;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setMobile_info(String mobile_info) {
        this.mobile_info = mobile_info;
    }

    public static class Resp {
        private int code;
        private String msg;
        /**
         * Null when the reply omits data; check getCode() and this before reading token fields.
         */
        private Data data;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public Data getData() {
            return data;
        }

        /**
         * All seven fields are Strings and stay null when their key is absent from the reply.
         */
        public static class Data {
            private String token;
            private String token_secret;
            private String uuid;
            private String kuid;
            private String account;
            private String nick_name;
            private String login_node;

            public String getToken() {
                return token;
            }

            public String getToken_secret() {
                return token_secret;
            }

            public String getUuid() {
                return uuid;
            }

            public String getKuid() {
                return kuid;
            }

            public String getAccount() {
                return account;
            }

            public String getNick_name() {
                return nick_name;
            }

            public String getLogin_node() {
                return login_node;
            }
        }
    }
}
