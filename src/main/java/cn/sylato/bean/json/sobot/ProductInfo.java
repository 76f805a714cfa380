/*
 * Request body of two strings, token and device_uid, both null until set.
 */
package cn.sylato.bean.json.sobot;

/**
 * 按设备取客服工单信息。
 */
public class ProductInfo {
    private String token;
    private String device_uid;

    public void setToken(String token) {
        this.token = token;
    }

    public void setDevice_uid(String device_uid) {
        this.device_uid = device_uid;
    }
}
