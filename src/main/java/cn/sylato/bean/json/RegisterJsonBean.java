/*
 * One shared body for several account steps, so most calls set only some fields. Unset Strings
 * stay null, and the three int fields type, mode and account_type are sent as 0.
 */
package cn.sylato.bean.json;

/**
 * 注册、验证码、图形验证码请求体；Resp 为图形验证码应答 {code,msg,data:{img}}。
 */
public class RegisterJsonBean {
    private String account;
    private String token;
    private String temp_token;
    private String app;
    /**
     * code is a String in this request, while Resp.code is an int status; they are separate fields
     * of separate classes.
     */
    private String code;
    private String captcha;
    private String password;
    /**
     * Held as a String here, although the family and code-table beans use an int lbs_code.
     */
    private String lbs_code;
    private int type;
    private int mode;
    private int account_type;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTemp_token(String temp_token) {
        this.temp_token = temp_token;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLbs_code(String lbs_code) {
        this.lbs_code = lbs_code;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setAccount_type(int account_type) {
        this.account_type = account_type;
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
             * Kept as the raw string from the reply; nothing in this class decodes it.
             */
            private String img;

            public String getImg() {
                return img;
            }
        }
    }
}
