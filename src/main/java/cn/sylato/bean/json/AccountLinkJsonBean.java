/*
 * Request body that links a third-party login to an account, carrying the session token, account
 * and password. do_link defaults to false unless it is set.
 */
package cn.sylato.bean.json;

/**
 * 第三方登录账号与本账号关联。
 */
public class AccountLinkJsonBean {
    private String token;
    private String account;
    private String password;
    private boolean do_link;

    public void setToken(String token) {
        this.token = token;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDo_link(boolean do_link) {
        this.do_link = do_link;
    }
}
