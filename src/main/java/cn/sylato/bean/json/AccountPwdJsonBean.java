/*
 * Request body filled through setters only. type defaults to 0, so an unset type is sent as the
 * email case.
 */
package cn.sylato.bean.json;

/**
 * 找回密码最后一步：账号、类型（0 邮箱 1 手机）和新密码。
 */
public class AccountPwdJsonBean {
    private String account;
    private int type;
    private String password;
    private String app;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setApp(String app) {
        this.app = app;
    }
}
