/*
 * Request carrying a token and a language, plus the reply that reports the email verification
 * state as an int.
 */
package cn.sylato.bean.json;

/**
 * 邮箱认证状态查询 / 发送认证邮件；Resp 为 {code,msg,data:{email_auth}}。
 */
public class UserAuthBean {
    private String token;
    private String lang;

    public void setToken(String token) {
        this.token = token;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public static class Resp {
        private int code;
        private String msg;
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

        public static class Data {
            /**
             * Primitive int, so a reply without this key reads as 0, the same as an explicit 0.
             */
            private int email_auth;

            public int getEmail_auth() {
                return email_auth;
            }
        }
    }
}
