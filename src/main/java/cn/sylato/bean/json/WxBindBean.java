/*
 * Request body for binding a WeChat login to the current account; checked is a primitive boolean,
 * so it is sent as false unless set.
 */
package cn.sylato.bean.json;

/**
 * 绑定微信：微信登录返回的 code 与当前账号 token。
 */
public class WxBindBean {
    private String app;
    private String code;
    private String token;
    private boolean checked;

    public void setApp(String app) {
        this.app = app;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
